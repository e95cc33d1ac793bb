// Stand-in for the IntelliJ Platform's PlainTextLikeFileType, written from the plugin's calls.
package com.intellij.openapi.fileTypes;

public interface PlainTextLikeFileType {
}
