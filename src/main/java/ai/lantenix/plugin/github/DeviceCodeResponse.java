package ai.lantenix.plugin.github;

import lombok.Value;

/**
 * A device-login code for the user, with its verification address, lifetime and poll interval.
 */
@Value
public class DeviceCodeResponse {
    String deviceCode;
    String userCode;
    String verificationUri;
    long expiresIn;
    long interval;
}
