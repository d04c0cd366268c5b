package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.LoginModeNotifier;
import com.tortaro.anywherepad.account2.SessionUser;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.session2.SessionEvent;
import com.tortaro.anywherepad.session2.SessionOptions;
import com.tortaro.anywherepad.ui.authentication.LoginFailure;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.utils.HttpConnectionFactory;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.action.UriHandler;
import com.tortaro.anywherepad.AppEventCode;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.theme.ThemeColorPair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Signs users in against the DMS (or, when it cannot be reached, against the offline access
 * records), keeps the online state of the session, and signs users out.
 */
public class LoginManager {

	private static final Logger LOG = LoggerFactory.getLogger(LoginManager.class);

	private static final String FAIL_COUNT_KEY = "LOGIN_FAIL_COUNT_";

	private static LoginModeNotifier stateListener;

	private static HttpConnectionFactory client;

	private static volatile boolean online = true;

	public static LoginManager createLoginManager() {
		return new LoginManager();
	}

	public static void setStateListener(LoginModeNotifier listener) {
		stateListener = listener;
	}

	/** The connection factory the login request goes through. */
	public static void setClient(HttpConnectionFactory factory) {
		client = factory;
	}

	public static boolean isOnline() {
		return online;
	}

	public static void setOnline(boolean value) {
		online = value;
		if (stateListener != null) {
			if (value) {
				stateListener.setOnline();
			} else {
				stateListener.setOffline();
			}
		}
	}

	// ---- organisation url helpers ----

	public static String trimTrailingSlash(String url) {
		return url == null ? null : StringUtils.stripEnd(url.trim(), "/");
	}

	/** True when the url is the public portal that app_config names. */
	public static boolean isStandardPortal(String url) {
		String standard = AppContext.getDmsFullUrl();
		return StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(standard)
				&& StringUtils.equalsIgnoreCase(trimTrailingSlash(url), trimTrailingSlash(standard));
	}

	public static boolean isEnterpriseServer() {
		return !isStandardPortal(AppContext.getDmsUrl());
	}

	/** Offline sign-in is possible only for an organisation that has been set up on this device. */
	public static boolean isOfflineSupported() {
		return AppContext.getCurrentSession() != null;
	}

	public static String stripPemHeaders(String pem) {
		return pem == null ? null : pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
	}

	/** The operating system (left) and the device model (right) sent with a login. */
	public static Pair<String, String> generateNamePair() {
		return Pair.of(System.getProperty("os.name") + " " + System.getProperty("os.version"), AppContext.getPlatformName());
	}

	public static boolean validateCredentials(Text userField, Text passwordField, boolean standardPortal) {
		if (StringUtils.isBlank(userField.getText())) {
			DialogFactory.showErrorDialog(MessageKey.LOGIN_ERROR_TITLE, MessageKey.LOGIN_USERNAME_MANDATORY_ERROR);
			userField.setFocus();
			return false;
		}
		if (StringUtils.isEmpty(passwordField.getText())) {
			DialogFactory.showErrorDialog(MessageKey.LOGIN_ERROR_TITLE, MessageKey.LOGIN_PASSWORD_MANDATORY_ERROR);
			passwordField.setFocus();
			return false;
		}
		return true;
	}

	// ---- sign in ----

	/** Runs a login on the login screen; true when it signed the user in. */
	public boolean loginWithAccess(String username, String password, SessionOptions options) {
		LoginTask task = new LoginTask(username, password, options, this, null, null);
		SwtUtils.notifyMeetingEvent(task);
		if (task.result == null) {
			return false;
		}
		return processLoginResult(task.getLoginStatus(), username, password, task.result);
	}

	/** Runs a login with an access token and, optionally, a refresh token. */
	public boolean loginWithOptions(String username, String password, SessionOptions options, String accessToken, String refreshToken) {
		LoginTask task = new LoginTask(username, password, options, this, accessToken, refreshToken);
		SwtUtils.notifyMeetingEvent(task);
		if (task.result == null) {
			return false;
		}
		return processLoginResult(task.getLoginStatus(), username, password, task.result);
	}

