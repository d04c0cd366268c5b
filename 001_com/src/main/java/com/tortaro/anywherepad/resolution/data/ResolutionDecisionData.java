/*
 * Bundles a Meeting with a decision, its date and remarks as keyed entries; the date stays a
 * String, so nothing here parses or checks it.
 */
package com.tortaro.anywherepad.resolution.data;

import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionDecisionData extends EventData {

    private static final long serialVersionUID = -853318625858268977L;

    public ResolutionDecisionData(Meeting resolution, String decision, String decisionDate, String decisionRemarks) {
        set("resolution", resolution);
        set("decision", decision);
        set("decisionDate", decisionDate);
        set("decisionRemarks", decisionRemarks);
    }
}
