/*
 * Parses an EIM XML document into one OrganisationDetails, created at the root eim element.
 */
package com.tortaro.anywherepad.premeeting;

import org.apache.commons.digester3.Digester;

/**
 * Parser for the organisation details in the EIM XML.
 */
public class OrganisationDigester extends Digester {

	public OrganisationDigester() {
		setValidating(false);
		addObjectCreate("eim", OrganisationDetails.class);
		// params/ORG creates no object, so its upper-case attributes are set on the
		// OrganisationDetails from eim, each renamed to a bean property, such as SERVER_URL to
		// url.
		addSetProperties("eim/params/ORG", "SERVER_URL", "url");
		addSetProperties("eim/params/ORG", "NAME", "name");
		addSetProperties("eim/params/ORG", "SHORT_NAME", "shortName");
		addSetProperties("eim/params/ORG", "DESCRIP", "description");
		addSetProperties("eim/params/ORG", "SUPP_CONTACT_NO", "suppContactNo");
		addSetProperties("eim/params/ORG", "SUPP_EMAIL", "suppEmail");
		addSetProperties("eim/params/ORG", "SERVER_ID", "serverId");
		addSetProperties("eim/params/ORG", "ALLOW_FREE_ACCOUNT", "allowFreeAccount");
		addSetProperties("eim/params/ORG", "ADFS_ENABLED", "isADFSEnabled");
		addSetProperties("eim/params/ORG", "LOGO", "logo");
	}
}
