/*
 * On every resize, recomputes whether the owner's scroll bar is shown, since the visible area has
 * changed.
 */
package com.tortaro.anywherepad.ui.postit2;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * リサイズリスナ。
 */
class ResizeListener extends ControlAdapter {
	// 所有ダイアログ
	final PostItDialog owner;

	/**
	 * コンストラクタ。
	 *
	 * @param owner 所有ダイアログ
	 */
	ResizeListener(PostItDialog owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 * <p><b>Implementation: </b>スクロールの表示状態を更新する。</p>
	 */
	public void controlResized(ControlEvent e) {
		owner.updateScrollBarVisibility();
	}
}
