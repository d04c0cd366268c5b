/*
 * STAND-IN: the organisation's DMS server that both meeting clients call over HTTP.
 * No such server can be had here, so this is a small working replacement (JDK HTTP server only):
 * it keeps one organisation's state (stubs/server/data/dms.xml, copied to a state folder at first
 * start) and answers the request paths the clients send in the formats their own parsers read
 * (the <eim> envelope, the bare USER / SERVER / SYS_PARS / meetings / FILE_SYS_OBJ / document
 * replies, JSON for /oauth/token and /info), changed by what the clients send.
 * Outside services (e-mail, SMS, SSO) are not rebuilt: what they would send is written to the log.
 */
package com.tortaro.stubs.dms;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tortaro.stubs.chat.HttpsFront;

public final class DmsStandIn {

	private static final String BAD_LOGIN = "10000";
	private static final String USER_DISABLED = "10004";
	private static final String SESSION_EXPIRED = "18043";
	private static final String SMS_REQUIRED = "10043";
	private static final String UPGRADE_APP = "10070";
	private static final int PAGE_SIZE = 50;

	private final Store store;
	private final Map<String, Route> routes = new LinkedHashMap<>();
	/** The live meeting each user last hosted or joined: the one a request without a meeting id is about. */
	private final Map<String, String> liveMeetingOf = new ConcurrentHashMap<>();
	/** session id, access token or refresh token -> user id */
	private final Map<String, String> sessions = new ConcurrentHashMap<>();
	private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	/** REGIONAL_AUTH_KEY: clients send the user id encrypted with its public half as REGIONAL_AUTH_TOKEN. */
	private final KeyPair regionalKeys;
	/** user id + message type -> time of the last checkUpdates */
	private final Map<String, Long> lastChecks = new ConcurrentHashMap<>();
	/** user id -> the SMS code last sent */
	private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	/** Sign-in waiting for its SMS code (users with SMS_LOGIN="Y"): cookie token -> user id. */
	private final Map<String, String> pendingSms = new ConcurrentHashMap<>();
	/** Step-up authentication: token -> "user|step", the step the token has passed (PW, SMS). */
	private final Map<String, String> authTokens = new ConcurrentHashMap<>();

