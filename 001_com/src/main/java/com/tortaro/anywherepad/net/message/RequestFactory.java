/*
 * Builds the network messages the program sends, one static method per kind: each picks a numeric
 * message type, shapes a payload (an empty string, a single value, a List or a Map of named
 * fields) and pairs it with the caller's SymmetricCipher or with null. The class holds no state of
 * its own beyond a logger and three pre-built messages, so calls need no particular order. Map
 * payloads share key layouts through private helpers: putPageFields and putPageFieldsDetailed add
 * page identifiers, putPostItFields adds assignment fields and putAttendeeFields adds an attendee
 * table. A few builders read global state when called: the current session, the current viewer, a
 * system parameter and the application context.
 */
package com.tortaro.anywherepad.net.message;

import com.tortaro.anywherepad.actionitem.ActionItemHelper;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.annotation.AnnotationType;
import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.annotation3.RectUtils;
import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.crypto.SymmetricCipher;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.net.message.model.PingStatus;
import com.tortaro.anywherepad.layout.PageMetrics;
import com.tortaro.anywherepad.network.async.CommonUtils;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.postit.PostItData;
import com.tortaro.anywherepad.utils.TimeUtils;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.ColorUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.Base642;
import com.tortaro.pad.page.index.Page;

import java.awt.Point;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Several methods share one type code and differ only in payload shape or keys: 305, 400, 401,
 * 402, 403, 611, 615, 802 and 804 each have more than one builder. Change a payload only together
 * with the code that reads that shape.
 */
public final class RequestFactory {

    public static final Logger LOG = LoggerFactory.getLogger(RequestFactory.class);

    /**
     * These three messages are built once, when the class loads, with no cipher. Every call to
     * their getters returns the same instance. DELETE_REQUEST and EMPTY_REQUEST share type 4 and
     * differ only in the payload text.
     */
    private static final NetMessage DELETE_REQUEST = new NetMessage(4, "DELETE", null);
    private static final NetMessage EMPTY_REQUEST = new NetMessage(4, "", null);
    private static final NetMessage UNKNOWN_REQUEST = new NetMessage(1406, "", null);

    private RequestFactory() {
        // Prevent instantiation
    }

    /**
     * Unlike the other builders, the numeric argument goes in as the payload. The first
     * constructor argument, which carries the message type everywhere else in this class, is fixed
     * at -1.
     */
    public static NetMessage requestWithCode(int requestCode, SymmetricCipher cipher) {
        return new NetMessage(-1, requestCode, cipher);
    }

    /**
     * Type 0 with an empty-string payload. The MeetingDetails overload of the same name builds
     * type 5 instead, so the argument's static type decides which message is made.
     */
    public static NetMessage meetingInfoRequest(SymmetricCipher cipher) {
        return new NetMessage(0, "", cipher);
    }

    /** The info request sent to the preferred target (type 0, as meetingInfoRequest(cipher)). */
    public static NetMessage targetInfoRequest(SymmetricCipher cipher) {
        return meetingInfoRequest(cipher);
    }

    /** The meeting's details for a client (as broadcastInfoRequest). */
    public static NetMessage meetingInfoRequest(MeetingDetails meetingDetails) {
        return broadcastInfoRequest(meetingDetails);
    }

    /**
     * Type 1 here and type 2 in pauseRequest carry only an empty string, so the cipher is the only
     * thing that varies between calls.
     */
    public static NetMessage stopRequest(SymmetricCipher cipher) {
        return new NetMessage(1, "", cipher);
    }

    public static NetMessage pauseRequest(SymmetricCipher cipher) {
        return new NetMessage(2, "", cipher);
    }

    /**
     * Returns the shared constant rather than a new object. Any caller that changes it would
     * change it for every other caller.
     */
    public static NetMessage deleteRequest() {
        return DELETE_REQUEST;
    }

    public static NetMessage emptyRequest() {
        return EMPTY_REQUEST;
    }

    public static NetMessage unknownRequest() {
        return UNKNOWN_REQUEST;
    }

    /**
     * Flattens MeetingDetails into a twelve-entry map and sends it as type 5 without a cipher.
     * broadcastType is filled from getConnectionType, not from a getter of the same name.
     */
    public static NetMessage broadcastInfoRequest(MeetingDetails meetingDetails) {
        Map<String, Object> params = new HashMap<>();
        params.put("hostUserName", meetingDetails.getHostUserName());
        params.put("broadcastType", meetingDetails.getConnectionType());
        params.put("meetingId", meetingDetails.getMeetingId());
        params.put("onlineMeetingId", meetingDetails.getOnlineMeetingId());
        params.put("documentId", meetingDetails.getDocumentId());
        params.put("fileName", meetingDetails.getFileName());
        // createDt and schedule both go through CommonUtils.toTimestampPath. The same conversion
        // handles dates in documentInfoRequest, the post-it builders and signatureCreateRequest,
        // so date fields share one text form.
        params.put("createDt", CommonUtils.toTimestampPath(meetingDetails.getCreateDate()));
        params.put("meetingType", meetingDetails.getMeetingType());
        params.put("meetingTitle", meetingDetails.getMeetingTitle());
        params.put("schedule", CommonUtils.toTimestampPath(meetingDetails.getSchedule()));
        params.put("hostId", meetingDetails.getHostId());
        // The protocol version is a literal 1. A receiver that checks it sees the same value from
        // every call.
        params.put("NET_PROTOCOL_VERSION", 1);

        return new NetMessage(5, params, null);
    }

    /**
     * DMS_USER_ID, DMS_SERVER_ID and DMS_PUBLIC_KEY are always present, and a null or empty public
     * key becomes "". The post, role and group keys are left out entirely when null or empty, so a
     * userRole of "" yields a map with no DMS_USER_ROLE.
     */
    public static NetMessage dmsLoginRequest(String userId, String serverId, String publicKey, String userPost,
                                             String userRole, String attendeeGroup, SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        params.put("DMS_USER_ID", userId);
        params.put("DMS_SERVER_ID", serverId);
        params.put("DMS_PUBLIC_KEY", StringUtils.defaultIfEmpty(publicKey, ""));
        if (StringUtils.isNotEmpty(userPost)) {
            params.put("DMS_USER_POST", userPost);
        }
        if (StringUtils.isNotEmpty(userRole)) {
            params.put("DMS_USER_ROLE", userRole);
        }
        if (StringUtils.isNotEmpty(attendeeGroup)) {
            params.put("DMS_ATTENDEE_GROUP", attendeeGroup);
        }
        return new NetMessage(6, params, cipher);
    }

    public static NetMessage shutdownRequest(SymmetricCipher cipher) {
        return new NetMessage(907, "", cipher);
    }

