/*
 * Records one sync: who synced, from the u attribute, and when, from the sd attribute, both
 * optional. getKey builds a label from the user name looked up for that id and the parsed sync
 * date.
 */
package com.tortaro.anywherepad.sync;

import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;

import java.time.LocalDateTime;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "entry", strict = false)
public class SyncEntry {

	@Attribute(name = "u", required = false)
	private String user;

	@Attribute(name = "sd", required = false)
	private String syncDate;
	
	/**
	 * Carries no XML annotation; getUserHash fills it on demand.
	 */
	private String userHash;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getSyncDate() {
		// A missing value and the literal 0 both mean no date and come back as an empty string,
		// which getDateTime then passes to the date parser.
		return (!StringUtils.equals(syncDate, "0") && syncDate != null) ? syncDate : "";
	}

	public void setSyncDate(String syncDate) {
		this.syncDate = syncDate;
	}
	
	public LocalDateTime getDateTime() {
		return DateTimeUtil.parseDateTime(getSyncDate());
	}
	
	public String getUserHash() {
		// The looked-up name is cached, but a blank result is looked up again on the next call.
		if (StringUtils.isBlank(userHash)) {
			userHash = AssigneeService.getUserNameById(this.user);
		}
		return userHash;
	}
	
	public String getKey() {
		return getUserHash() + AppConstants.COMMA_TOKEN + AppConstants.WHITESPACE_TOKEN + PredefinedDateFormat.GENERAL_DATE_TIME.format(getDateTime());
	}
	
}
