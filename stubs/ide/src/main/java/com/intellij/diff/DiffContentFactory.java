// Stand-in for the IntelliJ Platform's DiffContentFactory, written from the plugin's calls.
package com.intellij.diff;

import com.intellij.diff.contents.DocumentContent;

public class DiffContentFactory {
    private static final DiffContentFactory INSTANCE = new DiffContentFactory();

    public static DiffContentFactory getInstance() {
        return INSTANCE;
    }

    // The content's text is its toString(), for the runner to print.
    public DocumentContent create(String text) {
        return new DocumentContent() {
            @Override
            public String toString() {
                return text;
            }
        };
    }
}
