package com.tortaro.anywherepad.constants;

/**
 * A meeting's agenda cover sheet setting, as the DMS stores it in AGENDA_COVER_SHEET: a cover page
 * before every agenda item, or only before the items that have no files.
 */
public enum AgendaCoverSheet {
	INSERT_COVER_ALL, INSERT_COVER_WO;

	/** The setting stored under this name, or null when there is none (no cover pages). */
	public static AgendaCoverSheet get(String value) {
		if (value == null) {
			return null;
		}
		for (AgendaCoverSheet c : values()) {
			if (c.name().equalsIgnoreCase(value.trim())) {
				return c;
			}
		}
		return null;
	}
}
