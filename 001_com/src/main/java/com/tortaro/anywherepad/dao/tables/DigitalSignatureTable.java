/*
 * Records document signatures in DIGITAL_SIGNATURE, one row per document, signing user, sign time,
 * creator and server. The static lookups scope rows to the logged-in user from AppContext. Each
 * passes the document id, that user's id and that server id to queryByDocumentAndOwner, which
 * matches on those three columns through findAllByFields. getDocumentSigners turns each row into a
 * SyncEntry holding the signer and the sign time, and deleteOrphanSignatures runs a
 * DeleteDigSignQuery for the same user and server. SQL failures in the lookups, and any failure of
 * the delete query, are logged rather than thrown.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;
import com.tortaro.anywherepad.sync.SyncEntry;
import com.tortaro.query.AbstractQuery;
import com.tortaro.query.DeleteDigSignQuery;

public class DigitalSignatureTable extends AutoFieldEntity {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(DigitalSignatureTable.class);
    public static final String DOCUMENT_ID = "DOCUMENT_ID";
    public static final String USER_ID = "USER_ID";
    public static final String SIGN_DATE_TIME = "SIGN_DATE_TIME";
    public static final String CREATE_BY = "CREATE_BY";
    public static final String SERVER_ID = "SERVER_ID";

    @Override
    public String getTableName() {
        return "DIGITAL_SIGNATURE";
    }

    @Override
    public void defineFields() {
        setFieldType(DOCUMENT_ID, Types.VARCHAR);
        setFieldType(USER_ID, Types.VARCHAR);
        setFieldType(SIGN_DATE_TIME, Types.VARCHAR);
        setFieldType(CREATE_BY, Types.INTEGER);
        setFieldType(SERVER_ID, Types.VARCHAR);
        // All five columns form the key, so one user can sign the same document several times as
        // long as SIGN_DATE_TIME differs.
        addPKFields(DOCUMENT_ID, USER_ID, SIGN_DATE_TIME, CREATE_BY, SERVER_ID);
    }

    public static List<SyncEntry> getDocumentSigners(String docId) {
        List<SyncEntry> signers = new ArrayList<>();
        User loginUser = AppContext.getLoginUser();
        String serverId = loginUser.getServerId();
        String userId = loginUser.getUserId();
        try (Connection conn = Database.getConnection(true)) {
            List<DigitalSignatureTable> signatures = queryByDocumentAndOwner(conn, docId, serverId, userId);
            // A null result is treated the same as no rows.
            if (signatures != null) {
                for (DigitalSignatureTable signature : signatures) {
                    SyncEntry signer = new SyncEntry();
                    // USER_ID is read as an object and converted with String.valueOf;
                    // SIGN_DATE_TIME is passed on as its stored text.
                    signer.setUser(String.valueOf(signature.getValue(USER_ID)));
                    signer.setSyncDate(signature.getStringValue(SIGN_DATE_TIME));
                    signers.add(signer);
                }
            }
        } catch (SQLException e) {
            LOGGER.error(String.format("Failed to retrieve document signer list of document %s", docId), e);
        }
        return signers;
    }
    
    /**
     * The signature entries recorded for the signed document (the id the sign dialog signed under,
     * DigitalSignDialog.certPath), as getDocumentSigners lists them.
     */
    public static List<SyncEntry> findByCert(String certPath) {
        return getDocumentSigners(certPath);
    }

    /**
     * The signature rows of docId recorded under the logged-in user and server, as
     * getDocumentSigners reads them. On SQLException it logs and returns an empty list.
     */
    public static List<DigitalSignatureTable> findAllByDocumentId(String docId) {
        User loginUser = AppContext.getLoginUser();
        try (Connection conn = Database.getConnection(true)) {
            List<DigitalSignatureTable> rows = queryByDocumentAndOwner(conn, docId, loginUser.getServerId(), loginUser.getUserId());
            return rows != null ? rows : new ArrayList<>();
        } catch (SQLException e) {
            LOGGER.error(String.format("Failed to retrieve the signatures of document %s", docId), e);
            return new ArrayList<>();
        }
    }

    private static List<DigitalSignatureTable> queryByDocumentAndOwner(Connection conn, String docId, String serverId, String userId) {
        DigitalSignatureTable table = new DigitalSignatureTable();
        table.setValue(DOCUMENT_ID, docId);
        table.setValue(CREATE_BY, userId);
        table.setValue(SERVER_ID, serverId);
        // Matches on document, creator and server only, leaving USER_ID and SIGN_DATE_TIME open,
        // so the rows of every signer of that document are returned.
        return AutoFieldEntity.findAllByFields(conn, table, DOCUMENT_ID, CREATE_BY, SERVER_ID);
    }

    public static void deleteOrphanSignatures() {
        User loggedInUser = AppContext.getLoginUser();
        String userId = loggedInUser.getUserId();
        String serverId = loggedInUser.getServerId();
        AbstractQuery query = new DeleteDigSignQuery(userId, serverId);
        try {
            query.execute();
        } catch (Exception e) {
            LOGGER.error("Failed deleting digital signature records of non-existing documents.", e);
        }

    }
}
