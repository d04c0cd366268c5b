/*
 * Receives the external person dialog's outcome: a request on save, or a cancel.
 */
package com.tortaro.actionitem.ui2;

public interface ExternalPersonCallback {
	void onSave(AssigneeRequest p);
	void onCancel();
}
