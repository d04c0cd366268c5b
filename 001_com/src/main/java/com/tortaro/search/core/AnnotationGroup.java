package com.tortaro.search.core;

import java.util.List;

/**
 * Snippets grouped under one annotation type and key. AnnotationIndex returns these as NoteRecord.
 */
public interface AnnotationGroup {
    AnnotationType getType();

    String getKey();

    List<SectionedText> getItems();

    /** The key of the group: the agenda item or document the snippets belong to. */
    default String getItemNo() {
        return getKey();
    }

    /** The matched texts of the group. */
    default List<SectionedText> getKeywords() {
        return getItems();
    }
}
