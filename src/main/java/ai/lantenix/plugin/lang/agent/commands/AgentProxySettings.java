package ai.lantenix.plugin.lang.agent.commands;

import com.google.gson.annotations.SerializedName;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;

import lombok.Value;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The proxy the IDE uses for outside HTTPS addresses, passed to the agent.
 */
@Value
public class AgentProxySettings {
    @SerializedName("type")
    @NotNull Proxy.Type type;

    @SerializedName("host")
    @NotNull String host;

    @SerializedName("port")
    int port;

    /**
     * The IDE installs its proxy settings as the JVM's default selector; null when it answers
     * a direct connection.
     */
    public static @Nullable AgentProxySettings fromPlatform() {
        for (Proxy proxy : ProxySelector.getDefault().select(URI.create("https://example.com"))) {
            if (proxy.address() instanceof InetSocketAddress address) {
                return new AgentProxySettings(proxy.type(), address.getHostString(), address.getPort());
            }
        }
        return null;
    }
}
