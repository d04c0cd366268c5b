package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.utils.ProxyUtils;

/**
 * Runnable that refreshes proxy settings without blocking the calling thread.
 */
final class NewServerUrlMaintClosure14 implements Runnable {
	@Override
	public void run() {
		// refresh the proxy settings on a separate thread
		new Thread() {
			@Override
			public void run() {
				ProxyUtils.refreshProxySettings();
			}
		}.start();
	}
}
