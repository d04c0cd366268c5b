package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.account2.SessionUser;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.device.DeviceList;
import com.tortaro.anywherepad.device.DeviceListDigester;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.login.LoginStatus;
import com.tortaro.anywherepad.meeting.DocumentUpdates;
import com.tortaro.anywherepad.response.FileSysFolder;
import com.tortaro.anywherepad.meeting.MeetingDocument;
import com.tortaro.anywherepad.minutes.MeetingMinutesResult;
import com.tortaro.anywherepad.minutes.MinutesDigester;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.MeetingSchedDigester;
import com.tortaro.anywherepad.meeting.MeetingsXmlParser;
import com.tortaro.anywherepad.network.ContentHandlerDigester;
import com.tortaro.anywherepad.network.EimResponseHandler;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.tortaro.anywherepad.meeting.OrganisationConfig;
import com.tortaro.anywherepad.meeting.OrganisationDigester;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.sync.fetch.error.CodedException;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.meeting.EimDigester;
import com.tortaro.anywherepad.meeting.EimResponse;
import com.tortaro.anywherepad.meeting.EimResponse2;
import com.tortaro.anywherepad.meeting.FileSysObjectDigester;
import com.tortaro.anywherepad.meeting.JoinResult;
import com.tortaro.anywherepad.meeting.MeetingListParser;
import com.tortaro.anywherepad.meeting.Notification;
import com.tortaro.anywherepad.meeting.NotificationDigester;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.ResourceLink;
import com.tortaro.anywherepad.meeting.digester.FileListDigester;
import com.tortaro.anywherepad.network.RequestBuilder;
import com.tortaro.anywherepad.response.AdapterListResponse;
import com.tortaro.anywherepad.response.AdapterResponseDigester;
import com.tortaro.anywherepad.response.RemoteMeetingDigester;
import com.tortaro.anywherepad.response.RemoteMeetingResponse;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.response.core.common.SignUpDigester;
import com.tortaro.anywherepad.response.core.common.SignUpResponse;
import com.tortaro.anywherepad.response.core.common.TaskDigester;
import com.tortaro.anywherepad.response.core.common.TaskResponse;
import com.tortaro.anywherepad.ui.dialog.ResetResult;
import com.tortaro.convene.security.ServiceResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.LongConsumer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.digester3.Digester;
import org.simpleframework.xml.core.Persister;

import lombok.SneakyThrows;


import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * The HTTP layer to the DMS: opens POST connections for {@link RequestData} through the
 * connection factories the program registers at start (one that replays after a relogin, one
 * plain), with the session cookies and the configured proxy, and holds the helpers the request
 * classes share.
 */
public final class DmsConnector {

    private static final Logger LOG = LoggerFactory.getLogger(DmsConnector.class);

    /** Pause between two attempts of a retried connection. */
    private static final long RETRY_PAUSE_MS = 1000L;

    /** Used until the program registers its factories. */
    private static final HttpConnectionFactory DIRECT_FACTORY = DmsConnector::openDirect;

    /** The configured http or https proxy, by the protocol of the URL. */
    private static final ProxyLookup PROXY_BY_PROTOCOL =
            url -> "https".equals(url.getProtocol()) ? ProxyManager.getHttpsProxy() : ProxyManager.getHttpProxy();

    private static volatile HttpConnectionFactory connectionFactory;
    private static volatile HttpConnectionFactory noRetryConnectionFactory;
    private static volatile StringSupplier cookieProvider;

    /** The upload clients hold a connector of their own, so that a test can hand in another. */
    public DmsConnector() {
    }

    public static void setConnectionFactory(HttpConnectionFactory factory) {
        connectionFactory = factory;
    }

    public static void setNoRetryConnectionFactory(HttpConnectionFactory factory) {
        noRetryConnectionFactory = factory;
    }

    public static void setCookieProvider(StringSupplier provider) {
        cookieProvider = provider;
    }

