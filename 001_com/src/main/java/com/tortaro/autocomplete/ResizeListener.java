/*
 * Refits a SuggestionList to its rows each time the watched control is resized; SuggestionList
 * attaches it to its shell.
 */
package com.tortaro.autocomplete;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeListener extends ControlAdapter {
  final SuggestionList list;

  ResizeListener(SuggestionList list) {
    this.list = list;
  }

  @Override
  public void controlResized(ControlEvent e) {
    list.fitToRows();
  }

}
