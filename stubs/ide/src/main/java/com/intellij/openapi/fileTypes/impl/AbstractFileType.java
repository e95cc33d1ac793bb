// Stand-in for the IntelliJ Platform's AbstractFileType, written from the plugin's calls.
package com.intellij.openapi.fileTypes.impl;

import com.intellij.openapi.fileTypes.FileType;

public abstract class AbstractFileType implements FileType {
}
