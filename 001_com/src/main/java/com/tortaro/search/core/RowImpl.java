/*
 * Mutable row built through setters and add methods. Module, id, title, description and a summary
 * value are set directly, while keywords, snippets, sections and notes only grow. The file and
 * folder conversions always throw, so callers must check the module before converting.
 */
package com.tortaro.search.core;

import com.tortaro.ui.theme.binding.StringSupplier;
import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** General implementation of {@link Candidate}. */
public class RowImpl<R> implements Candidate<R> {

  private SourceType module;
  private String moduleId;
  private SectionedText title;
  private SectionedText description;
  private List<String> keywords;
  private List<SectionedText> snippets;
  private List<SearchResultItem> sections;
  private List<AnnotationGroup> notes;
  /**
   * The value returned by getValue; setSummary and setRecord both write it.
   */
  private R summary;

  /**
   * Lists start empty, so add methods and getters work before any setter. Title, description,
   * module, id and summary stay null until set.
   */
  public RowImpl() {
    keywords = new ArrayList<>();
    snippets = new ArrayList<>();
    sections = new ArrayList<>();
    notes = new ArrayList<>();
  }

  @Override
  public SourceType getModule() {
    return module;
  }

  @Override
  public String getModuleId() {
    return moduleId;
  }

  @Override
  public SectionedText getTitle() {
    return title;
  }

  @Override
  public SectionedText getDescription() {
    return description;
  }

  @Override
  public List<String> getKeywords() {
    // Each getter returns an unmodifiable view, so later adds show through a view already handed
    // out.
    return Collections.unmodifiableList(keywords);
  }

  @Override
  public List<SectionedText> getSnippets() {
    return Collections.unmodifiableList(snippets);
  }

  @Override
  public List<SearchResultItem> getSections() {
    return Collections.unmodifiableList(sections);
  }

  @Override
  public List<AnnotationGroup> getNotes() {
    return Collections.unmodifiableList(notes);
  }

  @Override
  public R getValue() {
    return summary;
  }

  public void setModule(SourceType module) {
    this.module = module;
  }

  public void setModuleId(String id) {
    this.moduleId = id;
  }

  public void setTitle(SectionedText title) {
    this.title = title;
  }

  /**
   * Wraps the supplier's string in a new SectionedText with no sections. A null string throws
   * NullPointerException there.
   */
  public void setDescriptionFrom(StringSupplier supplier) {
    setDescription(new SectionedText(supplier.get()));
  }

  public void setDescription(SectionedText desc) {
    this.description = desc;
  }

  public void addKeyword(String kw) {
    keywords.add(kw);
  }

  public void addSnippet(SectionedText snippet) {
    snippets.add(snippet);
  }

  public void addSection(SearchResultItem section) {
    sections.add(section);
  }

  /**
   * Number of sections added so far.
   */
  public int sectionCount() {
    return sections.size();
  }

  public void setSummary(R summary) {
    this.summary = summary;
  }

  /** The record this row was made from; getValue returns it. */
  public void setRecord(R record) {
    setSummary(record);
  }

  public void addNote(AnnotationGroup note) {
    notes.add(note);
  }

  @Override
  public LibraryItem asFile() {
     throw new UnsupportedOperationException("Unable to convert this row into a MatchingFile. " +
         "Please check Module before transforming.");
  }

  @Override
  public FolderNode asFolder() {
    throw new UnsupportedOperationException("Unable to convert this row into a MatchingFolder. " +
        "Please check Module before transforming.");
  }

  @Override
  public String toString() {
    // The module must be set before toString, since name() is called on it.
    return MoreObjects.toStringHelper(this)
        .add("module", module.name())
        .add("moduleId", moduleId)
        .toString();
  }

}
