/*
 * Tracks the GitHub sign-in state that the agent process reports, and drives the interactive
 * device-code login. Every request goes to the agent as a command through
 * LantenixAgentProcessService and returns a promise. Results land in one status field guarded by
 * sessionLock, which isSignedIn reads. loginInteractive first fetches a device code under a
 * cancellable progress task, then shows the device login dialog, then confirms under a second
 * progress task. It reports the outcome to the status service and in a dialog. Both waits poll
 * their promise in short slices so that a cancelled progress indicator is noticed quickly.
 */
package ai.lantenix.plugin.lang.agent;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.LantenixNotifications;
import ai.lantenix.plugin.github.DeviceCodeResponse;
import ai.lantenix.plugin.github.DeviceLoginDialog;
import ai.lantenix.plugin.github.GitHubService;
import ai.lantenix.plugin.lang.agent.commands.AuthStatusResult;
import ai.lantenix.plugin.lang.agent.commands.CheckStatusCommand;
import ai.lantenix.plugin.lang.agent.commands.SignInConfirmCommand;
import ai.lantenix.plugin.lang.agent.commands.SignInInitiateCommand;
import ai.lantenix.plugin.lang.agent.commands.SignInInitiateNotSignedInResult;
import ai.lantenix.plugin.lang.agent.commands.SignInInitiateResult;
import ai.lantenix.plugin.lang.agent.commands.SignOutCommand;
import ai.lantenix.plugin.status.LantenixStatus;
import ai.lantenix.plugin.status.LantenixStatusService;
import ai.lantenix.plugin.util.LoggerUtil;

import com.intellij.notification.NotificationType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.util.ProgressIndicatorUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;

import java.util.concurrent.CancellationException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.concurrent.GuardedBy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.CancellablePromise;
import org.jetbrains.concurrency.Promise;

public class AgentGitHubService implements GitHubService {

  private static final Logger LOG = Logger.getInstance(AgentGitHubService.class);

  /**
   * Bounds the blocking status check in refreshStatus, which is 15 000 ms.
   */
  private static final int DEFAULT_TIMEOUT_MILLIS = (int) TimeUnit.SECONDS.toMillis(15);

  /**
   * Bounds only the device-code request (120 000 ms). The confirm step passes no timeout, so it
   * waits until the agent answers or the user cancels.
   */
  private static final int SIGN_IN_TIMEOUT_MILLIS = (int) TimeUnit.SECONDS.toMillis(120);

  private final Object sessionLock = new Object();

  /**
   * A null status counts as not signed in. It is null before the first refresh and right after
   * logout.
   */
  @GuardedBy("sessionLock")
  @Nullable
  private AuthStatusResult status;

  public AgentGitHubService() {
  }

  /**
   * Blocks for up to 15 s with no lock held. Any exception, a timeout included, is turned into a
   * failed-to-get-token result, so each call replaces the stored status. The lock is taken only
   * for the final assignment.
   */
  @Override
  @RequiresBackgroundThread
  public void refreshStatus() {
    AuthStatusResult newStatus;
    try {
      newStatus = LantenixAgentProcessService.getInstance()
          .executeCommand(new CheckStatusCommand())
          .onError(LoggerUtil.LogAsDebug)
          .blockingGet(DEFAULT_TIMEOUT_MILLIS);
    } catch (Exception e) {
      newStatus = AuthStatusResult.forFailedToGetToken();
    }
    synchronized (this.sessionLock) {
      this.status = newStatus;
    }
  }

  @Override
  public boolean isSignedIn() {
    synchronized (this.sessionLock) {
      return this.status != null && this.status.isSignedIn();
    }
  }

