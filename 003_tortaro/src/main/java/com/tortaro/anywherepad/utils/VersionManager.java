/*
 * Gates features on the application version. isValid compares the app's version number with a
 * required minimum and shows an upgrade dialog when the app is older; accepting it opens the
 * install URL with the platform's default program.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.AnywherePadUpgradeDialog;
import com.tortaro.anywherepad.client.AnywherePadEngine;

import org.eclipse.swt.program.Program;

public class VersionManager {

	/**
	 * Check whether the current version is valid and handles version mismatch
	 * @param aMeetingMinVer
	 */
	public static boolean isValid(String aMeetingMinVer) {

		if (AnywherePadEngine.getAppVersionNo() < parseVersion(aMeetingMinVer)) {
			handleVersionError(aMeetingMinVer);
			return false;
		}

		return true;
	}
	
	public static void handleVersionError(String aMinVer) {
		AnywherePadUpgradeDialog upgrade = new AnywherePadUpgradeDialog(SWTUtils.getShell(), "version.error.title", "version.join_error", aMinVer);
		// Only result 0 from the upgrade dialog starts the upgrade; any other result just closes
		// the dialog, and isValid still returns false.
		if (upgrade.open() == 0) {
			handleUpgrade();
		}
	}
	
	/**
	 * Keeps only the first two dot-separated parts before parsing, so "3.12.5" becomes 3.12. A
	 * null or unparseable string yields 0, which every app version passes in isValid.
	 */
	public static double parseVersion(String aVersion) {
		
		try {
			String[] iVer = aVersion.split("\\.");
			if (iVer.length >= 2) {
				aVersion = iVer[0] + "." + iVer[1];
			}
			return Double.parseDouble(aVersion);
		}catch(Exception e) {
			return 0;
		}
	}

	public static void handleUpgrade() {
		Program.launch(AnywherePadEngine.getInstallUrl());
	}

}