    @SneakyThrows
    private static HttpURLConnection openDirect(URL url, java.net.Proxy proxy) {
        return (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
    }

    private static HttpConnectionFactory retryFactory() {
        return connectionFactory != null ? connectionFactory : DIRECT_FACTORY;
    }

    private static HttpConnectionFactory noRetryFactory() {
        return noRetryConnectionFactory != null ? noRetryConnectionFactory : DIRECT_FACTORY;
    }

    // ---- connections

    /** Opens the request, trying again up to its maximum attempts while the connection fails. */
    public static HttpURLConnection openConnection(RequestData data) throws IOException {
        return openConnectionWithRetry(data);
    }

    public static HttpURLConnection openConnection(RequestData data, HttpConnectionFactory factory, ProxyLookup proxyLookup)
            throws IOException {
        return openConnectionWithRetry(data, factory, proxyLookup);
    }

    public static HttpURLConnection openConnectionWithRetry(RequestData data) throws IOException {
        return openConnectionWithRetry(data, retryFactory(), PROXY_BY_PROTOCOL);
    }

    public static HttpURLConnection openConnectionWithRetry(RequestData data, HttpConnectionFactory factory,
            ProxyLookup proxyLookup) throws IOException {
        IOException last = null;
        for (int attempt = 1; attempt <= Math.max(1, data.getMaxAttempts()); attempt++) {
            try {
                return send(data, factory, proxyLookup);
            } catch (IOException e) {
                last = e;
                LOG.warn("Attempt {} of {} to reach {} failed: {}", attempt, data.getMaxAttempts(), data.getUrl(),
                        e.getMessage());
                if (attempt < data.getMaxAttempts()) {
                    pause();
                }
            }
        }
        throw last;
    }

    /** Opens the request once, without relogin or replay. */
    public static HttpURLConnection openConnectionNoRetry(RequestData data) throws IOException {
        return send(data, noRetryFactory(), PROXY_BY_PROTOCOL);
    }

    public static HttpURLConnection openConnectionNoRetry(RequestData data, HttpConnectionFactory factory,
            ProxyLookup proxyLookup) throws IOException {
        return send(data, factory, proxyLookup);
    }

    /** A strict request is retried; any other is sent once. */
    public static HttpURLConnection openConnectionByMode(RequestData data, boolean strict) throws IOException {
        return strict ? openConnectionWithRetry(data) : openConnectionNoRetry(data);
    }

    /**
     * Posts the payload of the request (url-encoded parameters or a JSON body) and returns the
     * connection, ready for its response to be read.
     */
    private static HttpURLConnection send(RequestData data, HttpConnectionFactory factory, ProxyLookup proxyLookup)
            throws IOException {
        HttpURLConnection connection = prepare(new URL(data.getUrl()), data, factory, proxyLookup);
        connection.setRequestProperty("Content-Type", data.getContentType().getMimeType() + "; charset=UTF-8");
        byte[] body = data.getPayload().getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        // Connected explicitly once the request is written, as HttpRequestConnection.connect does:
        // the relogin/replay proxy (ReplayingConnection) checks the
        // reply for a relogin and reports the DMS online on a successful connect.
        connection.connect();
        return connection;
    }

    private static HttpURLConnection prepare(URL url, RequestData data, HttpConnectionFactory factory,
            ProxyLookup proxyLookup) throws IOException {
        HttpURLConnection connection = factory.openConnection(url, proxyLookup == null ? null : proxyLookup.proxyFor(url));
        if (data.getConnectTimeoutMs() >= 0) {
            connection.setConnectTimeout(data.getConnectTimeoutMs());
        }
        if (data.getReadTimeoutMs() >= 0) {
            connection.setReadTimeout(data.getReadTimeoutMs());
        }
        connection.setInstanceFollowRedirects(data.isFollowRedirects());
        connection.setUseCaches(false);
        StringSupplier cookies = cookieProvider;
        String cookie = cookies == null ? null : cookies.get();
        if (StringUtils.isNotEmpty(cookie)) {
            connection.setRequestProperty("Cookie", cookie);
        }
        for (Map.Entry<String, String> header : data.getExtraHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        return connection;
    }

    /**
     * Posts a multipart body; the request's parameters go in the query string. Returns the
     * response body.
     */
    public static String postMultipart(RequestData data, HttpEntity entity) {
        return postMultipart(data, entity, connection -> {
        });
    }

    @SneakyThrows
    public static String postMultipart(RequestData data, HttpEntity entity, Consumer<HttpURLConnection> customizer) {
        HttpURLConnection connection = prepare(new URL(data.getFullUrl()), data, noRetryFactory(), PROXY_BY_PROTOCOL);
        connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
        customizer.accept(connection);
        try (OutputStream out = connection.getOutputStream()) {
            entity.writeTo(out);
        }
        return readBody(connection);
    }

    /** Same as {@link #postMultipart(RequestData, HttpEntity)}. */
    public String sendMultipart(RequestData data, HttpEntity entity) {
        return postMultipart(data, entity);
    }

    /** The DMS's clock, in epoch milliseconds. */
    public long getServerTime() {
        return getCurrentServerTime();
    }

    /**
     * The DMS's clock, in epoch milliseconds, read from the Date header of its reply; the local
     * clock when the reply has none.
     */
    @SneakyThrows
    public static long getCurrentServerTime() {
        HttpURLConnection connection = openConnectionNoRetry(RequestData.builder().url(AppContext.getDmsUrl() + AppConstants.BUILD_MODE_PATH).build());
        try {
            connection.getResponseCode();
            long date = connection.getDate();
            return date > 0 ? date : System.currentTimeMillis();
        } finally {
            connection.disconnect();
        }
    }

    /** The organisation settings, which carry the device registration expiry. */
    public static OrganisationConfig fetchDeviceRegistrationInfo(String dmsUrl) throws IOException, SAXException, CodedException {
        return fetchOrganisation(dmsUrl, null, null);
    }

    /** The whole response body as UTF-8 text; an error response's body when there is one. */
    public static String readBody(HttpURLConnection connection) throws IOException {
        InputStream in;
        try {
            in = connection.getInputStream();
        } catch (IOException e) {
            in = connection.getErrorStream();
            if (in == null) {
                throw e;
            }
        }
        try (InputStream body = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            body.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    private static void pause() {
        try {
            Thread.sleep(RETRY_PAUSE_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- organisation

    /** The organisation's settings (name, server id, theme, SSO), read from its DMS. */
    public static OrganisationConfig fetchOrganisation(String orgUrl, HttpConnectionFactory factory,
            ProxyLookup proxyLookup) throws IOException, SAXException, CodedException {
        HttpURLConnection connection = openConnectionNoRetry(RequestData.builder().url(orgUrl + AppConstants.GET_ORG_UTILS_PATH).build(),
                factory != null ? factory : noRetryFactory(), proxyLookup != null ? proxyLookup : PROXY_BY_PROTOCOL);
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new CodedException(code, connection.getResponseMessage());
        }
        try (InputStream in = connection.getInputStream()) {
            return (OrganisationConfig) new OrganisationDigester().parse(in);
        }
    }

    /**
     * The meeting server (jetty) of the organisation, from the first link of its reply; null when
     * it names none.
     */
    @SneakyThrows
    @SuppressWarnings("unchecked")
    public static ResourceLink fetchJettySettings(String orgUrl, HttpConnectionFactory factory, ProxyLookup proxyLookup) {
        HttpURLConnection connection = openConnectionNoRetry(
                RequestData.builder().url(orgUrl + AppConstants.GET_JETTY_SETTINGS_PATH).build(),
                factory != null ? factory : noRetryFactory(), proxyLookup != null ? proxyLookup : PROXY_BY_PROTOCOL);
        try (InputStream in = connection.getInputStream()) {
            java.util.List<ResourceLink> links = (java.util.List<ResourceLink>) new FileListDigester().parse(in);
            return links == null || links.isEmpty() ? null : links.get(0);
        }
    }

    public static OrganisationConfig fetchOrganisationInfo(String orgUrl) throws IOException, SAXException, CodedException {
        return fetchOrganisation(orgUrl, null, null);
    }

    /** The SERVER_ID attribute of the DMS's SERVER reply. */
    @SneakyThrows
    public static String fetchServerId(String orgUrl) {
        HttpURLConnection connection = openConnectionNoRetry(RequestData.builder().url(orgUrl + AppConstants.GET_SERVER_ID_PATH).build());
        try (InputStream in = connection.getInputStream()) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement()
                    .getAttribute("SERVER_ID");
        }
    }

    /** "PUBLIC" for a public DMS. */
    public static String fetchBuildMode(String orgUrl) throws IOException {
        return readBody(openConnectionNoRetry(RequestData.builder().url(orgUrl + AppConstants.BUILD_MODE_PATH).build())).trim();
    }

    // ---- requests of the signed-in user

    /** Where the DMS serves a stored signature image. */
    private static final String DOWNLOAD_SIGNATURE_PATH = "/jsp/ad/servlet/downloadSignature";


    /**
     * Posts the parameters and returns the object the digester builds from the reply.
     */
    @SneakyThrows
    public static Object postForResult(String url, Map<String, String> params, Class<? extends Digester> digesterType) {
        HttpURLConnection connection = openConnection(RequestData.builder().url(url).params(params).build());
        try (InputStream in = connection.getInputStream()) {
            return digesterType.getDeclaredConstructor().newInstance().parse(in);
        }
    }

    public static Object postParams(String url, Map<String, String> params, Class<? extends Digester> digesterType) {
        return postForResult(url, params, digesterType);
    }

    /** Posts the parameters with the XML document as DOC; returns the reply's body. */
    public static String postWithParams(String url, Map<String, String> params, String document) throws IOException {
        Map<String, String> all = new HashMap<>(params);
        all.put("DOC", document);
        return readBody(openConnection(RequestData.builder().url(url).params(all).build()));
    }

    /** The signed-in user's meetings. */
    @SneakyThrows
    @SuppressWarnings("unchecked")
    public static MeetingList fetchMeetingList() {
        // The join polls the meetings being hosted live for the one it joins (MeetingFetchTask hands the list to
        // MeetingListDownloader.updateOngoingMeetings), as the older client polls listRemoteMeeting (MeetingUtils).
        return fetchOngoingMeetings();
    }

    /**
     * The meeting documents whose name matches the term (the DMS's document search), newest
     * meeting first; null when the search fails.
     */
    public static java.util.List<MeetingDocument> searchDocuments(String term) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.SEARCH_PARAM, term);
        params.put(AppConstants.NEW_SEARCH_PARAM, "Y");
        params.put(AppConstants.SORT_PARAM, AppConstants.MEETING_DATE_SORT);
        params.put(AppConstants.SORT_DIR_PARAM, AppConstants.SORT_DESC);
        try {
            String body = readBody(openConnection(
                    RequestData.builder().url(AppContext.getDmsUrl() + AppConstants.DOC_SEARCH_PATH).params(params).build()));
            MeetingDocument[] found = new com.google.gson.Gson().fromJson(body, MeetingDocument[].class);
            return found == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(java.util.Arrays.asList(found));
        } catch (IOException | RuntimeException e) {
            LOG.error("Document search failed", e);
            return null;
        }
    }

    /** The devices of the signed-in user that wait for approval. */
    @SneakyThrows
    public static DeviceList getDeviceList() {
        HttpURLConnection connection = openConnection(
                RequestData.builder().url(AppContext.getDmsUrl() + AppConstants.GET_PENDING_DEV_REG_PATH).build());
        try (InputStream in = connection.getInputStream()) {
            return (DeviceList) new DeviceListDigester().parse(in);
        }
    }

    /** Asks the DMS to send (or send again) the sign-in code by SMS. */
    @SneakyThrows
    public static ResponseEnvelope<?> requestNewCode(boolean resend) {
        String path = resend ? AppConstants.SMS_RESEND_PATH : AppConstants.SMS_SEND_PATH;
        HttpURLConnection connection = openConnectionNoRetry(RequestData.builder().url(AppContext.getDmsUrl() + path).build());
        try (InputStream in = readStream(connection)) {
            return new Persister().read(ResponseEnvelope.class, in, false);
        }
    }

    /**
     * Checks the SMS sign-in code; the reply is read as a login reply: the signed-in account on
     * success (REMOTE_LOGIN_SUCCESS, which VerificationCodeController hands on to the login), else
     * the status of its error code.
     */
    @SneakyThrows
    public static SessionUser verifySmsCode(String countryCode, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("COUNTRY_CODE", countryCode);
        params.put("CODE", code);
        HttpURLConnection connection = openConnectionNoRetry(
                RequestData.builder().url(AppContext.getDmsUrl() + AppConstants.SMS_VERIFY_PATH).params(params).build());
        try (InputStream in = readStream(connection)) {
            SessionUser result = LoginManager.parseLoginStream(in, new SessionUser(), null, false, false, null, null, null);
            if (result.getStatus() == LoginStatus.REMOTE_LOGIN_SUCCESS) {
                // the steps login() runs after a sign-in (user row, session, system parameters, licence)
                LoginManager.completeSmsLogin(result);
            }
            return result;
        }
    }

    /**
     * Whether the DMS knows an enabled account with this login id; a strict check is retried
     * while the connection fails.
     */
    public static LoginResult checkAccountExists(String loginId, boolean strict) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("ACTION", "CHECK_ACCOUNT_EXISTS");
        params.put("LOGIN_ID", loginId);
        HttpURLConnection connection = openConnectionByMode(
                RequestData.builder().url(AppContext.getDmsUrl() + AppConstants.ACCOUNT_UTIL_PATH).params(params).build(), strict);
        return readStatus(connection) ? LoginResult.SUCCESS : LoginResult.FAIL;
    }

    /** Asks the DMS for the account info (auth type) of the login id; the future gives an AccountInfo or null. */
    public static java.util.concurrent.Future<com.tortaro.anywherepad.network.AccountInfo> requestAccountInfo(String dmsUrl, String loginId) {
        com.tortaro.anywherepad.network.RequestParams params = new com.tortaro.anywherepad.network.RequestParams();
        params.setValue("LOGIN_ID", loginId);
        return new com.tortaro.anywherepad.network.CheckAccountAuthService().sendRequest(dmsUrl, params);
    }

    /**
     * Ends the meeting's live session on the DMS, which tells its members (the older client's
     * DMSUtils.doEndRemoteMeeting at the same point of End meeting); true when the DMS confirms it.
     */
    public static boolean checkAccountActive(String meetingId) throws IOException {
        return endMeeting(meetingId);
    }

    /** The true or false text of a STATUS reply. */
    @SneakyThrows
    private static boolean readStatus(HttpURLConnection connection) {
        try (InputStream in = connection.getInputStream()) {
            return Boolean.parseBoolean(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getDocumentElement().getTextContent().trim());
        }
    }

    /** Ends the live session of the meeting on the DMS; true when the DMS confirms it. */
    public static boolean endMeeting(String meetingId) throws IOException {
        HttpURLConnection connection = openConnection(RequestData.builder()
                .url(AppContext.getDmsUrl() + AppConstants.BROADCAST_MESSAGE_PATH)
                .params(java.util.Collections.singletonMap("MEETING_ID", meetingId)).build());
        return readStatus(connection);
    }

    /** Deletes the scheduled meeting (and ends its live session) on the DMS; true when the DMS confirms it. */
    public static boolean deleteMeeting(String meetingId) throws IOException {
        HttpURLConnection connection = post(AppConstants.REMOTE_MEETING_UTIL_PATH, true,
                "ACTION", "END_REMOTE_DELETE_SCHED_MEETING", "MEETING_ID", meetingId);
        EimResponse2 reply = digest(connection, new EimDigester());
        return reply != null && reply.getStatus() == 1;
    }

    /**
     * The documents whose annotations changed on the DMS since the dates sent: tagValues are sent
     * as parameters, each array field as one parameter per value (DOC_ID and SYNC_DATE in step).
     */
    public static DocumentUpdates getDocumentUpdates(Map<String, String> tagValues, Map<String, String[]> arrayFields)
            throws IOException {
        com.tortaro.anywherepad.network.RequestBuilder request = RequestData.builder()
                .url(AppContext.getDmsUrl() + AppConstants.GET_DOC_UPDATES_PATH).params(tagValues);
        if (arrayFields != null) {
            request.arrayParams(arrayFields);
        }
        HttpURLConnection connection = openConnection(request.build());
        try (InputStream in = connection.getInputStream()) {
            return new Persister().read(DocumentUpdates.class, in, false);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Unreadable document update reply", e);
        }
    }

    /** The contents of a DMS folder (its sub-folders and documents); the password opens a protected folder. */
    @SneakyThrows
    public static FileSysFolder getFolderContents(String folderId, String password) {
        return digest(post(AppConstants.GET_CONTENTS_PATH, true, "OBJ_ID", folderId, "PWORD", password),
                new com.tortaro.anywherepad.response.FolderDigester());
    }

    /**
     * The listing of a folder of an external storage adapter; null with the DMS's code and message
     * in error when the DMS refuses it.
     */
    @SneakyThrows
    public static FileSysFolder getAdapterFileList(String adapterName, String objId, ErrorResponse error) {
        String body = readBody(post(AppConstants.FILE_ADAPTER_SERVICE_PATH, true,
                "ACTION", AppConstants.GET_FILE_LIST_ACTION, "ADAPTER_NAME", adapterName, "OBJ_ID", objId));
        if (body.contains("<eim")) {
            succeeded(new EimDigester().parse(new java.io.StringReader(body)), error);
            return null;
        }
        return new com.tortaro.anywherepad.response.FolderDigester().parse(new java.io.StringReader(body));
    }

    /**
     * Uploads the file for conversion and returns the DMS's FILE_SYS_OBJ text of the converted
     * document, or null when the DMS took no copy; the attributes go with the upload. As
     * FileUploader.ensureUploaded and postFile upload a file, one the DMS holds (by its checksum) is
     * not uploaded again, and the copy is kept in the library's photo folder (TO_PHOTO_FOLDER).
     */
    public static String requestConversion(File file, Map<String, String> attributes) {
        String held = fetchHeldObject(file);
        if (held != null) {
            return held;
        }
        org.apache.http.entity.mime.MultipartEntityBuilder entity = org.apache.http.entity.mime.MultipartEntityBuilder.create()
                .addBinaryBody("UPLOADED_ITEM", file).addTextBody("TO_PHOTO_FOLDER", "Y");
        attributes.forEach(entity::addTextBody);
        postMultipart(RequestData.builder().url(AppContext.getDmsUrl() + AppConstants.ADHOC_FILE_UPLOAD_PATH).build(),
                entity.build());
        return fetchHeldObject(file);
    }

    /** The FILE_SYS_OBJ text of the document the DMS holds with this file's checksum, or null. */
    @SneakyThrows
    private static String fetchHeldObject(File file) {
        HttpURLConnection connection = post(AppConstants.FILE_UPLOAD_CHECK_PATH, true, "CHECKSUM", computeSha1Checksum(file));
        try (InputStream in = readStream(connection)) {
            org.w3c.dom.Element eim = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            org.w3c.dom.NodeList status = eim.getElementsByTagName("status");
            org.w3c.dom.NodeList params = eim.getElementsByTagName("params");
            if (status.getLength() == 0 || !isSuccess(status.item(0).getTextContent()) || params.getLength() == 0) {
                return null;
            }
            return params.item(0).getTextContent();
        }
    }

    /**
     * Adds the library document (or, for a blank sheet, a new whiteboard named folderName or the
     * source's name) to the live meeting the user is in; a refusal goes to error.
     */
    public static boolean addFiles(FileSystemObject source, ErrorResponse error, boolean preserveNames, String folderName) {
        String name = StringUtils.defaultIfEmpty(folderName, preserveNames ? source.getFileName() : source.getName());
        EimResponse2 reply = digest(AppConstants.REMOTE_MEETING_UTIL_PATH, new EimDigester(),
                "ACTION", "ADD_REMOTE_MTG_DOC",
                "TYPE", source.hasBlankSheet() ? "W" : "D", "DOC_ID", source.getDocId(), "NAME", name);
        return succeeded(reply, error);
    }

    /**
     * The image (base64 text) of a stored signature, or null when the reply holds none. An ERROR reply
     * (e.g. the signature no longer exists) is thrown as a RemoteServiceException with its code.
     */
    @SneakyThrows
    public static String downloadSignatureImage(String signatureId) {
        HttpURLConnection connection = post(DOWNLOAD_SIGNATURE_PATH, true, "SIGNATURE_ID", signatureId);
        ErrorResponse error = new ErrorResponse();
        if (failed(connection, error)) {
            throw new com.tortaro.common.remote.service.client.error.RemoteServiceException(error.getCode(), error.getMessage());
        }
        return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? StringUtils.trimToNull(readBody(connection)) : null;
    }

    /** The reply body, or the error body of a failed reply. */
    private static InputStream readStream(HttpURLConnection connection) throws IOException {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            InputStream error = connection.getErrorStream();
            if (error == null) {
                throw e;
            }
            return error;
        }
    }

    // ---- readiness and flags

    /** A live meeting answers READY "1" (the form the older client reads too); "Y" also counts. */
    public static boolean isReadyStatus(String ready) {
        return isFlagSet(ready);
    }

    /** A DMS flag or status is set when it reads "Y", "1" or "true". */
    public static boolean isFlagSet(String flag) {
        String value = StringUtils.trim(flag);
        return "Y".equalsIgnoreCase(value) || "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** The READY answer for the live session of a meeting. */
    public static EimResponse2 fetchReadyStatus(String sessionMeetingId) {
        return digest(AppConstants.REMOTE_MEETING_UTIL_PATH, new EimDigester(),
                "ACTION", "CHECK_REMOTE_MEETING_READY", "SESSION_MEETING_ID", sessionMeetingId);
    }

    /** The live session of the meeting when one is being hosted, else null. */
    public static EimResponse isMeetingHostedAndJoinable(String meetingId) {
        MeetingList live = fetchOngoingMeetings();
        for (RemoteMeetingDetails meeting : live == null ? new java.util.ArrayList<RemoteMeetingDetails>() : live.getMeetings()) {
            if (StringUtils.equals(meetingId, meeting.getId()) || StringUtils.equals(meetingId, meeting.getOnlineMeetingId())) {
                EimResponse response = new EimResponse();
                response.setStatus(1);
                response.setMeetingID(meeting.getId());
                response.setSessionMeetingID(meeting.getOnlineMeetingId());
                return response;
            }
        }
        return null;
    }

    /** The notification the DMS has for this client, or null. */
    public static Notification fetchNotification() {
        return digest(AppConstants.GET_NOTIFICATION_PATH, new NotificationDigester());
    }

    // ---- account

    /** Asks the DMS to mail a temporary password to the account with this login id. */
    public static ResetResult resetPassword(String loginId, ErrorResponse error) throws IOException {
        EimResponse2 reply = digest(post(AppConstants.ACCOUNT_UTIL_PATH, false, "ACTION", "RESET_PASSWORD", "LOGIN_ID", loginId),
                new EimDigester());
        return succeeded(reply, error) ? ResetResult.SUCCESS : ResetResult.INVALID;
    }

    /** Asks the DMS to mail a new sign-in link to the account whose link (token) no longer works. */
    public static EimResponse2 requestNewLoginLink(String loginId, String token) throws IOException {
        return digest(post(AppConstants.ACCOUNT_UTIL_PATH, false, "ACTION", "SEND_NEW_LOGIN_LINK", "LOGIN_ID", loginId,
                "TOKEN", token), new EimDigester());
    }

    // ---- meetings

    /** The meetings being hosted live now that the signed-in user may join. */
    public static MeetingList fetchOngoingMeetings() {
        return digest(AppConstants.LIST_REMOTE_MEETING_PATH, new MeetingListParser());
    }

    public static MeetingList getOngoingMeetings() {
        return fetchOngoingMeetings();
    }

    public static MeetingList getRemoteMeetingList() {
        return fetchOngoingMeetings();
    }

    /** One meeting of the signed-in user by its id; null with the DMS's error in error. */
    @SneakyThrows
    public static RemoteMeetingDetails fetchMeeting(String meetingId, ErrorResponse error) {
        HttpURLConnection connection = post(AppConstants.GET_ONLINE_MEETINGS_FROM_DATE_PATH, true, "MEETING_ID", meetingId);
        if (failed(connection, error)) {
            return null;
        }
        // The reply is the meeting list the schedule download reads (a bare <meetings> root, or an error),
        // so it is read with the same digester as that download (utils/meetings/fetch/AbstractMeetingFetcher:
        // createDigester = MeetingSchedDigester, accumulate: MeetingList or ErrorResponse root).
        try (InputStream in = connection.getInputStream()) {
            MeetingSchedDigester digester = new MeetingSchedDigester(AppContext.getLoginUser());
            digester.parse(in);
            Object root = digester.getRoot();
            if (root instanceof ErrorResponse) {
                error.setCode(((ErrorResponse) root).getCode());
                error.setMessage(((ErrorResponse) root).getMessage());
                return null;
            }
            MeetingList list = root instanceof MeetingList ? (MeetingList) root : null;
            return list == null || list.getMeetings().isEmpty() ? null : list.getMeetings().get(0);
        }
    }

    /** As {@link #fetchMeeting(String, ErrorResponse)}; the callback hears of an error reply. */
    public static RemoteMeetingDetails fetchMeeting(String meetingId, boolean reviewRoom, MeetingCallback callback) {
        ErrorResponse error = new ErrorResponse();
        RemoteMeetingDetails meeting = fetchMeeting(meetingId, error);
        if (error.isError() && callback != null) {
            callback.onError(error);
        }
        return meeting;
    }

    public static RemoteMeetingDetails fetchRemoteMeeting(String meetingId, ErrorResponse error) {
        return fetchMeeting(meetingId, error);
    }

    public static RemoteMeetingDetails retrieveMeeting(String meetingId, boolean fileUpdated, boolean reviewRoom,
            boolean forDownload) throws IOException {
        return fetchMeeting(meetingId, reviewRoom, null);
    }

    public static RemoteMeetingDetails retrieveMeetingUpdate(String meetingId, boolean reviewRoom, MeetingCallback callback,
            boolean fileUpdated, boolean forDownload) {
        return fetchMeeting(meetingId, reviewRoom, callback);
    }

    /** Whether the signed-in user may open the meeting; when not, the DMS's error is in error. */
    public static boolean checkAccessible(String meetingId, ErrorResponse error) {
        return fetchMeeting(meetingId, error) != null;
    }

    /** Joins the live session of the meeting; null with the error in the result when it has not started. */
    @SneakyThrows
    public static RemoteMeetingDetails joinRemoteMeeting(String meetingId, JoinResult result) {
        HttpURLConnection connection = post(AppConstants.JOIN_REMOTE_MEETING_PATH, true, "MEETING_ID", meetingId);
        ErrorResponse error = new ErrorResponse();
        if (failed(connection, error)) {
            result.setErrorCode(error.getCode());
            result.setErrorMessage(error.getMessage());
            return null;
        }
        return digest(connection, new com.tortaro.anywherepad.meeting.RemoteMeetingDigester());
    }

    /**
     * The latest meeting the user hosts live, put in meetings under the user id; true when there is
     * one.
     */
    public static boolean fetchLatestHostedMeeting(String userId, Map<String, RemoteMeetingResponse> meetings) {
        RemoteMeetingResponse reply = digest(AppConstants.LOGGED_IN_ACCOUNT_UTIL_PATH, new RemoteMeetingDigester(),
                "ACTION", "GET_LATEST_HOSTED_MEETING", "USER_ID", userId);
        if (reply == null || !isSuccess(reply.getStatus()) || reply.getMeetingDetails() == null) {
            return false;
        }
        meetings.put(userId, reply);
        return true;
    }

    // ---- files

    /** The FILE_SYS_OBJ details of a document, or the DMS's error. */
    public static ServiceResult getFileInfo(String docId, String meetingId) {
        Object reply = digest(AppConstants.GET_FILE_INFO_PATH, new FileSysObjectDigester(), "DOC_ID", docId, "MEETING_ID", meetingId);
        if (reply instanceof ErrorResponse) {
            return ServiceResult.failure((ErrorResponse) reply);
        }
        if (!(reply instanceof Map)) {
            return ServiceResult.failure(new ErrorResponse(ErrorResponse.GENERIC_ERROR_CODE, "No file details in the reply."));
        }
        return ServiceResult.success(new FileSystemObject((Map<String, ?>) reply));
    }

    /** The details of a document, or null when the DMS cannot give them. */
    public static FileSystemObject fetchFileObject(String docId, String meetingId) {
        ServiceResult result = getFileInfo(docId, meetingId);
        return result.isSuccess() ? (FileSystemObject) result.getValue() : null;
    }

    public static FileSystemObject fetchDocumentInfo(String docId, String meetingId) {
        return fetchFileObject(docId, meetingId);
    }

    public static FileSystemObject downloadDocFile(String docId, String meetingId) {
        return fetchFileObject(docId, meetingId);
    }

    public static FileSystemObject getFileObject(String docId) {
        return fetchFileObject(docId, null);
    }

    public static FileSystemObject downloadFileDetails(String docId) {
        return fetchFileObject(docId, null);
    }

    /** Whether the document has its local copy (PATH) on this device. */
    public static boolean isDownloaded(FileSystemObject document) {
        return StringUtils.isNotEmpty(document.getPath()) && new File(document.getPath()).isFile();
    }

    /** Whether the DMS holds the document (it has a DOC_ID there). */
    public static boolean isOnDms(FileSystemObject document) {
        return StringUtils.isNotEmpty(document.getDocId());
    }

    /** A FILE_SYS_OBJ document read from its XML text; null when the text holds none. */
    @SneakyThrows
    public static FileSystemObject parseFileSystemObject(String xml) {
        Object parsed = new FileSysObjectDigester().parse(new java.io.StringReader(xml));
        return parsed instanceof Map ? new FileSystemObject((Map<String, ?>) parsed) : null;
    }

    /** The SHA-1 of the file's bytes in hex, the checksum the DMS keeps for each upload. */
    @SneakyThrows
    public static String computeSha1Checksum(File file) {
        try (InputStream in = new java.io.FileInputStream(file)) {
            return org.apache.commons.codec.digest.DigestUtils.sha1Hex(in);
        }
    }

    /** The DOC_ID of the document the DMS already holds with this file's checksum, or null. */
    @SneakyThrows
    public static String findUploadedDocId(File file, Map<String, Object> properties) {
        HttpURLConnection connection = post(AppConstants.FILE_UPLOAD_CHECK_PATH, true, "CHECKSUM", computeSha1Checksum(file));
        try (InputStream in = readStream(connection)) {
            org.w3c.dom.Element eim = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            org.w3c.dom.NodeList status = eim.getElementsByTagName("status");
            org.w3c.dom.NodeList params = eim.getElementsByTagName("params");
            if (status.getLength() == 0 || !isSuccess(status.item(0).getTextContent()) || params.getLength() == 0) {
                return null;
            }
            FileSystemObject held = parseFileSystemObject(params.item(0).getTextContent());
            return held == null ? null : held.getDocId();
        }
    }

    /** The reply body's bytes. */
    @SneakyThrows
    public static byte[] fetchBytes(String url, Map<String, String> params) {
        try (InputStream in = openConnection(RequestData.builder().url(url).params(params).build()).getInputStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Saves the reply to the request as fileName in folder; null when the DMS answers with an error.
     * A strict download is retried while the connection fails; progress, when given, hears the
     * count of bytes saved so far.
     */
    public static File downloadFile(String url, Map<String, String> params, String folder, String docId, String fileName,
            LongConsumer progress, boolean strict) {
        return downloadFile(url, params, folder, docId, fileName, progress, -1, -1, strict, false, false);
    }

    /** As above, with connect and read timeouts in ms (-1 for the default). */
    public static File downloadFile(String url, Map<String, String> params, String folder, String docId, String fileName,
            LongConsumer progress, int connectTimeoutMs, int readTimeoutMs, boolean strict, boolean keepExisting,
            boolean quiet) {
        return downloadFile(url, params, folder, docId, fileName, new ServerIdState(), connectTimeoutMs, readTimeoutMs,
                strict, progress, keepExisting, quiet);
    }

    /**
     * As above, keeping the state of the download in state (as DocLibFileOpener.requestDownload uses it): the
     * reply's HTTP status (200 once the file is saved, else the DMS's, e.g. 553 for a wrong file password) and the
     * DMS error of a failed reply.
     */
    public static File downloadFile(String url, Map<String, String> params, String folder, String docId, String fileName,
            ServerIdState state, int connectTimeoutMs, int readTimeoutMs, boolean strict, LongConsumer progress, boolean quiet) {
        return downloadFile(url, params, folder, docId, fileName, state, connectTimeoutMs, readTimeoutMs, strict, progress,
                false, quiet);
    }

    @SneakyThrows
    private static File downloadFile(String url, Map<String, String> params, String folder, String docId, String fileName,
            ServerIdState state, int connectTimeoutMs, int readTimeoutMs, boolean strict, LongConsumer progress,
            boolean keepExisting, boolean quiet) {
        // A download is kept as <docId> in its folder, where every caller reads it back
        // (AppFiles.getDocFile / hasDocFileOfSize(docId, docId, ..): DocLibFileOpener, FileUploader,
        // PreviousFileHandler, RemoteMeetingFileDownloader, ResolutionDownloader; help files by
        // AppFiles.getHelpFile(helpId, docId): HelpManager, AgendaRenderer); the name those callers
        // pass is the document's display name.
        File target = new File(folder, StringUtils.defaultIfEmpty(docId, fileName));
        if (keepExisting && target.isFile()) {
            return target;
        }
        RequestBuilder request = RequestData.builder().url(url).params(params);
        if (connectTimeoutMs >= 0) {
            request.setConnectTimeoutMs(connectTimeoutMs);
        }
        if (readTimeoutMs >= 0) {
            request.setReadTimeoutMs(readTimeoutMs);
        }
        HttpURLConnection connection = openConnectionByMode(request.build(), strict);
        if (failed(connection, state)) {
            state.setServerId(connection.getResponseCode());
            if (!quiet) {
                LOG.error("Download of {} failed with HTTP {}", docId, connection.getResponseCode());
            }
            return null;
        }
        target.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new java.io.FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            long total = 0;
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
                total += n;
                if (progress != null) {
                    progress.accept(total);
                }
            }
        }
        state.setServerId(connection.getResponseCode());
        return target;
    }

    public static File downloadDocument(String url, Map<String, String> params, String folder, String docId, String fileName,
            LongConsumer progress, boolean strict) {
        return downloadFile(url, params, folder, docId, fileName, progress, strict);
    }

    // ---- storage adapters

    public static AdapterListResponse getAdapterList() {
        return digest(AppConstants.FILE_ADAPTER_SERVICE_PATH, new AdapterResponseDigester(), "ACTION", "RETRIEVE_ADAPTERS");
    }

    public static boolean loginAdapter(String adapterName, String username, String password, ErrorResponse error) {
        return succeeded(digest(AppConstants.FILE_ADAPTER_SERVICE_PATH, new EimDigester(), "ACTION", "LOGIN_ADAPTER",
                "ADAPTER_NAME", adapterName, "USERNAME", username, "PASSWORD", password), error);
    }

    public static SignUpResponse requestSignUp(String adapterName, ErrorResponse error) {
        SignUpResponse reply = digest(AppConstants.FILE_ADAPTER_SERVICE_PATH, new SignUpDigester(), "ACTION", AppConstants.GET_SIGN_UP_METHOD_ACTION,
                "ADAPTER_NAME", adapterName);
        if (reply != null && !isSuccess(reply.getStatus())) {
            error.fail(reply.getCode(), reply.getMessage());
        }
        return reply;
    }

    public static boolean completeSignUp(String userId, String adapterName, String signUpUrl, ErrorResponse error) {
        return succeeded(digest(AppConstants.FILE_ADAPTER_SERVICE_PATH, new EimDigester(), "ACTION", AppConstants.REGISTER_ADAPTER_ACTION,
                "USER_ID", userId, "ADAPTER_NAME", adapterName, AppConstants.URL_PARAM, signUpUrl), error);
    }

    /** Starts the copy of an adapter's file to the DMS; the task reply, with its error in error. */
    public static TaskResponse requestAdapterFile(String adapterName, String objectId, boolean force, ErrorResponse error) {
        TaskResponse reply = digest(AppConstants.FILE_ADAPTER_SERVICE_PATH, new TaskDigester(), "ACTION", "DOWNLOAD_FILE",
                "ADAPTER_NAME", adapterName, "OBJ_ID", objectId, "FORCE", force ? "Y" : "N");
        if (reply != null && !isFlagSet(reply.getStatus())) {
            error.fail(reply.getCode(), reply.getMessage());
        }
        return reply;
    }

    /** Whether the adapter task has finished; else its state is in error. */
    public static boolean checkAdapterTask(String taskId, ErrorResponse error) {
        TaskResponse reply = digest(AppConstants.FILE_ADAPTER_SERVICE_PATH, new TaskDigester(), "ACTION", "CHECK_TASK",
                "TASK_ID", taskId);
        if (reply != null && isFlagSet(reply.getStatus())) {
            return true;
        }
        error.fail(reply == null ? "0" : reply.getCode(), reply == null ? "No reply." : reply.getMessage());
        return false;
    }

    /** Whether the page answers without an HTTP error. */
    public static boolean pingServer(String url) {
        try {
            HttpURLConnection connection = openDirect(new URL(url), PROXY_BY_PROTOCOL.proxyFor(new URL(url)));
            try {
                return connection.getResponseCode() < 400;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            LOG.warn("{} cannot be reached: {}", url, e.getMessage());
            return false;
        }
    }

    // ---- request helpers

    /** Posts the name, value pairs (a null value is left out) to the path of the DMS. */
    private static HttpURLConnection post(String path, boolean retried, String... nameValues) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            if (nameValues[i + 1] != null) {
                params.put(nameValues[i], nameValues[i + 1]);
            }
        }
        return openConnectionByMode(RequestData.builder().url(AppContext.getDmsUrl() + path).params(params).build(), retried);
    }

    @SneakyThrows
    private static <T> T digest(String path, Digester digester, String... nameValues) {
        return digest(post(path, true, nameValues), digester);
    }

    /** The object the digester builds from the reply (an error reply's body when the reply failed). */
    @SneakyThrows
    private static <T> T digest(HttpURLConnection connection, Digester digester) {
        try (InputStream in = readStream(connection)) {
            return digester.parse(in);
        }
    }

    /** True for an eim reply with status 1; else the reply's code and message go to error. */
    private static boolean succeeded(EimResponse2 reply, ErrorResponse error) {
        if (reply != null && reply.getStatus() == 1) {
            return true;
        }
        error.fail(reply == null ? "0" : reply.getCode(), reply == null ? "No reply." : reply.getMessage());
        return false;
    }

    /** True, with the ERROR reply's code and text in error, when the DMS answered with an HTTP error. */
    @SneakyThrows
    private static boolean failed(HttpURLConnection connection, ErrorResponse error) {
        int code = connection.getResponseCode();
        if (code < 400) {
            return false;
        }
        String body = readBody(connection);
        try {
            org.w3c.dom.Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new org.xml.sax.InputSource(new java.io.StringReader(body))).getDocumentElement();
            error.fail(StringUtils.defaultIfEmpty(root.getAttribute("CODE"), String.valueOf(code)), root.getTextContent().trim());
        } catch (SAXException e) {
            error.fail(String.valueOf(code), body);
        }
        return true;
    }

