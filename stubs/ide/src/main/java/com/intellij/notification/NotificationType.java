// Stand-in for the IntelliJ Platform's NotificationType, written from the plugin's calls.
package com.intellij.notification;

public enum NotificationType {
    IDE_UPDATE, INFORMATION, WARNING, ERROR
}
