/*
 * Configures a Commons Digester that turns a USER XML element into a LoginUser: each listed
 * attribute is copied to the named bean property, and the text of the PUBLIC_KEY and PRIVATE_KEY
 * child elements fills the two key fields.
 */
package com.tortaro.anywherepad.dms.login;

import org.apache.commons.digester3.Digester;

public final class LoginUserDigester extends Digester {
	
	public LoginUserDigester() {
		// Input is parsed without DTD validation.
		setValidating(false);
		addObjectCreate("USER", LoginUser.class);
		addSetProperties("USER", "USER_ID", "userId");
		addSetProperties("USER", "LOGIN_ID", "loginId");
		addSetProperties("USER", "PWD", "password");
		addSetProperties("USER", "NAME", "name");
		addSetProperties("USER", "IS_ADMIN", "admin");
		addSetProperties("USER", "SERVER_ID", "serverId");
		addSetProperties("USER", "EMAIL_EXTERNAL", "externalEmail");
		addSetProperties("USER", "EXPIRED_PASSWORD_IND", "expiredPassword");
		addSetProperties("USER", "PASSWORD_RESET_IND", "passwordReset");
		addSetProperties("USER", "AUTH_TYPE", "authType");
		addBeanPropertySetter("USER/PUBLIC_KEY", "publicKey");
		addBeanPropertySetter("USER/PRIVATE_KEY", "privateKey");
	}
	
}
