package com.tortaro.anywherepad.ui.postit2;

/**
 * 更新用のランナブル。
 */
class UpdateRunnable implements Runnable {
	// 所有ダイアログ
	final PostItDialog owner;

	/**
	 * コンストラクタ。
	 *
	 * @param owner 所有ダイアログ
	 */
	UpdateRunnable(PostItDialog owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 * <p><b>Implementation: </b>共有フラグをクリアする。</p>
	 */
	@Override
	public void run() {
		// Same effect as RefreshMouseUpListener, packaged as a Runnable.
		owner.clearShareFlag();
	}
}
