/*
 * Snapshots a meeting's resolution state — vote closed, annotations disposed, past retention,
 * retention end and policy — at construction and pairs it with a layout document. It exposes those
 * copied values through the `DocumentItem` accessors, while the id and title come live from the
 * document's labels. Later changes to the meeting are not reflected, so a fresh instance is needed
 * after the meeting's state changes.
 */
package com.tortaro.anywherepad.meeting2;

import com.tortaro.anywherepad.watermark.DocumentItem;
import com.tortaro.anywherepad.ui.agenda.LayoutContext;

/**
 * Resolution-related state of a document.
 */
public final class ResolutionState implements DocumentItem {

  private final LayoutContext document;
  private final boolean voteClosed;
  private final boolean editable;
  private final boolean disposedAllAnnots;
  private final boolean pastRetention;
  private final String retentionEndDt;
  private final String retentionPolicy;

  /**
   * Builds a new state for the given resolution and document.
   * 
   * @param resolution
   *          must not be null
   * @param document
   *          must not be null
   * @throws IllegalArgumentException
   *          if either argument is null
   */
  public ResolutionState(final Meeting resolution, final LayoutContext document) {
    // Both arguments are checked before any field is assigned, so a failed construction never
    // leaves a partly built instance.
    if (resolution == null) {
      throw new IllegalArgumentException("Resolution must not be null");
    }
    if (document == null) {
      throw new IllegalArgumentException("Document must not be null");
    }
    this.document = document;
    this.voteClosed = resolution.isVoteClosed();
    this.pastRetention = resolution.isPastRetention();
    this.disposedAllAnnots = resolution.isDisposedAllAnnots();
    // Editing is allowed only while the vote is open and annotations remain. For example,
    // `voteClosed` false with `disposedAllAnnots` true gives `editable` false.
    this.editable = !this.voteClosed && !this.disposedAllAnnots;
    this.retentionEndDt = resolution.getRetentionEndDt();
    this.retentionPolicy = resolution.getRetentionPolicy();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getId() {
    // Read from the document on every call rather than copied at construction.
    return this.document.getPrimaryLabel();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getTitle() {
    return this.document.getSecondaryLabel();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public LayoutContext getOwner() {
    return this.document;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isVisible() {
    return this.voteClosed;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isEditable() {
    return this.editable;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDescription() {
    // The `DocumentItem` description slot carries the retention policy copied from the meeting.
    return this.retentionPolicy;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getPath() {
    // The `DocumentItem` path slot carries the retention end date string copied from the meeting.
    return this.retentionEndDt;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isSelected() {
    return this.disposedAllAnnots;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isLocked() {
    return this.pastRetention;
  }

}
