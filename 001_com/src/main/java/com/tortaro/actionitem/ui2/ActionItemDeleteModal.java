package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.config.UiText;

/**
 * Triggers dialog deletion when the modal runs its action.
 *
 */
class ActionItemDeleteModal extends TitledAction {

	final AbstractActionItemDialog owner;

	ActionItemDeleteModal(AbstractActionItemDialog owner, UiText message) {
		super(message);
		this.owner = owner;
	}

	@Override
	public void run() {
		// Goes through the same confirmation path as the delete button.
		owner.deleteIfConfirmed();
	}
}
