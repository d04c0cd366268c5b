/*
 * On mouse release, flips the important checkbox and passes its new state to toggleActionItem; in
 * a shared zone this happens only when the note can be shared.
 */
package com.tortaro.anywherepad.ui.postit2;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * 切り替えのマウスアップリスナ。
 */
class ToggleMouseUpListener extends MouseAdapter {
	// 所有ダイアログ
	final PostItDialog owner;

	/**
	 * コンストラクタ。
	 *
	 * @param owner 所有ダイアログ
	 */
	ToggleMouseUpListener(PostItDialog owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 * <p><b>Implementation: </b>共有状態に応じてアクション項目とする。</p>
	 */
	@Override
	public void mouseUp(MouseEvent event) {
		// 共有状態では共有可能な場合のみ処理する
		if(!owner.dataModel.getZone().isShared() || owner.canShareNote()) {
			// Flipped first, so toggleActionItem reads the new checked state.
			owner.importantFlag.setChecked(!owner.importantFlag.isChecked());
			owner.toggleActionItem(owner.importantFlag.isChecked());
		}
	}
}
