package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.anywherepad.dms.DMSDirectoryListingDigester;
import com.tortaro.anywherepad.dms.DMSFileAdapterDigester;
import com.tortaro.anywherepad.dms.DMSLatestMeetingDigester;
import com.tortaro.anywherepad.dms.DMSMeetNowDigester;
import com.tortaro.anywherepad.dms.DirectoryListing;
import com.tortaro.anywherepad.dms.DmsKeepAliveRunnable;
import com.tortaro.anywherepad.dms.FileAdapterList;
import com.tortaro.anywherepad.dms.LatestMeeting;
import com.tortaro.anywherepad.dms.MeetNowDetails;
import com.tortaro.anywherepad.dms.client.utils.DMSFileAdapterDownload;
import com.tortaro.anywherepad.dms.client.utils.DMSFileAdapterDownloadDigester;
import com.tortaro.anywherepad.dms.client.utils.DMSFileAdapterSignupMethod;
import com.tortaro.anywherepad.dms.client.utils.DMSFileAdapterSignupMethodDigester;
import com.tortaro.anywherepad.dms.client.utils.DMSStatusDigester;
import com.tortaro.anywherepad.dms.client.utils.DMSStatusResult;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.dms.client.utils.ErrorDigester;
import com.tortaro.anywherepad.dms.client.utils.StatusBean;
import com.tortaro.anywherepad.dms.client.utils.StatusDigester;
import com.tortaro.anywherepad.dms.login.LoginUser;
import com.tortaro.anywherepad.files_photos.FilesPhotos;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.network.message.NetMessageFactory;
import com.tortaro.anywherepad.premeeting.DMSFileInfoDetailsDigester;
import com.tortaro.anywherepad.premeeting.DMSSysPar;
import com.tortaro.anywherepad.premeeting.DMSSysParDigester;
import com.tortaro.anywherepad.premeeting.IpRegionLookupBean;
import com.tortaro.anywherepad.premeeting.IpRegionLookupDigester;
import com.tortaro.anywherepad.premeeting.JoinStatusWrapper;
import com.tortaro.anywherepad.premeeting.MeetingList;
import com.tortaro.anywherepad.premeeting.MeetingListDigester;
import com.tortaro.anywherepad.premeeting.MeetingReadyDigester;
import com.tortaro.anywherepad.premeeting.MeetingReadyResult;
import com.tortaro.anywherepad.premeeting.MeetingSchedDetailDigester;
import com.tortaro.anywherepad.premeeting.MeetingSchedListDigester;
import com.tortaro.anywherepad.premeeting.Notification;
import com.tortaro.anywherepad.premeeting.NotificationDigester;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetailsDigester;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.sun.xml.internal.messaging.saaj.packaging.mime.internet.MimeUtility;

