/*
 * Fetches plugin configuration from the server on a background thread and copies two of its values
 * into the application settings. CheckUpdatesTask skips disposed projects and calls
 * findLantenixSettings. That method builds an UpdateSettingsRequest from the user id, machine id
 * and IDE name, posts it as JSON with the session id in a header, and reads the reply. A failed
 * request, a reply without success true, or a parse error ends the call: it prints or logs the
 * error rather than throwing it.
 */
package ai.lantenix.plugin.settings;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.LantenixConfig;
import ai.lantenix.plugin.telemetry.core.service.Environment;
import ai.lantenix.plugin.telemetry.core.service.UserId;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.net.ProxySelector;
import java.time.Duration;

import net.dreamlu.mica.http.HttpRequest;
import net.dreamlu.mica.http.ResponseSpec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 检查更新Task
 */
public class LantenixSettingsUpdater {
    private static final Logger LOG = Logger.getInstance(LantenixSettingsUpdater.class);

    /**
     * Only when the reply parses with success true does it copy data.cache_seconds into
     * configCacheSeconds. If config_data is not JSON null, it also copies CompletionDelay into
     * minCompletionDelay.
     */
    @Nullable
    private static void findLantenixSettings(@NotNull Project project) {
        String sessionId = LantenixApplicationSettings.settings().sessionId;
        ProxySelector proxySelector = ProxySelector.getDefault();
        String apiBaseUrl = LantenixConfig.get("api.baseUrl");
        LantenixApplicationState settings = LantenixApplicationSettings.settings();
        UpdateSettingsRequest param = new UpdateSettingsRequest();
        param.setUid(settings.userId);
        param.setMid(UserId.INSTANCE.get());
        param.setIde_type("jetbrains");
        var environment = new Environment.Builder().build();

        param.setIde_name(environment.getIde().getName());

        // Create an instance of ObjectMapper
        ObjectMapper objectMapper = new ObjectMapper();
        String paramStr = "";
        try {
            // Convert the object to a JSON string
            paramStr = objectMapper.writeValueAsString(param);
        } catch (Throwable ignore) {

        }
        try {
            // URL is host plus api.baseUrl plus the config path, with a one-minute read timeout
            // and the default proxy selector. onFailed prints the error and the response string
            // comes back null, which the check below handles.
            String resp = HttpRequest.post(LantenixApplicationSettings.settings().host + apiBaseUrl + "/code/config/plugConfig").readTimeout(Duration.ofMinutes(1)).bodyString(paramStr).addHeader("code-token", sessionId).proxySelector(proxySelector).
                    execute().onFailed((r, e) -> e.printStackTrace()).onResponse(ResponseSpec::asString);
            if (resp == null) {
                // 网络错误直接放弃
                return;
            }

            JsonObject resObject = new Gson().fromJson(resp, JsonObject.class);
            // A missing success field is treated the same as false.
            if (resObject.get("success") != null && resObject.get("success").getAsBoolean()) {
                JsonObject dataObject = resObject.get("data").getAsJsonObject();
                if (dataObject != null) {
                    // This is written before config_data is read, so an error there still keeps
                    // the new cache lifetime.
                    LantenixApplicationSettings.settings().configCacheSeconds = dataObject.get("cache_seconds").getAsInt();
                    if (!dataObject.get("config_data").isJsonNull()) {
                        JsonObject configDataObject = dataObject.get("config_data").getAsJsonObject();
                        LantenixApplicationSettings.settings().minCompletionDelay = configDataObject.get("CompletionDelay").getAsInt();
                    }
                }
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background task created cancellable through the third super argument.
     */
    public static final class CheckUpdatesTask extends Task.Backgroundable {
        private final boolean notifyNoUpdate;

        public CheckUpdatesTask(@NotNull Project project) {
            // Defaults notifyNoUpdate to false.
            this(project, false);
        }

        public CheckUpdatesTask(@NotNull Project project, boolean notifyNoUpdate) {
            super(project, LantenixBundle.get("pluginUpdate.checkUpdateTask.title"), true);
            this.notifyNoUpdate = notifyNoUpdate;
        }


        @Override
        public void run(@NotNull ProgressIndicator indicator) {
            // Returns at once if the project was closed before the task started.
            if (myProject.isDisposed()) {
                return;
            }

            // Anything thrown by findLantenixSettings only produces a warning in the log.
            try {
                findLantenixSettings(myProject);
            } catch (Exception e) {
                LantenixSettingsUpdater.LOG.warn("Failed to check for plugin updates", e);
            }
        }
    }

}
