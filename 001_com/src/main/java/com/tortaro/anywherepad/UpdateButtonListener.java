/*
 * Launches the installer through VersionUtils, then disposes the notification dialog, which ends
 * the modal loop in show.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.version.VersionUtils;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class UpdateButtonListener extends SelectionAdapter {
	@Override
	public void widgetSelected(SelectionEvent event) {
		VersionUtils.openInstaller();
		NotificationDialog.dialogShell.dispose();
	}
}
