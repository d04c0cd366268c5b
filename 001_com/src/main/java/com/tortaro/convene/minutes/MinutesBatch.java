package com.tortaro.convene.minutes;

import java.util.List;

/**
 * One upload: the payload sent to the server and the ROWIDs of the queue rows it holds, which are
 * deleted once the server accepts it.
 */
public class MinutesBatch {

    private final String payload;

    private final List<Long> recordIds;

    public MinutesBatch(String payload, List<Long> recordIds) {
        this.payload = payload;
        this.recordIds = recordIds;
    }

    public String getPayload() {
        return payload;
    }

    /** What AgendaItemSyncTask uploads for the batch (as ANNOTS): its payload. */
    public String getMeetingId() {
        return getPayload();
    }

    public List<Long> getRecordIds() {
        return recordIds;
    }
}
