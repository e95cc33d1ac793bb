// Stand-in for the IntelliJ Platform's VFileContentChangeEvent, written from the plugin's calls: the stand-in never fires one.
package com.intellij.openapi.vfs.newvfs.events;

public abstract class VFileContentChangeEvent extends VFileEvent {
}
