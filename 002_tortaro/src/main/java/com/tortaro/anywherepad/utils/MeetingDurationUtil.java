/*
 * Turns a count of minutes given as a string into English text such as "2 hours and 5 minutes".
 */
package com.tortaro.anywherepad.utils;

import org.apache.commons.lang.StringUtils;

public final class MeetingDurationUtil {

	public static final String TAG = MeetingDurationUtil.class.getSimpleName();

	private MeetingDurationUtil() {

	}

	/**
	 * An empty or null input gives "", and a non-integer input is printed and returned unchanged.
	 * Examples: "1" gives "1 minute", "45" gives "45 minutes " with a trailing space, "60" gives
	 * "1 hour", "120" gives "2 hours", "61" gives "1 hour and 1 minute".
	 */
	public final static String format(final String duration) {
		String res = "";

		if (StringUtils.isEmpty(duration)) {
			return res;
		} else {

			try {
				int iDuration = Integer.parseInt(duration);

				// Integer division and remainder split the count, so 125 gives 2 hours and 5
				// minutes, which the last branch formats.
				int iHours = iDuration / 60;
				int iMinutes = iDuration % 60;

				String hours = String.valueOf(iHours);
				String minutes = String.valueOf(iMinutes);

				if (iDuration == 1) {
					res = "1 minute";
				} else if (iDuration < 60) {
					res = minutes + " minutes" + " ";
				} else if (iDuration == 60) {
					res = "1 hour";
				} else if (iMinutes == 0) {
					res = hours + " hours";
				} else if (iMinutes == 1 && iHours == 1) {
					// 1 hour and 1 minute
					res = hours + " hour" + " and" + " " + minutes + " minute";
				} else if (iMinutes > 1 && iHours == 1) {
					// 1 hour and more than 1 minute
					res = hours + " hour" + " and" + " " + minutes + " minutes";
				} else if (iMinutes == 1 && iHours > 1) {
					// 1+ hour and 1 minute
					res = hours + " hours" + " and" + " " + minutes + " minute";
				} else {
					// 1+ hour and more than 1 minute
					res = hours + " hours" + " and" + " " + minutes + " minutes";
				}

			} catch (Exception e) {
				e.printStackTrace();
				return duration;
			}
		}
		return res;
	}
}
