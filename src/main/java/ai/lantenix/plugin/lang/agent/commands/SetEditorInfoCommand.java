/*
 * Builds the payload for the setEditorInfo command: the editor's name and version, the plugin's
 * name and version, the editor settings and an optional proxy. Each field is written by Gson under
 * the key in its @SerializedName. The constructor rejects null for the first three fields and
 * accepts null only for the proxy. The command's response type is String. Equality, hashing and
 * text output all read the four fields through their getters, and the nested NameAndVersion does
 * the same for its two strings.
 */
package ai.lantenix.plugin.lang.agent.commands;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcCommand;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public final class SetEditorInfoCommand
        implements JsonRpcCommand<String> {

    @Override
    public @NotNull String getCommandName() {
        // Every instance returns this same fixed name, whatever its field values.
        return "setEditorInfo";
    }

    @Override
    public @NotNull Class<String> getResponseType() {
        return String.class;
    }

    @SerializedName("editorInfo")
    private final @NotNull NameAndVersion editorInfo;

    @SerializedName("editorPluginInfo")
    private final @NotNull NameAndVersion editorPluginInfo;

    @SerializedName("editorConfiguration")
    private final @NotNull EditorSettings editorConfiguration;

    /**
     * This is the only field allowed to be null; the constructor stores it without a check, and
     * the getter, equals and hashCode all handle the null case.
     */
    @SerializedName("networkProxy")
    private final @Nullable AgentProxySettings networkProxy;

    public SetEditorInfoCommand(@NotNull NameAndVersion editorInfo,
                                @NotNull NameAndVersion editorPluginInfo,
                                @NotNull EditorSettings editorConfiguration,
                                @Nullable AgentProxySettings networkProxy) {
        // These checks fail fast with a NullPointerException that names the field, so no command
        // can exist without an editor, plugin or settings value. They run in parameter order, so
        // when several arguments are null only the first is reported.
        if (editorInfo == null) throw new NullPointerException("editorInfo is marked non-null but is null");
        if (editorPluginInfo == null) throw new NullPointerException("editorPluginInfo is marked non-null but is null");
        if (editorConfiguration == null) throw new NullPointerException("editorConfiguration is marked non-null but is null");
        // The constructor stores the caller's objects as they are, without copying them.
        this.editorInfo = editorInfo;
        this.editorPluginInfo = editorPluginInfo;
        this.editorConfiguration = editorConfiguration;
        this.networkProxy = networkProxy;
    }

    public @NotNull NameAndVersion getEditorInfo() {
        return this.editorInfo;
    }

    public @NotNull NameAndVersion getEditorPluginInfo() {
        return this.editorPluginInfo;
    }

    public @NotNull EditorSettings getEditorConfiguration() {
        return this.editorConfiguration;
    }

    public @Nullable AgentProxySettings getNetworkProxy() {
        return this.networkProxy;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SetEditorInfoCommand)) return false;
        SetEditorInfoCommand cmd =
                (SetEditorInfoCommand) o;
        // Each field is compared null-safely: two nulls match, a single null does not, and
        // otherwise the field's own equals decides. The first mismatch returns false.
        Object this$editorInfo = getEditorInfo(), other$editorInfo = cmd.getEditorInfo();
        if ((this$editorInfo == null) ? (other$editorInfo != null) : !this$editorInfo.equals(other$editorInfo))
            return false;
        Object this$editorPluginInfo = getEditorPluginInfo(), other$editorPluginInfo = cmd.getEditorPluginInfo();
        if ((this$editorPluginInfo == null) ? (other$editorPluginInfo != null) : !this$editorPluginInfo.equals(other$editorPluginInfo))
            return false;
        Object this$editorConfiguration = getEditorConfiguration(), other$editorConfiguration = cmd.getEditorConfiguration();
        if ((this$editorConfiguration == null) ? (other$editorConfiguration != null) : !this$editorConfiguration.equals(other$editorConfiguration))
            return false;
        Object this$networkProxy = getNetworkProxy(), other$networkProxy = cmd.getNetworkProxy();
        // The result of the last comparison is returned directly: the negated mismatch test gives
        // true only when the proxies also match.
        return !((this$networkProxy == null) ? (other$networkProxy != null) : !this$networkProxy.equals(other$networkProxy));
    }

    @Override
    public int hashCode() {
        // The hash starts at 1. For each field in order, it multiplies by 59 and adds that field's
        // hash, or 43 when the field is null. Int overflow wraps silently.
        int PRIME = 59;
        int result = 1;
        Object $editorInfo = getEditorInfo();
        result = result * PRIME + (($editorInfo == null) ? 43 : $editorInfo.hashCode());
        Object $editorPluginInfo = getEditorPluginInfo();
        result = result * PRIME + (($editorPluginInfo == null) ? 43 : $editorPluginInfo.hashCode());
        Object $editorConfiguration = getEditorConfiguration();
        result = result * PRIME + (($editorConfiguration == null) ? 43 : $editorConfiguration.hashCode());
        Object $networkProxy = getNetworkProxy();
        return result * PRIME + (($networkProxy == null) ? 43 : $networkProxy.hashCode());
    }

    @Override
    public String toString() {
        // The nested values print through their own toString methods, so a NameAndVersion appears
        // in the form built below.
        return "SetEditorInfoCommand(editorInfo=" + getEditorInfo() + ", editorPluginInfo=" + getEditorPluginInfo() + ", editorConfiguration=" + getEditorConfiguration() + ", networkProxy=" + getNetworkProxy() + ")";
    }

    /**
     * An immutable pair of strings, used for both the editor and the plugin. The constructor
     * checks neither value, so either may be null.
     */
    public static final class NameAndVersion {
        @SerializedName("name")
        private final String name;

        @SerializedName("version")
        private final String version;

        public NameAndVersion(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public String getName() {
            return this.name;
        }

        public String getVersion() {
            return this.version;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof NameAndVersion)) return false;
            NameAndVersion other = (NameAndVersion) o;
            Object this$name = getName(), other$name = other.getName();
            // Name and version are compared with the same null-safe pattern as the outer class.
            if ((this$name == null) ? (other$name != null) : !this$name.equals(other$name)) return false;
            Object this$version = getVersion(), other$version = other.getVersion();
            return !((this$version == null) ? (other$version != null) : !this$version.equals(other$version));
        }

        @Override
        public int hashCode() {
            // Worked example: with name and version both null, the first step gives 1*59+43 = 102
            // and the second gives 102*59+43 = 6061.
            int PRIME = 59;
            int result = 1;
            Object $name = getName();
            result = result * PRIME + (($name == null) ? 43 : $name.hashCode());
            Object $version = getVersion();
            return result * PRIME + (($version == null) ? 43 : $version.hashCode());
        }

        @Override
        public String toString() {
            return "SetEditorInfoCommand.NameAndVersion(name=" + getName() + ", version=" + getVersion() + ")";
        }
    }
}
