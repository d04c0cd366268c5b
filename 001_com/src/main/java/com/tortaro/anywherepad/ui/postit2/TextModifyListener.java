/*
 * After each text change, recomputes the scroll bar and enables sharing only when the text has
 * non-blank content.
 */
package com.tortaro.anywherepad.ui.postit2;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * テキストの修正リスナ。
 */
class TextModifyListener implements ModifyListener {
	// 所有ダイアログ
	final PostItDialog owner;

	/**
	 * コンストラクタ。
	 *
	 * @param owner 所有ダイアログ
	 */
	TextModifyListener(PostItDialog owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 * <p><b>Implementation: </b>スクロールの表示状態と共有フラグを更新する。</p>
	 */
	@Override
	public void modifyText(ModifyEvent event) {
		owner.updateScrollBarVisibility();
		// Whitespace-only text such as three spaces trims to empty and so turns sharing off.
		boolean enabled = !StringUtils.isEmpty(StringUtils.trim(owner.textArea.getText()));
		owner.setShareEnabled(enabled);
	}
}
