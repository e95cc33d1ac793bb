/*
 * Holds the agent's sign-in status, user and error message, and answers whether they mean signed
 * in, error or unauthorized. Each check compares against a single Status value, so NotSignedIn
 * counts as none of them. The TypeAdapter fills status and user from JSON but never an error
 * message; only forError supplies one.
 */
package ai.lantenix.plugin.lang.agent.commands;

import ai.lantenix.plugin.lang.agent.SignInConfirmException;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import org.jetbrains.annotations.Nullable;

/**
 * The user's sign-in state. FailedToGetToken counts as an error, with a message when one is known.
 */
@Getter
@AllArgsConstructor
public class AuthStatusResult {
    public enum Status { Ok, NotSignedIn, NotAuthorized, FailedToGetToken }

    @Setter
    private Status status;
    private @Nullable String user;
    private @Nullable String errorMessage;

    public AuthStatusResult(Status status) {
        this(status, null, null);
    }

    public static AuthStatusResult forFailedToGetToken() {
        return new AuthStatusResult(Status.FailedToGetToken);
    }

    public static AuthStatusResult forError(SignInConfirmException e) {
        // Keeps the exception's message so that it can be shown; the status is FailedToGetToken,
        // so isError is true.
        return new AuthStatusResult(Status.FailedToGetToken, null, e.getMessage());
    }

    public boolean isSignedIn() {
        return status == Status.Ok;
    }

    public boolean isError() {
        return status == Status.FailedToGetToken;
    }

    public boolean isUnauthorized() {
        return status == Status.NotAuthorized;
    }

    /**
     * Reads the agent's {"status": "Ok"|"NotSignedIn"|..., "user": ...}.
     */
    public static class TypeAdapter implements JsonDeserializer<AuthStatusResult> {
        @Override
        public AuthStatusResult deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            JsonObject object = json.getAsJsonObject();
            // Any other keys in the reply are ignored, and errorMessage stays null after parsing.
            return new AuthStatusResult(context.deserialize(object.get("status"), Status.class),
                    context.deserialize(object.get("user"), String.class), null);
        }
    }
}
