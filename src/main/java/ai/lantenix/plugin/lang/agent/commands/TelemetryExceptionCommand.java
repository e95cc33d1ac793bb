/*
 * Builds an exception report for the telemetry/exception command: where the exception came from,
 * its stack trace as text, and an optional map of extra string properties. The constructor
 * requires the first two values, while the map may be null and is kept as the caller's own
 * instance. Equality, hashing and toString cover all three fields, and the response type is
 * String.
 */
package ai.lantenix.plugin.lang.agent.commands;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcCommand;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TelemetryExceptionCommand
        implements JsonRpcCommand<String> {
    @Override
    public @NotNull String getCommandName() {
        // This name is returned exactly as written, slash included; nothing here splits or escapes
        // it.
        return "telemetry/exception";
    }

    @Override
    public @NotNull Class<String> getResponseType() {
        return String.class;
    }

    @SerializedName("origin")
    private final @NotNull String origin;

    @SerializedName("stacktrace")
    private final @NotNull String stacktrace;

    /**
     * The Java name differs from the JSON key: Gson writes this map under "properties".
     */
    @SerializedName("properties")
    private final @Nullable Map<String, String> additionalProperties;

    public TelemetryExceptionCommand(@NotNull String origin,
                                     @NotNull String stacktrace,
                                     @Nullable Map<String, String> additionalProperties) {
        // A null origin or stack trace fails at construction with a NullPointerException naming
        // the field, and origin is checked first.
        if (origin == null) throw new NullPointerException("origin is marked non-null but is null");
        if (stacktrace == null) throw new NullPointerException("stacktrace is marked non-null but is null");
        this.origin = origin;
        this.stacktrace = stacktrace;
        // The map is stored by reference, not copied, so any changes the caller makes to it later
        // show up in the getter, equals and hashCode.
        this.additionalProperties = additionalProperties;
    }

    public @NotNull String getOrigin() {
        return this.origin;
    }

    public @NotNull String getStacktrace() {
        return this.stacktrace;
    }

    public @Nullable Map<String, String> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TelemetryExceptionCommand)) return false;
        TelemetryExceptionCommand cmd = (TelemetryExceptionCommand) o;
        Object this$origin = getOrigin(), other$origin = cmd.getOrigin();
        if ((this$origin == null) ? (other$origin != null) : !this$origin.equals(other$origin)) return false;
        Object this$stacktrace = getStacktrace(), other$stacktrace = cmd.getStacktrace();
        if ((this$stacktrace == null) ? (other$stacktrace != null) : !this$stacktrace.equals(other$stacktrace))
            return false;
        Object this$additionalProperties = getAdditionalProperties(), other$additionalProperties = cmd.getAdditionalProperties();
        // Maps compare by their entries, so two commands holding different map instances with
        // equal entries are equal. Two null maps also match.
        return !((this$additionalProperties == null) ? (other$additionalProperties != null) : !this$additionalProperties.equals(other$additionalProperties));
    }

    @Override
    public int hashCode() {
        // The hash uses the same scheme as the other commands: multiply by 59 and add each field's
        // hash, or 43 for a null map.
        int PRIME = 59;
        int result = 1;
        Object $origin = getOrigin();
        result = result * PRIME + (($origin == null) ? 43 : $origin.hashCode());
        Object $stacktrace = getStacktrace();
        result = result * PRIME + (($stacktrace == null) ? 43 : $stacktrace.hashCode());
        Object $additionalProperties = getAdditionalProperties();
        return result * PRIME + (($additionalProperties == null) ? 43 : $additionalProperties.hashCode());
    }

    @Override
    public String toString() {
        // The whole stack trace string is included, so this text can be long.
        return "TelemetryExceptionCommand(origin=" + getOrigin() + ", stacktrace=" + getStacktrace() + ", additionalProperties=" + getAdditionalProperties() + ")";
    }
}
