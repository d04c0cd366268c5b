/*
 * Mutable text with inclusive index ranges marking sections. Most edits change text and sections
 * together and return this: prepend shifts sections, and truncation and regex replacement remap or
 * drop them. trim and copy return new objects. The copy constructor re-adds each range as a fresh
 * TextSection, which keeps copies independent, since shifting and remapping change TextSection
 * objects in place.
 */
package com.tortaro.search.core;

import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * A string and its annotated sections. Sections are ranges wrapped in
 * {@link TextSection}.
 */
public final class SectionedText {

  private String text;
  private List<TextSection> sections;

  public SectionedText(String text) {
    this.text = Objects.requireNonNull(text);
    this.sections = new ArrayList<>();
  }

  public SectionedText(SectionedText other) {
    this(other.getText());
    other.getSections().forEach(s -> addSection(s.getStart(), s.getEnd()));
  }

  /**
   * Both ends must lie inside the text because end is inclusive, so on empty text any section
   * throws.
   */
  private void checkRange(int start, int end) {
    if (start > end) {
      throw new IllegalArgumentException("indices must be in the correct order");
    }
    // charAt throws when an index lies outside the text
    text.charAt(start);
    text.charAt(end);
  }

  public String getText() {
    return text;
  }

  public List<TextSection> getSections() {
    return Collections.unmodifiableList(sections);
  }

  public boolean hasSections() {
    return !sections.isEmpty();
  }

  public SectionedText addSection(int start, int end) {
    checkRange(start, end);
    sections.add(new TextSection(start, end));
    return this;
  }

  /**
   * Example: "world" with section (0,4), after prepend("hello "), is shifted by 6 to (6,10). Null
   * is ignored.
   */
  public SectionedText prepend(String text) {
    if (text == null) {
      return this;
    }
    this.text = text + this.text;
    int shift = text.length();
    this.sections.forEach(s -> s.shift(shift));
    return this;
  }

  public SectionedText append(String text) {
    if (text == null) {
      return this;
    }
    this.text = this.text + text;
    return this;
  }

  public Set<String> getSectionTexts() {
    HashSet<String> parts = new HashSet<>();
    sections.forEach(s -> {
      // The end index is inclusive, hence end + 1. Identical texts collapse in the set.
      parts.add(text.substring(s.start, s.end + 1));
    });
    return parts;
  }

  /** The matched terms: the texts of the sections. */
  public Set<String> getTerms() {
    return getSectionTexts();
  }

  /**
   * Null when there are no sections.
   */
  public TextSection getSpan() {
    if (!hasSections()) {
      return null;
    }
    int start = Integer.MAX_VALUE;
    int end = Integer.MIN_VALUE;
    for (TextSection s : sections) {
      start = Math.min(start, s.getStart());
      end = Math.max(end, s.getEnd());
    }
    return new TextSection(start, end);
  }

  public SectionedText truncate(int maxLength) {
    return truncateWith(TruncationMode.TRUNCATE_AROUND_SECTIONS, maxLength);
  }

  public SectionedText truncateWith(TruncationMode mode, int maxLength) {
    if (mode == null || mode.isNoTruncate()) {
      return this;
    }
    // Without sections, the text changes only in always-truncate mode, with 0 and maxLength passed
    // as the range.
    if (!hasSections()) {
      if (mode.isAlwaysTruncate()) {
        this.text = Highlighter.expandRange(text, 0, maxLength, maxLength).getKey();
      }
      return this;
    }
    // The first section anchors the cut. The returned shift moves all sections, and those pushed
    // outside the new text are then clamped or dropped.
    TextSection s = sections.get(0);
    Pair<String, Integer> result = Highlighter.expandRange(text, s.getStart(), s.getEnd(), maxLength);
    this.text = result.getLeft();
    int shift = result.getRight();
    this.sections.forEach(section -> section.shift(shift));
    dropEmptySections();
    return this;
  }

  /**
   * Clamps each section into the text and removes those left empty. With length 10, (8,12) becomes
   * (8,9) and (-3,-1) is removed.
   */
  private void dropEmptySections() {
    int length = text.length();
    sections.removeIf(s -> {
      if (s.start < 0) {
        s.start = 0;
      }
      if (s.end >= length) {
        s.end = length - 1;
      }
      return s.start > s.end;
    });
  }

  public SectionedText collapseWhitespace() {
    return replaceRegex("(\r\n|\n|\r|\t|\\s)+", " ");
  }

  public SectionedText replaceRegex(String pattern, String replacement) {
    // The matcher runs over the original text, so offset carries the total length change so far,
    // turning each match into positions in the current text.
    Matcher matcher = Pattern.compile(pattern).matcher(text);
    int rlength = replacement.length();
    StringBuilder builder = new StringBuilder();
    int offset = 0;
    while (matcher.find()) {
      int start = matcher.start(0);
      int end = matcher.end(0) - 1;
      builder.setLength(0);
      final int fstart = start - offset;
      final int fend = end - offset;
      // Sections lying wholly inside the match are removed. Others are cut back to its edges and
      // shifted by the length change.
      sections.removeIf(s -> {
        return !s.remap(fstart, fend, rlength);
      });
      builder.append(text.substring(0, fstart)).append(replacement);
      if (fend < text.length() - 1) {
        builder.append(text.substring(fend + 1, text.length()));
      }
      // Example: replacing "  " at 1..2 in "a  b" with " " gives "a b" and adds 1 to offset.
      offset += (fend - fstart + 1) - rlength;
      this.text = builder.toString();
    }
    return this;
  }

  /**
   * Shifts the other text's sections by offset, skips those wholly outside this text, and clamps
   * the rest to its bounds.
   */
  public void mergeSectionsFrom(SectionedText other, int offset) {
    int maxLength = this.text.length() - 1;
    for (TextSection s : other.sections) {
      int start = s.start + offset;
      int end = s.end + offset;
      if (start > maxLength || end < 0) {
        continue;
      }
      if (start < 0) {
        start = 0;
      }
      if (end > maxLength) {
        end = maxLength;
      }
      addSection(start, end);
    }
  }

  public SectionedText copy() {
    return new SectionedText(this);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("text", text)
        .add("sections", sections)
        .toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof SectionedText)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    SectionedText other = (SectionedText) obj;
    return Objects.equals(text, other.text) && Objects.equals(sections, other.sections);
  }

  @Override
  public int hashCode() {
    return Objects.hash(text, sections);
  }

  /**
   * Returns a new object even when nothing is trimmed. Example: in "  ab " with section (2,3),
   * "ab" is found at 2, so offset -2 maps the section to (0,1).
   */
  public SectionedText trim() {
    String trimmed = text.trim();
    if (StringUtils.equals(text, trimmed)) {
      return new SectionedText(this);
    }
    SectionedText result = new SectionedText(trimmed);
    int offset = -StringUtils.indexOfIgnoreCase(text, trimmed);
    result.mergeSectionsFrom(this, offset);
    return result;
  }

}
