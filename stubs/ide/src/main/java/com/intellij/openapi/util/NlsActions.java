// Stand-in for the IntelliJ Platform's NlsActions, written from the plugin's calls.
package com.intellij.openapi.util;

import java.lang.annotation.*;

public final class NlsActions {
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.TYPE_USE})
    public @interface ActionText { }
}
