/*
 * Runs on the UI thread: it evicts one user's cached avatar image, notifies every AvatarColors
 * listener of the change, and only then disposes the evicted image.
 */
package com.tortaro.anywherepad.avatar;

import com.tortaro.anywherepad.ServerUserKey;

import org.eclipse.swt.graphics.Image;

final class AvatarNotifyTask implements Runnable {
	
	final ServerUserKey key;
	final AvatarChange change;

	AvatarNotifyTask(ServerUserKey key, AvatarChange change) {
		this.key = key;
		this.change = change;
	}

	@Override
	public void run() {
		// The image is evicted before listeners run, so a listener that calls getAvatar loads the
		// avatar again instead of getting the old image.
		Image cached = AvatarColors.imageCache.remove(key);
		for (AvatarListener listener: AvatarColors.listeners) {
			try {
				listener.notify(change);
			} catch (Exception e) {
				AvatarColors.logger.error("Failed to notify UI of avatar change", e);
			}
		}
		if (cached != null && !cached.isDisposed()) {
			cached.dispose();
		}
	}
}
