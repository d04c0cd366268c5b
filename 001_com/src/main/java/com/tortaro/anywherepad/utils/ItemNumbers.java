package com.tortaro.anywherepad.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * Text of an agenda item's number for the item-number column of the meeting detail screen.
 */
public class ItemNumbers {

	/** Prevents instantiation. */
	private ItemNumbers() {
	}

	/**
	 * The displayed item number as the meeting gives it (for example "2.1"), shown unchanged; no
	 * number gives an empty text, for which the column stays blank.
	 *
	 * @param displayedItemNo the agenda item's displayed number, may be null.
	 * @return the text to show, never null.
	 */
	public static String format(String displayedItemNo) {
		return StringUtils.defaultString(displayedItemNo);
	}
}
