package com.tortaro.osk;

import com.tortaro.anywherepad.config.Platform;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Launches the on-screen keyboard.
 */
public class OskLauncher {

	private static final Logger log = LoggerFactory.getLogger(OskLauncher.class);

	/**
	 * The path to the on-screen keyboard application.
	 */
	private static final String TABTIP_PATH = System.getenv("CommonProgramW6432")
			+ "\\microsoft shared\\ink\\tabtip.exe";

	/**
	 * The disable property. Set it to any value and the on-screen keyboard will
	 * not be opened anymore.
	 */
	private static final String DISABLE_PROPERTY = OskLauncher.class.getName() + ".disable";

	/**
	 * Opens the on-screen keyboard.
	 */
	public void open() {
		// On Windows 10 the process is never started; only a warning is logged.
		if (Platform.isWindows10()) {
			log.warn("Wanted to display osk, but os should be the one handling it.");
		} else {
			// Elsewhere it needs a touch screen, no more keyboards than the OSK mode allows, and
			// no system property named after this class plus ".disable". Any value, even empty,
			// disables launching.
			if (!OskSupport.shouldShowOsk() || System.getProperty(DISABLE_PROPERTY) != null) {
				return;
			}

			if (log.isTraceEnabled()) {
				log.trace("Opening on-screen keyboard at " + TABTIP_PATH);
			}
			launch(Runtime.getRuntime());
		}
	}

	/**
	 * Log a standard stream (for debugging).
	 * 
	 * @param stream
	 *            The input stream to log.
	 * @param name
	 *            The name of the stream to log.
	 */
	private void logStream(InputStream stream, String name) {
		String streamStr = null;
		try (StringWriter writer = new StringWriter()) {
			IOUtils.copy(stream, writer);
			streamStr = writer.toString();
		} catch (IOException e) {
			if (log.isWarnEnabled()) {
				log.warn("Could not display on-screen keyboard opener standard " + name, e);
			}
		}
		// Empty stream contents are not logged.
		if (streamStr != null && !streamStr.isEmpty())
			log.debug("On-screen keyboard opener standard " + name + ": " + streamStr);
	}

	/**
	 * Opens a command line and runs the on-screen keyboard using the given runtime.
	 * 
	 * @param runtime
	 *            The runtime to launch the on-screen keyboard.
	 */
	private void launch(Runtime runtime) {
		try {
			// Launched through cmd /c with the path as a single argument.
			Process process = runtime.exec(new String[] { "cmd", "/c", TABTIP_PATH });
			if (process == null) {
				return;
			}
			log.trace("Opened on-screen keyboard.");

			// Streams are read only with debug logging on. IOUtils.copy reads to the end, so this
			// blocks until the process closes its output, and then its error stream.
			if (log.isDebugEnabled()) {
				logStream(process.getInputStream(), "output");
				logStream(process.getErrorStream(), "error");
			}
			process.getOutputStream().close();
			process.getInputStream().close();
			process.getErrorStream().close();
		} catch (IOException e) {
			log.error("Could not open on-screen keyboard.", e);
		}
	}

}
