/*
 * Holds shared string and numeric settings as static constants, and the private constructor keeps
 * the class from being instantiated. SERVICE_TYPE and LOCAL_DOMAIN are the DNS-SD service type and
 * domain that ServiceBrowseListener passes to DNSSD.resolve for each browsed service.
 */
package com.tortaro.anywherepad.constants;

public final class AppConstants {

    private AppConstants() {}

    public static final String NETWORK_WIFI = "WIFI";
    public static final String NETWORK_BLUETOOTH = "BT";

    public static final String ROLE_HOST = "H";
    public static final String ROLE_JOIN = "J";
    public static final String ROLE_MODERATOR = "M";
    public static final String ROLE_BROADCAST = "B";
    public static final String ROLE_PRESENTER = "P";

    public static final String APP_NAME = "AnywherePad";
    public static final String LOCAL_DOMAIN = "local.";
    public static final String SERVICE_TYPE = "_com-tortaro-eim._tcp";
    public static final int DEFAULT_PORT = 55267;
    public static final int FALLBACK_PORT = 55300;
    public static final int MAX_RETRIES = 3;
    public static final int CONNECT_TIMEOUT_MS = 7000;
    public static final int MAX_CONNECTIONS = 4;
    public static final int RETRY_DELAY = 3;
    public static final int SESSION_TIMEOUT_MS = 120000;
    public static final int MAX_PARTICIPANTS = 40;
    public static final int POLL_INTERVAL_MS = 3000;
    public static final String DEFAULT_VALUE = "0";
    public static final String EMPTY = "";
    /**
     * This field is not final, so any code can reassign it at run time and each read sees the
     * current value. The final primitive and String constants above and below are instead copied
     * into calling code at compile time.
     */
    public static boolean ENABLED = true;
    public static final int MODE_NONE = 0;
    public static final int MODE_DEFAULT = 1;
    public static final int BUFFER_SIZE = 4096;
}
