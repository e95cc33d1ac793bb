// Stand-in for the IntelliJ Platform's ProcessOutputTypes, written from the plugin's calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessOutputTypes {
    Key STDOUT = Key.create("stdout");
    Key STDERR = Key.create("stderr");
}
