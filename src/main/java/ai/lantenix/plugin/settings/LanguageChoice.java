/*
 * Pairs an IDE language with a selected flag. Lombok @Data adds the setter, equals, hashCode and
 * toString, but the language getter is private, so callers read the language only through getID
 * and getDisplayName.
 */
package ai.lantenix.plugin.settings;

import com.intellij.lang.Language;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;

import org.jetbrains.annotations.NotNull;

@Data
class LanguageChoice {
    @Getter(AccessLevel.PRIVATE)
    private final @NotNull Language language;
    private boolean selected;

    public LanguageChoice(@NotNull Language language, boolean selected) {
        // Throws at construction, so every instance holds a non-null language.
        if (language == null) {
            throw new NullPointerException("language is marked non-null but is null");
        }
        this.language = language;
        this.selected = selected;
    }

    /**
     * Copy constructor that copies the flag and reuses the same Language instance.
     */
    LanguageChoice(@NotNull LanguageChoice item) {
        this(item.language, item.selected);
    }


    @NotNull String getID() {
        return language.getID();
    }

    @NotNull String getDisplayName() {
        try {
            return language.getDisplayName();
        } catch (Exception | LinkageError e) {
            return getID(); // In case of the exception return Language identifier as a name
        }
    }
}
