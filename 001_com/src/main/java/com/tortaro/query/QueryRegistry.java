/*
 * Loads every file listed under the query-files resource folder, decrypts each one with the
 * class-wide key and init vector, and keeps its text under the upper-cased file base name. One
 * instance is shared through getInstance. setEncryptionKey and setInitVector must both run before
 * loadQueries, because each stream uses the values current at that time. Queries fetch their text
 * through getQuery by QueryName.
 */
package com.tortaro.query;

import com.tortaro.app.ResourceLister;
import com.tortaro.crypto.AesDecryptingInputStream;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class QueryRegistry {

    private static QueryRegistry instance;
    private static String encryptionKey;
    private static String initVector;

    private Map<String, QueryText> queries = new HashMap<>();

    /**
     * Creates the instance on the first call and returns the same one afterwards; setInstance can
     * replace it.
     */
    public static QueryRegistry getInstance() {
        if (instance == null) {
            instance = new QueryRegistry();
        }

        return instance;
    }

    static void setInstance(QueryRegistry i) {
        instance = i;
    }

    /**
     * Set-once: the first non-empty value stays and any later call throws; a null or empty
     * argument leaves the key unset, so it can still be set later.
     */
    public static synchronized void setEncryptionKey(String encryptionKey) {
        if (StringUtils.isEmpty(QueryRegistry.encryptionKey)) {
            QueryRegistry.encryptionKey = encryptionKey;
        } else {
            throw new RuntimeException("Encryption key already set.");
        }
    }

    public static synchronized void setInitVector(String initVector) {
        if (StringUtils.isEmpty(QueryRegistry.initVector)) {
            QueryRegistry.initVector = initVector;
        } else {
            throw new RuntimeException("Init vector already set.");
        }
    }

    public void loadQueries() {

        try {
            for (String s : queryFiles()) {
                try (InputStream is = new AesDecryptingInputStream(QueryRegistry.class.getResourceAsStream(s), encryptionKey, initVector)) {
                    // The id is the text between the last '/' and the last '.', e.g.
                    // "/query-files/RETRIEVE_MAX_PROXY_ID.sql" gives RETRIEVE_MAX_PROXY_ID.
                    final String id = s.substring(s.lastIndexOf("/") + 1, s.lastIndexOf("."));

                    if (QueryLog.log.isTraceEnabled()) {
                        QueryLog.log.trace("Reading qry file " + id);
                    }

                    final String text = IOUtils.toString(is);

                    final QueryText q = new QueryText(text);

                    // A duplicate id replaces the earlier text and is only logged.
                    final QueryText oldQ = queries.put(StringUtils.upperCase(id), q);

                    if (oldQ != null) {
                        QueryLog.log.error(String.format("Multiple query of the same name %s found.", id));
                    }
                } catch (Exception e) {
                    // A failing file is logged and skipped, so loading continues with the
                    // remaining files.
                    QueryLog.log.error("Unable to load query file " + s, e);
                }
            }
        } catch (Exception e) {
            QueryLog.log.error("Unable to load query files.", e);
        }
    }

    private Iterable<String> queryFiles() {
        final Iterable<String> foundResources = ResourceLister.listResources(QueryRegistry.class, "query-files");

        return foundResources;
    }

    /**
     * Returns null when no file of that name was loaded.
     */
    public QueryText getQuery(QueryName qt) {
        return queries.get(qt.getName().toUpperCase());
    }
}
