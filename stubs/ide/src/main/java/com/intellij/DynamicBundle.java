// Stand-in for the IntelliJ Platform's DynamicBundle, written from the plugin's calls.
package com.intellij;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DynamicBundle {
    private final String pathToBundle;
    private ResourceBundle bundle;

    protected DynamicBundle(@NotNull String pathToBundle) {
        this.pathToBundle = pathToBundle;
    }

    /** The text of the key formatted with MessageFormat; a missing bundle or key gives "!key!". */
    public @NotNull String getMessage(@NotNull String key, Object @NotNull ... params) {
        String pattern;
        try {
            if (bundle == null) bundle = ResourceBundle.getBundle(pathToBundle, Locale.ROOT, getClass().getClassLoader());
            pattern = bundle.getString(key);
        } catch (MissingResourceException e) {
            return "!" + key + "!";
        }
        return MessageFormat.format(pattern, params);
    }
}
