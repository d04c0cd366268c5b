package com.tortaro.config;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.i18n.MessageBundle;
import com.tortaro.i18n.MessageBundles;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>Provides the configuration for the application. This includes
 * meta information such as the app name and the service name.</p>
 */
public final class AppConfig {
	
	/**
	 * Loaded once when the class initialises, always with the English locale. Every getter reads
	 * through lookup(), so a missing key gives "" instead of an exception.
	 */
	private static final MessageBundle config = MessageBundles.load("app_config", Locale.ENGLISH);
	
	/**
	 * <p>The application's name. This can be changed from the properties
	 * specified in the app_config file.</p>
	 * 
	 * @return the application name.
	 */
	public static String getAppName() {
		// defaultIfEmpty only replaces a missing or empty value; a value of only spaces is
		// returned as it is.
		return StringUtils.defaultIfEmpty(lookup("app_name"), "Convene");
	}
	
	/**
	 * <p>The domain name of the application.</p>
	 * 
	 * @return the application domain.
	 */
	public static String getAppDomain() {
		return StringUtils.defaultIfEmpty(lookup("app_domain"), "local.");
	}
	
	/**
	 * <p>The port the application is bound to. </p>
	 * 
	 * @return the application port.
	 */
	public static int getAppPort() {
		// Only a missing or empty value falls back to the default. A blank or non-numeric value
		// makes Integer.parseInt throw NumberFormatException, and the same holds for every int
		// getter below.
		return Integer.parseInt(StringUtils.defaultIfEmpty(lookup("app_port"), "55267"));
	}
	
	/**
	 * <p>The byte rate for downloading files.</p>
	 * 
	 * @return the download byte rate.
	 */
	public static int getDownloadByteRate() {
		return Integer.parseInt(StringUtils.defaultIfEmpty(lookup("download_byte_rate"), "4096"));
	}
	
	/**
	 * <p>The byte rate for copying files.</p>
	 * 
	 * @return the copy byte rate.
	 */
	public static int getCopyByteRate() {
		return Integer.parseInt(StringUtils.defaultIfEmpty(lookup("copy_byte_rate"), "409600"));
	}
	
	/**
	 * <p>The byte rate clean threshold.</p>
	 * 
	 * @return the threshold value.
	 */
	public static int getByteRateCleanThreshold() {
		return Integer.parseInt(StringUtils.defaultIfEmpty(lookup("byte_rate_clean_threshold"), "50000"));
	}
	
	/**
	 * <p>The interval for processing messages.</p>
	 * 
	 * @return the process message interval.
	 */
	public static int getProcessMessageInterval() {
		return Integer.parseInt(StringUtils.defaultIfEmpty(lookup("process_message_interval"), "50"));
	}
	
	/**
	 * <p>The interval for sending messages.</p>
	 * 
	 * @return the send message interval.
	 */
	public static int getSendMessageInterval() {
		return Integer.parseInt(StringUtils.defaultIfEmpty(lookup("send_message_interval"), "50"));
	}
	
	/**
	 * <p>This gives the name of the device being used by the user.</p>
	 * 
	 * @return the device name. Can either be specified via the <code>app_device_name</code>
	 * property, using the local machine's name, or the <code>COMPUTERNAME</code> environment variable.
	 */
	public static String getDeviceName() {
		// This getter uses isBlank, so a value of only spaces also falls through to the host
		// lookup.
		String deviceName = lookup("app_device_name");
		
		// Try to resolve the device name
		if (StringUtils.isBlank(deviceName)) {
			try {
				deviceName = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				// The result can still be null when the host lookup fails and COMPUTERNAME is not
				// set.
				deviceName = System.getenv("COMPUTERNAME");
			}
		}
		
		return deviceName;
	}
	
	/**
	 * <p>Returns the absolute path of the working directory of the application,
	 * creating it if needed. The method takes into account if the application
	 * is executing in portable mode or not.</p>
	 * 
	 * @return the configured working directory, or if none is configured,
	 * a <code>.data</code> directory in the current directory when running in
	 * portable mode, else a directory named after the application in the
	 * application data or user home folder.
	 */
	public static String getWorkDir() {
		// Example: with no work_dir and no .portable marker, the result is the APPDATA (or
		// user.home) path, then a separator, then ".Convene" when app_name is unset.
		String dir = lookup("work_dir");
		
		if (StringUtils.isBlank(dir)) {
			String wdir = Paths.get("").toAbsolutePath().toString();
			String appName = AppConfig.getAppName();
			
			String dataFld = System.getenv("APPDATA");
			if (StringUtils.isBlank(dataFld)) {
				dataFld = System.getProperty("user.home");
			}
			
			// Portable mode is detected only by a ".portable" entry in the current directory. It
			// then uses "<current dir>/.data".
			if (new File(wdir + File.separator + ".portable").exists()) {
				dir = wdir + File.separator + ".data";
				
			} else {
				dir = dataFld + File.separator + "." + appName;
			}
		}
		
		File file = new File(dir);
		// Runs on every call, so the directory is recreated if it was removed. If the path already
		// exists, even as a plain file, no check or error follows.
		if (!file.exists() && !file.mkdirs()) {
			throw new RuntimeException("Unable to create working directory " + dir);
		}
		
		return dir;
	}
	
