/*
 * Variant of the shared disable action that passes false to its base.
 */
package ai.lantenix.plugin.actions;

public class DisableGlobalLantenixCompletionsAction extends AbstractDisableLantenixCompletionsAction {

    public DisableGlobalLantenixCompletionsAction() {
        super(false);
    }
}
