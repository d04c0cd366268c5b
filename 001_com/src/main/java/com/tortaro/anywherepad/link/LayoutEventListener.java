package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.ExtendedListener;

/**
 * Calls {@link PageView#onPageDataLoaded()} on the UI thread when an event with code 100 arrives.
 */
public class LayoutEventListener implements ExtendedListener {

  final PageView viewer;

  protected LayoutEventListener(PageView viewer) {
    this.viewer = viewer;
  }

  @Override
  public void viewerDataChange(CodedEvent event) {
    if (event.getType() == 100) {
      // Posted to the UI thread so that onPageDataLoaded can update figures safely.
      SwtUtils.runOnUi(() -> viewer.onPageDataLoaded(), false);
    }
  }

  @Override
  public int getStatus() {
    return viewer.getPageIndex();
  }
}
