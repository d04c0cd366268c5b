/*
 * Forwards each avatar change reported by the store to AvatarColors, which schedules the UI-thread
 * notification.
 */
package com.tortaro.anywherepad.avatar;

final class AvatarCacheListener implements AvatarListener {

	public void onAvatarChanged(AvatarChange event) {
		AvatarColors.onAvatarChanged(event);
	}
	
	@Override
	public void notify(AvatarChange change) {
		onAvatarChanged(change);
	}
	
}
