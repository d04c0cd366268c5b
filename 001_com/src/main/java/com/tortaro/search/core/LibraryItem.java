package com.tortaro.search.core;

import java.util.List;

public interface LibraryItem {
    /**
     * DocLibrary returns its module id here.
     */
    String getTitle2();

    String getLibraryName();

    boolean isSelectable();

    List<String> getKeywords();
}
