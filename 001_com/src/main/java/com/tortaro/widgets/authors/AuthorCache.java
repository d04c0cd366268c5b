package com.tortaro.widgets.authors;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.database.IndexedParam;
import com.tortaro.database.QueryStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthorCache {
    private static final Logger LOG = LoggerFactory.getLogger(AuthorCache.class);

    private static AuthorCache instance;

    private Set<String> authors = new HashSet<String>();
    private Map<String, Boolean> authorStates = new HashMap<String, Boolean>();
    private Date lastUpdated;

    private AuthorCache() {}

    public void reload(final String documentId) {
        try {
            authorStates.clear();
            authors = new HashSet<String>();
            Database.execute((SqlAction) connection -> loadAuthors(connection, documentId));
        } catch (Exception e) {
            LOG.warn("Could not reload authors:", e);
        }
    }

    private void loadAuthors(final Connection connection, final String documentId) throws SQLException {
        try (QueryStatement statement = new QueryStatement()) {
            statement.setSql(AUTHORS_QUERY);
            ArrayList<IndexedParam> params = new ArrayList<IndexedParam>();
            params.add(new IndexedParam(1, documentId, Types.VARCHAR));
            params.add(new IndexedParam(2, documentId, Types.VARCHAR));
            params.add(new IndexedParam(3, documentId, Types.VARCHAR));
            statement.setParams(params);
            statement.setConnection(connection);
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    String author = rs.getString("AUTHOR");
                    authorStates.put(author, true);
                    authors.add(author);
                }
            }
        }
    }

    public void setAuthorState(final String author, final boolean state) {
        authorStates.put(author, state);
        if (state) {
            authors.add(author);
        } else {
            authors.remove(author);
        }
    }

    public Set<String> getAuthors() {
        return authors;
    }

    public Set<String> getAuthorNames() {
        return authorStates.keySet();
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void markUpdated() {
        lastUpdated = new Date();
    }

    public boolean containsAuthor(final String author) {
        return authors.contains(author);
    }

    public boolean hasCurrentUserAuthor() {
        return containsAuthor(SessionInfo.getCurrent().getUserName());
    }

    private static final String AUTHORS_QUERY = new StringBuilder()
            .append("select distinct AUTHORS.AUTHOR ")
            .append("from (")
            .append("select F.AUTHOR_NAME AUTHOR ")
            .append("from FREEHAND F ")
            .append("where DOCUMENT_ID = ? ")
            .append("union ").append("select H.AUTHOR_NAME AUTHOR ")
            .append("from HIGHLIGHT H ").append("where DOCUMENT_ID = ? ")
            .append("union ").append("select P.AUTHOR_NAME AUTHOR ")
            .append("from POST_IT P ").append("where DOCUMENT_ID = ?")
            .append(") AUTHORS").toString();

    public static AuthorCache getInstance() {
        if (instance == null) {
            instance = new AuthorCache();
        }
        return instance;
    }
}
