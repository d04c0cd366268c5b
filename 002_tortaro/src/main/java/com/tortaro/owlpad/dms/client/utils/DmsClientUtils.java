/*
 * Static helpers that talk to the DMS server over HTTP and turn its XML replies into objects with
 * Commons Digester. Annotations are downloaded through DMSUtils and parsed into a FileAnnotation.
 * Uploads are posted as a form through a shared HttpClient, where executeRequest follows POST
 * redirects and maps login failures to a DmsException. Error replies are parsed into a DmsError
 * and rethrown with its code and message.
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

/**
 * This client is used to interact with the DMS server. This includes catching
 * and parsing the results into java Objects from the XML returned.
 *
 */
public final class DmsClientUtils {

    private static final Log logger = LogFactory.getLog(DmsClientUtils.class);

    private static final String SERVLET_BASE = "/jsp/dm/servlet/";
    private static final String SERVLET_GET_DIRECTORY_CONTENTS = SERVLET_BASE + "getContents";
    private static final String SERVLET_GET_FILE_VERSIONS = SERVLET_BASE + "getFileVersions";
    private static final String SERVLET_GET_FILE_INFO = SERVLET_BASE + "getFileInfo";
    private static final String SERVLET_GET_USER_LIST = SERVLET_BASE + "getUserList";
    private static final String SERVLET_GET_DOC_UPDATES = SERVLET_BASE + "getDocUpdates";

    /**
     * Shared by all calls; the thread-safe connection manager lets several threads use it at once.
     */
    public static final HttpClient client;

    /**
     * Extra hops executeRequest follows after the first request, so a call sends at most six
     * requests.
     */
    private final static int MAX_REDIRECTS = 5;

    public static final String DMS_PARAM_DOC_ID = "DOC_ID";

    public static final String DMS_PARAM_SYNC_DATE = "SYNC_DATE";
    public static final String DMS_PARAM_USER_ID = "USER_ID";

    static {

        HttpParams params = new BasicHttpParams();
        ThreadSafeClientConnManager cm =new ThreadSafeClientConnManager(params, new SchemeRegistry());
        client = new DefaultHttpClient(cm, params);
    }

    /**
     * Sends the request and, for POST only, re-sends it to each non-empty Location header,
     * consuming the redirect body first so the pooled connection is released. The loop test ctr++
     * < 5 passes for 0 through 4, which gives at most five redirects; if the sixth response still
     * redirects, that response is returned with its body already consumed. A status that DmsConst
     * treats as a login error is drained and turned into a DmsException.
     */
    private static HttpResponse executeRequest(HttpRequestBase httpMethod)  throws Exception {
        int ctr                 = 0;
        Header location         = null;
        HttpResponse response   = null;
        boolean isPost = httpMethod instanceof HttpPost;
        do{
            response = client.execute(httpMethod);
            location = response.getFirstHeader("Location");
            if(!isPost || location == null || StringUtils.isEmpty(location.getValue())){
                break;
            }
            response.getEntity().consumeContent();
            httpMethod.setURI(new URI(location.getValue()));
        }while(ctr++ < MAX_REDIRECTS);

        if(response != null && DmsConst.isLoginError(response.getStatusLine().getStatusCode())){
            if(response.getEntity() != null){
                response.getEntity().consumeContent();
            }
            throw new DmsException(DmsConst.RESPONSE_CODE_LOGIN_ERROR);
        }
        return response;
    }

    /**
     * Builds a LoginUser from login XML; the result is whatever object the digester's rules left
     * as root.
     */
    private static LoginUser parseLoginXMLContent(InputStream xmlInputStream) throws IOException, SAXException {
        Digester digester = new LoginUserDigester();

        digester.parse(xmlInputStream);

        return (LoginUser)digester.getRoot();
    }

    /**
     * Reads the whole stream into memory; the source stream is left open for the caller to close.
     */
    private static byte[] readBytes(InputStream source) throws IOException{
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            IOUtils.copy(source, os);
            return os.toByteArray();
        } finally{
            os.close();
        }
    }

    /**
     * Download and parse happen in one step: the XML is fetched whole as a string, then parsed
     * from a reader.
     */
    public static FileAnnotation getFileAnnotation(final String url, final String documentId, final String userId, final String syncDate) throws Exception {
        return parseXmlFileAnnotation(new StringReader(fetchAnnotationsXML(documentId, syncDate, userId)));
    }

    /**
     * Sends DOC_ID, SYNC_DATE and, when given, USER_ID to the annotDownload servlet, then decodes
     * the reply as UTF-8.
     */
    private static String fetchAnnotationsXML(String docId, String syncDate, String userId) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(DMS_PARAM_DOC_ID, docId);
        // A null sync date is sent as an empty value rather than left out, while a null or empty
        // user ID is left out entirely.
        if(syncDate != null)
            params.put(DMS_PARAM_SYNC_DATE, syncDate);
        else
            params.put(DMS_PARAM_SYNC_DATE, "");
        if(userId != null && userId.length() > 0)
            params.put(DMS_PARAM_USER_ID, userId);
        String url = AnywherePadEngine.getDmsURL() + SERVLET_BASE + "annotDownload";
        byte[] temp = DMSUtils.retrieveFileFromUrlAsByteArray(url, params);
        return new String(temp, "UTF-8");
    }
    
    private static FileAnnotation parseXmlFileAnnotation(Reader reader) throws IOException, SAXException {
        Digester digester = new FileAnnotationDigester();

        digester.parse(reader);

        return (FileAnnotation)digester.getRoot();
    }

    public static boolean uploadXmlFileAnnotations(String url, String userId, String xmlFileAnnot) throws Exception {
        // Closing idle connections with a zero timeout drops every idle pooled connection, so the
        // upload does not reuse an idle one.
        client.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
        HttpPost httpPost =  new HttpPost(url + SERVLET_BASE + "annotUpload");

        List<NameValuePair> postReqParams = new ArrayList<NameValuePair>(2);
        postReqParams.add(new BasicNameValuePair(DMS_PARAM_USER_ID, userId));
        // The whole annotation XML travels as one form field, URL-encoded as UTF-8.
        postReqParams.add(new BasicNameValuePair("DOC", xmlFileAnnot));
        httpPost.setEntity(new UrlEncodedFormEntity(postReqParams, "UTF-8"));

        HttpResponse response = executeRequest(httpPost);
        HttpEntity entity = response.getEntity();
        InputStream contentInputStream = entity.getContent();
        try {
            // Returns true for any non-error status, so callers never see false; an error status
            // is parsed as DmsError XML and thrown as a DmsException with its code and message.
            if(DmsConst.isError(response.getStatusLine().getStatusCode())){
                // error
                DmsError error = parseXmlError(contentInputStream);
                throw new DmsException(error.getErrorCode(), error.getErrorMsg());
            } else{
                // success
                return true;
            }
        } finally {
            contentInputStream.close();
        }
    }

    private static DmsError parseXmlError(InputStream inputStream)
            throws IOException, SAXException{
        Digester digester = new DmsErrorDigester();
        // Read the whole stream into memory and parse from a reader;
        // the caller closes the stream itself
        Reader reader = new StringReader(new String(readBytes(inputStream)));
        try {
            digester.parse(reader);
            return (DmsError)digester.getRoot();
        } finally{
            reader.close();
        }
    }

}
