/*
 * Builds the viewer's Swing component tree and keeps a reference to each part so that other code
 * can reach it through getters. The constructor sets the title, then creates the toolbar, the
 * split pane, a side column and a main area. Each of these two holds one page view per page, and
 * the main area also has overlay panels. The constructor then nests all of these and registers
 * three data-event listeners on the shared event manager. Those listeners toggle the main scroll
 * bars, the picture-in-picture view and the side column. addPages later appends page views to both
 * columns and removes the placeholder page view.
 */
package com.tortaro.owlpad.screen.viewer;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEventListener;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.ui.screen.viewer.ViewerSplitPane;
import com.tortaro.owlpad.ui.screen.viewer.ViewerToolbar;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageCoverLayer;
import com.tortaro.owlpad.ui.screen.viewer.annot.collections.AnnotationRenderers;
import com.tortaro.owlpad.ui.screen.viewer.main.DummyPageView;
import com.tortaro.owlpad.ui.screen.viewer.main.LockedPanel;
import com.tortaro.owlpad.ui.screen.viewer.main.MainComponent;
import com.tortaro.owlpad.ui.screen.viewer.main.MainPageView;
import com.tortaro.owlpad.ui.screen.viewer.main.MainScrollPane;
import com.tortaro.owlpad.ui.screen.viewer.main.MainViewer;
import com.tortaro.owlpad.ui.screen.viewer.main.MainViewport;
import com.tortaro.owlpad.ui.screen.viewer.main.NoticeBar;
import com.tortaro.owlpad.ui.screen.viewer.main.ProgressPanel;
import com.tortaro.owlpad.ui.screen.viewer.main.ShareFocusDialog;
import com.tortaro.owlpad.ui.screen.viewer.main.SideViewport;
import com.tortaro.owlpad.ui.screen.viewer.side.PipPageView;
import com.tortaro.owlpad.ui.screen.viewer.side.SideComponent;
import com.tortaro.owlpad.ui.screen.viewer.side.SidePageView;
import com.tortaro.owlpad.ui.screen.viewer.side.SideScrollPane;
import com.tortaro.owlpad.ui.screen.viewer.side.SideViewer;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;

public class ViewerScreen
{
  /**
   * This is the UI class with the same simple name, written out in full to avoid a clash with this
   * class. It is the top container, with the toolbar at north and the split pane at center.
   */
  private final com.tortaro.owlpad.ui.screen.viewer.ViewerScreen screen;
  private final ViewerToolbar toolbar;

  private final ViewerSplitPane splitPane;

  private final PadPageCoverLayer coverLayer;
  private final AnnotationRenderers annotationRenderers;

  private final SideComponent sideComponent;
  private final SideScrollPane sideScrollPane;
  private final SideViewport sideViewport;
  private final SideViewer sideViewer;
  /**
   * Holds one side page view per page, where the index equals the page number. addPages appends to
   * it, and Viewer.dispose indexes into it by page.
   */
  private final List<SidePageView> sidePageViewers;
  private final PipPageView pipPageViewer;

  private final MainComponent mainComponent;
  private final MainScrollPane mainScrollPane;
  private final MainViewport mainViewport;
  private final MainViewer mainViewer;
  /**
   * Holds one main page view per page, indexed by page number in the same way as sidePageViewers.
   */
  private final List<MainPageView> mainPageViewers;

  private final NoticeBar noticeBar;
  private final ProgressPanel progressPanel;
  private final LockedPanel lockedPanel;
  private final ShareFocusDialog shareFocusDialog;

  private final ViewerData data;
  private final ViewerEventManager eventManager;
  /**
   * A placeholder page view with page number -1. The main viewer holds it until addPages adds real
   * pages.
   */
  private final DummyPageView dummyPageView;

