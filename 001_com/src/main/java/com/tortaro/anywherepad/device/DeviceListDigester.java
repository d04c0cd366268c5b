package com.tortaro.anywherepad.device;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester3.Digester;
import org.xml.sax.SAXException;

/**
 * Helper class that parses the content of a device list XML document.
 *
 */
public class DeviceListDigester extends Digester {
	public DeviceListDigester() {
		super();
		setValidating(false);
		// Refuse document type declarations so that external entities are never resolved.
		try {
			setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException | SAXException e) {
			// The parser does not support the feature; its defaults stay in use.
		}
		addObjectCreate("device_list", DeviceList.class);
		// Renames the browser and mobile attributes to the two registration flag properties.
		addSetProperties("device_list", new String[] {
			"browser", "mobile"
		},
			new String[] {
				"registeredBrowserFlag", "registeredMobileFlag"
			});
		addObjectCreate("device_list/device", Device2.class);
		// Renames the id and model attributes to deviceId and deviceModel.
		addSetProperties("device_list/device", new String[] {
			"id", "model"
		},
			new String[] {
				"deviceId", "deviceModel"
			});
		// Each device is added to the list once its element ends.
		addSetNext("device_list/device", "addDevice");
	}
}
