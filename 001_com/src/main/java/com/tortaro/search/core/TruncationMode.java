/*
 * Chooses among three truncation behaviours that SnippetRequest hands to
 * SectionedText.truncateWith. Each is-method tests for exactly one constant.
 */
package com.tortaro.search.core;

public enum TruncationMode {
    NO_TRUNCATE, TRUNCATE_AROUND_SECTIONS, ALWAYS_TRUNCATE;


    public boolean isNoTruncate() {
        return this == NO_TRUNCATE;
    }

    public boolean isTruncateAroundSections() {
        return this == TRUNCATE_AROUND_SECTIONS;
    }

    public boolean isAlwaysTruncate() {
        return this == ALWAYS_TRUNCATE;
    }
}
