package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.marker.Marker;

/**
 * Filled by NotificationDigester. Fields come from the notification element's attributes, and
 * message comes from its body text.
 */
public class Notification implements Marker {

	private String id;

	private String title;

	private String message;

	private String type;

	private String versionNo;

	/**
	 * freqDays and versionNo are kept as the raw strings and are not parsed here.
	 */
	private String freqDays;

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the versionNo
	 */
	public String getVersionNo() {
		return versionNo;
	}

	/**
	 * @param versionNo the versionNo to set
	 */
	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	/**
	 * @param freqDays the freqDays to set
	 */
	public void setFreqDays(String freqDays) {
		this.freqDays = freqDays;
	}

	/**
	 * @return the freqDays
	 */
	public String getFreqDays() {
		return freqDays;
	}

}
