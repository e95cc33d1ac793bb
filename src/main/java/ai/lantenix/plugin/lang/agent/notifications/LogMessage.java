/*
 * Sends a message to an IntelliJ Logger at the level picked by its flags, checked in the order
 * debug, info, warn, error, so the first true flag decides.
 */
package ai.lantenix.plugin.lang.agent.notifications;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

import org.jetbrains.annotations.NotNull;

public interface LogMessage {

  String getMessage();

  boolean isDebug();

  boolean isInfo();

  boolean isWarn();

  boolean isError();

  default void outputMessage(@NotNull Logger logger) {
    if (this.isDebug()) {
      // In unit-test mode, debug messages go to debug. Otherwise they are written at trace level,
      // and only when trace is enabled.
      if (ApplicationManager.getApplication().isUnitTestMode()) {
        logger.debug(getMessage());
      } else if (logger.isTraceEnabled()) {
        logger.trace(getMessage());
      }
    } else if (this.isInfo()) {
      logger.info(getMessage());
    } else if (this.isWarn()) {
      logger.warn(getMessage());
    } else if (this.isError()) {
      logger.warn(getMessage());
    }
  }
}
