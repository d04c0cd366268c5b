package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.utils.ProxyUtils;

final class ServerUrlMaintClosure10 implements Runnable {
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
