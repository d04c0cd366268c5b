/*
 * Clears the host's suggestions when a widget is selected; default selection is not overridden and
 * so does nothing.
 */
package com.tortaro.anywherepad.ui.postit2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 選択時に候補をクリアするアダプタ。
 */
class ReloadSelectionAdapter extends SelectionAdapter {
	// 外部ホスト
	final AssigneeEditorPanel host;

	/**
	 * コンストラクタ。
	 *
	 * @param host 外部ホスト
	 */
	ReloadSelectionAdapter(AssigneeEditorPanel host) {
		this.host = host;
	}

	/**
	 * {@inheritDoc}
	 * <p><b>Implementation: </b>候補をクリアする。</p>
	 */
	@Override
	public void widgetSelected(SelectionEvent event) {
		host.clearSuggestions();
	}
}
