package ai.lantenix.plugin.status;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the current status and message and announces every change on LantenixStatusListener.TOPIC.
 */
public final class LantenixStatusService {
    private static Pair<LantenixStatus, String> currentStatus = Pair.create(LantenixStatus.Ready, null);

    @NotNull
    public static synchronized Pair<LantenixStatus, String> getCurrentStatus() {
        return currentStatus;
    }

    public static void notifyApplication(@Nullable LantenixStatus status) {
        notifyApplication(status, null);
    }

    /**
     * A null status keeps the current one and only changes the message.
     */
    public static void notifyApplication(@Nullable LantenixStatus status, @Nullable String message) {
        LantenixStatus newStatus;
        synchronized (LantenixStatusService.class) {
            newStatus = status != null ? status : currentStatus.first;
            currentStatus = Pair.create(newStatus, message);
        }
        ApplicationManager.getApplication().getMessageBus().syncPublisher(LantenixStatusListener.TOPIC).onLantenixStatus(newStatus, message);
    }
}
