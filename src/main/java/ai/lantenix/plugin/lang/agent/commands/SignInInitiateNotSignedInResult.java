package ai.lantenix.plugin.lang.agent.commands;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

/**
 * Device-login data: the code the user enters at the verification address, how long it stays valid
 * and how often to poll.
 */
@Value
public class SignInInitiateNotSignedInResult implements SignInInitiateResult {
    @SerializedName("userCode")
    String userCode;

    @SerializedName("verificationUri")
    String verificationUri;

    @SerializedName("expiresIn")
    long expiresInSeconds;

    @SerializedName("interval")
    long intervalSeconds;

    @Override
    public boolean isAlreadySignedIn() {
        return false;
    }
}
