package com.tortaro.common.security;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * A time as the text that goes into a content hash: "yyyy-MM-dd HH:mm:ss.SSS", "" for no time.
 */
public final class FormattedTimestamp {

	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

	private final LocalDateTime time;

	public FormattedTimestamp(LocalDateTime time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return time == null ? "" : FORMAT.format(time);
	}
}
