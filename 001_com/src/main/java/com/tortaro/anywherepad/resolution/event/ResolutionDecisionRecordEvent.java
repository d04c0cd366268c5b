/*
 * Event payload with a resolution's decision fields, all strings. Unlike the decision event, it
 * takes decisionDate as a string and carries no resLastModDt.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionDecisionRecordEvent extends EventData {
	private static final long serialVersionUID = -3984134917504374405L;
	
	public ResolutionDecisionRecordEvent(String resolutionId, String decision, String decisionDate, String decisionNo, String decisionRemarks) {
		set("resolutionId", resolutionId);
		set("decision", decision);
		set("decisionDate", decisionDate);
		set("decisionNo", decisionNo);
		set("decisionRemarks", decisionRemarks);
	}
}
