/*
 * Signature task that writes each document's sign time to MeetingSchedAgendaFile, scoped by the
 * record key given at construction; the base class parses, stores and commits.
 */
package com.tortaro.anywherepad.signature;

import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile;

import java.sql.Connection;

public class SignatureRecordTask extends AbstractSignatureTask {
    
    private String recordKey;

    public SignatureRecordTask(String recordKey, String lastSignTime) {
        super(lastSignTime);
        this.recordKey = recordKey;
    }

    @Override
    protected void applySignature(Connection con, String entryDocId, String signTime) {
        MeetingSchedAgendaFile.updateDigSignSyncDate(con, recordKey, entryDocId, signTime);
    }

}