    // ---- minutes and review rooms

    /**
     * Takes (doLock) or gives back the meeting's minutes for editing; the reply carries the current
     * minutes. Null when the DMS can't be reached.
     */
    public static MeetingMinutesResult lockMinutesOnServer(String meetingId, boolean doLock) {
        try {
            HttpURLConnection connection = post(AppConstants.LOCK_MINUTES_PATH, false, "MEETING_ID", meetingId, "LOCK",
                    doLock ? "Y" : "N");
            ErrorResponse error = new ErrorResponse();
            if (failed(connection, error)) {
                MeetingMinutesResult result = new MeetingMinutesResult();
                result.setCode(error.getCode());
                result.setMessage(error.getMessage());
                return result;
            }
            return digest(connection, new MinutesDigester());
        } catch (IOException e) {
            LOG.error("Unable to reach the DMS to lock the minutes of " + meetingId, e);
            return null;
        }
    }

    /** Sends a member's review status of a review room topic; code "0" in error when the DMS can't be reached. */
    public static void submitReviewStatus(String topic, String userId, String reviewStatus, ErrorResponse error) {
        try {
            HttpURLConnection connection = post(AppConstants.UPDATE_REVIEW_STATUS_PATH, false, "TOPIC", topic, "USER_ID",
                    userId, "REVIEW_STATUS", reviewStatus);
            if (!failed(connection, error)) {
                succeeded(digest(connection, new EimDigester()), error);
            }
        } catch (IOException e) {
            error.fail("0", e.getMessage());
        }
    }

