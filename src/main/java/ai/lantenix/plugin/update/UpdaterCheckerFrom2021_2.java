/*
 * Chains three reflective calls: the static getInternalPluginUpdates(BuildNumber,
 * ProgressIndicator) on UpdateChecker, getPluginUpdates on its result, and getAllEnabled on that
 * object. The last call yields the enabled updates as downloaders. A null collection becomes an
 * empty list. A missing method, an access failure or an exception thrown by any of the calls is
 * logged as an error and returns an empty list.
 */
package ai.lantenix.plugin.update;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.updateSettings.impl.PluginDownloader;
import com.intellij.openapi.updateSettings.impl.UpdateChecker;
import com.intellij.openapi.util.BuildNumber;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Looks up plugin updates through the update checker API of 2021.2 and later, called by reflection.
 */
final class UpdaterCheckerFrom2021_2 {
  private final static Logger LOG = Logger.getInstance(UpdaterCheckerFrom2021_2.class);

  @NotNull
  static Collection<PluginDownloader> findAvailableUpdates(@NotNull ProgressIndicator indicator) {
    Collection<PluginDownloader> availableUpdates;
    try {
      Method m;
      m = UpdateChecker.class.getMethod("getInternalPluginUpdates", BuildNumber.class, ProgressIndicator.class);
      // The first null is the receiver of the static call. The second passes a null build number.
      Object pluginUpdatesResult = m.invoke(null, null, indicator);

      // getMethod, unlike getDeclaredMethod, also finds public methods inherited from supertypes.
      m = pluginUpdatesResult.getClass().getMethod("getPluginUpdates");
      Object pluginUpdates = m.invoke(pluginUpdatesResult);

      m = pluginUpdates.getClass().getMethod("getAllEnabled");
      // The cast is unchecked; the element types are not verified here.
      availableUpdates = (Collection<PluginDownloader>) m.invoke(pluginUpdates);
      if (availableUpdates == null) {
        availableUpdates = Collections.emptyList();
      }
    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      LOG.error(e);
      return Collections.emptyList();
    }

    return availableUpdates;
  }
}
