/*
 * Maps a USERPROFILE element of the offline account sync reply through Simple XML.
 */
package com.tortaro.anywherepad.account;

import com.tortaro.anywherepad.marker.Marker;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "USERPROFILE", strict = false)
public class UserProfile implements Marker {

	/**
	 * required=true makes Persister fail when either attribute is missing. That failure surfaces
	 * as a null result from the sync task.
	 */
	@Attribute(name="userId", required=true)
	private String userId;
	
	@Attribute(name="disabled", required=true)
	private String disabled;

	public String getUserId() {
		return userId;
	}

	public String getDisabled() {
		return disabled;
	}
	
}
