/*
 * A LifecycleEvent with code 4 and -1. It differs from its sibling search events only in that
 * code.
 */
package com.tortaro.anywherepad.ui.search;

import com.tortaro.viewer.lifecycle.LifecycleEvent;

public class SearchCancelEvent extends LifecycleEvent {
  private static final long serialVersionUID = -1028595522870931094L;

  public SearchCancelEvent(Object source) {
    super(source, 4, -1);
  }
}
