/*
 * Downloads meeting data from the server at AppContext.getDmsUrl and turns it into model objects.
 * fetchAnnotation reads annotation XML as a UTF-8 string and builds a Document2 through a
 * Digester. fetchAgendaActionItems reads an XML envelope with Simple XML and fills in meeting data
 * on each AgendaItem. Request parameters are string maps built from the key constants below. Both
 * paths use @SneakyThrows, so checked I/O and parse failures escape undeclared; only the action
 * item path catches parse errors and logs them.
 */
package com.tortaro.sync.fetch;

import com.tortaro.annotation.Document2;
import com.tortaro.annotation.DocumentDigester;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.actionitem.AgendaItemConverter;
import com.tortaro.anywherepad.actionitem.AgendaType;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.tortaro.anywherepad.sync.MeetingInfo;
import com.tortaro.anywherepad.utils.DmsConnector;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.digester3.Digester;
import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.convert.Registry;
import org.simpleframework.xml.convert.RegistryStrategy;
import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MeetingDataFetcher {

    private static final Logger log = LoggerFactory.getLogger(MeetingDataFetcher.class);

    // Keys for annotation download
    private static final String docIdKey = "DOC_ID";
    private static final String syncDateKey = "SYNC_DATE";
    private static final String userIdKey = "USER_ID";

    // Keys for agenda action item download
    private static final String refMeetingIdKey = "REF_MEETING_ID";
    private static final String lastTimestampKey = "LAST_TIMESTAMP";

    private MeetingDataFetcher() {}

    /**
     * This method takes (docId, userId, syncDate) while downloadAnnotationXml takes (docId,
     * syncDate, userId); the call below keeps them matched. The whole response is held in memory
     * as a String before parsing.
     */
    public static Document2 fetchAnnotation(String docId, String userId, String syncDate) {
        StringReader reader = new StringReader(downloadAnnotationXml(docId, syncDate, userId));
        return parseAnnotation(reader);
    }

    @SneakyThrows
    private static String downloadAnnotationXml(String docId, String syncDate, String userId) {
        log.info("Fetching XML Annotation for " + docId + ", userId " + userId);

        HashMap<String, String> params = new HashMap<>();
        params.put(docIdKey, docId);

        // A null syncDate becomes an empty value, so SYNC_DATE is present on every request.
        // USER_ID, by contrast, is left out when userId is null or empty.
        if (syncDate != null) {
            params.put(syncDateKey, syncDate);
        } else {
            // Always send a "SYNC_DATE" parameter
            params.put(syncDateKey, "");
        }

        if (userId != null && userId.length() > 0) {
            params.put(userIdKey, userId);
        }

        byte[] annotationBytes = DmsConnector.fetchBytes(AppContext.getDmsUrl() + "/jsp/dm/servlet/annotDownload", params);

        return new String(annotationBytes, "UTF-8");
    }

    @SneakyThrows
    private static Document2 parseAnnotation(Reader reader) {
        Digester digester = new DocumentDigester();
        // Keep external entities out of the parsed document
        digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
        digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // Both features are set before parse, which builds the underlying SAX parser. The result
        // is the root object DocumentDigester's rules produced, cast to Document2.
        digester.parse(reader);
        return (Document2) digester.getRoot();
    }

    /** The meeting's action items changed since the timestamp (see fetchAgendaActionItems). */
    public static List<AgendaItem> fetchActionItems(String meetingId, String lastTimestamp) {
        return fetchAgendaActionItems(meetingId, lastTimestamp);
    }

    @SneakyThrows
    public static List<AgendaItem> fetchAgendaActionItems(String meetingId, String lastTimestamp) {
        log.info("Fetching Agenda Action Item for " + meetingId);

        // Starts empty, so a parse failure, a status other than 1 or a null MeetingInfo all return
        // an empty list.
        List<AgendaItem> entries = new ArrayList<>();

        // Build parameter/value pair
        HashMap<String, String> params = new HashMap<>();
        params.put(refMeetingIdKey, meetingId);
        // defaultIfEmpty turns null into an empty string, so LAST_TIMESTAMP is always sent.
        params.put(lastTimestampKey, StringUtils.defaultIfEmpty(lastTimestamp, ""));

        // Fire the request
        String url = AppContext.getDmsUrl() + "/jsp/dm/servlet/actionItemDownload";
        HttpURLConnection connection = DmsConnector.openConnection(RequestData.builder().url(url).params(
                        params).build());

        // Only 2xx responses are read; any other code throws an Exception carrying the
        // server-unreachable message through @SneakyThrows. Example: 204 is read, 304 throws.
        if ((connection.getResponseCode() >= 200) && (connection.getResponseCode() < 300)) {

            InputStream inputStream = null;
            try {
                inputStream = connection.getInputStream();
            } catch (IOException e) {
                log.warn("An error occurred while parsing the input stream for action item download. Returning error stream "
                        + "instead.", e);
                inputStream = connection.getErrorStream();
            }

            try {
                Registry registry = new Registry();
                // AgendaItem elements are read through AgendaItemConverter rather than the default
                // mapping; the strategy applies that binding to this one read.
                registry.bind(AgendaItem.class, AgendaItemConverter.class);
                RegistryStrategy strategy = new RegistryStrategy(registry);

                ResponseEnvelope response = new Persister(strategy).read(ResponseEnvelope.class, inputStream);

                // Only status 1 is accepted. The params value is cast to MeetingInfo; if it holds
                // another type, the ClassCastException is logged by the catch below.
                if (response != null && response.getStatus() == 1) {
                    MeetingInfo meetingInfo = (MeetingInfo) response.getParams().getValue();
                    if (meetingInfo != null) {
                        // If getEntries returns null, populateActionItems skips it and this method
                        // returns null.
                        entries = meetingInfo.getEntries();
                        populateActionItems(entries, meetingInfo);
                    }
                }
            } catch (Exception e) {
                log.error("An error occurred while fetching agenda action items.", e);
            } finally {
                // Runs on success and failure alike: the stream is closed before disconnecting,
                // and a close failure is only logged, so the entries are still returned.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        log.warn("Could not close the action item download stream.", e);
                    }
                }
                connection.disconnect();
            }

            return entries;
        } else {
            throw new Exception(MessageKey.ERROR_SERVER_UNREACHABLE.getText());
        }
    }

    /**
     * Changes the list in place. Items whose private notes are blank (null, empty or whitespace
     * only) are marked as agenda action items; the rest keep their attach type. Every item gets
     * the meeting id and primary language of the enclosing MeetingInfo, and its author name from
     * one AssigneeService lookup per item.
     */
    private static void populateActionItems(List<AgendaItem> entries, MeetingInfo meetingInfo) {
        if (entries != null) {
            for (AgendaItem agendaItem : entries) {
                if (StringUtils.isBlank(agendaItem.getPrivateNotes())) {
                    agendaItem.setAttachType(AgendaType.AGENDA_ACTION_ITEM.getValue());
                }
                agendaItem.setMeetingId(meetingInfo.getMeetingId());
                agendaItem.setAuthorName(AssigneeService.getUserNameOnServer(agendaItem.getAuthorId()));
                agendaItem.setMeetingPrimLang(meetingInfo.getPrimaryLanguage());
            }
        }
    }

}
