/*
 * Rewrites SQL text using a query and connection, returning the new text.
 */
package com.tortaro.query.placeholder;

import com.tortaro.query.AbstractQuery;

import java.sql.Connection;

public interface SqlPlaceholderProcessor2
{
    String process(String sqlTxt, Connection conn, AbstractQuery<?> query);
}
