/*
 * Builds one document viewer and tears it down. The constructor creates a shared event manager,
 * then the data model, which is given the participant list and a meeting flag, then the screen and
 * controller. This order is needed because the screen and controller both take the data that was
 * built first. dispose releases the data, the controller, the annotation controllers and the
 * colour menu, cancels each page's image loaders, and disposes the post-it glass pane.
 */
package com.tortaro.owlpad.screen.viewer;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.ui.main.client.glass.OwlPadPostItGlassPane;
import com.tortaro.owlpad.ui.screen.viewer.PageView;

public class Viewer
{
  private final ViewerEventManager eventManager;

  private final ViewerData data;
  private final ViewerScreen screen;
  private final ViewerController controller;

  public Viewer(IPadDocument file, ViewerMode mode)
  {
    this.eventManager = new ViewerEventManager();
    this.data = new ViewerData(eventManager, file, mode, this);
    data.setParticipantList(OutgoingClientConnection.getClient()._getParticipantList());
    // The viewer counts as connected to a meeting exactly when it is not in library mode.
    data.setConnectedToMeeting(!mode.isLibrary());
    this.screen = new ViewerScreen(data, eventManager);
    this.controller = new ViewerController(data, screen);
  }

  public ViewerData getData()
  {
    return data;
  }

  public ViewerScreen getScreen()
  {
    return screen;
  }

  public ViewerController getController()
  {
    return controller;
  }

  public void dispose()
  {
    // The page count is read before data.dispose runs, so the loop below does not query data after
    // it is disposed.
    int numPages = data.getNoOfPages();
    data.dispose();

    controller.dispose();

    screen.getCoverLayer().getAnnotationControllers().dispose();

    screen.getToolbar().getColorPickerButton().getColorToolbarMenu()
        .dispose();

    for(int i=0;i<numPages;i++)
    {
      PageView.ImageLoader mainLoader = screen.getMainPageViewers().get(i)
          .getImageLoader();
      PageView.ImageLoader sideLoader = screen.getSidePageViewers().get(i)
          .getImageLoader();
      // A page view may have no loader, so each loader is null-checked before it is cancelled.
      if(mainLoader!=null)
        mainLoader.cancel(true);
      if(sideLoader!=null)
        sideLoader.cancel(true);
    }

    OwlPadPostItGlassPane.getCurrInstance().dispose();
  }
}
