/*
 * Popup with a themed calendar for picking a due date. buildContents creates the calendar and
 * attaches a DateSelectionListener. A selection reads the date back, hands it to the host picker
 * through setDate and onDateSelected, then hides the popup and refreshes the host's owner. setDate
 * works the other way, pushing a date into the calendar, and needs buildContents to have run
 * first.
 */
package com.tortaro.anywherepad.ui.postit2;

import app.ui.theme.ThemeAdapter;
import app.ui.theme.calendar.widget.ThemedCalendar;
import com.tortaro.anywherepad.ui.button.PopupPanel;
import com.tortaro.anywherepad.utils.DateTimeUtil;

import java.time.LocalDate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * 日付選択ポップアップ。
 */
public class DatePickerDialog extends PopupPanel {
	// テーマテーブル
	private ThemedCalendar dateTable;
	// ホストアイテム
	private DueDatePicker host;
	// 日付
	private LocalDate date;

	/**
	 * コンストラクタ。
	 *
	 * @param parent 親のシェル
	 * @param host ホストアイテム
	 */
	public DatePickerDialog(Shell parent, DueDatePicker host) {
		super(parent);
		this.host = host;
		// Defaults to today until a date is set or selected.
		date = LocalDate.now();
	}

	/**
	 * ポップアップのサイズを合わせる。
	 */
	@Override
	protected void createControls() {
		// Only sizes the popup to its content.
		pack();
	}

	/**
	 * 内容を構築する。
	 *
	 * @param parent 親の合成
	 */
	@Override
	protected void buildContents(Composite parent) {
		dateTable = new ThemedCalendar(parent, SWT.NONE, new ThemeAdapter());
		dateTable.addSelectionListener(new DateSelectionListener(this));
	}

	/**
	 * 選択変更時の処理。
	 */
	final void onSelectionChanged() {
		// Syncs before hiding so the host already holds the new date when its owner refreshes.
		syncDateFromTable();
		hide();
	}

	/**
	 * 内容のレイアウトを設定する。
	 *
	 * @param content 親の合成物
	 */
	@Override
	protected void initContent(Composite content) {
		// One column with no spacing or margins, so the calendar fills the popup edge to edge.
		GridLayout layout = new GridLayout(1, true);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;

		content.setLayout(layout);
	}

	/**
	 * 隠すときの処理。
	 */
	@Override
	protected void onHide() {

	}

	/**
	 * テーブルから日付を同期する。
	 */
	private void syncDateFromTable() {
		// Converts the calendar's selected Date to a LocalDate through DateTimeUtil.
		date = DateTimeUtil.fromDate(dateTable.getSelection()).toLocalDate();
		host.setDate(date);
		host.onDateSelected(date);
	}

	/**
	 * 日付を設定する。
	 *
	 * @param date 日付
	 */
	public void setDate(LocalDate date) {
		// Null clears the selection and turns selecting off; the date field keeps its previous
		// value.
		if(date == null) {
			dateTable.setSelectionEnabled(false);
			dateTable.clearSelection();
		} else {
			this.date = date;
			dateTable.setSelection(DateTimeUtil.toDate(this.date));
		}
	}

	/**
	 * ポップアップを隠し、ホストを更新する。
	 */
	@Override
	public void hide() {
		// Every hide through this method also refreshes the host.
		updateCalendar(true);
	}

	/**
	 * ポップアップを隠す。
	 *
	 * @param hide true の場合はホストも更新する
	 */
	public void updateCalendar(boolean hide) {
		// Hides first; the host owner is refreshed only when asked and the host still exists and
		// is not disposed.
		super.hide();
		if(hide && host != null && !host.isDisposed()) {
			host.getOwner().refresh();
		}
	}
}
