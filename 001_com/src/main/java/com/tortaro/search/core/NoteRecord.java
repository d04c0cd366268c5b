/*
 * Mutable annotation group filled after construction. Type and id stay null until their setters
 * run, and snippets accumulate through addSnippets. getKey returns the id, and getItems gives a
 * read-only view of the accumulated snippets.
 */
package com.tortaro.search.core;

import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** General implementation of {@link AnnotationGroup}. */
public class NoteRecord implements AnnotationGroup {

  private AnnotationType type;
  private String id;
  private List<SectionedText> snippets;

  public NoteRecord() {
    snippets = new ArrayList<>();
  }

  @Override
  public AnnotationType getType() {
    return type;
  }

  public void setType(AnnotationType type) {
    this.type = type;
  }

  @Override
  public String getKey() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  @Override
  public List<SectionedText> getItems() {
    return Collections.unmodifiableList(snippets);
  }

  /**
   * Appends every item in order, and repeated calls keep adding. A null list throws
   * NullPointerException from addAll.
   */
  public void addSnippets(List<SectionedText> items) {
    snippets.addAll(items);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("type", type)
        .add("id", id)
        .add("snippets", snippets)
        .toString();
  }

}
