/*
 * Static helpers that talk to the DMS server over HTTP or HTTPS through the configured proxy, and
 * turn its XML replies into beans using Commons Digester classes. Most endpoint calls go through
 * retrieveSourceConnection, which builds the query URL from a parameter map, sends the stored
 * session and regional-auth cookies, and makes up to five attempts while no valid HTTP status
 * comes back. Callers then read the input stream, or the error stream when that fails, and
 * disconnect in a finally block. loginToURL fills the engine's session cookie fields that later
 * requests send, and logoutToURL clears the session id and marks the engine offline. Other helpers
 * download files with progress reporting, cache syspar values in the local DB, start and join
 * meetings, call file adapter actions, upload photos with SHA-1 de-duplication and format byte
 * sizes. Failures mostly come back as null, false or a status enum, with details written into a
 * caller-supplied ErrorBean.
 */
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
import com.tortaro.anywherepad.dms.login.ServerInfo;
import com.tortaro.anywherepad.dms.login.ServerInfoDigester;
import com.tortaro.anywherepad.files_photos.FilesPhotos;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.network.message.NetMessageFactory;
import com.tortaro.anywherepad.premeeting.CompanyDetails;
import com.tortaro.anywherepad.premeeting.DMSFileInfoDetailsDigester;
import com.tortaro.anywherepad.premeeting.DMSSysPar;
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
import com.tortaro.anywherepad.premeeting.OrganisationDetails;
import com.tortaro.anywherepad.premeeting.OrganisationDigester;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetailsDigester;
import com.tortaro.anywherepad.premeeting.SysParDigester;
import com.tortaro.anywherepad.premeeting.SysParValues;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.owlpad.dms.client.utils.DmsConst;
import com.tortaro.owlpad.dms.client.utils.exception.DmsException;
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
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;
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
 * Every member is static. Apart from the logger and a date format, the shared state these methods
 * read and write, such as the session ids and the offline flag, is held in the engine's static
 * fields.
 */
public class DMSUtils {
	
	/**
	 * Results of checkDMSAccountExists and signupDMSUser; signupDMSUser only ever returns SUCCESS
	 * or ERROR, while checkDMSAccountExists can return all five.
	 */
	public enum DMS_REQUEST_STATUS {SUCCESS, FAIL, ERROR, PROXY_AUTH, DISABLED};
	private static final Logger log = Logger.getLogger(DMSUtils.class);
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");

