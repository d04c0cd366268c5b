/*
 * Maps each language choice to a java.util.Locale through a static table keyed by constant name,
 * filled once when the enum class initializes.
 */
package com.tortaro.owlpad.pref.utils;

import java.util.HashMap;
import java.util.Locale;

public enum LanguagePreference
{
    ENGLISH,
    JAPANESE;

    private static HashMap<String, Locale> supportedLocales;

    static
    {
        supportedLocales = new HashMap<>();
        supportedLocales.put(ENGLISH.name(), Locale.ENGLISH);
        supportedLocales.put(JAPANESE.name(), Locale.JAPANESE);
    }

    public Locale getLocale()
    {
        return supportedLocales.get(name());
    }
}
