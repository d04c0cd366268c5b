package com.tortaro.anywherepad.version;

import com.tortaro.anywherepad.context.AppContext;

/**
 * A feature that depends on the portal version. Each constant holds the minimum portal version (major, minor) from
 * which the feature is available.
 */
public enum FeatureFlag {
	MULTIPLE_ASSIGNEE(4, 6),
	NOTIFY_ORGANISER(5, 2),
	PORTAL_WITH_CLOSED_MEETING_HANDLING(4, 8),
	NOTIFY_ACTION_ITEM_ASSIGNEE(5, 2),
	ACTION_ITEM_REMINDER_DAYS(5, 2),
	POST_IT_COMPL_DT_EDIT(4, 8),
	BATCH_ANNOT_UPLOAD(5, 6);

	private Version minVersion;

	/**
	 * The second number is the minor version and micro is 0, so (5, 2) means 5.2.0 and any 5.2.x
	 * portal qualifies.
	 */
	private FeatureFlag(int minMajor, int minorFix) {
		minVersion = new Version(minMajor, minorFix);
	}

	public boolean isAvailable() {
		Version portalVersion = AppContext.getPortalMajorBuildVersion();
		// While the portal version is unknown, every feature counts as unavailable.
		return portalVersion == null ? false : portalVersion.isAtLeast(minVersion);
	}

	public boolean isUnavailable() {
		return !isAvailable();
	}
}
