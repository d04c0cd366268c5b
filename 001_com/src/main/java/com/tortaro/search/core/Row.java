/*
 * Contract for a general search result row, with its text parts, lists, and file or folder views.
 */
package com.tortaro.search.core;

import java.util.List;

/** General search result row. */
public interface Row {

  SourceType getModule();

  String getModuleId();

  SectionedText getTitle();

  SectionedText getDescription();

  List<String> getKeywords();

  List<SectionedText> getSnippets();

  List<SearchResultItem> getSections();

  List<AnnotationGroup> getNotes();

  LibraryItem asFile();

  FolderNode asFolder();

  /**
   * True if the title or description has sections, or any snippet or section exists. getTitle must
   * be non-null, and getDescription too when the title has no sections.
   */
  default boolean hasContent() {
    return getTitle().hasSections() || getDescription().hasSections() || getSnippets().size() > 0
        || getSections().size() > 0;
  }

}
