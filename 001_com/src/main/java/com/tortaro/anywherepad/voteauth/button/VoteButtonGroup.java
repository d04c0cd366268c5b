/*
 * Keeps one vote's buttons in the order they registered and tracks the selected one by its list
 * index, with -1 meaning none. Each change of selection restyles the old and the new selected
 * button, so their applyStyle can show the new state.
 */
package com.tortaro.anywherepad.voteauth.button;

import com.tortaro.anywherepad.resolution.VoteOption;

import java.util.ArrayList;
import java.util.List;

/**
 * A VoteButtonGroup handles the selection of a vote by controlling the individual buttons styles.
 *
 */
public class VoteButtonGroup<V extends AbstractVoteButton<?>> {

  private List<V> buttons;

  private static final int NO_SELECTION = -1;

  private int selectedIndex = NO_SELECTION;

  public VoteButtonGroup() {
    this.buttons = new ArrayList<>();
  }

  public boolean select(V button) {
    AbstractVoteButton<?> previous = getSelected();
    // A null button clears the selection; the result tells whether something had been selected
    // before.
    if (button == null) {
      selectedIndex = NO_SELECTION;
      deactivate((V) previous);
      return previous != null;
    }
    // indexOf returns -1 for a button that never registered, the same value as NO_SELECTION. Such
    // a button leaves the selection unchanged and yields false.
    int selectedIndex_ = buttons.indexOf(button);
    if (selectedIndex_ != NO_SELECTION) {
      selectedIndex = selectedIndex_;
      deactivate((V) previous);
      deactivate(button);
      return true;
    }
    return false;
  }

  private void deactivate(V button) {
    if (button != null) {
      button.applyStyle();
    }
  }

  public V getSelected() {
    return selectedIndex != NO_SELECTION ?
        buttons.get(selectedIndex)
        : null;
  }

  public boolean selectByVoteType(VoteOption voteType) {
    for (V button : buttons) {
      // Selects the first registered button whose option equals the given one; returns false when
      // none matches.
      if (button.voteType.equals(voteType)) {
        return select(button);
      }
    }
    return false;
  }

  final void addButton(V button) {
    buttons.add(button);
  }

}
