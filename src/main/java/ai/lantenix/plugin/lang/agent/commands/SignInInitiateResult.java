package ai.lantenix.plugin.lang.agent.commands;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Reply to "signInInitiate": already signed in, or the device-login data for the user.
 */
public interface SignInInitiateResult {
    boolean isAlreadySignedIn();

    /**
     * {"status": "AlreadySignedIn"} means signed in; any other reply is read as
     * SignInInitiateNotSignedInResult.
     */
    class TypeAdapter implements JsonDeserializer<SignInInitiateResult> {
        @Override
        public SignInInitiateResult deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            JsonElement status = json.getAsJsonObject().get("status");
            if (status != null && "AlreadySignedIn".equals(status.getAsString())) {
                return new SignInInitiateSignedInResult();
            }
            return context.deserialize(json, SignInInitiateNotSignedInResult.class);
        }
    }
}
