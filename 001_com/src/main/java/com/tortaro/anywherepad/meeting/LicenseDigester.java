/*
 * Configures a non-validating Digester that creates a LicenseSettings from the license element and
 * copies five of its attributes onto it, e.g. reviewroom onto reviewRoomEnabled.
 */
package com.tortaro.anywherepad.meeting;

import org.apache.commons.digester3.Digester;

public class LicenseDigester extends Digester {
	
	public LicenseDigester() {
		
		setValidating(false);

		addObjectCreate("license", LicenseSettings.class);
		
		addSetProperties("license", 
				new String[] {
					"reviewroom", 
					"mybriefcase",
					"resolution",
					"noOfCompanies",
					"infoClass"
				},
				new String[] {
					"reviewRoomEnabled",
					"myBriefCaseEnabled",
					"resolutionEnabled",
					"noOfCompanies",
					"infoClass"
				});

	}

}
