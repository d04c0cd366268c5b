package com.tortaro.search.core;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds a SnippetCollector with the default length and ellipsis transform. The text starts empty
 * and maxItems starts at 5, so a collector built without setText gets no snippets from addSnippet
 * or addCombined.
 */
public class SnippetCollectorBuilder {
    private String text;
    private int maxItems;

    public SnippetCollectorBuilder() {
        text = StringUtils.EMPTY;
        maxItems = 5;
    }

    public SnippetCollectorBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public SnippetCollectorBuilder setMaxItems(int maxItems) {
        this.maxItems = maxItems;
        return this;
    }

    public SnippetCollector build() {
        return new SnippetCollector(text, maxItems);
    }
}