    // ---- shared helpers

    /**
     * Appends the parameters, url-encoded, to the URL: after "?" when it has no query yet, else
     * after "&". Parameters with a null value are left out.
     */
    public static String appendQueryParams(String url, Map<String, ?> params) {
        StringBuilder sb = new StringBuilder(StringUtils.defaultString(url));
        if (params != null) {
            for (Map.Entry<String, ?> param : params.entrySet()) {
                if (param.getValue() != null) {
                    appendParam(sb, param.getKey(), String.valueOf(param.getValue()));
                }
            }
        }
        return sb.toString();
    }

    /** Appends one "key=value" pair for each value. */
    public static String appendQueryParamsArray(String url, String key, String[] values) {
        StringBuilder sb = new StringBuilder(StringUtils.defaultString(url));
        if (values != null) {
            for (String value : values) {
                if (value != null) {
                    appendParam(sb, key, value);
                }
            }
        }
        return sb.toString();
    }

    private static void appendParam(StringBuilder sb, String key, String value) {
        sb.append(sb.indexOf("?") < 0 ? '?' : '&')
                .append(URLEncoder.encode(key, StandardCharsets.UTF_8))
                .append('=')
                .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
    }

    /** The DMS marks a successful reply with status 1. */
    public static boolean isSuccess(String status) {
        return "1".equals(StringUtils.trim(status));
    }

    /** Size in B, KB, MB or GB with one decimal above bytes, e.g. "1.5 MB". */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format("%.1f %s", size, units[unit]);
    }
}
