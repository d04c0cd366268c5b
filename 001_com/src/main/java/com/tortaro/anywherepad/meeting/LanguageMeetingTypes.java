/*
 * Pairs a language code with a growable list of meeting-type key/value responses that callers fill
 * through add. The initialSize constructor only presizes the list, which starts empty either way.
 */
package com.tortaro.anywherepad.meeting;

import java.util.ArrayList;
import java.util.List;

import com.tortaro.anywherepad.marker.Marker;

// Meeting Types of a particular Language.
public class LanguageMeetingTypes implements Marker {

	private String lang;
	private List<KeyValueResponse> meetingTypes;

	public LanguageMeetingTypes() {
		this.meetingTypes = new ArrayList<KeyValueResponse>();
	}

	public LanguageMeetingTypes(int initialSize) {
		this.meetingTypes = new ArrayList<KeyValueResponse>(initialSize);
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
	
	public void add(KeyValueResponse meetingType) {
		this.meetingTypes.add(meetingType);
	}
	
	/**
	 * Returns the internal list itself, so changes made to it change this object.
	 */
	public List<KeyValueResponse> getMeetingTypeList() {
		return meetingTypes;
	}
	
}
