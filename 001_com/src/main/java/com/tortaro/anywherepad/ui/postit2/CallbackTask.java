package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.actionitem.ui2.ExternalAssigneeHandler;
import com.tortaro.actionitem.ui2.ExternalPersonDialog;
import com.tortaro.anywherepad.actionitem.Attendee;

import java.util.List;

/**
 * コールバック用のタスク。
 */
class CallbackTask extends ExternalAssigneeHandler {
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
	CallbackTask(AssigneeEditorPanel host, String title, List attendees, ExternalPersonDialog owner) {
		// Same construction as ReloadTask; the two classes differ only in which host method
		// receives the attendee.
		super(title, attendees);
		this.host = host;
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 * <p><b>Implementation: </b>ダイアログを閉じる。</p>
	 */
	@Override
	public void onCancel() {
		owner.close();
	}

	/**
	 * {@inheritDoc}
	 * <p><b>Implementation: </b>外部担当者の追加/ダイアログを閉じる。</p>
	 */
	@Override
	protected void addAssignee(Attendee attendee) {
		// Uses the host's plain addAssignee, not addExternalAssignee. The owner dialog closes on
		// add and on cancel alike.
		host.addAssignee(attendee);
		owner.close();
	}
}
