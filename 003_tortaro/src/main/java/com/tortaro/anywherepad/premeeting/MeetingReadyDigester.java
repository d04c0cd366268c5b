/*
 * Digester rules for an eim reply: the root creates a MeetingReadyResult, and the status, message
 * text, message code attribute and params/READY text each fill the matching property.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.utils.SWTUtils;

import org.apache.commons.digester3.Digester;

public class MeetingReadyDigester extends Digester { 
	
	public MeetingReadyDigester() {
		setValidating(false);
		// keep external entities out of the parsed XML
		try {
			setFeature("http://xml.org/sax/features/external-general-entities", false);
			setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			SWTUtils.logError(e);
		}
		
		this.addObjectCreate("eim", MeetingReadyResult.class);		
		this.addBeanPropertySetter("eim/status", "status");
		this.addSetProperties("eim/message", "code", "code");
		this.addBeanPropertySetter("eim/message", "message");
		this.addBeanPropertySetter("eim/params/READY", "ready");
		
	}

}
