/*
 * Builds one document viewer: the data model is created first, then the screen and controller that
 * read it, and background page segmentation is started last. Data and screen receive the same
 * event manager, so listeners the screen registers hear events from that data. dispose releases
 * the data, controller and annotation controllers, cancels each page's pending image loads, then
 * disposes the post-it glass pane.
 */
package com.tortaro.owlpad.screen.viewer;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.ui.main.client.glass.OwlPadPostItGlassPane;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.main.MainPageView;
import com.tortaro.owlpad.ui.screen.viewer.side.SidePageView;

/**
 *  Viewer 
 *  
 *  - Viewer data, screen and controller
 *  
 */
public class Viewer {

  /**
   * One manager per viewer, handed to both the data and the screen so their events meet in one
   * place.
   */
  private final ViewerEventManager eventManager = new ViewerEventManager();

  private final ViewerData data;
  private final ViewerScreen screen;
  private final ViewerController controller;

  public Viewer(IPadDocument file, ViewerMode mode) {
    data = new ViewerData(eventManager, file, mode, this);

    data.setParticipantList(OutgoingClientConnection.getClient()._getParticipantList());
    data.setConnectedToMeeting(!mode.isLibrary());
    // The screen is built only after the data is populated, because its constructor reads the page
    // count and the document name from it.
    screen = new ViewerScreen(data, eventManager);
    controller = new ViewerController(data, screen);

    // Runs last because the worker reads the annotation controllers from the screen's cover layer;
    // any previous worker is cancelled first.
    BackgroundSegmenter.segmentImages(screen, data);
  }

  public ViewerData getData() {
    return data;
  }

  public ViewerScreen getScreen() {
    return screen;
  }

  public ViewerController getController() {
    return controller;
  }

  public void dispose() {
    // The page count is read before the data is disposed, so the loop below does not depend on
    // disposed data.
    int noOfPages = data.getNoOfPages();
    data.dispose();
    controller.dispose();
    screen.getCoverLayer().getAnnotationControllers().dispose();
    
    // Cancel any pending page image loads.
    for (int i=0; i<noOfPages; i++) {
      // Assumes both page viewer lists hold at least noOfPages entries, indexed by page number.
      PageView.ImageLoader mainLoader = screen.getMainPageViewers().get(i).getImageLoader();
      PageView.ImageLoader sideLoader = screen.getSidePageViewers().get(i).getImageLoader();
      if(mainLoader!= null){
        mainLoader.cancel(true);    
      }
      if(sideLoader!= null){
        sideLoader.cancel(true);
      }
    }
    
    OwlPadPostItGlassPane.getCurrInstance().dispose();
  }
}