  public ViewerScreen(ViewerData data, ViewerEventManager eventManager)
  {
    this.data = data;
    this.eventManager = eventManager;

    // setTitle reads the data field, so it must run after the assignment above.
    setTitle();

    // Both page-view lists are sized from this one count, so they start with equal lengths.
    int noOfPages = data.getNoOfPages();

    this.screen = new com.tortaro.owlpad.ui.screen.viewer.ViewerScreen(data, eventManager);
    this.toolbar = new ViewerToolbar(data, eventManager);

    this.splitPane = new ViewerSplitPane(data, eventManager);

    this.coverLayer = new PadPageCoverLayer(data);
    // The page-view factories below read the coverLayer and annotationRenderers fields rather than
    // parameters, so both must be assigned before those factories are called.
    this.annotationRenderers = new AnnotationRenderers(data, coverLayer);

    this.sideComponent = new SideComponent(data, eventManager);
    this.sideScrollPane = new SideScrollPane(data, eventManager);
    // The viewport is taken from its scroll pane rather than created separately, and then given
    // the data.
    this.sideViewport = sideScrollPane.getViewport();
    sideViewport.setData(data);
    this.sideViewer = new SideViewer(data, eventManager);
    this.sidePageViewers = createSidePageViewers(data, eventManager, noOfPages);
    this.pipPageViewer = new PipPageView(data, eventManager, annotationRenderers);

    this.mainComponent = new MainComponent(data, eventManager);
    this.mainScrollPane = new MainScrollPane(data, eventManager);
    this.mainViewport = mainScrollPane.getViewport();
    mainViewport.setData(data);
    this.mainPageViewers = createMainPageViewers(data, eventManager, noOfPages);
    this.mainViewer = new MainViewer(data, eventManager);
    this.noticeBar = new NoticeBar(data, eventManager);
    this.progressPanel = new ProgressPanel(data, eventManager);
    this.lockedPanel = new LockedPanel(data, eventManager);
    this.shareFocusDialog = new ShareFocusDialog(data, eventManager);

    screen.add(toolbar, BorderLayout.NORTH);
    screen.add(splitPane, BorderLayout.CENTER);

    splitPane.setLeftComponent(sideComponent);
    splitPane.setRightComponent(mainComponent);

    sideComponent.add(sideScrollPane);
    sideViewport.add(sideViewer);

    for(SidePageView spv:sidePageViewers)
      sideViewer.add(spv);

    // The JLayeredPane layer constants stack the components from the top down: the share-focus
    // dialog, then the notice bar, then the progress and locked panels, with the scrolling pages
    // at the bottom.
    mainComponent.add(shareFocusDialog, JLayeredPane.DRAG_LAYER, 0);
    mainComponent.add(noticeBar, JLayeredPane.POPUP_LAYER, 1);
    mainComponent.add(progressPanel, JLayeredPane.MODAL_LAYER, 2);
    mainComponent.add(lockedPanel, JLayeredPane.MODAL_LAYER, 2);
    mainComponent.add(mainScrollPane, JLayeredPane.DEFAULT_LAYER, 3);

    // These three overlays start hidden.
    noticeBar.setVisible(false);
    progressPanel.setVisible(false);
    shareFocusDialog.setVisible(false);

    mainViewport.add(mainViewer);

    for(MainPageView mpv:mainPageViewers)
      mainViewer.add(mpv);

    // Listeners are registered only after every component exists, because their callbacks reach
    // the components through getters.
    addComponentListeners(eventManager);

    this.dummyPageView = new DummyPageView(data, eventManager, -1, coverLayer, annotationRenderers);
    mainViewer.setDummyPageView(dummyPageView);
  }

  private void setTitle()
  {
    OutgoingClientConnection client = OutgoingClientConnection.getClient();
    // In library mode the title is the document name; otherwise it is the meeting title from the
    // client connection.
    SWTUtils.setTitle(client.isLibraryMode() ? data.getFile().getDocumentName() : client.getMeetingInfo().getMeetingTitle());
  }

  private void addComponentListeners(ViewerEventManager eventManager)
  {
    addSplitPaneListener(eventManager);
    addSideComponentListener(eventManager);
    addScrollPaneListener(eventManager);
  }

  private void addScrollPaneListener(ViewerEventManager eventManager)
  {
    eventManager.addViewerDataEventListener(new ViewerDataEventListener()
    {
      @Override
      public void viewerDataChange(ViewerDataEvent ev)
      {
        // This handles event types 1 and 415 without reading the event. A listener in shared mode
        // who is not the speaker cannot scroll the main pages; in every other case both bars are
        // enabled.
        if(data.isSharedMode() && !data.isSpeaker())
        {
          getMainScrollPane().getVerticalScrollBar().setEnabled(false);
          getMainScrollPane().getHorizontalScrollBar().setEnabled(false);
        }
        else
        {
          getMainScrollPane().getVerticalScrollBar().setEnabled(true);
          getMainScrollPane().getHorizontalScrollBar().setEnabled(true);
        }
      }
    }, 1, 415);
  }

  private void addSideComponentListener(ViewerEventManager eventManager)
  {
    eventManager.addViewerDataEventListener(new ViewerDataEventListener()
    {
      @Override
      public void viewerDataChange(ViewerDataEvent ev)
      {
        // Event 453 carries the old and new show flags as Boolean values, and both must be
        // non-null to unbox.
        boolean oldShow = (Boolean) ev.getOldValue();
        boolean show = (Boolean) ev.getNewValue();
        boolean needsRevalidation = false;
        if(show)
        {
          // The view is added only on a change from false to true, so a repeated true event does
          // not add it a second time.
          if(!oldShow)
          {
            // The view is sized to the picture-in-picture size of the page that it currently
            // shows.
            int pageNo = getData().getPIPViewerInfo().getPageNo();
            PageInfo pipPageInfo = getData().getPageInfo(pageNo);
            getPipPageViewer().setSize(pipPageInfo.getPipSize());
            getPipPageViewer().setPreferredSize(pipPageInfo.getPipSize());

            getSideComponent().add(getPipPageViewer(), BorderLayout.SOUTH);
            needsRevalidation = true;
          }
        }
        else
        {
          // The view is removed only on a change from true to false.
          if(oldShow)
          {
            getSideComponent().remove(getPipPageViewer());
            needsRevalidation = true;
          }
        }

        // Revalidation runs only when the side component's children actually changed.
        if(needsRevalidation)
          getSideComponent().revalidate();
      }
    }, 453);
  }

