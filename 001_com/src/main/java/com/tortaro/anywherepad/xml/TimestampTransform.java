/*
 * Writes a Timestamp for Simple XML as epoch milliseconds, a colon and the nanosecond field, and
 * reads that form back, so precision below a millisecond survives the round trip.
 */
package com.tortaro.anywherepad.xml;

import java.sql.Timestamp;

import org.simpleframework.xml.transform.Transform;

public class TimestampTransform implements Transform<Timestamp> {

	private static final char SEPARATOR = ':';

	public Timestamp parseTimestamp(String value) {
		Timestamp timestamp = null;
		if (value != null) {
			int index = value.indexOf(SEPARATOR);
			// A value with no colon makes indexOf return -1, and substring then throws.
			timestamp = new Timestamp(Long.parseLong(value.substring(0, index)));
			// setNanos replaces the fraction set by the millisecond constructor; for example,
			// "5250:250000123" yields getTime 5250 and nanos 250000123.
			timestamp.setNanos(Integer.parseInt(value.substring(index + 1, value.length())));
		}
		return timestamp;
	}

	public String formatTimestamp(Timestamp timestamp) {
		String result = null;
		if (timestamp != null) {
			result = new StringBuilder().append(timestamp.getTime()).append(SEPARATOR).append(timestamp.getNanos())
					.toString();
		}
		return result;
	}

	@Override
	public String write(Timestamp value) {
		return formatTimestamp(value);
	}

	@Override
	public Timestamp read(String value) {
		return parseTimestamp(value);
	}

}
