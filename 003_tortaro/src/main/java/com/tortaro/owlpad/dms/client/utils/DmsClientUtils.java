/*
 * Fetches a document's annotation XML from the DMS server and parses it into a FileAnnotation, and
 * posts edited annotation XML back to the server. Both paths use one static HttpClient backed by a
 * thread-safe connection manager, so concurrent callers share pooled connections. Uploads go
 * through executeRequest, which follows POST redirects and turns a login-error status into a
 * DmsException. Other error statuses are parsed from the response body as a DmsError and rethrown.
 * Every XML parse builds a fresh Digester subclass and switches off external entity resolution
 * before parsing.
 */
package com.tortaro.owlpad.dms.client.utils;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.dms.login.LoginUser;
import com.tortaro.anywherepad.dms.login.LoginUserDigester;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.owlpad.dms.annot.DmsError;
import com.tortaro.owlpad.dms.annot.DmsErrorDigester;
import com.tortaro.owlpad.dms.annot.FileAnnotation;
import com.tortaro.owlpad.dms.annot.FileAnnotationDigester;
import com.tortaro.owlpad.dms.client.utils.exception.DmsException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester3.Digester;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.SAXException;

public final class DmsClientUtils {

	private static final Log logger = LogFactory.getLog(DmsClientUtils.class);

	private static final String SERVLET_BASE = "/jsp/dm/servlet/";

	private static final String SERVLET_GET_DIRECTORY_CONTENTS = SERVLET_BASE
			+ "getContents";
	private static final String SERVLET_GET_FILE_VERSIONS = SERVLET_BASE
			+ "getFileVersions";
	private static final String SERVLET_GET_FILE_INFO = SERVLET_BASE
			+ "getFileInfo";
	private static final String SERVLET_GET_USER_LIST = SERVLET_BASE
			+ "getUserList";
	private static final String SERVLET_GET_DOC_UPDATES = SERVLET_BASE
			+ "getDocUpdates";

	/**
	 * Single client shared by every caller in the process; its ThreadSafeClientConnManager lets
	 * several threads execute requests on it at the same time.
	 */
	public static final HttpClient client;
	// maximum number of redirects to follow
	private static final int MAX_REDIRECTS = 5;

