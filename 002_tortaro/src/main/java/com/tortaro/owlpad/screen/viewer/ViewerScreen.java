/*
 * Builds the viewer's Swing component tree: a toolbar above a split pane whose left side holds one
 * thumbnail view per page and whose right side is a layered panel with the page scroll pane and
 * overlay panels. Each component gets the same data and event manager, and every main page view
 * shares one cover layer and one set of annotation renderers. A listener on side-viewer visibility
 * events adds or removes the left side of the split pane. addPages appends views for pages that
 * arrive later and takes out the placeholder dummy page.
 */
package com.tortaro.owlpad.screen.viewer;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEventListener;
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
import com.tortaro.owlpad.ui.screen.viewer.main.NewNoticeBar;
import com.tortaro.owlpad.ui.screen.viewer.main.PresenterControl;
import com.tortaro.owlpad.ui.screen.viewer.main.ProgressPanel;
import com.tortaro.owlpad.ui.screen.viewer.main.ShareFocusDialog;
import com.tortaro.owlpad.ui.screen.viewer.main.SidePanelToggle;
import com.tortaro.owlpad.ui.screen.viewer.main.SideViewport;
import com.tortaro.owlpad.ui.screen.viewer.side.SideComponent;
import com.tortaro.owlpad.ui.screen.viewer.side.SidePageView;
import com.tortaro.owlpad.ui.screen.viewer.side.SideScrollPane;
import com.tortaro.owlpad.ui.screen.viewer.side.SideViewer;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

/**
 * Viewer screen.  
 * 
 * - contains components for providing a split view for the document.
 *   1. Toolbar
 *   2. LeftPanel
 *   3. MainPanel
 *  - The left panel contains page views of all pages in the document.
 *  - The main panel contains the actual document which is overlaid with different layers for annotations etc.    
 * 
 */
public class ViewerScreen {

  /**
   * The Swing container that this class fills; it is a different class with the same simple name,
   * hence the full package name.
   */
  private final com.tortaro.owlpad.ui.screen.viewer.ViewerScreen screen;
  private final ViewerToolbar toolbar;
  private final ViewerSplitPane splitPane;

  // Cover Layer:-
  private final PadPageCoverLayer coverLayer;

  // Annotation Renderers:-
  private final AnnotationRenderers annotationRenderers;

  // Side Panel:-
  private final SideComponent sideComponent;
  private final SideScrollPane sideScrollPane;
  private final SideViewport sideViewport;
  private final SideViewer sideViewer;
  /**
   * Element i is the view of page i: built in page order and only appended to by addPages.
   */
  private final List<SidePageView> sidePageViewers;

  // Main Panel:-
  private final MainComponent mainComponent;
  private final MainScrollPane mainScrollPane;
  private final MainViewport mainViewport;
  private final MainViewer mainViewer;
  /**
   * Kept aligned with sidePageViewers, one entry per page at the same index.
   */
  private final List<MainPageView> mainPageViewers;

  // Progress Panel:-
  private final ProgressPanel progressPanel;
  private final LockedPanel lockedPanel;
  private final ShareFocusDialog shareFocusDialog;

  private final ViewerData data;
  private final ViewerEventManager eventManager;

  /**
   * Placeholder page numbered -1, shown in the main viewer until addPages adds at least one real
   * page.
   */
  private final DummyPageView dummyPageView;

  private final PresenterControl presenterControl;
  
  private final SidePanelToggle sidePanelToggle;

  private final NewNoticeBar noticeBar;
  
