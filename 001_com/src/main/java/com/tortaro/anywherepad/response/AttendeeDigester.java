/*
 * Configures a non-validating Digester that turns an eim XML reply into a ReviewStatusResponse,
 * using body text for status and message and attributes from message and params/attendee.
 */
package com.tortaro.anywherepad.response;

import com.tortaro.anywherepad.digest.ErrorRuleSet;
import org.apache.commons.digester3.Digester;

public class AttendeeDigester extends Digester {
	public AttendeeDigester() {
		super();
		setValidating(false);
		addObjectCreate("eim", ReviewStatusResponse.class);
		addBeanPropertySetter("eim/status");
		addSetProperties("eim/message");
		addBeanPropertySetter("eim/message");
		addSetProperties("eim/params/attendee");
		// The shared error rules are registered after these patterns on the same digester.
		addRuleSet(new ErrorRuleSet());
	}
}