import flexjson.JSONSerializer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.DigestInputStream;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.digester3.Digester;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * The Digester roots are cast to generic collections such as ArrayList<DMSSysPar> and
 * HashMap<String, String>, which cannot be checked at runtime; the annotation silences those cast
 * warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public class DMSUtils {
	private static final Logger log = Logger.getLogger(DMSUtils.class);
	
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
	
	//Returns a HttpURLConnection which can be used to access DMS servlet
	public static HttpURLConnection loginToURL(String url, Map<String, String> params) throws IOException {
		// Opens the login GET, then records the cookies the server sets so that later requests can
		// send them. The caller receives the still-open connection and must read and disconnect
		// it. Null is returned when five attempts give no HTTP status.
		HttpURLConnection sourceConnection = null;
		// The scheme prefix decides whether getSourceConnection takes the HTTPS proxy or the HTTP
		// proxy.
		boolean isSSL = url.startsWith("https");
		String urlWithParams = appendParamMapToURL(url, params);

		URL sourceURL = new URL(urlWithParams);
		sourceConnection = getSourceConnection(sourceURL, isSSL);
		
		int i = 0;
		// getResponseCode returns -1 when the reply carries no valid HTTP status line, so the loop
		// tries again, up to five times in total. Each pass disconnects the previous connection
		// before opening a new one, with 10 second connect and read timeouts.
		do {
			//Retry connecting for a certain number of times.
			if (sourceConnection != null) {
				sourceConnection.disconnect();
			}
			sourceConnection = getSourceConnection(sourceURL, isSSL);
			sourceConnection.setReadTimeout(10000);
			sourceConnection.setConnectTimeout(10000);
			sourceConnection.addRequestProperty("Connection", "Keep-Alive");
			sourceConnection.addRequestProperty("Accept-Encoding", "identity");
			sourceConnection.setRequestMethod("GET");
			sourceConnection.connect();
			i++;
		} while (sourceConnection.getResponseCode() < 0 && i < 5);
		
		// The session id is cleared before the cookies are read, so a failed login or a reply
		// without Set-Cookie leaves no session id from an earlier login.
		AnywherePadEngine.setDmsSessionId("");
		
		if (sourceConnection.getResponseCode() < 0) {
			return null;
		} else {
			// Each Set-Cookie value is cut at its first ';' to keep only the name=value pair, e.g.
			// "JSESSIONID=abc; Path=/" becomes "JSESSIONID=abc". Cookies starting with
			// REGIONALAUTHUP go to the regional auth id; any other cookie overwrites the DMS
			// session id, so the last one wins.
			if (sourceConnection.getHeaderFields().containsKey("Set-Cookie")) {
				for (String temp : sourceConnection.getHeaderFields().get("Set-Cookie")) {
					if (!temp.startsWith("REGIONALAUTHUP")) {
						AnywherePadEngine.setDmsSessionId(temp.substring(0, temp.indexOf(";")));
					} else {
						AnywherePadEngine.setRegionalAuthSessionId(temp.substring(0, temp.indexOf(";")));
					}
				}
			}
			return sourceConnection;
		}
	}
	
	/**
	 * Sends the logout request with the current session cookies and then drops the client's
	 * session state whatever the server replies. The connection is returned open, even when no
	 * HTTP status was obtained, and the caller must disconnect it.
	 */
	public static HttpURLConnection logoutToURL(String url, Map<String, String> params) throws IOException {
		HttpURLConnection sourceConnection = null;
		boolean isSSL = url.startsWith("https");
		String urlWithParams;
		// With an active session, the cookie string is also appended to the URL path after ';'
		// (path-parameter style), ahead of the query string that appendParamMapToURL adds.
		if (AnywherePadEngine.getDmsSessionId().length() > 0) {
			urlWithParams = appendParamMapToURL(url + ";" + AnywherePadEngine.getSessionCookies(), params);
		} else {
			urlWithParams = appendParamMapToURL(url, params);
		}

		URL sourceURL = new URL(urlWithParams);
		int i = 0;
		do {
			//Retry connecting for a certain number of times.
			if (sourceConnection != null) {
				sourceConnection.disconnect();
			}
			sourceConnection = getSourceConnection(sourceURL, isSSL);
			sourceConnection.setReadTimeout(10000);
			sourceConnection.setConnectTimeout(10000);
			// setRequestProperty replaces any earlier Cookie value, so each retry sends the
			// session cookies exactly once.
			sourceConnection.setRequestProperty("Cookie", AnywherePadEngine.getSessionCookies());
			sourceConnection.connect();
			i++;
		} while (sourceConnection.getResponseCode() < 0 && i < 5);
		
		// The session id is cleared and the DMS flagged offline unconditionally; sendStringToURL
		// checks that flag and logs in again before its next POST.
		AnywherePadEngine.setDmsSessionId("");
		AnywherePadEngine.setDmsOffline(true);
		return sourceConnection;
	}
	
	/**
	 * Builds a GET URL from a base URL and a map, with each value form-encoded in UTF-8 and a null
	 * value sent as an empty string. A null map returns the base URL unchanged. Keys are not
	 * encoded, and their order follows the map's iteration order.
	 */
	public static String appendParamMapToURL(String baseUrl, Map<String, String> params)
				throws UnsupportedEncodingException {
		if (params == null) return baseUrl;
		
		StringBuilder sb = new StringBuilder();
		sb.append(baseUrl);
		
		if (baseUrl.indexOf('?') == -1) {
			sb.append('?');
			for (String key : params.keySet()) {
				// The builder ends with '?' only before the first pair, so every later pair gets a
				// leading '&'.
				if (!sb.toString().endsWith("?")) {
					sb.append("&");
				}
				sb.append(key);
				sb.append('=');
				sb.append(params.get(key) == null ? "" : URLEncoder.encode(params.get(key), "UTF-8"));
			}
		} else {
			// When the base URL already has a query, each pair is added with a leading '&'.
			for (String key : params.keySet()) {
				// A key is skipped when "key=" already occurs anywhere in the base URL. The check
				// is a plain substring search over the whole URL, so for "u?XA=1" the key "A" also
				// counts as present.
				if (baseUrl.indexOf(key + "=") == -1) {
					sb.append("&");
					sb.append(key);
					sb.append('=');
					sb.append(params.get(key) == null ? "" : URLEncoder.encode(params.get(key), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Opens an unconnected HttpURLConnection through the proxy that ProxyUtils gives for the
	 * scheme. For https the result is cast to HttpsURLConnection. Timeouts, headers and the actual
	 * connect are left to the caller.
	 */
	private static HttpURLConnection getSourceConnection(URL sourceURL, boolean isSSL) throws IOException {
		HttpURLConnection sourceConnection = null;
		
		try {
			if (isSSL) {
				sourceConnection = (HttpsURLConnection) sourceURL.openConnection(ProxyUtils.getHttpsProxy());
			} else {
				sourceConnection = (HttpURLConnection) sourceURL.openConnection(ProxyUtils.getHttpProxy());
			}
		} catch (MalformedURLException exc) {
			throw exc;
		} catch (IOException e) {
			throw e;
		}
		return sourceConnection;
	}
	
	//Retrieve a source connection
	public static HttpURLConnection retrieveSourceConnection(String url, Map<String, String> params) throws IOException {
		// Convenience overload for requests that have no repeated-key parameters.
		return retrieveSourceConnection(url, params, null);
	}
	
	/**
	 * Shared GET path for session-bound DMS calls. It builds the URL from single-value and
	 * repeated-key parameters, sends the DMS session and regional auth cookies, and retries up to
	 * five times while no HTTP status is returned. The connection is returned open and each caller
	 * disconnects it in its own finally block.
	 */
	public static HttpURLConnection retrieveSourceConnection(String url, Map<String, String> params, 
																HashMap<String, String[]> multiValParams) throws IOException {
		HttpURLConnection sourceConnection = null;
		boolean isSSL = url.startsWith("https");
		String urlWithParams;
		// The session travels in the Cookie header set below, not in the URL, so both branches
		// build the same query string.
		if (AnywherePadEngine.getDmsSessionId().length() > 0) {
			urlWithParams = appendParamMapToURL(url, params);
		} else {
			urlWithParams = appendParamMapToURL(url, params);
		}
		
		// Each repeated-key entry is appended as one key=value pair per array element, e.g.
		// DOC_ID=[1,2] adds "&DOC_ID=1&DOC_ID=2".
		if (multiValParams != null) {
			Set<String> keys = multiValParams.keySet();
			Iterator<String> keyIter = keys.iterator();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				urlWithParams = appendValuesToURL(urlWithParams, key, multiValParams.get(key));
			}
		}
		URL sourceURL = new URL(urlWithParams);
		//Only the base URL is logged; the parameters may hold passwords or auth values.
		SWTUtils.logInfo(url);
		
		sourceConnection = getSourceConnection(sourceURL, isSSL);
		
		int i = 0;
		// As in loginToURL, getResponseCode is -1 when no valid HTTP status came back. A fresh
		// connection is then opened, for at most five attempts.
		do {
			//Retry connecting for a certain number of times.
			if (sourceConnection != null) {
				sourceConnection.disconnect();
			}
			sourceConnection = getSourceConnection(sourceURL, isSSL);
			sourceConnection.addRequestProperty("Connection", "Keep-Alive");
			sourceConnection.addRequestProperty("Accept-Encoding", "identity");
			// The header joins both stored cookies, e.g. "JSESSIONID=abc; REGIONALAUTHUP=xyz". An
			// empty id still leaves its slot, giving "; REGIONALAUTHUP=xyz" before login.
			sourceConnection.setRequestProperty("Cookie", AnywherePadEngine.getDmsSessionId() + "; " +
															AnywherePadEngine.getRegionalAuthSessionId());
			sourceConnection.setRequestMethod("GET");
			// These timeouts are 60 seconds, longer than the 10 seconds used for login and account
			// checks, because list and detail calls go through this path.
			sourceConnection.setReadTimeout(60000);
			sourceConnection.setConnectTimeout(60000);
			sourceConnection.connect();
			i++;
		} while (sourceConnection.getResponseCode() < 0 && i < 5);
		return sourceConnection;
	}
	
	/**
	 * Appends one key=value pair per value and starts with '?' only when the URL has no query yet.
	 * For example, "u?a=b" with key K and values {"1","2"} gives "u?a=b&K=1&K=2". Values are
	 * form-encoded in UTF-8; the key is not.
	 */
	public static String appendValuesToURL(String baseUrl, String key, String ... values) throws UnsupportedEncodingException {
		boolean hasOtherParam = baseUrl.indexOf('?') != -1;
		StringBuilder sb = new StringBuilder();
		sb.append(baseUrl);
		for (String value : values) {
			sb.append(hasOtherParam ? "&" : "?");
			hasOtherParam = true;
			sb.append(key);
			sb.append('=');
			sb.append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}
	
	/**
	 * Outcome of account checks and sign-up: PROXY_AUTH stands for an HTTP 407 reply and DISABLED
	 * for the server's free-account-disabled message.
	 */
	public static enum DMS_REQUEST_STATUS {
		SUCCESS, FAIL, ERROR, PROXY_AUTH, DISABLED
	}
	
	/**
	 * Check whether the AnywherePad DMS Account exists
	 * @param loginId - Login ID for the account
	 */
	public static DMS_REQUEST_STATUS checkDMSAccountExists(String loginId, boolean checkTempInd) throws Exception {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/accountUtil";
		HashMap<String, String> params = new HashMap<String, String>();
		// checkTempInd selects which account-existence action the accountUtil servlet runs; the
		// rest of the request is the same.
		String action = checkTempInd ? "CHECK_ACCOUNT_EXISTS_TEMP_IND" : "CHECK_ACCOUNT_EXISTS";
		params.put("ACTION", action);
		params.put("LOGIN_ID", loginId);
		
		HttpURLConnection sourceConnection = null;
		boolean isSSL = url.startsWith("https");
		String urlWithParams = DMSUtils.appendParamMapToURL(url, params);
		URL sourceURL = new URL(urlWithParams);
		int i = 0;
		// Same retry rule as the other GET paths: up to five attempts with 10 second timeouts
		// while no HTTP status is returned.
		do {
			//Retry connecting for a certain number of times.
			if (sourceConnection != null) {
				sourceConnection.disconnect();
			}
			sourceConnection = getSourceConnection(sourceURL, isSSL);
			sourceConnection.setConnectTimeout(10000);
			sourceConnection.setReadTimeout(10000);
			sourceConnection.addRequestProperty("Connection", "Keep-Alive");
			sourceConnection.addRequestProperty("Accept-Encoding", "identity");
			sourceConnection.setRequestMethod("GET");
			sourceConnection.connect();
			i++;
		} while (sourceConnection.getResponseCode() < 0 && i < 5);
		
		// A negative code means no HTTP status after the retries (ERROR), and 407 means the proxy
		// wants credentials (PROXY_AUTH). Any other code, including 4xx and 5xx, goes on to body
		// parsing.
		int responseCode = sourceConnection.getResponseCode();
		log.debug("Response code = " + responseCode);
		if (responseCode < 0) {
			sourceConnection.disconnect();
			return DMS_REQUEST_STATUS.ERROR;
		} else if (responseCode == 407) {
			sourceConnection.disconnect();
			return DMS_REQUEST_STATUS.PROXY_AUTH;
		}
		
		// getInputStream throws for error statuses, so the error stream is read instead and the
		// server's status text is still parsed.
		InputStream out;
		try {
			out = sourceConnection.getInputStream();
		} catch (IOException e) {
			out = sourceConnection.getErrorStream();
		}
		// The body's root element text is the answer: "true" means the account exists. The exact
		// disabled message maps to DISABLED, and anything else, including the "false" returned on
		// a parse failure, maps to FAIL.
		String status = parseStatusAsString(out);
		sourceConnection.disconnect();
		if ("true".equals(status)) {
			return DMS_REQUEST_STATUS.SUCCESS;
		} else if ("Creation of Free Account is disabled.".equals(status)) {
			return DMS_REQUEST_STATUS.DISABLED;
		} else {
			return DMS_REQUEST_STATUS.FAIL;
		}
	}
	
	/**
	 * Parses a status document with StatusDigester and returns its status string. When the
	 * digester yields no bean, the result is "false".
	 */
	public static String parseStatus(InputStream is) throws IOException, SAXException {
		StatusDigester ed = new StatusDigester();
		StatusBean ec = (StatusBean) ed.parse(is);
		return ec != null ? ec.getStatus() : "false";
	}
	
	/**
	 * Parses the body as a DOM and returns the root element's full text content, e.g. a root
	 * holding only "true" yields "true". Any failure, including a null stream or malformed XML,
	 * prints the stack trace and returns "false".
	 */
	public static String parseStatusAsString(InputStream is) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External general and parameter entities are switched off, so the parser does not
			// fetch or expand entities that the response declares.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(is);
	        doc.getDocumentElement ().normalize ();
	        
			return doc.getDocumentElement ().getTextContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "false";
	}
	
	/**
	 * Lists remote meetings for the current session. It returns the parsed MeetingList on a 2xx
	 * reply and null otherwise; parse errors propagate, and the connection is disconnected in each
	 * case.
	 */
	public static MeetingList getRemoteMeetingList() throws Exception {
		HttpURLConnection conn = null;
		try {
			String url = AnywherePadEngine.getDmsURL() + 
					"/jsp/dm/servlet/listRemoteMeeting";
			conn = DMSUtils.retrieveSourceConnection(url, null);
			
			if (conn != null && (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300)) { //The status code is 200-299 for success.
		        InputStream is;
				try {
					is = conn.getInputStream();
				} catch (Exception e) {
					is = conn.getErrorStream();
				}
				// The digester builds the MeetingList from the XML body, and getRoot returns the
				// object at the base of its stack.
				Digester digester = new MeetingListDigester();
	            digester.parse(is);
	            return (MeetingList) digester.getRoot();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
	
	/**
	 * Creates a DMS account through the signup servlet. It returns SUCCESS only for a 2xx reply
	 * whose status is non-zero; otherwise eb holds the server's code and message, the HTTP code
	 * and reason, or a connect-problem message.
	 */
	public static DMS_REQUEST_STATUS signupDMSUser(String loginId, String name, String password,
														String email, ErrorBean eb) throws Exception {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/signup";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("NAME", name);
		params.put("LOGIN_ID", loginId);
		params.put("PWD", password);
		// EMAIL is sent only when given; the other fields are always put, and a null one is sent
		// as an empty value.
		if (email != null) {
			params.put("EMAIL", email);
		}
		
		HttpURLConnection sourceConnection = null;
		boolean isSSL = url.startsWith("https");
		String urlWithParams = DMSUtils.appendParamMapToURL(url, params);
		URL sourceURL = new URL(urlWithParams);
		int i = 0;
		// Sign-up gets up to 25 attempts and 25 second timeouts, more than the other requests in
		// this class.
		do {
			//Retry connecting for a certain number of times.
			if (sourceConnection != null) {
				sourceConnection.disconnect();
			}
			sourceConnection = getSourceConnection(sourceURL, isSSL);
			sourceConnection.setReadTimeout(25000);
			sourceConnection.setConnectTimeout(25000);
			sourceConnection.addRequestProperty("Connection", "Keep-Alive");
			sourceConnection.addRequestProperty("Accept-Encoding", "identity");
			sourceConnection.setRequestMethod("GET");
			sourceConnection.connect();
			i++;
		} while (sourceConnection.getResponseCode() < 0 && i < 25);
		
		if (sourceConnection.getResponseCode() >= 200 && sourceConnection.getResponseCode() < 300) {
			//The status code is 200-299 for success.
			InputStream out;
			try {
				out = sourceConnection.getInputStream();
			} catch (IOException e) {
				out = sourceConnection.getErrorStream();
			}
			// The connection is disconnected in the finally block even when parsing throws,
			// because the early return below would otherwise skip it.
			DMSStatusDigester cd = new DMSStatusDigester();
			DMSStatusResult res;
			try {
				res = (DMSStatusResult) cd.parse(out);
			} finally {
				sourceConnection.disconnect();
			}
			// A status of 0 marks a refusal; its code and message are copied into eb for the
			// caller to show.
			if (res.getStatus() == 0) {
				eb.populateError(res.getCode(), res.getMessage());
				return DMS_REQUEST_STATUS.ERROR;
			}
			return DMS_REQUEST_STATUS.SUCCESS;
		}
		// A negative code means no HTTP status came back after all attempts, so a generic
		// connect-problem message is reported instead of an HTTP reason.
		if (sourceConnection.getResponseCode() < 0) {
			eb.populateError("", Messages.dms_connect_problem.getMessage());
		} else {
			eb.populateError(String.valueOf(sourceConnection.getResponseCode()), sourceConnection.getResponseMessage());
		}
		sourceConnection.disconnect();
		return DMS_REQUEST_STATUS.ERROR;
	}
	
	/**
	 * Builds a TLS socket factory. Passing null key and trust managers to init makes the context
	 * use the platform's default managers, and a new SecureRandom seeds it.
	 */
	static public SSLSocketFactory getTrustAllSSLSocketFactory()
	  throws NoSuchAlgorithmException, KeyManagementException {
	  SSLContext context = SSLContext.getInstance("TLS");
	  context.init(null, null, new SecureRandom());
	  return context.getSocketFactory();
	}

	/**
	 * Asks the DMS to join a remote meeting. It returns the meeting details on success. Otherwise
	 * it returns null and sets joinStat to PASSWORD_MISSING (status 902), PASSWORD_FAILED (905) or
	 * CONNECTION_ERROR (any I/O or parse failure, a non-2xx reply or an unknown status).
	 */
	public static RemoteMeetingDetails joinRemoteMeeting(String meetingId,
			JoinStatusWrapper joinStat) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MEETING_ID", meetingId);
		System.out.println(meetingId);
		InputStream is = null;
		HttpURLConnection conn = null;
		RemoteMeetingDetails rmDetails = null;
		try {
			String url = AnywherePadEngine.getDmsURL() + 
								"/jsp/dm/servlet/joinRemoteMeeting";
			conn = DMSUtils.retrieveSourceConnection(url, params);
			
			if (conn != null && (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300)) { //The status code is 200-299 for success.
				
				try {
					is = conn.getInputStream();
				} catch (Exception e) {
					is = conn.getErrorStream();
				}
	            // The body is buffered into a byte array because it may be parsed twice: first as
	            // meeting details, then as a status document when no details came back.
	            byte[] data = IOUtils.toByteArray(is);
	            Digester digester = new RemoteMeetingDetailsDigester();
	            digester.parse(new ByteArrayInputStream(data));
	            rmDetails = (RemoteMeetingDetails) digester.getRoot();
	            // A body without meeting details is a status reply, and its code decides the join
	            // status set below.
	            if (rmDetails == null) {
	                //No meeting details were returned; the status code tells why.
	            	String status = parseStatus(new ByteArrayInputStream(data));
	            	if ("902".equals(status)) {
	            		//The password field was missing from the parameters
		            	joinStat.setJoinStatus(JoinStatusWrapper.JOIN_STATUS.PASSWORD_MISSING);
	            	} else if ("905".equals(status)) {
	            		//The password supplied for the meeting_id was incorrect.
	            		joinStat.setJoinStatus(JoinStatusWrapper.JOIN_STATUS.PASSWORD_FAILED);
	            	} else {
	            		//The status parsing process failed, or an unexpected status was returned.
	            		throw new SAXException();
	            	}
	            }
			} else {
				//The connection failed.
				throw new SAXException();
			}
		} catch (IOException e) {
			// In each path that throws, rmDetails is still null when the exception is raised, so
			// these catches return null with the join status set.
			SWTUtils.logError(e);
			joinStat.setJoinStatus(JoinStatusWrapper.JOIN_STATUS.CONNECTION_ERROR);
			return rmDetails;
		} catch (SAXException e) {
			SWTUtils.logError(e);
			joinStat.setJoinStatus(JoinStatusWrapper.JOIN_STATUS.CONNECTION_ERROR);
			return rmDetails;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return rmDetails;
	}
	
	/**
	 * Wraps _retrieveFileFromURL and turns an interrupted download into a null result; I/O errors
	 * still propagate to the caller.
	 */
	public static File retrieveFileFromURL(String url, Map<String, String> params, String rootPath, String fileName, DMSResponseResult dmsResult) 
			throws IOException {
		try {
			return _retrieveFileFromURL(url, params, rootPath, fileName, dmsResult);
		} catch (InterruptedException e) {
			return null;
		}
	}
	
	/**
	 * Downloads the response body into a file under rootPath and returns it, or null when the
	 * reply is not 2xx. params must be non-null and modifiable, because the auth parameter is put
	 * into the caller's map. Progress is shown through AnywherePadProgressBar, and
	 * Thread.interrupted is checked after each buffer.
	 */
	public static File _retrieveFileFromURL(String url, Map<String, String> params, 
			String rootPath, String fileName,DMSResponseResult dmsResult) 
			throws IOException, InterruptedException {
		
		//Add on the auth parameters
		params.put(SecurityUtils.getAuthParamKey(), SecurityUtils.getAuthParamValue());
		
		HttpURLConnection conn = null;
		File output = null;
		FileOutputStream fos = null;
		try {
			conn = DMSUtils.retrieveSourceConnection(url, params);
			int responseCode = conn.getResponseCode();
			// The code and success flag are recorded in dmsResult before any body handling, so
			// callers can tell an HTTP failure from a null result caused by something else.
			boolean isSuccess = responseCode >= 200 && responseCode <= 299;
			if (dmsResult != null) {
				dmsResult.setResponseCode(responseCode);
				dmsResult.setSuccess(isSuccess);
			}
			
			if (isSuccess) {
				//The status code is 200-299 for success.
				InputStream is;
				try {
					is = conn.getInputStream();
				} catch (IOException e) {
					is = conn.getErrorStream();
				}
				String filename;
				// The server's Content-Disposition header decides the file name when present. The
				// fileName argument is used only when that header is missing or empty.
				String contentDisposition = conn.getHeaderField("Content-Disposition");
				if (contentDisposition != null && !"".equals(contentDisposition)) {
					if (contentDisposition.indexOf("filename=") > -1) {
						// Plain form: the text after "filename=" has its quotes removed and is
						// then MIME-decoded, e.g. attachment; filename="report.pdf" gives
						// report.pdf, and an RFC 2047 encoded-word becomes its decoded text.
						filename = contentDisposition.substring(contentDisposition.indexOf("filename=") + 9).replaceAll("\"", "");
						filename = MimeUtility.decodeText(filename);
					} else {
						// Extended form: the text after "filename*=UTF-8''" is percent-decoded as
						// UTF-8, e.g. filename*=UTF-8''a%20b.pdf gives "a b.pdf".
						filename = URLDecoder.decode(contentDisposition.substring(contentDisposition.indexOf("filename*=UTF-8''") + 17), "UTF-8");
					}
				} else {
					// With no header and no usable fileName, a random number between 0 and 100000
					// is turned into the name, e.g. "4821.9374...".
					filename = fileName != null && !"".equals(fileName) ? fileName : Math.random()*100000 + "";
				}
				
				output = new File(rootPath, filename);
				// The resolved file must lie inside rootPath, so names such as "../x" or absolute
				// paths from the header are rejected with an IOException before anything is
				// written.
				if (!isInsideFolder(new File(rootPath, "."), output)) {
					output = null;
					throw new IOException("Invalid file name: " + filename);
				}
				fos = new FileOutputStream(output);
				
				// The Content-Length header drives the percentage; it is -1 when the server sends
				// no length.
				int contentLength = conn.getContentLength();
				byte buff[] = new byte[4096];
				int bytesRead = 0;
				int totalBytesRead = 0;
				int ans;
				while ((bytesRead = is.read(buff, 0, buff.length)) > 0) {
					totalBytesRead += bytesRead;
					// Percentage of bytes read so far, e.g. 2048 of 8192 bytes gives 25.
					ans = (int) (((double) totalBytesRead / contentLength) * 100);
					String newFilename = filename;
					// Names longer than 20 characters are cut to their first 20 characters plus
					// "..." so the progress text stays short.
					if (filename.length() > 20) {
						newFilename = filename.substring(0, 20) + "...";
					}
					String str = Messages.gen_downloading.getMessage() + " " + 
								newFilename + " " + ans + "%";
					AnywherePadProgressBar.updateProgressText(str);
					
					fos.write(buff, 0, bytesRead);
					
					// Thread.interrupted both tests and clears the interrupt flag, so a cancel
					// request ends the loop here. The wrapper retrieveFileFromURL turns that into
					// a null result.
					if (Thread.interrupted()) {
						throw new InterruptedException("Download is interrupted.");
					}
				}
			}
		} finally {
			// The output stream is flushed and closed, and the connection disconnected, on
			// success, failure or interruption alike.
			if (fos != null) {
				fos.flush();
				fos.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return output;
	}
	
	/**
	 * True when the canonical path of file starts with the canonical folder path. Both are
	 * resolved first, so "." and ".." segments and symbolic links are taken into account.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		// The trailing separator keeps a sibling with a longer name from matching, e.g. folder
		// "/data/work" does not contain "/data/workother/x".
		if (!folderPath.endsWith(File.separator)) {
			folderPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(folderPath);
	}
	
	public static HashMap<String, String > doDMSDownloadFileDetails(String docId) throws IOException, SAXException {
		return doDMSDownloadFileDetails(docId, null);
	}
	
	/**
	 * Fetches a document's file information as a key/value map. MEETING_ID is sent only when
	 * given, and the auth parameter is always added.
	 */
	public static HashMap<String, String > doDMSDownloadFileDetails(String docId, String meetingId) throws IOException, SAXException {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/getFileInfo";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("DOC_ID", docId);
		if (!StringUtils.isEmpty(meetingId)) {
			params.put("MEETING_ID", meetingId);
		}
		params.put(SecurityUtils.getAuthParamKey(), SecurityUtils.getAuthParamValue());
		HttpURLConnection conn = DMSUtils.retrieveSourceConnection(url, params);
		try {
			InputStream is;
			try {
				is = conn.getInputStream();
			} catch (Exception e) {
				is = conn.getErrorStream();
			}
		    // The body is parsed whatever the HTTP status, since the error stream stands in when
		    // getInputStream throws. A non-XML error body therefore surfaces as a SAXException.
		    Digester digester = new DMSFileInfoDetailsDigester();
		    digester.parse(is);
		    return (HashMap<String, String >) digester.getRoot();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Downloads the pad system parameters. A body that cannot be parsed is logged and yields null,
	 * while connection I/O errors propagate.
	 */
	public static ArrayList<DMSSysPar> retrieveSysparValues() throws IOException {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/getPadSysPars";
		HttpURLConnection conn = DMSUtils.retrieveSourceConnection(url, null);
		try {
			InputStream is;
			try {
				is = conn.getInputStream();
			} catch (Exception e) {
				is = conn.getErrorStream();
			}
			try {
			    Digester digester = new DMSSysParDigester();
	            digester.parse(is);
	            return (ArrayList<DMSSysPar>) digester.getRoot();
			} catch (SAXException e) {
				// Null here tells refreshSysparValues to fall back to the locally stored
				// parameters.
				SWTUtils.logError(e);
				return null;
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Loads system parameters into AnywherePadEngine. Offline mode reads them from the local DB.
	 * Online mode fetches them from the DMS, turns them into a map and stores that map both in the
	 * engine and the DB, so a later offline start sees the same values.
	 */
	public static void refreshSysparValues(boolean isOffline) throws Exception {
		if (isOffline) {
			HashMap<String, String> sysparMap = DBUtils.retrieveSysparValues();
			AnywherePadEngine.setSysParMap(sysparMap);
		} else {
			ArrayList<DMSSysPar> sysparList = retrieveSysparValues();
			// When the server list cannot be parsed, the DB copy is used and the DB is left
			// untouched.
			if (sysparList == null) {
				AnywherePadEngine.setSysParMap(DBUtils.retrieveSysparValues());
				return;
			}
			HashMap<String, String> sysparMap = processDMSSysPar(sysparList);
			AnywherePadEngine.setSysParMap(sysparMap);
			DBUtils.saveSysPar(sysparMap);
		}
	}
	
	/**
	 * Turns the server's parameter list into a flat map. Entries without a URL map code to value.
	 * Entries with a URL become region meeting servers, and the one flagged as default becomes the
	 * engine's default server.
	 */
	public static HashMap<String, String> processDMSSysPar(ArrayList<DMSSysPar> sysparList) {
		HashMap<String, String> sysparMap = new HashMap<String, String>();
		for (DMSSysPar syspar : sysparList) {
			if (StringUtils.isEmpty(syspar.getUrl())) {
				sysparMap.put(syspar.getCode(), syspar.getValue());
			} else {
				sysparMap.put("REG_" + syspar.getCode(), syspar.getUrl() + "/MeetingServer");
				// If several entries are flagged "Y", the last one in list order becomes the
				// default.
				if ("Y".equals(syspar.getDefaultInd())) {
					AnywherePadEngine.setDefaultJettyServerUrl(syspar.getUrl() + "/MeetingServer");
				}
			}
		}
		// Set after the loop, so it holds the default chosen in this pass. If no entry was
		// flagged, it keeps whatever the engine held before.
		sysparMap.put("REMOTE_MEETING_SERVER", AnywherePadEngine.getDefaultJettyServerUrl());
		return sysparMap;
	}
	
	/**
	 * Asks the DMS to reset the account's password. It returns true only for a 2xx reply with a
	 * non-zero status; other outcomes fill eb and return false, and the connection is disconnected
	 * in every case.
	 */
	public static boolean resetDMSUserPassword(String loginId, ErrorBean eb) throws Exception {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/accountUtil";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ACTION", "RESET_PASSWORD");
		params.put("LOGIN_ID", loginId);
		
		HttpURLConnection conn = DMSUtils.retrieveSourceConnection(url, params);
		try {
			if (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
				//The status code is 200-299 for success.
				InputStream out;
				try {
					out = conn.getInputStream();
				} catch (IOException e) {
					out = conn.getErrorStream();
				}
				DMSStatusDigester cd = new DMSStatusDigester();
				DMSStatusResult res = (DMSStatusResult) cd.parse(out);
				if (res.getStatus() == 0) {
					eb.populateError(res.getCode(), res.getMessage());
					return false;
				}
				return true;
			} else {
				// A negative code means no HTTP status after the retries in
				// retrieveSourceConnection, so a generic connect-problem message is used.
				if (conn.getResponseCode() < 0) {
					eb.populateError("", Messages.dms_connect_problem.getMessage());
				} else {
					eb.populateError(String.valueOf(conn.getResponseCode()), conn.getResponseMessage());
				}
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}
	
	/**
	 * The previous keep-alive thread is ended first, so the engine keeps a reference to one
	 * running keep-alive thread at a time.
	 */
	public static void startKeepAliveThread() {
		endKeepAliveThread();
		DmsKeepAliveRunnable temp = new DmsKeepAliveRunnable();
		temp.setName("DmsKeepAliveThread");
		temp.start();
		AnywherePadEngine.setKeepAliveRunnable(temp);
	}
	
	/**
	 * Signals the current keep-alive thread to stop and drops the engine's reference to it. The
	 * thread is flagged and interrupted but not joined, so it may still be finishing when this
	 * returns.
	 */
	public static void endKeepAliveThread() {
		DmsKeepAliveRunnable temp = AnywherePadEngine.getKeepAliveRunnable();
		if (temp != null) {
			// The halt flag is set before the interrupt, so the thread can see it once the
			// interrupt wakes it from a sleep or blocking wait.
			temp.setHaltImmediately(true);
			temp.interrupt();
		}
		AnywherePadEngine.setKeepAliveRunnable(null);
	}
	
	/**
	 * Sends one keep-alive request and returns true when the status parses as "true". A parse
	 * failure returns false, while I/O errors propagate to the keep-alive caller.
	 */
	public static boolean keepAliveConnect(String url, Map<String, String> params) throws IOException {
		HttpURLConnection conn = null;
		try {
			conn = DMSUtils.retrieveSourceConnection(url, params);
			StatusDigester sd = new StatusDigester("SUCCESS");
			try {
				// getInputStream throws an IOException for error statuses, which leaves this
				// method as an exception rather than a false result.
				StatusBean status = (StatusBean) sd.parse(conn.getInputStream());
				return "true".equals(status.getStatus());
			} catch (SAXException e) {
				e.printStackTrace();
				SWTUtils.logError(e);
				return false;
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Fetches a directory listing. It never throws: on failure it returns null and fills eb with
	 * the server's error, or with a generic message when eb is still empty. The HTTP code and
	 * success flag are recorded in dmsResult first.
	 */
	public static DirectoryListing getListing(String url, String objectId, Map<String, String> params, ErrorBean eb, DMSResponseResult dmsResult)
	{
		DirectoryListing result = null;
		try
		{
			HttpURLConnection conn = DMSUtils.retrieveSourceConnection(url, params);
			int responseCode = conn.getResponseCode();
			boolean isSuccess = responseCode >= 200 && responseCode <= 299;
			if (dmsResult != null) {
				dmsResult.setResponseCode(responseCode);
				dmsResult.setSuccess(isSuccess);
			}
			
			try
			{
			    // Any failure in reading or parsing the listing, including getInputStream throwing
			    // for an error status, drops into the catch, which tries to read an error
			    // description.
			    InputStream is = conn.getInputStream();
			    Digester digester = new DMSDirectoryListingDigester();
			    digester.parse(is);
			    result = (DirectoryListing) digester.getRoot();
			}
			catch (Exception e)
			{
				//Not Directory Listing
				if (responseCode != 553)
				{
					// For codes other than 553 the error body is parsed as a DMS status and copied
					// into eb. For 553, eb is left as it was and null is returned.
					InputStream is = conn.getErrorStream();
					DMSStatusDigester dig = new DMSStatusDigester();
					DMSStatusResult res = (DMSStatusResult) dig.parse(is);
					eb.populateError(res.getCode(), res.getMessage());
				}
			}
			finally
			{
				conn.disconnect();
			}
		}
		catch (Exception e)
		{
			// An error parsed above is kept; the generic message is used only when nothing has
			// been reported yet.
			if (StringUtils.isEmpty(eb.getMessage())) {
				eb.populateError("ERROR", "Could not connect to server.");
			}
			SWTUtils.logError(e);
		}
		return result;
	}
	
	/**
	 * Lists scheduled online meetings. It returns the parsed list on a 2xx reply and null
	 * otherwise; parse errors propagate, and the connection is disconnected in the finally block.
	 */
	public static MeetingList retrieveScheduledMeetings() throws Exception {
		HttpURLConnection conn = null;
		try {
			String urlString = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/getOnlineMeetings";
			conn = DMSUtils.retrieveSourceConnection(urlString, null);
			if (conn != null && (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300)) {
		        InputStream is;
				try {
					is = conn.getInputStream();
				} catch (Exception e) {
					is = conn.getErrorStream();
				}
				Digester digester = new MeetingSchedListDigester();
	            digester.parse(is);
	            return (MeetingList) digester.getRoot();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
	
	/**
	 * Gets the file adapters available in AnywherePad.
	 * @return
	 * 		If successful - the file adapters.
	 * 		If unsuccessful - null
	 * @throws Exception
	 */
	public static FileAdapterList getFileAdapters() throws Exception {
		HttpURLConnection conn = null;
		try {
			String url = AnywherePadEngine.getDmsURL() + 
					"/jsp/dm/servlet/fileAdapterService";
			Map<String,String> params = new HashMap<String,String>();
			// The fileAdapterService servlet serves several operations chosen by ACTION; this call
			// asks for the list of adapters.
			params.put("ACTION", "RETRIEVE_ADAPTERS");
			conn = DMSUtils.retrieveSourceConnection(url, params);
			
			if (conn != null && (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300)) { //The status code is 200-299 for success.
		        InputStream is;
				try {
					is = conn.getInputStream();
				} catch (Exception e) {
					is = conn.getErrorStream();
				}
				Digester digester = new DMSFileAdapterDigester();
	            digester.parse(is);
	            FileAdapterList result = (FileAdapterList) digester.getRoot();
	            return result;
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
	
	/**
	 * Checks if the document is downloaded.
	 * 
	 * The document is said to be downloaded if a document record with the doc_id,
	 * server_id and user_id exists and the document file is present with the
	 * expected size.
	 * @param docObj - the document's details
	 * @return whether the document is downloaded
	 */
	public static boolean isDocumentDownloaded(HashMap<String, String> docObj) {
		// A missing DOC_ID means nothing can be matched, so the document counts as not downloaded.
		String docId = docObj.get("DOC_ID");
		if (StringUtils.isEmpty(docId))
			return false;
		
		// Cache key that identifies a record by document, server and creating user, e.g.
		// "DOCUMENT_ID=42&SERVER_ID=7&CREATE_BY=u1".
		String docRecKey = "DOCUMENT_ID="+docId+"&"+"SERVER_ID"+"="+AnywherePadEngine.getLoginUser().getServerId()+"&"+
			"CREATE_BY"+"="+AnywherePadEngine.getDmsInternalUserId();
		boolean isInDb = false;
		boolean performQuery = false;
		
		// Only positive DB answers are cached. A key missing from the cache still triggers a
		// query, so documents downloaded since the last check are found.
		if (ConnectionManager.isWorkDBFileExisting()) {
			String mapDocId = AnywherePadEngine.downloadedDocuments.get(docRecKey);
			if (StringUtils.isEmpty(mapDocId)) {
				performQuery = true;
			} else {
				isInDb = true;
			}
		} else {
			// Without the work DB file the cached keys no longer match stored records, so the
			// cache is emptied before querying.
			AnywherePadEngine.downloadedDocuments.clear();
			performQuery = true;
		}
		
		if (performQuery) {
			try {
				Connection conn = ConnectionManager.getConnection();
				try {
					DocumentRecord docRec = new DocumentRecord();
					docRec.setField("DOCUMENT_ID", docId);
					docRec.setField("SERVER_ID", AnywherePadEngine.getLoginUser().getServerId());
					docRec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
					isInDb = docRec.exists(conn);
					if (isInDb) {
						// The key is cached only when the record exists, which lets later checks
						// skip the query.
						AnywherePadEngine.downloadedDocuments.put(docRecKey, docId);
					}
				} finally {
					if (conn != null) {
						ConnectionManager.closeConnection();
					}
				}
			} catch (Exception e) {
				// Any DB failure is treated as not downloaded rather than raising an error to the
				// caller.
				return false;
			}
		}
		
		if (isInDb) {
			int fileSize;
			try {
				// A PDF is expected at its FILE_SIZE, other types at CONVERTED_FILE_SIZE. A
				// missing or non-numeric value gives a NumberFormatException and therefore false.
				fileSize = "PDF".equals(docObj.get("FILE_TYPE")) ? Integer.valueOf(docObj.get("FILE_SIZE")) : Integer.valueOf(docObj.get("CONVERTED_FILE_SIZE"));
			} catch (NumberFormatException e) {
				return false;
			}
			try {
				// A non-zero CONVERTED_FILE_SIZE replaces the size for any type, e.g. a PDF with
				// FILE_SIZE 1000 and CONVERTED_FILE_SIZE 1200 is checked at 1200, and with 0 it
				// stays at 1000.
				if (Integer.valueOf(docObj.get("CONVERTED_FILE_SIZE")) != 0) {
					fileSize = Integer.valueOf(docObj.get("CONVERTED_FILE_SIZE"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The final answer depends on BinderUtils finding the file with the expected name and
			// size.
			return BinderUtils.documentfileExists(docId, docObj.get("FILE_NAME"), fileSize);
		}
		return false;
	}
	
	/**
	 * Convenience overload that passes the engine's work directory and an empty file name.
	 */
	public static byte[] retrieveFileFromUrlAsByteArray(String url, Map<String, String> params) throws IOException {
		return retrieveFileFromUrlAsByteArray(url, params, AnywherePadEngine.getWorkDirPath(), "");
	}
	
	/**
	 * Reads the whole response body into memory, using the error stream when getInputStream
	 * throws, so an error body is returned as data and not as an exception. The connection is
	 * disconnected in the finally block.
	 */
	public static byte[] retrieveFileFromUrlAsByteArray(String url, Map<String, String> params, String rootPath, String fileName) throws IOException {
		HttpURLConnection sourceConnection = null;
		try {
			sourceConnection = retrieveSourceConnection(url, params);
            
			InputStream rawIs;
			try {
				rawIs = sourceConnection.getInputStream();
			} catch (IOException e) {
				rawIs = sourceConnection.getErrorStream();
			}
						
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int bytesRead = 0, totalBytesRead = 0;
			byte buff[] = new byte[1024];
			
			// The loop stops when read returns -1 at the end of the stream.
			while ((bytesRead = rawIs.read(buff, 0, buff.length)) > 0) {
				totalBytesRead += bytesRead;
				baos.write(buff, 0, bytesRead);
			}
			return baos.toByteArray();
		} finally {
			if (sourceConnection != null) {
				sourceConnection.disconnect();
			}
		}
	}	
	
	/**
	 * Broadcasts an end-meeting message to a meeting through the DMS. It returns true only for a
	 * 2xx reply; the body is not parsed.
	 */
	public static boolean doEndRemoteMeeting(String meetingId) throws IOException {
		
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/broadcastMessage";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MEETING_ID", meetingId);
		
		// The end-meeting network message is serialized with flexjson into a packet, and its bytes
		// are decoded as UTF-8 to travel in the MESSAGE query parameter.
		params.put("MESSAGE", new String(NetMessage.getPacket(NetMessageFactory.genEndMeetingMessage(null), new JSONSerializer()), "UTF-8"));
		
		HttpURLConnection conn = DMSUtils.retrieveSourceConnection(url, params);
		try {
			InputStream is;
			try {
				is = conn.getInputStream();
			} catch (Exception e) {
				is = conn.getErrorStream();
			}
			
			if (conn.getResponseCode() < 200 || conn.getResponseCode() >= 300) {
				return false;
			}
			return true;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Fetches one scheduled meeting's details. It returns the parsed RemoteMeetingDetails on a 2xx
	 * reply; otherwise it stores the HTTP code in eb and returns null. Parse errors propagate.
	 */
	public static RemoteMeetingDetails retrieveSchedMeetingDetail(String aMtgId, ErrorBean eb) throws Exception {
		HttpURLConnection conn = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// The meeting id "HELP" asks for the help meeting through IS_HELP=Y in place of a
			// MEETING_ID.
			if ("HELP".equals(aMtgId)) {
				params.put("IS_HELP", "Y");
			} else {
				params.put("MEETING_ID", aMtgId);
			}
			
			String urlString = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/getOnlineMeetings";
			conn = DMSUtils.retrieveSourceConnection(urlString, params);
			if (conn != null && (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300)) {
		        InputStream is;
				try {
					is = conn.getInputStream();
				} catch (Exception e) {
					is = conn.getErrorStream();
				}
	
				MeetingSchedDetailDigester digester = new MeetingSchedDetailDigester();
	            return (RemoteMeetingDetails) digester.parse(is);
			} else {
				eb.setCode(conn.getResponseCode());
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Asks the DMS to host a remote meeting, sending the app and minimum versions. Callers tell
	 * three outcomes apart: the parsed status object on 2xx, an empty string with eb filled on an
	 * HTTP failure, or null after any exception, which is logged.
	 */
	public static Object startMeeting(String meetingId, ErrorBean eb) {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/hostRemoteMeeting";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MEETING_ID", meetingId);
		params.put("MIN_VERSION", AnywherePadEngine.getMinVersion());
		params.put("APP_VERSION", AnywherePadEngine.getAppVersion());
		
		try {
			HttpURLConnection conn = DMSUtils.retrieveSourceConnection(url, params);
			try {
				if (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
					//The status code is 200-299 for success.
					InputStream out;
					try {
						out = conn.getInputStream();
					} catch (IOException e) {
						out = conn.getErrorStream();
					}
					StatusDigester cd = new StatusDigester("SUCCESS");
					return cd.parse(out);
				} else {
					if (conn.getResponseCode() < 0) {
						eb.populateError("", Messages.dms_connect_problem.getMessage());
					} else {
						eb.populateError(String.valueOf(conn.getResponseCode()), conn.getResponseMessage());
					}
					return "";
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		} catch (Exception e) {
			SWTUtils.logError(e);
		}
		return null;
	}

	/**
	 * Fetches the latest meeting hosted by userId and puts it into the caller's map under that id.
	 * It returns true when the meeting's status is 1; a non-2xx reply or an I/O error while
	 * reading returns false and leaves the map unchanged.
	 */
	public static boolean getUserLatestHostedMeeting(String userId, Map<String, LatestMeeting> meeting) throws Exception {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/loggedInAccountUtil";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ACTION", "GET_LATEST_HOSTED_MTG");
		params.put("USER_ID", userId);
		HttpURLConnection conn = null;
		try {
			conn = DMSUtils.retrieveSourceConnection(url, params);
			
			if (conn != null && (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300)) { //The status code is 200-299 for success.
				try {
					InputStream is = conn.getInputStream();
					Digester digester = new DMSLatestMeetingDigester();
		            digester.parse(is);
		            LatestMeeting meet = (LatestMeeting) digester.getRoot();
		            meeting.put(userId, meet);
		            return DMSUtils.getStatus(meet.getStatus());
				} catch (IOException e) {
					conn.getErrorStream();
					return false;
				}
			} else {
				return false;
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * The DMS reports success as "1"; any other string, including null, means failure.
	 */
	public static boolean getStatus(String status) {
		return "1".equals(status);
	}
	
	/**
	 * Numeric form of the same rule: only 1 means success.
	 */
	public static boolean getStatus(int status) {
		if (1 == status) {
			return true;
		}
		return false;
	}

	/**
	 * Starts an instant meeting. It returns the MeetNowDetails on success and null on any failure,
	 * with eb holding the reason. DOC_ID and ATTENDEES travel as repeated query keys through the
	 * multi-value overload of retrieveSourceConnection.
	 */
	public static MeetNowDetails startMeetNow(String host, String title, String[] docIds, String[] attendees, ErrorBean eb) {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/meetnow";
		// No document list marks the meeting as empty (EMPTY_MEETING=Y). An empty array still
		// counts as documents given.
		boolean isEmpty = docIds == null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("HOST", host);
		params.put("MEETING_TITLE", title);
		params.put("MIN_VERSION", AnywherePadEngine.getMinVersion());
		params.put("APP_VERSION", AnywherePadEngine.getAppVersion());
		params.put("EMPTY_MEETING", isEmpty ? "Y" : "N");
		
		HashMap<String, String[]> multiValParams = new HashMap<String, String[]>();
		if (docIds != null) {
			multiValParams.put("DOC_ID", docIds); 
		}
		if (attendees != null) {
			multiValParams.put("ATTENDEES", attendees);
		}
		
		HttpURLConnection conn = null;
		try {
			conn = DMSUtils.retrieveSourceConnection(url, params, multiValParams);
			if (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) { //The status code is 200-299 for success.
				MeetNowDetails details;
				try {
			        InputStream is = conn.getInputStream();
					Digester digester = new DMSMeetNowDigester();
		            digester.parse(is);
		            details = (MeetNowDetails) digester.getRoot();
		            // eb is filled from the details even on success, so callers read the server's
		            // code and message in both cases.
		            eb.populateError(details.getCode(), details.getMessage());
				} catch (IOException e) {
					// getInputStream throws for error statuses; the error body is then parsed as
					// an ErrorBean and its code and message are copied into eb.
					InputStream is = conn.getErrorStream();
					ErrorDigester errDig = new ErrorDigester();
					ErrorBean tempEb = (ErrorBean) errDig.parse(is);
					eb.populateError(tempEb.getCode(), tempEb.getMessage());
					return null;
				}
				return details;
			} else {
				if (conn.getResponseCode() < 0) {
					eb.populateError("", "Problem encountered in connecting to server.");
				} else {
					eb.populateError(String.valueOf(conn.getResponseCode()), conn.getResponseMessage());
				}
			}
		} catch (Exception e) {
			SWTUtils.logError(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Starts an empty meeting with no documents and no attendees.
	 */
	public static MeetNowDetails startMeetNow(String host, String title, ErrorBean eb) throws Exception {
		return startMeetNow(host, title, null, null, eb); 
	}

	/**
	 * Asks the DMS how the user signs up for the named file adapter. It returns the parsed method
	 * on a 2xx reply, and eb gets the reply's code and message. On failure it returns null with eb
	 * describing the error.
	 */
	public static DMSFileAdapterSignupMethod getSignupMethod(String adapterName, ErrorBean eb) {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/fileAdapterService";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ADAPTER_NAME", adapterName);
		params.put("ACTION", "GET_SIGN_UP_METHOD");
		
		HttpURLConnection conn = null;
		try {
			conn = DMSUtils.retrieveSourceConnection(url, params);
			
			if (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) { //The status code is 200-299 for success.
				DMSFileAdapterSignupMethod signUpMethod;
				try {
			        InputStream is = conn.getInputStream();
					Digester digester = new DMSFileAdapterSignupMethodDigester();
		            digester.parse(is);
		            signUpMethod = (DMSFileAdapterSignupMethod) digester.getRoot();
		            eb.populateError(signUpMethod.getCode(), signUpMethod.getMessage());
				} catch (IOException e) {
					InputStream is = conn.getErrorStream();
					ErrorDigester errDig = new ErrorDigester();
					ErrorBean tempEb = (ErrorBean) errDig.parse(is);
					eb.populateError(tempEb.getCode(), tempEb.getMessage());
					return null;
				}
				return signUpMethod;
			} else {
				if (conn.getResponseCode() < 0) {
					eb.populateError("Error:", "Problem encountered in connecting to server.");
				} else {
					eb.populateError(String.valueOf(conn.getResponseCode()), conn.getResponseMessage());
				}
			}
		} catch (Exception e) {
			SWTUtils.logError(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Registers the URL for a file adapter with the DMS. It returns true only when the reply is
	 * 2xx and its parsed status is 1. An I/O failure while connecting gives a connection time-out
	 * message in eb.
	 */
	public static boolean registerAdapterUrl(String userId, String adapterName, 
												String signupUrl, ErrorBean eb) {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/fileAdapterService";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", userId);
		params.put("ADAPTER_NAME", adapterName);
		params.put("URL", signupUrl);
		
		params.put("ACTION", "REGISTER_ADAPTER");
		
		HttpURLConnection sourceConnection = null;
		try {
		    sourceConnection = DMSUtils.retrieveSourceConnection(url, params);
		    
		    // Non-2xx replies are reported before any body parsing; a negative code means no HTTP
		    // status came back after the retries.
		    if (sourceConnection.getResponseCode() < 200 || sourceConnection.getResponseCode() >= 300) {
		    	if (sourceConnection.getResponseCode() < 0) {
		    		eb.populateError("Error:", "Problem encountered in connecting to server.");
		    	} else {
		    		eb.populateError(String.valueOf(sourceConnection.getResponseCode()), sourceConnection.getResponseMessage());
		    	}
		    	sourceConnection.disconnect();
		    	return false;
			}
		} catch (IOException e) {
			eb.populateError("Connection Time-out:", "The server is unreachable. Please check your connection.");
			if (sourceConnection != null) {
				sourceConnection.disconnect();
			}
			return false;
		}
		
		InputStream out;
		try {
			out = sourceConnection.getInputStream();
		} catch (IOException e) {
			out = sourceConnection.getErrorStream();
		}
		DMSStatusDigester cd = new DMSStatusDigester();
		DMSStatusResult res = null;
		try {
			res = (DMSStatusResult) cd.parse(out);
			// The numeric status is turned into text so the string rule applies, e.g. status 1
			// gives "1" and therefore true.
			return getStatus(String.valueOf(res.getStatus()));
		} catch (Exception e) {
			SWTUtils.logError(e);
			return false;
		} finally {
			sourceConnection.disconnect();
		}
	}
	
	/**
	 * Checks whether a URL answers with a 2xx status within about two seconds. Bad URLs and I/O
	 * failures give false, and no session cookies are sent.
	 */
	public static boolean ping(String url)	{
		HttpURLConnection sourceConnection = null;
		try	{
			URL sourceURL = new URL(url);
			sourceConnection = getSourceConnection(sourceURL, url.startsWith("https")); 
			// The read timeout is set to the same two seconds as the connect timeout.
			sourceConnection.setConnectTimeout(2000);
			sourceConnection.setReadTimeout(sourceConnection.getConnectTimeout());
            sourceConnection.connect();
            int response = sourceConnection.getResponseCode();
            if (response >= 200 && response < 300) {
            	return true;
            }
		} catch (MalformedURLException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			if (sourceConnection != null) {
				sourceConnection.disconnect();
			}
		}
		return false;
	}

	/**
	 * Asks the DMS to fetch an object through a file adapter. It returns the download descriptor
	 * and fills eb from it, or returns null with eb describing an HTTP, server or parse failure.
	 */
	public static DMSFileAdapterDownload dowloadAdapterMeetingFile(String adapterName, String objectId, boolean forced, ErrorBean eb) {
		// eb's code is cleared first, so a code left by an earlier call is not read as this call's
		// result.
		eb.setCode("");
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/fileAdapterService";
		Map<String, String> params = new HashMap<String, String>();
		params.put("ACTION", "GET_FILE");
		params.put("ADAPTER_NAME", adapterName);
		params.put("USER_ID", AnywherePadEngine.getDmsInternalUserId());
		params.put("OBJ_ID", objectId);
		
		// FORCED=Y is sent only when forced is set; otherwise the parameter is absent.
		if (forced) {
			params.put("FORCED", "Y");
		}
		
		HttpURLConnection conn = null;
		
		try {
			conn = DMSUtils.retrieveSourceConnection(url, params);
			if (conn.getResponseCode() < 200 || conn.getResponseCode() >= 300) {
				if (conn.getResponseCode() < 0) {
		    		eb.populateError("Error:", "Problem encountered in connecting to server.");
		    	} else {
		    		eb.populateError(String.valueOf(conn.getResponseCode()), conn.getResponseMessage());
		    	}
		    	return null;
			}
			
			DMSFileAdapterDownload download;
			
			try {
				InputStream is = conn.getInputStream();
				Digester digester = new DMSFileAdapterDownloadDigester();
	            digester.parse(is);
	            DMSFileAdapterDownload fileDownload = (DMSFileAdapterDownload) digester.getRoot();
	            eb.populateError(fileDownload.getCode(), fileDownload.getMessage());
	            download = fileDownload;
			} catch (IOException e) {
				InputStream is = conn.getErrorStream();
				ErrorDigester errDig = new ErrorDigester();
				ErrorBean tempEb = (ErrorBean) errDig.parse(is);
				eb.populateError(tempEb.getCode(), tempEb.getMessage());
				return null;
			}
			
			return download;
		} catch (Exception e) {
			SWTUtils.logError(e);
			eb.setMessage(e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Polls an adapter task. eb receives the task's status and message, and the method returns
	 * true when the task reports step "2". HTTP, I/O and parse failures return false.
	 */
	public static boolean getFileStatus(String taskId, ErrorBean eb) {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/fileAdapterService";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ACTION", "MONITOR_TASK");
		params.put("TASK_ID", taskId);
		
		HttpURLConnection conn = null;
		try {
			conn = DMSUtils.retrieveSourceConnection(url, params);
			if (conn.getResponseCode() < 200 || conn.getResponseCode() >= 300) {
				eb.populateError(String.valueOf(conn.getResponseCode()), conn.getResponseMessage());
				conn.disconnect();
				return false;
			}
		} catch (IOException e) {
			// The exception's class name stands in for the code, so callers can tell a network
			// failure from an HTTP error code.
			eb.populateError(e.getClass().getName(), e.getMessage());
			return false;
		}
		
		try {
			InputStream is;
			try {
				is = conn.getInputStream();
			} catch (IOException e) {
				is = conn.getErrorStream();
			}
			DMSFileAdapterDownloadDigester digester = new DMSFileAdapterDownloadDigester();
			try {
				DMSFileAdapterDownload result = (DMSFileAdapterDownload) digester.parse(is);
				eb.setCode(result.getStatus());
				eb.setMessage(result.getMessage());
				return "2".equals(result.getStepId());
			} catch (Exception e) {
				SWTUtils.logError(e);
				return false;
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Asks whether a remote meeting session is ready. It returns true when the parsed ready flag
	 * is 1; HTTP failures fill eb, and I/O or parse failures return false.
	 */
	public static boolean getMeetingStatus(String meetingId, ErrorBean eb) {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/remoteMeetingUtil";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("SESSION_MEETING_ID", meetingId);
		params.put("ACTION", "CHECK_REMOTE_MEETING_READY");
		
		HttpURLConnection conn = null;
		try {
			conn = DMSUtils.retrieveSourceConnection(url, params);
			if (conn.getResponseCode() < 200 || conn.getResponseCode() >= 300) {
				eb.populateError(String.valueOf(conn.getResponseCode()), conn.getResponseMessage());
				conn.disconnect();
				return false;
			}
		} catch (IOException e) {
			eb.populateError(e.getClass().getName(), e.getMessage());
			return false;
		}
		
		try {
			InputStream is;
			try {
				is = conn.getInputStream();
			} catch (IOException e) {
				is = conn.getErrorStream();
			}
			MeetingReadyDigester digester = new MeetingReadyDigester();
			try {
				digester.parse(is);
				MeetingReadyResult result = (MeetingReadyResult) digester.getRoot();
				return getStatus(result.getReady());
			} catch (Exception e) {
				SWTUtils.logError(e);
				return false;
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * POSTs data as the DOC form field and returns the response body decoded as UTF-8. When the
	 * DMS is flagged offline it first logs in again with the stored user's credentials, so the
	 * cookies sent below are fresh. There is a single attempt with 10 second timeouts.
	 */
	public static String sendStringToURL(String url, Map<String, String> params, String data) throws IOException {
		if (AnywherePadEngine.isDmsOffline()) {
			ErrorBean eb = new ErrorBean();
			LoginUser user = AnywherePadEngine.getLoginUser();
			LoginUtils.verifyLogin(user.getLoginId(), user.getPassword(), false, eb);
		}
		HttpURLConnection sourceConnection = null;
		BufferedInputStream is = null;
		boolean isSSL = url.startsWith("https");
		String urlWithParams = "";
		// With an active session the cookie string is also put in the URL path after ';', as in
		// logoutToURL.
		if (AnywherePadEngine.getDmsSessionId().length() > 0) {
			urlWithParams = appendParamMapToURL(url + ";" + AnywherePadEngine.getSessionCookies(), params);
		} else {
			urlWithParams = appendParamMapToURL(url, params);
		}
		
		try {
			URL sourceURL = new URL(urlWithParams);
			sourceConnection = getSourceConnection(sourceURL, isSSL);
			sourceConnection.setReadTimeout(10000);
			sourceConnection.setConnectTimeout(10000);
			sourceConnection.addRequestProperty("Connection", "Keep-Alive");
			sourceConnection.addRequestProperty("Accept-Encoding", "identity");
			sourceConnection.setRequestProperty("Cookie", AnywherePadEngine.getDmsSessionId() +
											"; " + AnywherePadEngine.getRegionalAuthSessionId());
			sourceConnection.setRequestMethod("POST");
			sourceConnection.setDoOutput(true);
			
			sourceConnection.connect();
			
			BufferedOutputStream os = new BufferedOutputStream(sourceConnection.getOutputStream());
			// URLEncoder output is plain ASCII, so writing each char of it as a single byte
			// reproduces the form-encoded text exactly.
			StringReader input = new StringReader(URLEncoder.encode(data, "UTF-8"));
			try {
				// The body is sent as a form field, DOC=<encoded data>.
				os.write("DOC=".getBytes("UTF-8"));
				int temp;
				while ((temp = input.read()) != -1) {
					os.write(temp);
				}
			} finally {
				input.close();
				os.close();
			}
			
			InputStream rawIs;
			try {
				rawIs = sourceConnection.getInputStream();	
			} catch (IOException e) {
				rawIs = sourceConnection.getErrorStream();
			}
						
			is = new BufferedInputStream(rawIs);
			
			int bytesRead = 0, totalBytesRead = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte buff[] = new byte[128];
			
			while ((bytesRead = is.read(buff, 0, buff.length)) > 0) {
				totalBytesRead += bytesRead;
				baos.write(buff, 0, bytesRead);
			}
			// The error stream stands in for error statuses, so a server error body is returned as
			// text rather than thrown.
			return new String(baos.toByteArray(), "UTF-8");
		} finally {
			if (is != null) {
				is.close();
			}
			
			if (sourceConnection != null) {
				sourceConnection.disconnect();
			}
		}
	}

	/**
	 * Formats a byte count with up to two decimals and no trailing zeros, using binary units. For
	 * example, 512 gives "512 bytes", 1536 gives "1.5 KB", 1048576 gives "1 MB", and 1073741824 or
	 * more falls into the GB branch.
	 */
	public static String getFormattedFileSize(long fileSize) {
		DecimalFormat df = new DecimalFormat("#.##");
		
		if (fileSize < 1024) {
			return fileSize + " bytes";
		} else if (fileSize >= 1024 && fileSize < 1024*1024) {
			double size = (double) fileSize / 1024;
			return df.format(size) + " KB";
		} else if (fileSize >= 1024*1024 && fileSize < 1024*1024*1024) {
			double size = (double) fileSize / (1024*1024);
			return df.format(size) + " MB";
		} else {
			double size = (double) fileSize / (1024*1024*1024);
			return df.format(size) + " GB";
		}
	}

	/**
	 * Fetches the notification for this platform, app version and language. It returns the parsed
	 * Notification on a 2xx reply and null otherwise; parse errors propagate.
	 */
	public static Notification retrieveNotification() throws Exception {
		HttpURLConnection conn = null;
		try {
			String urlString = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/getNotification";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("PLATFORM", AnywherePadEngine.getDeviceType());
			params.put("APP_VERSION", AnywherePadEngine.getAppVersion());
			// The JVM default locale's language is sent in upper case, e.g. "EN" for English.
			params.put("LANGUAGE", Locale.getDefault().getLanguage().toUpperCase());
			conn = DMSUtils.retrieveSourceConnection(urlString, params);
			if (conn != null && (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300)) {
		        InputStream is;
				try {
					is = conn.getInputStream();
				} catch (Exception e) {
					is = conn.getErrorStream();
				}
				Digester digester = new NotificationDigester();
	            digester.parse(is);
	            return (Notification) digester.getRoot();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Adds a file to the running meeting through remoteMeetingUtil and reports any failure in eb.
	 * A local photo is uploaded as multipart unless the server already holds a file with the same
	 * checksum. Otherwise TYPE tells the server whether the item is an adapter object (A), a DMS
	 * document (D) or a blank sheet (W).
	 */
	public static void addDocumentFileToMeeting(Map<String, String> docObj, ErrorBean eb, FilesPhotos.OBJECT_TYPE objectType, String password) {
		// Nothing is sent when the viewer is no longer connected; eb gets the meeting-ended
		// message instead.
		if (!SWTUtils.getViewer().getData().isConnectedToMeeting()) {
			eb.populateError("", ResourceUtils.getMessage("viewer.dialog.add_files.error_meeting_end"));
			return;
		}
		
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/remoteMeetingUtil";
		Map<String, String> params = new HashMap<String, String>();
		// The meeting id comes from the live client connection and is sent as SMID.
		String meetingId = OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId();
		params.put("ACTION", "ADD_REMOTE_MTG_DOC");
		params.put("SMID", meetingId);
		
		boolean isPhoto = FilesPhotos.OBJECT_TYPE.PHOTO == objectType;
		
		// Photos go to the meeting's photo folder; TYPE "V" is the photo upload type.
		if (isPhoto) {
			params.put("TO_PHOTO_FOLDER", "Y");
			params.put("DOC_ID", docObj.get("DOC_ID"));
			params.put("TYPE", "V");
			String location = docObj.get("PATH");
			// The local path is PATH plus the separator plus NAME. A null PATH becomes the text
			// "null" through String.valueOf.
			File photo = new File((new StringBuilder(String.valueOf(location)).append(File.separator).append(docObj.get("NAME"))).toString());
			HashMap<String, Object> photoInfoMap = new HashMap<String, Object>();
			photoInfoMap.put("FILE_PATH", photo.getAbsolutePath());
			photoInfoMap.put("FILE_SIZE", photo.length());
			photoInfoMap.put("LAST_MOD", photo.lastModified());
			photoInfoMap.put("USER_ID", AnywherePadEngine.getDmsInternalUserId());
			// checkFile adds the SHA-1 checksum to photoInfoMap and returns the DOC_ID of a server
			// copy with that checksum, or null when the server has none or the check fails.
			String docId = DMSUtils.checkFile(photo,photoInfoMap,docObj);
			if (StringUtils.isEmpty(docId)) {
				// The photo's local info, checksum included, is saved before the upload starts.
				FilesPhotosDBUtils.saveFilePhotoInfo(photoInfoMap);
				
				
				HttpClient client = null;
				try {
					// The session cookies are put both in the URL path after ';' and in the Cookie
					// header, as in the other session-bound requests.
					String sumbitUrl = DMSUtils.appendParamMapToURL(url + ";" + AnywherePadEngine.getSessionCookies(), params);
					client = HttpUtils.initHttpClient(sumbitUrl);
					HttpPost post = new HttpPost(sumbitUrl);
					// The socket timeout is 300000 ms (five minutes), so large uploads are not cut
					// off by the read timeout.
					post.getParams().setIntParameter("http.socket.timeout", 300000);
					post.setHeader("Cookie", AnywherePadEngine.getDmsSessionId() + "; " +
														AnywherePadEngine.getRegionalAuthSessionId());
					
					// BROWSER_COMPATIBLE mode with a UTF-8 charset sends the part headers the way
					// browsers do, so non-ASCII file names arrive intact; the file travels in the
					// UPLOADED_ITEM part.
					MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
			                null, Charset.forName("UTF-8"));
					
					entity.addPart("UPLOADED_ITEM", new FileBody(photo, photo.getName(), "application/octet-stream", null));
					post.setEntity(entity);
					
					log.info("Perform upload");
					HttpResponse response = client.execute(post);
					
					StatusLine statusLine = response.getStatusLine();
					log.info("Parse upload response");
					if (statusLine == null) {
						return;
					}
					int statusCode = statusLine.getStatusCode();
					// Only exactly 200 counts as success here, unlike the 2xx range used by the
					// GET paths.
					if (statusCode != 200) {
						eb.populateError(statusCode+"", statusLine.getReasonPhrase());
						return;
					}
					
					String responseStr = EntityUtils.toString(response.getEntity(), "UTF-8");
					DMSStatusResult statResult = getDMSStatusResult(responseStr);
					if (statResult != null) {
						if (!getStatus(statResult.getStatus())) {
							eb.populateError(statResult.getCode(), statResult.getMessage());
						}
					}
					// After an upload the method returns, so the GET below is not sent for a newly
					// uploaded photo.
					return;
				} catch(Exception e){
					SWTUtils.logError(e);
					eb.populateError("", e.getMessage());
					return;
				}
				finally {
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
				}
			} else {
				// The existing server copy is reused: its DOC_ID goes into docObj and the request
				// continues below as an ordinary add.
				docObj.put("DOC_ID", docId);
			}
		}
		
		
		// TYPE is decided by the first match: an adapter name (A), then a DOC_ID (D, with the
		// password), then a blank-sheet flag (W). This TYPE replaces the photo branch's "V", while
		// TO_PHOTO_FOLDER stays in the request.
		if (!StringUtils.isEmpty(docObj.get("FILE_ADAPTER_NM"))) {
			params.put("DOC_ID", docObj.get("DOC_ID"));
			params.put("ADAPTER_NAME", docObj.get("FILE_ADAPTER_NM"));
			params.put("OBJ_ID", docObj.get("OBJ_ID"));
			params.put("TYPE", "A");
		} else {
			if (!StringUtils.isEmpty(docObj.get("DOC_ID"))) {
				params.put("DOC_ID", docObj.get("DOC_ID"));
				params.put("TYPE", "D");
				// A null password is sent as an empty value by appendParamMapToURL.
				params.put("PASSWORD", password);
			} else {
				// A blank sheet is named by FILENAME, or by an empty name when none is given.
				if (!StringUtils.isEmpty(docObj.get("BLANK_SHEET"))) {
					params.put("TYPE", "W");
					if (!StringUtils.isEmpty(docObj.get("FILENAME"))) {
						params.put("NAME", docObj.get("FILENAME"));
					} else {
						params.put("NAME", "");
					}
				} 
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = DMSUtils.retrieveSourceConnection(url, params);
			try {
				InputStream is = conn.getInputStream();
				DMSStatusResult statResult = getDMSStatusResult(is);
				// A body that does not parse as a status leaves eb untouched and the method ends
				// without reporting anything.
				if (statResult != null) {
					if (!getStatus(statResult.getStatus())) {
						eb.populateError(statResult.getCode(), statResult.getMessage());
					}
					return;
				}
			} catch (Exception e) {
				// getInputStream throws for error statuses, so the error body is parsed as an
				// ErrorBean and copied into eb.
				InputStream is = conn.getErrorStream();
				ErrorDigester errDig = new ErrorDigester();
				ErrorBean tempEb = (ErrorBean) errDig.parse(is);
				eb.populateError(tempEb.getCode(), tempEb.getMessage());
				return;
			}
		} catch (Exception e) {
			SWTUtils.logError(e);
			eb.populateError("", e.getMessage());
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Asks the DMS whether a file with this checksum and name already exists. It returns that
	 * file's info map, or null on an HTTP failure, a failed status or a parse error. dmsResult
	 * records the HTTP outcome first so checkFile can tell the cases apart.
	 */
	public static HashMap<String, String> fileUploadCheck(String checksum, ErrorBean eb, DMSResponseResult dmsResult, String fileName) {
		HttpURLConnection conn = null;
		
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("CHECKSUM", checksum);
			params.put("FILE_NAME", fileName);
			String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/fileUploadCheck";
			conn = DMSUtils.retrieveSourceConnection(url, params);
			int responseCode = conn.getResponseCode();
			boolean isSuccess = responseCode >= 200 && responseCode <= 299;
			if (dmsResult != null) {
				dmsResult.setResponseCode(responseCode);
				dmsResult.setSuccess(isSuccess);
			}
			if (!isSuccess) {
				return null;
			}
			try {
				InputStream is = conn.getInputStream();
				DMSStatusResult statResult = DMSUtils.getDMSStatusResult(is);
				if (statResult == null) {
					return null;
				}
				// A status other than 1 means the server refused the check; its code and message
				// go into eb.
				if (!DMSUtils.getStatus(statResult.getStatus())) {
					eb.populateError(statResult.getCode(), statResult.getMessage());
					return null;
				}
				Digester digester = new DMSFileInfoDetailsDigester();
				try {
				    // The status reply holds a second XML document in its params field, which is
				    // parsed again into the key/value map holding DOC_ID.
				    return (HashMap<String, String>) digester.parse(new StringReader(statResult.getParams()));
				} catch (Exception e) {
					SWTUtils.logError(e);
					return null;
				}
			} catch (Exception e) {
				// Reached when getInputStream throws for an error status or when an earlier step
				// throws; the error body is parsed into eb.
				InputStream is = conn.getErrorStream();
				ErrorDigester errDig = new ErrorDigester();
				ErrorBean tempEb = (ErrorBean) errDig.parse(is);
				eb.populateError(tempEb.getCode(), tempEb.getMessage());
				return null;
			}
		} catch (Exception e) {
			SWTUtils.logError(e); 
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Parses a DMS status document; a parse failure is logged and gives null, so callers test for
	 * null rather than catching.
	 */
	public static DMSStatusResult getDMSStatusResult(InputStream is) {
		DMSStatusDigester cd = new DMSStatusDigester();
		try {
		    return (DMSStatusResult) cd.parse(is);
		} catch (Exception e) {
			SWTUtils.logError(e);
			return null;
		}
	}
	/**
	 * String form used for the HttpClient upload response, which arrives as text rather than a
	 * stream.
	 */
	private static DMSStatusResult getDMSStatusResult(String response) {
		DMSStatusDigester cd = new DMSStatusDigester();
		try {
		    return (DMSStatusResult) cd.parse(new StringReader(response));
		} catch (Exception e) {
			SWTUtils.logError(e);
			return null;
		}
	}

	/**
	 * Asks the region lookup servlet for the server URL that serves this client. It returns null
	 * on a non-2xx reply or any failure.
	 */
	public static String retrieveDmsRegionUrl() {
		HttpURLConnection conn = null;
		try {
			// The original DMS URL is queried, not the current one, so the lookup still works
			// after the engine has switched to a regional server.
			String urlString = AnywherePadEngine.getOrigDmsURL() + "/jsp/dm/servlet/lookUpRegion";
			conn = DMSUtils.retrieveSourceConnection(urlString, null);
			if (conn != null && (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300)) {
		        InputStream is;
				try {
					is = conn.getInputStream();
				} catch (Exception e) {
					is = conn.getErrorStream();
				}
				Digester digester = new IpRegionLookupDigester();
	            digester.parse(is);
	            return ((IpRegionLookupBean) digester.getRoot()).getServerUrl();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return null;
	}

	/**
	 * Returns the DOC_ID of a server file matching the photo's checksum and name, or null when
	 * none matches or the check fails. photoInfoMap receives the checksum in either case.
	 */
	public static String checkFile(File photo,HashMap<String, Object> photoInfoMap, Map<String, String> docObj) {
		String checkSum = getCheckSum(photo);
		// The checksum is stored before the server check, so the later FilesPhotosDBUtils save
		// includes it even when the check fails. When hashing failed it is an empty string.
		photoInfoMap.put("CHECKSUM", checkSum);
		
		try {
			ErrorBean eb = new ErrorBean();
			DMSResponseResult dmsResult = new DMSResponseResult();
			HashMap<String, String> docObjTemp = DMSUtils.fileUploadCheck(checkSum,eb,dmsResult,photo.getName());
			// An HTTP failure counts as "not on the server", so the caller goes on to upload.
			if(!dmsResult.isSuccess())
				return null;
			if(docObjTemp==null)
				return null;
			return docObjTemp.get("DOC_ID");
		} catch (Exception e) {
			SWTUtils.logError(e);
			return null;
		}	
	}
	
	/**
	 * Hashes the file's contents with SHA-1 and returns the digest as 40 lowercase hex characters.
	 * Any failure is logged and gives an empty string.
	 */
	private static String getCheckSum(File photo) {
		try{
			StringBuilder sb = new StringBuilder();
		    String digestAlgorithm = "SHA1"; 
			MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
			DigestInputStream in = new DigestInputStream((new FileInputStream(photo)),md);
			try {
		        byte[] buffer = new byte[8192];
		        // The loop only drives reading; DigestInputStream feeds each byte read into md,
		        // and read returns -1 at the end of the file.
		        while(in.read(buffer)>0) {
		        }
		        byte[] digest = md.digest();
		        for (byte d : digest) {
		            // %02x formats a byte as two hex digits of its unsigned value, e.g. 10 gives
		            // "0a" and -1 gives "ff".
		            sb.append(String.format("%02x", d));
		        }
		    } finally {
		        in.close();
		    }
			return sb.toString();
		}catch (Exception e) {
			SWTUtils.logger.info(e);
			return "";
		}
	}
	
	/**
	 * Form-encodes a value in UTF-8, with null turned into an empty string, e.g. "a b&c" gives
	 * "a+b%26c".
	 */
	public static String urlEncode(String value) throws UnsupportedEncodingException {
	    return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
}
