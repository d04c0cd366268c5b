/*
 * Mutable holder for a user's name and email. clone is not inherited behaviour here; it delegates
 * to copy, which builds a new instance through the copy constructor.
 */
package com.tortaro.a.p.model;

public class UserInfo {

	private String userName;
	private String userEmail;

	public UserInfo() {
	}

	/**
	 * Both fields are copied as references, which leaves the copy independent because Strings are
	 * immutable.
	 */
	public UserInfo(UserInfo userInfo) {
		this.userName = userInfo.userName;
		this.userEmail = userInfo.userEmail;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @see UserInfo#copy()
	 */
	@Override
	public Object clone() {
		return copy();
	}

	public UserInfo copy() {
		return new UserInfo(this);
	}

}
