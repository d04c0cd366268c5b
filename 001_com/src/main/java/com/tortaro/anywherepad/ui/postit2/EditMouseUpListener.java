/*
 * On mouse release, hides the post-it handler's popup and passes the data model's reminder text to
 * setTitle.
 */
package com.tortaro.anywherepad.ui.postit2;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * ポップアップ表示のマウスアップリスナ。
 */
class EditMouseUpListener extends MouseAdapter {
	// 所有ダイアログ
	final PostItDialog owner;

	/**
	 * コンストラクタ。
	 *
	 * @param owner 所有ダイアログ
	 */
	EditMouseUpListener(PostItDialog owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 * <p><b>Implementation: </b>表示内容があればポップアップを表示する。</p>
	 */
	@Override
	public void mouseUp(MouseEvent event) {
		// Without a reminder the popup is left exactly as it is.
		if(!owner.dataModel.hasReminder()) {
			return;
		}
		owner.context.getPostItHandler().hidePopup();
		owner.context.getPostItHandler().setTitle(owner.dataModel.getReminderText());
	}
}
