/*
 * Opens the owner's conversation on mouse release. In a non-shared zone it always opens; in a
 * shared zone only when the note can be shared.
 */
package com.tortaro.anywherepad.ui.postit2;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * 会話を開くマウスアップリスナ。
 */
class HideMouseUpListener extends MouseAdapter {
	// 所有ダイアログ
	final PostItDialog owner;

	/**
	 * コンストラクタ。
	 *
	 * @param owner 所有ダイアログ
	 */
	HideMouseUpListener(PostItDialog owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 * <p><b>Implementation: </b>会話を開く。</p>
	 */
	@Override
	public void mouseUp(MouseEvent event) {
		// 共有状態では共有可能な場合のみ処理する
		if(!owner.dataModel.getZone().isShared() || owner.canShareNote()) {
			owner.openConversation();
		}
	}
}
