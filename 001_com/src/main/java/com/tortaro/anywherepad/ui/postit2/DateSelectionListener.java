/*
 * Forwards both plain and default selection from the calendar to the dialog's onSelectionChanged,
 * so either one commits the date and closes the popup.
 */
package com.tortaro.anywherepad.ui.postit2;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * 日付変更リスナ。
 */
class DateSelectionListener implements SelectionListener {
	// 外部ダイアログ
	final DatePickerDialog dialog;

	/**
	 * コンストラクタ。
	 *
	 * @param dialog 外部ダイアログ
	 */
	DateSelectionListener(DatePickerDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * {@inheritDoc}
	 * <p><b>Implementation: </b>選択結果を同期する。</p>
	 */
	public void widgetSelected(SelectionEvent e) {
		dialog.onSelectionChanged();
	}

	/**
	 * {@inheritDoc}
	 * <p><b>Implementation: </b>選択結果を同期する。</p>
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		dialog.onSelectionChanged();
	}
}
