/*
 * Calls the static checkPluginsUpdate(ProgressIndicator) on UpdateChecker, then
 * getAvailableUpdates on the object it returns, and casts the result to a collection of
 * downloaders. A null result becomes an empty list. A missing method, an access failure or an
 * exception thrown inside either call is logged as an error and also yields an empty list.
 */
package ai.lantenix.plugin.update;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.updateSettings.impl.PluginDownloader;
import com.intellij.openapi.updateSettings.impl.UpdateChecker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Looks up plugin updates through the 2021.1 update checker API, called by reflection.
 */
final class UpdaterChecker2021_1 {
  private final static Logger LOG = Logger.getInstance(UpdaterChecker2021_1.class);

  @NotNull
  static Collection<PluginDownloader> findAvailableUpdates(@NotNull ProgressIndicator indicator) {
    Collection<PluginDownloader> availableUpdates;
    try {
      Method m = UpdateChecker.class.getMethod("checkPluginsUpdate", ProgressIndicator.class);
      Object pluginUpdates = m.invoke(null, indicator);

      // getDeclaredMethod searches only the result's own class, so a method that is only inherited
      // would not be found.
      m = pluginUpdates.getClass().getDeclaredMethod("getAvailableUpdates");
      // The cast is unchecked; the element types are not verified here.
      availableUpdates = (Collection<PluginDownloader>) m.invoke(pluginUpdates);
      if (availableUpdates == null) {
        availableUpdates = Collections.emptyList();
      }
    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
      LOG.error(e);
      return Collections.emptyList();
    }

    return availableUpdates;
  }
}
