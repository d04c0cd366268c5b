/*
 * Owns a response controller built from the viewer data, and releases it in dispose, which
 * Viewer.dispose calls.
 */
package com.tortaro.owlpad.screen.viewer;

import com.tortaro.owlpad.controller.viewer.ResponseController;

public class ViewerController
{
  private ResponseController responseController;

  public ViewerController(ViewerData data, ViewerScreen screen)
  {
    this.responseController = new ResponseController(data);
  }

  public void dispose()
  {
    responseController.dispose();
  }
}
