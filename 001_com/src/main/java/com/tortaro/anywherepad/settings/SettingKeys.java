/*
 * Holds the preference key string for the backgroundBoolean setting.
 */
package com.tortaro.anywherepad.settings;

public class SettingKeys {
    public static final String backgroundBooleanKey = "backgroundBoolean";
}
