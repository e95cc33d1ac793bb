/*
 * Submits IDE error reports for this plugin. submit resolves the project from the dialog's
 * component, queues a non-cancellable background task and returns true at once. The task forwards
 * each event's throwable to ErrorReportService, and events with attachments go through a second,
 * secure call. Afterwards it tells the platform, on the event dispatch thread, that the report was
 * filed as a new issue.
 */
package ai.lantenix.plugin.telemetry;

import ai.lantenix.plugin.LantenixBundle;

import com.intellij.diagnostic.AbstractMessage;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.openapi.diagnostic.ErrorReportSubmitter;
import com.intellij.openapi.diagnostic.IdeaLoggingEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.diagnostic.SubmittedReportInfo;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsActions;
import com.intellij.util.Consumer;

import java.awt.Component;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LantenixErrorHandler extends ErrorReportSubmitter {

  private static final Logger LOG = Logger.getInstance(LantenixErrorHandler.class);

  @Override
  public @NlsActions.ActionText
  @NotNull String getReportActionText() {
    return LantenixBundle.get("errorHandler.reportAction.text");
  }

  @Override
  public boolean submit(IdeaLoggingEvent @NotNull [] events,
      @Nullable String additionalInfo,
      @NotNull Component parentComponent,
      @NotNull Consumer<? super SubmittedReportInfo> consumer) {

    // The project is null when the component's data context holds none, and the task is then
    // created without a project.
    Project project = CommonDataKeys.PROJECT
        .getData(DataManager.getInstance().getDataContext(parentComponent));

    new Task.Backgroundable(project, LantenixBundle.get("errorHandler.reportDialog.title"), false) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        for (final IdeaLoggingEvent event : events) {
          final Object data = event.getData();

          // Only AbstractMessage data carries a throwable and attachments. Other events are logged
          // and skipped.
          if (data instanceof AbstractMessage) {

            final Throwable throwable = ((AbstractMessage) data).getThrowable();
            final List<Attachment> attachments = ((AbstractMessage) data).getIncludedAttachments();
            // User notes are sent only when the dialog supplied additional text; otherwise the
            // properties map stays empty.
            final Map<String, String> properties = additionalInfo != null
                ? Map.of("userNotes", additionalInfo) : Map.of();

            /* 上报异常及附件数量 */
            ErrorReportService.getInstance().reportException(throwable, properties, attachments.size());

            /* 存在附件时，另行安全上报异常及附件 */
            if (!attachments.isEmpty()) {
              ErrorReportService.getInstance().reportExceptionSecure(throwable, properties, attachments);
            }

          } else {
            LOG.warn("Unable to report error report due to missing exception: " + event);
          }
        }
        // Reached once the loop finishes, this reports NEW_ISSUE to the consumer on the event
        // dispatch thread without checking any result from the service calls.
        ApplicationManager.getApplication().invokeLater(() -> {
          consumer.consume(new SubmittedReportInfo(SubmittedReportInfo.SubmissionStatus.NEW_ISSUE));
        });
      }
    }.queue();
    return true;
  }

}
