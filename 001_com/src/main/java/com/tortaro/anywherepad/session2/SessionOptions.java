/*
 * Holds per-server session settings that SessionOptionsBuilder fills in through package-level
 * fields; a new instance is enabled, not secure, not guest and not pinned.
 */
package com.tortaro.anywherepad.session2;

import org.apache.commons.lang3.StringUtils;

/**
 * To include session options.
 */
public class SessionOptions {
    String serverName;
    boolean secure = false;
    boolean guest = false;
    String serverUrl;
    boolean enabled = true;
    boolean pinned = false;

    /**
     * A null or empty name reads as an empty string, but equals and hashCode use the raw field, so
     * null and an empty name are unequal even though this getter returns the same text for both.
     */
    public String getServerName() {
        return StringUtils.defaultIfEmpty(serverName, "");
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isGuest() {
        return guest;
    }

    /**
     * Same empty-string default as the name.
     */
    public String getServerUrl() {
        return StringUtils.defaultIfEmpty(serverUrl, "");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPinned() {
        return pinned;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the hash values Boolean uses for true and false; all six fields feed
        // the hash, matching the fields equals compares.
        result = prime * result + (secure ? 1231 : 1237);
        result = prime * result + (guest ? 1231 : 1237);
        result = prime * result + ((serverUrl == null) ? 0 : serverUrl.hashCode());
        result = prime * result + ((serverName == null) ? 0 : serverName.hashCode());
        result = prime * result + (enabled ? 1231 : 1237);
        result = prime * result + (pinned ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // getClass keeps a subclass instance from equaling a plain SessionOptions.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SessionOptions other = (SessionOptions) obj;
        if (secure != other.secure) {
            return false;
        }
        if (guest != other.guest) {
            return false;
        }
        if (serverUrl == null) {
            if (other.serverUrl != null) {
                return false;
            }
        } else if (!serverUrl.equals(other.serverUrl)) {
            return false;
        }
        if (serverName == null) {
            if (other.serverName != null) {
                return false;
            }
        } else if (!serverName.equals(other.serverName)) {
            return false;
        }
        if (enabled != other.enabled) {
            return false;
        }
        if (pinned != other.pinned) {
            return false;
        }
        return true;
    }
}
