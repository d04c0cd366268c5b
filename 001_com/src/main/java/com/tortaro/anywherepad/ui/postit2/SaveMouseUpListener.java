/*
 * Toggles the owner's share menu on every mouse release; unlike the toggle listeners, it does not
 * check the sharing state.
 */
package com.tortaro.anywherepad.ui.postit2;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * 共有メニュー切り替えのマウスアップリスナ。
 */
class SaveMouseUpListener extends MouseAdapter {
	// 所有ダイアログ
	final PostItDialog owner;

	/**
	 * コンストラクタ。
	 *
	 * @param owner 所有ダイアログ
	 */
	SaveMouseUpListener(PostItDialog owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 * <p><b>Implementation: </b>共有メニューを切り替える。</p>
	 */
	@Override
	public void mouseUp(MouseEvent event) {
		owner.toggleShareMenu();
	}
}
