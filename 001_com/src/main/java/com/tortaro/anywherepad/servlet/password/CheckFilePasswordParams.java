/*
 * Request parameters for a file password check: the document id and the password, stored under the
 * DOC_ID and PWD keys.
 */
package com.tortaro.anywherepad.servlet.password;

import com.tortaro.anywherepad.network.RequestParams;

public class CheckFilePasswordParams extends RequestParams {

	private static final String KEY_DOC_ID = "DOC_ID";
	private static final String KEY_PWD = "PWD";

	public CheckFilePasswordParams(String docId, String pwd) {
		setValue(KEY_DOC_ID, docId);
		setValue(KEY_PWD, pwd);
	}
}
