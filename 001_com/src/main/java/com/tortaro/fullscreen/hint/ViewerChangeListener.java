package com.tortaro.fullscreen.hint;

import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

class ViewerChangeListener implements CodedListener {
  final FullScreenHintLayer layer;
  ViewerChangeListener(FullScreenHintLayer layer) {
    this.layer = layer;
  }

  @Override
  public void viewerDataChange(CodedEvent event) {
    int type = event.getType();
    // visible only for this event type while the context is active
    layer.setVisible(type == 1022 && layer.getContext().isActive());
  }
}
