/*
 * Bean holding the status element text that StatusDigester parses.
 */
package com.tortaro.anywherepad.response.core.common;

import com.tortaro.anywherepad.marker.Marker;

public class StatusResponse implements Marker  {
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
