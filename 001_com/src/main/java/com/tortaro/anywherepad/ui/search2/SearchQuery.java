package com.tortaro.anywherepad.ui.search2;

import com.tortaro.anywherepad.ui.search.SearchScope;

import java.util.Collections;
import java.util.List;

/**
 * One free-text search of the viewer: the text, where to search (scope), the page it starts from,
 * and the document it is limited to, if any. Built with {@link #builder()}.
 */
public final class SearchQuery {

    private final String text;
    private final SearchScope scope;
    private final int pageIndex;
    private final String documentKey;

    private SearchQuery(Builder builder) {
        this.text = builder.text;
        this.scope = builder.scope;
        this.pageIndex = builder.pageIndex;
        this.documentKey = builder.documentKey;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** A builder holding this query's values, to build a changed copy. */
    public static Builder from(SearchQuery query) {
        return builder().text(query.text).scope(query.scope).pageIndex(query.pageIndex)
                .documentKey(query.documentKey);
    }

    public String getText() {
        return text;
    }

    public SearchScope getScope() {
        return scope;
    }

    public String getDocumentKey() {
        return documentKey;
    }

    /** Other spellings to offer when nothing is found; a query built here carries none. */
    public List<String> getSimilarWords() {
        return Collections.emptyList();
    }

    public static final class Builder {
        private String text;
        private SearchScope scope = SearchScope.WHOLE_PACK;
        private int pageIndex = -1;
        private String documentKey;

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /** The same as {@link #text(String)}. */
        public Builder keyword(String keyword) {
            return text(keyword);
        }

        public Builder scope(SearchScope scope) {
            this.scope = scope;
            return this;
        }

        public Builder pageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        public Builder documentKey(String documentKey) {
            this.documentKey = documentKey;
            return this;
        }

        /** The same as {@link #documentKey(String)}. */
        public Builder documentId(String documentId) {
            return documentKey(documentId);
        }

        /** Drops the document key, so the query is tied to no document. */
        public Builder clearKey() {
            return documentKey(null);
        }

        public SearchQuery build() {
            return new SearchQuery(this);
        }
    }
}
