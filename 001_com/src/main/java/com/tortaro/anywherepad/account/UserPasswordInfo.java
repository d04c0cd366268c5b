/*
 * Maps the USER element of a password change reply through Simple XML. It holds the last change
 * date and an optional login token.
 */
package com.tortaro.anywherepad.account;

import com.tortaro.anywherepad.account2.LoginToken;
import com.tortaro.anywherepad.marker.Marker;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict=false lets unknown elements and attributes pass. Fields whose items are absent stay null
 * because they are optional.
 */
@Root(name="USER",strict=false)
public class UserPasswordInfo implements Marker{

	@Attribute(name = "LAST_PWD_CHANGE_DATE", required = false)
	private String lastPwdChangeDate;
	
	@Element(name="TOKEN", required=false)
	private LoginToken token;

	/**
	 * @return the lastPwdChangeDate
	 */
	public String getLastPwdChangeDate() {
		return lastPwdChangeDate;
	}

	/**
	 * @return the token
	 */
	public LoginToken getToken() {
		return token;
	}
	
	
	
	
}
