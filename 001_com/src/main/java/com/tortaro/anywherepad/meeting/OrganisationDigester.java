/*
 * Configures a Digester that creates an OrganisationConfig at the eim root and copies the ORG
 * element's attributes onto it. When offline mode is not supported, it also gathers each SSOS/SSO
 * element into an SsoConfig inside an ArrayList and hands that list to setSsoList.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.auth.SsoConfig;

import java.util.ArrayList;

import org.apache.commons.digester3.Digester;

public class OrganisationDigester extends Digester {
	static final String or = "eim/params/ORG";
	private static final String oc = "eim/params/SSOS/SSO";
	private static final String ss = "eim/params/SSOS";

	public OrganisationDigester() {

		setValidating(false);
		addObjectCreate("eim", OrganisationConfig.class);
		// The two arrays pair by position, e.g. lt_ab to lightAppBarColor and ADFS_ENABLED to
		// isADFSEnabled, so they must keep the same length and order.
		addSetProperties(or,
				new String[] {"SERVER_URL","NAME","SHORT_NAME","DESCRIP","SUPP_CONTACT_NO","SUPP_EMAIL","SERVER_ID","ALLOW_FREE_ACCOUNT","ADFS_ENABLED","LOGO", "DEVICE_REG_EXPIRATION","LOGO_URL","LOGO2","SSL_CHK","DEVREG_USE_MAC","DEVREG_USE_HDD","ENABLE_AUDIT_LOG", "lt_ab", "lt_abt", "lt_hg", "lt_hgt", "dk_ab", "dk_abt", "dk_hg", "dk_hgt","SINGLE_ORG_ONLY","ORG_READ_ONLY","STRICT_METHOD"}, 
				new String[] {"url",    "name", "shortName", "description", "suppContactNo", "suppEmail", "serverId", "allowFreeAccount","isADFSEnabled","logo","deviceRegistrationExpiration","logoUrl","logo2","sslCheck","devRegUseMac","devRegUseHdd","enableAuditLog", "lightAppBarColor", "lightAppBarTextColor", "lightHighlightColor", "lightHighlightTextColor", "darkAppBarColor", "darkAppBarTextColor", "darkHighlightColor", "darkHighlightTextColor","singleOrgOnly","orgReadOnly","strictMethod"});
		// Otherwise SSO elements are ignored and ssoList stays null.
		if (!LoginManager.isOfflineSupported()) {
			addObjectCreate(ss, ArrayList.class);
			addObjectCreate(oc, SsoConfig.class);
			addSetProperties(oc,
					new String[] {"ENABLE","SSO_ID","NAME","URL","TYPE","BTN_NM"}, 
					new String[] {"enable","ssoId","name","url","type","buttonName"});
			// Each SsoConfig is added to the ArrayList beneath it on the stack, and the finished
			// list then goes to the OrganisationConfig.
			addSetNext(oc, "add");
			addSetNext(ss, "setSsoList");
		}
	}

}
