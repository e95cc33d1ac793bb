// Stand-in for the IntelliJ Platform's DiffManager, written from the plugin's calls: records what is shown.
package com.intellij.diff;

import com.intellij.diff.requests.DiffRequest;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nullable;

import standin.ide.DiffSupport;

public class DiffManager {
    private static final DiffManager INSTANCE = new DiffManager();

    public static DiffManager getInstance() {
        return INSTANCE;
    }

    public void showDiff(@Nullable Project project, DiffRequest request) {
        DiffSupport.shown(request);
    }
}
