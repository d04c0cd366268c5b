package com.tortaro.anywherepad.dms;

import org.apache.commons.digester3.Digester;

/**
 * Digester used to parse the eim response for meet now
 *
 */
public class DMSMeetNowDigester extends Digester {

	public DMSMeetNowDigester() {

		setValidating ( false );
		// Only the envelope fields and the remoteMeetingId attribute are read; no child objects
		// are created.
		addObjectCreate("eim", MeetNowDetails.class);
		addBeanPropertySetter("eim/status", "status");
		addSetProperties("eim/message", "code", "code");
		addBeanPropertySetter("eim/message", "message");
		addSetProperties("eim/params/meetnow", "remoteMeetingId", "remoteMeetingId");
	}
}
