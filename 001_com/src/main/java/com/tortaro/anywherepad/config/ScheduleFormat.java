/*
 * Holds message keys for joining schedule dates and word lists. Each constant looks up its
 * template in the message bundle and fills exactly two values into the VALUE1 and VALUE2
 * placeholders through MessageKey2's default format.
 */
package com.tortaro.anywherepad.config;

import com.tortaro.anywherepad.ui.utils.Messages;

public enum ScheduleFormat implements MessageKey2 {
	// @formatter:off
	MTG_SCHEDULE_DATE_LIST_CONJUNCTION_FORMAT("MTG_SCHEDULE_DATE_LIST_CONJUNCTION_FORMAT"), MTG_SCHEDULE_DATE_LIST_FORMAT("MTG_SCHEDULE_DATE_LIST_FORMAT"), MTG_SCHEDULE_DATE_RANGE_FORMAT(
			"MTG_SCHEDULE_DATE_RANGE_FORMAT"),MTG_SCHEDULE_DATE_RANGE_SHORT_FORMAT("MTG_SCHEDULE_DATE_RANGE_SHORT_FORMAT"), WORD_CONJUNCTION_FORMAT("word_conjunction_format"), WORD_LISTING_FORMAT("word_listing_format")

	// @formatter:on
	;

	/**
	 * All constants share this one array; callers of getPlaceholders must not modify it.
	 */
	private static final MessagePlaceholder[] defaultValues = { MessagePlaceholder.VALUE1, MessagePlaceholder.VALUE2 };

	private final String key;

	private ScheduleFormat(String key) {
		this.key = key;
	}

	public String format(Object value1, Object value2) {
		return MessageKey2.super.format(value1, value2);
	}

	@Override
	public MessagePlaceholder[] getPlaceholders() {
		return defaultValues;
	}

	@Override
	public String getTemplate() {
		return Messages.getLabel(key);
	}

	@Override
	public String getKey() {
		return key;
	}
}
