package ai.lantenix.plugin.actions;

/**
 * Marks the plugin's own actions.
 */
public interface LantenixAction {
}
