/*
 * Builds the process command line that launches the agent, either as a platform binary or as node
 * running the bundled agent.js. Repeated restarts switch it to the script and remove node
 * environment variables from the child's environment. The lookups for the binary, node and the
 * dist files are shared with other callers through public static methods.
 */
package ai.lantenix.plugin.lang.agent;

import ai.lantenix.plugin.util.DebugServer;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfoRt;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LantenixAgentCommandLine {

  private static final Logger LOG = Logger.getInstance(LantenixAgentCommandLine.class);

  /**
   * Restart count at which the script replaces the binary, provided node can be found.
   */
  private static final int RESTARTS_UNTIL_FALLBACK = 3;

  /**
   * Package-visible cap on restart attempts.
   */
  static final int MAX_RESTART_ATTEMPTS = 10;

  @NotNull
  static GeneralCommandLine createAgentCommandLine(boolean enableDebugMode, int restartCount) {
    // For example, with restartCount 3 and node on the PATH, the fallback is taken. Without node,
    // the binary stays selected however many restarts there have been.
    boolean useFallback = (restartCount >= RESTARTS_UNTIL_FALLBACK && getNodeExecutablePath() != null);
    // The script path throws IllegalStateException if node or the agent dist directory is missing.
    GeneralCommandLine cmdline = shouldUseAgentBinary() && !useFallback
            ? LantenixAgentCommandLine.createAgentBinaryCommandline()
            : LantenixAgentCommandLine.createAgentJavaScriptCommandline();
    cmdline.setCharset(StandardCharsets.UTF_8);
    // Debug mode sets both verbose variables and lets DebugServer add its own settings to the same
    // command line.
    if (enableDebugMode) {
      cmdline.withEnvironment("GITHUB_LANTENIX_DEBUG", "true");
      cmdline.withEnvironment("LANTENIX_AGENT_VERBOSE", "true");
      DebugServer.enableDebugServer(cmdline);
    }
    if (restartCount >= 1) {
      // Clear NODE_OPTIONS after the first restart.
      cmdline.withEnvironment("NODE_OPTIONS", "");
    }
    if (restartCount >= 2) {
      // Clear NODE_ICU_DATA after the second restart.
      cmdline.withEnvironment("NODE_ICU_DATA", "");
    }
    return cmdline;
  }

  /**
   * If LANTENIX_BINARY is unset or empty, the binary is used whenever it exists. Otherwise only
   * the exact value "true" selects it, and any other value forces the script.
   */
  private static boolean shouldUseAgentBinary() {
    String env = System.getenv("LANTENIX_BINARY");
    if (env == null || env.isEmpty()) {
      return findAgentBinary() != null;
    }
    return "true".equals(env);
  }

  @NotNull
  public static GeneralCommandLine createAgentJavaScriptCommandline() {
    Path nodePath = getNodeExecutablePath();
    Path agentDistPath = LantenixAgentUtil.getAgentDirectoryPath();
    // Both paths are needed, so a missing node or dist directory is an error here rather than a
    // null result.
    if (nodePath == null || agentDistPath == null) {
      throw new IllegalStateException("Unable to locate node or agent dist dir");
    }
    // Prefer the debug build when it is present.
    Path agentFilePath = agentDistPath.resolve("agent-debug.js");
    if (Files.exists(agentFilePath)) {
      LOG.debug("Using DEBUG version of agent.js");
    } else {
      agentFilePath = agentDistPath.resolve("agent.js");
      if (!Files.exists(agentFilePath)) {
        throw new IllegalStateException("Unable to locate agent.js file");
      }
    }
    return new GeneralCommandLine(new String[] {nodePath.toString(), agentFilePath.toString()});
  }

  @NotNull
  public static GeneralCommandLine createAgentBinaryCommandline() {
    Path executablePath = findAgentBinary();
    if (executablePath == null) {
      throw new IllegalStateException("Unable to locate agent binary");
    }
    // On Unix an unpacked binary may lack the execute bit. A failure to set it is only logged, and
    // the command line is still returned.
    if (SystemInfoRt.isUnix && !Files.isExecutable(executablePath)) {
      try {
        FileUtil.setExecutable(executablePath.toFile());
      } catch (IOException e) {
        LOG.warn("Failed to make agent binary executable", e);
      }
    }
    return new GeneralCommandLine(new String[] {executablePath.toString()});
  }

  @Nullable
  public static Path findAgentBinary() {
    Path binDir = LantenixAgentUtil.getAgentBinaryDirectoryPath();
    if (binDir == null) {
      return null;
    }
    Path executable = null;
    // Only Linux and Windows have a binary name. Any other OS yields null, which leaves the agent
    // to node.
    if (SystemInfoRt.isLinux) {
      executable = binDir.resolve("lantenix-agent-linux");
    } else if (SystemInfoRt.isWindows) {
      executable = binDir.resolve("lantenix-agent-win.exe");
    } else if (SystemInfoRt.isMac) {
      // No agent binary is used on macOS.
    }
    // Returns a path only when that file exists, so a missing binary gives null rather than an
    // error.
    return executable != null && Files.exists(executable) ? executable : null;
  }

  @Nullable
  public static Path getNodeExecutablePath() {
    // Looks up node on PATH on every call, with no caching here.
    File path = PathEnvironmentVariableUtil.findExecutableInPathOnAnyOS("node");
    if (path == null) {
      LOG.debug("node executable not found in $PATH");
      return null;
    }
    Path nioPath = path.toPath();
    // A node file without execute permission on Unix is treated as not found.
    if (SystemInfoRt.isUnix && !Files.isExecutable(nioPath)) {
      LOG.warn("node executable has no execute permissions: " + nioPath);
      return null;
    }
    LOG.debug("Found node executable at " + nioPath);
    return nioPath;
  }
}
