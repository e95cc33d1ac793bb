package ai.lantenix.plugin.toolWindow;

/**
 * Notified when opening Lantenix finishes, with an integer status.
 */
public interface OpenLantenixListener {
    public abstract void openLantenixCompleted(int status);
}
