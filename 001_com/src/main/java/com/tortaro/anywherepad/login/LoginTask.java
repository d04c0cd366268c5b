/*
 * Runs one login on its own thread and leaves the outcome in fields that the UI reads after the
 * display is woken. It first applies any pending remote wipe. For guest sessions it then checks
 * the guest account with the server. It then logs in with an existing access/refresh token pair
 * through LoginHandler, or with credentials through LoginManager. On success it raises an event to
 * delete expired overdue surveys, and on remote success it also refreshes the assignee list. The
 * normal end, the invalid-guest return and the uncaught-exception handler each wake the SWT
 * display.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.a.auth.guest.CheckGuestAccessRequest;
import com.tortaro.a.auth.guest.GuestAccessHandler;
import com.tortaro.anywherepad.account2.LoginToken;
import com.tortaro.anywherepad.account2.SessionUser;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.diagnostics.LogUploader;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.session2.SessionOptions;
import com.tortaro.anywherepad.utils.LoginResult;
import com.tortaro.anywherepad.utils.ServerSetup;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.tortaro.app.LoggingThread;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.survey.event.SurveyEventCode;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.sql.Connection;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginTask extends LoggingThread {

	private static final Logger LOG6 = LoggerFactory.getLogger(LoginTask.class);

	/**
	 * Null until run or onUncaughtException sets it, so the getters that dereference it must be
	 * called only after the display has been woken.
	 */
	SessionUser result;

	/**
	 * Set only to LoginResult.SUCCESS; after a failed login it stays null.
	 */
	private LoginResult resultCode;

	private String username;

	private String password;

	/**
	 * Session options for this login, not a LoginStrategy; they supply the guest flag and the
	 * server URL.
	 */
	private SessionOptions strategy;

	private LoginManager loginManager;

	private final String sessionId;
	private final String sessionKey;

	/**
	 * Built from the same LoginManager and used only for token logins.
	 */
	private final LoginHandler remoteLogin;

	public LoginTask(String username, String password, SessionOptions strategy, LoginManager loginManager, String sessionId, String sessionKey) {
		super("LOGIN_THREAD");
		this.username = username;
		this.password = password;
		this.strategy = strategy;
		this.loginManager = loginManager;
		this.sessionId = sessionId;
		this.sessionKey = sessionKey;
		this.remoteLogin = new LoginHandler(loginManager);
	}

	/**
	 * Saves the org settings on its own connection and commits explicitly, or rolls back and
	 * rethrows on failure. The outer catch only logs, so a failed save does not stop the login.
	 */
	private void updateOrgDetails(OrgProfile org) {
		try (Connection conn = Database.getConnection(false)) {
			try {
				ServerSetup.saveOrgSettings(conn, org, org.getUrl());
				conn.commit();
			} catch (Exception e) {
				conn.rollback();
				throw e;
			}

		} catch (Exception e) {
			LOG6.error("Error while updating org details of [" + org + "]", e);
		}

	}

	/**
	 * Runs before any login attempt, so a pending wipe is applied first. An IOException from the
	 * wipe check is logged and the login continues.
	 */
	private void processRemoteWipe() {
		updateOrgDetails(AppContext.getCurrentSession());
		try {
			boolean requestHandled = WipeRequestChecker.checkWipeRequest(AppContext.getCurrentSession(), true, null, false);
			if (requestHandled) {
				LOG6.info("Device has been remote wiped on login.");
			}
		} catch (IOException e) {
			LOG6.error("Failed to process wipe request.", e);
		}
	}

	@Override
	public void run() {

		processRemoteWipe();

		boolean hasPassword;

		// Guest path: a non-null error payload in the response means the guest account is invalid.
		// The error code, message and APP_URL parameter are stored in result's url, message and
		// user name fields, and run returns without logging in. If the check itself fails, the
		// error is logged and the login proceeds.
		if (this.strategy.isGuest()) {
			LOG6.info(String.format("Logging in as guest, checking if guest account %s is valid.", LogUploader.maskString(username)));
			GuestAccessHandler guestAccessHandler = new GuestAccessHandler();
			try {
				Future<ResponseEnvelope> future = guestAccessHandler.sendRequest(AppContext.getDmsUrl(), new CheckGuestAccessRequest(username, strategy.getServerUrl()));

				ResponseEnvelope response = null;
				if ((response = future.get()) != null && response.getParams().getValue() != null) {
					ErrorResponse error = (ErrorResponse) response.getParams().getValue();
					this.result = new SessionUser();
					this.result.setServerInfo(LoginStatus.INVALID_GUEST_ACCOUNT);
					this.result.setUrl(error.getCode());
					this.result.setMessage(error.getCleanMessage());
					this.result.setUserName(error.getParameter("APP_URL"));
					// Wakes the UI before this early return, as happens at the end of run.
					SwtUtils.getDisplay().wake();
					return;
				} else
					LOG6.trace("Guest account valid.");
			} catch (Exception e) {
				LOG6.error("Unable to check if guest account is valid.", e);
			}
		}
		// A null, empty or whitespace-only password counts as no password, which later keeps a
		// local success from setting resultCode.
		hasPassword = true;
		if (StringUtils.isBlank(this.password)) {
			hasPassword = false;
		}
		// Logging in by token needs both the session id and the session key to be non-empty; they
		// become the access and refresh tokens, and the username is not used. Otherwise the
		// credentials go to LoginManager together with the session id.
		if (StringUtils.isNotEmpty(this.sessionId) && StringUtils.isNotEmpty(this.sessionKey)) {
			LoginToken loginToken = new LoginToken();
			loginToken.setAccessToken(this.sessionId);
			loginToken.setRefreshToken(this.sessionKey);
			this.result = this.remoteLogin.login(this.password, hasPassword, false, false, this.strategy, loginToken, null, null);
		} else {
			this.result = this.loginManager.login(this.username, this.password, hasPassword, this.strategy, this.sessionId);
		}

		// Logged for every completed attempt, whether it succeeded or failed.
		LoginManager.logLoginAttempt(this.username, this.result.getToken());

		LoginStatus status = this.result.getStatus();
		// SUCCESS is set for a remote success, or for a local success only when a password was
		// given; for example, a local success with a blank password leaves resultCode null.
		if (this.resultCode == null
		        && (status.equals(LoginStatus.REMOTE_LOGIN_SUCCESS) || (status.equals(LoginStatus.LOCAL_LOGIN_SUCCESS) && hasPassword))) {
			this.resultCode = LoginResult.SUCCESS;
		}

		if(status.equals(LoginStatus.REMOTE_LOGIN_SUCCESS)){
			AssigneeService.refreshAccountList(true);
		}
		
		// Both kinds of success trigger the survey cleanup event.
		if (status.equals(LoginStatus.REMOTE_LOGIN_SUCCESS) || status.equals(LoginStatus.LOCAL_LOGIN_SUCCESS)) {
			Application.raiseEvent(Events.newDatabaseEvent(SurveyEventCode.DELETE_EXPIRED_OVERDUE_SURVEYS).build());
			
		}
		
		SwtUtils.getDisplay().wake();
	}

	/**
	 * An uncaught exception from run replaces result with a status-only SessionUser. The status is
	 * INVALID_SSL_CERTIFICATE when the exception or its direct cause is a CertificateException,
	 * and SERVER_FAILED otherwise. resultCode keeps its value.
	 */
	@Override
	protected void onUncaughtException(Thread t, Throwable e) {
		this.result = new SessionUser();
		if (e instanceof CertificateException || e.getCause() instanceof CertificateException) {
			this.result.setServerInfo(LoginStatus.INVALID_SSL_CERTIFICATE);
		} else {
			this.result.setServerInfo(LoginStatus.SERVER_FAILED);
		}
		SwtUtils.getDisplay().wake();
	}

	public LoginStatus getLoginStatus() {
		return this.result.getStatus();
	}

	public long getLoginTime() {
		return this.result.getExpiryTime();
	}

	/**
	 * Returns LoginResult.SUCCESS after a successful login, otherwise null.
	 */
	public LoginResult getResultCode() {
		return this.resultCode;
	}

	/**
	 * Reads result's url field; after an invalid guest check that field holds the server error
	 * code instead.
	 */
	public String getAccessToken() {
		return this.result.getUrl();
	}

	/**
	 * Reads result's endpoint field.
	 */
	public String getRefreshToken() {
		return this.result.getEndpoint();
	}

	public SessionUser getResult() {
		return result;
	}

}
