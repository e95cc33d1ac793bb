/*
 * Resolves a PSI file to a language plus an id string, as the default mapping contribution. A
 * custom file type wins and reports its own name. Otherwise a recognised language is mapped
 * through VSCodeLanguageMap. Anything else falls back to the file extension, or to plaintext when
 * there is none.
 */
package ai.lantenix.plugin.lang;

import ai.lantenix.plugin.lang.fallback.VSCodeLanguageMap;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.fileTypes.PlainTextLikeFileType;
import com.intellij.openapi.fileTypes.impl.AbstractFileType;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultLanguageInfoSupport implements LanguageInfoSupport {

  @Nullable
  @Override
  public LanguageInfo findVSCodeLanguageMapping(@NotNull PsiFile file) {
    Language language = findBestLanguage(file);
    // This check runs before the language check, so a custom type keeps its name even when a
    // language is known.
    if (file.getFileType() instanceof AbstractFileType) {
      // Custom file type - report its name as is
      return new LanguageInfo(language, file.getFileType().getName());
    }
    if (language != Language.ANY && !isAutoDetectedPlainText(language, file.getName())) {
      // Supported language from the JetBrains ecosystem
      return new LanguageInfo(language, VSCodeLanguageMap.getId(language));
    }
    // Fallback to file extension (if any)
    CharSequence extension = FileUtilRt.getExtension(file.getName(), null);
    // Example: a file named README with no usable language yields plaintext, while data.xyz yields
    // xyz.
    return new LanguageInfo(language, extension != null ? extension.toString() : "plaintext");
  }

  @NotNull
  private Language findBestLanguage(@NotNull PsiFile file) {
    Language language = file.getLanguage();
    if (language == Language.ANY && file.getFileType() instanceof LanguageFileType) {
      // If the file reports ANY, use the language of its file type instead
      language = ((LanguageFileType) file.getFileType()).getLanguage();
    }
    return language;
  }

  private static boolean isAutoDetectedPlainText(@NotNull Language language, @NotNull String fileName) {
    // Returns true only when the file carries the plain-text language yet its name maps to a type
    // that is not plain-text-like, so the extension is used instead of a mapped plain-text id.
    if (language != PlainTextLanguage.INSTANCE) {
      return false;
    }
    FileType fileType = FileTypeManager.getInstance().getFileTypeByFileName(fileName);
    return !(fileType instanceof PlainTextLikeFileType);
  }
}
