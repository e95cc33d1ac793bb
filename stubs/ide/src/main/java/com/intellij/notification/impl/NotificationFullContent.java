// Stand-in for the IntelliJ Platform's NotificationFullContent, written from the plugin's calls.
package com.intellij.notification.impl;

public interface NotificationFullContent {
}
