/*
 * Finds the language mapping for a PSI file by asking the registered LanguageInfoSupport
 * extensions in order and caching the first non-null answer in the file's user data. findFallback
 * instead derives a mapping straight from a virtual file's type, with no cache and no extensions.
 */
package ai.lantenix.plugin.lang;

import ai.lantenix.plugin.lang.fallback.VSCodeLanguageMap;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public final class LanguageInfoManager {

  private static final Key<LanguageInfo> CACHE_KEY = Key.create("lantenix.languageInfo");

  @NotNull
  public static LanguageInfo findLanguageMapping(@NotNull PsiFile file) {
    // A cached answer is returned as is, without asking the extensions again.
    LanguageInfo cachedLanguageInfo = CACHE_KEY.get(file);
    if (cachedLanguageInfo != null) {
      return cachedLanguageInfo;
    }

    for (LanguageInfoSupport mappingSupport : LanguageInfoSupport.EP.getExtensionList()) {
      LanguageInfo mapping = mappingSupport.findVSCodeLanguageMapping(file);
      if (mapping != null) {
        CACHE_KEY.set(file, mapping);
        return mapping;
      }
    }
    // Reached only when every extension returns null.
    throw new IllegalStateException("Default implementation of languageMapping extension point not defined");
  }

  @NotNull
  public static LanguageInfo findFallback(@NotNull VirtualFile file) {
    // ANY stays when the file type carries no language.
    Language language = Language.ANY;
    FileType fileType = file.getFileType();
    if (fileType instanceof LanguageFileType) {
      language = ((LanguageFileType) fileType).getLanguage();
    }
    return new LanguageInfo(language, VSCodeLanguageMap.getId(language));
  }
}
