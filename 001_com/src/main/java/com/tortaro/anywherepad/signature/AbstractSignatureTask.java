/*
 * Listens for a signature response, stores each signer entry in DigitalSignatureTable and hands
 * each document's resulting sign time to a subclass. notify passes the result to updateSignatures,
 * which for each document inserts the missing rows, finds the newest sync date, compares it with
 * the baseline given at construction, calls applySignature and commits. The connection commits
 * explicitly, and on an SQLException the work since the last commit is rolled back.
 */
package com.tortaro.anywherepad.signature;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.DigitalSignatureTable;
import com.tortaro.anywherepad.network.ResponseListener;
import com.tortaro.anywherepad.sync.SignatureInfo;
import com.tortaro.anywherepad.sync.SyncEntry;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSignatureTask implements ResponseListener {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractSignatureTask.class);
    
    /**
     * Baseline sign time shared by every document in a response; each document gets the later of
     * this value and its own newest entry date.
     */
    private String lastSignTime = "";
    
    public AbstractSignatureTask(String lastSignTime) {
        this.lastSignTime = lastSignTime;
    }

    public void updateSignatures(ResponseEnvelope<SignatureInfo> env) {
        // Nothing is stored when the envelope message has any non-blank text.
        if (StringUtils.isBlank(env.getMessage().getText())) {
            try (Connection con = Database.getConnection(false)) {
                try {
                    String userId = AppContext.getLoginUser().getUserId();
                    // The server id comes from the current session name, not from the login user.
                    String serverId = AppContext.getCurrentSessionName();

                    List<SignatureInfo> signatureInfos = env.getParams().getSignatures();
                    if (signatureInfos != null) {
                        for (SignatureInfo signatureInfo : signatureInfos) {
                            String lastSignDate = "";
                            String entryDocId = signatureInfo.getDigest();
                            for (SyncEntry entry : signatureInfo.getEntries()) {
                                String syncDate = entry.getSyncDate();
                                DigitalSignatureTable persistentEntry = new DigitalSignatureTable();
                                persistentEntry.setValue("CREATE_BY", userId);
                                persistentEntry.setValue("DOCUMENT_ID", entryDocId);
                                persistentEntry.setValue("SERVER_ID", serverId);
                                persistentEntry.setValue("SIGN_DATE_TIME", syncDate);
                                persistentEntry.setValue("USER_ID", entry.getUser());
                                // Only rows not already present are saved, and each insert is
                                // committed at once, so rows saved earlier survive a later
                                // rollback.
                                if (!persistentEntry.exists(con)) {
                                    persistentEntry.save(con);
                                    con.commit();
                                }
                                // Dates are compared as text, so this relies on sync dates whose
                                // text order matches time order; with entries "0102" then "0315",
                                // the result is "0315".
                                if (StringUtils.isBlank(lastSignDate)) {
                                    lastSignDate = syncDate;
                                } else if (!StringUtils.isBlank(syncDate) && syncDate.compareTo(lastSignDate) > 0) {
                                    lastSignDate = syncDate;
                                }
                            }
                            String signTime = lastSignTime;
                            // A blank baseline takes the document's newest date; otherwise the
                            // newer of the two wins. With baseline "0200" and newest "0315" the
                            // result is "0315"; a document with no dated entries keeps the
                            // baseline.
                            if (StringUtils.isBlank(signTime) || (!StringUtils.isBlank(lastSignDate) && lastSignDate.compareTo(signTime) > 0)) {
                                signTime = lastSignDate;
                            }
                            applySignature(con, entryDocId, signTime);
                            con.commit();
                        }
                    }

                } catch (SQLException e) {
                    LOGGER.error("Unable to update digital signature records of documents", e);
                    // The rollback undoes only uncommitted work, so documents already committed
                    // stay stored.
                    con.rollback();
                }
            } catch (SQLException e) {
                LOGGER.error(String.format("Unable to update digital signature records of documents"), e);
            }
        }
    }
    
    /**
     * Subclasses write the sign time using the open connection given here; the base class commits
     * after this returns.
     */
    protected abstract void applySignature(Connection con, String entryDocId, String signTime);

    @Override
    public void notify(Object result) {
        // The result must be a ResponseEnvelope carrying SignatureInfo, or the cast throws
        // ClassCastException.
        updateSignatures((ResponseEnvelope<SignatureInfo>) result);
    }
}
