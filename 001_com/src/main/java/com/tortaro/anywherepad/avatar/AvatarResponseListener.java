/*
 * Success listener for avatar requests: it saves the received image under the current session and
 * login user, and the store then fires its own change listeners.
 */
package com.tortaro.anywherepad.avatar;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.network.ResponseListener;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

final class AvatarResponseListener implements ResponseListener {

	public void onResponse(ResponseEnvelope<AvatarData> e) {
		String sessionName = AppContext.getCurrentSessionName();
		String loginUserId = AppContext.getLoginUser().getUserId();
		AvatarData data = e.getParams().getValue();
		// The user id string is parsed with Integer.valueOf, so a non-numeric id throws
		// NumberFormatException here and nothing is saved.
		AvatarColors.store.saveAvatar(Integer.valueOf(data.getUserId()), sessionName, loginUserId, data.getImageData(), data.getPhotoSize());
	}

	@Override
	public void notify(Object object) {
		onResponse((ResponseEnvelope<AvatarData>) object);
	}
}
