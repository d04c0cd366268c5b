/*
 * Maps each feature to the lowest version it needs; getVersion returns that version string exactly
 * as written, with no parsing.
 */
package com.tortaro.anywherepad.config;

public enum MinimumVersion
{
    RESTRICTED_ITEMS_MIN_VERSION("4.2"),
    VOTE_ITEMS_MIN_VERSION("4.2"),
    CUSTOMISED_AGENDA_MIN_VERSION("4.6"),
    DEFAULT_MIN_VERSION("3.9");

    private String version;

    private MinimumVersion(String version)
    {
        this.version = version;
    }

    public String getVersion()
    {
        return version;
    }
}
