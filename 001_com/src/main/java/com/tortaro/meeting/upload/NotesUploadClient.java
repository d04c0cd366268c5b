/*
 * Sends one batch of notes as a multipart POST to the notes-upload servlet and reports whether the
 * server accepted it. The batch becomes JSON: the upload id plus a "mnts" array of objects, each
 * holding an agenda id and its XML-escaped minutes. That JSON goes in a "payload" part beside a
 * token and key that UploadKeyGenerator derives from the server time and the user and session ids.
 * The request runs through RequestSubmitter as a NotesUploadTask, which sends it back through this
 * client's httpSender, and uploadNotes blocks until the reply arrives.
 */
package com.tortaro.meeting.upload;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.convene.security.UploadKeyGenerator;
import com.tortaro.convene.security.UploadKeys;
import com.tortaro.convene.minutes.MinutesRecord;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class NotesUploadClient {

    private static final String uploadIdKey = "uploadId";
    private static final String agendasKey = "mnts";
    private static final String idKey = "id";
    private static final String minutesKey = "minutes";

    private static final String payloadKey = "payload";
    private static final String uploadKeyKey = "uploadKey";
    private static final String uploadTokenKey = "uploadToken";

    private final UploadKeyGenerator authService;
    /**
     * Package-visible because NotesUploadTask reads it to do the actual send.
     */
    final DmsConnector httpSender;

    public NotesUploadClient() {
        this(new UploadKeyGenerator(), new DmsConnector());
    }

    NotesUploadClient(UploadKeyGenerator authService, DmsConnector httpSender) {
        this.authService = authService;
        this.httpSender = httpSender;
    }

    /**
     * Checked exceptions, such as those from waiting on the submitted task, escape undeclared.
     * Callers therefore see an exception rather than false for those failures.
     */
    @SneakyThrows
    public boolean uploadNotes(NotesBatch notesBatch) {
        String userId = notesBatch.getUserId();
        String sessionId = notesBatch.getSessionId();

        JsonObject minutesData = new JsonObject();
        minutesData.addProperty(uploadIdKey, notesBatch.getUploadId());

        JsonArray notesArray = new JsonArray();
        List<MinutesRecord> agendas = notesBatch.getAgendas();
        for (final MinutesRecord item : agendas) {
            JsonObject agendaObject = new JsonObject();
            agendaObject.addProperty(idKey, item.getMtgAgendaId());
            agendaObject.addProperty(minutesKey, item.getXMLEscapedMinutes());
            notesArray.add(agendaObject);
        }
        minutesData.add(agendasKey, notesArray);

        // New keys are made for every batch, each from a freshly read server time.
        UploadKeys keys = authService.generateKeys(httpSender.getServerTime(), userId, sessionId);
        String uploadToken = keys.getToken();
        String uploadKey = keys.getKey();

        HttpEntity entity = MultipartEntityBuilder.create()
                .addTextBody(payloadKey, minutesData.toString())
                .addTextBody(uploadTokenKey, uploadToken)
                .addTextBody(uploadKeyKey, uploadKey)
                .build();

        String url = AppContext.getDmsUrl() + getPath();
        RequestData request = RequestData.builder().url(url).build();
        // get() blocks the calling thread until the task has run. The raw response string is cast
        // to String.
        String response = (String) RequestSubmitter.submit(new NotesUploadTask(this, request, entity)).get();

        // the first byte of the response is 0 when the upload succeeded
        if (response != null) {
            // A null or empty response counts as failure, and so does any first byte other than 0.
            // getBytes() uses the platform's default charset.
            byte[] responseBytes = response.getBytes();
            if (responseBytes.length >= 1) {
                return responseBytes[0] == 0;
            }
        }

        return false;
    }

    public String getPath() {
        return "/jsp/dm/servlet/meetingNotesUpload/v0";
    }
}
