/*
 * Immutable holder for the SQL text of one loaded query file.
 */
package com.tortaro.query;

public class QueryText {

    private final String text;

    public QueryText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
