/*
 * Builds an EimResponse2 from an eim XML reply: the status and message text, message attributes by
 * matching property name, and READY as ready.
 */
package com.tortaro.anywherepad.meeting;

import org.apache.commons.digester3.Digester;

public class EimDigester extends Digester {

	public EimDigester() {
		setValidating(false);

		addObjectCreate("eim", EimResponse2.class);
		addBeanPropertySetter("eim/status");
		addSetProperties("eim/message");
		addBeanPropertySetter("eim/message");
		addBeanPropertySetter("eim/params/READY", "ready");
	}
}
