package ai.lantenix.plugin.lsp;

import ai.lantenix.plugin.lang.agent.LantenixAgentProcessStatusListener;

import com.intellij.openapi.diagnostic.Logger;

/**
 * Post-start-process callback of {@link LSPManager}, to use current set of open files to re-init didOpen LSP
 * notification mechanism.
 */
public class LSPManagerAgentRestartListener implements LantenixAgentProcessStatusListener {

    private static final Logger LOG = Logger.getInstance(LSPManagerAgentRestartListener.class);

    @Override
    public void onAgentProcessRestart() {
        LOG.debug("onAgentProcessRestart");
        // afterAgentRestart requires a background thread, so this callback is expected to run off
        // the UI thread.
        LSPManager.getInstance().afterAgentRestart();
    }
}
