/*
 * Fluent builder whose setters write straight into one SessionOptions instance; build returns that
 * same instance, so setters called after build change options already handed out.
 */
package com.tortaro.anywherepad.session2;

/**
 * Builds session options.
 */
public class SessionOptionsBuilder {
    private SessionOptions options = new SessionOptions();

    public SessionOptionsBuilder setServerName(String serverName) {
        options.serverName = serverName;
        return this;
    }

    public SessionOptionsBuilder setSecure(boolean secure) {
        options.secure = secure;
        return this;
    }

    public SessionOptionsBuilder setGuest(boolean guest) {
        options.guest = guest;
        return this;
    }

    public SessionOptionsBuilder setServerUrl(String serverUrl) {
        options.serverUrl = serverUrl;
        return this;
    }

    public SessionOptionsBuilder setEnabled(boolean enabled) {
        options.enabled = enabled;
        return this;
    }

    public SessionOptionsBuilder setPinned(boolean pinned) {
        options.pinned = pinned;
        return this;
    }

    /**
     * Repeated calls return the same object, never a fresh copy.
     */
    public SessionOptions build() {
        return options;
    }
}
