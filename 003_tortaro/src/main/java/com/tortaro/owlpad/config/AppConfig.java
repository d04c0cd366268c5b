/*
 * Reads application settings from the English app_config resource bundle, which is loaded once
 * when the class initializes. Each getter returns a built-in default when its key is missing or
 * empty. Every lookup goes through getConfigValue, which turns a missing key into an empty string
 * so defaultIfEmpty can substitute the fallback. Numeric settings are parsed again on each call,
 * so a non-numeric value raises NumberFormatException. The device name and working directory fall
 * back to the host environment, and the working directory is created on demand.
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

public final class AppConfig {
    /**
     * If the bundle cannot be found, getBundle throws MissingResourceException and the class fails
     * to initialize.
     */
    private static final ResourceBundle properties =
            ResourceBundle.getBundle("app_config", Locale.ENGLISH);

    private AppConfig() {
    }

    public static String getAppName() {
        return StringUtils.defaultIfEmpty(getConfigValue("app_name"), "AnywherePad");
    }

    public static String getAppDomainName() {
        return StringUtils.defaultIfEmpty(getConfigValue("app_domain"), "local.");
    }

    public static int getAppPort() {
        // With no app_port key, getConfigValue returns "", defaultIfEmpty yields "55267", and the
        // method returns 55267. A value such as "abc" would throw NumberFormatException instead.
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("app_port"), "55267"));
    }

    public static int getDownloadByteRate() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("download_byte_rate"), "4096"));
    }

    public static int getCopyByteRate() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("copy_byte_rate"), "409600"));
    }

    public static int getByteRateCleanThreshold() {
        return Integer.parseInt(
                StringUtils.defaultIfEmpty(getConfigValue("byte_rate_clean_threshold"), "50000"));
    }
    
    public static int getProcessMessageInterval() {
        return Integer.parseInt(
                StringUtils.defaultIfEmpty(getConfigValue("process_message_interval"), "50"));
    }
    
    public static int getSendMessageInterval() {
        return Integer.parseInt(
                StringUtils.defaultIfEmpty(getConfigValue("send_message_interval"), "50"));
    }

    public static String getAppDeviceName() {
        String appDeviceName = getConfigValue("app_device_name");
        // isBlank also treats a whitespace-only value as unset. If the local host cannot be
        // resolved, the COMPUTERNAME environment variable is used, which is null when that
        // variable is absent.
        if (StringUtils.isBlank(appDeviceName)) {
            try {
                InetAddress address = InetAddress.getLocalHost();
                appDeviceName = address.getHostName();
            } catch (UnknownHostException e) {
                appDeviceName = System.getenv("COMPUTERNAME");
            }
        }
        return appDeviceName;
    }

    public static String getAppWorkDirPath() {
        String workDirPath = getConfigValue("work_dir");
        if (StringUtils.isBlank(workDirPath)) {
            String appName = getAppName();
            // Default Working Directory Path is: %APPDATA%\.{AppName}, or {user.home}\.{AppName}
            String appDataPath = System.getenv("APPDATA");
            if (StringUtils.isBlank(appDataPath)) {
                appDataPath = System.getProperty("user.home");
            }
            workDirPath = appDataPath + "\\." + appName;
        }

        // Every call checks for the directory and creates it, including missing parents, when
        // absent. If creation fails, a RuntimeException is thrown, which also reaches callers such
        // as getSQLiteDbFilePathName.
        File workDir = new File(workDirPath);
        if (!workDir.exists()) {
            if (!workDir.mkdirs()) {
                throw new RuntimeException("Unable to create working directory " + workDirPath);
            }
        }
        return workDirPath;
    }

    public static String getApplicationServiceName() {
        return StringUtils.defaultIfEmpty(getConfigValue("service_name"), "_com-tortaro-eim._tcp");
    }

    public static int getApplicationFilePort() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("file_port"), "55300"));
    }

    /**
     * Provides the path (including the file name) of the database file.
     *
     * @return Path of the database file.
     */
    public static String getSQLiteDbFilePathName() {
        // Goes through getAppWorkDirPath, so it may create the working directory. SQLiteDBFile has
        // no default, so a missing key leaves the file name part empty.
        return getAppWorkDirPath() + "\\" + getConfigValue("SQLiteDBFile");
    }

    /**
     * Provides only the file name of the database file.
     *
     * @return Name of the database file.
     */
    public static String getSQLiteDbFileName() {
        return getConfigValue("SQLiteDBFile");
    }

    public static String getBuildVersionNo() {
        // Prefers the implementation version from the manifest of the loaded package. Only when
        // that is blank does it read META-INF/MANIFEST.MF relative to the process working
        // directory. The stream is closed in finally, and any IOException is rethrown wrapped in a
        // RuntimeException. A manifest without the attribute yields null.
        String impVer = AppConfig.class.getPackage().getImplementationVersion();

        try {
            if (StringUtils.isBlank(impVer)) {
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

    public static int getPingInterval() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("ping_interval"), "7000"));
    }

    public static int getPingCounterThreshold() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("ping_counter_threshold"), "3"));
    }
    
    public static int getFilePeerDelegationInterval() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("file_peer_delegation_interval"), "1000"));
    }
    
    public static int getMaxConcurrentConnections() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("max_concurrent_connections"), "30"));
    }
    
    public static int getMaxRedirects() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("max_redirects"), "5"));
    }
    
    public static int getWaitInterval() {
        return Integer.parseInt(StringUtils.defaultIfEmpty(getConfigValue("wait_interval"), "3000"));
    }
            
    public static String getConfigValue(String configName) {
        String value;
        // ResourceBundle throws for absent keys; mapping that to an empty string lets each getter
        // apply its default through defaultIfEmpty.
        try {
            value = properties.getString(configName);
        } catch (MissingResourceException e) {
            value = "";
        }
        return value;
    }

}