  public ViewerScreen(ViewerData data, ViewerEventManager eventManager) {
    this.data = data;
    this.eventManager = eventManager;
    // Runs before any component exists; it only needs the data and the client connection.
    setTitle();

    // Read once; both page view lists are sized and filled from this count.
    int noOfPages = data.getNoOfPages();

    screen = new com.tortaro.owlpad.ui.screen.viewer.ViewerScreen(data, eventManager);
    toolbar = new ViewerToolbar(data, eventManager);
    splitPane = new ViewerSplitPane(data, eventManager);
    
    coverLayer = new PadPageCoverLayer(data);
    
    // Created after the cover layer because the renderers take it, and before the page views,
    // which all receive these renderers.
    annotationRenderers = new AnnotationRenderers(data, coverLayer);

    sideComponent = new SideComponent(data, eventManager);
    sideScrollPane = new SideScrollPane(data, eventManager);
    // The viewport is taken from the scroll pane rather than created, so it is the one the scroll
    // pane already displays.
    sideViewport = sideScrollPane.getViewport();
    sideViewport.setData(data);
    sideViewer = new SideViewer(data, eventManager);
    sidePageViewers = createSidePageViewers(data, eventManager, noOfPages);

    mainComponent = new MainComponent(data, eventManager);
    mainScrollPane = new MainScrollPane(data, eventManager);
    mainViewport = mainScrollPane.getViewport();
    mainViewport.setData(data);
    mainPageViewers = createMainPageViewers(data, eventManager, noOfPages);
    mainViewer = new MainViewer(data, eventManager);
    
    noticeBar = new NewNoticeBar(data, eventManager);

    progressPanel = new ProgressPanel(data, eventManager);
    lockedPanel = new LockedPanel(data, eventManager);    
    shareFocusDialog = new ShareFocusDialog(data, eventManager);

    presenterControl = new PresenterControl(data, eventManager);
    
    sidePanelToggle = new SidePanelToggle(data);

    // Assembly starts here: each component was created above, now it is placed into its parent.
    screen.add(toolbar, BorderLayout.NORTH);
    screen.add(splitPane, BorderLayout.CENTER);

    splitPane.setLeftComponent(sideComponent);
    splitPane.setRightComponent(mainComponent);

    sideComponent.add(sideScrollPane);
    sideViewport.add(sideViewer);
    for (SidePageView spv : sidePageViewers) {
      sideViewer.add(spv);
    }

    // The layer decides stacking: the share-focus dialog on the drag layer draws over the
    // popup-layer controls, which draw over the modal-layer panels, which all draw over the scroll
    // pane on the default layer.
    mainComponent.add(shareFocusDialog, JLayeredPane.DRAG_LAYER, 0);    
    mainComponent.add(sidePanelToggle, JLayeredPane.POPUP_LAYER, 1);
    mainComponent.add(progressPanel, JLayeredPane.MODAL_LAYER, 2);
    mainComponent.add(lockedPanel, JLayeredPane.MODAL_LAYER, 2);
    mainComponent.add(mainScrollPane, JLayeredPane.DEFAULT_LAYER, 3);    
    mainComponent.add(presenterControl, JLayeredPane.POPUP_LAYER, 4);
    mainComponent.add(noticeBar, JLayeredPane.POPUP_LAYER, 6);

    // The progress panel and share dialog start hidden; the locked panel keeps whatever visibility
    // it set for itself.
    progressPanel.setVisible(false);
    shareFocusDialog.setVisible(false);
    
    mainViewport.add(mainViewer);
    for (MainPageView mpv : mainPageViewers) {
      mainViewer.add(mpv);
    }

    // Only the split-pane listener is registered here.
    addComponentListeners(eventManager);

    // Created last, after the cover layer and renderers it needs, and handed to the main viewer as
    // its placeholder.
    dummyPageView = new DummyPageView(data, eventManager, -1, coverLayer, annotationRenderers);
    mainViewer.setDummyPageView(dummyPageView);
  }

  private void setTitle() {
    OutgoingClientConnection client = OutgoingClientConnection.getClient();    

    // In library mode the title is the document name; in a meeting it is the meeting title.
    SWTUtils.setTitle(client.isLibraryMode() ? data.getFile().getDocumentName() : client.getMeetingInfo().getMeetingTitle());
  }

  private void addComponentListeners(ViewerEventManager eventManager) {
    addSplitPaneListener(eventManager);
  }

  /*
   * Disables the scroll bars for non-speakers in shared mode.
   * Not registered by addComponentListeners.
   */
  @SuppressWarnings("unused")
  private void addScrollPaneListener( ViewerEventManager eventManager) {
    eventManager.addViewerDataEventListener(new ViewerDataEventListener() {
      @Override
      public void viewerDataChange(ViewerDataEvent ev) {       
        // Scroll bars are disabled only for a non-speaker in shared mode; any other combination
        // re-enables both.
        if( data.isSharedMode() && !data.isSpeaker() ){
          getMainScrollPane().getVerticalScrollBar().setEnabled(false);
          getMainScrollPane().getHorizontalScrollBar().setEnabled(false);
        }else{
          getMainScrollPane().getVerticalScrollBar().setEnabled(true);
          getMainScrollPane().getHorizontalScrollBar().setEnabled(true);
        }
      }
    }, ViewerDataEvent.MODE_CHANGE, ViewerDataEvent.SPEAKER_CHANGE);    
  }

