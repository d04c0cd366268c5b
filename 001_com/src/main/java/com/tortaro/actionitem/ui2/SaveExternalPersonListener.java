/*
 * Save button handler of ExternalPersonDialog; it packs the current name and email into an
 * AssigneeRequest and hands it to the dialog's callback.
 */
package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

class SaveExternalPersonListener extends SelectionAdapter {

	final Label nameLabel;
	final Text emailText;
	final ExternalPersonDialog owner;

	SaveExternalPersonListener(ExternalPersonDialog owner, Label nameLabel, Text emailText) {
		super();
		this.owner = owner;
		this.nameLabel = nameLabel;
		this.emailText = emailText;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The text is read at click time, so edits to the email field are included; closing the
		// dialog is left to the callback.
		AssigneeRequest request = new AssigneeRequest(nameLabel.getText(), emailText.getText());
		owner.callback.onSave(request);
	}
}
