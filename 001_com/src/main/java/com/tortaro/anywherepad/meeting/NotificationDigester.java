/*
 * Builds a Notification from eim/params/notification, copying attributes onto same-named
 * properties and the element's body text into message.
 */
package com.tortaro.anywherepad.meeting;

import org.apache.commons.digester3.Digester;

public class NotificationDigester extends Digester {

	public NotificationDigester() {

		setValidating(false);

		addObjectCreate("eim/params/notification", Notification.class);
		addSetProperties("eim/params/notification");
		addBeanPropertySetter("eim/params/notification", "message");
	}

}
