package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.LoginModeNotifier;
import com.tortaro.anywherepad.account2.ServerDigester;
import com.tortaro.anywherepad.account2.ServerInfo;
import com.tortaro.anywherepad.account2.SessionUser;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.richtext.Label2;
import com.tortaro.richtext.BareText;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.dao.tables.License;
import com.tortaro.anywherepad.meeting.ConfigEntry;
import com.tortaro.anywherepad.meeting.ConfigSettings;
import com.tortaro.anywherepad.meeting.ConfigXmlHandler;
import com.tortaro.anywherepad.meeting.LicenseSettings;
import com.tortaro.anywherepad.meeting.RoleGroup;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.events.PostBoxEventCode;
import com.tortaro.anywherepad.events.postbox.data.PostBoxEventData;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.userkeys.UserKeys;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.session2.SessionEvent;
import com.tortaro.anywherepad.session2.SessionOptions;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.authentication.LoginFailure;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.utils.HttpConnectionFactory;
import com.tortaro.anywherepad.utils.ListUtils;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.Base64Codec;
import com.tortaro.anywherepad.utils.CryptoUtil;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.action.UriHandler;
import com.tortaro.anywherepad.utils.action.UriAction;
import com.tortaro.anywherepad.AppEventCode;
import com.tortaro.app.disposal.WipeFlagUpdater;
import com.tortaro.azelf.core.Application;
import com.tortaro.meetingcalendar.company.CompanyCache;
import com.tortaro.azelf.model.IModel;
import com.tortaro.azelf.event.Events;
import com.tortaro.theme.ThemeColorPair;

