/*
 * Extension point contract through which plugins supply a language mapping for a PSI file.
 */
package ai.lantenix.plugin.lang;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LanguageInfoSupport {

  ExtensionPointName<LanguageInfoSupport> EP = new ExtensionPointName<>("ai.lantenix.plugin.languageIdSupport");

  /**
   * Returning null lets the next registered extension try.
   */
  @Nullable
  LanguageInfo findVSCodeLanguageMapping(@NotNull PsiFile file);
}
