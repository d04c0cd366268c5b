package com.tortaro.util;

import java.util.Calendar;
import java.util.UUID;

import javax.swing.UIManager;

import org.apache.commons.lang3.StringUtils;

public final class MiscUtils {

	/**
	 * The number of milliseconds between Jan 1, 1970 00:00 UTC (the standard Java epoch)
	 * and Jan 1, 2001 00:00 UTC+8.
	 */
	public static final long EPOCH_2001_MILLIS = 978278400000L;

	public static void sleepHalfSecond() {
		sleepMillis(500);
	}

	/**
	 * Sleeps for the specified number of milliseconds, ignoring interruption.
	 *
	 * @param millis
	 *            the length of time to sleep in milliseconds
	 */
	public static void sleepMillis(long millis) {
		try {
			// An interruption ends the sleep early, and the method returns normally.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Ignore.
		}
	}

	public static void addMinutes(String minutes, Calendar cal) {
		cal.add(Calendar.MINUTE, parseCount(minutes));
	}

	public static int parseCount(String count) {
		// Blank input gives 0. Commas are removed first, so "1,250" gives 1250. Any other
		// non-digit throws NumberFormatException.
		return StringUtils.isBlank(count) ? 0 : Integer.parseInt(StringUtils.remove(count, ","));
	}

	public static String randomUuid() {
		// Produces the standard hyphenated form with upper-case hex digits.
		return UUID.randomUUID().toString().toUpperCase();
	}


	public static void useSystemLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// Checked look-and-feel exceptions are rethrown unchecked.
			throw new RuntimeException(e);
		}

	}


	/**
	 * Returns the number of seconds passed since {@link #EPOCH_2001_MILLIS}.
	 *
	 * @return the number of seconds since January 1, 2001 00:00 UTC+8
	 */
	public static double secondsSinceEpoch2001() {
		// The result keeps fractional seconds. For example, 1500 ms after the epoch gives 1.5.
		return (double) (System.currentTimeMillis() - EPOCH_2001_MILLIS) / 1000;
	}

	private MiscUtils() {
		// Static class.
	}
}
