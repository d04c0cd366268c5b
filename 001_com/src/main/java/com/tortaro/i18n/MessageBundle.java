package com.tortaro.i18n;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

public final class MessageBundle {

    private String baseName;

    private ResourceBundle bundle;

    /** For a bundle named by locale (MessageBundles.load with a base name): the base name and suffix. */
    String localeBase;
    String localeSuffix;

    MessageBundle(final String baseName, Locale locale) {
        this.baseName = baseName;
        this.reload(locale);
    }

    /**
     * Rebuilds from the stored base name, so callers keep the same object while its locale
     * changes.
     */
    void reload(Locale locale) {
        this.bundle = BundleLoader.loadBundle(this.baseName, locale);
    }

    /** Takes over the name and contents of the same bundle looked up again for another locale. */
    void reload(MessageBundle found) {
        this.baseName = found.baseName;
        this.bundle = found.bundle;
    }

    public String getMessage(final String s) {
        // ResourceBundle throws MissingResourceException for an unknown key.
        return this.bundle.getString(s);
    }

    public Set<String> getKeys() {
        return this.bundle.keySet();
    }

}
