package com.tortaro.convene.minutes;

import com.tortaro.anywherepad.database.Database;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the queued rows of an upload from the local database and turns them into one batch.
 */
public abstract class PendingRecordLoader {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Reads the queued records; the ROWID of every row taken in is added to recordIds.
     * Returns null when nothing is queued.
     */
    protected abstract MinutesAgendaRecord queryRecords(Connection conn, List recordIds);

    /** The payload uploaded for the records; called with null when nothing is queued. */
    protected abstract String buildPayload(MinutesAgendaRecord record);

    /**
     * When the database can't be read, the batch is empty and holds no rows, so nothing is
     * deleted from the queue.
     */
    public MinutesBatch collectBatch() {
        List<Long> recordIds = new ArrayList<>();
        MinutesAgendaRecord record;
        try (Connection conn = Database.getConnection(true)) {
            record = queryRecords(conn, recordIds);
        } catch (SQLException e) {
            log.error("Unable to read the upload queue", e);
            return new MinutesBatch(buildPayload(null), new ArrayList<>());
        }
        return new MinutesBatch(buildPayload(record), recordIds);
    }
}