  private void addSplitPaneListener(ViewerEventManager eventManager) {
    eventManager.addViewerDataEventListener(new ViewerDataEventListener() {
      @Override
      public void viewerDataChange(ViewerDataEvent ev) {
        // Assumes the old and new values of SIDE_VIEWER_VISIBILITY_CHANGE are non-null Booleans; a null value would
        // throw when it is unboxed.
        boolean oldShow = (Boolean) ev.getOldValue();
        boolean show = (Boolean) ev.getNewValue();

        if (show) {
          // Acts only on a real change; an event whose old and new values are both true does
          // nothing, and the same holds for false below.
          if (!oldShow) {
            // The layout changes run on the Swing event thread, in the order the events arrive.
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                getSplitPane().setLeftComponent(getSideComponent());
                // Restores the divider to the position saved when the panel was hidden.
                int lastLocation =  getSplitPane().getLastDividerLocation();
                getSplitPane().setDividerLocation(lastLocation);
                // Divider size is set to zero in both branches, so the split pane never shows a
                // divider bar.
                getSplitPane().setDividerSize(0);
                getSplitPane().revalidate();
              }
            });
          }
        }
        else {
          if (oldShow) {
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                // The current location is saved before collapsing to zero so reopening can restore
                // it; for example, a divider at 200 becomes 0 with 200 stored, and showing again
                // sets it back to 200.
                int lastLocation = getSplitPane().getDividerLocation();
                getSplitPane().setDividerLocation(0);
                getSplitPane().setLastDividerLocation(lastLocation);
                // The side component is removed outright, and set back as the left component when
                // shown again.
                getSplitPane().remove(getSideComponent());
                getSplitPane().setDividerSize(0);
                getSplitPane().revalidate();
              }
            });
          }
        }
      }
    }, ViewerDataEvent.SIDE_VIEWER_VISIBILITY_CHANGE);
  }

  private List<SidePageView> createSidePageViewers(ViewerData data, ViewerEventManager eventManager,
                                                   int noOfPages) {
    // The list index equals the page number, which the index-based lookups in Viewer.dispose
    // depend on.
    List<SidePageView> sidePageViewers = new ArrayList<SidePageView>(noOfPages);
    for (int pageNo = 0; pageNo < noOfPages; pageNo++) {
      sidePageViewers.add(new SidePageView(data, eventManager, pageNo, annotationRenderers));
    }
    return sidePageViewers;
  }

  private List<MainPageView> createMainPageViewers(ViewerData data, ViewerEventManager eventManager,
                                                   int noOfPages) {
    List<MainPageView> mainPageViewers = new ArrayList<MainPageView>(noOfPages);
    for (int pageNo = 0; pageNo < noOfPages; pageNo++) {
      mainPageViewers.add(new MainPageView(data, eventManager, pageNo, coverLayer, annotationRenderers));
    }
    return mainPageViewers;
  }

  /**
   * Adds views for pages pageOffset up to pageOffset plus noOfPages minus one; for example, offset
   * 5 with count 3 adds pages 5, 6 and 7. Each main and side view goes into its list and its
   * container in the same step, so lists and containers stay aligned. A count of zero or less adds
   * nothing and leaves the dummy page in place.
   */
  public void addPages(int pageOffset, int noOfPages) {
    boolean hasAdded = false;
    for (int pageNo = 0; pageNo < noOfPages; pageNo++) {
      MainPageView mView = new MainPageView(data, eventManager, pageOffset + pageNo, coverLayer, annotationRenderers);
      mainPageViewers.add(mView);
      mainViewer.add(mView);

      SidePageView sView = new SidePageView(data, eventManager, pageOffset + pageNo, annotationRenderers);
      sidePageViewers.add(sView);
      sideViewer.add(sView);
      
      hasAdded = true;
    }
    if (hasAdded) {
      // The placeholder is dropped once real pages exist, and both viewers are revalidated so the
      // new views are laid out.
      mainViewer.remove(dummyPageView);
      mainViewer.revalidate();
      sideViewer.revalidate();
    }
  }

  public com.tortaro.owlpad.ui.screen.viewer.ViewerScreen getScreen() {
    return screen;
  }

  public ViewerToolbar getToolbar() {
    return toolbar;
  }

  public ViewerSplitPane getSplitPane() {
    return splitPane;
  }

  public SideComponent getSideComponent() {
    return sideComponent;
  }

  public SideScrollPane getSideScrollPane() {
    return sideScrollPane;
  }

  public SideViewport getSideViewport() {
    return sideViewport;
  }

  public SideViewer getSideViewer() {
    return sideViewer;
  }

  /**
   * Returns the live list, so callers see pages appended later by addPages.
   */
  public List<SidePageView> getSidePageViewers() {
    return sidePageViewers;
  }

  public MainComponent getMainComponent() {
    return mainComponent;
  }

  public MainScrollPane getMainScrollPane() {
    return mainScrollPane;
  }

  public MainViewport getMainViewport() {
    return mainViewport;
  }

  public MainViewer getMainViewer() {
    return mainViewer;
  }

  /**
   * Returns the live list, kept index-aligned with the side page viewers.
   */
  public List<MainPageView> getMainPageViewers() {
    return mainPageViewers;
  }

  public NewNoticeBar getNoticeBar() {
    return noticeBar;
  }

  public ViewerData getData() {
    return data;
  }

  /**
   * The single cover layer shared by every main page view and the dummy page; the background
   * segmenter reads the highlight controller through it.
   */
  public PadPageCoverLayer getCoverLayer() {
    return coverLayer;
  }

  
}
