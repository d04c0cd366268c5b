/*
 * Maps numeric or string cover-insertion codes to the four modes. Any code outside 0 to 3, and a
 * null or empty string, fall back to a default. The default is INSERT_COVER_WO when the
 * INSERT_AGENDA_COVER_PAGE system parameter is "Y", and DONT_INSERT otherwise.
 */
package com.tortaro.anywherepad.config;

import com.tortaro.anywherepad.sysparam.SysPar;

import org.apache.commons.lang3.StringUtils;

public enum CoverInsertMode {

	DONT_INSERT(0),
	INSERT_COVER_WO(1),
	INSERT_COVER_ALL(2),
	CUSTOMISED(3);

	private int code;

	private CoverInsertMode(int code) {
		this.setCode(code);
	}

	public static CoverInsertMode fromCode(int code) {

		CoverInsertMode mode = null;

		switch (code) {
		case 0:
			mode = DONT_INSERT;
			break;
		case 1:
			mode = INSERT_COVER_WO;
			break;
		case 2:
			mode = INSERT_COVER_ALL;
			break;
		case 3:
			mode = CUSTOMISED;
			break;
		default:
			return defaultMode();
		}
		return mode;

	}

	public static CoverInsertMode fromString(String code) {
		if (StringUtils.isEmpty(code)) {
			return defaultMode();
		};
		// A non-empty string that is not an integer makes Integer.parseInt throw
		// NumberFormatException instead of falling back to the default.
		return fromCode(Integer.parseInt(code));
	}

	private static CoverInsertMode defaultMode() {
		return "Y".equals(SysPar.INSERT_AGENDA_COVER_PAGE.getValue()) ? INSERT_COVER_WO : DONT_INSERT;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
