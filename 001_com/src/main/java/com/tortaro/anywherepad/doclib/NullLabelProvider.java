/*
 * Search category whose display name is always null.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.meetingcalendar.SearchCategory;

public class NullLabelProvider implements SearchCategory {

	@Override
	public String getDisplayName() {
		return null;
	}
}
