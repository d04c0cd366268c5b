/*
 * Describes a library document: its id, its library's name, whether it is selectable, and its
 * keywords.
 */
package com.tortaro.search.core;

import java.util.List;

public interface LibraryItem {
    String getDocumentId();

    String getLibraryName();

    boolean isSelectable();

    List<String> getKeywords();
}
