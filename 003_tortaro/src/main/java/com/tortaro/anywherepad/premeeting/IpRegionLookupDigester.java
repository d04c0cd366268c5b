/*
 * Configures an Apache Commons Digester that turns a DMS root XML element into an
 * IpRegionLookupBean, copying the IP_ADDRESS, REGION and SERVER_URL child texts into its
 * properties.
 */
package com.tortaro.anywherepad.premeeting;

import org.apache.commons.digester3.Digester;

public class IpRegionLookupDigester extends Digester {

	public IpRegionLookupDigester() {
		super();

		setValidating(false);

		addObjectCreate("DMS", IpRegionLookupBean.class);

		addBeanPropertySetter("DMS/IP_ADDRESS", "ipAddress");
		addBeanPropertySetter("DMS/REGION", "region");
		addBeanPropertySetter("DMS/SERVER_URL", "serverUrl");
	}
}
