/*
 * Holds the numeric status codes the DMS server returns and two checks on them: isLoginError
 * matches only 504, and isError matches the seven codes put into errorStatusCodes. The codes 200,
 * 1007 and 10000 are not in that list, so isError returns false for them.
 */
package com.tortaro.owlpad.dms.client.utils;

import java.util.ArrayList;
import java.util.List;

public final class DmsConst {

	public static int RESPONSE_CODE_OK = 200;
	public static int RESPONSE_CODE_PDF_CONVERSION_ERROR = 550;
	public static int RESPONSE_CODE_PDF_PENDING_CONVERSION = 551;
	public static int RESPONSE_CODE_FILE_TYPE_NOT_SUPPORTED = 552;
	public static int RESPONSE_CODE_INVALID_PASSWORD = 553;
	public static int RESPONSE_CODE_GENERAL_ERROR = 500;
	public static int RESPONSE_CODE_LOGIN_ERROR = 504;
	public static int RESPONSE_CODE_LICENSE_ERROR = 564;

	public static int UPLOAD_BY_OTHER_IN_PROGRESS = 1007;

	public static int INVALID_USER_PASS_COMBINATION = 10000;

	/**
	 * Static initialisers run in textual order, so the block below sees the code fields already
	 * set; the values are boxed into the list when added, and later assignments to the public
	 * fields do not change what isError matches.
	 */
	private static final List<Integer> errorStatusCodes = new ArrayList<Integer>();
	static {
		errorStatusCodes.add(RESPONSE_CODE_PDF_CONVERSION_ERROR);
		errorStatusCodes.add(RESPONSE_CODE_PDF_PENDING_CONVERSION);
		errorStatusCodes.add(RESPONSE_CODE_FILE_TYPE_NOT_SUPPORTED);
		errorStatusCodes.add(RESPONSE_CODE_INVALID_PASSWORD);
		errorStatusCodes.add(RESPONSE_CODE_GENERAL_ERROR);
		errorStatusCodes.add(RESPONSE_CODE_LOGIN_ERROR);
		errorStatusCodes.add(RESPONSE_CODE_LICENSE_ERROR);
	}

	public static boolean isLoginError(int responseCode) {
		if (responseCode == RESPONSE_CODE_LOGIN_ERROR) {
			return true;
		}
		return false;
	}

	public static boolean isError(int responseCode) {
		// contains compares boxed Integers with equals, so isError(551) is true and isError(200)
		// is false.
		return errorStatusCodes.contains(responseCode);
	}

	private DmsConst() {
	}
}