	/***
	 * Handle login to the DMS server and keep the session cookies it returns
	 * */
	public static HttpURLConnection loginToURL(String url, Map<String, String> params) throws IOException {
		// Opens the login URL with the params in the query string, then stores the cookies it gets
		// back in the engine. Later requests rely on them, so this must succeed before the other
		// servlet calls are made.
		HttpURLConnection sourceConnection = null;

		// The scheme prefix decides whether getSourceConnection asks ProxyUtils for the HTTPS
		// proxy or the HTTP one.
		boolean isSSL = url.startsWith("https");
		String urlWithParams = appendParamMapToURL(url, params);

		URL sourceURL = new URL(urlWithParams);
		// This first connection is never connected; the loop below disconnects it and opens a
		// fresh one, so it only gives the loop a non-null starting value.
		sourceConnection = getSourceConnection(sourceURL, isSSL);

		// Makes up to five attempts, each on a new connection, while getResponseCode returns -1
		// (no valid HTTP status line). An IOException from connect or getResponseCode is not
		// retried; it leaves the method at once.
		int i=0;
		do {
			if(sourceConnection != null) {
				sourceConnection.disconnect();
			}
			sourceConnection = getSourceConnection(sourceURL, isSSL);

			// One minute for connecting and one minute for each read, far longer than the 10
			// second limits used by logout and the account check.
			sourceConnection.setReadTimeout(60000);	// 1 minute
			sourceConnection.setConnectTimeout(60000);	// 1 minute
			sourceConnection.addRequestProperty("Connection", "Keep-Alive");
			// "identity" asks the server not to compress the body, so it can be read as it comes.
			sourceConnection.addRequestProperty("Accept-Encoding", "identity");
			sourceConnection.setRequestMethod("GET");
			sourceConnection.connect();
			i++;
		} while( sourceConnection.getResponseCode() < 0 && i < 5);
		// The stored session id is cleared before the cookies are read. This makes the blank check
		// below accept the first plain cookie of this response, and leaves the id empty when the
		// login gets no usable reply.
		AnywherePadEngine.setDmsSessionId("");

		// After five attempts with no status the method returns null rather than throwing, and the
		// session id stays empty.
		if(sourceConnection.getResponseCode() < 0) {
			return null;
		} else {
			// Header names are case-insensitive (a server may send "Set-cookie").
			for (Map.Entry<String, List<String>> header : sourceConnection.getHeaderFields().entrySet()) {
				if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
					continue;
				}
				/***
				 * Get response and cookies from server  
				 * */
				for (String temp : header.getValue()) {
					// Cookies starting with REGIONALAUTHUP go to the regional auth slot, and each
					// later one replaces the one before. Only the first other cookie becomes the
					// session id; later ones are ignored because the id is no longer blank.
					if (!temp.startsWith("REGIONALAUTHUP")) {
						if(StringUtils.isBlank(AnywherePadEngine.getDmsSessionId())) {
							// Keeps only "name=value" up to the first ';' and drops attributes
							// such as Path, e.g. "S=abc; Path=/" becomes "S=abc". A cookie with no
							// ';' makes indexOf return -1, and substring then throws.
							AnywherePadEngine.setDmsSessionId(temp.substring(0, temp.indexOf(";")));
							System.out.println("sessionId received");
						}
					} else {
						AnywherePadEngine.setRegionalAuthSessionId(temp.substring(0, temp.indexOf(";")));
					}
				}
			} 
		}
		// The returned connection is still open; the caller owns it and has to disconnect it.
		return sourceConnection;
	}

	/***
	 * Handle logout from DMS
	 * */
	public static HttpURLConnection logoutToURL(String url, Map<String, String> params) throws IOException {
		// Sends the logout request and then resets the local session state whatever the server
		// answers.
		HttpURLConnection sourceConnection = null;
		
		boolean isSSL = url.startsWith("https");
		String urlWithParams;
		// With a live session, the engine's session cookie string is put into the path after ';'
		// before the query is added. If getSessionCookies returned "s=1", then ".../logout"
		// becomes ".../logout;s=1?KEY=v". getDmsSessionId must not be null here.
		if(AnywherePadEngine.getDmsSessionId().length() > 0) {
			urlWithParams = appendParamMapToURL(url + ";" + AnywherePadEngine.getSessionCookies(), params);
		} else {
			urlWithParams = appendParamMapToURL(url, params);
		}

		URL sourceURL = new URL(urlWithParams);
		int i=0;
		// Same five-attempt retry as login, with 10 second timeouts. The status is not checked
		// afterwards, so an unanswered logout still returns the connection.
		do {
			if(sourceConnection != null) {
				sourceConnection.disconnect();
			}
			sourceConnection = getSourceConnection(sourceURL, isSSL);
			sourceConnection.setReadTimeout(10000);
			sourceConnection.setConnectTimeout(10000);
			sourceConnection.setRequestProperty("Cookie", AnywherePadEngine.getSessionCookies());
			sourceConnection.connect();
			i++;
		} while( sourceConnection.getResponseCode() < 0 && i < 5);
		// The session id is cleared and the engine marked offline before returning.
		// sendStringToURL checks this flag and logs in again before its next post.
		AnywherePadEngine.setDmsSessionId("");
		AnywherePadEngine.setDmsOffline(true);

		return sourceConnection;
	}

	/**
	 * Appends the map to URL as query parameters. A null map returns URL unchanged; an empty map
	 * on a URL without '?' returns URL plus a lone '?'.
	 */
	public static String appendParamMapToURL(String URL, Map<String, String> params) throws UnsupportedEncodingException {
		if (params == null) {
			return URL;
		}
		Set<String> keys;
		Iterator<String> keyIter;
		StringBuilder sb = new StringBuilder();
		sb.append(URL);
		if (URL.indexOf('?') == -1) {
			sb.append('?');
			keys = params.keySet();
			keyIter = keys.iterator();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				// Only the first pair sits right after '?'; every later pair gets '&'.
				if(!sb.toString().endsWith("?")) {
					sb.append("&");
				}
				sb.append(key);
				sb.append('=');
				sb.append(params.get(key) == null?"":URLEncoder.encode(params.get(key), "UTF-8"));
			}
		} else {
			keys = params.keySet();
			keyIter = keys.iterator();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				// When URL already has a query, a key is skipped if the plain text "key=" appears
				// anywhere in URL, so the value already in URL is kept. This is a substring test:
				// with URL "x?MEETING_ID=5", a param "ID" is skipped as well.
				if (URL.indexOf(key+"=") == -1) {
					sb.append("&");
					sb.append(key);
					sb.append('=');
					sb.append(params.get(key) == null?"":URLEncoder.encode(params.get(key), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * openConnection only creates the connection object through the proxy ProxyUtils supplies;
	 * nothing is sent until connect or getResponseCode. Both catch blocks rethrow the same
	 * exception unchanged.
	 */
	private static HttpURLConnection getSourceConnection(URL sourceURL, boolean isSSL) throws IOException {
		HttpURLConnection sourceConnection = null;
		try {
			if (isSSL) {
				// The cast to HttpsURLConnection holds only for https URLs; isSSL comes from the
				// same URL string, which keeps the two in step.
				sourceConnection = (HttpsURLConnection) sourceURL.openConnection(ProxyUtils.getHttpsProxy());
			} else {
				sourceConnection = (HttpURLConnection) sourceURL.openConnection(ProxyUtils.getHttpProxy());
			}
		} catch (MalformedURLException exc) {
			throw exc;
		} catch(IOException e) {
			throw e;
		}
		return sourceConnection;
	}

	/**
	 * Defaults to no multi-value params and a 60 second timeout.
	 */
	public static HttpURLConnection retrieveSourceConnection(String url, Map<String, String> params) throws IOException {
		return retrieveSourceConnection(url, params, null);
	}
	
	/**
	 * Custom connect and read timeout in milliseconds, with no multi-value params.
	 */
	public static HttpURLConnection retrieveSourceConnection(String url, Map<String, String> params, int timeout) throws IOException {
		return retrieveSourceConnection(url, params, null, timeout);
	}
	
	/**
	 * Multi-value params with the default 60 second timeout.
	 */
	public static HttpURLConnection retrieveSourceConnection(String url, Map<String, String> params, HashMap<String, String[]> multiValParams) throws IOException {
		return retrieveSourceConnection(url, params, multiValParams, 60000);
	}
	
	/**
	 * Shared GET used by most endpoint helpers. It builds the URL, sends the session cookies,
	 * retries up to five times while no HTTP status arrives, and returns the open connection for
	 * the caller to read and disconnect.
	 */
	public static HttpURLConnection retrieveSourceConnection(String url, Map<String, String> params, HashMap<String, String[]> multiValParams, int timeout) throws IOException {
		HttpURLConnection sourceConnection = null;
		
		boolean isSSL = url.startsWith("https");
		String urlWithParams;
		// Either branch builds the URL from params alone; the session itself travels in the Cookie
		// header set below.
		if(AnywherePadEngine.getDmsSessionId().length() > 0) {
			urlWithParams = appendParamMapToURL(url, params);
		} else {
			urlWithParams = appendParamMapToURL(url, params);
		}

		// Each array element becomes its own pair after the map params, e.g. {DOC_ID=[a,b]} adds
		// "&DOC_ID=a&DOC_ID=b".
		if(multiValParams != null) {
			Set<String> keys = multiValParams.keySet();
			Iterator<String> keyIter = keys.iterator();
			while(keyIter.hasNext()) {
				String key = keyIter.next();
				urlWithParams = appendValuesToURL(urlWithParams, key, multiValParams.get(key));
			}
		}

		URL sourceURL = new URL(urlWithParams);
		// Only the base URL is logged, not the query with its parameter values.
		log.info(url);
		sourceConnection = getSourceConnection(sourceURL, isSSL);
		int i=0;
		do {
			if(sourceConnection != null) {
				sourceConnection.disconnect();
			}
			sourceConnection = getSourceConnection(sourceURL, isSSL);
			sourceConnection.addRequestProperty("Connection", "Keep-Alive");
			sourceConnection.addRequestProperty("Accept-Encoding", "identity");
			// The header combines the session id and the regional auth cookie that loginToURL
			// stored, as "sessionId; regionalId". It is set again on every attempt because each
			// attempt is a new connection.
			sourceConnection.setRequestProperty("Cookie", AnywherePadEngine.getDmsSessionId() + "; " + AnywherePadEngine.getRegionalAuthSessionId());
			sourceConnection.setRequestMethod("GET");
			// The same timeout applies to connecting and to each read.
			sourceConnection.setReadTimeout(timeout);	
			sourceConnection.setConnectTimeout(timeout);	
			sourceConnection.connect();
			i++;
		} while( sourceConnection.getResponseCode() < 0 && i < 5);
		// The status may still be -1 after five attempts; each caller checks getResponseCode
		// itself.
		return sourceConnection;
	}

	/**
	 * Adds one "key=value" pair for each value. The first pair uses '?' when URL has none, and
	 * later pairs use '&'. Values are UTF-8 encoded and keys are not, so "u?x" with key K and
	 * values "a","b c" gives "u?x&K=a&K=b+c". An empty values array returns URL unchanged.
	 */
	public static String appendValuesToURL(String URL, String key, String... values) throws UnsupportedEncodingException {
		boolean hasOtherParam = URL.indexOf('?') != -1;
		StringBuilder sb = new StringBuilder();
		sb.append(URL);
		for(String value: values) {
			sb.append(hasOtherParam?"&":"?");
			hasOtherParam = true;
			sb.append(key);
			sb.append('=');
			sb.append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * make web service call to check if the users account exists in AnywherePad DMS server
	 * @param loginId		Login id
	 * @param checkTempInd	Indicates whether we are checking user's email is in Temporary status
	 * @return	SUCCESS if account exists
	 * 			DISABLED if creation of free accounts is disabled
	 * 			PROXY_AUTH if the proxy requires authentication
	 * 			ERROR if the server could not be reached
	 *			FAIL otherwise
	 * @throws Exception 
	 */
	public static DMS_REQUEST_STATUS checkDMSAccountExists(String loginId, boolean checkTempInd) throws Exception {
		// check if this account is a valid account
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/accountUtil";
		// The action chooses between the plain existence check and the one that also looks at the
		// temporary-status flag.
		HashMap<String, String> params = new HashMap<String, String>();
		String action = checkTempInd? "CHECK_ACCOUNT_EXISTS_TEMP_IND" : "CHECK_ACCOUNT_EXISTS";
		params.put("ACTION", action);
		params.put("LOGIN_ID", loginId);
		
		// Connects without the session cookie, using the same five-attempt retry with 10 second
		// timeouts.
		HttpURLConnection sourceConnection = null;
		boolean isSSL = url.startsWith("https");
		String urlWithParams = appendParamMapToURL(url, params);
		URL sourceURL = new URL(urlWithParams);
		int i=0;
		do {
			if(sourceConnection != null) {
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
		} while( sourceConnection.getResponseCode() < 0 && i < 5);

		InputStream out;
		int responseCode = sourceConnection.getResponseCode();
		log.debug("Response code = " + responseCode);
		
		// No status after five attempts maps to ERROR, and HTTP 407 from the proxy maps to
		// PROXY_AUTH; both disconnect before returning.
		if(responseCode < 0) {
			sourceConnection.disconnect();
			return DMS_REQUEST_STATUS.ERROR;
		}
		if(responseCode == HttpURLConnection.HTTP_PROXY_AUTH){
			sourceConnection.disconnect();
			return DMS_REQUEST_STATUS.PROXY_AUTH;
		}
		
		try {
			out = sourceConnection.getInputStream();
		} catch (IOException e) {
			out = sourceConnection.getErrorStream();//get the errorstream when 404 is received: response code & response message only available in error stream
		}

		// The reply's root text decides the result: exactly "true" gives SUCCESS, the exact
		// free-account-disabled message gives DISABLED, and anything else gives FAIL, including
		// the "false" that parseStatusAsString returns when it cannot parse the reply.
		String status = parseStatusAsString(out);
		sourceConnection.disconnect();

		if("true".equals(status)) {
			return DMS_REQUEST_STATUS.SUCCESS;
		}
		if("Creation of Free Account is disabled.".equals(status)) {
			return DMS_REQUEST_STATUS.DISABLED;
		}
		return DMS_REQUEST_STATUS.FAIL;
	}

	/**
	 * Parses the reply with StatusDigester and returns its status text, or "false" when the
	 * digester produces no bean. Parse and IO errors propagate to the caller.
	 */
	public static String parseStatus(InputStream is) throws IOException, SAXException {
		StatusDigester ed = new StatusDigester();
		StatusBean ec = (StatusBean) ed.parse(is);
		return ec != null? ec.getStatus() : "false";
	}
	
	/**
	 * Read the text content of the root element of the response, falling back to the status digester
	 * @param is	Response stream
	 * @return	status text, or "false" if it cannot be parsed
	 */
	public static String parseStatusAsString(InputStream is) {
		// The body is read fully into memory first so the same bytes can be parsed twice, once
		// with DOM and once with the digester. A read failure returns "false" at once.
		byte[] data;
		try {
			data = IOUtils.toByteArray(is);
		} catch (IOException e) {
			return "false";
		}
		try {
			// External general and parameter entities are turned off before parsing. If the parser
			// does not support one of these features, setFeature throws and the code falls through
			// to the digester path.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new ByteArrayInputStream(data));
			// optional, but recommended
			doc.getDocumentElement().normalize();
			// getTextContent joins the text of the root and all its descendants, so "<s>true</s>"
			// gives "true" and "<r><a>1</a><b>2</b></r>" gives "12".
			return doc.getDocumentElement().getTextContent();
		} catch (Exception e) {
		}

		// This fallback runs only after any DOM failure. If the digester also fails, the result is
		// "false".
		try {
			return parseStatus(new ByteArrayInputStream(data));
		} catch (IOException e) {
		} catch (SAXException e) {
		}
		return "false";
	}

	/**
	 * get a list of remote meetings
	 */
	public static MeetingList getRemoteMeetingList() throws Exception {
		// Fetches the remote meeting list with no parameters. Only a 2xx reply is parsed; other
		// codes return null. Parse and IO errors propagate after the connection is disconnected in
		// finally.
		HttpURLConnection conn = null;
		try {
			String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/listRemoteMeeting";
			conn = retrieveSourceConnection(url, null);
			if (conn != null && conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
				InputStream is;
				try {
					is = conn.getInputStream();
				} catch (Exception e) {
					is = conn.getErrorStream();
				}
				
				Digester digester = new MeetingListDigester();
				digester.parse(is);
				return (MeetingList) digester.getRoot();
			}
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Attempt to sign up new user in AnywherePad DMS server
	 * @param loginId		Login id
	 * @param name			Name of the user
	 * @param password		Password
	 * @param email			Email address of the user
	 * @param eb			Error bean
	 * @return	ERROR if there is user with the same login id or email address or there is connection problem
	 * 			SUCCESS if user created successfully
	 * @throws Exception 
	 * */
	public static DMS_REQUEST_STATUS signupDMSUser(String loginId, String name, String password, String email, ErrorBean eb) throws Exception {
		// Every value, the password included, is sent in the query string of a GET. EMAIL is left
		// out when null.
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/signup";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("NAME", name);
		params.put("LOGIN_ID", loginId);
		params.put("PWD", password);
		if(email != null) {
			params.put("EMAIL", email);
		}
		
		HttpURLConnection sourceConnection = null;

		boolean isSSL = url.startsWith("https");
		String urlWithParams = appendParamMapToURL(url, params);
		URL sourceURL = new URL(urlWithParams);

		// Up to 25 attempts with 25 second timeouts, more than the five attempts the other helpers
		// make.
		int i=0;
		do {
			if(sourceConnection != null) {
				sourceConnection.disconnect();
			}
			sourceConnection = getSourceConnection(sourceURL, isSSL);
			sourceConnection.setReadTimeout(25000);	// 25 seconds
			sourceConnection.setConnectTimeout(25000);	// 25 seconds
			sourceConnection.addRequestProperty("Connection", "Keep-Alive");
			sourceConnection.addRequestProperty("Accept-Encoding", "identity");
			sourceConnection.setRequestMethod("GET");
			sourceConnection.connect();
			i++;
		} while( sourceConnection.getResponseCode() < 0 && i < 25);

		// On 2xx the reply is a DMSStatusResult. A status of 0 copies the server's code and
		// message into eb and returns ERROR; any other status returns SUCCESS.
		if(sourceConnection.getResponseCode() >= 200 && sourceConnection.getResponseCode() < 300) {
			InputStream out;
			try {
				out = sourceConnection.getInputStream();
			} catch (IOException e) {
				out = sourceConnection.getErrorStream();//get the errorstream when 404 is received: response code & response message only available in error stream
			}
			DMSStatusDigester digester = new DMSStatusDigester();
			DMSStatusResult res;
			try {
				res = (DMSStatusResult) digester.parse(out);
			} finally {
				sourceConnection.disconnect();
			}
			if(res.getStatus() == 0) {
				eb.populateError(res.getCode(), res.getMessage());
				return DMS_REQUEST_STATUS.ERROR;
			}
			return DMS_REQUEST_STATUS.SUCCESS;
		} else if(sourceConnection.getResponseCode() < 0) {
			eb.populateError("", Messages.dms_connect_problem.getMessage());
		} else {
			eb.populateError(String.valueOf(sourceConnection.getResponseCode()), sourceConnection.getResponseMessage());
		}
		sourceConnection.disconnect();
		return DMS_REQUEST_STATUS.ERROR;
	}
	
	/**
	 * Passing null key and trust managers makes the TLS context use the platform's default
	 * managers, seeded by a fresh SecureRandom.
	 */
	public static SSLSocketFactory getTrustAllSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException{
		SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, new SecureRandom());
        
        return context.getSocketFactory();
	}
	
	/**
	 * try to join remote meeting with given meeting id.
	 * @param meetingId
	 * @param joinStat
	 * @return
	 */
	public static RemoteMeetingDetails joinRemoteMeeting(String meetingId, JoinStatusWrapper joinStat) {
		// Asks the server to join the meeting. It returns the meeting details on success and
		// otherwise returns null with the outcome written into joinStat. It never throws.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MEETING_ID", meetingId);
		InputStream is = null;
		HttpURLConnection conn = null;
		RemoteMeetingDetails rmDetails = null;
		try {
			conn = retrieveSourceConnection(AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/joinRemoteMeeting", params);
			if(conn != null && conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
				try {
					is = conn.getInputStream();
				} catch (Exception e) {
					is = conn.getErrorStream();
				}
				// The body is buffered so it can be parsed twice: first as meeting details, then
				// as a plain status when no details come out.
				byte[] data = IOUtils.toByteArray(is);
				Digester digester = new RemoteMeetingDetailsDigester();
				digester.parse(new ByteArrayInputStream(data));
				rmDetails = (RemoteMeetingDetails)digester.getRoot();
				// With no details, the reply is read as a status code: "902" sets PASSWORD_MISSING
				// and "905" sets PASSWORD_FAILED, and the method returns null. Any other code
				// throws SAXException, which the catch below turns into CONNECTION_ERROR.
				if(rmDetails == null) {
					String status = parseStatus(new ByteArrayInputStream(data));
					if("902".equals(status)) {
						joinStat.setJoinStatus(JoinStatusWrapper.JOIN_STATUS.PASSWORD_MISSING);
					}
					else if ("905".equals(status)) {
						joinStat.setJoinStatus(JoinStatusWrapper.JOIN_STATUS.PASSWORD_FAILED);
					}
					else {
						throw new SAXException();
					}
				}
			} else {
				// A non-2xx reply takes the same path and ends as CONNECTION_ERROR.
				throw new SAXException();
			}
		} catch (IOException e) {
			// IO and parse failures are treated alike: the error is logged, joinStat gets
			// CONNECTION_ERROR and null is returned.
			log.error(e);
			joinStat.setJoinStatus(JoinStatusWrapper.JOIN_STATUS.CONNECTION_ERROR);
			//conn is disconnected at the finally block
		} catch (SAXException e) {
			log.error(e);
			joinStat.setJoinStatus(JoinStatusWrapper.JOIN_STATUS.CONNECTION_ERROR);
			//conn is disconnected at the finally block
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return rmDetails;
	}

	public static File retrieveFileFromURL(final String url, final Map<String, String> params,
			final String rootPath, final String fileName, DMSResponseResult dmsResult) throws IOException {
		// Single-file download with no batch sizes (-1) and no progress bar updates.
		return retrieveFileFromURL(url, params, rootPath, fileName, dmsResult, -1, -1, false);
	}

	public static File retrieveFileFromURL(final String url, final Map<String, String> params,
			final String rootPath, final String fileName, DMSResponseResult dmsResult, 
			final int downloadedSize, final int totalSize, boolean updateProgressBar) throws IOException {
		try {
			// An interrupted download returns null, the same value as a non-2xx reply, so callers
			// need dmsResult to tell the two apart.
			return _retrieveFileFromURL(url, params, rootPath, fileName, dmsResult, downloadedSize, totalSize, updateProgressBar);
		} catch (InterruptedException e) {
			return null;
		}
	}
	
	public static File retrieveFileFromURL(final String url, final Map<String, String> params,
			final String rootPath, final String fileName, DMSResponseResult dmsResult, 
			final int downloadedSize, final int totalSize, boolean updateProgressBar, boolean isLocal) throws IOException {
		try {
			return _retrieveFileFromURL(url, params, rootPath, fileName, dmsResult, downloadedSize, totalSize, updateProgressBar, isLocal);
		} catch (InterruptedException e) {
			return null;
		}
	}

	public static File _retrieveFileFromURL(final String url, final Map<String, String> params,
			final String rootPath, final String fileName, DMSResponseResult dmsResult) throws IOException, InterruptedException {
		// Same defaults as the public single-file overload, but InterruptedException reaches the
		// caller.
		return _retrieveFileFromURL(url, params, rootPath, fileName, dmsResult, -1, -1, false);
	}

	/**
	 * Retrieve file from url
	 * @param url		URL
	 * @param params	Parameters
	 * @param rootPath
	 * @param fileName
	 * @param updateProgressBar
	 * @return
	 * @throws IOException
	 */
	public static File _retrieveFileFromURL(final String url, final Map<String, String> params,
			final String rootPath, final String fileName, DMSResponseResult dmsResult, 
			final int downloadedSize, final int totalSize, boolean updateProgressBar) throws IOException, InterruptedException {
		// The isLocal flag defaults to false, so the progress text reads as a download rather than
		// processing.
		return _retrieveFileFromURL(url, params, rootPath, fileName, dmsResult, downloadedSize, totalSize, updateProgressBar, false);
	}

	/**
	 * Retrieve file from url
	 * @param url		URL
	 * @param params	Parameters
	 * @param rootPath
	 * @param fileName
	 * @param updateProgressBar
	 * @return
	 * @throws IOException
	 */
	public static File _retrieveFileFromURL(final String url, final Map<String, String> params,
			final String rootPath, final String fileName, DMSResponseResult dmsResult, 
			final int downloadedSize, final int totalSize, boolean updateProgressBar, boolean isLocal) throws IOException, InterruptedException {

		// The auth parameter is added to the caller's own map, so params must be non-null and
		// mutable, and it still holds the auth entry after the call.
		params.put(SecurityUtils.getAuthParamKey(), SecurityUtils.getAuthParamValue());
		HttpURLConnection conn = null;
		File output = null;
		FileOutputStream fos = null;
		try {
			conn = retrieveSourceConnection(url, params);
			int responseCode = conn.getResponseCode();
			// dmsResult is filled before the early return, so callers can read the status code
			// even when null comes back.
			boolean isSuccess = responseCode >= 200 && responseCode <= 299; 
			if(dmsResult != null) {
				dmsResult.setResponseCode(responseCode);
				dmsResult.setSuccess(isSuccess);
			}
			if(!isSuccess) {
				return null;
			}
			InputStream is;
			try {
				is = conn.getInputStream();
			} catch (IOException e) {
				is = conn.getErrorStream();//get the errorstream when 404 is received: response code & response message only available in error stream
			}

			String filename;
			String contentDisposition = conn.getHeaderField("Content-Disposition");
			if(contentDisposition != null && !"".equals(contentDisposition)) {
				if(contentDisposition.indexOf("filename=") > -1) {
					// In the "filename=" form, everything after the nine characters "filename=" is
					// taken, quotes are removed and MIME encoded-words are decoded. Example:
					// 'attachment; filename="a b.pdf"' gives "a b.pdf".
					filename = contentDisposition.substring(
							contentDisposition.indexOf("filename=") + 9);
					filename = filename.replaceAll("\"", "");
					filename = MimeUtility.decodeText(filename);
				} else {
					// The extended form has no "filename=" text because of the '*', so it lands
					// here. The part after the 17 characters of "filename*=UTF-8''" is
					// percent-decoded, e.g. "filename*=UTF-8''r%C3%A9s.pdf" gives "rés.pdf".
					filename = URLDecoder.decode(contentDisposition.substring(
							contentDisposition.indexOf("filename*=UTF-8''") + 17), "UTF-8");
				}
				// getName drops any directory part the server sent, so the file is always written
				// directly under rootPath: "../x/a.pdf" becomes "a.pdf".
				filename = new File(filename).getName();
			} else {
				// Without the header, the caller's fileName is used. If that is empty too, the
				// name is the text of a random double such as "53421.8730...".
				filename = (fileName != null && !"".equals(fileName)) ? fileName : (100000*Math.random())+"";
			}

			output = new File(rootPath, filename);

			// FileOutputStream truncates any existing file with the same name.
			fos = new FileOutputStream(output);
			
			// getContentLength returns -1 when the server sends no length.
			int contentLength = conn.getContentLength();
			byte[] buff = new byte[4096];
			int bytesRead;
			int totalBytesRead = 0;
			while ((bytesRead = is.read(buff, 0, buff.length)) > 0) {
				totalBytesRead += bytesRead;

				// In batch mode (both sizes ≥ 0) the percentage covers the whole batch: 500
				// already done plus 250 read out of 1000 gives 75. Otherwise it is measured
				// against Content-Length, so 2048 of 4096 gives 50, and an unknown length of -1
				// gives a negative percentage.
				int percent = 0;
				if(downloadedSize > -1 && totalSize > -1) {
					percent = (int)((double)(downloadedSize+totalBytesRead)/totalSize*100);
				} else {
					percent = (int)((double)totalBytesRead/contentLength*100);
				}
				// The text shows the caller's fileName, not the name taken from the header, so a
				// null fileName shows as "null".
				String newFilename = fileName;
				String progressText = "";
				if(downloadedSize > -1 && totalSize > -1) {
					progressText = Messages.file_dl_dlg_title.getMessage() + " " + percent + "%";
				} else if(isLocal) {
					progressText = Messages.gen_processing.getMessage() + " " + newFilename + " " + percent + "%";
				} else {
					progressText = Messages.gen_downloading.getMessage() + " " + newFilename + " " + percent + "%";
				}
				
				// Thread.interrupted clears the flag as it checks it. An interrupt seen before the
				// write returns null, and one seen after the write throws. In both cases finally
				// still closes the partly written file.
				if(Thread.interrupted()) {
					// thread was interrupted
					return null;
				}

				if(updateProgressBar) {
					// The bar gets downloadedSize plus the bytes read so far; with the default -1
					// that is one less than the bytes read.
					AnywherePadProgressBar.updateProgressBar(downloadedSize + totalBytesRead);
					AnywherePadProgressBar.updateProgressText(progressText);
				}

				fos.write(buff, 0, bytesRead);
				if(Thread.interrupted()) {
					// thread was interrupted
					throw new InterruptedException("Download is interrupted.");
				}
			}//end of while loop
			// Once the loop ends, a task is handed to SWTUtils.execute that sleeps 600 ms and then
			// wakes the display, so a UI thread resting in Display.sleep sees the last progress
			// update.
			SWTUtils.execute(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(600);
					} catch (InterruptedException e) {
						log.error(e);
					}
					System.out.println("Waking up.");
					SWTUtils.getDisplay().wake();
				}}, true);
		} finally {// cleanup
			// Runs on every exit, including early returns and interrupts: the file stream is
			// flushed and closed, then the connection is disconnected.
			if (fos != null) {
				fos.flush();
				fos.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// This immediate wake is reached only when the download finishes normally; the delayed
		// wake above follows it.
		SWTUtils.getDisplay().wake();
		return output;
	}

	public static HashMap<String, String> doDMSDownloadFileDetails(String docId) throws IOException, SAXException {
		// Looks up by DOC_ID with no meeting id.
		return doDMSDownloadFileDetails(docId, null);
	}

	/**
	 * Looks up by OBJ_ID with no meeting id.
	 */
	public static HashMap<String, String> doDMSDownloadFileDetailsWithObjId(String objId) throws IOException, SAXException {
		return doDMSDownloadFileDetailsWithObjId(objId, null);
	}

	/**
	 * Obtain file details using object id
	 * @param objId		Object ID
	 * @param meetingId	Meeting ID, optional
	 * @return			Map of document details
	 * @throws IOException
	 * @throws SAXException		
	 */
	public static HashMap<String, String> doDMSDownloadFileDetailsWithObjId(String objId, String meetingId) throws IOException, SAXException {
		// Asks getFileInfo by OBJ_ID, adding MEETING_ID only when it is non-empty, plus the auth
		// parameter. The status code is not checked; whichever stream is readable is parsed.
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/getFileInfo";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("OBJ_ID", objId);
		if(!StringUtils.isEmpty(meetingId)) {
			params.put("MEETING_ID", meetingId);
		}
		params.put(SecurityUtils.getAuthParamKey(), SecurityUtils.getAuthParamValue());
		HttpURLConnection conn = retrieveSourceConnection(url, params);
		try {
			InputStream is;
			try {
				is = conn.getInputStream();
			} catch (Exception e) {
				is = conn.getErrorStream();
			}//get the errorstream when 404 is received: response code & response message only available in error stream
	
			Digester digester = new DMSFileInfoDetailsDigester();
			digester.parse(is);
			// The root's runtime type comes from DMSFileInfoDetailsDigester; the cast to a String
			// map is unchecked.
			return (HashMap<String, String>)digester.getRoot();
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Obtain file details using doc id
	 * @param docId		Doc ID
	 * @param meetingId	Meeting ID, optional
	 * @return			Map of document details
	 * @throws IOException
	 * @throws SAXException		
	 */
	public static HashMap<String, String> doDMSDownloadFileDetails(String docId, String meetingId) throws IOException, SAXException {
		// Same lookup as the OBJ_ID variant, keyed by DOC_ID instead.
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/getFileInfo";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("DOC_ID", docId);
		if(!StringUtils.isEmpty(meetingId)) {
			params.put("MEETING_ID", meetingId);
		}
		params.put(SecurityUtils.getAuthParamKey(), SecurityUtils.getAuthParamValue());
		HttpURLConnection conn = retrieveSourceConnection(url, params);
		try {
			InputStream is;
			try {
				is = conn.getInputStream();
			} catch (Exception e) {
				is = conn.getErrorStream();
			}//get the errorstream when 404 is received: response code & response message only available in error stream
	
			Digester digester = new DMSFileInfoDetailsDigester();
			digester.parse(is);
			return (HashMap<String, String>)digester.getRoot();
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * A parse failure is logged and returns null, which makes refreshSysparValues fall back to the
	 * values stored in the DB; IO errors propagate.
	 */
	public static SysParValues retrieveSysparValues() throws IOException {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/getPadSysPars";
		HttpURLConnection conn = retrieveSourceConnection(url, null);
		try {
			InputStream is;
			try {
				is = conn.getInputStream();
			} catch (Exception e) {
				is = conn.getErrorStream();
			}
	
			Digester digester = new SysParDigester();
			try {
				digester.parse(is);
			} catch (SAXException e) {
				log.error(e);
				return null;
			}
			return (SysParValues)digester.getRoot();
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * retrieve sysparValues depending on the state of the application
	 * @param isOffline	Indicate whether the application is offlined
	 * @throws Exception 
	 */
	public static void refreshSysparValues(boolean isOffline) throws Exception {
		// Loads the syspar map and company details either from the local DB or from the server,
		// and puts them into the engine. Values from the server are also written to the DB for
		// later offline use.
		HashMap<String, String> sysparMap = null;
		ArrayList<CompanyDetails> companyDetails = null;
		
		if(isOffline) {
			sysparMap = DBUtils.retrieveSysparValues();
			companyDetails = DBUtils.retrieveCompanyDetails();
		} else {
			SysParValues sysparValues = retrieveSysparValues();
			// A server reply that cannot be parsed falls back to the offline path. That path never
			// recurses, so there is at most one extra call.
			if(sysparValues == null) {
				refreshSysparValues(true);
				return;
			}
			// SysParValues is passed where an ArrayList<DMSSysPar> is expected, so it must be such
			// a list; it also carries the access roles and company details.
			sysparMap = processDMSSysPar(sysparValues);
			companyDetails = sysparValues.getCompanyDetails();
			
			AnywherePadEngine.setSysparAccessRoles(sysparValues.getAccessRoles());
			
			// The values are saved so a later offline refresh reads the same data.
			DBUtils.saveSysPar(sysparMap);
			DBUtils.saveCompanyDetailsToDb(sysparValues.getCompanyDetails());
		}
		// Both paths end here, so the engine always holds whatever set was loaded last.
		AnywherePadEngine.setSysParMap(sysparMap);
		AnywherePadEngine.setSysparCompanyDetails(companyDetails);
	}
	
	/**
	 * Convert the syspar list from the DMS server into a map. Entries with a URL are stored
	 * as regional meeting servers with a "REG_" prefix, and the default one is remembered.
	 * @param sysparList
	 */
	public static HashMap<String, String> processDMSSysPar(ArrayList<DMSSysPar> sysparList) {
		HashMap<String, String> sysparMap = new HashMap<String, String>();
		
		for (DMSSysPar syspar : sysparList) {
			if(StringUtils.isEmpty(syspar.getUrl())) {
				sysparMap.put(syspar.getCode(), syspar.getValue());
			} else {
				sysparMap.put( "REG_" + syspar.getCode(),
						   syspar.getUrl() + "/MeetingServer");
				// Each entry marked "Y" replaces the engine's default server URL, so when several
				// are marked, the last one in the list wins.
				if("Y".equals(syspar.getDefaultInd())) {
					AnywherePadEngine.setDefaultJettyServerUrl(syspar.getUrl() + "/MeetingServer");
				}
			}
		}
		// Takes whatever default the engine holds, which may come from an earlier list, or be
		// null, when no entry here is marked "Y".
		sysparMap.put("REMOTE_MEETING_SERVER", AnywherePadEngine.getDefaultJettyServerUrl());
		return sysparMap;
	}
	
	
	/**
	 * Reset user password
	 * @param loginId		Login id
	 * @param eb			Error bean object
	 * @return
	 * @throws Exception
	 */
	public static boolean resetDMSUserPassword(String loginId, ErrorBean eb) throws Exception {
		// Returns true only for a 2xx reply whose status is not 0. Otherwise eb gets the server's
		// code and message, a connect-problem message, or the HTTP code and reason, and the method
		// returns false.
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/accountUtil";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ACTION", "RESET_PASSWORD");
		params.put("LOGIN_ID", loginId);

		HttpURLConnection conn = retrieveSourceConnection(url, params);
		try {
			if (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
				InputStream out;
				try {
					out = conn.getInputStream();
				} catch (IOException e) {
					out = conn.getErrorStream();//get the errorstream when 404 is received: response code & response message only available in error stream
				}
				DMSStatusDigester digester = new DMSStatusDigester();
				DMSStatusResult res = (DMSStatusResult) digester.parse(out);
				if(res.getStatus() == 0) {
					eb.populateError(res.getCode(), res.getMessage());
				} else {
					return true;
				}
			} else if(conn.getResponseCode() < 0) {
				eb.populateError("", Messages.dms_connect_problem.getMessage());
			} else {
				eb.populateError(String.valueOf(conn.getResponseCode()), conn.getResponseMessage());
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}
	
	public static void startKeepAliveThread() {
		// Any running keep-alive thread is stopped first, so the engine never refers to more than
		// one.
		endKeepAliveThread();
		DmsKeepAliveRunnable keepAlive = new DmsKeepAliveRunnable();
		keepAlive.setName("DmsKeepAliveThread");
		keepAlive.start();
		AnywherePadEngine.setKeepAliveRunnable(keepAlive);
	}
	
	public static void endKeepAliveThread() {
		// Sets the halt flag and interrupts, which breaks the thread out of a sleep. It does not
		// wait for the thread to end, and the engine's reference is cleared even when there was
		// none.
		DmsKeepAliveRunnable keepAlive = AnywherePadEngine.getKeepAliveRunnable();
		if(keepAlive != null) {
			keepAlive.setHaltImmediately(true);
			keepAlive.interrupt();
		}
		AnywherePadEngine.setKeepAliveRunnable(null);
	}
	
	/**
	 * Send a keep-alive request to the server
	 * @param url
	 * @param params
	 * @return true if the server reports success
	 * @throws IOException 
	 */
	public static boolean keepAliveConnect(String url, Map<String, String> params) throws IOException {
		// Sends one keep-alive request and returns true only when the parsed status text is
		// exactly "true".
		HttpURLConnection conn = null;
		try {
			conn = retrieveSourceConnection(url, params);
			// digest the status string
			StatusDigester sd = new StatusDigester("SUCCESS");
			try {
			// getInputStream throws IOException on an error status, and that exception leaves the
			// method. Only parse errors are caught here, and they lead to false.
			StatusBean status = (StatusBean) sd.parse(conn.getInputStream());
			return "true".equals(status.getStatus());
			} catch (SAXException e) {
				e.printStackTrace();
				log.error(e);
			}
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}
	
	public static DirectoryListing getListing(final String url, final String objectId, final Map<String, String> params, final ErrorBean eb, DMSResponseResult dmsResult) {
		// Fetches a folder listing and returns null on any failure, recording the status code in
		// dmsResult and any server error in eb.
		DirectoryListing result = null;
		HttpURLConnection conn = null;
		try {
			conn = retrieveSourceConnection(url, params);
			int responseCode = conn.getResponseCode();
			boolean isSuccess = responseCode >= 200 && responseCode <= 299;
			if(dmsResult != null) {
				dmsResult.setResponseCode(responseCode);
				dmsResult.setSuccess(isSuccess);
			}
			
			try {
				InputStream is = conn.getInputStream();
				Digester digester = new DMSDirectoryListingDigester();
				digester.parse(is);
				result = (DirectoryListing)digester.getRoot();
			} catch (Exception e) {
				// When the listing cannot be read, the error body is parsed as a status result
				// into eb, except for the invalid-password code, where eb is left untouched.
				if(responseCode != DmsConst.RESPONSE_CODE_INVALID_PASSWORD) {
					InputStream is = conn.getErrorStream();
					DMSStatusDigester dig = new DMSStatusDigester();
					DMSStatusResult res = (DMSStatusResult) dig.parse(is);
					eb.populateError(res.getCode(), res.getMessage());
				}
			}
		} catch (Exception e) {
			// The generic message is written only when eb has no message yet, so a server message
			// copied into it earlier survives.
			if(StringUtils.isEmpty(eb.getMessage())) {
				eb.populateError("ERROR", "Could not connect to server.");
			}
			log.error(e);
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
	
	/**
	 * get details of a scheduled meeting
	 */
	public static RemoteMeetingDetails retrieveScheduledMeetingDetails(String meetingId) throws Exception {
		// MEETING_ID is appended without URL encoding, so it must already be URL-safe; an empty id
		// sends no query at all.
		StringBuilder url = new StringBuilder();
		url.append(AnywherePadEngine.getDmsURL()).append("/jsp/dm/servlet/getOnlineMeetings");
		if(!StringUtils.isEmpty(meetingId)) {
			url.append("?MEETING_ID=").append(meetingId);
		}
		HttpURLConnection conn = null;
		try {
			conn = retrieveSourceConnection(url.toString(), null);
			if (conn != null && conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
				InputStream is;
				try {
					is = conn.getInputStream();
				} catch (Exception e) {
					is = conn.getErrorStream();
				}
				
				Digester digester = new MeetingSchedListDigester();
				digester.parse(is);
				MeetingList root = (MeetingList) digester.getRoot();
				// Only the first meeting in the reply is returned; an empty list throws
				// IndexOutOfBoundsException to the caller.
				return root.getMeetings().get(0);
			}
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * get a list of scheduled meeting
	 */
	public static MeetingList retrieveScheduledMeetings() throws Exception {
		// Requests meetings changed since the delta id stored in the local DB, sending "0" when
		// none is stored, e.g. ".../getOnlineMeetingsFromDelta?DELTA_ID=0".
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/getOnlineMeetingsFromDelta";
		url = url + "?DELTA_ID=";
		String deltaId = DBUtils.getDeltaId();
		if(!StringUtils.isEmpty(deltaId)) {
			url = url + deltaId;
		} else {
			url = url + "0";
		}
		HttpURLConnection conn = null;
		try {
			conn = retrieveSourceConnection(url, null);
			if (conn != null && conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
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
			if(conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Obtain the file adapters 
	 * @return
	 * @throws Exception 
	 */
	public static FileAdapterList getFileAdapters() throws Exception {
		// Returns the adapter list for a 2xx reply and null otherwise; parse and IO errors
		// propagate after disconnecting.
		HttpURLConnection conn = null;
		try {
			String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/fileAdapterService";
			Map<String, String> params = new HashMap<String, String>();
			params.put("ACTION", "RETRIEVE_ADAPTERS");

			conn = retrieveSourceConnection(url, params);

			if (conn != null && conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
				InputStream is;
				try {
					is = conn.getInputStream();
				} catch (Exception e) {
					is = conn.getErrorStream();
				}
				
				Digester digester = new DMSFileAdapterDigester();
				digester.parse(is);
				return (FileAdapterList) digester.getRoot();
			}
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
	
	public static boolean isDocumentDownloaded(HashMap<String, String> docObj) {
		// A missing or empty DOC_ID is never treated as downloaded.
		String docId = docObj.get("DOC_ID");
		if(StringUtils.isEmpty(docId))
			return false;
			
		// The cache key combines document, server and user, e.g.
		// "DOCUMENT_ID=12&SERVER_ID=s&CREATE_BY=u", so the same document fetched by another user
		// or from another server is looked up separately.
		String docRecKey = "DOCUMENT_ID=" + docId + "&" + "SERVER_ID" + "="
				+ AnywherePadEngine.getLoginUser().getServerId() + "&" + "CREATE_BY" + "=" + AnywherePadEngine.getDmsInternalUserId();
		
		boolean isInDb = false;
		boolean performQuery = false;
		
		// The in-memory cache is used only while the work DB file exists. A hit skips the query.
		if(ConnectionManager.isWorkDBFileExisting()) {						
			// Lookup the cache before checking the DB
			String mapDocId = AnywherePadEngine.downloadedDocuments.get(docRecKey);
			if(StringUtils.isEmpty(mapDocId)) {
				performQuery = true;
			} else {
				isInDb = true;
			}
		} else {
			// DB file does not exists thus the cache could not be trusted
			AnywherePadEngine.downloadedDocuments.clear();
			performQuery = true;
		}
		
		// The DB lookup runs on a cache miss. Only positive results are cached, so a document not
		// in the DB is queried again on every call.
		if(performQuery) {
			Connection conn;
			try {
				conn = ConnectionManager.getConnection();
				DocumentRecord docRec;
				try {
					docRec = new DocumentRecord();
					docRec.setField("DOCUMENT_ID", docId);
					docRec.setField("SERVER_ID", AnywherePadEngine.getLoginUser().getServerId());
					docRec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
					isInDb = docRec.exists(conn);
					
					if(isInDb) {
						AnywherePadEngine.downloadedDocuments.put(docRecKey, docId);
					}
				} finally {
					if(conn != null) {
						ConnectionManager.closeConnection();
					}
				}
			} catch (Exception e) {
				// Any failure getting a connection or querying counts as not downloaded.
				return false;
			}
		}
		
		if(isInDb) {
			int fileSize;
			try {
				// PDFs are checked against FILE_SIZE and other types against CONVERTED_FILE_SIZE.
				// A missing or non-numeric value throws NumberFormatException and gives false.
				fileSize  = "PDF".equals(docObj.get("FILE_TYPE"))? Integer.valueOf(docObj.get("FILE_SIZE")): Integer.valueOf(docObj.get("CONVERTED_FILE_SIZE"));
			} catch (NumberFormatException e) {
				return false;
			}
			//use the converted file size if it is not 0
			try{
				// A non-zero converted size then replaces the size even for PDFs: PDF with
				// FILE_SIZE 500 and CONVERTED_FILE_SIZE 0 uses 500, but with 480 it uses 480. A
				// parse failure here is only printed.
				if(Integer.valueOf(docObj.get("CONVERTED_FILE_SIZE")).intValue() != 0) {
					fileSize  = Integer.valueOf(docObj.get("CONVERTED_FILE_SIZE"));
				}
			} catch (Exception e) { 
				e.printStackTrace();
			}
			
			String displayDocFileName = docObj.get("FILE_NAME");
			// The final answer comes from BinderUtils, which checks the local file against the
			// document id, the display name and the chosen size.
			return BinderUtils.documentfileExists(docId, displayDocFileName, fileSize);	
		} else {
			return false;
		}
	}


	public static byte[] retrieveFileFromUrlAsByteArray(String url, Map<String, String> params) throws IOException{
		// Uses the work directory and an empty file name as the path arguments.
		return retrieveFileFromUrlAsByteArray(url, params, AnywherePadEngine.getWorkDirPath(), "");
	}
	
	/**
	 * Retrieve file from url
	 * @param url		URL
	 * @param params	Parameters
	 * @param rootPath
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public static byte[] retrieveFileFromUrlAsByteArray(String url, Map<String, String> params,
			final String rootPath, final String fileName) throws IOException{
		HttpURLConnection sourceConnection = null;
		try {
			// The status code is not checked, so an error page comes back as bytes just like a
			// normal body. The whole body is held in memory.
			sourceConnection = retrieveSourceConnection(url, params);
			
			InputStream rawIs;
			try {
				rawIs = sourceConnection.getInputStream();
			} catch (IOException e) {
				rawIs = sourceConnection.getErrorStream();//get the errorstream when 404 is received: response code & response message only available in error stream
			}
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int bytesRead;
			int totalBytesRead = 0;
			
			while ((bytesRead = rawIs.read(buff, 0, buff.length)) > 0) {
				totalBytesRead+=bytesRead;
				baos.write(buff, 0, bytesRead);
			}
			return baos.toByteArray();
			
		} finally {
			if(sourceConnection != null){
				sourceConnection.disconnect();
			}
		}
	}

	public static boolean doEndRemoteMeeting(String meetingId) throws IOException {	
		// Broadcasts an end-meeting message to the meeting through the server.
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/broadcastMessage";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MEETING_ID", meetingId);
		// The message is a NetMessage packet serialised with flexjson and decoded as UTF-8 text;
		// appendParamMapToURL then URL-encodes it into the query string.
		params.put("MESSAGE",new String(
				NetMessage.getPacket(NetMessageFactory.genEndMeetingMessage(null), new JSONSerializer()), "UTF-8"));
		HttpURLConnection conn = retrieveSourceConnection(url, params);
		try {
			InputStream is;
			try {
				is = conn.getInputStream();
			} catch (Exception e) {
				is = conn.getErrorStream();
			}
			// Success depends only on a 2xx status; the body stream is opened but not read.
			if(conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
				return true;
			}
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}

	public static RemoteMeetingDetails retrieveSchedMeetingDetail(String aMtgId, ErrorBean eb)
			throws Exception {
		HttpURLConnection conn = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// The id "HELP" asks for the help meeting by sending IS_HELP=Y instead of MEETING_ID.
			if("HELP".equals(aMtgId)) {
				params.put("IS_HELP", "Y");
			} else {
				params.put("MEETING_ID", aMtgId);
			}
			String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/getOnlineMeetingsFromDate";
			conn = retrieveSourceConnection(url, params);
			if (conn != null && conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
				InputStream is;
				try {
					is = conn.getInputStream();
				} catch (Exception e) {
					is = conn.getErrorStream();
				}
				
				MeetingSchedDetailDigester digester = new MeetingSchedDetailDigester();

				return (RemoteMeetingDetails)digester.parse(is);
			} else {
				// A non-2xx reply stores the HTTP code in eb and returns null.
				eb.setCode(conn.getResponseCode());
			}
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	public static Object startMeeting(String meetingId, ErrorBean eb) {
		// Sends the client's minimum and app versions along with the meeting id.
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/hostRemoteMeeting";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MEETING_ID", meetingId);
		params.put("MIN_VERSION", AnywherePadEngine.getMinVersion());
		params.put("APP_VERSION", AnywherePadEngine.getAppVersion());
		
		// Returns the parsed status object on 2xx, an empty string on any other reply (with eb
		// filled), and null when an exception is logged, so callers tell the cases apart by the
		// returned value.
		try {
			HttpURLConnection conn = retrieveSourceConnection(url, params);
			try {
			if (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
				InputStream out;
				try {
					out = conn.getInputStream();
				} catch (IOException e) {
					out = conn.getErrorStream();//get the errorstream when 404 is received: response code & response message only available in error stream
				}
				StatusDigester digester = new StatusDigester("SUCCESS");
				return digester.parse(out);
			} else if(conn.getResponseCode() < 0) {
				eb.populateError("", Messages.dms_connect_problem.getMessage());
			} else {
				eb.populateError(String.valueOf(conn.getResponseCode()), conn.getResponseMessage());
			}
			} finally {
			if(conn != null) {
				conn.disconnect();
			}
			}
			return "";
		} catch (Exception e) {
			log.error(e);
		}
		return null;
	}

	public static boolean getUserLatestHostedMeeting(String userId, Map<String, LatestMeeting> meeting) throws Exception {
		// Puts the parsed latest meeting into the caller's map under userId and returns true when
		// its status is "1".
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/loggedInAccountUtil";
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("ACTION", "GET_LATEST_HOSTED_MTG");
		params.put("USER_ID", userId);

		HttpURLConnection conn = null;
		try {
			conn = retrieveSourceConnection(url, params);
			if ((conn.getResponseCode() >= 200 && conn.getResponseCode() < 300)) {
				InputStream is;
				try {
					is = conn.getInputStream();
					// Parse failures propagate, but an IOException while reading is swallowed: the
					// error stream is assigned but not read, and the method returns false.
					Digester digester = new DMSLatestMeetingDigester();
					digester.parse(is);
					LatestMeeting root = (LatestMeeting) digester.getRoot();
					meeting.put(userId, root);
					return getStatus(root.getStatus());
				} catch (IOException e) {
					is = conn.getErrorStream();//get the errorstream when 404 is received: response code & response message only available in error stream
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
	 * Only the exact string "1" counts as success; null and anything else give false.
	 */
	public static boolean getStatus(String status) {
		return "1".equals(status);
	}
	/**
	 * Only the value 1 counts as success.
	 */
	public static boolean getStatus(int status) {
		if(1 == status) 
			return true;
		else 
			return false;
	}

	public static MeetNowDetails startMeetNow(String host, String title, String [] docIds, String [] attendees, ErrorBean eb) {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/meetnow";
		// EMPTY_MEETING is "Y" only when docIds is null; an empty array still sends "N".
		boolean isEmpty = docIds == null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("HOST", host);
		params.put("MEETING_TITLE", title);
		params.put("MIN_VERSION", AnywherePadEngine.getMinVersion());
		params.put("APP_VERSION", AnywherePadEngine.getAppVersion());
		params.put("EMPTY_MEETING", isEmpty?"Y":"N");
		
		Date d = new Date();
		long scheduleMilliseconds = d.getTime();
		// getRawOffset excludes daylight saving, so UTC+8 sends 28800 at any time of year.
		int timezoneSeconds = TimeZone.getDefault().getRawOffset() / 1000;
		params.put("SCHEDULE_MILLIS", String.valueOf(scheduleMilliseconds));
		params.put("TIMEZONE_SECONDS", String.valueOf(timezoneSeconds));		

		HashMap<String, String[]> multiValParams = new HashMap<String, String[]>();
		if(docIds != null) {
			multiValParams.put("DOC_ID", docIds);
		}
		if(attendees != null) {
			multiValParams.put("ATTENDEES", attendees);
		}

		HttpURLConnection conn = null;
		try {
			// DOC_ID and ATTENDEES are sent as repeated query pairs, one for each array element.
			conn = retrieveSourceConnection(url, params, multiValParams);
			if (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
				InputStream is;
				try {
					is = conn.getInputStream();
					Digester digester = new DMSMeetNowDigester();
					digester.parse(is);
					MeetNowDetails root = (MeetNowDetails) digester.getRoot();
					// eb gets the reply's code and message even when the meeting started, so
					// callers check the returned details rather than eb alone.
					eb.populateError(root.getCode(), root.getMessage());
					return root;
				} catch (IOException e) {
					is = conn.getErrorStream();
					// When reading the success body fails, the error body is parsed as an
					// ErrorBean and copied into eb, and null is returned.
					ErrorDigester errDig = new ErrorDigester();
					ErrorBean tempEb = (ErrorBean) errDig.parse(is);
					eb.populateError(tempEb.getCode(), tempEb.getMessage());
				}
			} else if(conn.getResponseCode() < 0) {
				eb.populateError("", "Problem encountered in connecting to server.");
			} else {
				eb.populateError(String.valueOf(conn.getResponseCode()), conn.getResponseMessage());
			}
		} catch (Exception e) {
			// Any exception, including one raised while parsing the error body, is only logged;
			// the method returns null.
			log.error(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	public static MeetNowDetails startMeetNow(String host, String title, ErrorBean eb) throws Exception {
		return startMeetNow(host, title, null, null, eb);
	}

	/**
	 * Asks which sign-up method the named adapter uses, returning the parsed reply or null and
	 * filling eb in the same way as startMeetNow.
	 */
	public static DMSFileAdapterSignupMethod getSignupMethod(String adapterName, ErrorBean eb) {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/fileAdapterService";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ADAPTER_NAME", adapterName);
		params.put("ACTION", "GET_SIGN_UP_METHOD");

		HttpURLConnection conn = null;
		try {
			conn = retrieveSourceConnection(url, params);
			if (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
				InputStream is;
				try {
					is = conn.getInputStream();
					Digester digester = new DMSFileAdapterSignupMethodDigester();
					digester.parse(is);
					DMSFileAdapterSignupMethod root = (DMSFileAdapterSignupMethod) digester.getRoot();
					eb.populateError(root.getCode(), root.getMessage());
					return root;
				} catch (IOException e) {
					is = conn.getErrorStream();//get the errorstream when 404 is received: response code & response message only available in error stream
					ErrorDigester errDig = new ErrorDigester();
					ErrorBean tempEb = (ErrorBean) errDig.parse(is);
					eb.populateError(tempEb.getCode(), tempEb.getMessage());
				}
			} else if(conn.getResponseCode() < 0) {
				eb.populateError("Error:", "Problem encountered in connecting to server.");
			} else {
				eb.populateError(String.valueOf(conn.getResponseCode()), conn.getResponseMessage());
			}
		} catch (Exception e) {
			log.error(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**  
	 * Registers the url entered by the user for authentication in the database. If exists authentication url for the user, updates the url in the database.
	 * The url should be valid, and registered by the user.

	 * @param userId		user id
	 * @param adapterName	adapter name
	 * @param signupUrl		url
	 * @param eb			error bean object
	 * @return	true if registered successfully
	 * 			false if there has been a connection error or error in registering
	 */
	public static boolean registerAdapterUrl(String userId, String adapterName, String signupUrl, ErrorBean eb) {
		// A failed connection or non-2xx reply fills eb and returns false straight away. A 2xx
		// reply falls through to the status parse below.
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/fileAdapterService";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", userId);
		params.put("ADAPTER_NAME", adapterName);
		params.put("URL", signupUrl);
		params.put("ACTION", "REGISTER_ADAPTER");

		HttpURLConnection sourceConnection = null;
		try {
			sourceConnection = retrieveSourceConnection(url, params);
			if (sourceConnection.getResponseCode() >= 200 && sourceConnection.getResponseCode() < 300) {
			} else if(sourceConnection.getResponseCode() < 0) {
				eb.populateError("Error:", "Problem encountered in connecting to server.");
				sourceConnection.disconnect();
				return false;
			} else {
				eb.populateError(String.valueOf(sourceConnection.getResponseCode()), sourceConnection.getResponseMessage());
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
			out = sourceConnection.getErrorStream();//get the errorstream when 404 is received: response code & response message only available in error stream
		}
		DMSStatusDigester digester = new DMSStatusDigester();

		DMSStatusResult res = null;
		try {
			res = (DMSStatusResult) digester.parse(out);
			// The numeric status goes through the String form of getStatus, so only 1 gives true.
			return getStatus(String.valueOf(res.getStatus()));
		} catch (Exception e) {
			log.error(e);
		} finally {
			// Both the normal return and a parse failure disconnect here.
			sourceConnection.disconnect();
		}
		return false;
	}

	/**
	 * Uses the same REGISTER_ADAPTER action as registerAdapterUrl, but sends a user name and
	 * password instead of a URL.
	 */
	public static boolean attemptAdapterLogin(String adapterName, String userName, String password, ErrorBean eb) {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/fileAdapterService";
		Map<String, String> params = new HashMap<String, String>();
		params.put("ADAPTER_NAME", adapterName);
		params.put("USERNAME", userName);
		params.put("PWD", password);
		params.put("ACTION", "REGISTER_ADAPTER");

		HttpURLConnection sourceConnection = null;
		try {
			sourceConnection = retrieveSourceConnection(url, params);
			if (sourceConnection.getResponseCode() >= 200 && sourceConnection.getResponseCode() < 300) {
			} else if(sourceConnection.getResponseCode() < 0) {
				eb.populateError("Error:", "Problem encountered in connecting to server.");
				return false;
			} else {
				eb.populateError(String.valueOf(sourceConnection.getResponseCode()), sourceConnection.getResponseMessage());
				return false;
			}

			InputStream out;
			try {
				out = sourceConnection.getInputStream();
			} catch (IOException e) {
				out = sourceConnection.getErrorStream();//get the errorstream when 404 is received: response code & response message only available in error stream
			}
			DMSStatusDigester digester = new DMSStatusDigester();

			DMSStatusResult res = null;
			try {
				res = (DMSStatusResult) digester.parse(out);
				// eb gets the server's code and message whether or not the login succeeded.
				eb.setCode(res.getCode());
				eb.setMessage(res.getMessage());
				return getStatus(String.valueOf(res.getStatus()));
			} catch (Exception e) {
				log.error(e);
			} 
		} catch (IOException e) {
			eb.populateError("Connection Time-out:", "The server is unreachable. Please check your connection.");
			return false;
		} finally {
			if (sourceConnection != null) {
				sourceConnection.disconnect();
			}
		}
		return false;
	}

	/**
	 * Verify connection with the server
	 * @param url
	 * @return
	 */
	public static boolean ping(String url) {
		// Sends one request with no cookies and no retry, waiting 2 seconds to connect and 2
		// seconds to read; only a 2xx status returns true.
		HttpURLConnection sourceConnection = null;
		try {
			URL sourceURL = new URL(url);
			sourceConnection = getSourceConnection(sourceURL, url.startsWith("https"));
			
			sourceConnection.setConnectTimeout(2000);
			sourceConnection.setReadTimeout(sourceConnection.getConnectTimeout());
			sourceConnection.connect();
			int response = sourceConnection.getResponseCode();
			return response >= 200 && response < 300;//if response status is not 2xx (successfull operation) return false else true
		} catch (MalformedURLException e) {
			return false;
		} 
		catch (IOException e) {
			return false;
		} finally {
			if (sourceConnection != null) {
				sourceConnection.disconnect();
			}
		}
	}

	public static DMSFileAdapterDownload dowloadAdapterMeetingFile(String adapterName, String objectId, boolean forced, ErrorBean eb) {
		// The code is cleared first so a code left from an earlier call is not mistaken for this
		// call's result.
		eb.setCode("");
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/fileAdapterService";
		Map<String, String> params = new HashMap<String, String>();
		params.put("ACTION", "GET_FILE");
		params.put("ADAPTER_NAME", adapterName);
		params.put("USER_ID", AnywherePadEngine.getDmsInternalUserId());
		params.put("OBJ_ID", objectId);
		// FORCED=Y is sent only when forced is true; otherwise the parameter is left out.
		if(forced) {
			params.put("FORCED", "Y");
		}

		HttpURLConnection conn = null;
		try {
			conn = retrieveSourceConnection(url, params);
			if (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
				InputStream is;
				try {
					is = conn.getInputStream();
					Digester digester = new DMSFileAdapterDownloadDigester();
					digester.parse(is);
					DMSFileAdapterDownload root = (DMSFileAdapterDownload) digester.getRoot();
					eb.populateError(root.getCode(), root.getMessage());
					return root;
				} catch (IOException e) {
					is = conn.getErrorStream();//get the errorstream when 404 is received: response code & response message only available in error stream
					ErrorDigester errDig = new ErrorDigester();
					ErrorBean tempEb = (ErrorBean) errDig.parse(is);
					eb.populateError(tempEb.getCode(), tempEb.getMessage());
				}
			} else if(conn.getResponseCode() < 0) {
				eb.populateError("Error:", "Problem encountered in connecting to server.");
			} else {
				eb.populateError(String.valueOf(conn.getResponseCode()), conn.getResponseMessage());
			}
		} catch (Exception e) {
			log.error(e);
			// The exception message replaces eb's message, which may be null.
			eb.setMessage(e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Polls a file adapter task and returns true once its step id is "2". eb gets the task's
	 * status as its code and the task's message.
	 */
	public static boolean getFileStatus(String taskId, ErrorBean eb) {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/fileAdapterService";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ACTION", "MONITOR_TASK");
		params.put("TASK_ID", taskId);

		HttpURLConnection conn = null;
		try {
			conn = retrieveSourceConnection(url, params);
			if (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
			} else {
				eb.populateError(String.valueOf(conn.getResponseCode()), conn.getResponseMessage());
				conn.disconnect();
				return false;
			}
		} catch (IOException e) {
			// A connection failure puts the exception class name into eb's code.
			eb.populateError(e.getClass().getName(), e.getMessage());
			return false;
		}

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
			log.error(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}

	public static boolean getMeetingStatus(String meetingId, ErrorBean eb) {
		// Asks whether the remote meeting is ready; true only when the ready flag is 1, and false
		// on any HTTP, IO or parse failure.
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/remoteMeetingUtil";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("SESSION_MEETING_ID", meetingId);
		params.put("ACTION", "CHECK_REMOTE_MEETING_READY");

		HttpURLConnection conn = null;
		try {
			conn = retrieveSourceConnection(url, params);
			if (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
			} else {
				eb.populateError(String.valueOf(conn.getResponseCode()), conn.getResponseMessage());
				conn.disconnect();
				return false;
			}
		} catch (IOException e) {
			eb.populateError(e.getClass().getName(), e.getMessage());
			return false;
		}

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
			log.error(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}
	
	/**
	 * Post a string to the url as the DOC parameter
	 * @param url
	 * @param params
	 * @param data
	 * @return response body
	 * @throws IOException 
	 */
	public static String sendStringToURL(String url, Map<String, String> params, String data) throws IOException{
		// When the engine is offline, a login is attempted first with the stored user's
		// credentials; its outcome is not checked, and the post goes ahead either way.
		if(AnywherePadEngine.isDmsOffline()) {
			ErrorBean eb = new ErrorBean();
			LoginUser user = AnywherePadEngine.getLoginUser();
			LoginUtils.verifyLogin(user.getLoginId(), user.getPassword(), false, eb);
		}

		HttpURLConnection sourceConnection = null;
		BufferedInputStream is = null;
		boolean isSSL = url.startsWith("https");
		String urlWithParams = "";
		// As in logoutToURL, the session cookie string is also put in the path after ';', besides
		// the Cookie header below.
		if(AnywherePadEngine.getDmsSessionId().length() > 0) {
			urlWithParams = DMSUtils.appendParamMapToURL(url + ";" + AnywherePadEngine.getSessionCookies(), params);
		} else {
			urlWithParams = DMSUtils.appendParamMapToURL(url, params);
		}

		StringBuffer sb;
		try {
			URL sourceURL = new URL(urlWithParams);
			sourceConnection = getSourceConnection(sourceURL, isSSL);
			sourceConnection.setReadTimeout(10000);
			sourceConnection.setConnectTimeout(10000);
			sourceConnection.addRequestProperty("Connection", "Keep-Alive");
			sourceConnection.addRequestProperty("Accept-Encoding", "identity");
			sourceConnection.setRequestProperty("Cookie", AnywherePadEngine.getDmsSessionId() + "; " + AnywherePadEngine.getRegionalAuthSessionId());
			// A single POST attempt with 10 second timeouts and no retry loop, unlike the GET
			// helpers.
			sourceConnection.setRequestMethod("POST");
			sourceConnection.setDoOutput(true);
			sourceConnection.connect();
			
			// write string to the url
			BufferedOutputStream os = new BufferedOutputStream(sourceConnection.getOutputStream());
			// The body is "DOC=" followed by the UTF-8 URL-encoded data. Encoded text is plain
			// ASCII, so writing it one char at a time writes one byte per char: "a b&c" is sent as
			// "DOC=a+b%26c".
			StringReader input = new StringReader(URLEncoder.encode(data, "UTF-8"));
			try {
				os.write(("DOC=").getBytes("UTF-8"));
				int temp;
				while ((temp = input.read()) != -1) {
					os.write(temp);
				}
			} finally {
				input.close();
				os.close();
			}
						
			// get response output from url
			InputStream rawIs;

			// The reply is read from the error stream when the input stream fails, so an error
			// page is returned as text just like a normal reply.
			try {
				rawIs = sourceConnection.getInputStream();
			} catch (IOException e) {
				rawIs = sourceConnection.getErrorStream();//get the errorstream when 404 is received: response code & response message only available in error stream
			}
			is = new BufferedInputStream(rawIs);
			
			int bytesRead;
			int totalBytesRead = 0;
			sb = new StringBuffer();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buff = new byte[128];
			while ((bytesRead = is.read(buff, 0, buff.length)) > 0) {
				totalBytesRead+=bytesRead;
				baos.write(buff, 0, bytesRead);
			}
			// The bytes are decoded as UTF-8 only after all of them are read, so a multi-byte
			// character split across reads is not broken.
			sb.append(new String(baos.toByteArray(), "UTF-8"));
		} finally {
			if(is != null) {
				is.close();
			}			
			if(sourceConnection != null){
				sourceConnection.disconnect();
			}
		}
		
		return sb.toString();
	}

	/**
	 * Obtain the formatted file size in String
	 * @param fileSize
	 * @return
	 */
	public static String getFormattedFileSize(long fileSize) {
		// Uses 1024-based steps and "#.##", which keeps at most two decimals and drops trailing
		// zeros: 1000 gives "1000 bytes", 1536 gives "1.5 KB", 1048576 gives "1 MB". A negative
		// size falls into the first branch.
		DecimalFormat df = new DecimalFormat("#.##");

		if (fileSize < 1024) {
			return fileSize + " bytes";
		} else if (fileSize >= 1024 && fileSize < (1024 * 1024)) {
			double size = ((double) fileSize / 1024);
			return df.format(size) + " KB";
		} else if (fileSize >= (1024 * 1024)
				&& fileSize < (1024 * 1024 * 1024)) {
			double size = ((double) fileSize / (1024 * 1024));
			return df.format(size) + " MB";
		} else {
			double size = ((double) fileSize / (1024 * 1024 * 1024));
			return df.format(size) + " GB";
		}
	}

	/**
	 * get PushNotification details
	 * 
	 * @return Notification
	 * @throws Exception
	 */
	public static Notification retrieveNotification() throws Exception {
		HttpURLConnection conn = null;
		try {
			String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/getNotification";
			HashMap<String, String> params = new HashMap<String, String>();
			// The language is sent as the default locale's upper-cased code, e.g. "EN".
			params.put("PLATFORM", AnywherePadEngine.getDeviceType());
			params.put("APP_VERSION", AnywherePadEngine.getAppVersion());
			params.put("LANGUAGE", Locale.getDefault().getLanguage().toUpperCase());

			conn = retrieveSourceConnection(url, params);
			if (conn != null && conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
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

	public static void addDocumentFileToMeeting(Map<String, String> docObj, ErrorBean eb, 
			FilesPhotos.OBJECT_TYPE objectType, String password) {
		//check whether the meeting has ended in viewer
		if(!SWTUtils.getViewer().getData().isConnectedToMeeting()) {
			// Nothing is sent when the viewer is no longer connected to a meeting; eb gets the
			// meeting-ended message instead.
			eb.populateError ("",  ResourceUtils.getMessage("viewer.dialog.add_files.error_meeting_end"));
			return;
		}
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/remoteMeetingUtil";
		Map<String, String> params = new HashMap<String, String>();
		
		// The meeting id comes from the open outgoing client connection, so there must be one.
		String meetingId = OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId();
		
		params.put("ACTION", "ADD_REMOTE_MTG_DOC");
		params.put("SMID", meetingId);

		boolean isPhoto = FilesPhotos.OBJECT_TYPE.PHOTO == objectType;
		log.info("[Add Files]Uploading objectType: "+objectType);
		log.info("[Add Files]Uploading isPhoto: "+isPhoto);

		// Photos are handled first. A photo the server does not have yet is uploaded here and the
		// method returns; a photo it already has is turned into a document reference and falls
		// through to the generic request below.
		if(isPhoto) {
			params.put("TO_PHOTO_FOLDER", "Y");
			params.put("DOC_ID", docObj.get("DOC_ID"));
			params.put("TYPE", "V");
			
			String location = docObj.get("PATH");
			// The photo is read from PATH plus the platform separator plus NAME.
			File photo = new File(location + File.separator + docObj.get("NAME"));

			//check if photo exists by checksum
			HashMap<String, Object> photoInfoMap = new HashMap<String, Object>();
			// These fields, with CHECKSUM added by checkFile, form the local record of the photo.
			photoInfoMap.put("FILE_PATH", photo.getAbsolutePath());
			photoInfoMap.put("FILE_SIZE", photo.length());
			photoInfoMap.put("LAST_MOD", photo.lastModified());
			photoInfoMap.put("USER_ID", AnywherePadEngine.getDmsInternalUserId());
			String docId = checkFile(photo, photoInfoMap);
			log.info("[Add Files]Doc Id : "+docId);
			// An empty docId means the checksum is unknown to the server (or the check failed), so
			// the record is saved locally and the file is uploaded as multipart.
			if(StringUtils.isEmpty(docId)) {
				//photo does not exist, upload the photo and insert into FILE_PHOTO DB
				FilesPhotosDBUtils.saveFilePhotoInfo(photoInfoMap);
				HttpClient client = null;
				try {
					String sumbitUrl = DMSUtils.appendParamMapToURL(url + ";" + AnywherePadEngine.getSessionCookies(), params);
					client = HttpUtils.initHttpClient(sumbitUrl);
					HttpPost post = new HttpPost(sumbitUrl);
					// The upload socket may wait up to five minutes; the session goes in both the
					// URL path and the Cookie header, as in sendStringToURL.
					post.getParams().setIntParameter("http.socket.timeout", 300000);
				    post.setHeader("Cookie", AnywherePadEngine.getDmsSessionId() + "; " + AnywherePadEngine.getRegionalAuthSessionId());
					
					MultipartEntity entity = new 
		    				MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
					
					entity.addPart("UPLOADED_ITEM",
		    				new FileBody(photo, photo.getName(), "application/octet-stream", null));
					post.setEntity(entity);
					log.info("Perform upload");
					HttpResponse response = client.execute(post);
					StatusLine statusLine = response.getStatusLine();
					log.info("[Add Files]Parse upload response "+statusLine);
					// A missing status line returns without touching eb.
					if(statusLine == null) {
						return;
					}
					int statusCode = statusLine.getStatusCode();
					log.info("[Add Files]StatusCode : "+statusCode);
					// Only exactly 200 counts as success here, not any 2xx code.
					if(statusCode != HttpURLConnection.HTTP_OK) {
						eb.populateError(new StringBuilder().append(statusCode).toString(), statusLine.getReasonPhrase());
						return;
					}
					String responseStr = EntityUtils.toString(response.getEntity(), "UTF-8");
					// A status other than 1 copies the server's code and message into eb. If the
					// reply cannot be parsed, control reaches the return after finally with eb
					// unchanged.
					DMSStatusResult statResult = getDMSStatusResult(responseStr);
					if(statResult != null) {
						if(!getStatus(statResult.getStatus())) {
							eb.populateError(statResult.getCode(), statResult.getMessage());
						}
						return;
					}
				} catch (Exception e) {
					log.error(e);
					eb.populateError("", e.getMessage());
					return;
				} finally {
					if(client != null) {
						client.getConnectionManager().shutdown();
					}
				}
				return;
			}
			// photo already exists in DMS, add it by its document id
			docObj.put("DOC_ID", docId);
		} 

		// A photo found by checksum reaches here with DOC_ID set, so unless FILE_ADAPTER_NM is
		// set, the DOC_ID branch replaces TYPE "V" with "D" and adds PASSWORD, while
		// TO_PHOTO_FOLDER=Y stays. The branches are tried in order: adapter file (A), stored
		// document (D), blank sheet (W).
		if(!StringUtils.isEmpty(docObj.get("FILE_ADAPTER_NM"))) {
			params.put("DOC_ID", docObj.get("DOC_ID"));
			params.put("ADAPTER_NAME", docObj.get("FILE_ADAPTER_NM"));
			params.put("OBJ_ID", docObj.get("OBJ_ID"));
			params.put("TYPE", "A");
		} else if(!StringUtils.isEmpty(docObj.get("DOC_ID"))) {
			params.put("DOC_ID", docObj.get("DOC_ID"));
			params.put("TYPE", "D");
			// A null password becomes an empty PASSWORD value, because appendParamMapToURL writes
			// null values as "".
			params.put("PASSWORD", password);
		} else if(!StringUtils.isEmpty(docObj.get("BLANK_SHEET"))) {
			// A blank sheet without FILENAME is sent with an empty NAME. When no branch matches,
			// only ACTION, SMID and any photo fields are sent.
			params.put("TYPE", "W");
			if(!StringUtils.isEmpty(docObj.get("FILENAME"))) {
				params.put("NAME", docObj.get("FILENAME"));
			} else {
				params.put("NAME", "");
			}
		}
		
		// keep the document password out of the log
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("PASSWORD");
		log.info("[Add Files]Params for objectType: "+logParams);

		HttpURLConnection conn = null;
		try {
			// The request may wait up to 320 seconds both to connect and to read.
			conn = retrieveSourceConnection(url, params, 320000);
			try {
				InputStream is = conn.getInputStream();
				DMSStatusResult statResult = getDMSStatusResult(is);
				if(statResult != null) {
					log.info("[Add Files]StatusResult : "+statResult);
					if(!getStatus(statResult.getStatus())) {
						eb.populateError(statResult.getCode(), statResult.getMessage());
					}
				}
			} catch (Exception e) {
				// Any failure reading the success body leads to parsing the error body as an
				// ErrorBean. If that also fails, the outer catch puts the exception message into
				// eb.
				InputStream is = conn.getErrorStream();
				ErrorDigester errDig = new ErrorDigester();
				ErrorBean tempEb = (ErrorBean) errDig.parse(is);
				eb.populateError(tempEb.getCode(), tempEb.getMessage());
			}
		} catch (Exception e) {
			log.error(e);
			eb.populateError("", e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Obtain organization details by method call
	 * @param serverUrl	: if we do not want to use the static urlm still can pass in custom url	
	 * @return null if fail to obtain details due to webservice call problem, empty fields in details due to empty fields returned by server
	 * @throws Exception
	 */
	public static OrganisationDetails getOrganisationDetails(String serverUrl) throws DmsException, Exception {
		HttpURLConnection conn = null;
		try {
			// Uses the serverUrl passed in rather than the engine's DMS URL.
			String url = new StringBuilder().append(serverUrl).append("/jsp/dm/servlet/getOrgUtils").toString();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ACTION", "RETRIEVE_ORGANISATION");
			conn = retrieveSourceConnection(url, params);
			if (conn != null && conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
				InputStream is;
				try {
					is = conn.getInputStream();
				} catch (Exception e) {
					is = conn.getErrorStream();
				}
				Digester digester = new OrganisationDigester();
				digester.parse(is);
				return (OrganisationDetails) digester.getRoot();
			} else if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				// Only 404 becomes a DmsException; other non-2xx codes return null.
				throw new DmsException(HttpURLConnection.HTTP_NOT_FOUND);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	public static String getBuildMode(String serverUrl) throws IOException {
		String url = new StringBuilder().append(serverUrl).append("/buildMode").toString();
		HttpURLConnection sourceConnection = retrieveSourceConnection(url, null);
		try {
			InputStream is;
			String status = "";
			try {
				is = sourceConnection.getInputStream();
				// The build mode is the first line of the body. Any failure, including an empty
				// body that makes nextLine throw, leaves it as "".
				status = new Scanner(is).nextLine();
			} catch (Exception e) {
			}
			return status;
		} finally {
			if (sourceConnection != null) {
				sourceConnection.disconnect();
			}
		}
	}
	
	/**
	 * Change the DMS password using the encrypted old password
	 * @param oldPassword
	 * @param newPassword
	 * @return ErrorBean with message/code returned by server
	 * @throws Exception
	 */
	public static ErrorBean changeDMSPasswordUserEncrypted (String oldPassword, String newPassword) throws Exception {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/changePassword";
		HashMap<String, String> params = new HashMap<String, String>();
		  
		// OLD_PW is sent empty and the encrypted old password goes in ENC_OLD_PWD instead.
		params.put("OLD_PW","");
		params.put("NEW_PW",newPassword);
		params.put("ENC_OLD_PWD",oldPassword);
		
		HttpURLConnection sourceConnection = retrieveSourceConnection(url, params);
		try {
			InputStream is;
			try {
				is = sourceConnection.getInputStream();
			} catch (Exception e) {
				is = sourceConnection.getErrorStream();
			}
			ErrorDigester digester = new ErrorDigester();
			// The status code is not checked; the ErrorBean parsed from whichever stream was
			// readable carries the server's outcome.
			return (ErrorBean) digester.parse(is);
		} finally {
			if (sourceConnection != null) {
				sourceConnection.disconnect();
			}
		}
	}
	
	/**
	 * Change the DMS password
	 * @param oldPassword
	 * @param newPassword
	 * @return ErrorBean with message/code returned by server
	 * @throws Exception
	 */
	public static ErrorBean changeDMSPasswordUser(String oldPassword, String newPassword) throws Exception {
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/changePassword";
		HashMap<String, String> params = new HashMap<String, String>();
		  
		// Both passwords go in the query string as given.
		params.put("OLD_PW",oldPassword);
		params.put("NEW_PW",newPassword);
		
		HttpURLConnection sourceConnection = retrieveSourceConnection(url, params);
		try {
			InputStream is;
			try {
				is = sourceConnection.getInputStream();
			} catch (Exception e) {
				is = sourceConnection.getErrorStream();
			}
			ErrorDigester digester = new ErrorDigester();
			return (ErrorBean) digester.parse(is);
		} finally {
			if (sourceConnection != null) {
				sourceConnection.disconnect();
			}
		}
	}
	
	public static String getServerId(String dmsUrl) throws IOException {
		String url = dmsUrl + "/jsp/dm/servlet/getServerID";
		HttpURLConnection conn = retrieveSourceConnection(url, null);
		try {
			InputStream is;
			try {
				is = conn.getInputStream();
			} catch (Exception e) {
				is = conn.getErrorStream();
			}
			BufferedInputStream buf = new BufferedInputStream(is);

			try {
				ServerInfoDigester digester = new ServerInfoDigester();
				ServerInfo serverInfo = (ServerInfo) digester.parse(buf);
				// A reply that cannot be parsed returns an empty string; IO errors while
				// connecting propagate.
				return serverInfo.getServerId();
			} catch (Exception e) {
			}
			return "";
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Asks whether a file with this checksum already exists on the server and returns its details
	 * as a map, or null.
	 */
	public static HashMap<String, String> fileUploadCheck(
			String checksum, ErrorBean eb, DMSResponseResult dmsResult, String fileName) {
		HttpURLConnection conn = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("CHECKSUM", checksum);
			params.put("FILE_NAME", fileName);
			String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/fileUploadCheck";
			conn = DMSUtils.retrieveSourceConnection(url, params);
			
			int responseCode = conn.getResponseCode();
			boolean isSuccess = responseCode >= 200 && responseCode <= 299; 
			if(dmsResult != null) {
				dmsResult.setResponseCode(responseCode);
				dmsResult.setSuccess(isSuccess);
			}
			// Non-2xx replies return null with only dmsResult updated.
			if(!isSuccess) {
				return null;
			}
			
			try {
				InputStream is = conn.getInputStream();
				DMSStatusResult statResult = getDMSStatusResult(is);
				// A reply that cannot be parsed gives null without an error in eb. A status other
				// than 1 fills eb from the reply and returns null.
				if(statResult == null) {
					return null;
				} else if(!getStatus(statResult.getStatus())) {
					eb.populateError(statResult.getCode(), statResult.getMessage());
					return null;
				}
				Digester digester = new DMSFileInfoDetailsDigester();
				try {
					// On success, the status result's params field holds a nested XML document,
					// parsed here into the file-details map, for example with DOC_ID. A parse
					// failure there is logged and ends in null.
					return (HashMap<String, String>)digester.parse(new StringReader(statResult.getParams()));
				} catch (Exception e) {
					log.error(e);
				}
			} catch (Exception e) {
				// When reading the success body throws, the error body is parsed as an ErrorBean
				// into eb.
				InputStream is = conn.getErrorStream();
				ErrorDigester errDig = new ErrorDigester();
				ErrorBean tempEb = (ErrorBean) errDig.parse(is);
				eb.populateError(tempEb.getCode(), tempEb.getMessage());
			}
		} catch (Exception e) {
			log.error(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Any parse failure is logged and returns null, so callers check for null rather than
	 * catching.
	 */
	public static DMSStatusResult getDMSStatusResult(InputStream is) {
		DMSStatusDigester digester = new DMSStatusDigester();
		try {
			return (DMSStatusResult) digester.parse(is);
		} catch (Exception e) {
			log.error(e);
			return null;
		}
	}
	
	/**
	 * Same as the stream version, for a reply already read into a string, as with the multipart
	 * upload.
	 */
	private static DMSStatusResult getDMSStatusResult(String response) {
		DMSStatusDigester digester = new DMSStatusDigester();
		try {
			return (DMSStatusResult) digester.parse(new StringReader(response));
		} catch (Exception e) {
			log.error(e);
			return null;
		}
	}

	/**
	 * try to look up server url that has been redirected for this user 
	 * @return string	server url for this user. null if does not know about it.
	 */
	public static String retrieveDmsRegionUrl() {
		HttpURLConnection conn = null;
		try {
			// Queries the engine's original DMS URL rather than the current getDmsURL.
			String url = AnywherePadEngine.getOrigDmsURL() + "/jsp/dm/servlet/lookUpRegion";
			conn = retrieveSourceConnection(url, null);
			if (conn != null && conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
				InputStream is;
				try {
					is = conn.getInputStream();
				} catch (Exception e) {
					is = conn.getErrorStream();
				}
				
				Digester digester = new IpRegionLookupDigester();
				digester.parse(is);
				IpRegionLookupBean root = (IpRegionLookupBean) digester.getRoot();
				// Any failure is swallowed and null is returned, meaning no redirect is known.
				return root.getServerUrl();
			}
		} catch (Exception e) {
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
	
	/**
	 * Check if file exists by checksum.
	 * @param photo
	 * @param photoInfoMap
	 * @return returns docId if file already exists, else return null (the CHECKSUM field is added to photoInfoMap)
	 */
	public static String checkFile(File photo, HashMap<String, Object> photoInfoMap) {
		// The checksum is stored in photoInfoMap before the server is asked, so it is there even
		// when the check fails; it is "" when the file could not be read.
		String checkSum = getCheckSum(photo);
		photoInfoMap.put("CHECKSUM", checkSum);
		try {
			ErrorBean eb = new ErrorBean();
			DMSResponseResult dmsResult = new DMSResponseResult();
			HashMap<String, String> docObjTemp = fileUploadCheck (checkSum, eb, dmsResult, photo.getName());
			// An existing document needs both a 2xx reply and a parsed map; the DOC_ID value
			// itself may still be null.
			if(!dmsResult.isSuccess() || docObjTemp == null) {
				return null;
			}
			return docObjTemp.get("DOC_ID");
		} catch (Exception e) {
			log.error(e);//since this ws call is used as a validation, we just log the problem and proceed to perform upload
		}
		return null;
	}
	
	/**
	 * Get checksum of the file specified
	 * @param photo
	 * @return checksum
	 */
	public static String getCheckSum(File photo) {
		try {
			StringBuilder sb = new StringBuilder();
			
			//step 1: get the checksum 
			String digestAlgorithm = "SHA1"; 
			// SHA-1 over the whole file, hashed as DigestInputStream is read.
			MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
			DigestInputStream in = new DigestInputStream(new FileInputStream(photo), md);
			byte[] digest;
			try {
				byte[] buffer = new byte[8192];  
			    while(in.read(buffer) > 0);
			    // The reading loop drains the file only to feed the digest. read returns -1 at the
			    // end, which stops the loop.
			    digest = md.digest();
			    // Each byte becomes two lowercase hex digits, so a SHA-1 checksum is always 40
			    // characters.
			    for(byte d: digest) { 
			        sb.append(String.format("%02x", d)); //Convert to byte array to hex
			    }
			} finally {
				in.close();
			}
		    return sb.toString();
		} catch (Exception e) {
			// Any failure, such as a missing file, is logged and "" is returned.
			log.error(e);
		}
		return "";
	}

	/**
	 * Null becomes "" and anything else is UTF-8 form-encoded, e.g. "a b/c" gives "a+b%2Fc".
	 */
	public static String urlEncode(String value) throws UnsupportedEncodingException {
		if(value == null) {
			return "";
		}
		return URLEncoder.encode(value, "UTF-8");
	}
}