	/**
	 * Signs in against the DMS; when it cannot be reached, against the offline access record of
	 * this device.
	 */
	public SessionUser login(String username, String password, boolean hasPassword, SessionOptions options, String sessionId) {
		String serverId = AppContext.getCurrentSessionName();
		SessionUser result = new SessionUser();
		result.setUserName(username);
		try {
			HttpURLConnection connection = postLogin(username, password, sessionId);
			try {
				int code = connection.getResponseCode();
				InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
				if (code >= 200 && code < 300) {
					parseLoginStream(in, result, username, false, hasPassword, null, null, null);
				} else {
					parseLoginResponse(in, result);
				}
			} finally {
				connection.disconnect();
			}
			setOnline(true);
		} catch (IOException e) {
			LOG.warn("DMS not reachable, trying the offline login.", e);
			setOnline(false);
			DmsUserTable user = LoginRequestFactory.createDatabaseSource().findUser(serverId, username, password);
			if (user != null) {
				User loginUser = LoginRequestFactory.createDatabaseSource().buildRequest(user, serverId, username, password);
				AppContext.setLoginUser(loginUser);
				result.setServerInfo(LoginStatus.LOCAL_LOGIN_SUCCESS);
			} else {
				result.setServerInfo(LoginStatus.LOCAL_LOGIN_FAILED);
			}
		}
		if (result.getStatus() == LoginStatus.REMOTE_LOGIN_SUCCESS) {
			AppContext.getLoginUser().setPassword(password);
			AppContext.setSessionKey(username);
			AppContext.setSessionTag(password);
		}
		return result;
	}

