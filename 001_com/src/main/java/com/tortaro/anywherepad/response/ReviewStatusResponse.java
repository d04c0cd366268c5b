/*
 * Plain bean that AttendeeDigester fills from an eim reply: status and message from element text,
 * other fields from matching attributes.
 */
package com.tortaro.anywherepad.response;

import com.tortaro.anywherepad.marker.Marker;

public class ReviewStatusResponse implements Marker {
	private String status;
	private String code;
	private String message;

	/**
	 * Set from a same-named attendee attribute; stays null when the reply has none.
	 */
	private String reviewStatusDt;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getReviewStatusDt() {
		return reviewStatusDt;
	}

	public void setReviewStatusDt(String reviewStatusDt) {
		this.reviewStatusDt = reviewStatusDt;
	}
}
