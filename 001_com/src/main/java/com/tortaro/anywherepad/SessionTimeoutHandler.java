/*
 * Reacts to a server-side authentication failure carried as AuthStatusEventData. It closes
 * progress windows and logs out on the UI thread, then picks the follow-up by status. An invalid
 * refresh token wipes the stored password and shows a warning. Other statuses may delete the
 * stored user record, then either pass the error code to LoginErrorHandler or show a relogin
 * failure dialog. PasswordWiper and LoginErrorHandler can be supplied through the package-private
 * constructor.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.login.LoginErrorCode;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.login.LoginStatus;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.app.LoginErrorHandler;
import com.tortaro.security.PasswordWiper;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionTimeoutHandler extends UIEventHandler {
	private static final Logger log = LoggerFactory.getLogger(SessionTimeoutHandler.class);
	
	private final PasswordWiper passwordWiper;
	private final LoginErrorHandler sessionHelper;
	
	public SessionTimeoutHandler() {
		this(new PasswordWiper(), new LoginErrorHandler());
	}
	
	SessionTimeoutHandler(PasswordWiper passwordWiper, LoginErrorHandler sessionHelper) {
		this.passwordWiper = passwordWiper;
		this.sessionHelper = sessionHelper;
	}
	
	@Override
	public void handleEvent(UIEvent event) {
		AuthStatusEventData eventData = (AuthStatusEventData) event.getEventData();
		// The account is read before logout is requested, so its ids stay available for the
		// cleanup below.
		User oldUserAccount = AppContext.getLoginUser();
		
		SwtUtils.runOnUi(() -> {
			// cancel and close any open progress dialogs
			ProgressBarDialog.setCancelled(true);
			ProgressBarDialog.close();
			WaitWindow.closeAll();
			
			LoginManager.logoutWithMessage("Session timeout from server. Unauthenticated account.");
		}, false);
		
		// An invalid refresh token takes only the wipe-and-warn path; none of the status checks
		// below run.
		if (LoginStatus.INVALID_REFRESH_TOKEN.equals(eventData.status)) {
			handleTokenRefreshFailure(oldUserAccount);
		} else {
			boolean accountLocked = LoginStatus.ACCOUNT_LOCKED.equals(eventData.status);
			boolean unregisteredDevice = LoginStatus.UNREGISTERED_DEVICE.equals(eventData.status);
			boolean remoteLoginFailed = LoginStatus.REMOTE_LOGIN_FAILED.equals(eventData.status);
			
			// Delete the stored user credentials.
			if (unregisteredDevice || accountLocked || LoginErrorCode.USER_DISABLED.equals(eventData.errorDetail)) {
				// Runs for an unregistered device, a locked account or a USER_DISABLED error. Any
				// failure here is logged and the flow continues.
				try {
					LoginManager.deleteUserRecord(oldUserAccount.getLoginId(), oldUserAccount.getServerId());
					LoginManager.clearLoginState(oldUserAccount);
				} catch (Exception e) {
					log.error("Unable to delete user credentials of unauthenticated account.", e);
				}
			}
			
			// Every status except REMOTE_LOGIN_FAILED and UNREGISTERED_DEVICE ends here.
			// ACCOUNT_LOCKED, for example, first deletes the credentials and then passes its error
			// code to LoginErrorHandler.
			if (!remoteLoginFailed && !unregisteredDevice) {
				// A null errorDetail is passed on as a null code.
				String errorCode = eventData.errorDetail == null ? null : eventData.errorDetail.getCode();
				boolean loginErrorHandled = sessionHelper.handleLoginError(errorCode);
				
				if (!loginErrorHandled) {
					log.warn("Manual relogin handler is run, but error code {} - status {} is unhandled", eventData.errorDetail, eventData.status);
				}
				return;
			}
			
			// Reached only for REMOTE_LOGIN_FAILED or UNREGISTERED_DEVICE. The first shows the
			// relogin failure dialog; the second only logs a warning.
			if (!unregisteredDevice) {
				DialogFactory.showErrorDialog(MessageKey.RELOGIN_FAILURE_TITLE, MessageKey.RELOGIN_FAILURE_MESSAGE);
			} else {
				log.warn("Manual relogin handler is run, but error code {} - status {} is unhandled", eventData.errorDetail, eventData.status);
			}
		}
	}
	
	/**
	 * Handles an invalid refresh token for the given account.
	 * 
	 * @param oldUserAccount
	 *            the account whose user and server id are used
	 */
	private void handleTokenRefreshFailure(User oldUserAccount) {
		// ensure that user credentials are wiped
		passwordWiper.wipe(oldUserAccount.getUserId(), oldUserAccount.getServerId());
		
		// The wipe above uses the user id, while record deletion in handleEvent uses the login id.
		// Afterwards only a warning is shown.
		DialogFactory.showWarning(MessageKey.LOGIN_ACCESS_TOKEN_REFRESH_ERROR);
	}
}
