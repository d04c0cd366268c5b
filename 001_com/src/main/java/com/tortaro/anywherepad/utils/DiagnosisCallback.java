package com.tortaro.anywherepad.utils;

/**
 * The proxy discovery settings a network diagnosis or proxy lookup runs with: automatic (WPAD)
 * or scripted PAC, its script URL, and whether the operating system's settings are used.
 */
public class DiagnosisCallback {

    private final boolean wpadPacEnabled;
    private final boolean pacScriptEnabled;
    private final String pacUrl;
    private final boolean osSettingsEnabled;

    public DiagnosisCallback(boolean wpadPacEnabled, boolean pacScriptEnabled, String pacUrl, boolean osSettingsEnabled) {
        this.wpadPacEnabled = wpadPacEnabled;
        this.pacScriptEnabled = pacScriptEnabled;
        this.pacUrl = pacUrl;
        this.osSettingsEnabled = osSettingsEnabled;
    }

    public String getPacUrl() {
        return pacUrl;
    }

    /** A PAC script is used, found by WPAD or given by its URL. */
    public boolean isPacEnabled() {
        return wpadPacEnabled || pacScriptEnabled;
    }

    public boolean isOsSettingsEnabled() {
        return osSettingsEnabled;
    }

    /** The proxy comes from the system: its settings or WPAD discovery. */
    public boolean isSystemProxyEnabled() {
        return osSettingsEnabled || wpadPacEnabled;
    }

    /** The proxy comes from a PAC script the user named. */
    public boolean isCustomProxyEnabled() {
        return pacScriptEnabled;
    }
}
