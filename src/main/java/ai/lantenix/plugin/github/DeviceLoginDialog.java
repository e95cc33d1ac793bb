/*
 * Shows the device-login code with its address and lifetime in an OK/Cancel dialog, and returns
 * true only when the user chose to open the browser.
 */
package ai.lantenix.plugin.github;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the device-login code; continuing opens the verification address in the browser.
 */
public final class DeviceLoginDialog {
    private DeviceLoginDialog() {
    }

    public static boolean showDeviceLogin(@NotNull Project project, @NotNull DeviceCodeResponse response) {
        // expiresIn is in seconds and is divided down to whole minutes, so 899 seconds shows as
        // 14.
        String message = "Enter the code " + response.getUserCode() + " at " + response.getVerificationUri()
                + " within " + response.getExpiresIn() / 60 + " minutes.";
        if (Messages.showOkCancelDialog(project, message, "Device Login", "Open Browser", "Cancel", null) != Messages.OK) {
            return false;
        }
        BrowserUtil.browse(response.getVerificationUri());
        return true;
    }
}
