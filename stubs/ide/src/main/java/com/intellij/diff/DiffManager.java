// Stand-in for the IntelliJ Platform's DiffManager, written from the plugin's calls: shows a diff as text.
package com.intellij.diff;

import com.intellij.diff.requests.DiffRequest;
import com.intellij.diff.requests.SimpleDiffRequest;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nullable;

import standin.ide.Ide;

public class DiffManager {
    private static final DiffManager INSTANCE = new DiffManager();

    public static DiffManager getInstance() {
        return INSTANCE;
    }

    /** Shows "Diff "title"", then "--- title1", text1, "+++ title2", text2. */
    public void showDiff(@Nullable Project project, DiffRequest request) {
        StringBuilder text = new StringBuilder("Diff \"" + request.getTitle() + "\"");
        if (request instanceof SimpleDiffRequest simple) {
            for (int i = 0; i < simple.getContents().size(); i++) {
                text.append('\n').append(i == 0 ? "--- " : "+++ ").append(simple.getContentTitles().get(i));
                text.append('\n').append(simple.getContents().get(i));
            }
        }
        Ide.shownLine(text.toString());
    }
}
