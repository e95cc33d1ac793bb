// Stand-in for the IntelliJ Platform's UpdateChecker, written from the plugin's calls: the plugin repository
// is a stand-in answering from the runner's options (standInOffer), no network.
package com.intellij.openapi.updateSettings.impl;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.BuildNumber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

public final class UpdateChecker {
    private static final Map<String, String> offers = new ConcurrentHashMap<>();

    // The repository offers this version of the plugin.
    public static void standInOffer(String pluginId, String version) {
        offers.put(pluginId, version);
    }

    public static void standInClearOffers() {
        offers.clear();
    }

    // Not reached by the plugin (only from its unused install code).
    public static void updateAndShowResult(@Nullable Project project, @Nullable UpdateSettings settings) {
    }

    public static CheckPluginsUpdateResult checkPluginsUpdate(ProgressIndicator indicator) {
        return new CheckPluginsUpdateResult(findUpdates(indicator));
    }

    public static InternalPluginResults getInternalPluginUpdates(@Nullable BuildNumber build, ProgressIndicator indicator) {
        // The build argument is ignored here: any offer above the installed version counts, with
        // no check of the update against that build's compatibility range.
        return new InternalPluginResults(new PluginUpdates(findUpdates(indicator)));
    }

    // Offered versions newer than the installed plugin's.
    private static List<PluginDownloader> findUpdates(ProgressIndicator indicator) {
        indicator.checkCanceled();
        List<PluginDownloader> updates = new ArrayList<>();
        offers.forEach((id, version) -> {
            IdeaPluginDescriptor installed = PluginManagerCore.getPlugin(PluginId.getId(id));
            if (installed != null && compareVersions(version, installed.getVersion()) > 0) {
                updates.add(new PluginDownloader(PluginId.getId(id)));
            }
        });
        return updates;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("[.-]"), y = b.split("[.-]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            int c = p.matches("\\d+") && q.matches("\\d+") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
            if (c != 0) return c;
        }
        return 0;
    }

    public static final class CheckPluginsUpdateResult {
        private final Collection<PluginDownloader> availableUpdates;

        CheckPluginsUpdateResult(Collection<PluginDownloader> availableUpdates) {
            this.availableUpdates = availableUpdates;
        }

        public Collection<PluginDownloader> getAvailableUpdates() {
            return availableUpdates;
        }
    }

    public static final class InternalPluginResults {
        private final PluginUpdates pluginUpdates;

        InternalPluginResults(PluginUpdates pluginUpdates) {
            this.pluginUpdates = pluginUpdates;
        }

        public PluginUpdates getPluginUpdates() {
            return pluginUpdates;
        }
    }

    public static final class PluginUpdates {
        private final Collection<PluginDownloader> allEnabled;

        PluginUpdates(Collection<PluginDownloader> allEnabled) {
            this.allEnabled = allEnabled;
        }

        public Collection<PluginDownloader> getAllEnabled() {
            return allEnabled;
        }
    }
}
