/*
 * Shows a resolution's vote details in a two-column draw2d pane. The left scroll column holds
 * details, voter, results and a hands summary; the right one holds the hands list. Data arrives
 * through four show methods, each setting a loaded flag; only after all four have run does
 * refreshIfReady set borders, lay out and, if the viewer's thumbnail is ready, raise the thumbnail
 * event. Layout reruns when bounds change, when forced, or when the host figure's bounds change.
 * It picks layoutWide or layoutStacked by SwtUiUtils.isPortraitScreen() and hides parts with
 * zero-size GridData plus setVisible(false) rather than removing them.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.resolution.ResolutionPublishState;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionUi;
import com.tortaro.anywherepad.agendavote.dialogs.ScrollableLayer;
import com.tortaro.anywherepad.resolution.details.DetailsPanel;
import com.tortaro.anywherepad.resolution.details.VoteResultsPanel;
import com.tortaro.anywherepad.resolution.details.VotersPanel;
import com.tortaro.anywherepad.E.e.event.ResolutionIdEventData;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.MeetingMinutesManager;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class VotePanel extends LayeredPane {

  /**
   * Left column of the outer grid; its content holds summaryView, middlePane and handsSummary, in
   * that order.
   */
  private ScrollableLayer summaryPanel;
  /**
   * Right column, holding only handsView; collapsed to zero size by layoutWide.
   */
  private ScrollableLayer voterPanel;
  /**
   * Two-column grid inside the left column that holds voterView and resultsView.
   */
  private Figure middlePane;
  private DetailsPanel summaryView;
  private com.tortaro.anywherepad.resolution.details.VotePanel voterView;
  private VoteResultsPanel resultsView;
  private VotersPanel handsView;
  private VotersPanel handsSummary;
  private String viewId;
  private ResolutionDisplayer host;

  /**
   * Bounds of the last layout pass. Null until then, so the first updateLayout always runs.
   */
  private Rectangle lastBounds = null;
  /**
   * summaryShown, userVoter, hasResults and showOfHands are set by the show methods and decide
   * which parts are visible and how the width is split.
   */
  private boolean summaryShown = false;
  private boolean userVoter = false;
  private boolean hasResults = false;
  private boolean showOfHands = false;
  /**
   * Each loaded flag is set by its show method, and refreshIfReady waits until all four are true.
   * Nothing here clears them, so once all are set, every later show call refreshes at once.
   */
  private boolean summaryLoaded;
  private boolean voterLoaded;
  private boolean resultsLoaded;
  private boolean handsLoaded;
  /**
   * isPortraitScreen() result at the last layout; a change triggers updateBorders. It starts
   * false.
   */
  private boolean wasWide;

  public VotePanel(String viewId, ResolutionDisplayer host) {
    this.viewId = viewId;
    this.host = host;

    summaryLoaded = false;
    voterLoaded = false;
    resultsLoaded = false;
    handsLoaded = false;

    initialize();
  }

  private void initialize() {
    configureLayout();
    buildChildren();
    listenForResize();
    // Registers this panel under viewId with Application; unregisterView, through release, removes
    // it from the view manager.
    Application.registerView(this.viewId, this);
  }

  private void listenForResize() {
    // Any bounds change of the host forces a full relayout and repaint through refresh.
    host.addFigureListener(source -> refresh());
  }

  public void unregisterView() {
    Application.getLiaison().getViewManager().removeView(viewId);
  }

  /** Releases the panel's view registration (see unregisterView). */
  public void release() {
    unregisterView();
  }

  /** Lays the panel out in the given bounds (see updateLayout). */
  public void updateBounds(Rectangle bounds, boolean force) {
    updateLayout(bounds, force);
  }

  private void configureLayout() {
    setLayoutManager(ResolutionUi.createGridLayout(2, false));
    setOpaque(false);
  }

  private void buildChildren() {
    summaryPanel = new ScrollableLayer();
    summaryPanel.getContent().setLayoutManager(ResolutionUi.createGridLayout(2, false));

    voterPanel = new ScrollableLayer();
    voterPanel.getContent().setLayoutManager(ResolutionUi.createGridLayout(1, true));
    voterPanel.setBorder(ResolutionUi.createSeparator(Integer.valueOf(SWT.LEFT)));
    voterPanel.setOpaque(false);

    middlePane = new Figure();
    middlePane.setLayoutManager(ResolutionUi.createGridLayout(2, false));
    middlePane.setOpaque(false);

    add(summaryPanel);
    add(voterPanel);

    // Every child is created here, non-opaque and hidden, so the null checks in the show methods
    // find them already present.
    if (summaryView == null) {
      summaryView = new DetailsPanel(this);
      summaryView.setOpaque(false);
      summaryView.setVisible(false);
      summaryPanel.getContent().add(summaryView);
    }

    // Added after summaryView, so in the left column's grid the middle pane follows the details
    // row.
    summaryPanel.getContent().add(middlePane);

    if (voterView == null) {
      voterView = new com.tortaro.anywherepad.resolution.details.VotePanel(this);
      voterView.setOpaque(false);
      voterView.setVisible(false);
      middlePane.add(voterView);
    }

    if (resultsView == null) {
      resultsView = new VoteResultsPanel(this, viewId);
      resultsView.setOpaque(false);
      resultsView.setVisible(false);
      middlePane.add(resultsView);
    }

    if (handsSummary == null) {
      handsSummary = new VotersPanel(this, ResolutionUi.VOTE_MARGIN_TOP);
      handsSummary.setOpaque(false);
      handsSummary.setVisible(false);
      handsSummary.setInnerBorder(ResolutionUi.createSeparator(Integer.valueOf(SWT.LEFT)));
      // Added after middlePane, so it can sit beside it when middlePane spans one column.
      summaryPanel.getContent().add(handsSummary);
    }

    if (handsView == null) {
      handsView = new VotersPanel(this);
      handsView.setOpaque(false);
      handsView.setVisible(false);
      voterPanel.getContent().add(handsView);
    }
  }

  public String getViewId() {
    return viewId;
  }

  public void showSummary(Meeting meeting) {

    if (summaryView == null) {
      summaryView = new DetailsPanel(this);
      summaryPanel.add(summaryView);
    }

    // Marks the summary part shown. The refresh waits until the other three show methods have also
    // run.
    summaryView.populate(meeting);
    summaryShown = true;
    setSummaryLoaded(true);
    refreshIfReady();

    MeetingMinutesManager.updateWindowTitle(meeting.getId());
  }

  public void showVoter(Meeting meeting, Voter2 voter) {
    if (voterView == null) {
      voterView = new com.tortaro.anywherepad.resolution.details.VotePanel(this);
      middlePane.add(voterView);
    }

    // The voter part shows only for a user voter on a resolution whose status is not the
    // unpublished code. Otherwise voterView stays unpopulated, but the part still counts as
    // loaded.
    userVoter = meeting.isUserVoter()
        && !ResolutionPublishState.UNPUBLISHED.getCode().equals(meeting.getStatus());

    if (userVoter) {
      voterView.populate(meeting, voter);
    }

    setVoterLoaded(true);
    refreshIfReady();
  }

  public void showResults(Integer yesCount, Integer noCount, Integer abstainCount, Integer pendingCount,
      String resolutionId) {

    if (resultsView == null) {
      resultsView = new VoteResultsPanel(yesCount, noCount, abstainCount, pendingCount, resolutionId, this);
      middlePane.add(resultsView);
    } else {
      // An existing view gets its counts updated in place.
      resultsView.updateCounts(yesCount, noCount, abstainCount, pendingCount, resolutionId);
    }

    // Whether results show comes from the registry's resolution, not from the counts.
    hasResults = ResolutionRegistry.getResolution(resolutionId).isVotingVisible();
    setResultsLoaded(true);
    refreshIfReady();
  }

  public void showHands(Meeting meeting) {
    if (handsView == null) {
      handsView = new VotersPanel(this);
      voterPanel.getContent().add(handsView);
    }

    if (handsSummary == null) {
      handsSummary = new VotersPanel(this, ResolutionUi.VOTE_MARGIN_TOP);
      summaryPanel.getContent().add(handsSummary);
    }

    boolean roleAllowed = MeetingRoleChecker.canStartMediaStreaming(meeting.isUserOrganiser(), getHost().getDocumentViewer().getDocumentInfo().getRoleId());
    boolean hideResults = AppContext.isHideResultsFromVoters();
    // Show of hands appears only when the meeting uses it and either results are hidden from
    // voters or the user's role may start media streaming.
    this.showOfHands = meeting.isShowOfHands() && (hideResults || roleAllowed);

    // When false, the lists are not refreshed and layout hides them.
    if (this.showOfHands) {
      handsView.refresh(meeting);
      handsSummary.refresh(meeting);
    }

    setHandsLoaded(true);
    refreshIfReady();
  }

  @Override
  public void setBounds(Rectangle rectangle) {
    super.setBounds(rectangle);
  }

  public ResolutionDisplayer getHost() {
    return host;
  }

  /**
   * The row of the viewer this panel is shown in: its host page's index (the viewer lists one page
   * per row). Event 2052 runs it on the UI thread (ViewerEventHandler).
   */
  public int getRowIndex() {
    return host.getPageIndex();
  }

  public void updateLayout(Rectangle bounds, boolean force) {
    // Runs on the first call, on changed bounds, or when forced. refresh always forces, so a host
    // move re-lays out even at equal bounds.
    if (lastBounds == null || !lastBounds.equals(bounds) || force) {
      // layoutWide is used when isPortraitScreen() is true, layoutStacked otherwise.
      if (SwtUiUtils.isPortraitScreen()) {
        layoutWide(bounds);
      } else {
        layoutStacked(bounds);
      }

      // Borders depend on which arrangement is used, so they are recomputed only when that choice
      // flips.
      if (wasWide != SwtUiUtils.isPortraitScreen()) {
        updateBorders();
      }

      wasWide = SwtUiUtils.isPortraitScreen();
      // A copy, so that later changes to the caller's rectangle do not alter lastBounds.
      lastBounds = bounds.getCopy();
    }
  }

  public void refresh() {
    updateLayout(getBounds(), true);
    repaint();
  }

  private void layoutWide(Rectangle bounds) {

    int width = bounds.width;
    int height = bounds.height;

    // One column: the left column takes the whole width, voter and results stack in middlePane,
    // the hands summary takes the rest of the row, and voterPanel collapses.
    boolean voterOrSummary = userVoter || hasResults;

    int summaryWidth = width;
    int summaryWidthInner = summaryWidth;
    // Subtracts the vertical scroll bar when it is visible, e.g. width 500 with a 15-pixel bar
    // gives 485.
    summaryWidthInner -= (summaryPanel.getScrollPane().getVerticalScrollBar().isVisible())
        ? summaryPanel.getScrollPane().getVerticalScrollBar().getBounds().width
        : 0;

    if (summaryView != null) {
      getLayoutManager().setConstraint(summaryPanel, new GridData(summaryWidth, height));

      GridData summaryGridData = new GridData(summaryWidthInner, SWT.DEFAULT);
      summaryGridData.verticalAlignment = GridData.FILL;
      summaryGridData.horizontalSpan = 2;

      summaryPanel.getContent().getLayoutManager().setConstraint(summaryView, summaryGridData);

      // show this portion
      summaryView.setVisible(summaryShown);
    }

    if (middlePane != null) {
      if (voterOrSummary) {
        int voterWidth = summaryWidthInner;

        if (showOfHands) {
          // Three fifths, rounded down on the fifth: 485 gives 3*97 = 291, leaving 194 for
          // handsSummary below.
          voterWidth = 3 * (summaryWidthInner / 5);
        }

        GridData middlePaneGridData = new GridData(voterWidth, SWT.DEFAULT);
        middlePaneGridData.grabExcessVerticalSpace = true;
        middlePaneGridData.verticalAlignment = GridData.FILL;
        // Spanning one column leaves the second column for handsSummary; otherwise the middle pane
        // spans both.
        middlePaneGridData.horizontalSpan = (showOfHands) ? 1 : 2;

        summaryPanel.getContent().getLayoutManager().setConstraint(middlePane, middlePaneGridData);
        middlePane.setVisible(true);

        // Both parts are stacked at the full middle width, and only the results part grows
        // vertically.
        if (userVoter && hasResults) {
          GridData voterGridData = new GridData(voterWidth, SWT.DEFAULT);
          GridData resultsGridData = new GridData(voterWidth, SWT.DEFAULT);

          resultsGridData.grabExcessVerticalSpace = true;
          voterGridData.verticalAlignment = GridData.FILL;
          resultsGridData.verticalAlignment = GridData.FILL;

          voterGridData.horizontalSpan = 2;
          resultsGridData.horizontalSpan = 2;

          middlePane.getLayoutManager().setConstraint(voterView, voterGridData);
          middlePane.getLayoutManager().setConstraint(resultsView, resultsGridData);

          voterView.setVisible(true);
          resultsView.setVisible(true);
        } else if (userVoter) {
          GridData voterGridData = new GridData(voterWidth, SWT.DEFAULT);
          voterGridData.grabExcessVerticalSpace = true;
          voterGridData.verticalAlignment = GridData.FILL;
          voterGridData.horizontalSpan = 2;

          middlePane.getLayoutManager().setConstraint(voterView, voterGridData);
          // A zero-size constraint keeps the hidden part from taking space in the grid.
          middlePane.getLayoutManager().setConstraint(resultsView, new GridData(0, 0));

          voterView.setVisible(true);
          resultsView.setVisible(false);
        } else if (hasResults) {
          GridData resultsGridData = new GridData(voterWidth, SWT.DEFAULT);
          resultsGridData.grabExcessVerticalSpace = true;
          resultsGridData.verticalAlignment = GridData.FILL;
          resultsGridData.horizontalSpan = 2;

          middlePane.getLayoutManager().setConstraint(voterView, new GridData(0, 0));
          middlePane.getLayoutManager().setConstraint(resultsView, resultsGridData);

          voterView.setVisible(false);
          resultsView.setVisible(true);
        }
      } else {
        // Nothing to show in the middle, so both parts and the pane collapse.
        middlePane.getLayoutManager().setConstraint(voterView, new GridData(0, 0));
        middlePane.getLayoutManager().setConstraint(resultsView, new GridData(0, 0));

        getLayoutManager().setConstraint(middlePane, new GridData(0, 0));

        middlePane.setVisible(false);
        voterView.setVisible(false);
        resultsView.setVisible(false);
      }
    }

    if (handsView != null && handsSummary != null) {
      // In this arrangement the right column and handsView always collapse; handsSummary carries
      // the list instead.
      getLayoutManager().setConstraint(voterPanel, new GridData (0, 0));
      voterPanel.getContent().getLayoutManager().setConstraint(handsView, new GridData(0, 0));

      // The remainder after the middle pane's share, so the two widths always add up to
      // summaryWidthInner.
      int handsSummaryWidth = (showOfHands) ? (summaryWidthInner - (3 * (summaryWidthInner / 5))) : 0;
      // A height of 0 collapses handsSummary when show of hands is off.
      GridData handsSummaryGridData =  new GridData(handsSummaryWidth, (showOfHands) ? SWT.DEFAULT : 0);

      if (showOfHands) {
        handsSummaryGridData.grabExcessVerticalSpace = true;
        handsSummaryGridData.verticalAlignment = GridData.FILL;
      }

      summaryPanel.getContent().getLayoutManager().setConstraint(handsSummary, handsSummaryGridData);

      voterPanel.setVisible(false);
      handsView.setVisible(false);
      handsSummary.setVisible(showOfHands);
    }

    // The layout methods only set constraints; the validate calls apply them and repaint.
    validateSummary();
    validateHands();
  }

  private void layoutStacked(Rectangle bounds) {

    int width = bounds.width;
    int height = bounds.height;
    boolean voterOrSummary = userVoter || hasResults;
    // Side by side: with show of hands the left column takes three quarters, e.g. width 801 gives
    // 3*200 = 600 and leaves 201 for the right column.
    int summaryWidth = (showOfHands) ? 3 * (width / 4) : width;
    int widthInner = summaryWidth;

    if (summaryView != null) {
      getLayoutManager().setConstraint(summaryPanel, new GridData(summaryWidth, height));

      GridData summaryGridData = new GridData(widthInner, SWT.DEFAULT);
      summaryGridData.verticalAlignment = GridData.FILL;
      summaryGridData.horizontalSpan = 2;

      summaryPanel.getContent().getLayoutManager().setConstraint(summaryView, summaryGridData);

      summaryView.setVisible(summaryShown);
    }

    if (middlePane != null) {
      if (voterOrSummary) {
        GridData middlePaneGridData = new GridData(widthInner, SWT.DEFAULT);
        middlePaneGridData.grabExcessVerticalSpace = true;
        middlePaneGridData.verticalAlignment = GridData.FILL;
        middlePaneGridData.horizontalSpan = 2;

        summaryPanel.getContent().getLayoutManager().setConstraint(middlePane, middlePaneGridData);
        middlePane.setVisible(true);

        if (userVoter && hasResults) {
          // Voter and results share one row at two thirds and one third, e.g. 600 gives 400 and
          // 200.
          GridData voterGridData = new GridData(2 * (widthInner / 3), SWT.DEFAULT);
          GridData resultsGridData = new GridData(widthInner / 3, SWT.DEFAULT);

          voterGridData.grabExcessVerticalSpace = true;
          resultsGridData.grabExcessVerticalSpace = true;

          voterGridData.verticalAlignment = GridData.FILL;
          resultsGridData.verticalAlignment = GridData.FILL;

          voterGridData.horizontalSpan = 1;
          resultsGridData.horizontalSpan = 1;

          middlePane.getLayoutManager().setConstraint(voterView, voterGridData);
          middlePane.getLayoutManager().setConstraint(resultsView, resultsGridData);

          voterView.setVisible(true);
          resultsView.setVisible(true);
        } else if (userVoter) {
          // Alone, the voter part takes the full inner width.
          GridData voterGridData = new GridData(widthInner, SWT.DEFAULT);
          voterGridData.grabExcessVerticalSpace = true;
          voterGridData.verticalAlignment = GridData.FILL;

          middlePane.getLayoutManager().setConstraint(voterView, voterGridData);
          middlePane.getLayoutManager().setConstraint(resultsView, new GridData(0, 0));

          voterView.setVisible(true);
          resultsView.setVisible(false);
        } else if (hasResults) {
          GridData resultsGridData = new GridData(widthInner, SWT.DEFAULT);
          resultsGridData.grabExcessVerticalSpace = true;
          resultsGridData.verticalAlignment = GridData.FILL;

          middlePane.getLayoutManager().setConstraint(voterView, new GridData(0, 0));
          middlePane.getLayoutManager().setConstraint(resultsView, resultsGridData);

          voterView.setVisible(false);
          resultsView.setVisible(true);
        }
      } else {
        middlePane.getLayoutManager().setConstraint(voterView, new GridData(0, 0));
        middlePane.getLayoutManager().setConstraint(resultsView, new GridData(0, 0));

        getLayoutManager().setConstraint(middlePane, new GridData(0, 0));

        middlePane.setVisible(false);
        voterView.setVisible(false);
        resultsView.setVisible(false);
      }
    }

    if (handsView != null && handsSummary != null) {
      // The right column gets the width left over by the left column and the full height when show
      // of hands is on, and zero otherwise.
      getLayoutManager().setConstraint(voterPanel,
              new GridData((showOfHands) ? (width - 3 * (width / 4)) : 0, (showOfHands) ? height : 0));

      GridData handsSummaryGridData = new GridData(
          (showOfHands) ? width - 3 * (width / 4) - voterPanel.getScrollPane().getVerticalScrollBar().getBounds().width : 0,
          (showOfHands) ? -1 : 0);

      if (showOfHands) {
        handsSummaryGridData.grabExcessVerticalSpace = true;
        handsSummaryGridData.verticalAlignment = GridData.FILL;
      }

      voterPanel.getContent().getLayoutManager().setConstraint(handsView, handsSummaryGridData);
      // In this arrangement handsSummary always collapses; handsView in the right column carries
      // the list instead.
      summaryPanel.getContent().getLayoutManager().setConstraint(handsSummary, new GridData(0, 0));

      voterPanel.setVisible(showOfHands);
      handsView.setVisible(showOfHands);
      handsSummary.setVisible(false);
    }

    validateSummary();
    validateHands();
  }

  /**
   * Summary gets a bottom line unless there is no voter, no results and show of hands is off or
   * the screen is not portrait. Voter gets a bottom line only in portrait. Results get a left line
   * when not portrait with a voter, and handsSummary gets a left line when a voter or results
   * exist.
   */
  public void updateBorders() {
    boolean wide = SwtUiUtils.isPortraitScreen();

    if (summaryView != null) {
      if (!userVoter && !hasResults && (!showOfHands || !wide)) {
        summaryView.setInnerBorder((Border) null);
      } else {
        summaryView.setInnerBorder(ResolutionUi.createSeparator(Integer.valueOf(SWT.BOTTOM)));
      }
    }

    if (voterView != null) {
      if (wide) {
        voterView.setInnerBorder(ResolutionUi.createSeparator(Integer.valueOf(SWT.BOTTOM)));
      } else {
        voterView.setInnerBorder(null);
      }
    }

    if (resultsView != null) {
      if (!wide && userVoter) {
        resultsView.setInnerBorder(ResolutionUi.createSeparator(Integer.valueOf(SWT.LEFT)));
      } else {
        resultsView.setInnerBorder(null);
      }
    }

    if (handsSummary != null) {
      if (!userVoter && !hasResults) {
        handsSummary.setInnerBorder((Border) null);
      } else {
        handsSummary.setInnerBorder(ResolutionUi.createSeparator(Integer.valueOf(SWT.LEFT)));
      }
    }
  }

  public void validateSummary() {
    // A disposed font stops validation early; a null font does not.
    if (summaryPanel.getFont() != null && summaryPanel.getFont().isDisposed()) {
      return;
    }

    summaryPanel.validate();
    summaryPanel.repaint();

    // The scroll pane's whole tree is invalidated and revalidated so the new constraints reach the
    // scrolled content.
    summaryPanel.getScrollPane().invalidateTree();
    summaryPanel.getScrollPane().revalidate();
    summaryPanel.getScrollPane().repaint();

    // Checked separately, so the left column still updates even when middlePane's font is
    // disposed.
    if (middlePane.getFont() != null && middlePane.getFont().isDisposed()) {
      return;
    }

    middlePane.validate();
    middlePane.repaint();
  }

  public void validateHands() {
    if (voterPanel.getFont() != null && voterPanel.getFont().isDisposed()) {
      return;
    }

    voterPanel.validate();
    voterPanel.repaint();

    voterPanel.getScrollPane().invalidateTree();
    voterPanel.getScrollPane().revalidate();
    voterPanel.getScrollPane().repaint();
  }

  public ScrollableLayer getSummaryPanel() {
    return summaryPanel;
  }

  /**
   * The scroll layer holding the hands list in the current arrangement: summaryPanel in portrait,
   * voterPanel otherwise.
   */
  public ScrollableLayer getActivePanel() {
    return SwtUiUtils.isPortraitScreen() ? summaryPanel : voterPanel;
  }

  public VoteResultsPanel getResultsView() {
    return resultsView;
  }

  public void redrawResults() {
    if (resultsView != null) {
      // Only resets the refresh icon; counts change through showResults.
      resultsView.resetRefreshIcon();
    }
  }

  private void refreshIfReady() {
    // Calls made before all four show methods have run return without any layout.
    if (summaryLoaded && voterLoaded && resultsLoaded && handsLoaded) {
      updateBorders();
      refresh();

      // Raised only if a viewer exists and reports its thumbnail ready; the event carries this
      // panel's viewId.
      if (SwtUtils.getViewer() != null && SwtUtils.getViewer().getViewerData().isThumbnailReady()){
        Application.raiseEvent(Events.newUIEvent(VotingEvent.DISPLAY_RESOLUTION_THUMBNAIL_UI,
                new ResolutionIdEventData(this.getViewId()), IModel.class).build());
      }
    }
  }

  /**
   * Setting a flag alone triggers no refresh; only the show methods call refreshIfReady.
   */
  public void setSummaryLoaded(boolean summaryLoaded) {
    this.summaryLoaded = summaryLoaded;
  }

  public void setVoterLoaded(boolean voterLoaded) {
    this.voterLoaded = voterLoaded;
  }

  public void setResultsLoaded(boolean resultsLoaded) {
    this.resultsLoaded = resultsLoaded;
  }

  public void setHandsLoaded(boolean handsLoaded) {
    this.handsLoaded = handsLoaded;
  }
}