	private record Route(boolean needsSession, Consumer<Exchange> handler) {
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(System.getProperty("dms.port", "8765"));
		int httpsPort = -1;
		int chatPort = -1;
		int chatTransferPort = -1;
		String data = System.getProperty("dms.data", "stubs/server/data");
		String state = System.getProperty("dms.state", "stubs/server/target/dms-state");
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
				case "--port" -> port = Integer.parseInt(args[i + 1]);
				case "--data" -> data = args[i + 1];
				case "--state" -> state = args[i + 1];
				case "--https-port" -> httpsPort = Integer.parseInt(args[i + 1]);
				case "--chat-port" -> chatPort = Integer.parseInt(args[i + 1]);
				case "--chat-transfer-port" -> chatTransferPort = Integer.parseInt(args[i + 1]);
				default -> throw new IllegalArgumentException("Unknown option " + args[i]);
			}
		}
		Store store = new Store(new File(data), new File(state));
		// the meeting server's address in the system parameters follows the port it is started on (-Dmeeting.port)
		String meetingPort = System.getProperty("meeting.port");
		if (meetingPort != null) {
			for (Element par : Store.children(store.section("SYS_PARS"), null)) {
				for (String name : new String[] {"URL", "VALUE"}) {
					if (par.hasAttribute(name)) {
						par.setAttribute(name, par.getAttribute(name).replaceFirst("^(wss?://127\\.0\\.0\\.1:)\\d+", "$1" + meetingPort));
					}
				}
			}
			store.save();
		}
		DmsStandIn dms = new DmsStandIn(store);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", dms::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		log("DMS stand-in on http://127.0.0.1:" + port + " (state in " + new File(state).getAbsolutePath() + ")");
		if (httpsPort > 0) {
			// an organisation added on the clients' server screens is always reached over https
			File keys = new File(state, "dms-tls.p12");
			SSLContext tlsContext = tlsContext(keys);
			// with the chat stand-in, the https port is its front (chat.HttpsFront), which hands websocket upgrades
			// and clip transfers to the chat stand-in and the rest to this listener on an inner port
			boolean front = chatPort > 0;
			HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", front ? 0 : httpsPort), 0);
			tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext));
			tls.createContext("/", dms::handle);
			tls.setExecutor(Executors.newCachedThreadPool());
			tls.start();
			if (front) {
				HttpsFront.start(httpsPort, tlsContext, tls.getAddress().getPort(), chatPort, chatTransferPort);
			}
			log("DMS stand-in on https://127.0.0.1:" + httpsPort + " (clients trust it with -Djavax.net.ssl.trustStore="
					+ keys.getAbsolutePath() + " -Djavax.net.ssl.trustStorePassword=" + TLS_PASSWORD + ")");
		}
	}

	private static final String TLS_PASSWORD = "standin";

	/** A self-signed certificate for 127.0.0.1 / localhost, made once with the JDK's keytool. */
	private static SSLContext tlsContext(File keys) throws Exception {
		if (!keys.exists()) {
			String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "dms", "-keyalg", "RSA", "-keysize", "2048",
					"-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1,dns:localhost",
					"-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", TLS_PASSWORD, "-keypass", TLS_PASSWORD)
					.inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IllegalStateException("keytool failed");
			}
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (java.io.InputStream in = Files.newInputStream(keys.toPath())) {
			ks.load(in, TLS_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, TLS_PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	DmsStandIn(Store store) {
		this.store = store;
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(2048);
			regionalKeys = gen.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// organisation / server check and login chain
		route("/buildMode", false, x -> x.text("text/plain", org().getAttribute("BUILD_MODE")));
		route("/jsp/dm/servlet/getOrgUtils", false, this::organisation);
		route("/jsp/dm/servlet/hqhh/getOrgUtils", false, this::organisation);
		// with CRYPTO_ENABLED "Y" the DMS's public key (X.509, Base64) too: the newer client decodes the user's PRIVATE_KEY
		// with it (LoginManager.handleEncryptionSupport, the older client's LoginUtils.handleEncryptionSupport)
		route("/jsp/dm/servlet/getServerID", false, x -> x.xml("<SERVER SERVER_ID=\"" + a(org(), "SERVER_ID")
				+ "\" CRYPTO_ENABLED=\"" + a(org(), "CRYPTO_ENABLED") + "\">" + (crypto()
						? "<PUBLIC_KEY>" + keyPair(org())[0] + "</PUBLIC_KEY>" : "") + "</SERVER>"));
		route("/jsp/dm/servlet/lookUpRegion", false, x -> x.xml("<DMS><IP_ADDRESS>127.0.0.1</IP_ADDRESS><REGION>"
				+ a(org(), "REGION") + "</REGION><SERVER_URL>" + esc(baseUrl(x)) + "</SERVER_URL></DMS>"));
		route("/jsp/ge/servlet/getJettySettings", false, this::jettySettings);
		route("/info", false, x -> x.text("application/json", "{\"version\":\"" + a(org(), "VERSION") + "\"}"));
		// the portal page whose BuildNumber paragraph the network diagnosis (PortalTest) reads as the portal version
		route("/jsp/ge/ge01.jsp", false, x -> {
			Element build = store.find("SYS_PARS", "SYS_PAR", e -> "FULL_BUILD_NO".equals(e.getAttribute("CODE")));
			x.text("text/html", "<html><body><p id=\"BuildNumber\">"
					+ esc(build != null ? build.getAttribute("VALUE") : a(org(), "VERSION")) + "</p></body></html>");
		});
		// the notification settings page the my-account tab opens in its browser dialog
		route("/jsp/ad/ad0201_mob.jsp", false, x -> x.text("text/html",
				"<html><body><h3>Notification settings</h3><p>Notifications are sent by e-mail.</p></body></html>"));
		route("/jsp/dm/servlet/accountUtil", false, this::accountUtil);
		route("/jsp/dm/servlet/checkAccountAuth", false, x -> {
			Element u = store.userByLogin(x.p("LOGIN_ID"));
			if (u == null) {
				x.xml(500, "<ERROR CODE=\"10001\">No account with this login id.</ERROR>");
			} else {
				x.xml("<ACCNT><USER LOGIN_ID=\"" + a(u, "LOGIN_ID") + "\" AUTH=\"" + a(u, "AUTH_TYPE") + "\" INAPP_BROWSER=\"N\"/></ACCNT>");
			}
		});
		route("/jsp/dm/servlet/signup", false, x -> x.xml(eim(0, "10010", "Creation of Free Account is disabled.", "")));
		route("/jsp/dm/servlet/login", false, x -> login(x, false));
		route("/jsp/dm/servlet/hqhh/login", false, x -> login(x, true));
		route("/oauth/token", false, this::token);
		route("/sso/login", false, this::ssoLogin);
		// the sign-up page of a storage adapter that wants its users to sign up (FILEADAPTER signUp="Y")
		route("/adapterSignUp", false, x -> x.text("text/html; charset=UTF-8", "<html><body><h3>" + esc(x.p("ADAPTER_NAME"))
				+ "</h3><p>You are signed up. Close this window to go on.</p></body></html>"));
		route("/jsp/dm/servlet/keepAlive", false, x -> x.xml("<SUCCESS>" + (session(x) != null) + "</SUCCESS>"));
		route("/jsp/dm/servlet/logout", false, this::logout);
		route("/jsp/dm/servlet/getNotification", false, this::notification);
		route("/jsp/dm/servlet/getPadSysPars", true, x -> x.xml(Store.toXml(store.section("SYS_PARS"), false)
				.replaceFirst("</SYS_PARS>\\s*$", "<SYS_PAR CODE=\"REGIONAL_AUTH_KEY\" VALUE=\""
						+ Base64.getEncoder().encodeToString(regionalKeys.getPublic().getEncoded()) + "\"/></SYS_PARS>")));
		route("/jsp/ge/servlet/getLicense", true, x -> x.xml(Store.toXml(store.section("license"), false)));
		route("/jsp/dm/servlet/changePassword", true, this::changePassword);
		// meetings and documents
		route("/jsp/dm/servlet/getOnlineMeetingsFromDelta", true, this::meetingsFromDelta);
		route("/jsp/dm/servlet/getUpdatedOnlineMeetings", true, this::meetingsFromDelta);
		route("/jsp/dm/servlet/getOnlineMeetingsFromDate", true, this::meetingsFromDate);
		route("/jsp/dm/servlet/getOnlineMeetings", true, this::meetingsFromDate);
		route("/jsp/dm/servlet/getFileInfo", true, this::fileInfo);
		route("/download.dms", true, this::download);
		route("/jsp/dm/file_download.jsp", true, this::download);
		route("/jsp/dm/servlet/getContents", true, this::contents);
		route("/jsp/dm/servlet/fileAdapterService", true, this::fileAdapters);
		route("/jsp/dm/servlet/adhocFileUpload", true, this::upload);
		route("/jsp/dm/servlet/fileUploadCheck", true, this::uploadCheck);
		route("/jsp/dm/servlet/retrieveLocalizedHelp", true, this::help);
		route("/jsp/dm/servlet/retrieveLocalizedHelpFile", true, this::download);
		// minutes
		route("/jsp/dm/servlet/saveMeeting", true, this::saveMinutes);
		route("/jsp/dm/servlet/saveMeeting/v1", true, this::saveMinutes);
		route("/jsp/dm/servlet/meetingNotesUpload/v0", true, this::saveMinutes);
		route("/jsp/dm/servlet/lockMinutes", true, this::lockMinutes);
		// annotations
		route("/jsp/dm/servlet/annotDownload", true, this::annotDownload);
		route("/jsp/dm/servlet/annotUpload", true, this::annotUpload);
		route("/jsp/dm/servlet/getDocUpdates", true, this::docUpdates);
		route("/jsp/ad/servlet/uploadSignature", true, this::uploadSignature);
		route("/jsp/ge/servlet/DownloadCoverTemplatesServlet", true, this::coverTemplate);
		route("/jsp/dm/servlet/checkFilePwd", true, this::checkFilePassword);
		route("/jsp/ge/servlet/getPublicSettings", false, this::publicSettings);
		route("/jsp/auth/getRequiredAuth", true, this::requiredAuth);
		route("/jsp/auth/multifactor", true, this::multifactor);
		route("/jsp/ad/servlet/downloadSignature", true, this::signatureImage);
		route("/jsp/dm/servlet/annotUpload/v1", true, this::annotUpload);
		// meet now, hosting and joining
		route("/jsp/dm/servlet/meetnow", true, this::meetNow);
		route("/jsp/dm/servlet/hostRemoteMeeting", true, this::hostMeeting);
		route("/jsp/dm/servlet/joinRemoteMeeting", true, this::joinMeeting);
		route("/jsp/dm/servlet/listRemoteMeeting", true, this::listLiveMeetings);
		route("/jsp/dm/servlet/broadcastMessage", true, this::endMeeting);
		route("/jsp/dm/servlet/remoteMeetingUtil", true, this::remoteMeetingUtil);
		// the search server's global search, asked of the DMS URL
		GlobalSearch search = new GlobalSearch(store, userId -> visibleMeetings(userId, true));
		route("/globalsearch", true, search::search);
		route("/docsearch", true, search::documents);
		// action items and accounts
		route("/jsp/dm/servlet/actionItemDownload", true, this::actionItemDownload);
		route("/jsp/dm/servlet/uploadDelta", true, this::uploadDelta);
		route("/jsp/dm/servlet/uploadReadStatus", true, this::uploadReadStatus);
		route("/jsp/dms/dsig/sign", true, this::digitalSign);
		route("/jsp/dms/dsig/list", true, this::digitalSignatures);
		route("/jsp/dm/servlet/actionItemTracker", true, this::actionItemTracker);
		route("/jsp/dm/servlet/notifyAssignees", true, this::notifyAssignees);
		route("/jsp/dm/servlet/getAccountList", true, this::accountList);
		// resolutions and votes
		route("/jsp/rr/servlet/getResolutionsFromDate", true, this::resolutionsFromDate);
		route("/jsp/rr/servlet/getResolutionsFromDelta", true, this::resolutionsFromDelta);
		route("/jsp/rr/servlet/getUpdatedResolutions", true, this::resolutionsFromDate);
		route("/jsp/rr/servlet/updateResolutionStatus", true, this::vote);
		route("/jsp/rr/servlet/updateDecision", true, this::decision);
		route("/jsp/rr/servlet/resolutionUtil", true, this::resolutionUtil);
		route("/jsp/rr/servlet/addVoteItemToMeeting", true, this::voteItem);
		route("/jsp/rr/servlet/updateVoteItemOfMeeting", true, this::voteItem);
		// announcements and surveys
		route("/jsp/an/servlet/getAnnouncements", true, this::announcements);
		route("/jsp/dm/servlet/getSurveys", true, this::surveys);
		route("/jsp/dm/servlet/uploadSurveyResponses", true, this::surveyResponse);
		// uploads kept as files: logs (sent at start before a sign-in and after the logout, so without a session), audits
		route("/jsp/ge/servlet/uploadLogFiles", false, this::keepUpload);
		route("/jsp/ge/servlet/uploadLoginAudit", false, this::keepLoginAudit);
		route("/jsp/mt/servlet/uploadMeetingLog", true, this::keepUpload);
		// devices, polling
		route("/jsp/dm/servlet/checkUpdates", true, this::checkUpdates);
		route("/jsp/dm/servlet/checkDevReg", true, this::deviceList);
		route("/jsp/dm/servlet/getPendingDevReg", true, this::deviceList);
		route("/jsp/dm/servlet/updateDevReg", true, this::updateDevice);
		route("/jsp/dm/servlet/userDeviceSettings/v1", true, this::deviceSettings);
		// review rooms and notices
		route("/jsp/dm/servlet/createReviewRoom", true, this::createReviewRoom);
		route("/jsp/rr/servlet/notifyReviewRoomOrganisers", true, this::mailNotice);
		route("/jsp/rr/servlet/updateReviewStatus", true, this::reviewStatus);
		route("/jsp/dm/servlet/notifyMeetingStarted", true, this::mailNotice);
		route("/jsp/dm/servlet/loggedInAccountUtil", true, this::latestHostedMeeting);
		route("/jsp/dm/servlet/getAccountPhoto", true, this::accountPhoto);
		route("/jsp/ge/servlet/toggleInviteQuickTour", true, x -> {
			Element u = store.user(x.userId);
			u.setAttribute("QUICK_TOUR", "N".equals(u.getAttribute("QUICK_TOUR")) ? "Y" : "N");
			store.save();
			x.xml(eim(1, null, null, ""));
		});
		// SMS gateway stand-in: the code is written to the log
		route("/jsp/auth/sms/servlet/send", false, this::smsSend);
		route("/jsp/auth/sms/servlet/resend", false, this::smsSend);
		route("/jsp/auth/sms/servlet/verify", false, this::smsVerify);
	}

	private void route(String path, boolean needsSession, Consumer<Exchange> handler) {
		routes.put(path, new Route(needsSession, handler));
	}

	// ---------------------------------------------------------------- dispatch

	private void handle(HttpExchange http) {
		try {
			Exchange x = new Exchange(http);
			Route r = null;
			int best = -1;
			// the server URL the user entered may carry a context path before these paths
			for (Map.Entry<String, Route> e : routes.entrySet()) {
				if (x.path.endsWith(e.getKey()) && e.getKey().length() > best) {
					r = e.getValue();
					best = e.getKey().length();
				}
			}
			if (r == null) {
				x.xml(404, "<ERROR CODE=\"404\">No such service: " + esc(x.path) + "</ERROR>");
			} else {
				x.userId = session(x);
				if (r.needsSession() && x.userId == null) {
					// HTTP 504: what the newer client's relogin check reads as a lost session (ReloginRetryHandler
					// .shouldRetry: 504, or 200 with an XML error of code 504); it then signs in again and replays
					x.xml(504, "<ERROR CODE=\"" + SESSION_EXPIRED + "\">Your session has expired. Please sign in again.</ERROR>");
				} else if (x.userId != null && !x.p("REGIONAL_AUTH_TOKEN").isEmpty()
						&& !x.userId.equals(regionalUser(x.p("REGIONAL_AUTH_TOKEN")))) {
					x.xml(403, "<ERROR CODE=\"20002\">The regional authentication token does not match the session.</ERROR>");
				} else {
					synchronized (store) {
						current = x;
						r.handler().accept(x);
					}
				}
			}
			log(http.getRequestMethod() + " " + x.path + " " + x.params.keySet() + " -> " + x.status
					+ (x.userId != null ? " (user " + x.userId + ")" : ""));
			http.getResponseHeaders().set("Content-Type", x.contentType);
			http.sendResponseHeaders(x.status, x.body.length == 0 ? -1 : x.body.length);
			if (x.body.length > 0) {
				try (OutputStream os = http.getResponseBody()) {
					os.write(x.body);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				byte[] b = ("<?xml version=\"1.0\"?><ERROR CODE=\"19303\">" + esc(String.valueOf(e)) + "</ERROR>")
						.getBytes(StandardCharsets.UTF_8);
				http.sendResponseHeaders(500, b.length);
				http.getResponseBody().write(b);
			} catch (Exception ignored) {
				// the client is gone
			}
		} finally {
			http.close();
		}
	}

	private String session(Exchange x) {
		List<String> candidates = new ArrayList<>();
		candidates.add(x.cookie("JSESSIONID"));
		candidates.add(x.pathSession);
		String auth = x.http.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("Bearer ")) {
			candidates.add(auth.substring(7).trim());
		}
		candidates.add(x.p("ACCESS_TOKEN"));
		for (String c : candidates) {
			if (c != null && sessions.containsKey(c)) {
				return sessions.get(c);
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- organisation and accounts

	private Element org() {
		return store.section("org");
	}

	/** The meeting servers (one s per REGION entry, the default one first): id = region code, text = URL. */
	private void jettySettings(Exchange x) {
		StringBuilder sb = new StringBuilder("<r>");
		List<Element> regions = new ArrayList<>(Store.children(store.section("SYS_PARS"), "REGION"));
		regions.sort(Comparator.comparing(r -> "Y".equals(r.getAttribute("DEFAULT_IND")) ? 0 : 1));
		for (Element r : regions) {
			sb.append("<s id=\"").append(esc(a(r, "CODE"))).append("\">").append(esc(a(r, "URL"))).append("</s>");
		}
		x.xml(sb.append("</r>").toString());
	}

	private String baseUrl(Exchange x) {
		String host = x.http.getRequestHeaders().getFirst("Host");
		int jsp = x.path.indexOf("/jsp/");
		String context = jsp > 0 ? x.path.substring(0, jsp) : "";
		// served on the https listener: an https address (the newer client keys organisations by it)
		return (x.http instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://") + host + context;
	}

	private void organisation(Exchange x) {
		StringBuilder sb = new StringBuilder("<ORG SERVER_URL=\"").append(esc(baseUrl(x))).append('"');
		attrs(org(), sb);
		sb.append("/><SSOS>");
		for (Element sso : Store.children(store.section("ssos"), "SSO")) {
			sb.append("<SSO URL=\"").append(esc(baseUrl(x) + "/sso/login?SSO_ID=" + sso.getAttribute("SSO_ID"))).append('"');
			attrs(sso, sb);
			sb.append("/>");
		}
		x.xml(eim(1, null, null, sb.append("</SSOS>").toString()));
	}

	private void accountUtil(Exchange x) {
		String action = x.p("ACTION");
		Element user = store.userByLogin(x.p("LOGIN_ID"));
		switch (action) {
			case "CHECK_ACCOUNT_EXISTS", "CHECK_ACCOUNT_EXISTS_TEMP_IND" ->
				x.xml("<STATUS>" + (user != null && "Y".equals(user.getAttribute("ENABLED"))) + "</STATUS>");
			case "CHECK_GUEST_ACCESS_MEETING" -> x.xml(eim(1, null, null, ""));
			case "SYNCH_OFFLINE_ACCOUNTS" -> {
				StringBuilder sb = new StringBuilder();
				for (String id : x.all("USER_ID")) {
					Element u = store.user(id);
					sb.append("<USERPROFILE userId=\"").append(esc(id)).append("\" disabled=\"")
							.append(u != null && "Y".equals(u.getAttribute("ENABLED")) ? "N" : "Y").append("\"/>");
				}
				// params is always sent, also empty: the client reads the profiles from it (SynchOfflineAccountsTask)
				x.xml("<eim><status>1</status><params>" + sb + "</params></eim>");
			}
			case "RESET_PASSWORD" -> {
				if (user == null) {
					x.xml(eim(0, "10001", "No account with this login id.", ""));
					return;
				}
				String temp = Long.toString(random.nextLong() & Long.MAX_VALUE, 36).substring(0, 8);
				user.setAttribute("PWD_HASH", Store.sha256(temp));
				user.setAttribute("PASSWORD_RESET_IND", "Y");
				store.save();
				log("[mail stand-in] to " + user.getAttribute("EMAIL") + ": your temporary password is " + temp);
				x.xml(eim(1, null, null, ""));
			}
			case "SEND_NEW_LOGIN_LINK" -> {
				if (user == null) {
					x.xml(eim(0, "10001", "No account with this login id.", ""));
					return;
				}
				String token = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
				user.setAttribute("LOGIN_TOKEN", token);
				store.save();
				log("[mail stand-in] to " + user.getAttribute("EMAIL") + ": your new sign-in link is " + baseUrl(x)
						+ "/login?token=" + token);
				x.xml(eim(1, null, null, ""));
			}
			case "GET_WIPE_REQUESTS" -> x.xml(eim(1, null, null, wipeRequests(x.p("APUID"))));
			case "MARK_REMOTE_WIPE_DONE" -> {
				Element d = store.find("devices", "device", e -> wipeQueueId(e).equals(x.p("REMOTE_WIPE_QUEUE_ID")));
				if (d != null) {
					d.setAttribute("WIPE", "D");
					d.setAttribute("WIPE_DONE_TS", String.valueOf(System.currentTimeMillis()));
					store.save();
				}
				x.xml(eim(1, null, null, ""));
			}
			default -> x.xml(eim(0, "10002", "Unsupported action " + action, ""));
		}
	}

	/**
	 * The wipe requests of the device APUID (devices marked WIPE="Y" in the state, matched by their APUID or
	 * DEVICE_ID), with the server time (ts) and the organisation's offline wipe period (owp, SYS_PAR
	 * OFFLINE_WIPE_PERIOD, 0 when not set), as the clients' RemoteWipeDigester reads them.
	 */
	private String wipeRequests(String apuid) {
		Element owp = store.find("SYS_PARS", "SYS_PAR", e -> "OFFLINE_WIPE_PERIOD".equals(e.getAttribute("CODE")));
		StringBuilder sb = new StringBuilder("<remotewiperequests ts=\"").append(System.currentTimeMillis())
				.append("\" owp=\"").append(owp == null ? "0" : esc(owp.getAttribute("VALUE"))).append("\">");
		for (Element d : Store.children(store.section("devices"), "device")) {
			if (!apuid.isEmpty() && "Y".equals(d.getAttribute("WIPE"))
					&& (apuid.equals(d.getAttribute("APUID")) || apuid.equals(d.getAttribute("DEVICE_ID")))) {
				sb.append("<remotewiperequest remoteWipeQueueId=\"").append(esc(wipeQueueId(d))).append("\" apuid=\"")
						.append(esc(apuid)).append("\" userId=\"").append(esc(d.getAttribute("USER_ID"))).append("\"/>");
			}
		}
		return sb.append("</remotewiperequests>").toString();
	}

	private static String wipeQueueId(Element device) {
		return "WQ-" + device.getAttribute("DEVICE_ID") + "-" + device.getAttribute("USER_ID");
	}

	/**
	 * A member's review status of a review room: TOPIC is the review room (or one of its agenda
	 * items), USER_ID the member; the status is kept on the member's attendee entry.
	 */
	private void reviewStatus(Exchange x) {
		String topic = x.p("TOPIC");
		// the newer client sends the room's own id (ReviewStatusUpdateTask: the viewer's MeetingSchedule topic = the room id)
		Element room = store.meeting(topic) != null ? store.meeting(topic) : store.findBy("meetings", "reviewroom", "id", topic);
		if (room == null) {
			for (Element m : visibleMeetings(x.userId, true)) {
				for (Element ag : Store.children(Store.child(m, "agendas"), "agenda")) {
					if (topic.equals(ag.getAttribute("mtgAgendaId"))) {
						room = m;
					}
				}
			}
		}
		Element member = store.user(x.p("USER_ID"));
		if (room == null || !visible(room, x.userId) || member == null) {
			x.xml(eim(0, "1001", "The review room cannot be found.", ""));
			return;
		}
		for (Element at : Store.children(Store.child(room, "attendees"), "attendee")) {
			if (at.getAttribute("loginId").equalsIgnoreCase(member.getAttribute("LOGIN_ID"))) {
				at.setAttribute("reviewStatus", x.p("REVIEW_STATUS"));
				touch(room);
				store.save();
				x.xml(eim(1, null, null, ""));
				return;
			}
		}
		x.xml(eim(0, "1002", "The user is not a member of the review room.", ""));
	}

	private void login(Exchange x, boolean envelope) {
		// the token of an SSO return or /oauth/token: ACCESS_TOKEN, or TOKEN as the newer client's login form sends
		// it (LoginFormData.setToken -> "TOKEN")
		String token = x.p("ACCESS_TOKEN").isEmpty() ? x.p("TOKEN") : x.p("ACCESS_TOKEN");
		String tokenUser = sessions.get(token);
		if (tokenUser != null && !x.p("LOGIN_ID").isEmpty()
				&& !x.p("LOGIN_ID").equalsIgnoreCase(store.user(tokenUser).getAttribute("LOGIN_ID"))) {
			tokenUser = null; // a token of another account never signs this one in
		}
		if (envelope && tokenUser != null) {
			// a token from /oauth/token or the SSO stand-in signs in without the password
			Element user = store.user(tokenUser);
			x.userId = tokenUser;
			x.xml(eim(1, null, null, userXml(user, token)));
			x.http.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + token + "; Path=/; HttpOnly");
			return;
		}
		Element user = store.userByLogin(x.p("LOGIN_ID"));
		String pwd = x.p("PWD");
		// ENCRYPTED=Y: the client sends back the PWD value this server gave it at its last login
		String given = "Y".equals(x.p("ENCRYPTED")) ? pwd : Store.sha256(pwd);
		String code = null;
		if (user == null || !given.equals(user.getAttribute("PWD_HASH"))) {
			code = BAD_LOGIN;
		} else if (!"Y".equals(user.getAttribute("ENABLED"))) {
			code = USER_DISABLED;
		} else if (belowMinimumVersion(x.p("APP_VERSION"))) {
			code = UPGRADE_APP;
		}
		if (code != null) {
			String msg = code.equals(BAD_LOGIN) ? "Invalid login id or password."
					: code.equals(UPGRADE_APP) ? "This version of the app is no longer supported. Please update the app to sign in."
					: "This account is disabled.";
			x.xml(500, envelope ? eim(0, code, msg, "") : "<ERROR CODE=\"" + code + "\">" + msg + "</ERROR>");
			return;
		}
		if ("Y".equals(user.getAttribute("SMS_LOGIN"))) {
			// two-factor sign-in: the password is right, the session starts once the SMS code is verified
			String pending = newToken();
			pendingSms.put(pending, user.getAttribute("USER_ID"));
			x.http.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + pending + "; Path=/; HttpOnly");
			String params = "<USER USER_ID=\"" + esc(user.getAttribute("USER_ID")) + "\" TOKEN=\"" + pending + "\"/>"
					+ sendSmsCode(user);
			String msg = "A verification code was sent to your mobile number.";
			x.xml(500, envelope ? eim(0, SMS_REQUIRED, msg, params)
					: "<ERROR CODE=\"" + SMS_REQUIRED + "\">" + msg + "</ERROR>");
			return;
		}
		String sid = newToken();
		sessions.put(sid, user.getAttribute("USER_ID"));
		x.http.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/; HttpOnly");
		x.userId = user.getAttribute("USER_ID");
		String xml = userXml(user, sid);
		user.setAttribute("LAST_LOGIN_TS", String.valueOf(System.currentTimeMillis()));
		store.save();
		x.xml(envelope ? eim(1, null, null, xml) : xml);
	}

	/**
	 * Whether the client's version as its sign-in sends it (APP_VERSION, e.g. "5.7.1") is below the organisation's
	 * minimum (SYS_PAR MIN_VERSION), compared part by part as numbers; a sign-in without a version is let through.
	 */
	private boolean belowMinimumVersion(String version) {
		Element par = store.find("SYS_PARS", "SYS_PAR", e -> "MIN_VERSION".equals(e.getAttribute("CODE")));
		if (version.isEmpty() || par == null) {
			return false;
		}
		String[] have = version.split("\\."), need = par.getAttribute("VALUE").split("\\.");
		for (int i = 0; i < Math.max(have.length, need.length); i++) {
			int h = i < have.length ? number(have[i]) : 0, n = i < need.length ? number(need[i]) : 0;
			if (h != n) {
				return h < n;
			}
		}
		return false;
	}

	private static int number(String part) {
		String digits = part.replaceAll("\\D.*$", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	private String userXml(Element user, String sid) {
		StringBuilder sb = new StringBuilder("<USER");
		attr(sb, "USER_ID", user.getAttribute("USER_ID"));
		attr(sb, "LOGIN_ID", user.getAttribute("LOGIN_ID"));
		attr(sb, "NAME", user.getAttribute("NAME"));
		attr(sb, "IS_ADMIN", user.getAttribute("IS_ADMIN"));
		attr(sb, "SERVER_ID", org().getAttribute("SERVER_ID"));
		attr(sb, "PWD", user.getAttribute("PWD_HASH"));
		attr(sb, "EMAIL_EXTERNAL", user.getAttribute("EMAIL"));
		attr(sb, "EXPIRED_PASSWORD_IND", "N");
		attr(sb, "PASSWORD_RESET_IND", "Y".equals(user.getAttribute("PASSWORD_RESET_IND")) ? "Y" : "N");
		// an account still to be activated (a user marked REQ_ACTIVATION="Y", cleared by its first password change)
		attr(sb, "REQ_ACTIVATION", "Y".equals(user.getAttribute("REQ_ACTIVATION")) ? "Y" : "N");
		attr(sb, "AUTH_TYPE", user.getAttribute("AUTH_TYPE"));
		attr(sb, "SESSION_ID", sid);
		attr(sb, "LAST_LOGIN_TS", user.getAttribute("LAST_LOGIN_TS"));
		attr(sb, "QUICK_TOUR", "N".equals(user.getAttribute("QUICK_TOUR")) ? "N" : "Y");
		// the user menu offers "change password" only when this is Y (PasswordExpiryChecker.canChangePassword):
		// the user's own setting, else the organisation's SYS_PAR ALLOW_PASS_CHANGE, for users with a DMS password
		String allow = user.getAttribute("ALLOW_PASS_CHANGE");
		if (allow.isEmpty() && "DMS".equals(user.getAttribute("AUTH_TYPE"))) {
			Element par = store.find("SYS_PARS", "SYS_PAR", e -> "ALLOW_PASS_CHANGE".equals(e.getAttribute("CODE")));
			allow = par == null ? "N" : par.getAttribute("VALUE");
		}
		attr(sb, "ALLOW_PASS_CHANGE", allow.isEmpty() ? "N" : allow);
		sb.append('>');
		// the newer client reads USER with Simple XML (account2/User): HTTP_AUTH_INFO/CHECK_DEVICE turns on the
		// device-registration check (for a user marked CHECK_DEVICE="Y"); USER_DEVICE_INFO (lastModDt,
		// MANAGED_DEVICE) is what UserDeviceSettingTask compares with deviceSettings' answer, so both say the same
		if ("Y".equals(user.getAttribute("CHECK_DEVICE"))) {
			sb.append("<HTTP_AUTH_INFO><CHECK_DEVICE>Y</CHECK_DEVICE></HTTP_AUTH_INFO>");
		}
		String uid = user.getAttribute("USER_ID");
		Element d = store.find("devices", "device", e -> uid.equals(e.getAttribute("USER_ID")));
		String changed = d == null || d.getAttribute("_changed").isEmpty() ? "0" : d.getAttribute("_changed");
		sb.append("<USER_DEVICE_INFO lastModDt=\"").append(esc(changed)).append("\"><MANAGED_DEVICE>")
				.append(d != null && "A".equals(d.getAttribute("STATUS")) ? "Y" : "N").append("</MANAGED_DEVICE></USER_DEVICE_INFO>");
		if (crypto()) {
			// the user's key pair: PUBLIC_KEY (X.509, Base64) and PRIVATE_KEY = its PKCS#8 bytes encrypted with the
			// DMS's private key (RSA PKCS#1 in 245-byte chunks, what the client's CryptoUtil.decrypt undoes block by block)
			String[] own = keyPair(user);
			sb.append("<PUBLIC_KEY>").append(own[0]).append("</PUBLIC_KEY><PRIVATE_KEY>")
					.append(rsa(Base64.getDecoder().decode(own[1]), Cipher.ENCRYPT_MODE, privateKey(keyPair(org())[1]))).append("</PRIVATE_KEY>");
		}
		return sb.append("</USER>").toString();
	}

	/** The request being answered (requests are answered one at a time, under the store's lock). */
	private Exchange current;

	private boolean crypto() {
		return "Y".equals(org().getAttribute("CRYPTO_ENABLED"));
	}

	/** The element's RSA key pair as Base64 X.509 public and PKCS#8 private key, made and kept on first use. */
	private String[] keyPair(Element e) {
		if (e.getAttribute("KEY_PUB").isEmpty()) {
			try {
				KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
				gen.initialize(2048);
				KeyPair pair = gen.generateKeyPair();
				e.setAttribute("KEY_PUB", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
				e.setAttribute("KEY_PRIV", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
				store.save();
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		}
		return new String[] { e.getAttribute("KEY_PUB"), e.getAttribute("KEY_PRIV") };
	}

	private static java.security.PrivateKey privateKey(String b64) {
		try {
			return java.security.KeyFactory.getInstance("RSA").generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64)));
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static java.security.PublicKey publicKey(String b64) {
		try {
			return java.security.KeyFactory.getInstance("RSA").generatePublic(new java.security.spec.X509EncodedKeySpec(Base64.getDecoder().decode(b64)));
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** RSA/ECB/PKCS1Padding over the data in 245-byte chunks, Base64. */
	private static String rsa(byte[] data, int mode, java.security.Key key) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(mode, key);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			for (int i = 0; i < data.length; i += 245) {
				out.write(c.doFinal(data, i, Math.min(245, data.length - i)));
			}
			return Base64.getEncoder().encodeToString(out.toByteArray());
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** OAuth-style tokens: grant_type=password (username, password) or refresh_token. */
	private void token(Exchange x) {
		String userId = null;
		if ("refresh_token".equals(x.p("grant_type"))) {
			userId = refreshTokens.remove(x.p("refresh_token"));
		} else {
			Element user = store.userByLogin(x.p("username"));
			if (user != null && Store.sha256(x.p("password")).equals(user.getAttribute("PWD_HASH"))
					&& "Y".equals(user.getAttribute("ENABLED"))) {
				userId = user.getAttribute("USER_ID");
			}
		}
		if (userId == null) {
			x.status = 401;
			x.text("application/json", "{\"error\":\"invalid_grant\"}");
			return;
		}
		String access = newToken();
		String refresh = newToken();
		sessions.put(access, userId);
		refreshTokens.put(refresh, userId);
		x.text("application/json", "{\"access_token\":\"" + access + "\",\"token_type\":\"bearer\",\"expires_in\":\"3600\","
				+ "\"scope\":\"dms\",\"refresh_token\":\"" + refresh + "\"}");
	}

	/**
	 * SSO stand-in: the identity provider is not rebuilt. Its page asks for the account's DMS login
	 * and password, then sends the browser back to the app's hqhh:// address with ACTION=SSO and a token.
	 */
	private void ssoLogin(Exchange x) {
		String form = "<html><body><h3>Stand-in single sign-on</h3><form method=\"post\">"
				+ "<input type=\"hidden\" name=\"SSO_ID\" value=\"" + esc(x.p("SSO_ID")) + "\"/>"
				+ "Login id <input name=\"LOGIN_ID\"/> Password <input type=\"password\" name=\"PWD\"/>"
				+ "<input type=\"submit\" value=\"Sign in\"/></form>%s</body></html>";
		if (!"POST".equals(x.http.getRequestMethod())) {
			x.text("text/html; charset=UTF-8", String.format(form, ""));
			return;
		}
		Element user = store.userByLogin(x.p("LOGIN_ID"));
		if (user == null || !Store.sha256(x.p("PWD")).equals(user.getAttribute("PWD_HASH")) || !"Y".equals(user.getAttribute("ENABLED"))) {
			x.text("text/html; charset=UTF-8", String.format(form, "<p>Invalid login id or password.</p>"));
			return;
		}
		String token = newToken();
		sessions.put(token, user.getAttribute("USER_ID"));
		String back = "hqhh://?ACTION=SSO&SERVER_URL=" + java.net.URLEncoder.encode(baseUrl(x), StandardCharsets.UTF_8)
				+ "&USER_ID=" + user.getAttribute("USER_ID") + "&LOGIN_ID=" + java.net.URLEncoder.encode(user.getAttribute("LOGIN_ID"), StandardCharsets.UTF_8)
				+ "&ACCESS_TOKEN=" + token;
		x.http.getResponseHeaders().set("Location", back);
		x.status = 302;
		x.text("text/html; charset=UTF-8", "<html><body><a href=\"" + esc(back) + "\">Continue</a></body></html>");
	}

	private void logout(Exchange x) {
		for (String c : new String[] { x.cookie("JSESSIONID"), x.pathSession }) {
			if (c != null) {
				sessions.remove(c);
			}
		}
		x.xml("<STATUS>true</STATUS>");
	}

	private void changePassword(Exchange x) {
		Element user = store.user(x.userId);
		String hash = user.getAttribute("PWD_HASH");
		// ENC_OLD_PWD: the stored PWD of the last login reply (the older client's forced change, the newer
		// client's verify-account change) or, from the newer client's secure change (an admin whose password
		// was reset, a user whose password expired: ChangePasswordComposite), the password itself
		String enc = x.p("ENC_OLD_PWD");
		boolean ok = enc.isEmpty() ? Store.sha256(x.p("OLD_PW")).equals(hash) : enc.equals(hash) || Store.sha256(enc).equals(hash);
		if (!ok) {
			x.xml("<ERROR CODE=\"" + BAD_LOGIN + "\">The current password is incorrect.</ERROR>");
			return;
		}
		if (x.p("NEW_PW").isEmpty()) {
			x.xml("<ERROR CODE=\"10020\">The new password must not be empty.</ERROR>");
			return;
		}
		String now = String.valueOf(System.currentTimeMillis());
		user.setAttribute("PWD_HASH", Store.sha256(x.p("NEW_PW")));
		user.setAttribute("PASSWORD_RESET_IND", "N");
		user.removeAttribute("REQ_ACTIVATION");
		user.setAttribute("LAST_PWD_CHANGE_DATE", now);
		store.save();
		x.xml("<USER LAST_PWD_CHANGE_DATE=\"" + now + "\" PWD=\"" + user.getAttribute("PWD_HASH") + "\"/>");
	}

	private void notification(Exchange x) {
		StringBuilder sb = new StringBuilder();
		for (Element n : Store.children(store.section("notifications"), "notification")) {
			sb.append("<notification id=\"").append(a(n, "id")).append("\" title=\"").append(a(n, "title"))
					.append("\" type=\"").append(a(n, "type")).append("\" versionNo=\"").append(a(n, "versionNo"))
					.append("\">").append(a(n, "message")).append("</notification>");
			break;
		}
		x.xml(eim(1, null, null, sb.toString()));
	}

	// ---------------------------------------------------------------- meetings

	private boolean visible(Element meeting, String userId) {
		return !"Y".equals(meeting.getAttribute("_deleted")) && invited(meeting, userId);
	}

	private boolean invited(Element meeting, String userId) {
		Element user = store.user(userId);
		if (user == null) {
			return false;
		}
		// a review room without publishDt is a draft, for its organisers only
		boolean draft = meeting.getNodeName().equals("reviewroom") && meeting.getAttribute("publishDt").isEmpty();
		for (Element o : Store.children(Store.child(meeting, "organisers"), "organiser")) {
			if (userId.equals(o.getAttribute("userId"))) {
				return true;
			}
		}
		for (Element at : Store.children(Store.child(meeting, "attendees"), "attendee")) {
			if (!draft && (user.getAttribute("LOGIN_ID").equalsIgnoreCase(at.getAttribute("loginId"))
					|| user.getAttribute("EMAIL").equalsIgnoreCase(at.getAttribute("email")))) {
				return true;
			}
		}
		return false;
	}

	private boolean isOrganiser(Element meeting, String userId) {
		for (Element o : Store.children(Store.child(meeting, "organisers"), "organiser")) {
			if (userId.equals(o.getAttribute("userId"))) {
				return true;
			}
		}
		return false;
	}

	/** The meeting as this user sees it: isHost set and each file's size taken from the file served. */
	private String meetingXml(Element m, String userId, String tag) {
		Element c = (Element) m.cloneNode(true);
		c.setAttribute("isHost", isOrganiser(m, userId) ? "Y" : "N");
		if (tag.equals("remote_meeting")) {
			hostAsPreparer(c, m);
		}
		fillFileSizes(c);
		String xml = Store.toXml(c, false);
		return tag.equals("meeting") ? xml : xml.replaceFirst("^<meeting", "<" + tag).replaceAll("</meeting>$", "</" + tag + ">");
	}

	/**
	 * In a remote_meeting answer both clients read preparedBy as the user id of the meeting's host (the newer
	 * client's MeetingConnector, the older client's RemoteMeetingConnectorThread): the host's, once it is started.
	 */
	private static void hostAsPreparer(Element copy, Element m) {
		if (!m.getAttribute("_host").isEmpty()) {
			copy.setAttribute("preparedBy", m.getAttribute("_host"));
		}
	}

	private void fillFileSizes(Element e) {
		if (e.getNodeName().equals("file") || e.getNodeName().equals("fileRevision")) {
			Element d = store.document(e.getAttribute("docId"), e.getAttribute("objId"));
			if (d != null) {
				String size = String.valueOf(store.file(d).length());
				e.setAttribute("size", size);
				e.setAttribute("convertedSize", size);
			}
		}
		for (Element c : Store.children(e, null)) {
			fillFileSizes(c);
		}
	}

	private String meetingsXml(List<Element> meetings, String userId, long deltaId, boolean paged) {
		StringBuilder sb = new StringBuilder("<meetings serverId=\"").append(a(org(), "SERVER_ID"))
				.append("\" deltaId=\"").append(deltaId).append('"');
		if (paged) {
			sb.append(" maxRecords=\"").append(PAGE_SIZE).append('"');
		}
		sb.append('>');
		for (Element m : meetings) {
			sb.append(meetingXml(m, userId, "meeting"));
		}
		return sb.append("</meetings>").toString();
	}

	private List<Element> visibleMeetings(String userId) {
		return visibleMeetings(userId, false);
	}

	private List<Element> visibleMeetings(String userId, boolean reviewRooms) {
		List<Element> out = new ArrayList<>();
		for (Element m : Store.children(store.section("meetings"), null)) {
			if ((m.getNodeName().equals("meeting") || reviewRooms && m.getNodeName().equals("reviewroom")) && visible(m, userId)) {
				out.add(m);
			}
		}
		return out;
	}

	/** Meetings changed after DELTA_ID (all of them for 0 or none); the reply's deltaId is the newest change. */
	private void meetingsFromDelta(Exchange x) {
		long since = parseLong(x.p("DELTA_ID"), 0);
		List<Element> out = new ArrayList<>();
		for (Element m : Store.children(store.section("meetings"), null)) {
			boolean kind = m.getNodeName().equals("meeting") || "Y".equals(x.p("INCL_REVIEW_RM"));
			if (kind && invited(m, x.userId) && parseLong(m.getAttribute("_seq"), 0) > since) {
				if ("Y".equals(m.getAttribute("_deleted"))) {
					// a removed meeting goes out once more, marked deleted
					m = (Element) m.cloneNode(true);
					m.setAttribute("actionType", "D");
				}
				out.add(m);
			}
		}
		x.xml(meetingsXml(out, x.userId, store.seq(), false));
	}

	/** One meeting (MEETING_ID), or a page of meetings created before DATETIME, newest first. */
	private void meetingsFromDate(Exchange x) {
		List<Element> out = new ArrayList<>();
		if (!x.p("MEETING_ID").isEmpty()) {
			// the older client asks for a live meeting's detail by its online meeting id
			Element m = liveMeeting(x);
			if (m == null) {
				// the newer client downloads a review room by its id the same way (DmsConnector.fetchMeeting)
				m = store.findBy("meetings", "reviewroom", "id", x.p("MEETING_ID"));
				m = m != null && visible(m, x.userId) ? m : null;
			}
			if (m == null) {
				x.xml(500, "<ERROR CODE=\"20010\">The meeting cannot be found.</ERROR>");
				return;
			}
			out.add(m);
		} else if ("Y".equals(x.p("IS_HELP"))) {
			out.addAll(Store.children(store.section("help"), "meeting"));
		} else {
			long before = parseLong(x.p("DATETIME"), Long.MAX_VALUE);
			for (Element m : visibleMeetings(x.userId, "Y".equals(x.p("INCL_REVIEW_RM")))) {
				if (parseLong(m.getAttribute("createDt"), 0) < before) {
					out.add(m);
				}
			}
			out.sort(Comparator.comparingLong((Element m) -> parseLong(m.getAttribute("createDt"), 0)).reversed());
			out = new ArrayList<>(out.subList(0, Math.min(PAGE_SIZE, out.size())));
		}
		x.xml(meetingsXml(out, x.userId, store.seq(), true));
	}

	/** A document is served to an admin or to a user who sees a meeting that holds it. */
	private boolean mayRead(Element d, String userId, String meetingId) {
		// library documents, and the copies of the organisation's storage adapters' files, are open to every user of it
		if ("Y".equals(store.user(userId).getAttribute("IS_ADMIN")) || !d.getAttribute("PARENT_FOLDER_ID").isEmpty()
				|| !d.getAttribute("FROM_ADAPTER").isEmpty()) {
			return true;
		}
		// the documents of the review rooms the user sees too
		for (Element m : visibleMeetings(userId, true)) {
			if ((meetingId.isEmpty() || meetingId.equals(m.getAttribute("id"))) && holds(m, d)) {
				return true;
			}
		}
		// the help documents are open to everyone
		return holds(store.section("help"), d);
	}

	private static boolean holds(Element e, Element d) {
		// a meeting holds its files and their previous versions
		if ((e.getNodeName().equals("file") || e.getNodeName().equals("fileRevision")) && (d.getAttribute("DOC_ID").equals(e.getAttribute("docId"))
				|| d.getAttribute("OBJ_ID").equals(e.getAttribute("objId")))) {
			return true;
		}
		for (Element c : Store.children(e, null)) {
			if (holds(c, d)) {
				return true;
			}
		}
		return false;
	}

	private void fileInfo(Exchange x) {
		Element d = store.document(x.p("DOC_ID"), x.p("OBJ_ID"));
		if (d == null || !mayRead(d, x.userId, x.p("MEETING_ID"))) {
			x.xml(500, "<ERROR CODE=\"20001\">The file cannot be found.</ERROR>");
			return;
		}
		x.xml(fileSysObj(d));
	}

	private String fileSysObj(Element d) {
		return fileSysObj(d, false);
	}

	/** The library folder names down to this folder, e.g. "/Board Documents" ("/" for the top). */
	private String libraryPath(String folderId) {
		String path = "";
		for (Element f = store.findBy("folders", "folder", "OBJ_ID", folderId); f != null;
				f = store.findBy("folders", "folder", "OBJ_ID", f.getAttribute("PARENT_FOLDER_ID"))) {
			path = "/" + f.getAttribute("NAME") + path;
		}
		return path.isEmpty() ? "/" : path;
	}

	/**
	 * A document or folder in the FILE_SYS_OBJ form (one child element per field). Dates are epoch
	 * milliseconds, but in a folder listing, which the older client shows as "yyyy-dd-MM HH:mm:ss" (UTC).
	 */
	private String fileSysObj(Element d, boolean listing) {
		Map<String, String> v = new LinkedHashMap<>();
		boolean folder = d.getNodeName().equals("folder");
		v.put("OBJ_ID", d.getAttribute("OBJ_ID"));
		v.put("NAME", d.getAttribute("NAME"));
		v.put("OBJ_TYPE", folder ? "D" : "F");
		v.put("PARENT_FOLDER_ID", d.getAttribute("PARENT_FOLDER_ID"));
		v.put("PERM_TYPE", "R");
		if (folder) {
			boolean children = store.find("folders", "folder", f -> d.getAttribute("OBJ_ID").equals(f.getAttribute("PARENT_FOLDER_ID"))) != null
					|| store.find("documents", "doc", f -> d.getAttribute("OBJ_ID").equals(f.getAttribute("PARENT_FOLDER_ID"))) != null;
			v.put("HAS_CHILDREN", children ? "Y" : "N");
		} else {
			File f = store.file(d);
			String name = d.getAttribute("NAME");
			v.put("DOC_ID", d.getAttribute("DOC_ID"));
			v.put("FILE_NAME", name);
			v.put("PATH", libraryPath(d.getAttribute("PARENT_FOLDER_ID")));
			v.put("FILE_TYPE", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "pdf");
			v.put("PDF_STATUS", "C");
			v.put("FILE_SIZE", String.valueOf(f.length()));
			v.put("FILE_SIZE_INFO", f.length() < 1024 * 1024 ? (f.length() + 1023) / 1024 + " KB"
					: String.format("%.1f MB", f.length() / (1024.0 * 1024)));
			v.put("CONVERTED_FILE_SIZE", String.valueOf(f.length()));
			v.put("FILE_VERSION", d.getAttribute("FILE_VERSION"));
			v.put("ANNOT_VERSION", "1");
			v.put("LAST_MOD_DT", String.valueOf(f.lastModified()));
			v.put("LAST_MOD", String.valueOf(f.lastModified()));
			v.put("UPLOAD_BY", d.getAttribute("UPLOAD_BY"));
			v.put("UPLOAD_DT", d.hasAttribute("UPLOAD_DT") ? d.getAttribute("UPLOAD_DT") : String.valueOf(f.lastModified()));
			v.put("CHECKSUM", d.getAttribute("CHECKSUM"));
			if (!d.getAttribute("PWORD").isEmpty()) {
				// a password-protected file: the client reads PWORD "Y" and the password's date PWD_DT
				// (FileSystemObject.isPasswordProtected / getPwdDate); the password itself stays here
				v.put("PWORD", "Y");
				v.put("PWD_DT", d.getAttribute("PWD_DT"));
			}
			if (!d.getAttribute("FILE_KEY").isEmpty() && crypto() && current != null && current.userId != null
					&& store.user(current.userId) != null) {
				// an encrypted file (ENCRYPTED="Y", Store.ensurePdf): its key for the asking user, encrypted with the
				// user's public key; the client keeps it as FILE_KEY and opens the PDF with it (PasswordRetriever)
				v.put("DOC_ENCRYPTION_KEY", rsa(Base64.getDecoder().decode(d.getAttribute("FILE_KEY")), Cipher.ENCRYPT_MODE,
						publicKey(keyPair(store.user(current.userId))[0])));
			}
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
			fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
			if (listing) {
				for (String k : new String[] { "LAST_MOD_DT", "UPLOAD_DT" }) {
					v.put(k, fmt.format(new Date(parseLong(v.get(k), 0))));
				}
			} else {
				// the older client's document details read these as text (FilesPhotosDBUtils.saveFileSysObj,
				// ViewFilesPhotos.showDetails): the dates in the listing's form, and the uploader's name
				v.put("LAST_MOD_DT_STR", fmt.format(new Date(f.lastModified())));
				v.put("UPLOAD_DT_STR", fmt.format(new Date(parseLong(v.get("UPLOAD_DT"), 0))));
				Element by = store.user(d.getAttribute("UPLOAD_BY"));
				v.put("UPLOAD_BY_USER", by != null ? by.getAttribute("NAME") : "");
				v.put("LAST_MOD_BY_USER", by != null ? by.getAttribute("NAME") : "");
			}
		}
		StringBuilder sb = new StringBuilder("<FILE_SYS_OBJ>");
		v.forEach((k, val) -> sb.append('<').append(k).append('>').append(esc(val)).append("</").append(k).append('>'));
		return sb.append("</FILE_SYS_OBJ>").toString();
	}

	/** The library folder OBJ_ID (the root without it): its sub-folders, then its documents. */
	private void contents(Exchange x) {
		String id = x.p("OBJ_ID").isEmpty() ? "0" : x.p("OBJ_ID");
		Element folder = store.findBy("folders", "folder", "OBJ_ID", id);
		StringBuilder sb = new StringBuilder("<PARENT OBJ_ID=\"").append(esc(id)).append("\" PARENT_FOLDER_ID=\"")
				.append(folder == null ? "" : a(folder, "PARENT_FOLDER_ID")).append("\" FOLDER_NAME=\"")
				.append(folder == null ? "" : a(folder, "NAME")).append("\">");
		for (Element f : Store.children(store.section("folders"), "folder")) {
			if (id.equals(f.getAttribute("PARENT_FOLDER_ID"))) {
				sb.append(fileSysObj(f));
			}
		}
		for (Element d : Store.children(store.section("documents"), "doc")) {
			if (id.equals(d.getAttribute("PARENT_FOLDER_ID"))) {
				sb.append(fileSysObj(d, true));
			}
		}
		x.xml(sb.append("</PARENT>").toString());
	}

	/**
	 * External storage adapters: the organisation has those its data lists; each FILEADAPTER holds the folders and
	 * documents it keeps (PARENT_FOLDER_ID is the adapter's folder id, empty for its top folder).
	 */
	private void fileAdapters(Exchange x) {
		Element adapter = store.findBy("adapters", "FILEADAPTER", "name", x.p("ADAPTER_NAME"));
		if ("RETRIEVE_ADAPTERS".equals(x.p("ACTION"))) {
			StringBuilder sb = new StringBuilder();
			for (Element ad : Store.children(store.section("adapters"), "FILEADAPTER")) {
				sb.append("<FILEADAPTER name=\"").append(esc(a(ad, "name"))).append("\" description=\"")
						.append(esc(a(ad, "description"))).append("\"/>");
			}
			x.xml(eim(1, null, null, sb.toString()));
		} else if ("GET_FILE_LIST".equals(x.p("ACTION")) && adapter != null && "Y".equals(a(adapter, "signUp"))
				&& store.findBy("adapters", "signup", "key", a(adapter, "name") + ":" + x.userId) == null) {
			// not signed up to this adapter yet: 17202, in the error stream the clients read it from
			x.xml(403, eim(0, "17202", "Please sign up to " + a(adapter, "name") + " first.", ""));
		} else if ("GET_SIGN_UP_METHOD".equals(x.p("ACTION")) && adapter != null) {
			x.xml(eim(1, null, null, "<SIGNUPDATA signUpMethod=\"Url\" signUpUrl=\"" + esc("http://127.0.0.1:"
					+ System.getProperty("dms.port", "8765") + "/adapterSignUp?ADAPTER_NAME=" + a(adapter, "name")) + "\"/>"));
		} else if ("REGISTER_ADAPTER".equals(x.p("ACTION")) && adapter != null) {
			// the user has signed up (URL) or given the adapter's login (USERNAME, PWD): kept as a signup entry
			Element su = store.doc.createElement("signup");
			su.setAttribute("key", a(adapter, "name") + ":" + x.userId);
			store.section("adapters").appendChild(su);
			store.save();
			x.xml(eim(1, null, null, ""));
		} else if ("GET_FILE_LIST".equals(x.p("ACTION")) && adapter != null) {
			// one adapter folder (OBJ_ID, the top folder without it) in the library's PARENT form, each entry marked
			// with its adapter (FILE_ADAPTER_NM), which the newer client reads as "kept by an adapter"
			String id = x.p("OBJ_ID");
			String name = a(adapter, "name");
			Element folder = null;
			for (Element f : Store.children(adapter, "folder")) {
				if (id.equals(f.getAttribute("OBJ_ID"))) {
					folder = f;
				}
			}
			StringBuilder sb = new StringBuilder("<PARENT OBJ_ID=\"").append(esc(id)).append("\" PARENT_FOLDER_ID=\"")
					.append(folder == null ? "" : esc(a(folder, "PARENT_FOLDER_ID"))).append("\" FOLDER_NAME=\"")
					.append(esc(folder == null ? a(adapter, "description") : a(folder, "NAME"))).append("\" FILE_ADAPTER_NM=\"")
					.append(esc(name)).append("\">");
			for (String kind : new String[] { "folder", "doc" }) {
				for (Element e : Store.children(adapter, kind)) {
					if (id.equals(e.getAttribute("PARENT_FOLDER_ID"))) {
						sb.append(fileSysObj(e, true).replace("</FILE_SYS_OBJ>",
								"<FILE_ADAPTER_NM>" + esc(name) + "</FILE_ADAPTER_NM></FILE_SYS_OBJ>"));
					}
				}
			}
			x.xml(sb.append("</PARENT>").toString());
		} else if (("DOWNLOAD_FILE".equals(x.p("ACTION")) || "GET_FILE".equals(x.p("ACTION"))) && adapter != null) {
			// the DMS takes its own copy of the adapter's document (a library-wide document marked FROM_ADAPTER) and
			// answers the finished task with the copy's doc id; a copy older than the adapter's file is "outdated"
			// until a FORCE request renews it (the older client asks GET_FILE with FORCED)
			Element src = adapterDoc(adapter, x.p("OBJ_ID"));
			if (src == null) {
				x.xml(eim(0, "20001", "The file cannot be found.", ""));
				return;
			}
			Element old = store.findBy("documents", "doc", "FROM_ADAPTER", a(adapter, "name") + ":" + a(src, "OBJ_ID"));
			boolean force = "Y".equals(x.p("FORCE")) || "Y".equals(x.p("FORCED"));
			boolean outdated = old != null && !force && !a(old, "FILE_VERSION").equals(a(src, "FILE_VERSION"));
			Element copy = adapterCopy(adapter, src, force, x.userId);
			x.xml(eim(1, null, null, "<task taskId=\"" + store.next("task") + "\"/><file docId=\"" + esc(a(copy, "DOC_ID"))
					+ "\" outdated=\"" + (outdated ? "Y" : "N") + "\"/>"));
		} else if ("CHECK_TASK".equals(x.p("ACTION"))) {
			// the copy is taken while DOWNLOAD_FILE is answered, so every task has finished
			x.xml(eim(1, null, null, "<task taskId=\"" + esc(x.p("TASK_ID")) + "\"/>"));
		} else {
			x.xml(eim(0, "20050", "The storage adapter " + x.p("ADAPTER_NAME") + " is not available.", ""));
		}
	}

	/** The adapter's document with this OBJ_ID, or null. */
	private static Element adapterDoc(Element adapter, String objId) {
		Element src = null;
		for (Element e : Store.children(adapter, "doc")) {
			if (objId.equals(e.getAttribute("OBJ_ID"))) {
				src = e;
			}
		}
		return src;
	}

	/** The DMS's own copy of an adapter's document (FROM_ADAPTER), taken when there is none yet or renew asks. */
	private Element adapterCopy(Element adapter, Element src, boolean renew, String userId) {
		String from = a(adapter, "name") + ":" + a(src, "OBJ_ID");
		Element copy = store.findBy("documents", "doc", "FROM_ADAPTER", from);
		if (copy == null) {
			long n = store.nextDoc();
			copy = store.doc.createElement("doc");
			copy.setAttribute("DOC_ID", "D-" + n);
			copy.setAttribute("OBJ_ID", String.valueOf(n));
			copy.setAttribute("FROM_ADAPTER", from);
			copy.setAttribute("UPLOAD_BY", userId);
			store.section("documents").appendChild(copy);
			renew = true;
		}
		if (renew) {
			for (String k : new String[] { "NAME", "FILE", "FILE_VERSION", "PAGES" }) {
				copy.setAttribute(k, a(src, k));
			}
			copy.setAttribute("UPLOAD_DT", String.valueOf(System.currentTimeMillis()));
			store.save();
		}
		return copy;
	}

	/** An uploaded file (multipart UPLOADED_ITEM) becomes a library document; photos go to the photo folder. */
	private void upload(Exchange x) {
		byte[] bytes = x.files.get("UPLOADED_ITEM");
		if (bytes == null) {
			x.xml(eim(0, "20030", "No file was sent.", ""));
			return;
		}
		Element d = storeUpload(x, bytes);
		x.xml(eim(1, null, null, "<document id=\"" + a(d, "DOC_ID") + "\"/>"));
	}

	/** Keeps an uploaded file as a library document (a photo, TO_PHOTO_FOLDER=Y, in the photo folder). */
	private Element storeUpload(Exchange x, byte[] bytes) {
		String name = x.fileNames.getOrDefault("UPLOADED_ITEM", "upload").replaceAll(".*[/\\\\]", "");
		long n = store.nextDoc();
		Element d = store.doc.createElement("doc");
		d.setAttribute("DOC_ID", "D-" + n);
		d.setAttribute("OBJ_ID", String.valueOf(n));
		d.setAttribute("NAME", name);
		d.setAttribute("FILE", n + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_"));
		d.setAttribute("FILE_VERSION", "1");
		d.setAttribute("PARENT_FOLDER_ID", "Y".equals(x.p("TO_PHOTO_FOLDER")) ? a(org(), "PHOTO_FOLDER_ID") : x.p("PARENT_FOLDER_ID"));
		d.setAttribute("CHECKSUM", Store.sha1(bytes));
		d.setAttribute("UPLOAD_BY", x.userId);
		d.setAttribute("UPLOAD_DT", String.valueOf(System.currentTimeMillis()));
		try {
			store.filesDir().mkdirs();
			Files.write(store.file(d).toPath(), Store.asPdf(bytes));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		store.section("documents").appendChild(d);
		store.save();
		return d;
	}

	/** A document already held with this CHECKSUM (SHA-1 of the file), as escaped FILE_SYS_OBJ text. */
	private void uploadCheck(Exchange x) {
		Element d = store.findBy("documents", "doc", "CHECKSUM", x.p("CHECKSUM"));
		if (d == null || x.p("CHECKSUM").isEmpty()) {
			x.xml(eim(0, "20001", "The file is not on the server.", ""));
		} else {
			x.xml(eim(1, null, null, esc(fileSysObj(d))));
		}
	}

	private void download(Exchange x) {
		Element d = store.document(x.p("DOC_ID"), x.p("OBJ_ID"));
		if (d == null || !mayRead(d, x.userId, x.p("MEETING_ID"))) {
			x.xml(404, "<ERROR CODE=\"20001\">The file cannot be found.</ERROR>");
			return;
		}
		if (!d.getAttribute("PWORD").isEmpty() && !d.getAttribute("PWORD").equals(x.p("PASSWORD"))) {
			// a protected file is sent only with its password; 553 is the client's "incorrect password"
			x.xml(553, "<ERROR CODE=\"2\">The password is incorrect.</ERROR>");
			return;
		}
		try {
			x.body = Files.readAllBytes(store.file(d).toPath());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		x.contentType = d.getAttribute("NAME").toLowerCase().endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
		x.http.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + d.getAttribute("NAME") + "\"");
	}

	/** The user id in a REGIONAL_AUTH_TOKEN (RSA/PKCS#1 blocks of the id, Base64), or null when it can't be read. */
	private String regionalUser(String token) {
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, regionalKeys.getPrivate());
			byte[] data = Base64.getMimeDecoder().decode(token);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			for (int i = 0; i < data.length; i += 256) {
				out.write(rsa.doFinal(data, i, Math.min(256, data.length - i)));
			}
			return out.toString(StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** The help "meeting" (its documents are the guides), in the eim envelope. */
	private void help(Exchange x) {
		x.xml(eim(1, null, null, meetingsXml(Store.children(store.section("help"), "meeting"), x.userId, store.seq(), false)));
	}

	// ---------------------------------------------------------------- minutes

	/**
	 * PAYLOAD (with MEETING_ID): minutes per agenda item as mtg/mnts/agd id="agenda id" with the text;
	 * they are kept as the agenda's mnts and come back in the meeting list and in this reply.
	 */
	private void saveMinutes(Exchange x) {
		Element m = store.meeting(x.p("MEETING_ID"));
		if (m == null || !visible(m, x.userId)) {
			x.xml(500, "<ERROR CODE=\"20010\">The meeting cannot be found.</ERROR>");
			return;
		}
		Document up;
		try {
			up = Store.parse(x.p("PAYLOAD"));
		} catch (Exception e) {
			x.xml(500, "<ERROR CODE=\"20022\">The minutes cannot be read.</ERROR>");
			return;
		}
		long now = System.currentTimeMillis();
		org.w3c.dom.NodeList agds = up.getElementsByTagName("agd");
		for (int i = 0; i < agds.getLength(); i++) {
			Element agd = (Element) agds.item(i);
			for (Element ag : Store.children(Store.child(m, "agendas"), "agenda")) {
				if (ag.getAttribute("mtgAgendaId").equals(agd.getAttribute("id"))) {
					Store.childOrNew(ag, "mnts").setTextContent(agd.getTextContent());
				}
			}
		}
		m.setAttribute("mnts_mod_dt", String.valueOf(now));
		touch(m);
		store.save();
		x.xml(eim(1, null, null, minutesXml(m)));
	}

	/** The meeting's minutes as the client's MinutesDigester reads them (mtg / mnts / agd). */
	private static String minutesXml(Element m) {
		StringBuilder sb = new StringBuilder("<mtg id=\"").append(a(m, "id")).append("\"><mnts modDt=\"")
				.append(a(m, "mnts_mod_dt")).append("\">");
		for (Element ag : Store.children(Store.child(m, "agendas"), "agenda")) {
			Element mn = Store.child(ag, "mnts");
			if (mn != null) {
				sb.append("<agd id=\"").append(a(ag, "mtgAgendaId")).append("\">").append(esc(mn.getTextContent())).append("</agd>");
			}
		}
		return sb.append("</mnts></mtg>").toString();
	}

	/**
	 * LOCK "Y" takes the meeting's minutes for editing by this user, refused (status 0) while another
	 * user holds them; "N" gives them back. The reply carries the current minutes.
	 */
	private void lockMinutes(Exchange x) {
		Element m = store.meeting(x.p("MEETING_ID"));
		if (m == null || !visible(m, x.userId)) {
			x.xml(500, "<ERROR CODE=\"20010\">The meeting cannot be found.</ERROR>");
			return;
		}
		String holder = a(m, "mnts_locked_by");
		if (!holder.isEmpty() && !holder.equals(x.userId)) {
			x.xml(eim(0, "20031", "The minutes are being edited by another user.", minutesXml(m)));
			return;
		}
		if ("N".equals(x.p("LOCK"))) {
			m.removeAttribute("mnts_locked_by");
		} else {
			m.setAttribute("mnts_locked_by", x.userId);
		}
		store.save();
		x.xml(eim(1, null, null, minutesXml(m)));
	}

	// ---------------------------------------------------------------- annotations

	/**
	 * document/page/<group>/<item>: items are keyed by guid (or id); an item with action or act "D" is
	 * deleted. Each stored item keeps the time it was received (_ts) and who sent it (_by).
	 */
	private void annotUpload(Exchange x) {
		String xml = x.p("DOC");
		if (xml.isEmpty() && x.files.containsKey("DOC")) {
			xml = new String(x.files.get("DOC"), StandardCharsets.UTF_8);
		}
		Document up;
		try {
			up = Store.parse(xml);
		} catch (Exception e) {
			x.xml(500, "<ERROR CODE=\"20020\">The annotations cannot be read.</ERROR>");
			return;
		}
		String docId = up.getDocumentElement().getAttribute("id");
		Element stored = store.findBy("annotations", "document", "id", docId);
		if (stored == null) {
			stored = store.doc.createElement("document");
			stored.setAttribute("id", docId);
			store.section("annotations").appendChild(stored);
		}
		long now = System.currentTimeMillis();
		for (Element page : Store.children(up.getDocumentElement(), "page")) {
			Element sp = null;
			for (Element p : Store.children(stored, "page")) {
				if (p.getAttribute("id").equals(page.getAttribute("id"))) {
					sp = p;
				}
			}
			if (sp == null) {
				sp = store.doc.createElement("page");
				sp.setAttribute("id", page.getAttribute("id"));
				stored.appendChild(sp);
			}
			for (Element group : Store.children(page, null)) {
				Element sg = Store.childOrNew(sp, group.getNodeName());
				for (Element item : Store.children(group, null)) {
					String key = key(item);
					for (Element old : Store.children(sg, item.getNodeName())) {
						if (key(old).equals(key)) {
							sg.removeChild(old);
						}
					}
					Element copy = (Element) store.doc.importNode(item, true);
					copy.setAttribute("_ts", String.valueOf(now));
					copy.setAttribute("_by", x.userId);
					sg.appendChild(copy);
				}
			}
		}
		store.save();
		// both clients count an upload as done when the reply says SUCCESS
		x.xml(eim(1, "0", "SUCCESS", "<sync_date>" + now + "</sync_date>"));
	}

	private static String key(Element item) {
		for (String k : new String[] { "guid", "id", "freehand_id" }) {
			if (!item.getAttribute(k).isEmpty()) {
				return k + "=" + item.getAttribute(k);
			}
		}
		return Store.toXml(item, true);
	}

	private static boolean deleted(Element item) {
		return "D".equals(item.getAttribute("action")) || "D".equals(item.getAttribute("act"));
	}

	private static boolean isPrivate(Element item) {
		for (String k : new String[] { "isPrivate", "priv" }) {
			String v = item.getAttribute(k);
			if (v.equals("1") || v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("true")) {
				return true;
			}
		}
		return false;
	}

	/** The document's annotations: all live ones, or with SYNC_DATE the ones received since (deletions too). */
	private void annotDownload(Exchange x) {
		String docId = x.p("DOC_ID");
		long since = parseLong(x.p("SYNC_DATE"), -1);
		long now = System.currentTimeMillis();
		Element out = store.doc.createElement("document");
		out.setAttribute("id", docId);
		out.setAttribute("sync_date", String.valueOf(now));
		Element stored = store.findBy("annotations", "document", "id", docId);
		for (Element page : Store.children(stored, "page")) {
			Element op = store.doc.createElement("page");
			op.setAttribute("id", page.getAttribute("id"));
			for (Element group : Store.children(page, null)) {
				Element og = store.doc.createElement(group.getNodeName());
				for (Element item : Store.children(group, null)) {
					boolean mine = x.userId.equals(item.getAttribute("_by"));
					boolean changed = since < 0 ? !deleted(item) : parseLong(item.getAttribute("_ts"), 0) > since;
					if (changed && (mine || !isPrivate(item))) {
						og.appendChild(item.cloneNode(true));
						// the clients' import acts on each item's action: I/U insert or update, D delete
						Element c = (Element) og.getLastChild();
						if (c.getAttribute("action").isEmpty() && c.getAttribute("act").isEmpty()) {
							c.setAttribute("action", deleted(item) ? "D" : "I");
						}
						// the clients read the date back as epoch millis (Annotation.setAnnotationDateString);
						// their upload sends it as "dd-MM-yyyy HH:mm:ss GMT+hh:mm" (TimeUtils.formatUploadDate)
						for (String dtName : new String[] {"annotationDt", "annotDt", "andt"}) {
							long millis = uploadDateMillis(c.getAttribute(dtName));
							if (millis >= 0) {
								c.setAttribute(dtName, String.valueOf(millis));
							}
						}
					}
				}
				if (og.hasChildNodes()) {
					op.appendChild(og);
				}
			}
			if (op.hasChildNodes()) {
				out.appendChild(op);
			}
		}
		x.xml(Store.toXml(out, false));
	}

	/**
	 * The documents whose annotations changed after the dates sent: DOC_ID and SYNC_DATE in step,
	 * or every file of MEETING_ID against LAST_SYNC_DT.
	 */
	private void docUpdates(Exchange x) {
		Map<String, Long> since = new LinkedHashMap<>();
		List<String> ids = x.all("DOC_ID");
		List<String> dates = x.all("SYNC_DATE");
		for (int i = 0; i < ids.size(); i++) {
			since.put(ids.get(i), parseLong(i < dates.size() ? dates.get(i) : "", -1));
		}
		Element m = bySession(x.p("MEETING_ID"));
		if (m != null) {
			collectFiles(m, since, parseLong(x.p("LAST_SYNC_DT"), -1));
		}
		long now = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder("<DOC_UPDATES LAST_SYNC_DATE=\"").append(now).append("\">");
		for (Map.Entry<String, Long> e : since.entrySet()) {
			if (annotatedSince(e.getKey(), e.getValue(), x.userId)) {
				sb.append("<DOC DOC_ID=\"").append(esc(e.getKey())).append("\"/>");
			}
		}
		x.xml(sb.append("</DOC_UPDATES>").toString());
	}

	private static void collectFiles(Element e, Map<String, Long> since, long date) {
		if (e.getNodeName().equals("file") && !e.getAttribute("docId").isEmpty()) {
			since.putIfAbsent(e.getAttribute("docId"), date);
		}
		for (Element c : Store.children(e, null)) {
			collectFiles(c, since, date);
		}
	}

	/** Whether an annotation of the document that the user may see was stored after the date. */
	private boolean annotatedSince(String docId, long since, String userId) {
		Element stored = store.findBy("annotations", "document", "id", docId);
		for (Element page : Store.children(stored, "page")) {
			for (Element group : Store.children(page, null)) {
				for (Element item : Store.children(group, null)) {
					boolean visible = userId.equals(item.getAttribute("_by")) || !isPrivate(item);
					if (visible && parseLong(item.getAttribute("_ts"), 0) > since) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The steps a user must pass to vote or sign (SCOPE): the organisation's AUTH_STEPS (PW, SMS, PW+SMS) or none;
	 * a vote (SUBMIT_VOTE) asks them only on a resolution (ENTITY_ID) with voteAuth="Y".
	 */
	private void requiredAuth(Exchange x) {
		Element r = store.findBy("resolutions", "resolution", "id", x.p("ENTITY_ID"));
		boolean asked = !"SUBMIT_VOTE".equals(x.p("SCOPE")) || r != null && "Y".equals(r.getAttribute("voteAuth"));
		x.text("application/json", "{\"status\":1,\"required_auth_steps\":\"" + (asked ? a(org(), "AUTH_STEPS") : "") + "\"}");
	}

	/**
	 * Step-up authentication before a vote or signature: VALIDATE_PASSWORD (PASSWORD), SEND_SMS /
	 * RESEND_SMS, VERIFY_SMS (SMS_CODE) and VALIDATE_TOKEN; each passed step answers the auth_token
	 * the next step sends, a failed one answers 401.
	 */
	private void multifactor(Exchange x) {
		Element u = store.user(x.userId);
		String token = x.p("AUTH_TOKEN");
		String held = authTokens.getOrDefault(token, "");
		String mobile = u == null ? "" : u.getAttribute("MOBILE");
		String phone = "\"smsPhoneNo\":\"" + esc("****" + mobile.substring(Math.max(0, mobile.length() - 4))) + "\",\"smsPrefix\":\"\"";
		switch (x.p("ACTION")) {
			case "VALIDATE_PASSWORD" -> {
				if (u == null || !Store.sha256(x.p("PASSWORD")).equals(u.getAttribute("PWD_HASH"))) {
					authFailed(x);
					return;
				}
				token = token.isEmpty() ? newToken() : token;
				authTokens.put(token, x.userId + "|PW");
				x.text("application/json", "{\"status\":1,\"auth_token\":\"" + token + "\"," + phone + "}");
			}
			case "SEND_SMS", "RESEND_SMS" -> {
				if (u == null) {
					authFailed(x);
					return;
				}
				token = token.isEmpty() ? newToken() : token;
				authTokens.putIfAbsent(token, x.userId + "|");
				String code = String.format("%06d", random.nextInt(1000000));
				smsCodes.put(token, code);
				log("[SMS stand-in] to " + mobile + ": your code is " + code);
				x.text("application/json", "{\"status\":1,\"auth_token\":\"" + token + "\"," + phone + ",\"retryInt\":60}");
			}
			case "VERIFY_SMS" -> {
				String code = smsCodes.get(token);
				if (code == null || !code.equals(x.p("SMS_CODE")) || !held.startsWith(x.userId + "|")) {
					authFailed(x);
					return;
				}
				smsCodes.remove(token);
				authTokens.put(token, held + "SMS");
				x.text("application/json", "{\"status\":1,\"auth_token\":\"" + token + "\"}");
			}
			case "VALIDATE_TOKEN" -> {
				if (!held.startsWith(x.userId + "|") || held.endsWith("|")) {
					authFailed(x);
					return;
				}
				x.text("application/json", "{\"status\":1,\"auth_token\":\"" + token + "\"}");
			}
			default -> authFailed(x);
		}
	}

	private static void authFailed(Exchange x) {
		x.status = 401;
		// the newer client reads a failed step's error object (ServerResponse error code / msg): a wrong code or password
		boolean sms = "VERIFY_SMS".equals(x.p("ACTION"));
		x.text("application/json", "{\"status\":0,\"error\":{\"code\":\"" + (sms ? "10037" : BAD_LOGIN) + "\",\"msg\":\""
				+ (sms ? "The code is not valid." : "Invalid login id or password.") + "\"}}");
	}

	/** Keeps the user's signature (ESIG, its KEY and OFF_DT) and answers it as an esig element. */
	private void uploadSignature(Exchange x) {
		Element sig = store.doc.createElement("signature");
		sig.setAttribute("id", String.valueOf(store.next("signature")));
		sig.setAttribute("_by", x.userId);
		sig.setAttribute("key", x.p("KEY"));
		sig.setAttribute("dt", x.p("OFF_DT").isEmpty() ? String.valueOf(System.currentTimeMillis()) : x.p("OFF_DT"));
		sig.setTextContent(x.p("ESIG"));
		store.section("signatures").appendChild(sig);
		store.save();
		// dt as the DMS writes a time, "millis:nanos" (the newer client reads it with Timestamp2.parse, as TimestampTransform)
		long dt = parseLong(sig.getAttribute("dt"), 0);
		x.xml(eim(1, null, null, "<esig uid=\"" + esc(x.userId) + "\"><pts>" + esc(x.p("ESIG")) + "</pts><key>"
				+ esc(x.p("KEY")) + "</key><dt>" + dt + ":" + dt % 1000 * 1000000 + "</dt></esig>"));
	}

	/** The PDF of the cover template TEMPLATE_ID held in the templates section. */
	private void coverTemplate(Exchange x) {
		Element t = store.findBy("templates", "doc", "DOC_ID", x.p("TEMPLATE_ID"));
		if (t == null) {
			x.xml(404, "<ERROR CODE=\"20001\">The template cannot be found.</ERROR>");
			return;
		}
		try {
			store.ensurePdf(t);
			x.body = Files.readAllBytes(store.file(t).toPath());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		x.contentType = "application/pdf";
		x.http.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + x.p("TEMPLATE_ID") + ".pdf\"");
	}

	/** Whether PWD opens the password-protected document DOC_ID (its PWORD). */
	private void checkFilePassword(Exchange x) {
		Element d = store.document(x.p("DOC_ID"), x.p("DOC_ID"));
		if (d == null) {
			x.xml(eim(0, "20001", "The file cannot be found.", ""));
		} else if (d.getAttribute("PWORD").equals(x.p("PWD"))) {
			// params doc@id and pwd@dt (Params.getDocId / getPasswordDate), kept with the hashed password
			x.xml(eim(1, null, null, "<doc id=\"" + esc(d.getAttribute("DOC_ID")) + "\"/><pwd dt=\"" + esc(d.getAttribute("PWD_DT")) + "\"/>"));
		} else {
			// code "2" is the wrong password (DocLibFileOpener.INCORRECT_PASSWORD_CODE: prompt again)
			x.xml(eim(0, "2", "The password is incorrect.", ""));
		}
	}

	/** The organisation's settings readable before sign-in (the public_settings section), as stg entries. */
	private void publicSettings(Exchange x) {
		StringBuilder sb = new StringBuilder("<stgs>");
		for (Element e : Store.children(store.section("public_settings"), null)) {
			sb.append("<stg name=\"").append(esc(e.getNodeName())).append("\">").append(esc(e.getTextContent().trim())).append("</stg>");
		}
		x.xml(eim(1, null, null, sb.append("</stgs>").toString()));
	}

	/**
	 * The stored image (base64) of the signature SIGNATURE_ID, as text: a user's saved one (uploadSignature) or a page
	 * signature (annotUpload's sigs/sig, by its id), which a live meeting's members ask for when its 670 reaches them.
	 */
	private void signatureImage(Exchange x) {
		Element sig = store.findBy("signatures", "signature", "id", x.p("SIGNATURE_ID"));
		org.w3c.dom.NodeList sigs = store.section("annotations").getElementsByTagName("sig");
		for (int i = 0; sig == null && i < sigs.getLength(); i++) {
			if (x.p("SIGNATURE_ID").equalsIgnoreCase(((Element) sigs.item(i)).getAttribute("id"))) {
				sig = (Element) sigs.item(i);
			}
		}
		if (sig == null || sig.getTextContent().isBlank()) {
			x.xml(404, "<ERROR CODE=\"20001\">The signature cannot be found.</ERROR>");
		} else {
			x.text("text/plain", sig.getTextContent().trim());
		}
	}

	// ---------------------------------------------------------------- meet now, hosting and joining

	private void touch(Element m) {
		m.setAttribute("_seq", String.valueOf(store.next("seq")));
		m.setAttribute("_changed", String.valueOf(System.currentTimeMillis()));
	}

	/** A new meeting now (or at SCHEDULE_MILLIS) hosted by the caller, with the given documents and attendees. */
	private void meetNow(Exchange x) {
		Element host = store.user(x.userId);
		Document doc = store.doc;
		Element m = doc.createElement("meeting");
		String id = newMeetingId();
		long now = System.currentTimeMillis();
		m.setAttribute("id", id);
		m.setAttribute("title", x.p("MEETING_TITLE").isEmpty() ? "Meeting of " + host.getAttribute("NAME") : x.p("MEETING_TITLE"));
		m.setAttribute("schedule", x.p("SCHEDULE_MILLIS").isEmpty() ? String.valueOf(now) : x.p("SCHEDULE_MILLIS"));
		m.setAttribute("createDt", String.valueOf(now));
		m.setAttribute("duration", "60");
		m.setAttribute("isPrivate", "N");
		m.setAttribute("private", "N");
		m.setAttribute("passcode", "");
		m.setAttribute("preparedBy", host.getAttribute("NAME"));
		m.setAttribute("hostName", host.getAttribute("NAME"));
		m.setAttribute("email", host.getAttribute("EMAIL"));
		// its online (session) id in the form hostMeeting gives one (its own id): the client opens it through
		// UUID.fromString, and the older client stores the joined meeting under it (JoinRemoteMeeting)
		m.setAttribute("onlineMeetingId", id);
		m.setAttribute("status", "A");
		Element files = doc.createElement("files");
		Element agendas = doc.createElement("agendas");
		int n = 0;
		for (String docId : x.all("DOC_ID")) {
			Element d = store.document(docId, docId);
			if (d != null) {
				Element f = doc.createElement("file");
				f.setAttribute("itemNo", String.valueOf(++n));
				f.setAttribute("docId", d.getAttribute("DOC_ID"));
				f.setAttribute("objId", d.getAttribute("OBJ_ID"));
				f.setAttribute("name", d.getAttribute("NAME"));
				files.appendChild(f);
				// each document is also an agenda item of its own: the clients build the meeting's pages from the agendas
				Element ag = doc.createElement("agenda");
				ag.setAttribute("itemNo", String.valueOf(n));
				ag.setAttribute("title", d.getAttribute("NAME"));
				ag.setAttribute("type", "A");
				ag.setAttribute("lastModDt", String.valueOf(now));
				ag.appendChild(doc.createElement("files")).appendChild(f.cloneNode(false));
				agendas.appendChild(ag);
			}
		}
		m.appendChild(files);
		m.appendChild(agendas);
		Element orgs = doc.createElement("organisers");
		Element o = doc.createElement("organiser");
		o.setAttribute("itemNo", "1");
		o.setAttribute("userId", x.userId);
		o.setAttribute("name", host.getAttribute("NAME"));
		o.setAttribute("loginId", host.getAttribute("LOGIN_ID"));
		o.setAttribute("email", host.getAttribute("EMAIL"));
		orgs.appendChild(o);
		m.appendChild(orgs);
		Element atts = doc.createElement("attendees");
		List<String> people = new ArrayList<>(x.all("ATTENDEES"));
		people.add(0, host.getAttribute("LOGIN_ID"));
		n = 0;
		for (String who : people) {
			Element u = store.userByLogin(who);
			Element at = doc.createElement("attendee");
			at.setAttribute("itemNo", String.valueOf(++n));
			if (u != null) at.setAttribute("userId", u.getAttribute("USER_ID"));
			at.setAttribute("name", u != null ? u.getAttribute("NAME") : who);
			at.setAttribute("loginId", u != null ? u.getAttribute("LOGIN_ID") : who);
			at.setAttribute("email", u != null ? u.getAttribute("EMAIL") : who);
			at.setAttribute("role", n == 1 ? "Host" : "Attendee");
			// the meeting role (SYS_PARS specific_access_roles): the host chairs, the others are members
			at.setAttribute("meetingRoleId", n == 1 ? "1" : "2");
			atts.appendChild(at);
			if (n > 1) {
				log("[mail stand-in] invitation to " + who + " for meeting " + id + " \"" + m.getAttribute("title") + "\"");
			}
		}
		m.appendChild(atts);
		// a meeting made now is started at once, on this region's meeting server
		m.setAttribute("region", a(org(), "REGION"));
		m.setAttribute("_live", "Y");
		m.setAttribute("_host", x.userId);
		m.setAttribute("hostDate", String.valueOf(now));
		touch(m);
		store.section("meetings").appendChild(m);
		store.save();
		// the client waits for this id in listRemoteMeeting, which lists meetings by their id
		x.xml(eim(1, null, null, "<meetnow remoteMeetingId=\"" + id + "\" meetingId=\"" + id + "\"/>"));
	}

	/**
	 * Meeting ids are UUID strings: the newer client opens every meeting through
	 * MeetingContext(UUID.fromString(meeting.getId()), ..) (meeting/view/MeetingViewHandler.openMeeting: "The meeting id
	 * must be a UUID string"), and a live one through UUID.fromString(getActualOnlineMeetingId()) (ClientStartTask:34).
	 */
	private String newMeetingId() {
		return String.format("00000000-0000-0000-0000-%012d", store.next("meeting"));
	}

	private Element liveMeeting(Exchange x) {
		Element m = store.meeting(x.p("MEETING_ID"));
		if (m == null) {
			m = store.find("meetings", "meeting", e -> e.getAttribute("onlineMeetingId").equals(x.p("MEETING_ID")));
		}
		return m != null && visible(m, x.userId) ? m : null;
	}

	private void hostMeeting(Exchange x) {
		Element m = liveMeeting(x);
		if (m == null || !isOrganiser(m, x.userId)) {
			// a refusal comes with status 200: both clients read the ERROR body from the reply itself (the older
			// client's DMSUtils.startMeeting parses only a 2xx reply, its StatusDigester making an ErrorBean of ERROR)
			x.xml(200, "<ERROR CODE=\"20011\">You cannot host this meeting.</ERROR>");
			return;
		}
		if (m.getAttribute("onlineMeetingId").isEmpty()) {
			// a scheduled meeting goes online under its own id: the older client links a remote_meeting to its scheduled
			// meeting by onlineMeetingId == the scheduled id (002 MeetingUtils.retrieveMeetingList, MeetingScheduleList
			// onlineMeetingIds) and stores a joined meeting under its onlineMeetingId (JoinRemoteMeeting); it is a UUID
			// string, as the newer client's ClientStartTask needs
			m.setAttribute("onlineMeetingId", m.getAttribute("id"));
		}
		if (m.getAttribute("region").isEmpty()) {
			m.setAttribute("region", a(org(), "REGION"));
		}
		if (!x.p("MIN_VERSION").isEmpty()) {
			// the host's minimum client version, read back as the remote meeting's minVersion (MeetingListDigester);
			// the older client allows shared annotations in a remote meeting from 3.9 (AnywherePadEngine)
			m.setAttribute("minVersion", x.p("MIN_VERSION"));
		}
		m.setAttribute("_live", "Y");
		m.setAttribute("_host", x.userId);
		m.setAttribute("hostDate", String.valueOf(System.currentTimeMillis()));
		touch(m);
		store.save();
		// both clients join the meeting whose id is the status (and poll listRemoteMeeting for it)
		liveMeetingOf.put(x.userId, m.getAttribute("id"));
		x.xml("<SUCCESS>" + esc(m.getAttribute("id")) + "</SUCCESS>");
	}

	private void joinMeeting(Exchange x) {
		Element m = liveMeeting(x);
		if (m == null || !"Y".equals(m.getAttribute("_live"))) {
			x.xml(500, "<ERROR CODE=\"20012\">The meeting has not started.</ERROR>");
			return;
		}
		liveMeetingOf.put(x.userId, m.getAttribute("id"));
		x.xml(meetingXml(m, x.userId, "remote_meeting"));
	}

	private void listLiveMeetings(Exchange x) {
		StringBuilder sb = new StringBuilder("<meetings serverId=\"").append(a(org(), "SERVER_ID")).append("\">");
		// the user's live meetings (hosted or made now, not yet ended), as both clients read this list: the newer
		// client shows them in progress beside its stored meetings (MeetingListFigure), waits in it for a hosted meeting
		// (MeetingFetchTask), spares them from retention (MeetingRetention) and looks for newly started ones
		// (MeetingListDownloader.updateOngoingMeetings); the older client puts the scheduled meeting whose id is a
		// listed onlineMeetingId under In Progress (002 MeetingScheduleList:324-331) and offers them to join
		for (Element m : visibleMeetings(x.userId)) {
			if ("Y".equals(m.getAttribute("_live"))) {
				Element c = (Element) m.cloneNode(false);
				c.setAttribute("isHost", isOrganiser(m, x.userId) ? "Y" : "N");
				hostAsPreparer(c, m);
				// the older client's Join meeting list shows "<formattedSchedule> by <alternativeName>", the date read
				// as "yyyy-dd-MM HH:mm:ss" (003 MeetingItemList:138, 002 MeetingListDigester:49-51): start and organiser
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
				fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
				c.setAttribute("formattedSchedule", fmt.format(new Date(parseLong(m.getAttribute("schedule"), 0))));
				Element o = Store.child(Store.child(m, "organisers"), "organiser");
				c.setAttribute("alternativeName", o != null ? o.getAttribute("name") : "");
				if (!m.getAttribute("relCompanyId").isEmpty()) {
					// the meeting's company as this list's reader takes it (MeetingListParser's CompanyRuleSet:
					// cmps prim, cmps/cmp id), which the company switcher filters the meetings tab by
					Element cmps = store.doc.createElement("cmps");
					cmps.setAttribute("prim", m.getAttribute("relCompanyId"));
					Element cmp = store.doc.createElement("cmp");
					cmp.setAttribute("id", m.getAttribute("relCompanyId"));
					cmps.appendChild(cmp);
					c.appendChild(cmps);
				}
				sb.append(Store.toXml(c, false).replaceFirst("^<meeting", "<remote_meeting").replace("</meeting>", "</remote_meeting>"));
			}
		}
		x.xml(sb.append("</meetings>").toString());
	}

	private void endMeeting(Exchange x) {
		Element m = liveMeeting(x);
		if (m != null && isOrganiser(m, x.userId)) {
			// the host's end-meeting packet (DMSUtils.doEndRemoteMeeting) goes to everyone still in the meeting; a request
			// without one (the newer client's DmsConnector.endMeeting) gets the end-meeting message both clients handle (200)
			com.tortaro.stubs.meeting.MeetingServer.broadcast(m.getAttribute("id"), x.p("MESSAGE").isEmpty()
					? new flexjson.JSONSerializer().serialize(Map.of("200", "")) : x.p("MESSAGE"));
			m.removeAttribute("_live");
			// no longer listed live, and without the online id its start gave it, as before its start
			m.removeAttribute("onlineMeetingId");
			touch(m);
			store.save();
		}
		x.xml("<SUCCESS>" + (m != null) + "</SUCCESS>");
	}

	private Element bySession(String id) {
		return store.find("meetings", "meeting", e -> !id.isEmpty() && (e.getAttribute("onlineMeetingId").equals(id) || e.getAttribute("id").equals(id)));
	}

	private void remoteMeetingUtil(Exchange x) {
		String action = x.p("ACTION");
		String id = x.p("SESSION_MEETING_ID").isEmpty() ? (x.p("SMID").isEmpty() ? x.p("MEETING_ID") : x.p("SMID"))
				: x.p("SESSION_MEETING_ID");
		Element m = bySession(id.isEmpty() ? liveMeetingOf.getOrDefault(x.userId, "") : id);
		if (m == null || !visible(m, x.userId)) {
			x.xml(eim(0, "20010", "The meeting cannot be found.", ""));
			return;
		}
		switch (action) {
			case "CHECK_REMOTE_MEETING_READY" -> x.xml(eim(1, null, null, "<READY>" + ("Y".equals(m.getAttribute("_live")) ? "1" : "0") + "</READY>"));
			case "ADD_REMOTE_MTG_DOC" -> addMeetingDocument(x, m);
			case "ADD_ADHOC_REMOTE_MTG_ATTENDEE" -> {
				Element atts = Store.childOrNew(m, "attendees");
				for (String email : x.all("EMAIL")) {
					Element u = store.userByLogin(email);
					Element at = store.doc.createElement("attendee");
					at.setAttribute("itemNo", String.valueOf(Store.children(atts, "attendee").size() + 1));
					if (u != null) at.setAttribute("userId", u.getAttribute("USER_ID"));
					at.setAttribute("name", u != null ? u.getAttribute("NAME") : email);
					at.setAttribute("loginId", u != null ? u.getAttribute("LOGIN_ID") : email);
					at.setAttribute("email", email);
					at.setAttribute("role", "Attendee");
					at.setAttribute("meetingRoleId", "2");
					atts.appendChild(at);
					log("[mail stand-in] invitation to " + email + " for meeting " + m.getAttribute("id"));
					if (u != null) {
						// the live meeting's members learn of the new attendee (207, read by both clients' invite handlers)
						Map<String, String> inv = new LinkedHashMap<>();
						for (String k : new String[] {"userId", "itemNo", "loginId", "email", "role"}) {
							inv.put(k, at.getAttribute(k));
						}
						inv.put("fullName", at.getAttribute("name"));
						com.tortaro.stubs.meeting.MeetingServer.broadcast(m.getAttribute("id"),
								new flexjson.JSONSerializer().serialize(Map.of("207", inv)));
					}
				}
				touch(m);
				store.save();
				x.xml(eim(1, null, null, ""));
			}
			case "END_REMOTE_DELETE_SCHED_MEETING" -> {
				if (!isOrganiser(m, x.userId)) {
					x.xml(eim(0, "20011", "Only an organiser can end this meeting.", ""));
					return;
				}
				m.removeAttribute("_live");
				m.setAttribute("_deleted", "Y");
				touch(m);
				store.save();
				x.xml(eim(1, null, null, ""));
			}
			default -> x.xml(eim(0, "10002", "Unsupported action " + action, ""));
		}
	}

	/** TYPE V or D: a held document (DOC_ID) joins the meeting; TYPE W: a new blank sheet named NAME. */
	private void addMeetingDocument(Exchange x, Element m) {
		Element d;
		if ("W".equals(x.p("TYPE"))) {
			long n = store.nextDoc();
			d = store.doc.createElement("doc");
			d.setAttribute("DOC_ID", "D-" + n);
			d.setAttribute("OBJ_ID", String.valueOf(n));
			d.setAttribute("NAME", (x.p("NAME").isEmpty() ? "Whiteboard " + n : x.p("NAME")) + ".pdf");
			d.setAttribute("FILE", n + "-whiteboard.pdf");
			d.setAttribute("FILE_VERSION", "1");
			d.setAttribute("PAGES", "1");
			d.setAttribute("BLANK", "Y");
			d.setAttribute("UPLOAD_BY", x.userId);
			store.section("documents").appendChild(d);
			try {
				store.ensurePdf(d);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		} else if ("A".equals(x.p("TYPE"))) {
			// a storage adapter's document (ADAPTER_NAME, its OBJ_ID) joins as the DMS's own copy of it
			Element adapter = store.findBy("adapters", "FILEADAPTER", "name", x.p("ADAPTER_NAME"));
			Element src = adapter == null ? null : adapterDoc(adapter, x.p("OBJ_ID"));
			d = src == null ? null : adapterCopy(adapter, src, false, x.userId);
		} else if (x.files.containsKey("UPLOADED_ITEM")) {
			// a photo the DMS does not hold yet comes with the request itself (the older client's TO_PHOTO_FOLDER=Y)
			d = storeUpload(x, x.files.get("UPLOADED_ITEM"));
		} else {
			d = store.document(x.p("DOC_ID"), x.p("DOC_ID"));
		}
		if (d == null) {
			x.xml(eim(0, "20001", "The file cannot be found.", ""));
			return;
		}
		Element ad = Store.childOrNew(m, "adhocfiles");
		Element f = store.doc.createElement("adhocfile");
		// the next agenda number after the meeting's agendas, which hold the earlier added files: the clients key the agenda by it
		Element agendas = Store.childOrNew(m, "agendas");
		f.setAttribute("seq", String.valueOf(Store.children(agendas, "agenda").size() + 1));
		f.setAttribute("fileId", d.getAttribute("DOC_ID"));
		f.setAttribute("src", x.p("TYPE"));
		f.setAttribute("filename", d.getAttribute("NAME"));
		ad.appendChild(f);
		Element files = Store.childOrNew(m, "files");
		Element file = store.doc.createElement("file");
		file.setAttribute("itemNo", String.valueOf(Store.children(files, "file").size() + 1));
		file.setAttribute("docId", d.getAttribute("DOC_ID"));
		file.setAttribute("objId", d.getAttribute("OBJ_ID"));
		file.setAttribute("name", d.getAttribute("NAME"));
		files.appendChild(file);
		// the added file is also an agenda item of its own under that number, as a meeting's files are when it is made
		// (createMeeting): the clients download and page the files of the agendas, the ad hoc entry of the same number
		// being replaced by it (the older client's PadFileUtils, RemoteMeetingFileDownloaderThread)
		Element ag = store.doc.createElement("agenda");
		ag.setAttribute("itemNo", f.getAttribute("seq"));
		ag.setAttribute("indentLevel", "0");
		ag.setAttribute("title", d.getAttribute("NAME"));
		ag.setAttribute("type", "A");
		ag.setAttribute("lastModDt", String.valueOf(System.currentTimeMillis()));
		Element agendaFile = (Element) ag.appendChild(store.doc.createElement("files")).appendChild(file.cloneNode(false));
		agendaFile.setAttribute("itemNo", "1");
		agendas.appendChild(ag);
		touch(m);
		store.save();
		x.xml(eim(1, null, null, ""));
		Map<String, Object> fd = new LinkedHashMap<>();
		fd.put("docId", d.getAttribute("DOC_ID"));
		fd.put("objId", d.getAttribute("OBJ_ID"));
		fd.put("name", d.getAttribute("NAME"));
		fd.put("fileVersion", d.getAttribute("FILE_VERSION"));
		fd.put("size", String.valueOf(store.file(d).length()));
		fd.put("convertedSize", String.valueOf(store.file(d).length()));
		fd.put("uploadBy", x.userId);
		Map<String, Object> msg = new LinkedHashMap<>();
		msg.put("fileId", d.getAttribute("DOC_ID"));
		msg.put("readyInd", "Y");
		msg.put("seq", f.getAttribute("seq"));
		msg.put("fileName", d.getAttribute("NAME"));
		msg.put("src", x.p("TYPE"));
		Element u = store.user(x.userId);
		msg.put("addedBy", u != null ? u.getAttribute("NAME") : x.userId);
		msg.put("agenda", Map.of("title", d.getAttribute("NAME")));
		msg.put("file", fd);
		com.tortaro.stubs.meeting.MeetingServer.broadcastAddFile(m.getAttribute("id"), msg);
	}

	// ---------------------------------------------------------------- action items

	/** Items of one meeting (REF_MEETING_ID) changed after LAST_TIMESTAMP, deletions left out. */
	private void actionItemDownload(Exchange x) {
		String meetingId = x.p("REF_MEETING_ID");
		Element m = store.meeting(meetingId);
		if (m == null || !visible(m, x.userId)) {
			x.xml(eim(0, "20010", "The meeting cannot be found.", ""));
			return;
		}
		long since = millis(x.p("LAST_TIMESTAMP"));
		StringBuilder sb = new StringBuilder("<meeting id=\"").append(esc(meetingId)).append("\">");
		for (Element ai : Store.children(store.findBy("actionitems", "meeting", "id", meetingId), "ai")) {
			if (!"D".equals(ai.getAttribute("objType")) && parseLong(ai.getAttribute("_ts"), 0) > since) {
				sb.append(outgoing(ai, meetingId, false));
			}
		}
		x.xml(eim(1, null, null, sb.append("</meeting>").toString()));
	}

	/**
	 * ANNOTS: delta/meeting/ai; an ai with objType "D" marks the kept item deleted (kept, so that its creator and
	 * assignees learn of the deletion), the others replace the item with their id. The DMS stamps each change
	 * (lastModDt, the time the clients' next delta asks from).
	 */
	private void uploadDelta(Exchange x) {
		Document up;
		try {
			up = Store.parse(x.p("ANNOTS"));
		} catch (Exception e) {
			x.xml(eim(0, "20021", "The action items cannot be read.", ""));
			return;
		}
		long now = System.currentTimeMillis();
		for (Element um : Store.children(up.getDocumentElement(), "meeting")) {
			Element sm = store.findBy("actionitems", "meeting", "id", um.getAttribute("id"));
			if (sm == null) {
				sm = store.doc.createElement("meeting");
				sm.setAttribute("id", um.getAttribute("id"));
				store.section("actionitems").appendChild(sm);
			}
			for (Element ai : Store.children(um, "ai")) {
				Element copy = (Element) store.doc.importNode(ai, true);
				for (Element old : Store.children(sm, "ai")) {
					if (old.getAttribute("id").equals(ai.getAttribute("id"))) {
						if ("D".equals(ai.getAttribute("objType"))) {
							copy = old;
							copy.setAttribute("objType", "D");
						}
						keepNotificationDates(old, copy);
						sm.removeChild(old);
					}
				}
				copy.setAttribute("action", copy.getAttribute("objType"));
				copy.setAttribute("lastModDt", String.valueOf(now));
				copy.setAttribute("_ts", String.valueOf(now));
				copy.setAttribute("_by", x.userId);
				copy.setAttribute("meetingId", um.getAttribute("id"));
				sm.appendChild(copy);
			}
		}
		store.save();
		x.xml(eim(1, null, null, ""));
	}

	/**
	 * The assignees' notification (written to the log): each USER (an assignee's e-mail or mobile) is told of the
	 * action items USER_n_AI (n its place in USER), and each such item keeps the time as its notification date, the
	 * first assignee's assignNotifDt and another assignee's notifDt (oth/pr), which the clients read back on download.
	 */
	private void notifyAssignees(Exchange x) {
		log("[mail stand-in] action item notification: " + x.params);
		String now = String.valueOf(System.currentTimeMillis());
		List<String> users = x.all("USER");
		for (int i = 0; i < users.size(); i++) {
			List<String> items = x.all("USER_" + i + "_AI");
			for (Element m : Store.children(store.section("actionitems"), "meeting")) {
				for (Element ai : Store.children(m, "ai")) {
					if (items.contains(ai.getAttribute("id"))) {
						if (isAssignee(users.get(i), ai.getAttribute("assignUserId"), ai.getAttribute("assignEmail"))) {
							ai.setAttribute("assignNotifDt", now);
						}
						for (Element pr : Store.children(Store.child(ai, "oth"), "pr")) {
							if (isAssignee(users.get(i), pr.getAttribute("id"), pr.getAttribute("email"))) {
								pr.setAttribute("notifDt", now);
							}
						}
						ai.setAttribute("_ts", now);
					}
				}
			}
		}
		store.save();
		x.xml(eim(1, null, null, ""));
	}

	/** Whether the notified e-mail or mobile is the assignee's (by the e-mail given, or the user's own). */
	private boolean isAssignee(String notified, String userId, String email) {
		Element u = userId.isEmpty() ? null : store.user(userId);
		return notified.equalsIgnoreCase(email)
				|| u != null && (notified.equalsIgnoreCase(u.getAttribute("EMAIL")) || notified.equals(u.getAttribute("MOBILE")));
	}

	/**
	 * The notification dates are the DMS's (notifyAssignees): an upload carries none (the clients clear them), so the
	 * kept item's stay with its assignees (the first one's assignNotifDt, each other one's notifDt by id or e-mail).
	 */
	private static void keepNotificationDates(Element old, Element copy) {
		if (copy.getAttribute("assignNotifDt").isEmpty() && copy.getAttribute("assignUserId").equals(old.getAttribute("assignUserId"))) {
			copy.setAttribute("assignNotifDt", old.getAttribute("assignNotifDt"));
		}
		for (Element pr : Store.children(Store.child(copy, "oth"), "pr")) {
			for (Element was : Store.children(Store.child(old, "oth"), "pr")) {
				if (pr.getAttribute("notifDt").isEmpty() && !was.getAttribute("notifDt").isEmpty()
						&& (pr.getAttribute("id").isEmpty() ? pr.getAttribute("email").equalsIgnoreCase(was.getAttribute("email"))
								: pr.getAttribute("id").equals(was.getAttribute("id")))) {
					pr.setAttribute("notifDt", was.getAttribute("notifDt"));
				}
			}
		}
	}

	/** Whether an action item is the user's: created by them, or assigned to them (first or other assignee). */
	private static boolean concerns(Element ai, String userId) {
		String creator = ai.getAttribute("createBy").isEmpty() ? ai.getAttribute("_by") : ai.getAttribute("createBy");
		if (userId.equals(creator) || userId.equals(ai.getAttribute("assignUserId"))) {
			return true;
		}
		for (Element pr : Store.children(Store.child(ai, "oth"), "pr")) {
			if (userId.equals(pr.getAttribute("id"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An item as the clients read it: with its meeting's title, schedule, type, status and company; for the action
	 * item tracker also with its assignments (asgns/asgn: userId, seq, e-mail, the name as text; the first assignee,
	 * then the others), the list the client keeps as the item's assigned people (its My actions tab and the item's
	 * dialog read it).
	 */
	private String outgoing(Element ai, String meetingId, boolean assignments) {
		Element copy = (Element) ai.cloneNode(true);
		Element m = store.meeting(meetingId);
		if (m != null) {
			copy.setAttribute("mtgTitle", m.getAttribute("title"));
			copy.setAttribute("mtgSched", m.getAttribute("schedule"));
			copy.setAttribute("mtgType", m.getAttribute("meetingType"));
			copy.setAttribute("mtgStatus", m.getAttribute("status"));
			copy.setAttribute("companyId", m.getAttribute("relCompanyId"));
		}
		if (assignments) {
			for (Element old : Store.children(copy, "asgns")) {
				copy.removeChild(old);
			}
			Element asgns = (Element) copy.appendChild(store.doc.createElement("asgns"));
			List<String> ids = new ArrayList<>();
			List<Element> people = Store.children(Store.child(ai, "oth"), "pr");
			people.add(0, ai);
			for (Element a : people) {
				String id = a == ai ? a.getAttribute("assignUserId") : a.getAttribute("id");
				if (id.isEmpty() || ids.contains(id)) {
					continue;
				}
				ids.add(id);
				Element u = store.user(id);
				Element asgn = (Element) asgns.appendChild(store.doc.createElement("asgn"));
				asgn.setAttribute("userId", id);
				asgn.setAttribute("seq", String.valueOf(ids.size()));
				asgn.setAttribute("email", u != null ? u.getAttribute("EMAIL") : a.getAttribute(a == ai ? "assignEmail" : "email"));
				asgn.setTextContent(u != null ? u.getAttribute("NAME") : a.getAttribute(a == ai ? "assignTo" : "nm"));
			}
		}
		return Store.toXml(copy, false);
	}

	/** A DMS time ("millis" or "millis:offset", the form the clients send and read back); -1 for none. */
	private static long millis(String time) {
		int colon = time == null ? -1 : time.indexOf(':');
		return parseLong(colon > 0 ? time.substring(0, colon) : time, -1);
	}

	/** Keeps that the caller digitally signed document d (page p); the reply's message code is empty on success. */
	private void digitalSign(Exchange x) {
		if (x.p("d").isEmpty()) {
			x.xml(eim(0, "20024", "No document to sign.", ""));
			return;
		}
		Element signing = store.doc.createElement("signing");
		signing.setAttribute("d", x.p("d"));
		signing.setAttribute("p", x.p("p"));
		signing.setAttribute("u", x.userId);
		signing.setAttribute("sd", String.valueOf(System.currentTimeMillis()));
		store.section("dsig").appendChild(signing);
		store.save();
		x.xml(eim(1, "", "The document is signed.", ""));
	}

	/** The digital signings of the documents d (one or more): a sig per signed document with an entry (u, sd) per signing. */
	private void digitalSignatures(Exchange x) {
		StringBuilder sb = new StringBuilder();
		for (String docId : x.all("d")) {
			StringBuilder entries = new StringBuilder();
			for (Element signing : Store.children(store.section("dsig"), "signing")) {
				if (docId.equals(signing.getAttribute("d"))) {
					entries.append("<entry u=\"").append(esc(signing.getAttribute("u"))).append("\" sd=\"")
							.append(esc(signing.getAttribute("sd"))).append("\"/>");
				}
			}
			// a document nobody signed gets no sig (the client walks each sig's entries)
			if (entries.length() > 0) {
				sb.append("<sig d=\"").append(esc(docId)).append("\">").append(entries).append("</sig>");
			}
		}
		// the client reads the signatures only when the reply's message text is blank, so an empty message is sent
		x.xml(eim(1, "", "", sb.toString()));
	}

	/** Keeps the caller's document read statuses (READ_STATUS: readStatuses / doc), the latest one per document. */
	private void uploadReadStatus(Exchange x) {
		Document up;
		try {
			up = Store.parse(x.p("READ_STATUS"));
		} catch (Exception e) {
			x.xml(eim(0, "20023", "The read statuses cannot be read.", ""));
			return;
		}
		Element kept = store.section("readstatus");
		for (Element doc : Store.children(up.getDocumentElement(), "doc")) {
			for (Element old : Store.children(kept, "doc")) {
				if (old.getAttribute("_by").equals(x.userId) && old.getAttribute("entityType").equals(doc.getAttribute("entityType"))
						&& old.getAttribute("entityId").equals(doc.getAttribute("entityId"))
						&& old.getAttribute("docId").equals(doc.getAttribute("docId"))) {
					kept.removeChild(old);
				}
			}
			Element copy = (Element) store.doc.importNode(doc, true);
			copy.setAttribute("_by", x.userId);
			kept.appendChild(copy);
		}
		store.save();
		x.xml(eim(1, null, null, ""));
	}

	/**
	 * The caller's action items (created by or assigned to them) changed after SYNC_DATE, deleted ones as "D" so
	 * that the caller's device drops them; syncDate is the time the caller's next request asks from.
	 */
	private void actionItemTracker(Exchange x) {
		long since = millis(x.p("SYNC_DATE"));
		long now = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder("<ais syncDate=\"").append(now).append("\">");
		for (Element m : Store.children(store.section("actionitems"), "meeting")) {
			for (Element ai : Store.children(m, "ai")) {
				if (concerns(ai, x.userId) && parseLong(ai.getAttribute("_ts"), 0) > since) {
					sb.append(outgoing(ai, m.getAttribute("id"), true));
				}
			}
		}
		x.xml(eim(1, null, null, sb.append("</ais>").toString()));
	}

	private void accountList(Exchange x) {
		StringBuilder sb = new StringBuilder("<users syncDate=\"").append(System.currentTimeMillis()).append("\">");
		StringBuilder companies = new StringBuilder();
		for (Element c : Store.children(Store.child(store.section("SYS_PARS"), "company_list"), "company")) {
			companies.append(companies.length() > 0 ? "," : "").append(c.getAttribute("id"));
		}
		for (Element u : Store.children(store.section("users"), "user")) {
			sb.append("<user id=\"").append(a(u, "USER_ID")).append("\" name=\"").append(a(u, "NAME"))
					.append("\" email=\"").append(a(u, "EMAIL")).append("\" title=\"\" companies=\"").append(companies)
					.append("\" disabled=\"").append("Y".equals(u.getAttribute("ENABLED")) ? "N" : "Y").append("\"/>");
		}
		x.xml(eim(1, null, null, sb.append("</users>").toString()));
	}

	// ---------------------------------------------------------------- resolutions

	private boolean votesOn(Element r, String userId) {
		for (String group : new String[] { "voters", "organisers" }) {
			for (Element v : Store.children(Store.child(r, group), null)) {
				if (userId.equals(v.getAttribute("userId"))) {
					return true;
				}
			}
		}
		return false;
	}

	private String resolutionsXml(List<Element> list, boolean paged) {
		StringBuilder sb = new StringBuilder("<resolutions serverId=\"").append(a(org(), "SERVER_ID"))
				.append("\" deltaId=\"").append(store.seq()).append('"');
		if (paged) {
			sb.append(" maxRecords=\"").append(PAGE_SIZE).append('"');
		}
		sb.append('>');
		for (Element r : list) {
			// the client needs a zone for every date (Meeting.getTimezoneAsZoneId) and reads the status codes of
			// ResolutionPublishState (U, P open for voting, R recording decision, E ended, C closed); older
			// state files still hold this server's former codes V and D
			if (r.getAttribute("timezone").isEmpty()) {
				r.setAttribute("timezone", "UTC");
			}
			if ("V".equals(r.getAttribute("status"))) {
				r.setAttribute("status", "P");
			} else if ("D".equals(r.getAttribute("status"))) {
				r.setAttribute("status", "E");
			}
			// each file with its byte size (ResolutionDownloader.runFileDownloads parses convertedSize and size;
			// the "already on the device" test compares them), as FILE_SYS_OBJ's FILE_SIZE / CONVERTED_FILE_SIZE;
			// the files of its viewable documents (documents/document/files/file) are among them too
			Element c = (Element) r.cloneNode(true);
			List<Element> all = new ArrayList<>(Store.children(Store.child(c, "files"), "file"));
			for (Element d : Store.children(Store.child(c, "documents"), "document")) {
				all.addAll(Store.children(Store.child(d, "files"), "file"));
			}
			for (Element f : all) {
				Element doc = store.findBy("documents", "doc", "DOC_ID", f.getAttribute("docId"));
				String size = doc == null ? "0" : String.valueOf(store.file(doc).length());
				if (f.getAttribute("size").isEmpty()) {
					f.setAttribute("size", size);
				}
				if (f.getAttribute("convertedSize").isEmpty()) {
					f.setAttribute("convertedSize", size);
				}
			}
			sb.append(Store.toXml(c, false));
		}
		return sb.append("</resolutions>").toString();
	}

	/** One resolution (RESOLN_ID) or a page of those created before DATETIME, newest first. */
	private void resolutionsFromDate(Exchange x) {
		List<Element> out = new ArrayList<>();
		long before = parseLong(x.p("DATETIME"), Long.MAX_VALUE);
		for (Element r : Store.children(store.section("resolutions"), "resolution")) {
			boolean wanted = !x.p("MEETING_ID").isEmpty() ? x.p("MEETING_ID").equals(r.getAttribute("_meeting"))
					: x.p("RESOLN_ID").isEmpty() ? parseLong(r.getAttribute("createDt"), 0) < before
					: x.p("RESOLN_ID").equals(r.getAttribute("id"));
			if (wanted && votesOn(r, x.userId)) {
				out.add(r);
			}
		}
		out.sort(Comparator.comparingLong((Element r) -> parseLong(r.getAttribute("createDt"), 0)).reversed());
		x.xml(resolutionsXml(out.subList(0, Math.min(PAGE_SIZE, out.size())), true));
	}

	private void resolutionsFromDelta(Exchange x) {
		long since = parseLong(x.p("DELTA_ID"), 0);
		List<Element> out = new ArrayList<>();
		for (Element r : Store.children(store.section("resolutions"), "resolution")) {
			if (votesOn(r, x.userId) && parseLong(r.getAttribute("_seq"), 0) > since) {
				out.add(r);
			}
		}
		x.xml(resolutionsXml(out, false));
	}

	private Element resolution(Exchange x) {
		Element r = store.findBy("resolutions", "resolution", "id", x.p("RESOLN_ID"));
		return r != null && votesOn(r, x.userId) ? r : null;
	}

	/** A vote (VOTE, VOTE_NOTES) by the caller, or for USER_ID by the caller on their behalf. */
	private void vote(Exchange x) {
		Element r = resolution(x);
		String voterId = x.p("USER_ID").isEmpty() ? x.userId : x.p("USER_ID");
		Element voter = null;
		for (Element v : Store.children(Store.child(r, "voters"), "voter")) {
			if (voterId.equals(v.getAttribute("userId"))) {
				voter = v;
			}
		}
		if (r == null || voter == null || !"P".equals(r.getAttribute("status")) && !"V".equals(r.getAttribute("status"))) {
			x.xml(eim(0, "30001", "Voting is not open to you for this resolution.", ""));
			return;
		}
		voter.setAttribute("vote", x.p("VOTE"));
		voter.setAttribute("voteDt", String.valueOf(System.currentTimeMillis()));
		voter.setAttribute("votedByUserId", x.userId);
		voter.setAttribute("votedByName", store.user(x.userId).getAttribute("NAME"));
		Element notes = Store.childOrNew(voter, "voteNotes");
		notes.setTextContent(x.p("VOTE_NOTES"));
		touch(r);
		store.save();
		// the vote item's live meeting learns of the vote (1401, the newer client's CastVoteBroadcastHandler)
		Map<String, Object> cast = new LinkedHashMap<>();
		for (String k : new String[] {"userId", "vote", "votedByUserId", "votedByName"}) {
			cast.put(k, voter.getAttribute(k));
		}
		cast.put("resId", r.getAttribute("id"));
		cast.put("voteNotes", x.p("VOTE_NOTES"));
		cast.put("voterLastModDt", parseLong(voter.getAttribute("voteDt"), 0));
		cast.put("resLastModDt", parseLong(voter.getAttribute("voteDt"), 0));
		com.tortaro.stubs.meeting.MeetingServer.broadcast(r.getAttribute("_meeting"),
				new flexjson.JSONSerializer().serialize(Map.of("1401", cast)));
		x.xml(eim(1, null, null, Store.toXml(voter, false)));
	}

	private boolean organises(Element r, String userId) {
		for (Element o : Store.children(Store.child(r, "organisers"), "organiser")) {
			if (userId.equals(o.getAttribute("userId"))) {
				return true;
			}
		}
		return false;
	}

	private void decision(Exchange x) {
		Element r = resolution(x);
		if (r == null || !organises(r, x.userId)) {
			x.xml(eim(0, "30002", "Only an organiser can record the decision.", ""));
			return;
		}
		r.setAttribute("decision", x.p("DECISION"));
		r.setAttribute("decisionDt", x.p("DECISION_DT").isEmpty() ? String.valueOf(System.currentTimeMillis()) : x.p("DECISION_DT"));
		r.setAttribute("status", "E");
		String no = r.getAttribute("decisionNo").isEmpty() ? "R" + store.next("item") : r.getAttribute("decisionNo");
		r.setAttribute("decisionNo", no);
		Store.childOrNew(Store.childOrNew(r, "resInfo"), "decisionRemarks").setTextContent(x.p("DECISION_REMARKS"));
		touch(r);
		store.save();
		// the vote item's live meeting learns of the decision (1403, the newer client's RecordVoteBroadcaster)
		Map<String, Object> rec = new LinkedHashMap<>();
		rec.put("resId", r.getAttribute("id"));
		rec.put("dcsn", r.getAttribute("decision"));
		rec.put("decisionDt", parseLong(r.getAttribute("decisionDt"), 0));
		rec.put("decisionNo", no);
		rec.put("notes", x.p("DECISION_REMARKS"));
		rec.put("lastModDt", parseLong(r.getAttribute("_changed"), 0));
		com.tortaro.stubs.meeting.MeetingServer.broadcast(r.getAttribute("_meeting"),
				new flexjson.JSONSerializer().serialize(Map.of("1403", rec)));
		// the client reads the decision number only beside a message (a blank code shows no dialog)
		x.xml(eim(1, "", "", "<DECISION_NO>" + esc(no) + "</DECISION_NO>"));
	}

	/**
	 * A vote item on a meeting's agenda (MEETING_ID, AGENDA_ID, SUBJECT, RESOLN_TYPE), or a change to one
	 * (RES_ID): a resolution whose voters are the meeting's attendees with an account here.
	 */
	private void voteItem(Exchange x) {
		Element r;
		if (!x.p("RES_ID").isEmpty()) {
			r = store.findBy("resolutions", "resolution", "id", x.p("RES_ID"));
			if (r == null || !organises(r, x.userId)) {
				x.xml(eim(0, "30002", "Only an organiser can change this vote item.", ""));
				return;
			}
		} else {
			Element m = bySession(x.p("MEETING_ID"));
			if (m == null || !isOrganiser(m, x.userId)) {
				x.xml(eim(0, "30002", "Only an organiser can add a vote item.", ""));
				return;
			}
			r = store.doc.createElement("resolution");
			r.setAttribute("id", String.valueOf(store.next("item")));
			r.setAttribute("createDt", String.valueOf(System.currentTimeMillis()));
			r.setAttribute("status", "P");
			r.setAttribute("timezone", m.getAttribute("timezone").isEmpty() ? "UTC" : m.getAttribute("timezone"));
			r.setAttribute("relCompanyId", m.getAttribute("relCompanyId"));
			r.setAttribute("_meeting", m.getAttribute("onlineMeetingId").isEmpty() ? m.getAttribute("id") : m.getAttribute("onlineMeetingId"));
			r.appendChild(store.doc.importNode(Store.child(m, "organisers"), true));
			Element voters = store.doc.createElement("voters");
			for (Element at : Store.children(Store.child(m, "attendees"), "attendee")) {
				Element u = store.userByLogin(at.getAttribute("loginId"));
				if (u != null) {
					Element v = store.doc.createElement("voter");
					v.setAttribute("itemNo", String.valueOf(Store.children(voters, "voter").size() + 1));
					v.setAttribute("userId", u.getAttribute("USER_ID"));
					v.setAttribute("name", u.getAttribute("NAME"));
					v.setAttribute("loginId", u.getAttribute("LOGIN_ID"));
					v.setAttribute("email", u.getAttribute("EMAIL"));
					voters.appendChild(v);
				}
			}
			r.appendChild(voters);
			store.section("resolutions").appendChild(r);
		}
		r.setAttribute("agendaId", x.p("AGENDA_ID"));
		r.setAttribute("title", x.p("SUBJECT"));
		r.setAttribute("resolnType", x.p("RESOLN_TYPE"));
		Store.childOrNew(Store.childOrNew(r, "resInfo"), "subj").setTextContent(x.p("SUBJECT"));
		touch(r);
		store.save();
		x.xml(eim(1, null, null, ""));
	}

	/**
	 * ACTION ACT_RESTART_VOTE clears the votes and reopens voting (P); ACT_RECORD_DECISION ends voting (R, recording
	 * decision); other actions are kept as the status.
	 */
	private void resolutionUtil(Exchange x) {
		Element r = resolution(x);
		if (r == null || !organises(r, x.userId)) {
			x.xml(eim(0, "30002", "Only an organiser can change this resolution.", ""));
			return;
		}
		String action = x.p("ACTION");
		if (action.toUpperCase().contains("RESTART")) {
			for (Element v : Store.children(Store.child(r, "voters"), "voter")) {
				for (String at : new String[] { "vote", "voteDt", "votedByUserId", "votedByName" }) {
					v.removeAttribute(at);
				}
			}
			r.setAttribute("status", "P");
		} else if (action.toUpperCase().contains("RECORD_DECISION")) {
			r.setAttribute("status", "R");
		} else {
			r.setAttribute("status", action);
		}
		touch(r);
		store.save();
		// the vote item's live meeting learns that voting ended (1402) or restarted (1404), as the newer client's
		// EndVoteBroadcastHandler and RestartVoteBroadcaster read it
		String code = action.toUpperCase().contains("RESTART") ? "1404" : action.toUpperCase().contains("RECORD_DECISION") ? "1402" : "";
		if (!code.isEmpty()) {
			Map<String, Object> msg = new LinkedHashMap<>();
			msg.put("resId", r.getAttribute("id"));
			msg.put("lastModDt", parseLong(r.getAttribute("_changed"), 0));
			com.tortaro.stubs.meeting.MeetingServer.broadcast(r.getAttribute("_meeting"),
					new flexjson.JSONSerializer().serialize(Map.of(code, msg)));
		}
		// both callers read any envelope as a failure and a reply they cannot read as success
		x.text("text/xml", "");
	}

	// ---------------------------------------------------------------- announcements and surveys

	private void announcements(Exchange x) {
		long since = parseLong(x.p("LAST_SYNC_DT"), -1);
		StringBuilder sb = new StringBuilder("<announcements lastSyncDt=\"").append(System.currentTimeMillis()).append("\">");
		for (Element an : Store.children(store.section("announcements"), "announcement")) {
			if (parseLong(an.getAttribute("publishDt"), 0) > since) {
				// AnnouncementSyncHandler switches on each announcement's action (I insert, U update, D delete)
				if (an.getAttribute("action").isEmpty()) {
					an.setAttribute("action", "I");
				}
				sb.append(Store.toXml(an, false));
			}
		}
		x.xml(sb.append("</announcements>").toString());
	}

	/** Surveys the caller takes part in (or SURVEY_ID), each with only the caller's own response. */
	private void surveys(Exchange x) {
		StringBuilder sb = new StringBuilder("<surveys deltaId=\"").append(store.seq()).append("\">");
		for (Element sv : Store.children(store.section("surveys"), "survey")) {
			if (!x.p("SURVEY_ID").isEmpty() && !x.p("SURVEY_ID").equals(sv.getAttribute("surveyId"))) {
				continue;
			}
			boolean takesPart = false;
			for (Element p : Store.children(Store.child(sv, "participants"), "participant")) {
				takesPart |= x.userId.equals(p.getAttribute("userId"));
			}
			if (!takesPart) {
				continue;
			}
			Element c = (Element) sv.cloneNode(true);
			for (Element resp : Store.children(c, "response")) {
				if (!x.userId.equals(resp.getAttribute("_by"))) {
					c.removeChild(resp);
				}
			}
			// the client reads every survey's response (SurveySaveHandler: no submitDt = not answered yet)
			// and its zone (Survey.getZone: ZoneId.of(timezone))
			if (Store.children(c, "response").isEmpty()) {
				c.appendChild(c.getOwnerDocument().createElement("response"));
			}
			if (c.getAttribute("timezone").isEmpty()) {
				c.setAttribute("timezone", "UTC");
			}
			sb.append(Store.toXml(c, false));
		}
		x.xml(sb.append("</surveys>").toString());
	}

	private void surveyResponse(Exchange x) {
		try {
			Element resp = Store.parse(x.p("SURVEY_RESPONSE")).getDocumentElement();
			Element sv = store.findBy("surveys", "survey", "surveyId", resp.getAttribute("surveyId"));
			if (sv == null) {
				x.xml(500, "<ERROR CODE=\"40001\">The survey cannot be found.</ERROR>");
				return;
			}
			for (Element old : Store.children(sv, "response")) {
				if (x.userId.equals(old.getAttribute("_by"))) {
					sv.removeChild(old);
				}
			}
			Element copy = (Element) store.doc.importNode(resp, true);
			copy.setAttribute("_by", x.userId);
			copy.setAttribute("submitDt", String.valueOf(System.currentTimeMillis()));
			sv.appendChild(copy);
			touch(sv);
			store.save();
			// survey/model/Result reads the reply's message text: a success carries a message too
			x.xml(eim(1, "0", "The survey response is saved.", ""));
		} catch (Exception e) {
			x.xml(500, "<ERROR CODE=\"40002\">The survey response cannot be read.</ERROR>");
		}
	}

	// ---------------------------------------------------------------- polling and devices

	/**
	 * checkUpdates: one line of JSON with a key for each asked MESSAGE_TYPES that has news for the
	 * caller since their previous check of that type.
	 */
	private void checkUpdates(Exchange x) {
		long now = System.currentTimeMillis();
		StringBuilder json = new StringBuilder("{");
		for (String type : x.all("MESSAGE_TYPES")) {
			Long last = lastChecks.put(x.userId + "/" + type, now);
			long since = last == null ? 0 : last;
			String value = null;
			switch (type) {
				case "MEETING_INVITES", "MEETING_DOCS_AUTO_UPDATE" -> {
					for (Element m : visibleMeetings(x.userId)) {
						if (parseLong(m.getAttribute("_changed"), parseLong(m.getAttribute("createDt"), 0)) > since) {
							value = "Y";
						}
					}
				}
				case "ANNOUNCEMENT_AUTO_UPDATE" -> {
					for (Element an : Store.children(store.section("announcements"), "announcement")) {
						if (parseLong(an.getAttribute("publishDt"), 0) > since) {
							value = "Y";
						}
					}
				}
				case "ACTION_ITEMS_AUTO_UPDATE" -> {
					for (Element m : Store.children(store.section("actionitems"), "meeting")) {
						for (Element ai : Store.children(m, "ai")) {
							if (parseLong(ai.getAttribute("_ts"), 0) > since && !x.userId.equals(ai.getAttribute("_by"))) {
								value = "Y";
							}
						}
					}
				}
				case "REMOTE_WIPE" -> {
					if (store.find("devices", "device", d -> x.userId.equals(d.getAttribute("USER_ID"))
							&& "Y".equals(d.getAttribute("WIPE"))) != null) {
						value = "Y";
					}
				}
				case "USER_DEVICE_SETTING" -> {
					Element d = store.find("devices", "device", e -> x.userId.equals(e.getAttribute("USER_ID"))
							&& parseLong(e.getAttribute("_changed"), 0) > since);
					value = d == null ? null : d.getAttribute("MODEL");
				}
				default -> {
					// BRIEFCASE_AUTO_DOWNLOAD: no briefcase is kept here
				}
			}
			if (value != null) {
				json.append(json.length() > 1 ? "," : "").append('"').append(type).append("\":\"").append(value.replace("\"", "")).append('"');
			}
		}
		x.text("application/json", json.append('}').toString());
	}

	/** The caller's devices waiting for approval (status P), each with the time its registration was asked (createDt, epoch millis). */
	private void deviceList(Exchange x) {
		StringBuilder sb = new StringBuilder("<device_list browser=\"N\" mobile=\"N\">");
		for (Element d : Store.children(store.section("devices"), "device")) {
			if (x.userId.equals(d.getAttribute("USER_ID")) && "P".equals(d.getAttribute("STATUS"))) {
				sb.append("<device id=\"").append(a(d, "DEVICE_ID")).append("\" model=\"").append(a(d, "MODEL"))
						.append("\" createDt=\"").append(a(d, "CREATE_DT")).append("\"/>");
			}
		}
		x.xml(sb.append("</device_list>").toString());
	}

	/** ACTION (APPROVE / REJECT / REGISTER ...) for DEVICE_ID of the caller; REGISTER adds a pending device. */
	private void updateDevice(Exchange x) {
		String id = x.p("DEVICE_ID");
		Element d = store.find("devices", "device", e -> x.userId.equals(e.getAttribute("USER_ID")) && id.equals(e.getAttribute("DEVICE_ID")));
		if (d == null) {
			d = store.doc.createElement("device");
			d.setAttribute("USER_ID", x.userId);
			d.setAttribute("DEVICE_ID", id);
			d.setAttribute("MODEL", x.p("MODEL").isEmpty() ? "Desktop" : x.p("MODEL"));
			d.setAttribute("STATUS", "P");
			d.setAttribute("CREATE_DT", String.valueOf(System.currentTimeMillis()));
			store.section("devices").appendChild(d);
		}
		String action = x.p("ACTION").toUpperCase();
		// the newer client sends A / R (device/DeviceRegistrationChecker.sendUpdate)
		if (action.equals("A") || action.startsWith("APPROVE") || action.startsWith("ACCEPT")) {
			d.setAttribute("STATUS", "A");
		} else if (action.equals("R") || action.startsWith("REJECT") || action.startsWith("DENY")) {
			d.setAttribute("STATUS", "R");
		}
		d.setAttribute("_changed", String.valueOf(System.currentTimeMillis()));
		store.save();
		x.xml(eim(1, null, null, ""));
	}

	private void deviceSettings(Exchange x) {
		Element d = store.find("devices", "device", e -> x.userId.equals(e.getAttribute("USER_ID"))
				&& (x.p("DEVICE_ID").isEmpty() || x.p("DEVICE_ID").equals(e.getAttribute("DEVICE_ID"))));
		x.text("application/json", "{\"MANAGED_DEVICE\":\"" + (d != null && "A".equals(d.getAttribute("STATUS")) ? "Y" : "N")
				+ "\",\"status\":\"" + (d == null ? "" : d.getAttribute("STATUS")) + "\"}");
	}

	// ---------------------------------------------------------------- review rooms, notices

	/** A review room (TITLE or NAME, PURPOSE, DOC_ID..., ATTENDEES...) kept beside the meetings as a reviewroom element. */
	private void createReviewRoom(Exchange x) {
		Element host = store.user(x.userId);
		Element rr = store.doc.createElement("reviewroom");
		String id = newMeetingId();
		long now = System.currentTimeMillis();
		rr.setAttribute("id", id);
		rr.setAttribute("title", x.p("TITLE").isEmpty() ? x.p("NAME") : x.p("TITLE"));
		rr.setAttribute("schedule", String.valueOf(now));
		rr.setAttribute("createDt", String.valueOf(now));
		// the share-documents dialog asks no purpose: its room is for review (the clients' ReviewPurpose code R), and
		// PURPOSE is its notes, kept as a meeting's purpose text (more_mtg_info/purpose)
		rr.setAttribute("reviewRoomPurpose", "R");
		Element info = store.doc.createElement("more_mtg_info");
		Element purpose = store.doc.createElement("purpose");
		purpose.setTextContent(x.p("PURPOSE"));
		info.appendChild(purpose);
		rr.appendChild(info);
		// shared with its recipients at once: published (the client's RemoteMeetingDetails.isPublished)
		rr.setAttribute("publishDt", String.valueOf(now));
		Element files = store.doc.createElement("files");
		for (String docId : x.all("DOC_ID")) {
			Element d = store.document(docId, docId);
			if (d != null) {
				Element f = store.doc.createElement("file");
				f.setAttribute("docId", d.getAttribute("DOC_ID"));
				f.setAttribute("objId", d.getAttribute("OBJ_ID"));
				f.setAttribute("name", d.getAttribute("NAME"));
				f.setAttribute("itemNo", String.valueOf(files.getChildNodes().getLength() + 1));
				files.appendChild(f);
			}
		}
		rr.appendChild(files);
		// the newer client opens a room's documents from its agenda's files, as a meeting's (RemoteMeetingDetails.buildAgendaView)
		Element agendas = store.doc.createElement("agendas");
		Element agenda = store.doc.createElement("agenda");
		agenda.setAttribute("itemNo", "1");
		agenda.setAttribute("indentLevel", "0");
		agenda.setAttribute("type", "A");
		agenda.setAttribute("title", rr.getAttribute("title"));
		agenda.setAttribute("mtgAgendaId", String.valueOf(store.next("item")));
		agenda.appendChild(files.cloneNode(true));
		agendas.appendChild(agenda);
		rr.appendChild(agendas);
		Element orgs = store.doc.createElement("organisers");
		Element o = store.doc.createElement("organiser");
		o.setAttribute("userId", x.userId);
		o.setAttribute("name", host.getAttribute("NAME"));
		o.setAttribute("loginId", host.getAttribute("LOGIN_ID"));
		orgs.appendChild(o);
		rr.appendChild(orgs);
		Element atts = store.doc.createElement("attendees");
		for (String who : x.all("ATTENDEES")) {
			Element u = store.userByLogin(who) != null ? store.userByLogin(who) : store.user(who);
			Element at = store.doc.createElement("attendee");
			at.setAttribute("userId", u != null ? u.getAttribute("USER_ID") : "");
			// each recipient starts pending (the client's ReviewerStatus.PENDING, Participant.isReviewed)
			at.setAttribute("reviewStatus", "PE");
			at.setAttribute("name", u != null ? u.getAttribute("NAME") : who);
			at.setAttribute("loginId", u != null ? u.getAttribute("LOGIN_ID") : who);
			at.setAttribute("email", u != null ? u.getAttribute("EMAIL") : who);
			atts.appendChild(at);
		}
		rr.appendChild(atts);
		touch(rr);
		store.section("meetings").appendChild(rr);
		store.save();
		x.xml(eim(1, "0", "The review room is created.", "<reviewroom id=\"" + id + "\"/>"));
	}

	private void mailNotice(Exchange x) {
		log("[mail stand-in] " + x.path.substring(x.path.lastIndexOf('/') + 1) + " from user " + x.userId + ": " + x.params);
		x.xml(eim(1, null, null, ""));
	}

	/** ACTION=GET_LATEST_HOSTED_MTG: the live meeting USER_ID (or the caller) is invited to that another user hosted most recently. */
	private void latestHostedMeeting(Exchange x) {
		String user = x.p("USER_ID").isEmpty() ? x.userId : x.p("USER_ID");
		Element latest = null;
		for (Element m : visibleMeetings(user)) {
			if ("Y".equals(m.getAttribute("_live")) && !user.equals(m.getAttribute("_host"))
					&& (latest == null || parseLong(m.getAttribute("hostDate"), 0) > parseLong(latest.getAttribute("hostDate"), 0))) {
				latest = m;
			}
		}
		if (latest == null) {
			x.xml(eim(0, "20013", "No meeting is being hosted.", ""));
			return;
		}
		Element c = (Element) latest.cloneNode(false);
		c.setAttribute("isHost", isOrganiser(latest, user) ? "Y" : "N");
		hostAsPreparer(c, latest);
		x.xml(eim(1, null, null, Store.toXml(c, false).replaceFirst("^<meeting", "<remote_meeting").replace("</meeting>", "</remote_meeting>")));
	}

	/** The user's photo (USER_ID, or the caller) as Base64 text. */
	private void accountPhoto(Exchange x) {
		Element u = store.user(x.p("USER_ID").isEmpty() ? x.userId : x.p("USER_ID"));
		File photo = u == null || u.getAttribute("PHOTO").isEmpty() ? null : new File(store.filesDir(), u.getAttribute("PHOTO"));
		if (photo == null || !photo.exists()) {
			x.xml(404, "<ERROR CODE=\"20040\">No photo.</ERROR>");
			return;
		}
		try {
			x.text("text/plain", java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(photo.toPath())));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- uploads, SMS

	/** Log and audit uploads are written under the state folder's uploads/. */
	private void keepUpload(Exchange x) {
		File dir = new File(store.filesDir().getParentFile(), "uploads");
		dir.mkdirs();
		try {
			String stamp = System.currentTimeMillis() + "-" + x.path.substring(x.path.lastIndexOf('/') + 1);
			Files.writeString(new File(dir, stamp + ".params.txt").toPath(), String.valueOf(x.params));
			for (Map.Entry<String, byte[]> f : x.files.entrySet()) {
				String name = x.fileNames.getOrDefault(f.getKey(), f.getKey()).replaceAll("[^A-Za-z0-9._-]", "_");
				Files.write(new File(dir, stamp + "-" + name).toPath(), f.getValue());
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		x.xml(eim(1, null, null, ""));
	}

	/**
	 * Offline sign-ins (LOG: a logs element of log rows) are kept as an upload; the reply hands the rows back as
	 * taken (uploaded), as the newer client's OfflineLoginUploader reads it, so it deletes them and sends them once.
	 */
	private void keepLoginAudit(Exchange x) {
		keepUpload(x);
		x.xml(eim(1, null, null, "<uploaded>" + x.p("LOG").replaceAll("^\\s*<logs>|</logs>\\s*$", "") + "</uploaded>"));
	}

	private Element smsUser(Exchange x) {
		String pending = pendingSms.get(String.valueOf(x.cookie("JSESSIONID")));
		if (x.userId == null && pending != null) {
			return store.user(pending);
		}
		Element u = x.userId != null ? store.user(x.userId) : store.userByLogin(x.p("LOGIN_ID"));
		return u != null ? u : store.user(x.p("USER_ID"));
	}

	private void smsSend(Exchange x) {
		Element u = smsUser(x);
		if (u == null) {
			x.xml(eim(0, "10001", "No account with this login id.", ""));
			return;
		}
		x.xml(eim(1, null, null, sendSmsCode(u)));
	}

	/** Sends (logs) a new sign-in code to the user's mobile; answers its masked number and resend interval. */
	private String sendSmsCode(Element u) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(u.getAttribute("USER_ID"), code);
		log("[SMS stand-in] to " + u.getAttribute("MOBILE") + ": your sign-in code is " + code);
		String mobile = u.getAttribute("MOBILE");
		return "<mskpnum>" + esc("****" + mobile.substring(Math.max(0, mobile.length() - 4))) + "</mskpnum><retryint>60</retryint>";
	}

	private void smsVerify(Exchange x) {
		Element u = smsUser(x);
		String code = u == null ? null : smsCodes.get(u.getAttribute("USER_ID"));
		// the newer client's verify screen passes (entered code, user id, session token) to
		// VerificationCodeController.verifyCode(countryCode, username, code), so the entered code
		// arrives as COUNTRY_CODE (with any "prefix-" of CodeEntry.getFullValue) and CODE holds the TOKEN of the
		// 10043 reply: any of the three parameters may carry the code
		boolean given = false;
		for (String name : new String[] { "CODE", "SMS_CODE", "COUNTRY_CODE" }) {
			String v = x.p(name);
			given |= code != null && (code.equals(v) || v.endsWith("-" + code));
		}
		if (!given) {
			x.xml(eim(0, "10037", "The code is not valid.", ""));
			return;
		}
		smsCodes.remove(u.getAttribute("USER_ID"));
		String pending = String.valueOf(x.cookie("JSESSIONID"));
		if (x.userId == null && u.getAttribute("USER_ID").equals(pendingSms.get(pending))) {
			// the two-factor sign-in is complete: its pending cookie becomes the session, answered as a login
			pendingSms.remove(pending);
			sessions.put(pending, u.getAttribute("USER_ID"));
			x.userId = u.getAttribute("USER_ID");
			String xml = userXml(u, pending);
			u.setAttribute("LAST_LOGIN_TS", String.valueOf(System.currentTimeMillis()));
			store.save();
			x.xml(eim(1, null, null, xml));
			return;
		}
		x.xml(eim(1, null, null, ""));
	}

	// ---------------------------------------------------------------- helpers

	static String eim(int status, String code, String message, String params) {
		StringBuilder sb = new StringBuilder("<eim><status>").append(status).append("</status>");
		if (message != null) {
			sb.append("<message code=\"").append(code).append("\">").append(esc(message)).append("</message>");
		}
		if (params != null && !params.isEmpty()) {
			sb.append("<params>").append(params).append("</params>");
		}
		return sb.append("</eim>").toString();
	}

	private static void attrs(Element e, StringBuilder sb) {
		for (int i = 0; i < e.getAttributes().getLength(); i++) {
			Node n = e.getAttributes().item(i);
			attr(sb, n.getNodeName(), n.getNodeValue());
		}
	}

	private static void attr(StringBuilder sb, String name, String value) {
		sb.append(' ').append(name).append("=\"").append(esc(value)).append('"');
	}

	private static String a(Element e, String name) {
		return esc(e.getAttribute(name));
	}

	static String esc(String s) {
		return StringEscapeUtils.escapeXml10(s == null ? "" : s);
	}

	/** An uploaded annotation date ("15-12-2026 04:12:12 GMT+00:00") as epoch millis; -1 for any other text. */
	private static long uploadDateMillis(String s) {
		SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss z");
		f.setLenient(false);
		try {
			return f.parse(s).getTime();
		} catch (Exception e) {
			return -1;
		}
	}

	private static long parseLong(String s, long dflt) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	private String newToken() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	static void log(String s) {
		System.out.println("[dms] " + s);
	}
}
