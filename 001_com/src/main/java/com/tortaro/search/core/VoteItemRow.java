/*
 * Search result row for a vote item that also serves as its own Labeled. getDisplayInfo returns
 * the row and getLabel returns the resolution id, while getSource throws. The constructor checks
 * the data and sets the subject as header. When a decision number exists, it adds a vote-ended
 * subtitle and a status subtitle to its own highlight list.
 */
package com.tortaro.search.core;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.filter.SearchSubtitles;
import com.tortaro.a.w.b.records.ResolutionData;
import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Custom implementation of {@link SearchResultItem} for displaying vote items.
 */
public class VoteItemRow extends BaseRow implements Labeled {

  private final ResolutionData source;
  /**
   * Separate from the inherited snippet list, so getHighlights and getSecondaryHighlights return
   * different lists.
   */
  private final List<SectionedText> snippets;

  public VoteItemRow(ResolutionData data) {
    super(ResultType.VoteItem);
    // validate runs before populate, which reads the subject. snippets is allocated before
    // populate adds to it.
    validate(data);
    this.source = data;
    this.snippets = new ArrayList<>(2);
    populate();
  }

  private void validate(ResolutionData data) {
    Objects.requireNonNull(data, "Resolution property cannot be null.");
    Objects.requireNonNull(data.getSubject(), "Resolution title cannot be null.");
    Objects.requireNonNull(data.getResolutionId(), "Resolution id cannot be null.");
  }

  private void populate() {
    setHeader(source.getSubject());
    addVoteEndedNote();
  }

  private void addVoteEndedNote() {
    SectionedText dcsnNo = source.getDecisionNo();
    // A null or blank decision number adds nothing, leaving the highlights empty.
    if (dcsnNo == null || StringUtils.isBlank(dcsnNo.getText())) {
      return;
    }
    snippets.add(new SectionedText(UiText.SEARCH_RESOLUTION_SUBTITLE_VOTE_ENDED.getText()));
    snippets.add(SearchSubtitles.subtitleForStatus("", dcsnNo).trim());
  }

  @Override
  public String getLabel() {
    return source.getResolutionId();
  }

  @Override
  public List<SectionedText> getHighlights() {
    return snippets;
  }

  @Override
  public LibraryItem getSource() {
    throw new UnsupportedOperationException("Unable to treat this as a file. "
        + "Please make sure to check the type before transforming");
  }

  @Override
  public Labeled getDisplayInfo() {
    return this;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("type", getItemType())
        .add("voteItemId", getLabel())
        .toString();
  }

}
