/*
 * A LifecycleEvent with code 5 and -1. It differs from its sibling search events only in that
 * code.
 */
package com.tortaro.anywherepad.ui.search;

import com.tortaro.viewer.lifecycle.LifecycleEvent;

public class SearchUpdateEvent extends LifecycleEvent {
  private static final long serialVersionUID = -2446687288491605764L;

  public SearchUpdateEvent(Object source) {
    super(source, 5, -1);
  }
}
