/*
 * Forwards each completed memo range to MemoManager.fetchAndDisplay, which reads it from the store
 * and shows it if that conversation is open.
 */
package com.tortaro.anywherepad.memo.download;

import com.tortaro.anywherepad.network.Callback;

class MemoFetchListener implements Callback<MemoDownloadParams> {
	
	final MemoManager manager;
	
	MemoFetchListener(MemoManager manager) {
		this.manager = manager;
	}

	@Override
	public void notify(MemoDownloadParams params) {
		manager.fetchAndDisplay(params);
	}

}
