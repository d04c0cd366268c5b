/*
 * Forwards each failed memo-range download to MemoManager.showDownloadError, which raises the UI
 * error event.
 */
package com.tortaro.anywherepad.memo.download;

import com.tortaro.anywherepad.network.Callback;

class MemoFetchErrorListener implements Callback<MemoDownloadParams> {
	
	final MemoManager manager;
	
	MemoFetchErrorListener(MemoManager manager) {
		this.manager = manager;
	}

	@Override
	public void notify(MemoDownloadParams params) {
		manager.showDownloadError(params);
	}

}
