/*
 * Maps an eim/params/notification element onto a Notification: its id, title, type and versionNo
 * attributes become properties, and the element's body text becomes message. That Notification is
 * the object parse returns.
 */
package com.tortaro.anywherepad.premeeting;

import org.apache.commons.digester3.Digester;

public class NotificationDigester extends Digester {

	public NotificationDigester() {
		
		super();
		setValidating(false);
		addObjectCreate("eim/params/notification", Notification.class);
		addSetProperties("eim/params/notification", "id", "id");
		addSetProperties("eim/params/notification", "title", "title");
		addSetProperties("eim/params/notification", "type", "type");
		addSetProperties("eim/params/notification", "versionNo", "versionNo");
		addBeanPropertySetter("eim/params/notification", "message");
	}
}
