/*
 * Base for search result rows. It stores the result type fixed at construction, a header set
 * later, and growing lists of snippets and annotation groups that subclasses fill through
 * setHeader, addSnippet and addNote. Getters hand out read-only views of the lists, so adding goes
 * only through this class.
 */
package com.tortaro.search.core;

import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseRow implements SearchResultItem {

  private final ResultType type;
  /**
   * Null until setHeader is called.
   */
  private SectionedText header;
  private List<SectionedText> snippets;
  private List<AnnotationGroup> notes;

  public BaseRow(ResultType type) {
    this.type = type;
    this.snippets = new ArrayList<>();
    this.notes = new ArrayList<>();
  }

  @Override
  public ResultType getItemType() {
    return type;
  }

  @Override
  public SectionedText getMainText() {
    return header;
  }

  @Override
  public List<SectionedText> getSecondaryHighlights() {
    return Collections.unmodifiableList(snippets);
  }

  public void setHeader(SectionedText header) {
    this.header = header;
  }

  public void addSnippet(SectionedText snippet) {
    this.snippets.add(snippet);
  }

  @Override
  public List<AnnotationGroup> getAnnotations() {
    return Collections.unmodifiableList(notes);
  }

  public void addNote(AnnotationGroup item) {
    this.notes.add(item);
  }

  @Override
  public String toString() {
    // Only the type is printed, and it must be non-null.
    return MoreObjects.toStringHelper(this)
        .add("type", type.toString())
        .toString();
  }

}
