package com.tortaro.widgets.unread;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.database.IndexedParam;
import com.tortaro.database.QueryStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class UnreadDocumentQueries {

    private static final String MARK_READ_SQL = "update DOCUMENT set UNREAD = 0 where " + "SERVER_ID = ? and CREATE_BY = ? and UNREAD = 1";

    private static final String SELECT_UNREAD_DOCUMENT_IDS_SQL = "select distinct D.DOCUMENT_ID from DOCUMENT D "
            + "where D.SERVER_ID = ? and D.CREATE_BY = ? and D.UNREAD = 1";

    private static final String SELECT_ANNOTATED_DOCUMENT_IDS_SQL =
            "select distinct U.DOCUMENT_ID from UPLOAD_DOCUMENT_ANNOTATION U "
                    + "where U.SERVER_ID = ? and U.CREATE_BY = ?";

    private static final String SELECT_DOCUMENT_IDS_SQL = "select distinct D.DOCUMENT_ID from DOCUMENT D "
            + "where D.SERVER_ID = ? and D.CREATE_BY = ?";

    private static final String SELECT_ANNOTATION_EXISTS_SQL = "select 1 from UPLOAD_DOCUMENT_ANNOTATION U where "
            + "U.DOCUMENT_ID = ? and U.CREATE_BY = ? and U.SERVER_ID = ?";

    public static List<String> getAnnotatedDocumentIds(final Connection connection) throws SQLException {
        User user = AppContext.getLoginUser();
        if (user == null) {
            return null;
        }
        List<String> documentIds = new ArrayList<String>();
        QueryStatement statement = new QueryStatement(connection);
        try {
            statement.setSql(SELECT_ANNOTATED_DOCUMENT_IDS_SQL);
            ArrayList<IndexedParam> params = new ArrayList<IndexedParam>();
            params.add(new IndexedParam(1, user.getServerId(), Types.VARCHAR));
            params.add(new IndexedParam(2, user.getUserId(), Types.NUMERIC));
            statement.setParams(params);
            ResultSet rs = statement.executeQuery();
            try {
                while (rs.next()) {
                    documentIds.add(rs.getString("DOCUMENT_ID"));
                }
            } finally {
                rs.close();
            }
            return documentIds;
        } finally {
            statement.close();
        }
    }

    public static List<String> getDocumentIds(final Connection connection) throws SQLException {
        User user = AppContext.getLoginUser();
        if (user == null) {
            return null;
        }
        List<String> documentIds = new ArrayList<String>();
        QueryStatement statement = new QueryStatement(connection);
        try {
            statement.setSql(SELECT_DOCUMENT_IDS_SQL);
            ArrayList<IndexedParam> params = new ArrayList<IndexedParam>();
            params.add(new IndexedParam(1, user.getServerId(), Types.VARCHAR));
            params.add(new IndexedParam(2, user.getUserId(), Types.NUMERIC));
            statement.setParams(params);
            ResultSet rs = statement.executeQuery();
            try {
                while (rs.next()) {
                    documentIds.add(rs.getString("DOCUMENT_ID"));
                }
            } finally {
                rs.close();
            }
            return documentIds;
        } finally {
            statement.close();
        }
    }

    public static void setUnread(final Connection connection, final String documentId, final boolean unread) {
        User user = AppContext.getLoginUser();
        if (user == null) {
            return;
        }
        String serverId = user.getServerId();
        long userId = Long.valueOf(user.getUserId());

        Document2 document = new Document2();
        document.setValue("DOCUMENT_ID", documentId);
        document.setValue("CREATE_BY", userId);
        document.setValue("SERVER_ID", serverId);
        document.setValue("UNREAD", unread ? '1' : '0');
        document.setUpdateFields("UNREAD");
        document.update(connection);
    }

}
