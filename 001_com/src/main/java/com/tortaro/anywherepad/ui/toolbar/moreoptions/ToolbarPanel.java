/*
 * A scrollable "more options" popup that fills itself with menu items chosen from the viewer
 * context, system parameters, feature flags and the user's meeting role. createControls first
 * copies the actions selected in the viewer's search toolbar, because populate turns those into
 * the leading group of items. After that it builds the content and sets each item's checked state.
 * Items are laid out in groups, and separator panels go between them. The panel tracks one child
 * overlay, which is closed on scroll and on hide and is checked on outside clicks. A laser-mode
 * registrar shows or hides the laser item when laser availability changes.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.meeting.MeetingDetails;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.actions.LaserModeRegistrar;
import com.tortaro.anywherepad.ui.icons.PopupBase;
import com.tortaro.anywherepad.ui.toolbar.ButtonAction;
import com.tortaro.anywherepad.ui.toolbar.ToolView;
import com.tortaro.anywherepad.ui.annotation.colorpicker.ScrollPopup;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.version.FeatureFlag;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ToolbarPanel extends ScrollPopup {
  private static final Logger log = LoggerFactory.getLogger(ToolbarPanel.class);

  /**
   * Its callback only changes whether the laser item is excluded from the layout.
   */
  private final LaserModeRegistrar zoomController;

  /**
   * Every item field stays null until populate creates it, and many remain null depending on the
   * conditions, so any code outside populate must check for null.
   */
  private ToolbarMenuItem viewerSwitchButton = null;
  private ToolbarMenuItem stopwatchButton = null;
  private ToolbarMenuItem meetingTimerButton = null;
  private ToolbarMenuItem actionItemButton = null;
  private ToolbarMenuItem minutesButton = null;
  private ToolbarMenuItem printButton = null;
  private ToolbarMenuItem annotationButton = null;
  private ToolbarMenuItem digitalSignatureButton = null;
  private ToolbarMenuItem markReadButton = null;
  private ToolbarMenuItem fitPageButton = null;
  private ToolbarMenuItem scrollButton = null;
  private ToolbarMenuItem thumbnailButton = null;
  private ToolbarMenuItem goToPagePrevButton = null;
  private ToolbarMenuItem goToPageNextButton = null;
  private ToolbarMenuItem hyperlinkButton = null;
  private ToolbarMenuItem pageOverviewButton = null;
  private ToolbarMenuItem airPrintButton = null;
  private ToolbarMenuItem shareButton = null;
  private ToolbarMenuItem printPreviewButton = null;
  private ToolbarMenuItem signatureButton = null;
  private ToolbarMenuItem laserPointerButton = null;
  private ToolbarMenuItem zoomOutButton = null;
  private ToolbarMenuItem zoomInButton = null;
  private ToolbarMenuItem rotateButton = null;
  private ToolbarMenuItem searchButton = null;
  private ToolbarMenuItem helpButton = null;

  /**
   * The one sub-popup opened from an item, if any. It is hidden when the list scrolls, when this
   * panel hides, or when it is replaced through clearActiveOverlay.
   */
  private ScrollPopup activeOverlay;
  /**
   * Empty by default, so no session items are added unless createControls has replaced this list
   * with the viewer toolbar's selection.
   */
  private List<ButtonAction> actions = new ArrayList<>();
  /**
   * Created once, so that hide can remove the same listener instance that createControls added.
   */
  private Listener scrollListener;

  /**
   * Create ToolbarPanel instance.
   * 
   * @param parent main window shell.
   * @param context The context to use [not null].
   * @param dispatcher The event dispatcher to use [not null].
   * @param owner The owning builder [not null].
   */
  public ToolbarPanel(final Shell parent, final DocumentViewerData context,
      final EventDispatcher dispatcher, final PopupBase owner) {
    super(parent, context, dispatcher, owner);
    // The registration happens in the constructor, before any item exists, so the callback allows
    // for a null laser item. It also stops on a disposed one rather than re-laying out a widget
    // that is gone.
    this.zoomController = new LaserModeRegistrar(enable -> SwtUtils.runOnUi(() -> {
      if (laserPointerButton != null) {
        if (laserPointerButton.isDisposed()) {
          log.warn("Laser has been disposed already. Not continuing with laser relayout.");
          return;
        }
        // If enable is true, the laser item is not excluded and is shown. requestLayout then makes
        // the list reflow around it.
        laserPointerButton.setExcluded(!enable);
        laserPointerButton.requestLayout();
      }
    }, false));
    this.zoomController.register(context);
    setContentSpacing(0);
    setPreferredWidth(LayoutDimension.MORE_OPTIONS_MENU_WIDTH.getDimension());
  }

  @Override
  protected void populate(final Composite parent) {
    DocumentViewerData context = getContext();
    boolean isPaused = context.isPaused();
    boolean isViewerLimited = context.isViewerLimited();
    boolean isLocked = context.isLocked();
    boolean isPresenting = context.isPresenting();
    boolean isPrivateMode = context.isPrivateMode();
    boolean isLimited = context.isLimited();

    // Only tracks whether anything was added. It is never reset after a separator, so once the
    // session group adds items, the separator before the print group is also drawn.
    boolean isAdded = false;

    isAdded = addSessionButtons(isAdded);

    if (isAdded) {
      SwtUiUtils.createPanel(parent);
    }

    if (getContext().isOrganiserToolbar()) {
      viewerSwitchButton = new NotifyOrganiserItem(parent, context, this);
      isAdded = true;
    }

    // If go-to-page is hidden or the viewer is paused or limited, only the pack option is created,
    // with false passed in. Otherwise the pack option appears when the two parameters are not both
    // defined or when the pack one is enabled, and the document option appears whenever its
    // parameter is enabled. For example, with both defined, pack disabled and doc enabled, only
    // the document option appears, and false is passed because both are not enabled.
    if (context.isGoToPageHidden() || isPaused || isViewerLimited) {
      goToPagePrevButton = new GoToPagePackOption(parent, context, this, false);
    } else {
      boolean isGoToPackAndDocDefined = SysPar.ENABLE_GO_TO_PAGE_DOC.isDefined()
          && SysPar.ENABLE_GO_TO_PAGE_PACK.isDefined();

      boolean isGoToPackAndDocEnabled = SysPar.ENABLE_GO_TO_PAGE_PACK.isEnabled()
          && SysPar.ENABLE_GO_TO_PAGE_DOC.isEnabled();

      if (!isGoToPackAndDocDefined || SysPar.ENABLE_GO_TO_PAGE_PACK.isEnabled()) {
        goToPagePrevButton = new GoToPagePackOption(parent, context, this, isGoToPackAndDocEnabled);
      }
      if (SysPar.ENABLE_GO_TO_PAGE_DOC.isEnabled()) {
        goToPageNextButton = new GoToPageDocumentOption(parent, context, this, isGoToPackAndDocEnabled);
      }
    }

    if (SysPar.ENABLE_MTG_TIMER.isEnabled() && isLimited && !isViewerLimited) {
      meetingTimerButton = new ShowTimerOption(parent, context, this);
      isAdded = true;
    }

    if (!isPresenting && !isPrivateMode && !isPaused && !isLocked && !isViewerLimited) {
      stopwatchButton = new OpenBrowserOption(parent, context, this);
      isAdded = true;
    }

    // Unlike the timer and minutes items, this one does not set isAdded, so by itself it adds no
    // separator.
    if (FeatureFlag.NOTIFY_ACTION_ITEM_ASSIGNEE.isAvailable() && isLimited && !isViewerLimited) {
      actionItemButton = new NotifyAssigneesItem(parent, context, this);
    }

    if (SysPar.ENABLE_MINUTES_TOOL.isEnabled() && isLimited && !isViewerLimited
        && MeetingRoleChecker.isAllowedEditingAgendaItem(context.getDocumentInfo().isOrganiser(),
            context.getDocumentInfo().getRoleId())) {
      minutesButton = new MinutesButton(parent, context, this);
      isAdded = true;
    }

    if (isAdded) {
      SwtUiUtils.createPanel(parent);
    }

    // printButton and pageOverviewButton are set only under this exact condition. createControls
    // uses the same condition before it dereferences them.
    if (!isLocked && !isPaused && !isViewerLimited) {
      printButton = new ShowAuthorItem(parent, context, this);

      if (!context.isViewOnly() && !context.isViewerLimited()) {
        // This filter item is not kept in any field, so createControls never sets a checked state
        // on it.
        new AnnotationAuthorFilterOption(parent, context, this);
      }

      pageOverviewButton = new ShowSharedMarkerItem(parent, context, this);
      SwtUiUtils.createPanel(parent);
    }

    if (!isPresenting && !isLocked && !isPaused && !isViewerLimited 
        && !context.hasAnnotationRestriction() && !context.isAnnotationDisabled()
        && !context.isAnnotationSuppressed()) {
      annotationButton = new DeletePrivateAnnotationsOption(parent, context, this);
      SwtUiUtils.createPanel(parent);
    }

    if (isPrivateMode) {
      String pageKey = context.getDocumentInfo().getResolutionId();
      // The resolution item appears only for a non-empty resolution id, and it is enabled only
      // when the registry holds details for that id.
      if (pageKey != null && StringUtils.isNotEmpty(pageKey)) {
        MeetingDetails details = ResolutionRegistry.getPage(pageKey);
        hyperlinkButton = new ResUpdatesOption(parent, context, this);
        hyperlinkButton.setEnabled(details != null);
        SwtUiUtils.createPanel(parent);
      }
    }

    // These three items are always created, which is why createControls sets their checked state
    // without a null check.
    scrollButton = new FitToWidthOption(parent, context, this);
    fitPageButton = new FitToPageOption(parent, context, this);
    thumbnailButton = new FullScreenOption(parent, context, this);
    SwtUiUtils.createPanel(parent);

    if (context.hasDocumentData() && !isLocked && !isPaused && !isViewerLimited) {
      rotateButton = new PreviousVersionItem(parent, context, this);
      rotateButton.setArrowVisible(true);
    }

    User user = AppContext.getLoginUser();
    boolean documentSharingEnabled = isLimited && !isViewerLimited
        && AppContext.isDocumentSharingEnabled() && AppContext.getUserPrefs().isReviewRoomEnabled()
        && MeetingRoleChecker.isAllowedUsePrimaryHost(context.getDocumentInfo().isOrganiser(),
            context.getDocumentInfo().getRoleId());

    // Guests never get the share item. For everyone else it is shown but disabled when the context
    // has no resources.
    if (documentSharingEnabled && !user.isGuest()) {
      shareButton = new ShareDocumentsItem(parent, context, this);
      shareButton.setEnabled(getContext().hasResources());
    }

    if (SysPar.ENABLE_DIG_SIG.isEnabled() && user.isHasSignCert()
        && context.isDigitalSignatureAllowed()) {
      digitalSignatureButton = new DigitalSignatureOption(parent, context, this);
    }

    if (context.isSessionDocument() && !isLocked) {
      markReadButton = new MarkReadButton(parent, getContext(), this);
    }

    // Both print items are disabled when the current page is restricted. The preview item is also
    // skipped entirely when the viewer is locked, paused or limited.
    if (SysPar.ENABLE_AIRPRINT.isEnabled() && isPrintAllowed()) {
      int pageIndex = context.getCurrentPageIndex();
      boolean restricted = context.isPageRestricted(pageIndex);
      airPrintButton = new PrintDocumentOption(parent, context, this);
      airPrintButton.setEnabled(!restricted);
      if (!isLocked && !isPaused && !isViewerLimited) {
        printPreviewButton = new PrintCurrentPageItem(parent, context, this);
        printPreviewButton.setEnabled(!restricted);
      }
    }

    // The icon widths are aligned only after every item exists.
    layoutButtons(parent);
  }

  /**
   * If a signature item exists, every ToolbarMenuItem child gets that item's normal icon width as
   * a hint so the icons line up. Without a live signature item the widths are left alone.
   */
  private void layoutButtons(final Composite parent) {
    if (signatureButton == null||signatureButton.isDisposed())
      return;
    int width = signatureButton.getNormalImage().getBounds().width;
    for (Control c : parent.getChildren()) {
      if (c instanceof ToolbarMenuItem)
        ((ToolbarMenuItem) c).setIconWidthHint(width);
    }
  }

  // Creates a menu item for each known toolbar action; returns true if any item was added.
  private boolean addSessionButtons(boolean added) {
    if (actions.isEmpty())
      return added;

    // Each item takes the action as its listener and copies its enabled state from the action's
    // target view. Types without a case skip the loop body through continue, so they never set
    // added.
    for (final ButtonAction action : actions) {
      switch (action.getType()) {
        case SIGNATURE:
          signatureButton = new SignatureOption(contentArea, getContext(), this);
          signatureButton.setActionListener(action);
          signatureButton.setEnabled(action.getTarget().isEnabled());
          break;
        case LASER_POINTER: {
          laserPointerButton =
              new LaserPointerButton(contentArea, getContext(), this);
          laserPointerButton.setActionListener(action);
          ToolView view = action.getTarget();
          laserPointerButton.setEnabled(view.isEnabled());
          // The laser item is hidden while its target view is selected or visible. The registrar
          // callback can later change this.
          laserPointerButton.setExcluded(view.isSelected() || view.isVisible());
          laserPointerButton.requestLayout();
          break;
        }
        case ZOOM_OUT:
          zoomOutButton = new ZoomOutOption(contentArea, getContext(), this);
          zoomOutButton.setActionListener(action);
          zoomOutButton.setEnabled(action.getTarget().isEnabled());
          break;
        case ZOOM_IN:
          zoomInButton = new ZoomInOption(contentArea, getContext(), this);
          zoomInButton.setActionListener(action);
          zoomInButton.setEnabled(action.getTarget().isEnabled());
          break;
        case SEARCH:
          searchButton = new SearchItem(contentArea, getContext(), this);
          searchButton.setActionListener(action);
          searchButton.setEnabled(action.getTarget().isEnabled());
          break;
        case HELP:
          helpButton = new HelpOption(contentArea, getContext(), this);
          helpButton.setActionListener(action);
          helpButton.setEnabled(action.getTarget().isEnabled());
          break;
        default:
          continue;
      }
      added = true;
    }
    return added;
  }

  /**
   * Returns false when printing is unavailable. For a limited session document it also requires
   * the user to be the organiser or to hold a role allowed by isAllowedOpenAnywherePad. Any other
   * document is allowed.
   */
  private boolean isPrintAllowed() {
    if (!getContext().isPrintAvailable()) {
      return false;
    }
    if (getContext().isSessionDocument() && getContext().isLimited()) {
      return getContext().getDocumentInfo().isOrganiser()
          || MeetingRoleChecker.isAllowedOpenAnywherePad(getContext().getDocumentInfo().getRoleId());
    }
    return true;
  }

  @Override
  protected void createControls() {
    // The actions must be loaded before rebuild so that addSessionButtons can see them. If the
    // viewer toolbar is of a different type, the list stays empty.
    com.tortaro.anywherepad.ui.search.ToolbarPanel panel = findViewerPanel();

    if (panel != null) {
      actions = panel.getSelectedItems();
    }

    rebuild();

    // createContent returns the cached listener, so this is the same instance that hide later
    // removes.
    scrollPane.getVerticalBar().addListener(SWT.Selection, createContent());

    // The checked states below are set after the base controls are created, on items that populate
    // has already built.
    super.createControls();

    fitPageButton.setChecked(getContext().isFitPage());
    scrollButton.setChecked(getContext().isScrollEnabled());
    thumbnailButton.setChecked(getContext().isThumbnailVisible());

    if (!getContext().isLocked() && !getContext().isPaused()
        && !getContext().isViewerLimited()) {
      printButton.setChecked(getContext().isPrintEnabled());
      pageOverviewButton.setChecked(getContext().isOverviewEnabled());
    }

    // The laser and signature items are marked checked only when they are alive and their target
    // view is enabled.
    if (laserPointerButton != null && !laserPointerButton.isDisposed()
        && laserPointerButton.getActionListener().getTarget().isEnabled()) {
      laserPointerButton.setChecked(getContext().isLaserActive());
    }

    if (meetingTimerButton != null) {
      meetingTimerButton.setChecked(getContext().isTimerActive());
    }

    if (signatureButton != null && !signatureButton.isDisposed()
        && signatureButton.getActionListener().getTarget().isEnabled()) {
      signatureButton.setChecked(getContext().isSignatureActive());
    }
  }

  @Override
  public void hide() {
    // The scroll listener is removed and any open sub-popup is closed before the base hide runs.
    scrollPane.getVerticalBar().removeListener(SWT.Selection, createContent());
    clearActiveOverlay();
    super.hide();
  }

  /**
   * Lazily builds a single listener that closes the active sub-popup whenever the list is
   * scrolled.
   */
  public Listener createContent() {
    if (scrollListener == null) {
      scrollListener = event -> clearActiveOverlay();
    }
    return scrollListener;
  }

  private void clearActiveOverlay() {
    if (activeOverlay != null) {
      activeOverlay.hide();
      activeOverlay = null;
    }
  }

  @Override
  public boolean isOutsideClick(final Event event) {
    // A click inside the open sub-popup does not count as outside, so this panel stays open while
    // the user works in it.
    if (activeOverlay != null && !activeOverlay.isOutsideClick(event)) {
      return false;
    }
    return super.isOutsideClick(event);
  }

  /**
   * Returns the current viewer's toolbar only when it is the search package's ToolbarPanel. That
   * class is different from this one despite the shared simple name. Otherwise it returns null.
   */
  private com.tortaro.anywherepad.ui.search.ToolbarPanel findViewerPanel() {
    AbstractSearchToolbar panel = SwtUtils.getCurrentViewer().getScreen().getViewerToolbar();
    if (panel instanceof com.tortaro.anywherepad.ui.search.ToolbarPanel) {
      return (com.tortaro.anywherepad.ui.search.ToolbarPanel) panel;
    }
    return null;
  }

  /**
   * Replaces the reference without hiding the previous overlay.
   */
  public void setActiveOverlay(final ScrollPopup overlay) {
    this.activeOverlay = overlay;
  }
}
