// Stand-in for the IntelliJ Platform's StatusBarEditorBasedWidgetFactory, written from the plugin's calls.
package com.intellij.openapi.wm.impl.status.widget;

import com.intellij.openapi.wm.StatusBarWidgetFactory;

public abstract class StatusBarEditorBasedWidgetFactory implements StatusBarWidgetFactory {
}