	/**
	 * <p>Gets the service name.</p>
	 * 
	 * @return the service name.
	 */
	public static String getServiceName() {
		return StringUtils.defaultIfEmpty(lookup("service_name"), "_com-tortaro-eim._tcp");
	}
	
	/**
	 * <p>Gets the port used for file transfers.</p>
	 * 
	 * @return the file transfer port.
	 */
	public static int getFilePort() {
		return Integer.parseInt(StringUtils.defaultIfEmpty(lookup("file_port"), "55300"));
	}
	
	/**
	 * <p>Gets the path of the SQLite database file.</p>
	 * 
	 * @return the path of the SQLite DB file.
	 */
	public static String getSqliteDbPath() {
		// Example: device id "abc" and SQLiteDBFile "app.db" give "abc/app.db" on Unix. A missing
		// key leaves only "abc/".
		return AppContext.getDeviceId() + File.separator + lookup("SQLiteDBFile");
	}
	
	/**
	 * <p>Gets the name of the SQLite database file used by the application.</p>
	 * 
	 * @return the name of the SQLite database file.
	 */
	public static String getSqliteDbFile() {
		return lookup("SQLiteDBFile");
	}
	
	/**
	 * <p>Returns the version of the application, read from the package or
	 * else from <code>META-INF/MANIFEST.MF</code>.</p>
	 * 
	 * @return a string representing the version of the application.
	 */
	public static String getImplementationVersion() {
		Package in = AppConfig.class.getPackage();
		// The manifest file is read only when the package gives no version.
		String version = in.getImplementationVersion();

		try {
			// Try to get from the Manifest instead
			if (StringUtils.isBlank(version)) {
				// Resolved against the current working directory, not the classpath. A missing
				// file throws FileNotFoundException, which is rethrown as a RuntimeException.
				InputStream is = new FileInputStream("META-INF/MANIFEST.MF");

				try {
					Manifest manifest = new Manifest(is);
					Attributes attr = manifest.getMainAttributes();
					version = attr.getValue(Attributes.Name.IMPLEMENTATION_VERSION);

				} finally {
					// Closed in finally, so the stream is released even when parsing fails.
					is.close();
				}
			}

		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// Can still be null when the manifest has no Implementation-Version entry.
		return version;
	}
	
	/**
	 * <p>Returns the interval between ping messages.</p>
	 * 
	 * @return the ping interval.
	 */
	public static int getPingInterval() {
		return Integer.parseInt(StringUtils.defaultIfEmpty(lookup("ping_interval"), "7000"));
	}
	
	/**
	 * <p>Returns the ping counter threshold.</p>
	 * 
	 * @return the ping counter threshold.
	 */
	public static int getPingCounterThreshold() {
		return Integer.parseInt(StringUtils.defaultIfEmpty(lookup("ping_counter_threshold"), "3"));
	}
	
	/**
	 * <p>Returns the file peer delegation interval.</p>
	 * 
	 * @return the file peer delegation interval.
	 */
	public static int getFilePeerDelegationInterval() {
		return Integer.parseInt(StringUtils.defaultIfEmpty(lookup("file_peer_delegation_interval"), "1000"));
	}
	
	/**
	 * <p>The maximum number of concurrent connections.</p>
	 * 
	 * @return the maximum connections.
	 */
	public static int getMaxConcurrentConnections() {
		return Integer.parseInt(StringUtils.defaultIfEmpty(lookup("max_concurrent_connections"), "30"));
	}
	
	/**
	 * <p>The maximum number of redirects.</p>
	 * 
	 * @return the maximum redirects.
	 */
	public static int getMaxRedirects() {
		return Integer.parseInt(StringUtils.defaultIfEmpty(lookup("max_redirects"), "5"));
	}
	
	/**
	 * <p>Returns the wait interval.</p>
	 * 
	 * @return the waiting interval.
	 */
	public static int getWaitInterval() {
		return Integer.parseInt(StringUtils.defaultIfEmpty(lookup("wait_interval"), "3000"));
	}
	
	/**
	 * <p>Looks up a key in the app_config bundle.</p>
	 * 
	 * @return the value, or an empty string if the key is missing.
	 */
	public static String lookup(String key) {
		// Every getter depends on this returning "" for a missing key, so the defaults apply.
		try {
			return config.getMessage(key);
		} catch (MissingResourceException ex) {
			return "";
		}
	}
	
	/**
	 * A static holder that is never instantiated.
	 */
	private AppConfig() {
		// Intentionally blank
	}
}
