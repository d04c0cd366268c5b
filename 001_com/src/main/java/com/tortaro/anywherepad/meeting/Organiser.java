/*
 * Person bean for a meeting organiser whose text fields start as "" rather than null. It is
 * Serializable, meets UserProfile through getUserId and getName, and sorts by item number read as
 * an integer. The primary and temporary flags are strings read as true only for an exact "Y".
 */
package com.tortaro.anywherepad.meeting;

import java.io.Serializable;

import com.tortaro.anywherepad.marker.Marker;

import org.apache.commons.lang3.StringUtils;

public class Organiser implements UserProfile, Marker, Serializable, Comparable {

	private static final long serialVersionUID = 8835921878742755265L;

	private String userId = "";
	private String name = "";
	private String post = "";
	private String loginId = "";
	private String email = "";
	private String title = "";
	private String itemNo = "";
	private String primary = "";
	private String temporary = "";

	public Organiser() {
		
	}
	
	@Override
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getItemNo() {
		return itemNo;
	}

	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}
	
	public String getPrimary() {
		return primary;
	}

	public void setPrimary(String primary) {
		this.primary = primary;
	}

	public boolean isPrimaryOrganiser() {
		return StringUtils.equals("Y", getPrimary());
	}

	public void setTemporary(String temporary) {
		this.temporary = temporary;
	}

	public String getTemporary() {
		return temporary;
	}
	
	public boolean isTemporary() {
		return StringUtils.equals("Y", getTemporary());
	}

	/**
	 * A null argument sorts this one after it. Non-empty item numbers compare numerically, so "9"
	 * comes before "10"; if either is empty, string comparison puts "" first and two empties tie.
	 * A non-numeric value makes Integer.valueOf throw NumberFormatException.
	 */
	public int compareItemNo(Organiser anotherOrg) {
		if (anotherOrg == null)
			return 1;

		String thisItemNo = getItemNo();
		String anotherItemNo = anotherOrg.getItemNo();

		if (StringUtils.isEmpty(thisItemNo) || StringUtils.isEmpty(anotherItemNo))
			return thisItemNo.compareTo(anotherItemNo);
		
		Integer thisItemNoInt = Integer.valueOf(thisItemNo);
		Integer anotherItemNoInt = Integer.valueOf(anotherItemNo);
		return thisItemNoInt.compareTo(anotherItemNoInt);
	}

	@Override
	public int compareTo(Object obj) {
		// The argument is cast to Organiser, so any other type throws ClassCastException.
		Organiser anotherOrg = (Organiser) obj;
		return compareItemNo(anotherOrg);
	}
}
