/*
 * Binds key at index 1 and keyId at index 2 as positional VARCHAR params to the
 * UPDATE_KEYCHAIN_KEY text, so that text must use '?' markers; it runs as a write that returns the
 * affected row count.
 */
package com.tortaro.query;

import com.tortaro.database.IndexedParam;

import java.sql.Types;

public class KeychainKeyQuery extends WriteQuery {

    public KeychainKeyQuery(String key, String keyId) {
        
        addParam(new IndexedParam(1, key, Types.VARCHAR));
        addParam(new IndexedParam(2, keyId, Types.VARCHAR));
    }

    protected QueryType queryType() {
        return QueryType.UPDATE_KEYCHAIN_KEY;
    }

    @Override
    protected QueryName queryName() {
       return queryType();
    }
}