  @Override
  public void loginInteractive(@NotNull Project project) {
    SignInInitiateResult initiateSignInResponse;
    try {
      // A ProcessCanceledException here means the user cancelled the progress task, so the method
      // ends with no notification.
      initiateSignInResponse = this.initiateSignIn(project);
    } catch (ProcessCanceledException pce) {
      return;
    }
    // Null means initiateSignIn hit a failure other than cancellation and has already logged it.
    if (initiateSignInResponse == null) {
      LantenixNotifications.createFullContentNotification(LantenixBundle.get("deviceAuth.deviceCodeFetchFailed.title"),
          LantenixBundle.get("deviceAuth.deviceCodeFetchFailed.description"), NotificationType.ERROR, true)
          .notify(project);
      return;
    }
    if (initiateSignInResponse.isAlreadySignedIn()) {
      LOG.debug("agent replied that the user is already signed in");
      LantenixStatusService.notifyApplication(LantenixStatus.Ready);
      return;
    }
    // Every result that is not already-signed-in is taken to be the not-signed-in subtype. That
    // subtype carries the user code and verification URI the dialog needs.
    SignInInitiateNotSignedInResult notSignedInResult = (SignInInitiateNotSignedInResult) initiateSignInResponse;
    if (!DeviceLoginDialog.showDeviceLogin(project, this.asCodeResponse(notSignedInResult))) {
      LOG.debug("Device login dialog was cancelled");
      return;
    }
    AuthStatusResult confirmResult = this.confirmSignIn(project, notSignedInResult.getUserCode());
    // Null means the confirm progress task was cancelled.
    if (confirmResult == null) {
      return;
    }
    // Error results are shown to the user but never stored, so the previous status stays in place.
    if (confirmResult.isError()) {
      LantenixStatusService.notifyApplication(LantenixStatus.UnknownError);
      String error = LantenixBundle.get("lantenix.login.errorGenericMessage");
      if (confirmResult.getErrorMessage() != null) {
        error = LantenixBundle.get("lantenix.login.errorMessageWithDetails", confirmResult.getErrorMessage());
      }
      Messages.showErrorDialog(project, error, LantenixBundle.get("lantenix.login.errorTitle"));
      return;
    }

    // An unauthorized result leaves the stored status unchanged.
    if (confirmResult.isUnauthorized()) {
      LantenixStatusService.notifyApplication(LantenixStatus.NotSignedIn);
      return;
    }
    // Only results that passed the error and unauthorized checks reach the shared status.
    synchronized (this.sessionLock) {
      this.status = confirmResult;
    }
    if (confirmResult.isSignedIn()) {
      LantenixStatusService.notifyApplication(LantenixStatus.Ready);
      Messages.showInfoMessage(project, LantenixBundle.get("lantenix.login.successMessage"),
          LantenixBundle.get("lantenix.login.successTitle"));
    } else {
      LantenixStatusService.notifyApplication(LantenixStatus.NotSignedIn);
    }
  }

  @Override
  public void logout() {
    // Clearing the status first makes isSignedIn false at once. The sign-out command runs
    // asynchronously and this method does not wait for it. On success the agent's reported status
    // replaces the null; on error it stays null.
    synchronized (this.sessionLock) {
      this.status = null;
    }
    LantenixAgentProcessService.getInstance()
        .executeCommand(new SignOutCommand())
        .onError(throwable -> {
          synchronized (this.sessionLock) {
            this.status = null;
          }
        })
        .onSuccess(authStatus -> {
          synchronized (this.sessionLock) {
            this.status = authStatus;
          }
        });
  }

  /**
   * Returns null for any failure except cancellation. A cancellation is rethrown, so the caller
   * can tell a user cancel from an agent failure.
   */
  @Nullable
  private SignInInitiateResult initiateSignIn(@NotNull Project project) throws ProcessCanceledException {
    try {
      String title = LantenixBundle.get("deviceAuth.fetchingDeviceCode");
      return ProgressManager.getInstance()
          .run(new Task.WithResult<SignInInitiateResult, Exception>(project, title, true) {
            @Override
            protected SignInInitiateResult compute(@NotNull ProgressIndicator indicator) {
              CancellablePromise<SignInInitiateResult> promise = LantenixAgentProcessService.getInstance()
                  .executeCommand(new SignInInitiateCommand());
              promise.onError(LoggerUtil.LogAsDebug);
              return awaitWithCheckCanceled(promise, indicator, SIGN_IN_TIMEOUT_MILLIS);
            }
          });
    } catch (Exception e) {
      if (e instanceof ProcessCanceledException) {
        throw (ProcessCanceledException) e;
      } else {
        LOG.warn("error retrieving device code", e);
        return null;
      }
    }
  }