	/**
	 * Request parameter names for the annotation servlets; the download sends all three, and the
	 * upload sends USER_ID next to its DOC field.
	 */
	public static final String DMS_PARAM_DOC_ID = "DOC_ID";
	public static final String DMS_PARAM_SYNC_DATE = "SYNC_DATE";
	public static final String DMS_PARAM_USER_ID = "USER_ID";
	static {
		// One params object configures both the connection manager and the client built on it.
		HttpParams params = new BasicHttpParams();
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
				params, new SchemeRegistry());
		client = new DefaultHttpClient(cm, params);
	}

	/**
	 * Executes a HttpRequestBase - explicitly takes care of multiple redirects
	 * before returning the HttpResponse.
	 * 
	 * @param httpMethod
	 *            - HttpRequestBase request to transport
	 * @return - HttpResponse
	 * @throws Exception
	 */
	private static HttpResponse executeRequest(HttpRequestBase httpMethod)
			throws Exception {

		// ctr counts followed redirects, and the while check runs after each execution; with
		// MAX_REDIRECTS = 5 the checks pass for ctr 0 to 4 and fail at 5, so the request is
		// executed at most six times, the first call plus five redirects.
		int ctr = 0;
		Header location = null;
		HttpResponse response = null;
		boolean isPost = httpMethod instanceof HttpPost;
		do {
			response = client.execute(httpMethod);
			location = response.getFirstHeader("Location");
			// Only a POST whose response has a non-empty Location header is re-sent; any other
			// request, or a response without such a header, ends the loop after its first
			// execution.
			if (!(isPost && location != null && !StringUtils.isEmpty(location
					.getValue()))) {
				break;
			}
			// The redirect response body is consumed so its pooled connection is released before
			// the same request object is executed again.
			response.getEntity().consumeContent();
			// The same request object, entity included, is pointed at the new location; a Location
			// value that is not a valid URI makes new URI throw, and that exception leaves the
			// method.
			httpMethod.setURI(new URI(location.getValue()));
		} while (ctr++ < MAX_REDIRECTS);

		// The login check runs only on the final response, after redirects; the body is drained
		// before throwing so the connection returns to the pool, and the caller never receives
		// that response.
		if (response != null
				&& DmsConst.isLoginError(response.getStatusLine()
						.getStatusCode())) {
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
			throw new DmsException(DmsConst.RESPONSE_CODE_LOGIN_ERROR);
		}

		return response;

	}

	/**
	 * Turns off resolution of external entities for the given digester.
	 */
	private static void disableExternalEntities(Digester digester)
			throws SAXException {
		// Both general and parameter external entities are turned off, so the parser does not load
		// external content named in a DOCTYPE of a server response.
		try {
			digester.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			digester.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
		} catch (ParserConfigurationException e) {
			// setFeature can fail while the Digester builds its parser; wrapping that failure lets
			// the parse methods declare only IOException and SAXException.
			throw new SAXException(e);
		}
	}

	/**
	 * Parses the XML login response into a LoginUser object.
	 * 
	 * @param xmlInputStream
	 *            - XML File containing the data
	 * @return LoginUser - the parsed login user
	 */
	private static LoginUser parseLoginXMLContent(InputStream xmlInputStream)
			throws IOException, SAXException {
		// LoginUserDigester carries the parsing rules, and getRoot returns the object those rules
		// built as the root of the parse, cast to LoginUser.
		Digester digester = new LoginUserDigester();
		disableExternalEntities(digester);
		digester.parse(xmlInputStream);
		return ((LoginUser) digester.getRoot());
	}

	/**
	 * Buffers the whole stream in memory and never closes source, so the caller still owns it and
	 * must close it.
	 */
	private static byte[] readBytes(InputStream source) throws IOException {
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			IOUtils.copy(source, os);
			return os.toByteArray();
		} finally {
			os.close();
		}
	}

	public static FileAnnotation getFileAnnotation(String url,
			String documentId, String userId, String syncDate) throws Exception {
		// fetchAnnotationsXML takes document id, sync date, then user id, a different order from
		// this method's parameters; the downloaded text is then parsed through a StringReader.
		FileAnnotation fa = DmsClientUtils
				.parseXmlFileAnnotation(new StringReader(fetchAnnotationsXML(
						documentId, syncDate, userId)));
		return fa;

	}
	
	private static String fetchAnnotationsXML(String docId, String syncDate, String userId)
			throws Exception {
   	 	// SYNC_DATE is always sent, as an empty string when syncDate is null, while USER_ID is
   	 	// sent only when non-null and non-empty; for example docId "42", syncDate null and userId
   	 	// "" give DOC_ID=42 and SYNC_DATE= with no USER_ID.
   	 	HashMap<String, String> params = new HashMap<String, String>();
    	params.put(DMS_PARAM_DOC_ID, docId);
    	if (syncDate != null){
    		params.put(DMS_PARAM_SYNC_DATE, syncDate);
    	} else {
    		params.put(DMS_PARAM_SYNC_DATE, "");
    	}
    	if (userId != null && userId.length() > 0){
    		params.put(DMS_PARAM_USER_ID, userId);
    	}
		// The server address is read from AnywherePadEngine.getDmsURL() on each call, and the
		// download servlet path is appended to it.
		String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/annotDownload";
    	
		byte[] temp = DMSUtils.retrieveFileFromUrlAsByteArray(url, params);
		// new String(byte[]) decodes the bytes with the platform default charset.
		return new String(temp);
	}

	private static FileAnnotation parseXmlFileAnnotation(Reader reader)
			throws IOException, SAXException {
		Digester digester = new FileAnnotationDigester();
		disableExternalEntities(digester);
		digester.parse(reader);
		return ((FileAnnotation) digester.getRoot());
	}

	public static boolean uploadXmlFileAnnotations(String url, String userId,
			String xmlFileAnnot) throws Exception {
		// With a zero idle time, every connection currently idle in the pool is closed before the
		// upload starts.
		client.getConnectionManager().closeIdleConnections(0,
				TimeUnit.MILLISECONDS);

		boolean status = false;
		HttpPost httpPost = new HttpPost(url + "/jsp/dm/servlet/annotUpload");
		List<NameValuePair> postReqParams = new ArrayList<NameValuePair>();
		// The annotation XML travels as the DOC field of a UTF-8 url-encoded form, next to
		// USER_ID.
		postReqParams.add(new BasicNameValuePair(DMS_PARAM_USER_ID, userId));
		postReqParams.add(new BasicNameValuePair("DOC", xmlFileAnnot));
		httpPost.setEntity(new UrlEncodedFormEntity(postReqParams, "UTF-8"));
		// executeRequest has already thrown for a login-error status, so 504, though listed in
		// DmsConst.isError, never reaches the check below.
		HttpResponse response = executeRequest(httpPost);
		HttpEntity entity = response.getEntity();
		InputStream contentInputStream = entity.getContent();

		try {
			// check if the server reported an error for the upload
			if (DmsConst.isError(response.getStatusLine().getStatusCode())) {
				// The body of an error status is parsed as error XML, and its code and message
				// become the DmsException.
				DmsError error = parseXmlError(contentInputStream);
				throw new DmsException(error.getErrorCode(), error.getErrorMsg());
			} else {
				// There is no path that returns false: the method either returns true or throws.
				status = true;
			}

		} finally {
			// Closing the content stream on both the success and the error path releases the
			// underlying connection.
			contentInputStream.close();
		}
		return status;

	}

	private static DmsError parseXmlError(InputStream inputStream)
			throws IOException, SAXException {
		Digester digester = new DmsErrorDigester();
		disableExternalEntities(digester);
		// The whole body is read and decoded with the platform default charset before parsing;
		// inputStream itself stays open, and the caller closes it.
		Reader reader = new StringReader(new String(readBytes(inputStream)));
		try {
			digester.parse(reader);
			DmsError dmsError = (DmsError) digester.getRoot();
			return dmsError;
		} finally {
			reader.close();
		}
	}

}
