/*
 * Interned group label: of returns one shared instance per label string, so labels that don't
 * override equals or hashCode still work as stable hash map keys.
 */
package com.tortaro.survey.filter;

import com.tortaro.meetingcalendar.SearchMarker;

import java.util.HashMap;
import java.util.Map;

public class SurveyGroupLabel implements SearchMarker {
	
	private static Map<String, SurveyGroupLabel> interned = new HashMap<>();
	
	private String label;
	
	private SurveyGroupLabel(final String label) {
		this.label = label;
	}
	
	public static SurveyGroupLabel of(final String pLabel) {
		if (!interned.containsKey(pLabel)) {
			interned.put(pLabel, new SurveyGroupLabel(pLabel));
		}
		return interned.get(pLabel);
	}
}
