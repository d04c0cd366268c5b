package com.tortaro.search.core;

import java.util.List;

/**
 * Snippets grouped under one annotation type and key. AnnotationIndex returns these as NoteRecord.
 */
public interface AnnotationGroup {
    AnnotationType getType();

    String getKey();

    List<SectionedText> getItems();
}