  private void addSplitPaneListener(ViewerEventManager eventManager)
  {
    eventManager.addViewerDataEventListener(new ViewerDataEventListener()
    {
      @Override
      public void viewerDataChange(ViewerDataEvent ev)
      {
        // Event 498 carries the old and new show flags for the side column, and both must be
        // non-null Booleans.
        boolean oldShow = (Boolean) ev.getOldValue();
        boolean show = (Boolean) ev.getNewValue();
        boolean needsRevalidation = false;
        if(show)
        {
          if(!oldShow)
          {
            getSplitPane().setLeftComponent(getSideComponent());
            // This restores the divider position saved when the column was hidden. For example, a
            // column hidden at 200 comes back with its divider at 200, and the divider size of 5
            // makes it visible again.
            getSplitPane().setDividerLocation(getSplitPane().getLastDividerLocation());
            getSplitPane().setDividerSize(5);
            needsRevalidation = true;
          }
        }
        else
        {
          if(oldShow)
          {
            // The divider position is saved before the column is removed, so that showing the
            // column later restores it. A divider size of 0 hides the divider while the column is
            // gone.
            getSplitPane().setLastDividerLocation(getSplitPane().getDividerLocation());
            getSplitPane().remove(getSideComponent());
            getSplitPane().setDividerSize(0);
            needsRevalidation = true;
          }
        }

        if(needsRevalidation)
          getSplitPane().revalidate();
      }
    }, 498);
  }

  private List<SidePageView> createSidePageViewers(ViewerData data, ViewerEventManager eventManager, int noOfPages)
  {
    // Each view's page number equals its index. With zero pages the list is empty, and the main
    // viewer shows only the placeholder.
    List<SidePageView> sidePageViewers = new ArrayList<SidePageView>(noOfPages);
    for(int pageNo=0;pageNo<noOfPages;pageNo++)
      sidePageViewers.add(new SidePageView(data, eventManager, pageNo, annotationRenderers));
    return sidePageViewers;
  }

  private List<MainPageView> createMainPageViewers(ViewerData data, ViewerEventManager eventManager, int noOfPages)
  {
    List<MainPageView> mainPageViewers = new ArrayList<MainPageView>(noOfPages);
    for(int pageNo=0;pageNo<noOfPages;pageNo++)
      mainPageViewers.add(new MainPageView(data, eventManager, pageNo, coverLayer, annotationRenderers));
    return mainPageViewers;
  }

  public void addPages(int pageOffset, int noOfPages)
  {
    // New page numbers continue from pageOffset. For example, pageOffset 3 with noOfPages 2 adds
    // pages 3 and 4 to both columns and both lists.
    boolean hasAdded = false;
    for(int i=0;i<noOfPages;i++)
    {
      MainPageView mView = new MainPageView(data, eventManager, pageOffset+i, coverLayer, annotationRenderers);
      mainPageViewers.add(mView);
      mainViewer.add(mView);

      SidePageView sView = new SidePageView(data, eventManager, pageOffset+i, annotationRenderers);
      sidePageViewers.add(sView);
      sideViewer.add(sView);
      hasAdded = true;
    }

    // If noOfPages is zero or less, nothing is added and the placeholder stays in place. On later
    // calls the placeholder is already gone, so removing it again leaves the viewer unchanged.
    if(hasAdded)
    {
      mainViewer.remove(dummyPageView);
      mainViewer.revalidate();
      sideViewer.revalidate();
    }
  }

  // GETTERS -

  public com.tortaro.owlpad.ui.screen.viewer.ViewerScreen getScreen()
  {
    return screen;
  }

  public ViewerToolbar getToolbar()
  {
    return toolbar;
  }

  public ViewerSplitPane getSplitPane()
  {
    return splitPane;
  }

  public SideComponent getSideComponent()
  {
    return sideComponent;
  }

  public SideScrollPane getSideScrollPane()
  {
    return sideScrollPane;
  }

  public SideViewport getSideViewport()
  {
    return sideViewport;
  }

  public SideViewer getSideViewer()
  {
    return sideViewer;
  }

  /**
   * Returns the list that addPages appends to, so callers see pages that are added later.
   */
  public List<SidePageView> getSidePageViewers()
  {
    return sidePageViewers;
  }

  public PipPageView getPipPageViewer()
  {
    return pipPageViewer;
  }

  public MainComponent getMainComponent()
  {
    return mainComponent;
  }

  public MainScrollPane getMainScrollPane()
  {
    return mainScrollPane;
  }

  public MainViewport getMainViewport()
  {
    return mainViewport;
  }

  public MainViewer getMainViewer()
  {
    return mainViewer;
  }

  public List<MainPageView> getMainPageViewers()
  {
    return mainPageViewers;
  }

  public NoticeBar getNoticeBar()
  {
    return noticeBar;
  }

  public ViewerData getData()
  {
    return data;
  }

  /**
   * Viewer.dispose uses this cover layer to dispose its annotation controllers.
   */
  public PadPageCoverLayer getCoverLayer()
  {
    return coverLayer;
  }
}
