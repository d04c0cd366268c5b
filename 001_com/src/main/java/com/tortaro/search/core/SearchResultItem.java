/*
 * A single search hit: its kind, main text, highlighted snippets, source library item, label and
 * annotation groups.
 */
package com.tortaro.search.core;

import java.util.List;

public interface SearchResultItem {
    ResultType getItemType();

    SectionedText getMainText();

    List<SectionedText> getHighlights();

    List<SectionedText> getSecondaryHighlights();

    LibraryItem getSource();

    Labeled getDisplayInfo();

    List<AnnotationGroup> getAnnotations();

}
