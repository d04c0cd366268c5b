/*
 * Hides the post-it handler's popup on every mouse release in the editor, whatever the button or
 * position.
 */
package com.tortaro.anywherepad.ui.postit2;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * エディタのマウスアップリスナ。
 */
class EditorMouseUpListener extends MouseAdapter {
	// 所有ダイアログ
	final PostItDialog owner;

	/**
	 * コンストラクタ。
	 *
	 * @param owner 所有ダイアログ
	 */
	EditorMouseUpListener(PostItDialog owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 * <p><b>Implementation: </b>ポップアップを隠す。</p>
	 */
	@Override
	public void mouseUp(MouseEvent event) {
		owner.context.getPostItHandler().hidePopup();
	}
}
