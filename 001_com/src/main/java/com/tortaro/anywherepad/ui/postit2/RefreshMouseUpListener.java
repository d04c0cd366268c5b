/*
 * Clears the owner's share flag on every mouse release, the same action UpdateRunnable performs
 * when run.
 */
package com.tortaro.anywherepad.ui.postit2;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * リフレッシュ（共有フラグ状態の更新）のマウスアップリスナ。
 */
class RefreshMouseUpListener extends MouseAdapter {
	// 所有ダイアログ
	final PostItDialog owner;

	/**
	 * コンストラクタ。
	 *
	 * @param owner 所有ダイアログ
	 */
	RefreshMouseUpListener(PostItDialog owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 * <p><b>Implementation: </b>共有フラグをクリアする。</p>
	 */
	@Override
	public void mouseUp(MouseEvent event) {
		owner.clearShareFlag();
	}
}
