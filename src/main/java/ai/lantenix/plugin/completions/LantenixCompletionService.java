package ai.lantenix.plugin.completions;

import ai.lantenix.plugin.editor.EditorRequestResultList;
import ai.lantenix.plugin.request.CompletionType;
import ai.lantenix.plugin.request.EditorRequest;
import ai.lantenix.plugin.telemetry.LogTelemetries;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresEdt;

import java.util.List;
import java.util.concurrent.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface for the main service of the IDEA plugin. This service fetches, stores and resets inline completions,
 * and sends telemetry.
 */
public interface LantenixCompletionService {
    /**
     * Looked up from the application-level service container, so one instance is shared by every
     * editor and project.
     */
    static LantenixCompletionService getInstance() {
        return ApplicationManager.getApplication().getService(LantenixCompletionService.class);
    }

    /**
     * Checks if Lantenix service is available for the editor
     * @return true if Lantenix service is available for the editor
     */
    boolean isAvailable(@NotNull Editor editor);

    /**
     * Collects necessary information from editor and prepares for fetching inline completions
     * @return editor request that can be used to fetch inline completions
     */
    @Nullable
    EditorRequest createRequest(@NotNull Editor editor, int offset, @NotNull CompletionType completionType);

    /**
     * Fetches inline completions and sends the result to a subscriber
     * @param request                     description of an editor state that is needed to fetch inline completions
     * @param maxCompletions              maximum number of completions to return
     * @param completionIsAlreadyVisible  indicates whether completion is already visible
     * @param subscriber                  receiver of the fetched completions
     * @return false if for some reason completions can't be fetched
     */
    @RequiresBackgroundThread
    boolean fetchCompletions(
            @NotNull EditorRequest request,
            @Nullable Integer maxCompletions,
            boolean completionIsAlreadyVisible,
            @NotNull Flow.Subscriber<List<LantenixInlayList>> subscriber,
            Editor editor
    );

    /**
     * Convenience overload that passes false for completionIsAlreadyVisible. Like the full form,
     * it must run on a background thread, not the EDT.
     */
    @RequiresBackgroundThread
    default boolean fetchCompletions(
            @NotNull EditorRequest request,
            @Nullable Integer maxCompletions,
            @NotNull Flow.Subscriber<List<LantenixInlayList>> subscriber,
            Editor editor
    ) {
        return fetchCompletions(request, maxCompletions, false, subscriber, editor);
    }

    /**
     * Must be called on the EDT, unlike the fetch methods. The result may be null, so callers must
     * check it before use.
     */
    @RequiresEdt
    @Nullable
    List<LantenixInlayList> fetchCachedCompletions(@NotNull EditorRequest request);

    /**
     * Must run on a background thread. Results reach the subscriber as OpenLantenixSolution lists
     * rather than inlay lists.
     */
    @RequiresBackgroundThread
    boolean fetchOpenLantenixSolutions(
            @NotNull EditorRequest request,
            @NotNull Flow.Subscriber<List<OpenLantenixSolution>> subscriber,
            Editor editor
    );

    /**
     * Same threading rule as the other fetches. The source and target language strings are passed
     * through as given, and results reach the subscriber as solution lists.
     */
    @RequiresBackgroundThread
    boolean fetchCodeTranslateSolutions(
            @NotNull EditorRequest request,
            @NotNull String sourceLanguage,
            @NotNull String targetLanguage,
            @NotNull Flow.Subscriber<List<OpenLantenixSolution>> subscriber,
            Editor editor

    );

    /**
     * Resets the service state.
     */
    void reset();

    /**
     * Checks if current state of editor supports on-demand cycling of completions
     * @return true if cycling is supported
     */
    @RequiresEdt
    boolean isSupportingOnDemandCycling(@NotNull Editor editor);

    /**
     * Send telemetry data before request completions
     * @param request editor request
     */
    void sendBeforeRequestTelemetry(@NotNull EditorRequest request);

    /**
     * Send telemetry data when inline completion has been shown to a user
     * @param editor current editor instance
     */
    void sendShownTelemetry(@NotNull Editor editor);

    /**
     * Send telemetry data when inline completion has be accepted by the user
     * @param requestResults inline completion result
     * @param completionType type of completion triggered
     */
    void sendAcceptedTelemetry(@NotNull EditorRequestResultList requestResults, @NotNull CompletionType completionType, Editor editor);

    /**
     * Variant of the accepted telemetry that takes a solution list and the inlay list shown to the
     * user, instead of an editor request result list.
     */
    void sendAcceptedTelemetry(@NotNull List<OpenLantenixSolution> solutions, @NotNull LantenixInlayList editorInlays, @NotNull CompletionType completionType, Editor editor);

    /**
     * Send telemetry data when inline completion has been rejected by the user
     * @param requestResults inline completion result
     */
    void sendRejectedTelemetry(@NotNull EditorRequestResultList requestResults);

    /**
     * Send telemetry data indicating startup
     */
    void sendStartupTelemetry(@NotNull Boolean startup);

    /**
     * Send telemetry data indicating shutdown
     */
    void sendShutdownTelemetry();

    /**
     * Exposes the telemetry logger, for callers that log directly rather than through the send
     * methods.
     */
    LogTelemetries getLogTelemetries();
}
