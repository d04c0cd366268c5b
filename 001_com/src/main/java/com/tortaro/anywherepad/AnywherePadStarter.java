/*
 * Chooses between two launch paths: a first argument of "service" runs the background services and
 * exits, while any other arguments start the desktop app through AnywherePadMain and turn startup
 * failures into error dialogs. Both paths call initSystem first, which derives an encryption key
 * and init vector from a SHA-256 hash of the application jar and hands the same pair to
 * BundleLoader, QueryRegistry, DBAdapter and LocaleManager. A SYSTEM_INIT system property marks
 * initialization as done, so later calls in the same JVM skip the key setup.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Platform;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.DBAdapter;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.query.QueryRegistry;
import com.tortaro.i18n.BundleLoader;
import com.tortaro.i18n.LocaleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.swing.JOptionPane;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.LogFactory;

/**
 * Pre-load instance of main, with the purpose of initializing the exception
 * handler to show message dialog instead of just crashing.
 */
public class AnywherePadStarter {

	public static void main(String[] args) {
		// Only an exact, case-sensitive "service" as the first argument selects the service path.
		// It exits with status 0 once runServices returns, and no catch surrounds it here.
		if (args.length >= 1 && "service".equals(args[0])) {
			startService(args);
			System.exit(0);
		} else {
			// Disable SWT auto-scaling
			System.setProperty("swt.autoScale", "false");
			
			try {
				initSystem();
				AnywherePadMain.main(args);
			} catch (Error e) {
				// Errors caused by a FileNotFoundException get an access-rights message formatted
				// with the device id. Other Errors and all Exceptions, including the
				// RuntimeExceptions thrown by computeSystemKey, get the stack-trace dialog, and
				// every failure exits with status 1.
				if (e.getCause() instanceof FileNotFoundException) {
					JOptionPane.showMessageDialog(null, MessageKey.ERROR_NO_DIRECTORY_ACCESS_RIGHTS.format(AppContext.getDeviceId()), UiText.APP_NAME.getText(), JOptionPane.ERROR_MESSAGE);
					System.exit(1);
				} else {
					showErrorDialog(e, "ERROR");
					System.exit(1);
				}
			} catch (Exception e) {
				showErrorDialog(e, "EXCEPTION");
				System.exit(1);
			}
		}
	}
	
	private static void startService(String[] args) {
		// Without an existing database file the service path does nothing, and main still exits
		// with status 0.
		if (!DBAdapter.getDbFile().exists()) {
			return;
		}
		initSystem();
		AppContext.setApuid(ServerDataUtils.getApuid());
		DmsConnector.setCookieProvider(new CookieStringSupplier());
		// Because this runs after initSystem, QueryRegistry already holds the derived key and init
		// vector when its queries load.
		QueryRegistry.getInstance().loadQueries();
		
		ServiceLauncher launcher = new ServiceLauncher(true);
		launcher.runServices(args);
	}

	private static void showErrorDialog(Throwable e, String header) {
		StringBuilder sb = new StringBuilder();
		// The header line shows the cause, which prints as "null" when there is none, while the
		// listed frames are those of e itself.
		sb.append("Error Initializing App.\n" + e.getCause() + "\n");
		for (StackTraceElement element : e.getStackTrace()) {
			sb.append(element.getFileName() + " " + element.getClassName() + " " + element.getMethodName() + " " + element.getLineNumber() + "\n");
		}
		String message = sb.toString();
		LogFactory.getLog(AnywherePadStarter.class).error("Message: " + e.getMessage() + "\n" + message);
		JOptionPane.showMessageDialog(null, message, header, JOptionPane.ERROR_MESSAGE);
	}

