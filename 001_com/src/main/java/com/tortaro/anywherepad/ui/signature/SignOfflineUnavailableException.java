/*
 * Sign-auth failure for when signing offline is not possible. Its message joins the offline title
 * and message text with no separator. logError logs it, then shows an error dialog with both texts
 * on the UI thread.
 */
package com.tortaro.anywherepad.ui.signature;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.richtext.Label2;

/** Exception for when the app is offline and the user cannot sign offline */
public class SignOfflineUnavailableException extends SignAuthException {
	private static final long serialVersionUID = 4085792643097951209L;
	private static final Label2 offlineTitle = MessageKey.SIGNATURE_UNABLE_TO_SIGN_OFFLINE_TITLE;
	private static final Label2 offlineMessage = MessageKey.SIGNATURE_UNABLE_TO_SIGN_OFFLINE_MESSAGE;

	/** Constructor */
	public SignOfflineUnavailableException() {
		super(offlineTitle.getText() + offlineMessage.getText());
	}
	
	@Override
	public void logError() {
		super.logError();
		SwtUtils.runOnUi((Runnable) () -> DialogFactory.showErrorDialog(offlineTitle, offlineMessage), false);
	}
}