  /**
   * Copies the agent's user code, verification URI, expiry and polling interval into the dialog's
   * response type, leaving its first field empty.
   */
  private DeviceCodeResponse asCodeResponse(@NotNull SignInInitiateNotSignedInResult r) {
    return new DeviceCodeResponse("",
        r.getUserCode(),
        r.getVerificationUri(),
        r.getExpiresInSeconds(),
        r.getIntervalSeconds());
  }

  /**
   * Maps the outcomes as follows: a cancel gives null, a SignInConfirmException gives an error
   * result, and any other exception is logged and gives a failed-to-get-token result.
   */
  @Nullable
  private AuthStatusResult confirmSignIn(@Nullable Project project, @NotNull String userCode) {
    try {
      String title = LantenixBundle.get("deviceAuth.progressTitle");
      return ProgressManager.getInstance()
          .run(new Task.WithResult<AuthStatusResult, Exception>(project, title, true) {
            @Override
            protected AuthStatusResult compute(@NotNull ProgressIndicator indicator) {
              // Shows the user code in the progress text while the agent waits for the browser
              // confirmation.
              indicator.setText2(LantenixBundle.get("deviceAuth.progressTitle2", userCode));
              CancellablePromise<AuthStatusResult> responsePromise = LantenixAgentProcessService.getInstance()
                  .executeCommand(new SignInConfirmCommand());
              responsePromise.onError(LoggerUtil.LogAsDebug);
              return awaitWithCheckCanceled(responsePromise, indicator);
            }
          });
    } catch (Exception e) {
      if (e instanceof ProcessCanceledException) {
        return null;
      } else if (e instanceof SignInConfirmException) {
        return AuthStatusResult.forError((SignInConfirmException) e);
      } else {
        LOG.warn("error polling for GitHub token", e);
        return AuthStatusResult.forFailedToGetToken();
      }
    }
  }

  /**
   * Waits with no deadline, so only cancellation or a promise failure ends the loop.
   */
  private static <T> T awaitWithCheckCanceled(@NotNull Promise<T> promise,
                                              @Nullable ProgressIndicator indicator) {
    return awaitWithCheckCanceled(promise, indicator, null);
  }

  private static <T> T awaitWithCheckCanceled(@NotNull Promise<T> promise,
                                              @Nullable ProgressIndicator indicator,
                                              @Nullable Integer timeoutMillis) {
    // A null timeout gives a deadline of Long.MAX_VALUE, which is never reached. With 120 000 ms
    // the deadline is the current time plus 120 000.
    long deadline = timeoutMillis != null ? (System.currentTimeMillis() + timeoutMillis) : Long.MAX_VALUE;
    while (true) {
      // Throws ProcessCanceledException once the indicator is cancelled, so a cancel takes effect
      // within about one 10 ms slice.
      ProgressIndicatorUtils.checkCancelledEvenWithPCEDisabled(indicator);
      try {
        return promise.blockingGet(10, TimeUnit.MILLISECONDS);
      } catch (TimeoutException | RejectedExecutionException e) {
        if (System.currentTimeMillis() >= deadline) {
          ExceptionUtil.rethrow(e);
        }
      } catch (Throwable e) {
        // A failed promise wraps its cause. Cancellations are turned into ProcessCanceledException
        // so the progress task treats them as a user cancel rather than an error.
        Throwable cause = e.getCause();
        if (cause instanceof ProcessCanceledException) {
          throw (ProcessCanceledException) cause;
        } else if (cause instanceof CancellationException) {
          throw new ProcessCanceledException(cause);
        }
        ExceptionUtil.rethrow(e);
      }
    }
  }
}