    /**
     * The client ID and public key travel as one pipe-joined string, so "c1" and "KEY" become
     * "c1|KEY". No cipher is applied.
     */
    public static NetMessage pairRequest(String clientId, String publicKey) {
        return new NetMessage(3, join("|", clientId, publicKey), null);
    }

    /**
     * The nested map becomes the payload as given, and no keys are added or checked.
     */
    public static NetMessage batchRequest(Map<String, Map<String, String>> batch, SymmetricCipher cipher) {
        return new NetMessage(202, batch, cipher);
    }

    public static NetMessage refreshRequest(SymmetricCipher cipher) {
        return new NetMessage(105, "", cipher);
    }

    /**
     * Builds type 106 from MeetingDetails plus the explicit metadata. fileSize calls
     * meetingDetails.getFile().length(), so getFile() must return non-null.
     */
    public static NetMessage documentInfoRequest(MeetingDetails meetingDetails, String lastModifiedBy,
                                                 LocalDateTime lastModDt, String uploadedBy, String ignored,
                                                 LocalDateTime createDt, long serverUrl, long convertedFileSize,
                                                 String fileVersion, String serverId, LocalDateTime lastRefresh,
                                                 SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        params.put("fileSize", meetingDetails.getFile().length());
        params.put("docTitle", meetingDetails.getMeetingTitle());
        params.put("lastModifiedBy", lastModifiedBy);
        params.put("documentId", meetingDetails.getDocumentId());
        params.put("fileName", meetingDetails.getFileName());
        params.put("createDt", CommonUtils.toTimestampPath(createDt));
        params.put("fileType", meetingDetails.getFileType());

        // lastModifiedDt is sent only when lastModifiedBy is non-empty. In that case a null
        // lastModDt becomes 1970-01-01T00:00 UTC (epoch second 0), so the key never holds a null
        // date.
        if (StringUtils.isNotEmpty(lastModifiedBy)) {
            lastModDt = lastModDt == null
                ? LocalDateTime.ofEpochSecond(0, 0, ZoneOffset.UTC)
                : lastModDt;
            params.put("lastModifiedDt", CommonUtils.toTimestampPath(lastModDt));
        }

        params.put("uploadedBy", uploadedBy);

        // A converted size of exactly 0 leaves the key out. Any other value, negative ones
        // included, is sent as a number.
        if (convertedFileSize != 0) {
            params.put("convertedFileSize", convertedFileSize);
        }

        // serverUrl is a long but is sent as its decimal text, so 42 becomes "42".
        params.put("serverURL", String.valueOf(serverUrl));
        params.put("fileVersion", fileVersion);
        params.put("serverId", serverId);
        params.put("lastRefreshDate", CommonUtils.toTimestampPath(lastRefresh));

        return new NetMessage(106, params, cipher);
    }

    public static NetMessage documentLookupRequest(String documentId, String fileName, SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        params.put("DOCID", documentId);
        params.put("FILENAME", fileName);
        return new NetMessage(100, params, cipher);
    }

    /**
     * The payload is the two-element list [fileName, cutoffTime]. A null cutoffTime stays as a
     * null second element.
     */
    public static NetMessage pageListRequest(String documentId, String fileName, Long cutoffTime, SymmetricCipher cipher) {
        return new NetMessage(102,
            listOf(fileName, cutoffTime), cipher);
    }

    /**
     * Only the slice of data from offset, length bytes long, is handed to Base642.fromBytes. That
     * result is the whole payload.
     */
    public static NetMessage rawDataRequest(byte[] data, int offset, int length, SymmetricCipher cipher) {
        return new NetMessage(103, Base642.fromBytes(data, offset, length), cipher);
    }

    /**
     * Builds a one-element list holding the joined path. "report.pdf" and "p3" give
     * ["data/report.pdf/p3"].
     */
    public static NetMessage dataPathRequest(String fileName, String pageKey, SymmetricCipher cipher) {
        return new NetMessage(104,
            listOf("data/" + fileName + "/" + pageKey), cipher);
    }

    public static NetMessage resetRequest(SymmetricCipher cipher) {
        return new NetMessage(107, "", cipher);
    }

    /**
     * sessionCloseRequest and statusRequest below pass a null cipher and have no cipher parameter.
     */
    public static NetMessage sessionCloseRequest() {
        return new NetMessage(113, "", null);
    }

    /**
     * The flags int is the whole payload, with no wrapping map.
     */
    public static NetMessage statusRequest(int flags) {
        return new NetMessage(114, flags, null);
    }

    public static NetMessage cancelRequest(SymmetricCipher cipher) {
        return new NetMessage(108, "", cipher);
    }

    public static NetMessage openRequest(String fileName, SymmetricCipher cipher) {
        return new NetMessage(109, fileName, cipher);
    }

    /**
     * The payload is the bare ID string. renameRequest sends the same kind of bare string under
     * type 111.
     */
    public static NetMessage deleteByIdRequest(String documentId, SymmetricCipher cipher) {
        return new NetMessage(110, documentId, cipher);
    }

    /** A path text for the client (111, as renameRequest). */
    public static NetMessage pathRequest(String path, SymmetricCipher cipher) {
        return renameRequest(path, cipher);
    }

    /**
     * pathRequest(String, SymmetricCipher) also delegates here, so despite the parameter name the
     * string may be a path. It is sent unchanged.
     */
    public static NetMessage renameRequest(String documentId, SymmetricCipher cipher) {
        return new NetMessage(111, documentId, cipher);
    }

    /**
     * The list order is fixed as fileName, pageKey, documentId, offset, and a receiver reads the
     * elements by position.
     */
    public static NetMessage attendeeRequest(String fileName, String pageKey,
                                             int documentId, String offset, SymmetricCipher cipher) {
        return new NetMessage(112,
                listOf(fileName, pageKey, documentId, offset), cipher);
    }

    public static NetMessage endRequest(SymmetricCipher cipher) {
        return new NetMessage(115, "", cipher);
    }

    /**
     * listAllRequest and reloadFileRequest share type 402. This one sends an empty string, the
     * other a local file name.
     */
    public static NetMessage listAllRequest(SymmetricCipher cipher) {
        return new NetMessage(402, "", cipher);
    }

    public static NetMessage clearAllRequest(SymmetricCipher cipher) {
        return new NetMessage(404, "", cipher);
    }

    /**
     * Type 403 is shared by removeRequest and infoRequest, which send a string, and
     * removeByIdRequest, which sends a two-element list [wid, pageContext].
     */
    public static NetMessage removeRequest(String pageContext, SymmetricCipher cipher) {
        return new NetMessage(403, pageContext, cipher);
    }

    public static NetMessage removeByIdRequest(int wid, String pageContext, SymmetricCipher cipher) {
        return new NetMessage(403,
            listOf(wid, pageContext), cipher);
    }

