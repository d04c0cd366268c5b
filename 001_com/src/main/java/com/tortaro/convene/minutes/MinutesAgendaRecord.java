package com.tortaro.convene.minutes;

/**
 * What a {@link PendingRecordLoader} collects from the upload queue in one pass, and turns into
 * the payload that is uploaded.
 */
public interface MinutesAgendaRecord {
}