	private static synchronized void initSystem() {
		// The SWT library folder step sits before the SYSTEM_INIT check, so it runs on every call
		// on non-Mac platforms, and only when swt.library.path is set.
		if (! Platform.isMac()) {
			String swtLibraryPath = System.getProperty("swt.library.path");
			if (swtLibraryPath != null) {
				File libFolder = new File(swtLibraryPath);
				if (! libFolder.exists()) {
					libFolder.mkdirs();
				}
			}
		}
		
		String systemProperty = "SYSTEM_INIT";
		
		String isSystemInit = System.getProperty(systemProperty);
		// Any non-empty value counts as already initialized. Together with synchronized, this
		// makes the key setup run at most once per JVM through this method.
		if (StringUtils.isNotEmpty(isSystemInit)) {
			return;
		}
		
		// This is null when no jar file is found, and ArrayUtils.isEmpty treats null and
		// zero-length arrays alike.
		byte[] systemKey = computeSystemKey();
		
		if (ArrayUtils.isEmpty(systemKey)) {
			// invalid system key
		} else {
			// The 32-byte SHA-256 digest becomes a 64-character lowercase hex key. Its first 16
			// bytes become a 32-character hex init vector, so the key and vector share their first
			// half.
			String encryptionKey = new String(Hex.encodeHex(systemKey));
			byte[] initVectorBytes = new byte[16];
			for (int i = 0; i < initVectorBytes.length; i++) {
				initVectorBytes[i] = systemKey[i];
			}
			
			String initVector = new String(Hex.encodeHex(initVectorBytes));
			
			BundleLoader.setEncryptionKey(encryptionKey);
			BundleLoader.setInitVector(initVector);
			
			QueryRegistry.setEncryptionKey(encryptionKey);
			QueryRegistry.setInitVector(initVector);
			
			DBAdapter.setEncryptionKey(encryptionKey);
			DBAdapter.setInitVector(initVector);
			
			LocaleManager.setEncryptionKey(encryptionKey);
			LocaleManager.setInitVector(initVector);
		}
		
		// This is stored as the string "true"; the check above only tests that it is non-empty.
		System.setProperty(systemProperty, Boolean.toString(true));
	}
	
	// Derives the system key from the SHA-256 of every 14th byte of the application jar
	private static byte[] computeSystemKey() {
		File jarFile = locateJarFile(AnywherePadMain.class);
		if (jarFile == null) {
			return null;
		}
		
		try (
			InputStream is = new FileInputStream(jarFile);
		) {
			// The whole jar is read into memory before sampling.
			byte[] rawBytes = IOUtils.toByteArray(is);
			// Integer division drops the tail. A 1,400-byte jar gives 100 bytes taken from offsets
			// 0, 14, ..., 1386, and a jar under 14 bytes hashes an empty array.
			int selectedLength = rawBytes.length / 14;
			
			byte[] selectedBytes = new byte[selectedLength];
			
			for (int i = 0; i < selectedBytes.length; i++) {
				selectedBytes[i] = rawBytes[i * 14];
			}
			
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			
			byte[] hashedBytes = digest.digest(selectedBytes);
			
			return hashedBytes;
			
		} catch (IOException e) {
			// Read failures and a missing SHA-256 provider are rethrown unchecked with an empty
			// message, which on the desktop path reaches main's Exception handler.
			throw new RuntimeException("", e);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("", e);
        }
	}
	
	private static File locateJarFile(Class<?> aclass) {
		// The code source location is the jar or directory the class was loaded from.
		URL location = aclass.getProtectionDomain().getCodeSource().getLocation();
		try {
			String locationStr = location.toString();
			// For a location not ending in ".jar", the class is looked up again through the system
			// class loader, and that copy's location is used instead.
			if (!locationStr.endsWith(".jar")) {	// not running from a jar
				try {
					aclass = ClassLoader.getSystemClassLoader().loadClass(aclass.getName());
					location = aclass.getProtectionDomain().getCodeSource().getLocation();
				} catch (ClassNotFoundException e) {
					throw new RuntimeException("Error jar file location.", e);
				}
			}
			File file = Paths.get(location.toURI()).toFile();
			// A location that is not a regular file, such as a classes directory, yields null,
			// which makes computeSystemKey return null.
			if (!file.isFile()) {
				return null;
			}
			return file;
		} catch (URISyntaxException e) {
			throw new RuntimeException("Error jar file location.", e);
		}
	}
}
