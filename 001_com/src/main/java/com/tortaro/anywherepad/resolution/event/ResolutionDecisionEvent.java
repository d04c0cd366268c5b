/*
 * Event payload recording a decision on a resolution: its text, number and remarks, plus
 * decisionDate and resLastModDt, both passed as long values.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionDecisionEvent extends EventData {
	private static final long serialVersionUID = 5295900485561419593L;
	
	/**
	 * The two long arguments are autoboxed when stored, so readers get Long objects back.
	 */
	public ResolutionDecisionEvent(String resolutionId, String decision, long decisionDate, String decisionNo, String decisionRemarks, long resLastModDt) {
		set("resolutionId", resolutionId);
		set("decision", decision);
		set("decisionDate", decisionDate);
		set("decisionNo", decisionNo);
		set("decisionRemarks", decisionRemarks);
		set("resLastModDt", resLastModDt);
	}

}
