/*
 * Holds license feature flags as strings plus a company count, and exposes each flag as a boolean.
 * LicenseDigester fills reviewRoomEnabled, myBriefCaseEnabled, resolutionEnabled, noOfCompanies
 * and infoClass from the license element; inMeetingResolution, actionItem, survey and
 * multiLingualMeeting stay null unless their setters are called, so their is-methods then return
 * false.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.utils.YesNoUtils;

public class LicenseSettings implements Marker {
	
	/**
	 * Compared case-sensitively with equals, so "y", "N", "" and null all read as disabled, and
	 * calling equals on the constant never dereferences a null flag.
	 */
	private final String YES = "Y";

	/**
	 * Review Room flag
	 */
	private String reviewRoomEnabled;

	/**
	 * MyBriefCase flag
	 */
	private String myBriefCaseEnabled;

	/**
	 * Resolution flag.
	 */
	private String resolutionEnabled;

	/**
	 * Default no of companies supports
	 */
	private int noOfCompanies;

	/**
	 * In Meeting Resolution flag
	 */
	private String inMeetingResolution;

	/**
	 * Action Item flag.
	 */
	private String actionItem;

	/**
	 * Survey flag.
	 */
	private String survey;

	/** 
	 * Multilingual Meeting flag.
	 */
	private String multiLingualMeeting;

	/**
	 * Info class flag.
	 */
	private String infoClass;

	public String getReviewRoomEnabled() {
		return reviewRoomEnabled;
	}

	public void setReviewRoomEnabled(String reviewRoomEnabled) {
		this.reviewRoomEnabled = reviewRoomEnabled;
	}


	public String getMyBriefCaseEnabled() {
		return myBriefCaseEnabled;
	}

	public void setMyBriefCaseEnabled(String myBriefCaseEnabled) {
		this.myBriefCaseEnabled = myBriefCaseEnabled;
	}

	public String getResolutionEnabled() {
		return resolutionEnabled;
	}

	public void setResolutionEnabled(String resolutionEnabled) {
		this.resolutionEnabled = resolutionEnabled;
	}

	/**
	 * Default no of companies supports
	 */
	public int getNoOfCompanies() {
		return noOfCompanies;
	}

	/**
	 * Being an int, the count is 0 until this setter runs; the digester's noOfCompanies attribute
	 * reaches it through the property of the same name.
	 */
	public void setNoOfCompanies(int numberOfCompanies) {
		this.noOfCompanies = numberOfCompanies;
	}


	/**
	 * Action Item flag.
	 */
	public String getActionItem() {
		return actionItem;
	}

	public void setActionItem(String actionItem) {
		this.actionItem = actionItem;
	}


	/**
	 * Survey flag.
	 */
	public String getSurvey() {
		return survey;
	}

	public void setSurvey(String survey) {
		this.survey = survey;
	}

	/**
	 * Multilingual Meeting flag.
	 */
	public String getMultiLingualMeeting() {
		return multiLingualMeeting;
	}

	public void setMultiLingualMeeting(String multiLingualMeeting) {
		this.multiLingualMeeting = multiLingualMeeting;
	}

	/**
	 * Each is-method from here reads its flag through YES, except isInfoClassEnabled.
	 */
	public boolean isReviewRoomEnabled() {
		return YES.equals(reviewRoomEnabled);
	}

	public boolean isResolutionEnabled() {
		return YES.equals(resolutionEnabled);
	}

	public boolean isMyBriefCaseEnabled() {
		return YES.equals(myBriefCaseEnabled);
	}

	/**
	 * In Meeting Resolution flag
	 */
	public String getInMeetingResolution() {
		return inMeetingResolution;
	}

	public void setInMeetingResolution(String inMeetingResolution) {
		this.inMeetingResolution = inMeetingResolution;
	}

	public boolean isInMeetingResolution() {
		return YES.equals(inMeetingResolution);
	}

	public boolean isActionItemEnabled() {
		return YES.equals(actionItem);
	}

	public boolean isSurveyEnabled() {
		return YES.equals(survey);
	}

	public boolean isMultiLingualMeetingEnabled() {
		return YES.equals(multiLingualMeeting);
	}

	/**
	 * Delegates to YesNoUtils.isYes, so the strings that count as yes are decided there; infoClass
	 * has no getter and is read only here.
	 */
	public boolean isInfoClassEnabled() {
		return YesNoUtils.isYes(infoClass);
	}

	public void setInfoClass(String infoClass) {
		this.infoClass = infoClass;
	}
}