import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.simpleframework.xml.core.Persister;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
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

	/** The fields of the last SMS-required login reply (10043): USER_ID, TOKEN, mskpnum, retryint. */
	private static volatile Map<String, String> smsChallenge = Collections.emptyMap();

	/** The password typed for the last SMS-required sign-in attempt. */
	private static volatile String smsPassword;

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

	/** The connection factory that AnywherePadMain shares with the server-facing components: as setClient. */
	public static void setResponseListener(HttpConnectionFactory factory) {
		setClient(factory);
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

	/**
	 * A fixed property of this build, not of the session: its callers read it once at
	 * class set-up (UriAction's static registry, OrganisationDigester's rules) and gate every SSO
	 * path on its being false (SSO URI action, SSO entries of an organisation, the SSO sign-in
	 * button, User.isSSOUser). This desktop build signs in with SSO, so it is false; local
	 * (offline) sign-in does not depend on it.
	 */
	public static boolean isOfflineSupported() {
		return false;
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
		runLoginTask(task);
		if (task.result == null) {
			return false;
		}
		return processLoginResult(task.getLoginStatus(), username, password, task.result);
	}

	/** Runs a login with an access token and, optionally, a refresh token. */
	public boolean loginWithOptions(String username, String password, SessionOptions options, String accessToken, String refreshToken) {
		LoginTask task = new LoginTask(username, password, options, this, accessToken, refreshToken);
		runLoginTask(task);
		if (task.result == null) {
			return false;
		}
		return processLoginResult(task.getLoginStatus(), username, password, task.result);
	}

	/**
	 * Runs the login behind the progress indicator: through the showing LoginScreen (which also
	 * masks its password field meanwhile), or directly when the sign-in comes from another screen
	 * (SSO_LOGIN_SCREEN's password sign-in), where SwtUtils.notifyMeetingEvent finds no LoginScreen
	 * and runs nothing. LoginTask always sets its result when run.
	 */
	private static void runLoginTask(LoginTask task) {
		SwtUtils.notifyMeetingEvent(task);
		if (task.result == null) {
			BuilderFactory.withProgress(MessageKey.PROGRESSBAR_ENTER_PASSWORD.getText()).run(task);
		}
	}

	/**
	 * Signs in against the DMS; when it cannot be reached, against the offline access record of
	 * this device.
	 */
	public SessionUser login(String username, String password, boolean hasPassword, SessionOptions options, String sessionId) {
		String serverId = AppContext.getCurrentSessionName();
		SessionUser result = new SessionUser();
		result.setUserName(username);
		LoginFormData form = loginForm(username, password, sessionId);
		try {
			HttpURLConnection connection = postLogin(form);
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
			// the offline-access row is kept under the account's user id (LoginScreen looks it up by login id first)
			DmsUserTable known = Database.query(conn -> ServerDataUtils.findUserByLoginId(conn, username, serverId),
					err -> LOG.error("Unable to look up the account for the offline login.", err));
			String userId = known != null ? known.getUserId() : username;
			LoginRequestFactory source = LoginRequestFactory.createDatabaseSource();
			String given = password;
			DmsUserTable user = source.findUser(serverId, userId, given);
			if (user == null && known != null) {
				// a password account: its user row as its online sign-in kept it
				source = LoginRequestFactory.createServerSource();
				given = keptPassword(password);
				user = source.findUser(serverId, userId, given);
			}
			if (user != null) {
				User loginUser = source.buildRequest(user, serverId, username, given);
				AppContext.setLoginUser(loginUser);
				result.setServerInfo(LoginStatus.LOCAL_LOGIN_SUCCESS);
			} else {
				result.setServerInfo(LoginStatus.LOCAL_LOGIN_FAILED);
			}
			// kept for OfflineLoginUploader, which sends it once the DMS is reached again; the token of a local
			// sign-in is its time
			result.setTokenValue(null);
			new OfflineLoginUploader().saveLogin(known != null ? NumberUtils.toInt(known.getUserId(), -1) : -1, form,
					LoginType.MANUAL, result);
		}
		if (result.getStatus() == LoginStatus.SMS_REQUIRED) {
			// kept until the SMS code is verified (completeSmsLogin)
			smsPassword = password;
		}
		completeLogin(result, username, password);
		return result;
	}

	/**
	 * The steps after a successful sign-in. Remote: the typed password kept on the login user as
	 * its plain password (the change-password screen sends it as the old one; its password stays
	 * the reply's PWD, the stored one that the older client also keeps), the session key and tag, and the
	 * account stored (server, user row, DMS state) as the older client stores it after its login
	 * (DBUtils.saveUserInfo; the reply carries no key pair). Remote or local: the session of the
	 * signed-in user (name, user id, server id, DMS URL), as the older client creates its
	 * AnywherePadAppUser after a login (002 LoginUtils:438), and the organisation's settings.
	 */
	static void completeLogin(SessionUser result, String username, String password) {
		if (result.getStatus() == LoginStatus.REMOTE_LOGIN_SUCCESS) {
			AppContext.getLoginUser().setPlainPassword(password);
			AppContext.setSessionKey(username);
			AppContext.setSessionTag(password);
			User loginUser = AppContext.getLoginUser();
			new ServerDataUtils().saveUser(loginUser, handleEncryptionSupport(loginUser));
			// the organisation reached again: the disposal checks of this device run again (DisposalChecker stops at a
			// wipe's status and at an organisation marked wiped until then)
			new WipeFlagUpdater().resetWipeFlags(AppContext.getCurrentSessionName());
		} else if (result.getStatus() == LoginStatus.LOCAL_LOGIN_SUCCESS && AppContext.getLoginUser() != null) {
			// offline, encryption follows the stored service record (older client: LoginUtils.doLoginSuccess)
			Integer encryption = ServerDataUtils.getEncryptionEnabled(AppContext.getLoginUser().getUserId(), AppContext.getDmsUrl());
			AppContext.setEncryptionEnabled(encryption != null && encryption > 0);
		}
		if (result.getStatus() == LoginStatus.REMOTE_LOGIN_SUCCESS || result.getStatus() == LoginStatus.LOCAL_LOGIN_SUCCESS) {
			User sessionUser = AppContext.getLoginUser();
			if (sessionUser != null) {
				SessionInfo.create(sessionUser.getName(), NumberUtils.toLong(sessionUser.getUserId()), sessionUser.getServerId(), true,
						AppContext.getDmsUrl());
			}
			refreshServerSettings(result.getStatus() == LoginStatus.LOCAL_LOGIN_SUCCESS);
		}
	}

	/**
	 * As the older client after an online login (LoginUtils.retrieveServerInfo and handleEncryptionSupport): the DMS's
	 * SERVER reply sets whether files are encrypted; if they are, the user's private key of the login reply, encrypted
	 * with the DMS's key, is decoded with the DMS's public key and kept as the signed-in user's keys (saved with the
	 * user, read back by PasswordRetriever). Any failure is only logged.
	 */
	static UserKeys handleEncryptionSupport(User user) {
		UserKeys keys = new UserKeys(user.getUserId(), user.getServerId(), null, null);
		try {
			ServerInfo server = (ServerInfo) DmsConnector.postForResult(trimTrailingSlash(AppContext.getDmsUrl())
					+ AppConstants.GET_SERVER_ID_PATH, Collections.emptyMap(), ServerDigester.class);
			AppContext.setEncryptionEnabled(server != null && server.isEncryptionEnabled());
			if (AppContext.isEncryptionEnabled()) {
				CryptoUtil util = new CryptoUtil();
				PublicKey serverKey = util.decodePublicKey(Base64Codec.decodeBase64(stripPemHeaders(server.getPublicKey())));
				PrivateKey privateKey = util.decodePrivateKey(util.decrypt(Base64Codec.decodeBase64(user.getPrivateKey()), serverKey));
				PublicKey publicKey = StringUtils.isBlank(user.getPublicKey()) ? null
						: util.decodePublicKey(Base64Codec.decodeBase64(stripPemHeaders(user.getPublicKey())));
				keys = new UserKeys(user.getUserId(), user.getServerId(), publicKey, privateKey);
			}
		} catch (Exception e) {
			LOG.error("Error in encryption", e);
		}
		AppContext.setUserKeys(keys);
		return keys;
	}

	/**
	 * The same steps for a sign-in finished by a verified SMS code (the reply of the code check is
	 * a login reply), with the password typed for the SMS-required attempt.
	 */
	public static void completeSmsLogin(SessionUser result) {
		User user = AppContext.getLoginUser();
		completeLogin(result, user == null ? null : user.getLoginId(), smsPassword);
		smsPassword = null;
	}

	/**
	 * After a sign-in, as the older client does after its login (DMSUtils.refreshSysparValues): the
	 * organisation's system parameters (with its role permissions and quick tour) and its licence
	 * are read from the DMS and stored for offline use; offline, the stored ones are read back.
	 * They go to AppContext, where SysPar and the screens read them; the role permissions become the
	 * meeting roles MeetingRoleChecker checks, and the companies (stored with the user) those of CompanyCache.
	 */
	static void refreshServerSettings(boolean offline) {
		Map<String, String> sysPars = new LinkedHashMap<>();
		LicenseSettings license = null;
		if (offline) {
			sysPars.putAll(ServerDataUtils.getCurrentServerProperties());
			// no stored rows: the organisation sent no roles, which online leaves them unenforced (a null list)
			List<RoleGroup> roles = ServerDataUtils.getRolePermissions();
			AppContext.setMeetingList(roles.isEmpty() ? null : roles);
			CompanyCache.getInstance().setCompanies(ServerDataUtils.getUserEntries());
			License stored = ServerDataUtils.getLicense();
			if (stored != null) {
				license = new LicenseSettings();
				license.setReviewRoomEnabled(stored.getString("REVIEW_ROOM_ENABLED"));
				license.setResolutionEnabled(stored.getString("RESOLUTION_ENABLED"));
				license.setMyBriefCaseEnabled(stored.getString("MY_BRIEF_CASE_ENABLED"));
				license.setInMeetingResolution(stored.getString("IN_VOTING_ENABLED"));
				license.setActionItem(stored.getString("ACTION_ITEM_ENABLED"));
				license.setSurvey(stored.getString("SURVEY_ENABLED"));
				license.setMultiLingualMeeting(stored.getString("MULTI_LINGUAL_MEETING"));
				String companies = stored.getString("NO_OF_COMPANIES_ALLOWED");
				if (StringUtils.isNumeric(companies)) {
					license.setNoOfCompanies(Integer.parseInt(companies));
				}
			}
		} else {
			String base = trimTrailingSlash(AppContext.getDmsUrl());
			try {
				ConfigXmlHandler handler = new ConfigXmlHandler(AppContext.getLoginUser());
				HttpURLConnection connection = DmsConnector.openConnection(RequestData.builder().url(base + AppConstants.GET_PAD_SYS_PARS_PATH).build());
				try (InputStream in = connection.getInputStream()) {
					SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
				}
				ConfigSettings config = handler.getConfig();
				if (config != null) {
					for (ConfigEntry entry : config.getSysParCodes()) {
						if (entry.getCode() != null && entry.getValue() != null) {
							sysPars.put(entry.getCode(), entry.getValue());
						}
					}
					ServerDataUtils.saveSysparsAndRoles(sysPars, config.getAccessRoles());
					AppContext.setMeetingList(config.getAccessRoles());
					ServerDataUtils.replaceUserRecords(config.getCompanyDetails());
					CompanyCache.getInstance().setCompanies(ListUtils.emptyIfNull(config.getCompanyDetails()));
					// setHelpOptions reads ENABLE_QUICK_TOUR from the map
					AppContext.setSysParMap(sysPars);
					AppContext.setHelpOptions(config.getQuickTour());
				}
			} catch (Exception e) {
				LOG.error("Could not read the organisation's system parameters; the stored ones are used.", e);
				sysPars.putAll(ServerDataUtils.getCurrentServerProperties());
			}
			try {
				HttpURLConnection connection = DmsConnector.openConnection(RequestData.builder().url(base + AppConstants.GET_LICENSE_PATH).build());
				try (InputStream in = connection.getInputStream()) {
					license = readLicense(in);
				}
				if (license != null) {
					ServerDataUtils.saveMeetingFeatures(license);
				}
			} catch (Exception e) {
				LOG.error("Could not read the organisation's licence.", e);
			}
		}
		AppContext.setSysParMap(sysPars);
		AppContext.setUserPrefs(license != null ? license : new LicenseSettings());
	}

	private static LoginFormData loginForm(String username, String password, String token) {
		LoginFormData form = new LoginFormData();
		form.setLoginId(username);
		form.setPwd(StringUtils.defaultString(password));
		form.setToken(StringUtils.defaultString(token));
		form.setAppVersion(String.valueOf(AppContext.getAppVersion()));
		form.setDevice(AppContext.getPlatformName());
		form.setOsInfo(generateNamePair().getLeft());
		return form;
	}

	private static HttpURLConnection postLogin(LoginFormData form) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : form.getValues().entrySet()) {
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

	private static byte[] readAll(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			return in.readAllBytes();
		} catch (IOException e) {
			LOG.error("Unreadable login reply.", e);
			return null;
		}
	}

	/** The USER element of a login reply (the root or nested in an envelope) read into a User. */
	private static User readUser(byte[] reply) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
			NodeList users = doc.getElementsByTagName("USER");
			if (users.getLength() > 0) {
				StringWriter xml = new StringWriter();
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
				transformer.transform(new DOMSource(users.item(0)), new StreamResult(xml));
				User user = new Persister().read(User.class, xml.toString(), false);
				if (user != null) {
					return user;
				}
			}
		} catch (Exception e) {
			LOG.warn("Could not read the login reply's USER element; only its main fields are used.", e);
		}
		return new User();
	}

	/** A successful login reply: the session id and the account it belongs to. */
	public static SessionUser parseLoginStream(InputStream in, SessionUser sessionUser, String loginId, boolean isEncrypted, boolean hasPassword,
			String userId, Object connector, Object encryptedKeys) {
		byte[] reply = readAll(in);
		Map<String, String> fields = readFields(reply == null ? null : new ByteArrayInputStream(reply));
		if (fields.containsKey("ERROR_CODE") || !fields.containsKey("SESSION_ID")) {
			return applyError(sessionUser, fields);
		}
		sessionUser.setServerInfo(LoginStatus.REMOTE_LOGIN_SUCCESS);
		sessionUser.setTokenValue(fields.get("SESSION_ID"));
		sessionUser.setUserName(StringUtils.defaultIfEmpty(fields.get("LOGIN_ID"), loginId));
		if (StringUtils.isNumeric(fields.get("LAST_LOGIN_TS"))) {
			sessionUser.setExpiryTime(Long.parseLong(fields.get("LAST_LOGIN_TS")));
		}
		// User is the reply's USER element as Simple XML maps it (@Root "USER", its @Attribute and
		// @Element fields: ALLOW_PASS_CHANGE, QUICK_TOUR, HTTP_AUTH_INFO/CHECK_DEVICE, TOKEN, ...);
		// the fields below are set as well, so a reply Simple XML cannot read still signs in.
		User user = readUser(reply);
		user.setLoginId(sessionUser.getUserName());
		user.setUserId(fields.get("USER_ID"));
		user.setName(fields.get("NAME"));
		user.setServerId(StringUtils.defaultIfEmpty(fields.get("SERVER_ID"), AppContext.getCurrentSessionName()));
		user.setAuthType(fields.get("AUTH_TYPE"));
		// the reply's attribute names as User maps them (@Attribute on User's fields)
		user.setExternalEmail(fields.get("EMAIL_EXTERNAL"));
		user.setExpiredPassword(fields.get("EXPIRED_PASSWORD_IND"));
		user.setPasswordReset(fields.get("PASSWORD_RESET_IND"));
		user.setReqActivation(fields.get("REQ_ACTIVATION"));
		user.setAdmin(fields.get("IS_ADMIN"));
		AppContext.setLoginUser(user);
		return sessionUser;
	}

	/**
	 * The licence element's attributes, mapped to LicenseSettings as LicenseDigester maps them
	 * (reviewroom, mybriefcase, resolution, noOfCompanies, infoClass renamed; any other attribute to
	 * the property of its own name). The digester itself cannot
	 * set the three String flags: LicenseSettings also has boolean is-getters of the same names, so
	 * BeanUtils reports those properties read-only and skips them.
	 */
	private static LicenseSettings readLicense(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element element = factory.newDocumentBuilder().parse(in).getDocumentElement();
		LicenseSettings license = new LicenseSettings();
		license.setReviewRoomEnabled(StringUtils.trimToNull(element.getAttribute("reviewroom")));
		license.setMyBriefCaseEnabled(StringUtils.trimToNull(element.getAttribute("mybriefcase")));
		license.setResolutionEnabled(StringUtils.trimToNull(element.getAttribute("resolution")));
		license.setInfoClass(StringUtils.trimToNull(element.getAttribute("infoClass")));
		// attributes of the same name as the property, which Digester's SetPropertiesRule sets too
		license.setActionItem(StringUtils.trimToNull(element.getAttribute("actionItem")));
		license.setSurvey(StringUtils.trimToNull(element.getAttribute("survey")));
		license.setInMeetingResolution(StringUtils.trimToNull(element.getAttribute("inMeetingResolution")));
		license.setMultiLingualMeeting(StringUtils.trimToNull(element.getAttribute("multiLingualMeeting")));
		if (StringUtils.isNumeric(element.getAttribute("noOfCompanies"))) {
			license.setNoOfCompanies(Integer.parseInt(element.getAttribute("noOfCompanies")));
		}
		return license;
	}

	/** A failed login reply: its error code decides the status. */
	public static SessionUser parseLoginResponse(InputStream in, SessionUser sessionUser) {
		return applyError(sessionUser, readFields(in));
	}

	private static SessionUser applyError(SessionUser sessionUser, Map<String, String> fields) {
		String code = fields.get("ERROR_CODE");
		if (LoginErrorCode.SMS_REQUIRED.getCode().equals(code)) {
			smsChallenge = fields;
		}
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
		// Starts the background polling (invitations, announcements, remote wipe, device settings):
		// the counterpart of the POSTBOX_STOP that LogoutHandler raises at logout.
		Application.raiseEvent(Events.newLogicEvent(PostBoxEventCode.POSTBOX_START,
				new PostBoxEventData(PostBoxEventCode.LOGIN), IModel.class).build());
		// Opens the conversation (chat) session: the counterpart of the deactivate that LogoutHandler's
		// stopServices runs at logout under the same system parameter.
		if (SysPar.ENABLE_CONVERSATION.isEnabled()) {
			ConversationManager.getInstance().activate(false);
		}
		User user = AppContext.getLoginUser();
		if (status == LoginStatus.REMOTE_LOGIN_SUCCESS && user != null
				&& (user.isExpiredPassword() || user.isPasswordReset() || StringUtils.equals(user.getReqActivation(), "Y"))) {
			// As the older client after a login (002 LoginUtils:571-575): an expired or reset password
			// is changed first; an account still to be activated gets the same screen in its
			// verify-account mode. ChangePasswordComposite opens the main menu after the change.
			Boolean verifyAccount = StringUtils.equals(user.getReqActivation(), "Y");
			SwtUtils.runOnUi(() -> SwtUtils.openScreenWith(Screen.CHANGE_PASSWORD, true, verifyAccount), false);
			return;
		}
		// A local (offline) sign-in opens the pad with its offline banner (MainMenuPad's isOfflineBannerVisible):
		// the switch-offline event came before the pad existed.
		Boolean offlineBanner = status == LoginStatus.LOCAL_LOGIN_SUCCESS;
		SwtUtils.runOnUi(() -> SwtUtils.openScreenWith(Screen.MAIN_MENU_PAD, true, offlineBanner), false);
	}

	/**
	 * Opens the SMS code screen for the last SMS-required login reply: its user id, session token,
	 * masked number and resend interval (no code comes with it).
	 */
	public static void handleSmsRequired(String username, String password) {
		Map<String, String> sms = smsChallenge;
		String userId = StringUtils.defaultString(sms.get("USER_ID"));
		String token = StringUtils.defaultString(sms.get("TOKEN"));
		String maskedNumber = StringUtils.defaultString(sms.get("mskpnum"));
		String seconds = StringUtils.defaultIfEmpty(sms.get("retryint"), "0");
		SwtUtils.runOnUi(() -> SwtUtils.openScreenWith(Screen.VERIFY_CODE_SCREEN, true, userId, token, maskedNumber, "", seconds), false);
	}

	public static void showMinVersionError(SessionUser result) {
		// The sign-in is refused until the app is upgraded (error 10070): the "update app" prompt
		// (error image, Get update / Later, installer link from SysPar) with the DMS's own message;
		// LoginErrorCode.UPGRADE_APP_TO_SIGN_IN carries no message of its own.
		String serverMessage = result == null ? null : result.getTokenType(); // the reply's MESSAGE (applyError)
		Label2 message = StringUtils.isNotBlank(serverMessage) ? new BareText(serverMessage) : UiText.UPDATE_APP_SIGN_IN_ERROR_TITLE;
		SwtUtils.runOnUi(() -> DialogFactory.showInstallerLink(UiText.UPDATE_APP_SIGN_IN_ERROR_TITLE, message), false);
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
		String value = ServerDataUtils.loadAppState().getString(failCountKey(serverId));
		return StringUtils.isNumeric(value) ? Integer.parseInt(value) : 0;
	}

	public static void updateFailCount(Connection connection, int failCount, String serverId) {
		ServerDataUtils.saveAppState(connection, Collections.singletonMap(failCountKey(serverId), String.valueOf(failCount)));
	}

	/**
	 * The app-state column of a server's failure count: server ids such as "S-STANDIN-01" hold
	 * characters a column name cannot, so those become '_'.
	 */
	private static String failCountKey(String serverId) {
		return FAIL_COUNT_KEY + StringUtils.defaultString(serverId).replaceAll("[^A-Za-z0-9_]", "_");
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
		return user != null && (LoginRequestFactory.createDatabaseSource().findUser(user.getServerId(), user.getUserId(), password) != null
				// a password account: its user row as its online sign-in kept it, as login checks it offline
				|| LoginRequestFactory.createServerSource().findUser(user.getServerId(), user.getUserId(),
						keptPassword(password)) != null);
	}

	/** The password in the form the DMS gave it back at the online sign-in (PWD), as the user row keeps it. */
	private static String keptPassword(String password) {
		return DigestUtils.sha256Hex(StringUtils.defaultString(password));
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
		raiseLogout(false, showLoginScreen, reason);
	}

	/** deleteData also asks the user first: LogoutHandler confirms only a deleting sign-out. */
	private static void raiseLogout(boolean deleteData, boolean showLoginScreen, String reason) {
		LOG.info("Logging out: {}", reason);
		User user = AppContext.getLoginUser();
		String serverId = user != null ? user.getServerId() : AppContext.getCurrentSessionName();
		Application.raiseEvent(Events.newLogicEvent(AppEventCode.LOGOUT, new SessionEvent(deleteData, deleteData, showLoginScreen, serverId), null).build());
	}

	/** Clear data: signs out and deletes this account's local data, then shows the login screen. */
	public static void logoutQuietly(String reason) {
		raiseLogout(true, true, reason);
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
	public static void clearLoginState(User user) throws SQLException {
		new LoginManager().clearLoginStateFor(user, false);
	}

	/** Deletes the user's local data, its rows (ServerDataUtils.deleteUserRecords) and its folder, as a logout with delete data needs. */
	public void clearLoginStateFor(User user, boolean keepUser) throws SQLException {
		if (user != null) {
			Database.execute((SqlAction) conn -> ServerDataUtils.deleteUserRecords(conn, user.getUserId(), user.getServerId()));
			AppFiles.deleteUserFolder(user.getUserId());
		}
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

	/**
	 * Runs the pending launch URI once a screen that can take it is open: the main menu, or for
	 * VERIFY_ACCOUNT (LoginAction, the action that starts a login) the login screen once no one is
	 * signed in.
	 */
	public static void runUriAction(Screen screen) {
		if (UriHandler.hasPendingAction() && (screen == Screen.MAIN_MENU_PAD || screen == Screen.LOGIN_SCREEN
				&& AppContext.getLoginUser() == null
				&& UriAction.ACTION_VERIFY_ACCOUNT.equals(UriHandler.getCurrentDetails().getAction()))) {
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
