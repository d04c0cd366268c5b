/*
 * A LifecycleEvent with code 3 and -1. It differs from its sibling search events only in that
 * code.
 */
package com.tortaro.anywherepad.ui.search;

import com.tortaro.viewer.lifecycle.LifecycleEvent;

public class SearchCompleteEvent extends LifecycleEvent {
  private static final long serialVersionUID = -8648211386452999657L;

  public SearchCompleteEvent(Object source) {
    super(source, 3, -1);
  }
}
