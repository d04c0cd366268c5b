/*
 * Copies the editor text into the data model title after each change and tells the post-it handler
 * only while the owner is visible.
 */
package com.tortaro.anywherepad.ui.postit2;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;

/**
 * テキストの変更リスナ。
 */
class TextChangeListener implements ExtendedModifyListener {
	// 所有ダイアログ
	final PostItDialog owner;

	/**
	 * コンストラクタ。
	 *
	 * @param owner 所有ダイアログ
	 */
	TextChangeListener(PostItDialog owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 * <p><b>Implementation: </b>入力された文字列をデータモデルに同期する。</p>
	 */
	public void modifyText(ExtendedModifyEvent e) {
		// Null text becomes empty.
		String input = StringUtils.defaultString(owner.textArea.getText());
		// Cuts to the first 4000 characters before trimming, so 4010 characters give at most 4000,
		// fewer if the cut part ends in spaces.
		String trimmed = StringUtils.substring(input, 0, 4000).trim();
		owner.dataModel.setTitle(trimmed);
		if(owner.isVisible()) {
			owner.context.getPostItHandler().notifyChanged();
		}
	}
}
