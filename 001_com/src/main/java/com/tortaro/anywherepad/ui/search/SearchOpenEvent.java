/*
 * A LifecycleEvent with code 2 and -1, differing from its siblings only in that code.
 */
package com.tortaro.anywherepad.ui.search;

import com.tortaro.viewer.lifecycle.LifecycleEvent;

public class SearchOpenEvent extends LifecycleEvent {
  private static final long serialVersionUID = -3328280028353802334L;

  public SearchOpenEvent(Object source) {
    super(source, 2, -1);
  }

}