    /**
     * The list puts y first and x second, so moveRequest(5, "a", c) yields the payload ["a", 5].
     */
    public static NetMessage moveRequest(int x, String y, SymmetricCipher cipher) {
        return new NetMessage(302,
            listOf(y, x), cipher);
    }

    public static NetMessage gotoPageRequest(int pageNo, SymmetricCipher cipher) {
        return new NetMessage(300, pageNo, cipher);
    }

    public static NetMessage pageNavRequest(int pageNo, SymmetricCipher cipher) {
        return new NetMessage(301, pageNo, cipher);
    }

    public static NetMessage firstPageRequest(SymmetricCipher cipher) {
        return new NetMessage(303, "", cipher);
    }

    public static NetMessage lastPageRequest(SymmetricCipher cipher) {
        return new NetMessage(304, "", cipher);
    }

    /**
     * pageRangeRequest and pageSelectRequest both use type 305. The first sends the list [docId,
     * start, count] and the second a bare page number.
     */
    public static NetMessage pageRangeRequest(String docId, int start, int count, SymmetricCipher cipher) {
        return new NetMessage(305,
            listOf(docId, start, count), cipher);
    }

    public static NetMessage pageSelectRequest(int pageNo, SymmetricCipher cipher) {
        return new NetMessage(305, pageNo, cipher);
    }

    public static NetMessage pageTextRequest(String pageText, SymmetricCipher cipher) {
        return new NetMessage(306, pageText, cipher);
    }

    public static NetMessage textRequest(String text, SymmetricCipher cipher) {
        return new NetMessage(400, text, cipher);
    }

    /**
     * A null list is replaced by an empty ArrayList, so the single entry always maps the key to a
     * list. textRequest uses the same type 400 with a plain string.
     */
    public static NetMessage mapTextRequest(String key, List<String> values, SymmetricCipher cipher) {
        Map<String, List<String>> payload = new HashMap<>();
        if (values == null) {
            values = new ArrayList<>();
        }
        payload.put(key, values);
        return new NetMessage(400, payload, cipher);
    }

    /**
     * The flag is sent as the text "true" or "false", not as a boolean, under the single key
     * lock_navigation.
     */
    public static NetMessage lockNavigationRequest(boolean lockNavigation, SymmetricCipher cipher) {
        HashMap<String, String> payload = new HashMap<>();
        payload.put("lock_navigation", lockNavigation ? "true" : "false");
        return new NetMessage(405, payload, cipher);
    }

    /**
     * Types 500 through 503 (zoom, rotate, scroll, fit) each carry one bare int as the payload.
     */
    public static NetMessage zoomRequest(int zoom, SymmetricCipher cipher) {
        return new NetMessage(500, zoom, cipher);
    }

    public static NetMessage rotateRequest(int rotation, SymmetricCipher cipher) {
        return new NetMessage(501, rotation, cipher);
    }

    public static NetMessage scrollRequest(int scroll, SymmetricCipher cipher) {
        return new NetMessage(502, scroll, cipher);
    }

    public static NetMessage fitRequest(int fit, SymmetricCipher cipher) {
        return new NetMessage(503, fit, cipher);
    }

    /**
     * reloadRequest (201) and syncRequest (200) carry only an empty string.
     */
    public static NetMessage reloadRequest(SymmetricCipher cipher) {
        return new NetMessage(201, "", cipher);
    }

    public static NetMessage syncRequest(SymmetricCipher cipher) {
        return new NetMessage(200, "", cipher);
    }

    /**
     * Builds type 600 as a two-level map. The highlight's own fields sit in dictObj under
     * DICT_OBJ, while PAGE_NO, annotationDt and the page fields sit at the top level.
     */
    public static NetMessage highlightAddRequest(String highlightId, List<String> highlightRects, boolean isPrivate,
                                                 String postIt, int color, String author, Long authorId,
                                                 int pageNum, LocalDateTime annotDate, String meetingId, int important,
                                                 Page page, SymmetricCipher cipher, long changeCount, PostItData postItData) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> dictObj = new HashMap<>();

        dictObj.put("highlightId", highlightId);
        dictObj.put("highlightRects", highlightRects);
        dictObj.put("isPrivate", isPrivate);
        dictObj.put("important", important);
        dictObj.put("postIt", postIt);
        dictObj.put("color", color);
        dictObj.put("author", author);

        // createBy is left out when authorId is null. Otherwise it is sent as decimal text, so 17L
        // becomes "17".
        if (authorId != null) {
            dictObj.put("createBy", authorId.toString());
        }

        dictObj.put("changeCount", changeCount);

        // annotationDt is always set, using annotDate when given and the build time otherwise.
        // postItDate inside DICT_OBJ appears only when annotDate is non-null.
        LocalDateTime postItDt = LocalDateTime.now();
        if (annotDate != null) {
            postItDt = annotDate;
            dictObj.put("postItDate", CommonUtils.toTimestampPath(annotDate));
        }
        dictObj.put("meetingId", meetingId);

        // add the post-it's assignment fields
        if (postItData != null) {
            // The assignment fields, including the "oth" attendee table, go into dictObj here.
            // buildPostItRequest instead puts them at the top level.
            putPostItFields(dictObj, postItData);
        }

        params.put("DICT_OBJ", dictObj);
        params.put("PAGE_NO", pageNum);
        params.put("annotationDt", TimeUtils.formatTimestamp(postItDt, "/"));
        // Uses the with-size variant, so pageSize is included. A null page adds no page keys at
        // all.
        putPageFields(params, page);

