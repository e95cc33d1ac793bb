// Stand-in for the IntelliJ Platform's PsiBinaryFile, written from the plugin's calls.
package com.intellij.psi;

public interface PsiBinaryFile extends PsiFile {
}
