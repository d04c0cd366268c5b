package com.tortaro.anywherepad.version;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;

/**
 * Simple version to support comparisons among different versions for major, minor, and micro levels only. For example,
 * we convert a version string as "6.2.1" to a new object where major is 6, minor is 2 and micro is 1.
 */
public class Version implements Comparable<Object> {

	private final int major;
	private final int minor;
	private final int micro;

	/**
	 * Micro defaults to 0, so Version(4, 6) is equal to 4.6.0.
	 */
	public Version(int aMajor, int aMinor) {
		this(aMajor, aMinor, 0);
	}

	/**
	 * Constructor for a version in the "major.minor.micro" format. None of the numbers may be negative.
	 */
	public Version(int aMajor, int aMinor, int aMicro) {
		// All three numbers must be zero or more; the check happens before any field is set, so a
		// rejected version is never built.
		if (aMajor < 0 || aMinor < 0 || aMicro < 0) {
			throw new IllegalArgumentException("Major, minor and micro number should not be less than 0.");
		}
		major = aMajor;
		minor = aMinor;
		micro = aMicro;
	}

	/**
	 * @param aVersion
	 * @return true if these versions are equal
	 */
	public boolean isEqualTo(Version aVersion) {
		return compareVersions(aVersion) == 0;
	}

	/**
	 * Is this version older than the given one? For example, 1.1.2 is older than 1.1.5
	 *
	 * @param aVersion
	 * @return true if this version is older than aVersion
	 */
	public boolean isOlderThan(Version aVersion) {
		return compareVersions(aVersion) < 0;
	}

	/**
	 * Is this version newer than the given one? For example, 1.1.5 is newer than 1.1.2
	 *
	 * @param aVersion
	 * @return true if this version is newer than aVersion
	 */
	public boolean isNewerThan(Version aVersion) {
		return compareVersions(aVersion) > 0;
	}

	/**
	 * Is this version at least as high as the given one? For example, version 6.1.1 is at least as high as version
	 * 6.0.5.
	 *
	 * @param aVersion
	 * @return true if this version is at least as high as the given one.
	 */
	public boolean isAtLeast(Version aVersion) {
		return compareVersions(aVersion) >= 0;
	}

	/**
	 * @param aVersionNumber
	 * @return true if these versions are equal
	 */
	public boolean isEqualTo(String aVersionNumber) {
		return isEqualTo(parse(aVersionNumber));
	}

	/**
	 * Is this version older than the given one? For example, 1.1.2 is older than 1.1.5
	 *
	 * @param aVersionNumber
	 * @return true if this version is older than aVersionNumber
	 */
	public boolean isOlderThan(String aVersionNumber) {
		return isOlderThan(parse(aVersionNumber));
	}

	/**
	 * Is this version newer than the given one? For example, 1.1.5 is newer than 1.1.2
	 *
	 * @param aVersionNumber
	 * @return true if this version is newer than aVersionNumber
	 */
	public boolean isNewerThan(String aVersionNumber) {
		return isNewerThan(parse(aVersionNumber));
	}

	/**
	 * Is this version at least as high as the given one? For example, version 6.1.1 is at least as high as version
	 * 6.0.5.
	 *
	 * @param aVersionNumber
	 * @return true if this version is at least as high as the given one.
	 */
	public boolean isAtLeast(String aVersionNumber) {
		// Like the other String overloads, this parses first and throws IllegalArgumentException
		// for an invalid string.
		return isAtLeast(parse(aVersionNumber));
	}

	/**
	 * Compare two versions by major, minor and micro number.
	 *
	 * @param aVersion
	 * @return 0 if the two are equal, a positive number if this version is newer and a negative number if this version
	 *         is older.
	 */
	public int compareVersions(Version aVersion) {
		// Major decides first, then minor, then micro. The comparison is numeric, so 6.10.0 is
		// newer than 6.9.5. A null argument throws NullPointerException.
		CompareToBuilder builder = new CompareToBuilder();
		builder.append(major, aVersion.major).append(minor, aVersion.minor).append(micro, aVersion.micro);
		return builder.toComparison();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact class, so an instance of a subclass is never equal to a plain
		// Version.
		if (getClass() != obj.getClass()) {
			return false;
		}
		return isEqualTo((Version) obj);
	}

	@Override
	public int hashCode() {
		return 31 * (31 * major + minor) + micro;
	}

	@Override
	public String toString() {
		// Always prints three parts, so a version parsed from "6.2" prints as "6.2.0".
		return major + "." + minor + "." + micro;
	}

	public String toMajorMinor() {
		return major + "." + minor;
	}

	/**
	 * Initialize a new version based on the passed version and appends the 'build number' (for example, 0-99999) to the
	 * version
	 *
	 * @param version
	 *            (i.e. 7.5.1)
	 * @param buildNumber
	 *            (i.e. 123 or 00123)
	 * @return A new version "7.5.[micro][buildNumber]" (i.e. 7.5.100123)
	 */
	public static Version withBuildNumber(String version, String buildNumber) {
		// Example: "7.5.1" with build "00123" gives micro 1 * 100000 + 123 = 100123, i.e.
		// 7.5.100123. Micro 0 is rejected because the build number alone would then become the
		// micro. The largest result is 999999, which fits in an int.
		Version aVersion = Version.parse(version);
		int micro = aVersion.micro;
		if (micro > 9 || micro < 1) {
			throw new IllegalArgumentException("Micro version " + micro + " should be a single digit from 1 to 9.");
		}

		if (StringUtils.isBlank(buildNumber)) {
			throw new IllegalArgumentException("Build Number cannot be blank.");
		}
		int numBuildNumber;
		try {
			// Leading zeros are accepted ("00123" becomes 123). A negative number parses and is
			// then rejected by the range check below.
			numBuildNumber = Integer.parseInt(buildNumber);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Build Number [" + buildNumber + "] is not a valid number format.");
		}
		if (numBuildNumber < 0 || numBuildNumber > 99999) {
			throw new IllegalArgumentException("Build Number [" + buildNumber + "] should be between 0 and 99999.");
		}
		// numBuildNumber is between 0 and 99999, micro version is between 1 and 9
		int versionWithBuildNumber = (micro * 100000) + numBuildNumber;
		return new Version(aVersion.major, aVersion.minor, versionWithBuildNumber);
	}

	public static Version parse(String aVersionNumber) {

		// Non-strict validation, so strings with more than three parts are accepted and the extra
		// parts are dropped.
		if (!VersionUtils.isValidVersion(aVersionNumber, false)) {
			throw new IllegalArgumentException(
					String.format("String %s is not a valid version number", aVersionNumber));
		}

		String[] split = aVersionNumber.split("\\.");
		int tempMajor = Integer.parseInt(split[0]);
		int tempMinor = Integer.parseInt(split[1]);
		if (split.length < 3) {
			return new Version(tempMajor, tempMinor);
		}
		// components beyond the micro version are ignored
		int tempMicro = Integer.parseInt(split[2]);
		return new Version(tempMajor, tempMinor, tempMicro);
	}

	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException for anything other than a Version.
		return compareVersions((Version) o);
	}

}