	private static HttpURLConnection postLogin(String username, String password, String token) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("LOGIN_ID", username);
		params.put("PWD", StringUtils.defaultString(password));
		params.put("TOKEN", StringUtils.defaultString(token));
		params.put("APP_VERSION", String.valueOf(AppContext.getAppVersion()));
		params.put("DEVICE", AppContext.getPlatformName());
		params.put("OS_INFO", generateNamePair().getLeft());
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8.name()));
		}
		URL url = new URL(trimTrailingSlash(AppContext.getDmsUrl()) + AppConstants.LOGIN_PATH);
		HttpURLConnection connection = client != null ? client.openConnection(url, Proxy.NO_PROXY) : (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setConnectTimeout(AppConstants.CONNECT_TIMEOUT_MS);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return connection;
	}

	/**
	 * Reads an XML reply into a map: the attributes of every element and the text of leaf
	 * elements by name; a {@code <message code="...">} gives ERROR_CODE and MESSAGE.
	 */
	private static Map<String, String> readFields(InputStream in) {
		if (in == null) {
			return Collections.emptyMap();
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(in);
			Map<String, String> fields = new LinkedHashMap<>();
			NodeList all = doc.getElementsByTagName("*");
			for (int i = 0; i < all.getLength(); i++) {
				Element element = (Element) all.item(i);
				for (int a = 0; a < element.getAttributes().getLength(); a++) {
					Node attribute = element.getAttributes().item(a);
					fields.putIfAbsent(attribute.getNodeName(), attribute.getNodeValue());
				}
				if (element.getElementsByTagName("*").getLength() == 0) {
					fields.putIfAbsent(element.getTagName(), element.getTextContent().trim());
				}
			}
			if (doc.getElementsByTagName("message").getLength() > 0) {
				Element message = (Element) doc.getElementsByTagName("message").item(0);
				fields.put("ERROR_CODE", message.getAttribute("code"));
				fields.put("MESSAGE", message.getTextContent().trim());
			} else if (fields.containsKey("CODE")) {
				fields.put("ERROR_CODE", fields.get("CODE"));
				fields.put("MESSAGE", fields.get("ERROR"));
			}
			return fields;
		} catch (Exception e) {
			LOG.error("Unreadable login reply.", e);
			return Collections.emptyMap();
		}
	}

	/** A successful login reply: the session id and the account it belongs to. */
	public static SessionUser parseLoginStream(InputStream in, SessionUser sessionUser, String loginId, boolean isEncrypted, boolean hasPassword,
			String userId, Object connector, Object encryptedKeys) {
		Map<String, String> fields = readFields(in);
		if (fields.containsKey("ERROR_CODE") || !fields.containsKey("SESSION_ID")) {
			return applyError(sessionUser, fields);
		}
		sessionUser.setServerInfo(LoginStatus.REMOTE_LOGIN_SUCCESS);
		sessionUser.setTokenValue(fields.get("SESSION_ID"));
		sessionUser.setUserName(StringUtils.defaultIfEmpty(fields.get("LOGIN_ID"), loginId));
		if (StringUtils.isNumeric(fields.get("LAST_LOGIN_TS"))) {
			sessionUser.setExpiryTime(Long.parseLong(fields.get("LAST_LOGIN_TS")));
		}
		User user = new User();
		user.setLoginId(sessionUser.getUserName());
		user.setUserId(fields.get("USER_ID"));
		user.setName(fields.get("NAME"));
		user.setServerId(StringUtils.defaultIfEmpty(fields.get("SERVER_ID"), AppContext.getCurrentSessionName()));
		user.setAuthType(fields.get("AUTH_TYPE"));
		AppContext.setLoginUser(user);
		return sessionUser;
	}

	/** A failed login reply: its error code decides the status. */
	public static SessionUser parseLoginResponse(InputStream in, SessionUser sessionUser) {
		return applyError(sessionUser, readFields(in));
	}

	private static SessionUser applyError(SessionUser sessionUser, Map<String, String> fields) {
		String code = fields.get("ERROR_CODE");
		sessionUser.setEndpoint(code);
		sessionUser.setToken(fields.get("MESSAGE"));
		sessionUser.setServerInfo(code == null ? LoginStatus.SERVER_FAILED : LoginStatus.fromErrorCode(LoginErrorCode.fromCode(code)));
		return sessionUser;
	}

	public static void logLoginAttempt(String username, String token) {
		LOG.info("Login attempt of {} ({})", username, StringUtils.isEmpty(token) ? "no token" : "token received");
	}

	/** Opens the next screen for the outcome of a login; true when the user is signed in. */
	public static boolean processLoginResult(LoginStatus status, String username, String password, SessionUser result) {
		if (status == LoginStatus.REMOTE_LOGIN_SUCCESS || status == LoginStatus.LOCAL_LOGIN_SUCCESS) {
			onLoginSucceeded(status, username, AppContext.getCurrentSessionName(), password, result.getExpiryTime());
			return true;
		}
		if (status == LoginStatus.SMS_REQUIRED) {
			handleSmsRequired(username, password);
		} else if (status == LoginStatus.INVALID_APP_VERSION) {
			showMinVersionError(result);
		} else {
			handleLoginFailure(result, username, status == LoginStatus.LOCAL_LOGIN_FAILED);
		}
		return false;
	}

	public static void onLoginSucceeded(LoginStatus status, String username, String serverId, String password, long loginTime) {
		resetFailCount(username, serverId);
		setOnline(status == LoginStatus.REMOTE_LOGIN_SUCCESS);
		// The pad runs its activation steps (first tab, startup prompts) on its next layout.
		MainMenuPad.setActive(true);
		SwtUtils.runOnUi(() -> SwtUtils.openScreen(Screen.MAIN_MENU_PAD), false);
	}

	public static void handleSmsRequired(String username, String password) {
		SwtUtils.runOnUi(() -> SwtUtils.openScreenWith(Screen.VERIFY_CODE_SCREEN, true, username, password), false);
	}

	public static void showMinVersionError(SessionUser result) {
		SwtUtils.runOnUi(() -> DialogFactory.showErrorDialog(MessageKey.LOGIN_ERROR_TITLE, LoginErrorCode.UPGRADE_APP_TO_SIGN_IN.getErrorMessage()), false);
	}

	/** Counts the failure and tells the user why the login failed. */
	public static void handleLoginFailure(SessionUser result, String username, boolean offline) {
		getLoginFailCount(username, result);
		LoginErrorCode code = result == null ? null : result.getParsedEndpoint();
		SwtUtils.runOnUi(() -> {
			if (result != null && result.getStatus() == LoginStatus.ACCOUNT_LOCKED) {
				DialogFactory.showErrorDialog(MessageKey.LOGIN_ERROR_TITLE, MessageKey.LOGIN_LOCKED_ERROR);
			} else if (code != null && !offline) {
				DialogFactory.showErrorDialog(MessageKey.LOGIN_ERROR_TITLE, code.getErrorMessage());
			} else {
				DialogFactory.showErrorDialog(MessageKey.LOGIN_ERROR_TITLE, LoginErrorCode.INVALID_LOGIN_COMBINATION.getErrorMessage());
			}
		}, false);
	}

	// ---- failure counts ----

	/** Adds one to the failure count of the user's organisation and returns the new count. */
	public static int getLoginFailCount(String username, SessionUser result) {
		String serverId = AppContext.getCurrentSessionName();
		int[] count = new int[1];
		Database.execute(conn -> {
			count[0] = getServerFailCount(conn, serverId) + 1;
			updateFailCount(conn, count[0], serverId);
		}, e -> LOG.error("Could not count the login failure.", e));
		return count[0];
	}

	public static int getServerFailCount(Connection connection, String serverId) {
		String value = ServerDataUtils.loadAppState().getString(FAIL_COUNT_KEY + serverId);
		return StringUtils.isNumeric(value) ? Integer.parseInt(value) : 0;
	}

	public static void updateFailCount(Connection connection, int failCount, String serverId) {
		ServerDataUtils.saveAppState(connection, Collections.singletonMap(FAIL_COUNT_KEY + serverId, String.valueOf(failCount)));
	}

	public static void resetFailCount(String username, String serverId) {
		Database.execute(conn -> { updateFailCount(conn, 0, serverId); }, e -> LOG.error("Could not reset the login failures.", e));
	}

	/** Lets the strategy record the failure and fills the message the failure shows. */
	public static void applyLoginMessage(LoginFailure failure, LoginStrategy strategy, String username, ThemeColorPair message) {
		String serverId = AppContext.getCurrentSessionName();
		Database.execute(conn -> {
			int failCount = strategy.lookupUserId(conn, username, serverId) + 1;
			strategy.recordLoginResult(conn, failure.getStatus(), failCount, username, serverId);
			failure.onLoginResult(message, null, failCount, AppConstants.MAX_RETRIES, false);
		}, e -> LOG.error("Could not record the login failure.", e));
	}

	public static void applyOfflineError(ThemeColorPair message, LoginResultHandler handler, DmsUserTable user, int errorCode, int messageId,
			boolean isWarning) {
		LoginErrorCode code = LoginErrorCode.fromCode(String.valueOf(errorCode));
		message.setPrimary(MessageKey.LOGIN_ERROR_TITLE);
		message.setSecondary(code.getErrorMessage());
	}

	// ---- password ----

	public boolean verifyLocalPassword(User user, String password) {
		return user != null && LoginRequestFactory.createDatabaseSource().findUser(user.getServerId(), user.getLoginId(), password) != null;
	}

	/** Keeps the new password for the next offline login of the user. */
	public static void changePasswordKeychain(User user, String newPassword) {
		if (user != null) {
			user.setPassword(newPassword);
			AppContext.setSessionTag(newPassword);
		}
	}

	// ---- sign out ----

	private static void raiseLogout(boolean showLoginScreen, String reason) {
		LOG.info("Logging out: {}", reason);
		User user = AppContext.getLoginUser();
		String serverId = user != null ? user.getServerId() : AppContext.getCurrentSessionName();
		Application.raiseEvent(Events.newLogicEvent(AppEventCode.LOGOUT, new SessionEvent(false, false, showLoginScreen, serverId), null).build());
	}

	public static void logoutWithMessage(String reason) {
		raiseLogout(true, reason);
	}

	public static void logoutWithReason(boolean showLoginScreen, String reason) {
		raiseLogout(showLoginScreen, reason);
	}

	public static void logoutSilently(String reason) {
		raiseLogout(false, reason);
	}

	public void logoutNow(String reason) {
		raiseLogout(true, reason);
	}

	/** Ends the session on the DMS. */
	public static LogoutResult logout() {
		String dmsUrl = AppContext.getDmsUrl();
		if (StringUtils.isEmpty(dmsUrl) || !online) {
			return LogoutResult.LOGOUT_FAILED;
		}
		try {
			URL url = new URL(trimTrailingSlash(dmsUrl) + AppConstants.LOGOUT_PATH);
			HttpURLConnection connection = client != null ? client.openConnection(url, Proxy.NO_PROXY) : (HttpURLConnection) url.openConnection();
			try {
				int code = connection.getResponseCode();
				return code >= 200 && code < 300 ? LogoutResult.LOGOUT_SUCCESS : LogoutResult.LOGOUT_FAILED;
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			LOG.warn("Logout request failed.", e);
			return LogoutResult.LOGOUT_FAILED;
		}
	}

	/** Forgets the session of the user. */
	public static void clearLoginState(User user) {
		new LoginManager().clearLoginStateFor(user, false);
	}

	public void clearLoginStateFor(User user, boolean keepUser) {
		if (user != null && user.equals(AppContext.getLoginUser()) && !keepUser) {
			AppContext.setLoginUser(null);
		}
		AppContext.setSessionTag(null);
	}

	public static void deleteUserRecord(String loginId, String serverId) {
		Database.execute(conn -> {
			try (java.sql.PreparedStatement statement = conn.prepareStatement(
					"DELETE FROM " + DmsUserTable.TABLE_NAME + " WHERE " + DmsUserTable.LOGIN_ID + " = ? AND " + DmsUserTable.SERVER_ID + " = ?")) {
				statement.setString(1, loginId);
				statement.setString(2, serverId);
				statement.executeUpdate();
			}
		}, e -> LOG.error("Could not delete the user record.", e));
	}

	// ---- session activity ----

	public static void refreshSession() {
		AppContext.setSessionStartTime(java.time.LocalDateTime.now());
	}

	public static void refreshActivity() {
		refreshSession();
	}

	/** Runs the pending launch URI once a screen that can take it is open. */
	public static void runUriAction(Screen screen) {
		if (UriHandler.hasPendingAction() && screen == Screen.MAIN_MENU_PAD) {
			UriHandler.runPendingAction();
		}
	}

	public static void bringShellsToFront() {
		for (Shell shell : SwtUtils.getDisplay().getShells()) {
			if (!shell.isDisposed() && shell.isVisible()) {
				shell.forceActive();
			}
		}
	}
}
