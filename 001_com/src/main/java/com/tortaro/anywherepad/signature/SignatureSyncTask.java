/*
 * Signature task that writes each document's sign time to ResolutionFile, scoped by the session
 * key given at construction; the base class parses, stores and commits.
 */
package com.tortaro.anywherepad.signature;

import com.tortaro.anywherepad.dao.tables.ResolutionFile;

import java.sql.Connection;

public class SignatureSyncTask extends AbstractSignatureTask {

    private String sessionKey;

    public SignatureSyncTask(String sessionKey, String lastSignTime) {
        super(lastSignTime);
        this.sessionKey = sessionKey;
    }

    @Override
    protected void applySignature(Connection con, String entryDocId, String signTime) {
        ResolutionFile.updateDigSignSyncDate(con, sessionKey, entryDocId, signTime);
    }
    
}
