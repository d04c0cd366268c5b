package com.tortaro.anywherepad.version;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.Platform;
import com.surelogic.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.program.Program;

/**
 * This class includes common utility methods for verifying versions
 */
public class VersionUtils {

	private static final Pattern NUMBER_PATTERN = Pattern.compile("([0-9]+)");
	/**
	 * Private default constructor
	 */
	private VersionUtils() {
		// Do nothing
	}

	/**
	 * Compares with the application version.
	 *
	 * @param mustBeAtLeast
	 * @return true if the given version is blank or the application version is at least as high
	 */
	public static boolean isBlankOrAtLeast(String mustBeAtLeast) {
		// A blank requirement short-circuits to true. Otherwise a malformed string throws
		// IllegalArgumentException from Version.parse instead of returning false.
		return StringUtils.isBlank(mustBeAtLeast) ? true : AppContext.getAppVersion().isAtLeast(mustBeAtLeast);
	}

	public static void openInstaller() {
		launchInstaller(null);
	}

	public static void launchInstaller(@Nullable String downloadUrl) {
		String downloadLink;
		// A null or blank URL falls back to the default installer link for the current platform.
		if (StringUtils.isBlank(downloadUrl)) {
			downloadLink = Platform.isMac() ? "https://downloads.example/s/install-mac"
					: "https://downloads.example/s/install-windows";
		} else {
			downloadLink = downloadUrl;
		}
		Program.launch(downloadLink);
	}

	/**
	 * Parse version string with any prefix to {@link Version}. <br>
	 * For example: EAP-6.2.0-RC5 -> 6.2.0 <br>
	 * nightly-6.2.4-65 -> 6.2.4
	 *
	 * @param versionStr
	 * @return
	 */
	public static Version parseVersionPrefix(String versionStr) {
		// Takes the first run of digits from each dot-separated piece and stops after three.
		// "EAP-6", "2", "0-RC5" give 6.2.0. Pieces with no digits are skipped. Fewer than two
		// numbers makes Version.parse throw.
		StringBuilder builder = new StringBuilder();
		String[] split = versionStr.split("\\.");
		int count = 0;
		Matcher matcher = NUMBER_PATTERN.matcher("");
		for (int i = 0; i < split.length; i++) {
			matcher.reset(split[i]);
			if (matcher.find()) {
				String group = matcher.group();
				if (count > 0)  {
					builder.append(".");
				}
				builder.append(group);
				count++;
				if (count == 3) {
					// cap the version at max of 3 numbers: Major, Minor and Fix version
					break;
				}
			}
		}
		return Version.parse(builder.toString());
	}

	/**
	 * Each dot-separated part must be digits only, so "6.2.0-RC5" fails. At least two parts are
	 * required, and strict mode also rejects more than three. "6." splits to a single part and
	 * fails.
	 */
	static boolean isValidVersion(String aVersionNumber, boolean strict) {
		if (StringUtils.isBlank(aVersionNumber)) {
			return false;
		}
		String[] split = aVersionNumber.split("\\.");
		if (split.length < 2 || (strict && split.length > 3)) {
			return false;
		}
		Matcher matcher = NUMBER_PATTERN.matcher("");
		for (int i = 0; i < split.length; i++) {
			if (!matcher.reset(split[i]).matches()) {
				return false;
			}
		}
		return true;
	}
}
