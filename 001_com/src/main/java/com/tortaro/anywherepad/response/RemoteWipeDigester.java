/*
 * Builds a RemoteWipeResponse from an eim reply, creating one RemoteWipeRequest per
 * remotewiperequest element and collecting each into the response.
 */
package com.tortaro.anywherepad.response;

import org.apache.commons.digester3.Digester;

public class RemoteWipeDigester extends Digester {
	public RemoteWipeDigester() {
		super();
		setValidating(false);
		addObjectCreate("eim", RemoteWipeResponse.class);
		addBeanPropertySetter("eim/status");
		addBeanPropertySetter("eim/message");
		addSetProperties("eim/message");
		addSetProperties("eim/params/remotewiperequests");
		// When the element ends, set-next hands the filled request to the response's
		// addRemoteWipeRequest before the object-create rule pops it off the stack.
		addObjectCreate("eim/params/remotewiperequests/remotewiperequest", RemoteWipeRequest.class);
		addSetProperties("eim/params/remotewiperequests/remotewiperequest");
		addSetNext("eim/params/remotewiperequests/remotewiperequest", "addRemoteWipeRequest");
	}
}
