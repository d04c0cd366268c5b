package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.actionitem.ui2.ExternalAssigneeHandler;
import com.tortaro.actionitem.ui2.ExternalPersonDialog;
import com.tortaro.anywherepad.actionitem.Attendee;

import java.util.List;

/**
 * 外部担当者の追加を処理するハンドラ。
 */
class ReloadTask extends ExternalAssigneeHandler {
	// 外部ホスト
	final AssigneeEditorPanel host;
	// 外部参加者指定ダイアログ
	final ExternalPersonDialog owner;

	/**
	 * コンストラクタ。
	 *
	 * @param host 外部ホスト
	 * @param title タイトル
	 * @param attendees 参加者マッピング
	 * @param owner 所有ダイアログ
	 */
	ReloadTask(AssigneeEditorPanel host, String title, List attendees, ExternalPersonDialog owner) {
		// Both the title and the attendee list go to ExternalAssigneeHandler; this class adds only
		// what happens on add and on cancel.
		super(title, attendees);
		this.host = host;
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 * <p><b>Implementation: </b>外部担当者を追加し、ダイアログを閉じる。</p>
	 */
	@Override
	protected void addAssignee(Attendee attendee) {
		// Uses addExternalAssignee, unlike CallbackTask, which calls addAssignee. The dialog
		// closes only after the host has taken the attendee.
		host.addExternalAssignee(attendee);
		owner.close();
	}

	/**
	 * {@inheritDoc}
	 * <p><b>Implementation: </b>ダイアログを閉じる。</p>
	 */
	@Override
	public void onCancel() {
		owner.close();
	}
}
