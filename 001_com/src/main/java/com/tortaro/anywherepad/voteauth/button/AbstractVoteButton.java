/*
 * A vote button that carries a value and a vote option and belongs to a VoteButtonGroup. Building
 * one registers it in its group, gives it a hand cursor and styles it. The group holds which
 * button is selected, and it calls applyStyle again on buttons whenever the selection changes.
 */
package com.tortaro.anywherepad.voteauth.button;

import com.tortaro.anywherepad.resolution.VoteOption;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

import com.tortaro.ui.theme.CursorFactory;

public abstract class AbstractVoteButton<T> {

  /**
   * The wildcard is removed by an unchecked cast, so that the button can pass itself to addButton
   * and select.
   */
  final VoteButtonGroup<AbstractVoteButton<T>> group;

  public final T value;

  protected final VoteOption voteType;

  public AbstractVoteButton(VoteButtonGroup<? extends AbstractVoteButton<T>> group, VoteOption voteType, T value) {
    // Only options that report selection images may get a button; any other option fails with
    // IllegalArgumentException.
    if (!voteType.hasSelectionImages()) {
      throw new IllegalArgumentException("Vote of type " + voteType.toString() + " should not create a VoteButton");
    }
    @SuppressWarnings("unchecked")
    VoteButtonGroup<AbstractVoteButton<T>> group_ = (VoteButtonGroup<AbstractVoteButton<T>>) group;
    this.group = group_;
    this.voteType = voteType;
    this.value = value;
    initialize();
  }

  protected void initialize() {
    group.addButton(this);
    applyCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
    applyStyle();
  }

  public T getValue() {
    return value;
  }

  protected abstract void applyStyle();

  protected abstract void applyCursor(Cursor cursor);

  public boolean select() {
    return group.select(this);
  }

  public boolean isSelected() {
    // Compares this button with equals against the group's selected button, so the result is false
    // while nothing is selected.
    return this.equals(group.getSelected());
  }

  public VoteOption getVoteType() {
    return voteType;
  }

}
