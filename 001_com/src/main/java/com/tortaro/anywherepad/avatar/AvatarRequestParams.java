package com.tortaro.anywherepad.avatar;

import com.tortaro.anywherepad.network.RequestParams;

import org.apache.commons.lang3.StringUtils;

/**
 * Request parameters for an avatar fetch: the user id and the size code, stored in the params map
 * under USER_PARAM and SIZE_PARAM.
 */
public class AvatarRequestParams extends RequestParams {

	private static final String USER_PARAM = "u";
	private static final String SIZE_PARAM = "s";
	
	AvatarRequestParams(String userId, PhotoSize photoSize) {
		// A null or empty user id and a null size are rejected with IllegalArgumentException
		// before anything is stored.
		if (StringUtils.isEmpty(userId)) {
			throw new IllegalArgumentException("userId must not be null.");
		} else if (photoSize == null) {
			throw new IllegalArgumentException("photoSize must not be null.");
		}
		
		setValue(USER_PARAM, userId);
		setValue(SIZE_PARAM, photoSize.getCode());
	}
	
	String getUserId() {
		return (String) getValues().get(USER_PARAM);
	}
	
	PhotoSize getPhotoSize() {
		// The size is stored as its code and mapped back with fromCode; for example, Small stores
		// its code and reads back as Small.
		return PhotoSize.fromCode((String) getValues().get(SIZE_PARAM));
	}
}
