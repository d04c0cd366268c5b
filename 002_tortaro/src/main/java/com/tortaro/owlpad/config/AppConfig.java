/*
 * Reads application settings from the app_config resource bundle, which is loaded once when the
 * class initialises, and exposes each setting as a static getter. Most getters look up one key
 * through getConfigValue, which turns a missing key into an empty string. They then substitute a
 * built-in default with defaultIfEmpty and, for numbers, parse the result with Integer.parseInt.
 * The work directory, database path, device name and build version are derived values, each with
 * its own fallback chain. The work directory getter also creates the folder on disk.
 */
package com.tortaro.owlpad.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.apache.commons.lang.StringUtils;

/**
 * Application configuration.
 *
 */
public final class AppConfig {

    /**
     * Looked up once during class initialisation with a fixed English locale; if no app_config
     * bundle is on the classpath, the MissingResourceException makes every use of this class fail.
     */
    private static final ResourceBundle properties = ResourceBundle.getBundle("app_config", Locale.ENGLISH);

    public static String getAppName() {
        return StringUtils.defaultIfEmpty(getConfigValue("app_name"), "Convene");
    }

    public static String getAppDomainName() {
        return StringUtils.defaultIfEmpty(getConfigValue("app_domain"), "local.");
    }

    public static int getAppPort() {
        // A key that is present but non-numeric makes parseInt throw NumberFormatException; only a
        // missing or empty value falls back to the default, so no app_port key gives 55267.
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("app_port"), "55267"));
    }
    
    public static int getDownloadByteRate() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("download_byte_rate"), "4096"));
    }

    /**
     * Get the byte rate used when copying files.
     */
    public static int getCopyByteRate() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("copy_byte_rate"), "409600"));
    }

    /**
     * Gets the byte rate clean threshold used while copying.
     */
    public static int getByteRateCleanThreshold() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("byte_rate_clean_threshold"), "50000"));
    }
    
    public static int getProcessMessageInterval() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("process_message_interval"), "50"));
    }
    
    public static int getSendMessageInterval() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("send_message_interval"), "50"));
    }

    /**
     * Get current user's host name.
     *
     * @return Device name.
     */
    public static String getAppDeviceName() {
        String appDeviceName = getConfigValue("app_device_name");

        // Blank also covers a missing key, since getConfigValue returns an empty string; the
        // host-name lookup runs on each call because nothing is cached.
        if (StringUtils.isBlank(appDeviceName)) {
            try {
                InetAddress address = InetAddress.getLocalHost();
                appDeviceName = address.getHostName();
            } catch (UnknownHostException e) {
                // System.getenv returns null when the variable is unset, so the result can be null
                // here.
                appDeviceName = System.getenv("COMPUTERNAME");
            }
        }

        return appDeviceName;
    }

    /**
     * Get application working directory path.
     *
     * @return Work directory path.
     */
    public static String getAppWorkDirPath() {
        String workDirPath = getConfigValue("work_dir");

        // The default path is the APPDATA folder, or user.home when APPDATA is unset, plus a dot
        // and the app name; with user.home /home/u and no app_name key this gives
        // /home/u/.Convene.
        if (StringUtils.isBlank(workDirPath)) {
            String appName = getAppName();
            String appDataPath = System.getenv("APPDATA");

            if (StringUtils.isBlank(appDataPath)) {
                appDataPath = System.getProperty("user.home");
            }

            workDirPath = appDataPath + File.separator + "." + appName;
        }

        File workDir = new File(workDirPath);

        // mkdirs also creates missing parent folders; the check runs on every call, so callers get
        // either an existing folder or an exception.
        if (!workDir.exists() && !workDir.mkdirs()) {
            throw new RuntimeException("Unable to create working directory " + workDirPath);
        }

        return workDirPath;
    }

    /**
     * Get the publish service name.
     *
     * @return The publish service name.
     */
    public static String getApplicationServiceName() {
        return StringUtils.defaultIfEmpty(getConfigValue("service_name"), "_com-tortaro-eim._tcp");
    }

    /**
     * Get the file service port.
     *
     * @return The file service port.
     */
    public static int getApplicationFilePort() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("file_port"), "55300"));
    }

    /**
     * Gets the path of the database file.
     */
    public static String getSQLiteDbFilePathName() {
        // Goes through getAppWorkDirPath, so it also creates the work directory; with no
        // SQLiteDBFile key the result ends with the separator.
        return getAppWorkDirPath() + File.separator + getConfigValue("SQLiteDBFile");
    }

    public static String getSQLiteDbFileName() {
        return getConfigValue("SQLiteDBFile");
    }

    /**
     * Get the application version number.
     */
    public static String getBuildVersionNo() {

        // Comes from the package's manifest data as the class loader reports it, which can be
        // null; the fallback below then reads META-INF/MANIFEST.MF relative to the process working
        // directory.
        String impVer = AppConfig.class.getPackage().getImplementationVersion();

        try {

            if (StringUtils.isBlank(impVer)) {

                // A missing file throws FileNotFoundException, which the catch below rethrows
                // unchecked; a manifest without the attribute makes the method return null.
                InputStream is = new FileInputStream("META-INF/MANIFEST.MF");
                try {
                    Manifest mf = new Manifest(is);
                    impVer = mf.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
                } finally {
                    is.close();
                }
            }
            return impVer;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * An interval or rate on sending ping request.
     */
    public static int getPingInterval() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("ping_interval"), "7000"));
    }

    /**
     * The ping counter threshold.
     */
    public static int getPingCounterThreshold() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("ping_counter_threshold"), "3"));
    }

    /**
     * The period of time to delegate an interval to a file peer.
     */
    public static int getFilePeerDelegationInterval() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("file_peer_delegation_interval"), "1000"));
    }

    /**
     * Get the maximum concurrent connections.
     */
    public static int getMaxConcurrentConnections() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("max_concurrent_connections"), "30"));
    }

    /**
     * Gets the maximum number of connection redirections.
     */
    public static int getMaxRedirects() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("max_redirects"), "5"));
    }

    /**
     * Gets the wait interval.
     */
    public static int getWaitInterval() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("wait_interval"), "3000"));
    }

    /**
     * Only MissingResourceException is caught, so callers see an empty string for absent keys and
     * rely on it to choose their defaults.
     */
    public static String getConfigValue(String configName) {
        try {
            return properties.getString(configName);
        } catch (MissingResourceException e) {
            return "";
        }
    }

    private AppConfig() {
    }
}   //  end of class