        return new NetMessage(600, params, cipher);
    }

    /**
     * Removal needs only the page number and the highlight ID, with no page fields.
     */
    public static NetMessage highlightRemoveRequest(String highlightId, int pageNum, SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        params.put("PAGE_NO", pageNum);
        params.put("HIGHLIGHT_ID", highlightId);
        return new NetMessage(601, params, cipher);
    }

    /**
     * Uses putPageFieldsDetailed without pageSize. A null page leaves only PAGE_NO, HIGHLIGHT_ID
     * and HIGHLIGHT_COLOR.
     */
    public static NetMessage highlightColorRequest(String highlightId,
                                                   int pageNum, int color, Page page, SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        params.put("PAGE_NO", pageNum);
        params.put("HIGHLIGHT_ID", highlightId);
        params.put("HIGHLIGHT_COLOR", color);
        putPageFieldsDetailed(params, page, false);
        return new NetMessage(602, params, cipher);
    }

    /**
     * Types 603 and 604 share buildPostItRequest. 603 adds page fields when page is non-null, and
     * 604 never does because it passes null.
     */
    public static NetMessage highlightUpdateRequest(String highlightId,
                                                    int pageNum, PostItData postItData, Page page, SymmetricCipher cipher) {
        return buildPostItRequest(highlightId, pageNum, postItData, page, cipher,
            603);
    }

    public static NetMessage highlightPostItRequest(String highlightId,
                                                    int pageNum, PostItData postItData, SymmetricCipher cipher) {
        return buildPostItRequest(highlightId, pageNum, postItData, null, cipher,
            604);
    }

    /**
     * postItData must be non-null because its getters are called at once.
     * HIGHLIGHT_POST_IT_IMPORTANT is 1 when isHidden() is true and 0 otherwise.
     */
    private static NetMessage buildPostItRequest(String highlightId, int pageNum, PostItData postItData,
                                                 Page page, SymmetricCipher cipher, int messageType) {
        Map<String, Object> params = new HashMap<>();
        params.put("PAGE_NO", pageNum);
        params.put("HIGHLIGHT_ID", highlightId);
        params.put("HIGHLIGHT_POST_IT_TEXT", postItData.getTitle());
        params.put("HIGHLIGHT_POST_IT_DATE", CommonUtils.toTimestampPath(postItData.getModifiedAt()));
        params.put("HIGHLIGHT_POST_IT_IMPORTANT", postItData.isHidden() ? 1 : 0);

        putPageFieldsDetailed(params, page, false);
        putPostItFields(params, postItData);
        return new NetMessage(messageType, params, cipher);
    }

    /**
     * Writes the assignment keys into whatever map it is given, either the nested dictObj or a
     * top-level params map. getZone() must be non-null for prv, which is "Y" for a private zone
     * and "N" otherwise. It ends with putAttendeeFields, so every map it fills also gets "oth".
     */
    private static void putPostItFields(Map<String, Object> params, PostItData postItData) {
        params.put("status", postItData.getStatus());
        params.put("assignTo", postItData.getSubject());
        params.put("assignUserId", postItData.getBody());
        params.put("dueDt", postItData.getDueDateText());
        params.put("complDt", postItData.getRawText());
        params.put("lastModBy", postItData.getLastModifiedBy());
        params.put("prv", postItData.getZone().isPrivate() ? "Y" : "N");
        params.put("assignEmail", postItData.getColourName());
        params.put("reminderDays", postItData.getReminderMinutes());
        params.put("assignPrompted", ActionItemHelper.toFlag(postItData.getAssignee()));
        params.put("assignNotifDt", postItData.getTag());
        putAttendeeFields(params, postItData.getAttachments());
    }

    /**
     * Packs attendees into a column table under "oth". "keys" names columns 0–1, "keys2" names
     * columns 2–4, and "values" holds one five-element row per attendee. Two attendees give a 2×5
     * array such as [[id, name, email, promptedFlag, notifDt], ...]. A null list gives an empty
     * values array, so "oth" is always written.
     */
    private static void putAttendeeFields(Map<String, Object> params, List<Attendee> attendees) {
        if (attendees == null) {
            attendees = new ArrayList<>();
        }
        Map<String, Object> other = new HashMap<>();
        other.put("keys", new String[]{"id", "nm"});
        other.put("keys2", new String[]{"email","prompted", "notifDt"});
        Object[][] attendeeObjs = new Object[attendees.size()][5];
        for (int i = 0; i < attendeeObjs.length; i++) {
            Attendee attendee = attendees.get(i);
            attendeeObjs[i][0] = attendee.getId();
            attendeeObjs[i][1] = attendee.getName();
            attendeeObjs[i][2] = attendee.getEmail();
            attendeeObjs[i][3] = ActionItemHelper.toFlag(attendee.getPrompted());
            attendeeObjs[i][4] = attendee.getNotifDt();
        }
        other.put("values", attendeeObjs);
        params.put("oth", other);
    }

    public static NetMessage highlightUserRequest(String highlightId, int pageNum, SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        params.put("PAGE_NO", pageNum);
        params.put("HIGHLIGHT_ID", highlightId);
        // userId is read from the current session at build time. Messages built at different
        // moments can therefore carry different values.
        params.put("userId", SessionInfo.getCurrent().getLastActive());
        return new NetMessage(605, params, cipher);
    }

    /**
     * Carries only PAGE_NO, with no highlight ID.
     */
    public static NetMessage pageInfoRequest(int pageNum, SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        params.put("PAGE_NO", pageNum);
        return new NetMessage(606, params, cipher);
    }

    /**
     * Types 607 and 608 below carry the same two keys as 601. Only the type code tells them apart.
     */
    public static NetMessage highlightCheckRequest(String highlightId, int pageNum, SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        params.put("PAGE_NO", pageNum);
        params.put("HIGHLIGHT_ID", highlightId);
        return new NetMessage(607, params, cipher);
    }

    public static NetMessage highlightSyncRequest(String highlightId, int pageNum, SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        params.put("PAGE_NO", pageNum);
        params.put("HIGHLIGHT_ID", highlightId);
        return new NetMessage(608, params, cipher);
    }

    /**
     * Type 616 carries only an empty string.
     */
    public static NetMessage messageSendRequest(SymmetricCipher cipher) {
        return new NetMessage(616, "", cipher);
    }

    /**
     * Builds type 609 as a flat map. FHMaskPoints holds the point strings as given, and FHAuthorId
     * is added only for a non-null authorId.
     */
    public static NetMessage freehandAddRequest(String id, List<String> points, int pageNum,
                                                String author, Long authorId, String meetingId, String ownerId,
                                                String documentId, Page page, SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        params.put("FHUUID", id);
        params.put("FHPageNum", pageNum);
        params.put("FHMaskPoints", points);
        params.put("FHAuthor", author);
        if (authorId != null) {
            params.put("FHAuthorId", authorId.toString());
        }
        params.put("meetingId", meetingId);
        params.put("relationId", ownerId);
        // When page is non-null, putPageFields below overwrites this entry with
        // page.getPageType(). The documentId argument survives only when page is null.
        params.put("documentId", documentId);
        // FHCreateDate is the build time, not a date taken from the annotation, formatted by
        // TimeUtils.formatTimestamp with "/".
        params.put("FHCreateDate", TimeUtils.formatTimestamp(LocalDateTime.now(), "/"));
        putPageFields(params, page);
        return new NetMessage(609, params, cipher);
    }

    /**
     * Builds type 610 from a BaseAnnotation. The ID comes from getTitle(), and the color is
     * converted by HighlightColor.findIdByColor and nested with the points in a map under
     * FHPoints.
     */
    public static NetMessage freehandSendRequest(
        BaseAnnotation baseAnnotation,
        List<String> points,
        int pageNum,
        Page page,
        SymmetricCipher cipher
    ) {
        Long authorId = baseAnnotation.getAuthorId();
        String annotId = baseAnnotation.getTitle();

        Map<String, Object> params = new HashMap<>();
        params.put("FHUUID", annotId);
        params.put("FHPageNum", pageNum);

        Map<String, Object> pointsParams = new HashMap<>();
        pointsParams.put("FHPointsColor",
            HighlightColor.findIdByColor(baseAnnotation.getColor()));
        pointsParams.put("FHPointsPoints", points);
        params.put("FHPoints", pointsParams);

        params.put("FHAuthor", baseAnnotation.getAuthorNameOrPlaceholder());
        // A null sys version is sent as "" through StringUtils.defaultString, so the key always
        // holds a string.
        params.put("annotSysVersion", StringUtils.defaultString(baseAnnotation.getSysVersion()));
        CommonUtils.putIfNotNull(params, baseAnnotation.getSize(), "FHSize");
        CommonUtils.putIfNotNull(params, baseAnnotation.getOpacity(), "FHOpacity");

        if (authorId != null) {
            params.put("FHAuthorId", authorId.toString());
        }
        // As in freehandAddRequest, putPageFields below overwrites this documentId entry whenever
        // page is non-null.
        params.put("documentId", baseAnnotation.getDocumentId());
        params.put("FHCreateDate", TimeUtils.formatTimestamp(LocalDateTime.now(), "/"));

        putPageFields(params, page);

        // Returns a LoggableNetMessage whose extra callback logs the annotation ID when it is
        // given a logger. The type code and payload are built as in the other methods.
        return new LoggableNetMessage(
            610,
            params,
            cipher,
            logger -> logger.info("Sending new freehand annotation with ID {}.", annotId));
    }

    /**
     * A TreeMap keeps keys sorted, FHPageNum before FHPoints, so any iteration over the payload
     * sees a fixed order. FHPoints is the list [index, id, point].
     */
    public static NetMessage freehandPointsRequest(String id,
                                                   int index, int pageNum, double point, SymmetricCipher cipher) {
        Map<String, Object> params = new TreeMap<>();
        params.put("FHPageNum", pageNum);
        params.put("FHPoints", listOf(index, id, point));
        return new NetMessage(611, params, cipher);
    }

    /**
     * Shares type 611 with freehandPointsRequest, but the data list is passed whole. Size and
     * opacity go through putIfNotNull, and the TreeMap orders the possible keys as FHOpacity,
     * FHPageNum, FHPoints, FHSize.
     */
    public static NetMessage freehandStrokeRequest(List<Object> data, int pageNo,
                                                   Float size, Float opacity, SymmetricCipher cipher) {
        Map<String, Object> params = new TreeMap<>();
        params.put("FHPoints", data);
        params.put("FHPageNum", pageNo);
        CommonUtils.putIfNotNull(params, size, "FHSize");
        CommonUtils.putIfNotNull(params, opacity, "FHOpacity");
        return new NetMessage(611, params, cipher);
    }

    /**
     * The version int is the bare payload of type 612. annotationVersionRequest instead wraps its
     * version in a map.
     */
    public static NetMessage freehandVersionRequest(int version, SymmetricCipher cipher) {
        return new NetMessage(612, version, cipher);
    }

    public static NetMessage freehandPageRequest(int pageNum, String options, Page page, SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        params.put("FHPageNum", pageNum);
        // If page is non-null, putPageFieldsDetailed below overwrites this value with
        // page.getPageType(). The options value only survives when page is null.
        params.put("documentId", options);
        putPageFieldsDetailed(params, page, false);
        return new NetMessage(613, params, cipher);
    }

    /**
     * A null thumb leaves FHThumbnail out, so the map may hold only FHPageNum.
     * thumbnailPageRequest sends the same type 615 with page keys instead.
     */
    public static NetMessage thumbnailRequest(String thumb, int pageNum, SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        params.put("FHPageNum", pageNum);
        if (thumb != null) {
            params.put("FHThumbnail", thumb);
        }
        return new NetMessage(615, params, cipher);
    }

    /**
     * page must be non-null here, because page.getPageIndex() is called directly even though
     * putPageFieldsDetailed accepts null. A current viewer from SwtUtils is also needed.
     */
    public static NetMessage thumbnailPageRequest(int pageNum, Page page, SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        params.put("FHPageNum", pageNum);
        DocumentViewerData model = SwtUtils.getCurrentViewer().getViewerData();
        params.put("userId", String.valueOf(SessionInfo.getCurrent().getLastActive()));
        putPageFieldsDetailed(params, page, false);
        // This line must stay after putPageFieldsDetailed. That call writes pageAnnotPageId from
        // page.getPageNumber(), and this line replaces it with the viewer's value for the page
        // index.
        params.put("pageAnnotPageId", model.getPageAnnotationId(page.getPageIndex()));
        return new NetMessage(615, params, cipher);
    }

    /**
     * Type 622 pairs a freehand ID with a meeting ID in a two-key map.
     */
    public static NetMessage freehandLinkRequest(String id, String meetingId, SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        params.put("FHUUID", id);
        params.put("meetingId", meetingId);
        return new NetMessage(622, params, cipher);
    }

    /**
     * The stroke ID int is the bare payload of type 619.
     */
    public static NetMessage freehandRemoveRequest(int strokeId, SymmetricCipher cipher) {
        return new NetMessage(619, strokeId, cipher);
    }

    public static NetMessage annotationVersionRequest(int version, SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        params.put("annotLatestVersion", version);
        return new NetMessage(617, params, cipher);
    }

    /**
     * Each status becomes a two-key map: LinksPageNum from getPingCount(), and LinksPrivate as 0
     * when alive and 1 otherwise. A null list yields an empty list payload rather than null.
     */
    public static NetMessage linksRequest(List<PingStatus> pingStatuses, SymmetricCipher cipher) {
        List<Map<String, Object>> params = new ArrayList<>();
        if (pingStatuses != null) {
            for (PingStatus pingStatus : pingStatuses) {
                Map<String, Object> map = new HashMap<>();
                map.put("LinksPageNum", pingStatus.getPingCount());
                map.put("LinksPrivate", pingStatus.getAlive() ? 0 : 1);
                // Inserting at index 0 reverses the input order, so statuses A, B, C produce maps
                // for C, B, A.
                params.add(0, map);
            }
        }
        return new NetMessage(701, params, cipher);
    }

    /** The presenter's pointer (focus) update (focusRequest). */
    public static NetMessage pointerRequest(boolean state, String deviceId,
                                            Point location, int pageIndex, Rectangle rect, String title, SymmetricCipher cipher) {
        return focusRequest(state, deviceId, location, pageIndex, rect, title, cipher);
    }

    /**
     * FocusNoteViewState is inverted: true becomes 0 and false becomes 1. A null location is sent
     * as "", while rect goes to CommonUtils.formatRectangle as given.
     */
    public static NetMessage focusRequest(boolean state, String deviceId,
                                          Point location, int pageIndex, Rectangle rect, String title, SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        params.put("FocusNoteViewState", state ? 0 : 1);
        params.put("FocusDeviceId", deviceId);
        params.put("FocusStarLoc", location == null ? "" : CommonUtils.formatPoint(location));
        params.put("FocusPageNo", pageIndex);
        params.put("FocusVisibleFrame", CommonUtils.formatRectangle(rect));
        params.put("FocusUserName", title);
        return new NetMessage(801, params, cipher);
    }

    /**
     * The list order is page index, bottom, left, top, right. bottom is written as a plain decimal
     * string through BigDecimal.toPlainString, so it never uses exponent notation, while left, top
     * and right stay Double objects.
     */
    public static NetMessage strokeMessageRequest(boolean isBinary, PageMetrics pageMetrics, SymmetricCipher cipher) {
        List<Object> messageData = new ArrayList<>(5);
        messageData.add(Integer.valueOf(pageMetrics.getPageIndex()));
        messageData.add(BigDecimal.valueOf(pageMetrics.getBottom()).toPlainString());
        messageData.add(Double.valueOf(pageMetrics.getLeft()));
        messageData.add(Double.valueOf(pageMetrics.getTop()));
        messageData.add(Double.valueOf(pageMetrics.getRight()));

        // Binary mode sends the bare list as type 802. Otherwise the list is wrapped in a map with
        // deviceId and author taken from pageMetrics and sent as type 804.
        if (isBinary) {
            return new NetMessage(802, messageData, cipher);
        }

        Map<String, Object> payload = new HashMap<>(5);
        payload.put("deviceId", pageMetrics.getLabel());
        payload.put("author", pageMetrics.getTitle());
        payload.put("messages", messageData);

        return new NetMessage(804, payload, cipher);
    }

    /**
     * Uses the same 802/804 split as strokeMessageRequest. In the map form, deviceId comes from
     * AppContext.getServerUserId() rather than from an argument.
     */
    public static NetMessage messageListRequest(boolean binaryMode, List<Object> messages,
                                                String author, SymmetricCipher cipher) {
        if (binaryMode) {
            return new NetMessage(802, messages, cipher);
        }

        Map<String, Object> payload = new HashMap<>(5);
        payload.put("deviceId", AppContext.getServerUserId());
        payload.put("author", author);
        payload.put("messages", messages);

        return new NetMessage(804, payload, cipher);
    }

    /**
     * The session ID is sent without a cipher. Types 901 to 903 below each carry a meeting ID
     * string with the caller's cipher.
     */
    public static NetMessage sessionRequest(String sessionId) {
        return new NetMessage(900, sessionId, null);
    }

    public static NetMessage hostRequest(String meetingId, SymmetricCipher cipher) {
        return new NetMessage(901, meetingId, cipher);
    }

    public static NetMessage joinRequest(String meetingId, SymmetricCipher cipher) {
        return new NetMessage(902, meetingId, cipher);
    }

    public static NetMessage leaveRequest(String meetingId, SymmetricCipher cipher) {
        return new NetMessage(903, meetingId, cipher);
    }

    /**
     * Types 904 to 906 carry only an empty string.
     */
    public static NetMessage pingRequest(SymmetricCipher cipher) {
        return new NetMessage(904, "", cipher);
    }

    public static NetMessage stopSessionRequest(SymmetricCipher cipher) {
        return new NetMessage(905, "", cipher);
    }

    public static NetMessage resumeRequest(SymmetricCipher cipher) {
        return new NetMessage(906, "", cipher);
    }

    /**
     * Types 1001 to 1003 carry the file name as the bare payload.
     */
    public static NetMessage fileOpenRequest(String fileName, SymmetricCipher cipher) {
        return new NetMessage(1001, fileName, cipher);
    }

    public static NetMessage fileCloseRequest(String fileName, SymmetricCipher cipher) {
        return new NetMessage(1002, fileName, cipher);
    }

    public static NetMessage fileSaveRequest(String fileName, SymmetricCipher cipher) {
        return new NetMessage(1003, fileName, cipher);
    }

    /**
     * The boolean itself is the payload, not a "true"/"false" string as in lockNavigationRequest.
     */
    public static NetMessage flagRequest(boolean flag, SymmetricCipher cipher) {
        return new NetMessage(621, flag, cipher);
    }

    /**
     * Appends every item followed by the delimiter, then cuts off the last delimiter. "|" with
     * "a", "b" builds "a|b|" and returns "a|b". At least one item is required, because with none
     * the end index is negative and substring throws.
     */
    private static String join(String delimiter, String... items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            sb.append(item).append(delimiter);
        }
        return sb.toString().substring(0, sb.length() - delimiter.length());
    }

    /**
     * Returns a new mutable ArrayList in argument order. Null arguments are kept as null elements.
     */
    private static ArrayList<Object> listOf(Object... items) {
        ArrayList<Object> result = new ArrayList<>();
        for (Object item : items) {
            result.add(item);
        }
        return result;
    }

    /** Asks the host to offer the shared file again (402, the host's SwitchSessionHandler). */
    public static NetMessage reloadFileRequest(String localName, SymmetricCipher cipher) {
        return new NetMessage(402, localName, cipher);
    }

    /** A text for this client's own listeners (403, SaveStringHandler). */
    public static NetMessage infoRequest(String info, SymmetricCipher cipher) {
        return new NetMessage(403, info, cipher);
    }

    /** Data passed to the listeners as it is (618, GenericDataHandler). */
    public static NetMessage dataRequest(String data, SymmetricCipher cipher) {
        return new NetMessage(618, data, cipher);
    }

    /** A changed path (or peer id) for the clients (401, as singleValueRequest). */
    public static NetMessage pathChangeRequest(String path, SymmetricCipher cipher) {
        return singleValueRequest(path, cipher);
    }

    /**
     * Type 401 is shared with singletonMapRequest and pathChangeRequest. Here the payload is the
     * plain string.
     */
    public static NetMessage singleValueRequest(String message, SymmetricCipher cipher) {
        return new NetMessage(401, message, cipher);
    }

    /**
     * The payload is a one-entry map from attendeeId to encryptionKey. Collections.singletonMap
     * makes it immutable.
     */
    public static NetMessage singletonMapRequest(String attendeeId, String encryptionKey, SymmetricCipher cipher) {
        return new NetMessage(401, Collections.singletonMap(attendeeId, encryptionKey), cipher);
    }

    /**
     * When RESTRICT_BROADCAST_URL is enabled, the URL goes into a map, and agendaId and docId are
     * added only when not blank. Otherwise the payload is the bare URL string. The parameter is
     * read on each call, so changing it affects later messages.
     */
    public static NetMessage broadcastUrlRequest(String url, String agendaId, String docId, SymmetricCipher cipher) {
        Object content;
        if (SysPar.RESTRICT_BROADCAST_URL.isEnabled()) {
            Map<String, String> message = new HashMap<>();
            message.put("url", url);
            if (StringUtils.isNotBlank(agendaId)) {
                message.put("agendaId", agendaId);
            }
            if (StringUtils.isNotBlank(docId)) {
                message.put("docId", docId);
            }
            content = message;
        } else {
            content = url;
        }
        return new NetMessage(1100, content, cipher);
    }

    /**
     * Types 1105 and 1106 carry an empty string. Types 1101 to 1104 and 1107 carry a meeting ID
     * string.
     */
    public static NetMessage stopBroadcastRequest(SymmetricCipher cipher) {
        return new NetMessage(1105, "", cipher);
    }

    public static NetMessage agendaRequest(String meetingId, SymmetricCipher cipher) {
        return new NetMessage(1101, meetingId, cipher);
    }

    public static NetMessage agendaUpdateRequest(String meetingId, SymmetricCipher cipher) {
        return new NetMessage(1102, meetingId, cipher);
    }

    public static NetMessage broadcastQueryRequest(String meetingId, SymmetricCipher cipher) {
        return new NetMessage(1104, meetingId, cipher);
    }

    public static NetMessage broadcastSetRequest(String meetingId, SymmetricCipher cipher) {
        return new NetMessage(1103, meetingId, cipher);
    }

    public static NetMessage broadcastEndRequest(SymmetricCipher cipher) {
        return new NetMessage(1106, "", cipher);
    }

    public static NetMessage meetingRequest(String meetingId, SymmetricCipher cipher) {
        return new NetMessage(1107, meetingId, cipher);
    }

    /**
     * Type 205 carries only an empty string.
     */
    public static NetMessage pauseSessionRequest(SymmetricCipher cipher) {
        return new NetMessage(205, "", cipher);
    }

    /**
     * The with-size variant, used by highlightAddRequest, freehandAddRequest and
     * freehandSendRequest.
     */
    private static void putPageFields(Map<String, Object> params, Page page) {
        putPageFieldsDetailed(params, page, true);
    }

    /**
     * A null page adds nothing. Otherwise documentId comes from getPageType(), pageFilePageId is
     * the page number plus one and pageAnnotPageId is the page number itself, so page number 0
     * gives 1 and 0. Any documentId already in the map is overwritten.
     */
    private static void putPageFieldsDetailed(Map<String, Object> params, Page page, boolean withSize) {
        if (page == null) {
            return;
        }
        if (withSize) {
            // pageSize is built as "{w, h}" text, so width 612 and height 792 give "{612, 792}".
            params.put("pageSize", "{" + page.getSize().width + ", " + page.getSize().height + "}");
        }
        params.put("documentId", page.getPageType());
        // NOTE: our file page numbers start from 1
        params.put("pageFilePageId", page.getPageNumber() + 1);
        params.put("pageAnnotPageId", page.getPageNumber());
    }

    /**
     * Builds type 670 as an insert, with action "I". The type code comes from
     * AnnotationType.SIGNATURE, and the box is sent as separate int keys x, y, w and h.
     */
    public static NetMessage signatureCreateRequest(
        String id,
        int pageIndex,
        String author,
        Long authorId,
        String meetingId,
        String docId,
        LocalDateTime date,
        int x,
        int y,
        int w,
        int h,
        SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", "I");
        params.put("id", id);
        params.put("type", AnnotationType.SIGNATURE.getCode());
        params.put("pageNo", pageIndex);
        // the refMeetingId is the meeting ID, not the rel_meeting ID
        params.put("meetingId", meetingId != null ? meetingId : "");
        params.put("refMeetingId", meetingId != null ? meetingId : "");
        params.put("x", x);
        params.put("y", y);
        params.put("w", w);
        params.put("h", h);
        if (authorId != null) {
            params.put("createBy", authorId.toString());
        }
        params.put("createByName", author);
        params.put("docId", docId);
        params.put("annotDt", CommonUtils.toTimestampPath(date));
        return new NetMessage(670, params, cipher);
    }

    /**
     * Builds type 671 as a delete, with action "D". Unlike the create request, meetingId is not
     * defaulted, so a null stays null.
     */
    public static NetMessage signatureDeleteRequest(String id, String meetingId,
                                                    String docId, SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", "D");
        params.put("id", id);
        params.put("meetingId", meetingId);
        params.put("docId", docId);
        params.put("type", AnnotationType.SIGNATURE.getCode());
        return new NetMessage(671, params, cipher);
    }

    /**
     * Type 1400 wraps the name under resId and has no cipher.
     */
    public static NetMessage resourceRequest(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("resId", name);
        return new NetMessage(1400, params, null);
    }

    /**
     * rects must be non-empty: PATH holds the first rectangle's text and ALL_PATHS holds every
     * rectangle's. An empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public static NetMessage pathRequest(int pageNum, List<HighlightRect> rects) {
        Map<String, Object> params = new HashMap<>();
        String pathInfo = RectUtils.formatRect(rects.get(0));
        ArrayList<String> allPathsInfo = RectUtils.formatRects(rects);
        params.put("PAGE_NO", pageNum);
        params.put("PATH", pathInfo);
        params.put("ALL_PATHS", allPathsInfo);
        return new NetMessage(1202, params, null);
    }

    /**
     * Type 1203 carries only an empty string and no cipher.
     */
    public static NetMessage pathListRequest() {
        return new NetMessage(1203, "", null);
    }

    /**
     * Types 1700 to 1703 are all built without a cipher. The start message sends the ID, duration
     * and position under aid, dur and eps.
     */
    public static NetMessage audioStartRequest(String id, long duration, long position) {
        Map<String, Object> params = new HashMap<>();
        params.put("aid", id);
        params.put("dur", duration);
        params.put("eps", position);
        return new NetMessage(1700, params, null);
    }

    public static NetMessage audioStopRequest() {
        return new NetMessage(1701, "", null);
    }

    public static NetMessage audioIdRequest(String recordingId) {
        Map<String, Object> params = new HashMap<>();
        params.put("aid", recordingId);
        return new NetMessage(1702, params, null);
    }

    public static NetMessage audioResetRequest() {
        return new NetMessage(1703, "", null);
    }

    /**
     * Types 680 (create, ACTION "I") and 681 (modify, ACTION "U") differ only in those two values.
     * refMeetingId takes the sessionId argument, and the remaining keys come from putAgendaFields.
     */
    public static NetMessage agendaCreateRequest(String meetingId, String sessionId, AgendaItem item) {
        Map<String, Object> params = new HashMap<>();
        params.put("meetingId", meetingId);
        params.put("refMeetingId", sessionId);
        params.put("ACTION", "I");
        putAgendaFields(params, item);
        return new NetMessage(680, params, null);
    }

    public static NetMessage agendaModifyRequest(String meetingId, String sessionId,
                                                 AgendaItem data) {
        Map<String, Object> params = new HashMap<>();
        params.put("meetingId", meetingId);
        params.put("refMeetingId", sessionId);
        params.put("ACTION", "U");
        putAgendaFields(params, data);
        return new NetMessage(681, params, null);
    }

    /**
     * Keys such as dueDt, text, status and complDt are always written, even when their values are
     * null. Others are added only under the conditions below.
     */
    private static void putAgendaFields(Map<String, Object> params, AgendaItem data) {
        params.put("id", data.getId());
        params.put("agendaId", data.getAgendaId());
        params.put("createBy", CommonUtils.parseNumberOrString(data.getAuthorId()));
        params.put("annotDt", data.getAnnotDt());
        // A null or empty assignTo is sent as "", so the key is always a string.
        params.put("assignTo", StringUtils.defaultIfEmpty(data.getAssignTo(), ""));
        // assignUserId and lastModBy are left out when blank, and whitespace-only counts as blank.
        if (StringUtils.isNotBlank(data.getAssignUserId())) {
            params.put("assignUserId",
                CommonUtils.parseNumberOrString(data.getAssignUserId()));
        }
        if (StringUtils.isNotBlank(data.getLastModifiedBy())) {
            params.put("lastModBy",
                    CommonUtils.parseNumberOrString(data.getLastModifiedBy()));
        }
        params.put("dueDt", data.getDueDate());
        params.put("text", data.getMessage());
        params.put("status", data.getStatus());
        params.put("seq",
            CommonUtils.parseNumberOrString(data.getSeq()));
        params.put("changeCount",
            CommonUtils.parseNumberOrString(data.getChangeCount()));
        params.put("complDt", data.getCompletionDate());
        params.put("pnotes", data.getPrivateNotes());
        CommonUtils.putIfNotEmpty(params, data.getAgendaTitle(), "agendaTitle");
        params.put("attachType", data.getAttachType());
        params.put("hasCF", data.isCustomFieldFlagSet() ? 1 : 0);
        CommonUtils.putIfNotEmpty(params, data.getCompanyId(), "companyId");

        CommonUtils.putIfNotEmpty(params, data.getMeetingSchedule(), "mtgSched");
        CommonUtils.putIfNotEmpty(params, data.getMeetingTitle(), "mtgTitle");
        CommonUtils.putIfNotEmpty(params, data.getMeetingType(), "mtgType");
        CommonUtils.putIfNotEmpty(params, data.getArFrAgendaTitle(), "arFrAgendaTitle");
        CommonUtils.putIfNotEmpty(params, data.getArFrMeetingTitle(), "arFrMeetingTitle");
        CommonUtils.putIfNotEmpty(params, data.getArFrMeetingSchedule(), "arFrMeetingSchedule");

        CommonUtils.putIfNotEmpty(params, data.getMeetingStatus(), "mtgStatus");

        CommonUtils.putIfNotEmpty(params, data.getReminderDays(), "reminderDays");
        CommonUtils.putIfNotEmpty(params, data.getAssignEmail(), "assignEmail");
        CommonUtils.putIfNotNull(params,
            ActionItemHelper.toFlag(data.getAssignPrompted()), "assignPrompted");
        String notifDate = data.getAssignNotifDate();
        // an empty notification date is sent as null
        params.put("assignNotifDt", StringUtils.isEmpty(notifDate) ? null : notifDate);

        // Other assignees use the same "oth" table layout as post-it attachments.
        putAttendeeFields(params, data.getOtherAssignees());
    }

    /**
     * Type 682 has no ACTION key, unlike 680 and 681, and identifies the item by meetingId,
     * agendaId and id.
     */
    public static NetMessage agendaDeleteRequest(String meetingId, String agendaId, String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("meetingId", meetingId);
        params.put("agendaId", agendaId);
        params.put("id", id);
        return new NetMessage(682, params, null);
    }

    /**
     * Builds type 650. docId and fid are set only for a non-null page, with fid as the page number
     * plus one like pageFilePageId. The text box itself is a nested map under "tb" with short keys
     * and a nested "rct" rectangle.
     */
    public static NetMessage textBoxRequest(TextAnnotation item, Page page, SymmetricCipher cipher) {
        Map<String, Object> params = new HashMap<>();
        if (page != null) {
            params.put("docId", page.getPageType());
            params.put("fid", page.getPageNumber() + 1);
        }

        Map<String, Object> textMap = new HashMap<>();
        textMap.put("tid", item.getTitle());
        textMap.put("ccn", item.getChangeCount());
        textMap.put("cb", String.valueOf(item.getAuthorId()));
        textMap.put("cbn", item.getAuthorNameOrPlaceholder());
        textMap.put("mid", item.getAuthorName());
        textMap.put("priv", item.isPrivate());
        // andt is the annotation time converted to epoch milliseconds, not the timestamp text used
        // elsewhere.
        textMap.put("andt", DateTimeUtil.toEpochMillis(item.getTime()));
        textMap.put("txt", item.getText());
        Map<String, Object> rectMap = new HashMap<>();
        rectMap.put("x", item.getPosX());
        rectMap.put("y", item.getPosY());
        rectMap.put("w", item.getWidth());
        rectMap.put("h", item.getHeight());
        textMap.put("rct", rectMap);
        // The color is sent as hex text, upper-cased after ColorUtils.toHexString.
        textMap.put("co", ColorUtils.toHexString(item.getColor()).toUpperCase());
        textMap.put("sz", item.getFontSize());
        params.put("tb", textMap);

        return new NetMessage(650, params, cipher);
    }

    /**
     * fid is page plus one, so page 0 gives fid 1, the same numbering as textBoxRequest. No cipher
     * is used.
     */
    public static NetMessage textBoxUpdateRequest(String docId, int page, String tid, int changeCount) {
        Map<String, Object> params = new HashMap<>();
        params.put("docId", docId);
        params.put("fid", page + 1);
        params.put("tid", tid);
        params.put("ccn", changeCount);
        return new NetMessage(654, params, null);
    }

    /**
     * Type 1801 wraps the key under "lps" and has no cipher.
     */
    public static NetMessage lpsRequest(String key) {
        Map<String, Object> params = new HashMap<>();
        params.put("lps", key);
        return new NetMessage(1801, params, null);
    }
}
