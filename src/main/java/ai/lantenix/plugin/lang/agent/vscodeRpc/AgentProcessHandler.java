/*
 * Runs the agent command line as a killable IntelliJ process and routes its output. The listener
 * registered in the constructor receives each text chunk the platform reads. Standard output goes
 * to a VSCodeJsonRpcParser bound to the given message handler. Text from every stream is also kept
 * in a bounded buffer that getRecentOutput returns as a string. readerOptions makes the platform's
 * readers use blocking reads with no line splitting.
 */
package ai.lantenix.plugin.lang.agent.vscodeRpc;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcMessageHandler;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.KillableProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;
import com.intellij.util.io.BaseDataReader;
import com.intellij.util.io.BaseOutputReader;

import org.jetbrains.annotations.NotNull;

public class AgentProcessHandler extends KillableProcessHandler {
    private static final Logger LOG = Logger.getInstance(AgentProcessHandler.class);
    private final LimitedStringBuilder recentOutput = new LimitedStringBuilder(2048);

    public AgentProcessHandler(@NotNull GeneralCommandLine cmdline, @NotNull JsonRpcMessageHandler messageHandler) throws ExecutionException {
        super(cmdline);
        // Created once and captured by the listener, so every stdout chunk reaches the same parser
        // in arrival order.
        VSCodeJsonRpcParser messageParser = new VSCodeJsonRpcParser(messageHandler);
        addProcessListener(new ProcessAdapter() {
            @Override
            public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
                String output = event.getText();
                if (LOG.isTraceEnabled()) {
                    LOG.trace(String.format("[%s] %s", outputType, output));
                }
                // Only stdout is parsed; stderr or system text mixed in would break the message
                // stream.
                if (outputType.equals(ProcessOutputTypes.STDOUT)) {
                    messageParser.append(output);
                }
                // Placed outside the STDOUT check, so stderr and system text also land in the
                // recent-output buffer.
                recentOutput.append(output);
            }
        });
    }

    // Blocking reads without line splitting, so the JSON-RPC stream reaches the parser unaltered.
    @NotNull
    protected BaseOutputReader.Options readerOptions() {
        return new AgentProcessHandler.AgentOutputReaderOptions();
    }

    @NotNull
    public String getRecentOutput() {
        return this.recentOutput.toString();
    }

    private static class AgentOutputReaderOptions extends BaseOutputReader.Options {
        private AgentOutputReaderOptions() {
        }

        public BaseDataReader.SleepingPolicy policy() {
            // The reader thread waits on the stream instead of polling between sleeps.
            return BaseDataReader.SleepingPolicy.BLOCKING;
        }

        public boolean splitToLines() {
            return false;
        }
    }
}
