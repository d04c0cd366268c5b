/*
 * Search result row for a file or folder that also serves as its own LibraryItem. getSource
 * returns the row itself while getDisplayInfo throws, so callers must check getItemType first. The
 * title is stored as the inherited header, and keywords are gathered from the section texts of the
 * secondary highlights.
 */
package com.tortaro.search.core;

import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** General file/folder result implementation of {@link SearchResultItem} and file interface. */
public class FileRow extends BaseRow implements LibraryItem {

  private String documentId;
  private String fileName;
  private boolean folder;

  public FileRow() {
    super(ResultType.File);
  }

  public void setDocumentId(String documentId) {
    this.documentId = documentId;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  /** The row's title: the file name shown as its header (setHeader). */
  public void setTitle(SectionedText title) {
    setHeader(title);
  }

  public void setFolder(boolean folder) {
    this.folder = folder;
  }

  /**
   * Only folders are selectable; plain files report false.
   */
  @Override
  public boolean isSelectable() {
    return folder;
  }

  @Override
  public LibraryItem getSource() {
    return this;
  }

  @Override
  public Labeled getDisplayInfo() {
    throw new UnsupportedOperationException("Unable to treat this as a vote item. "
        + "Please make sure to check the type before transforming");
  }

  @Override
  public List<String> getKeywords() {
    // A HashSet merges repeats across snippets, so each distinct section text appears once, in no
    // set order. With no snippets the list is empty.
    HashSet<String> keywords = new HashSet<>();
    getSecondaryHighlights().forEach(s -> {
      keywords.addAll(s.getSectionTexts());
    });
    return new ArrayList<>(keywords);
  }

  @Override
  public List<SectionedText> getHighlights() {
    return Collections.emptyList();
  }

  @Override
  public String getDocumentId() {
    return documentId;
  }

  @Override
  public String getLibraryName() {
    return fileName;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("type", getItemType())
        .add("documentId", getDocumentId())
        .toString();
  }

}
