/*
 * Request parameters that carry a single value under the key ID.
 */
package com.tortaro.a.I.reviewroom;

import com.tortaro.anywherepad.network.RequestParams;

public class IdRequest extends RequestParams {

	private static final String ID_KEY = "ID";

	public IdRequest(String id) {
		setValue(ID_KEY, id);
	}
}
