/*
 * Uploads a meeting's minutes either in one save request or, when the notes are too large for one
 * request, as several note batches followed by a final save. upload() first splits the agendas by
 * the UTF-8 size of their XML-escaped minutes. If there is exactly one batch, the whole request
 * goes to the save client. Otherwise each batch goes through the notes client under one generated
 * upload id, and the save that follows carries that id. The byte limit comes from a system
 * parameter when it is set, and from an app constant when it is not.
 */
package com.tortaro.meeting.upload;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.minutes.MeetingMinutesResult;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.convene.minutes.MinutesRecord;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

public class BatchingMinutesUploader implements MinutesUploader {

    private final NotesUploadClient notesClient;
    private final SaveMeetingV1Client saveClient;
    /**
     * Produces the upload id shared by every batch and by the final save of one batched upload.
     * The public constructor uses a random UUID string.
     */
    private final Supplier<String> idSupplier;

    public BatchingMinutesUploader() {
        this(new NotesUploadClient(), new SaveMeetingV1Client(), () -> UUID.randomUUID().toString());
    }

    /**
     * Package-private so that code in this package can supply its own clients and id source.
     */
    BatchingMinutesUploader(
            NotesUploadClient notesClient,
            SaveMeetingV1Client saveClient,
            Supplier<String> idSupplier
    ) {
        this.notesClient = notesClient;
        this.saveClient = saveClient;
        this.idSupplier = idSupplier;
    }

    @Override
    public MeetingMinutesResult upload(MinutesUploadRequest uploadRequest) {
        // An empty agenda list gives zero batches, so it takes the batched path. No notes are
        // sent, and the save still carries a fresh upload id.
        List<List<MinutesRecord>> batchedNotes = splitIntoBatches(uploadRequest.getAgendas());
        if (batchedNotes.size() == 1) {
            return uploadSingle(uploadRequest);
        } else {
            return uploadBatches(uploadRequest, batchedNotes);
        }
    }

    private MeetingMinutesResult uploadSingle(MinutesUploadRequest uploadRequest) {
        // Built with the six-argument constructor, so the upload id is empty and
        // SaveMeetingV1Client renders the notes into its own payload.
        UploadRequest req =
                new UploadRequest(
                        uploadRequest.getUserId(),
                        uploadRequest.getSessionId(),
                        uploadRequest.getMeetingId(),
                        uploadRequest.getModDt(),
                        uploadRequest.isReleased(),
                        uploadRequest.getAgendas()
                );
        return this.saveClient.save(req);
    }

    private MeetingMinutesResult uploadBatches(
            MinutesUploadRequest uploadRequest,
            List<List<MinutesRecord>> batches
    ) {
        String userId = uploadRequest.getUserId();
        String sessionId = uploadRequest.getSessionId();
        // Fetched once per upload, so every batch and the final save share the same id.
        String uploadId = idSupplier.get();

        for (List<MinutesRecord> batch : batches) {
            NotesBatch notesBatch = new NotesBatch(sessionId, userId, uploadId);
            batch.forEach(notesBatch::addAgenda);
            // Stops at the first rejected batch and returns null without saving. Batches already
            // sent are not undone.
            if (!this.notesClient.uploadNotes(notesBatch)) {
                return null;
            }
        }

        // Carries the upload id, so SaveMeetingV1Client renders the payload without notes and adds
        // the id as its own part.
        UploadRequest req =
                new UploadRequest(
                        uploadId,
                        uploadRequest.getUserId(),
                        uploadRequest.getSessionId(),
                        uploadRequest.getMeetingId(),
                        uploadRequest.getModDt(),
                        uploadRequest.isReleased(),
                        uploadRequest.getAgendas()
                );
        return this.saveClient.save(req);
    }

    /**
     * Groups notes greedily and keeps their order. A note joins the open batch only while the
     * running total stays strictly below the limit. For example, with a limit of 100 and notes of
     * 40, 50 and 30 bytes: 40+50=90 fits, 90+30=120 does not, so the result is [[40,50],[30]]. A
     * 150-byte note that meets an empty batch is closed into a batch of its own.
     */
    private List<List<MinutesRecord>> splitIntoBatches(List<MinutesRecord> notes) {
        List<List<MinutesRecord>> batches = new ArrayList<>();
        long maxPayloadBytes = getMaxBatchBytes();
        List<MinutesRecord> currentBatch = new ArrayList<>();
        long currentBatchBytesSize = 0;

        for (MinutesRecord note : notes) {
            // Measures the same escaped text that NotesUploadClient puts in its JSON. The JSON
            // wrapping, the agenda ids and the other form parts are not counted.
            long noteBytesSize =
                    note.getXMLEscapedMinutes().getBytes(StandardCharsets.UTF_8).length;
            if (currentBatchBytesSize + noteBytesSize < maxPayloadBytes) {
                currentBatchBytesSize += noteBytesSize;
                currentBatch.add(note);
            } else {
                boolean noteTaken = currentBatch.isEmpty();
                if (noteTaken) {
                    // a single note larger than the limit still gets a batch of its own
                    currentBatch.add(note);
                }

                batches.add(currentBatch);
                currentBatchBytesSize = 0L;
                currentBatch = new ArrayList<>();
                if (!noteTaken) {
                    // the note that did not fit starts the next batch
                    currentBatch.add(note);
                    currentBatchBytesSize = noteBytesSize;
                }
            }
        }

        // Adds the last open batch. It is empty only when there were no notes or when an oversized
        // note closed the batch just before.
        if (!currentBatch.isEmpty()) {
            batches.add(currentBatch);
        }
        return batches;
    }

    /**
     * Read again on every split. Long.parseLong throws NumberFormatException for a parameter value
     * that is not a number, and that exception leaves upload().
     */
    private long getMaxBatchBytes() {
        long maxPayloadBytes;
        if (SysPar.NOTES_UPLOAD_BYTES_SOFT_LIMIT.hasValue()) {
            maxPayloadBytes = Long.parseLong(SysPar.NOTES_UPLOAD_BYTES_SOFT_LIMIT.getValue());
        } else {
            maxPayloadBytes = AppConstants.DEFAULT_NOTES_UPLOAD_BYTES_LIMIT;
        }
        return maxPayloadBytes;
    }
}
