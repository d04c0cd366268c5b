/*
 * Presets that differ only in how many snippets the collector keeps: brief keeps 1, standard 2 and
 * detailed 3. Each keeps the builder's empty text, so only addResult and addAllResults can add to
 * these collectors.
 */
package com.tortaro.search.core;

public class SnippetCollectors {
    private static final int LEVEL_2 = 2;
    private static final int LEVEL_1 = 1;
    private static final int LEVEL_3 = 3;

    private SnippetCollectors() {}

    public static SnippetCollector standard() {
        return new SnippetCollectorBuilder().setMaxItems(LEVEL_2).build();
    }

    public static SnippetCollector brief() {
        return new SnippetCollectorBuilder().setMaxItems(LEVEL_1).build();
    }

    public static SnippetCollector detailed() {
        return new SnippetCollectorBuilder().setMaxItems(LEVEL_3).build();
    }
}
