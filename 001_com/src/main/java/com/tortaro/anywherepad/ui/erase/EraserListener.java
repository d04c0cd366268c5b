package com.tortaro.anywherepad.ui.erase;

import com.tortaro.anywherepad.events2.EmptyListener;
import com.tortaro.anywherepad.session3.ServerConnection;

import java.util.Map;

/**
 * Receives another participant's erase-all of a page (message 614, handed on as setResult) and
 * erases that page's annotations of the sending author here.
 */
public class EraserListener extends EmptyListener {

  private final EraserController controller;

  public EraserListener(EraserController controller) {
    this.controller = controller;
  }

  @Override
  public void setResult(ServerConnection connection, Object result) {
    // The page number was already turned into the local page by the message handler.
    Map<String, Object> data = (Map<String, Object>) result;
    int pageNo = (Integer) data.get("FHPageNum");
    // A missing or non-numeric author id erases for every author (-1).
    long authorId = -1;
    try {
      authorId = Long.parseLong(data.get("userId").toString());
    } catch (Exception ex) {
    }
    controller.eraseAnnotations(true, authorId, pageNo);
  }
}
