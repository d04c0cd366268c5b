/*
 * Hosts up to three content panels (lists, conversation thread, conversation members) in a
 * StackLayout inside a popup that slides in from the right edge of the main shell, with a pull tab
 * on its left. switchPanel and activatePanel choose the top panel and set currentMode, while the
 * shared DocumentViewerData holds the open and visible flags, the selected conversation and the
 * last and saved PanelSettings that later calls restore. show() and hide() slide the location
 * between shellWidth (hidden) and collapsedX (open), both cached by layoutSidePanel, which show()
 * calls before starting its slide. While the panel is shown, a main-shell resize listener and
 * display-wide mouse filters are attached; they are detached before a slide-out and on dispose.
 */
package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.StackTraces;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation.ConversationList;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.event.SidePanelRecreateEvent;
import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.link.NewViewerScreen;
import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.anywherepad.conversation.widgets.ConversationMembersView;
import com.tortaro.anywherepad.conversation.widgets.MembersPresenter;
import com.tortaro.anywherepad.L.widgets.thread.AudioPlayerModel;
import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;
import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPresenter;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.button.PopupPanel;
import com.tortaro.anywherepad.ui.dialog.MeetingChangesPrompt;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.ui.annotation.ScaledImage;
import com.tortaro.anywherepad.ui.postit2.PostItDialog;
import com.tortaro.anywherepad.ui.annotation.controller.ConversationRenderer;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.ui.utils.LocationAnimator;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.PointTask;
import com.tortaro.anywherepad.ui.utils.SizeAnimator;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TargetedTiming;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.ViewportInfo;
import com.tortaro.anywherepad.utils.ViewportUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;
import com.tortaro.pad.page.index.Page;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.model.IModel;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The panel from which the tab lists are shown as an overlay
 */
public class ListsSidePanel extends PopupPanel implements CodedListener {
    private static final Logger LOG = LoggerFactory.getLogger(ListsSidePanel.class);
    /**
     * The content width; panelWidthSupplier adds pullTabWidth to it for the whole popup width,
     * e.g. 300 + 20 = 320 pixels.
     */
    public static final LayoutDimension toolbarDropdownWidth = LayoutDimension.TOOLBAR_DROPDOWN_WIDTH;
    // Pull Tab Resources
    static final ImageResource pullTabImage = new ImageResource("sidePanel_pull.png");
    /**
     * Width of the pull-tab strip on the left; the window region, the grid margin and the pointer
     * checks all start one pixel inside it, at pullTabWidth - 1, where the border and content
     * begin.
     */
    public static final LayoutDimension pullTabWidth = LayoutDimension.LISTS_PULL_TAB_WIDTH;
    public static final int pullTabHeight = Messages.getIntValue("lists.pull_tab.height");
    // Panel Content Resources
    public static final IntegerSupplier panelWidthSupplier = () -> toolbarDropdownWidth.getDimension() + pullTabWidth.getDimension();
    public static final ColorResource panelStyleKey = Theme.toolbarDropdownContentBgColor;
    private StackLayout stackLayout;
    /**
     * One content panel per mode, shown through stackLayout; the LISTS entry is put only when the
     * document is not in embedded mode.
     */
    private Map<PanelMode, AbstractPopupPanel> panels;
    private final ViewComponents contentProvider;
    /**
     * Shared document state holding the open, visible and animating flags, the selected
     * conversation and the last and saved PanelSettings that later calls read back.
     */
    final DocumentViewerData state;
    // Required Injections
    private final EventDispatcher viewer;
    // Internal State
    private PanelMode currentMode;
    private Composite contentComposite;
    private CLabel pullTab;
    /**
     * Created once and reused; it is attached to the main shell each time the show slide completes
     * and detached before a slide-out and on dispose.
     */
    private ControlListener resizeListener;
    private GridLayout panelLayout;
    public static final ColorResource borderColorKey = new ColorResource("side_panel.border_color");
    /**
     * Display-wide mouse filter, created on the first show and registered for MouseDown, MouseMove
     * and MouseUp while the panel is shown.
     */
    private Listener eventFilter;
    /**
     * Slides the location between the hidden x (shellWidth) and the open x (collapsedX) in show()
     * and hide(); viewerDataChange stops it when it has to restart a slide.
     */
    private LocationAnimator<PointTask> animator;
    /**
     * Animates location and size together for layoutSidePanel; SidePanelFilter stops it when the
     * pointer leaves the panel to the left in auto-hide mode.
     */
    SizeAnimator slideAnimator;
    /**
     * shellWidth, topOffset and collapsedX are recomputed by every layoutSidePanel call and stay 0
     * until the first one; show() and hide() use them as slide targets.
     */
    private int shellWidth = 0;
    private int topOffset = 0;
    /**
     * Open x position: the shell's client width minus the panel width, so the panel's right edge
     * meets the shell's right edge; e.g. 1200 - 320 = 880.
     */
    private int collapsedX = 0;
    /**
     * Stack captured when the panel is disposed and logged by disposeContents if that runs
     * afterwards; volatile so a read on another thread sees the latest write.
     */
    private volatile String disposeTrace;

    public ListsSidePanel(Composite parent, ViewComponents contentProvider, DocumentViewerData documentState, EventDispatcher viewer) {
        super(parent);
        this.contentProvider = contentProvider;
        this.state = documentState;
        this.viewer = viewer;
        // switchPanel compares against currentMode, so it has to be set before the first switch.
        currentMode = PanelMode.LISTS;
        // The popup's own auto-hide is turned off; outside clicks are handled by SidePanelFilter,
        // which calls hide().
        setAutoHide(false);
        // Every panel is parented to contentComposite, so the contents must already have been
        // built by the time the constructor gets here.
        createPanels();
        // Subscribes to code 1023 events; see viewerDataChange.
        registerViewer(viewer);
        createAnimators();

        // The registered view name is derived from the document's permissions; the dispose
        // listener below removes the name computed the same way.
        Application.registerView(SidePanelView.fromPanelState(documentState.getPermissions()).getViewName(),
                this);
        // On dispose the main-shell resize listener is detached, the panel is unregistered from
        // viewerHelper and the registered view is removed.
        addDisposeListener(e -> {
            removeResizeListener();
            SwtUtils.viewerHelper.unregister(ListsSidePanel.this);
            Application.getLiaison()
                    .getViewManager()
                    .removeView(SidePanelView.fromPanelState(documentState.getPermissions()).getViewName());
        });
        // remember where the panel was disposed, for diagnostics
        addDisposeListener(e -> disposeTrace = StackTraces.captureStack());
    }

    @Override
    protected void setupLayout() {
        // The layout installed by the superclass is cast to GridLayout and its margins are zeroed,
        // so the pull tab and content sit flush with the popup edges.
        super.setupLayout();
        GridLayout layout = (GridLayout) getLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
    }

    private void createAnimators() {
        // animator drives location-only slides in show() and hide(); slideAnimator drives combined
        // location and size changes from layoutSidePanel.
        animator = new LocationAnimator<>(this);
        slideAnimator = new SizeAnimator(this);
    }

    private void addResizeListener() {
        // The same listener instance is reused across show cycles, so removeResizeListener
        // detaches exactly the one that was added.
        if (resizeListener == null) {
            resizeListener = new ResizeListener(this);
        }
        SwtUtils.getMainShell().addControlListener(resizeListener);
    }

    private void createPanels() {
        panels = new HashMap<>();
        // Embedded documents get no lists panel; only the thread and members panels are created.
        if (!state.isEmbeddedMode()) {
            panels.put(PanelMode.LISTS, new ListsPanel(contentComposite, contentProvider, state, viewer, this));
        }
        createThreadPanel();
        createMembersPanel();
    }

    private void createThreadPanel() {
        ConversationThreadPanel3 threadPanel = new ConversationThreadPanel3(contentComposite, state, viewer);

        // create the presenter
        ConversationThreadPresenter threadPresenter = new ConversationThreadPresenter(this, threadPanel, state);

        panels.put(PanelMode.CONVERSATION_THREAD, threadPanel);
        // The thread presenter is disposed together with the side panel.
        addDisposeListener(event -> threadPresenter.dispose());
    }

    private void createMembersPanel() {
        ConversationMembersView membersView = new ConversationMembersView(contentComposite, state, viewer);
        new MembersPresenter(membersView, state);
        panels.put(PanelMode.CONVERSATION_MEMBERS, membersView);
    }

    /**
     * Opens the thread panel on a conversation: switch and set the page, open the panel if it was
     * closed, select the conversation with balloons shown, then decide which PanelSettings stay
     * recorded.
     */
    public void showConversation(Conversation conversation, ConversationList conversations) {
        PanelSettings previousSettings = getState().getLastPanelSettings();
        // Snapshot of the last settings taken before switchPanel overwrites them with the thread
        // mode and this conversation, so showPanelContent can put it back when the conversation is
        // null or a placeholder.
        PanelSettings previousCopy = previousSettings != null ? new PanelSettings(previousSettings) : null;
        // switch the panel to show conversation and set the current page
        ConversationThreadPanel3 threadPanel = (ConversationThreadPanel3) switchPanel(PanelMode.CONVERSATION_THREAD,
                conversation);
        threadPanel.setCurrentPage(conversations);
        // open the panel if not open yet
        if (!getState().isSidePanelOpen()) {
            setPanelVisible(true);
        }
        // refresh if needed and update selection
        showSelection(conversation, true);
        showPanelContent(previousCopy, PanelMode.CONVERSATION_THREAD, conversation);
    }

    /**
     * Only reached with showBalloons true. When balloons are hidden it just turns them on and
     * returns, leaving the page as it is; otherwise a page-bound conversation, or any conversation
     * in embedded mode, moves the viewer to its page.
     */
    private void refreshConversation(Conversation conversation) {
        if (!state.isBalloonsVisible()) {
            state.setBalloonsVisible(true);
            return;
        }

        if (conversation.isPageBound() || state.isEmbeddedMode()) {
            Page page = state.findPageInfo(conversation.getDocId(), conversation.getPageNo());
            // A conversation whose page is not found leaves the current page unchanged.
            if (page != null) {
                int pageIndex = page.getIndex();
                state.setCurrentPageIndex(pageIndex);
            }
        }
    }

    public boolean isPanelOpen() {
        return state.isSidePanelOpen();
    }

    public boolean isThreadShown() {
        return this.currentMode == PanelMode.CONVERSATION_THREAD;
    }

    public boolean isMembersShown() {
        return this.currentMode == PanelMode.CONVERSATION_MEMBERS;
    }

    /**
     * Like showConversation but for the members panel; it neither opens a closed panel nor changes
     * the selected conversation.
     */
    public void showMembers(Conversation conversation) {
        PanelSettings previousSettings = getState().getLastPanelSettings();
        PanelSettings previousCopy = previousSettings != null ? new PanelSettings(previousSettings) : null;
        switchPanel(PanelMode.CONVERSATION_MEMBERS, conversation);
        showPanelContent(previousCopy, PanelMode.CONVERSATION_MEMBERS, conversation);
    }

    /**
     * Has the final say on lastPanelSettings after a switch: a null or placeholder conversation
     * puts back the earlier snapshot, which may itself be null, while a real one records
     * defaultMode with the conversation.
     */
    private void showPanelContent(PanelSettings previous, PanelMode defaultMode, Conversation conversation) {
        if (conversation == null || conversation.isPlaceholder()) {
            getState().setLastPanelSettings(previous);
        } else {
            getState().setLastPanelSettings(defaultMode, conversation);
        }
    }

    /**
     * Does nothing unless the conversation feature flag is on. Enabling only dispatches a code
     * 1082 event through the viewer; disabling moves an open panel back to the lists Conversations
     * tab and clears the selected conversation whether or not the panel is open.
     */
    public void setConversationMode(boolean enabled) {
        if (SysPar.ENABLE_CONVERSATION.isEnabled()) {
            if (enabled) {
                getViewer().dispatchDataChange(new CodedEvent(this, 1082, 0, 0));
            } else {
                if (getState().isSidePanelOpen()) {
                    switchPanel(PanelMode.LISTS, new SidebarEntry(SidebarTab.CONVERSATIONS, null));
                }
                setSelectedConversation((Conversation) null);
            }
        }
    }

    /**
     * Handles a click on a sidebar tab. On an open panel, clicking the lists tab that is already
     * selected closes it, and Conversations while a thread or members view is shown raises
     * DISPLAY_CONVERSATIONS_LIST instead of switching here; every other case switches to the tab
     * and opens the panel if needed.
     */
    public void showSidePanelContent(SidebarTab tabToSelect) {
        if (getState().isSidePanelOpen()) {
            if (getCurrentMode() == PanelMode.LISTS) {
                // tab not changed
                if (((ListsPanel) panels.get(PanelMode.LISTS)).getSelectedTab() == tabToSelect) {
                    // close the side panel
                    getState().requestSidePanelOpen(false);
                    return;
                }
            } else if (tabToSelect == SidebarTab.CONVERSATIONS && (isThreadShown() || isMembersShown())) {
                // The request carries the view name and false in a SidePanelRecreateEvent; nothing
                // is switched by this method on this path.
                Application
                        .raiseEvent(Events.newUIEvent(ConversationEvent.DISPLAY_CONVERSATIONS_LIST,
                                new
                                        SidePanelRecreateEvent(
                                        SidePanelView.fromPanelState(getState().getPermissions()).getViewName(),
                                        false),
                                IModel.class)
                                .build());
                return;
            }
        }

        // Saves the view being left before switching; e.g. a thread still current when the panel
        // was closed becomes the saved settings, and this Conversations click then reopens that
        // thread.
        syncState();
        // default values
        PanelMode mode = PanelMode.LISTS;
        // Defaults to the chosen tab in the lists panel with no selected item.
        PanelState selection = new SidebarEntry(tabToSelect, null);

        PanelSettings settings = getState().getSavedPanelSettings();
        // Only the Conversations tab restores saved settings, which can name the thread or members
        // mode and its conversation; they are cleared once used.
        if (SidebarTab.CONVERSATIONS.equals(tabToSelect) && settings != null) {
            mode = settings.getTab();
            selection = settings.getState();
            // clear them to avoid side effects in consecutive calls
            getState().setSavedPanelSettings((PanelSettings) null);
        }

        // Every panel is reset before the switch, including ones not on top.
        notifyPanels();
        switchPanel(mode, selection);

        // open the panel if not open yet
        if (!getState().isSidePanelOpen()) {
            setPanelVisible(true);
        }

        // refresh if needed, and update selection
        showSelection(selection, false);
    }

    /**
     * Forwards a conversation update to the lists panel; when that panel is absent (embedded mode)
     * or disposed, only an error is logged. No-op while conversations are disabled.
     */
    public void updateListContainer(Conversation conversation) {
        if (!SysPar.ENABLE_CONVERSATION.isEnabled()) {
            return;
        }

        ListsPanel listContainer = (ListsPanel) panels.get(PanelMode.LISTS);
        if (listContainer != null && !listContainer.isDisposed()) {
            listContainer.onConversationUpdated(conversation);
        } else {
            LOG.error("Unable to update listContainer: " + listContainer);
        }
    }

    /**
     * Falls back to the lists Conversations tab; with conversations disabled or in embedded mode,
     * where no lists panel exists, it asks for the panel to close instead.
     */
    public void showDefaultContent() {
        if (SysPar.ENABLE_CONVERSATION.isEnabled() && !getState().isEmbeddedMode()) {
            switchPanel(PanelMode.LISTS, new SidebarEntry(SidebarTab.CONVERSATIONS, null));
        } else {
            getState().requestSidePanelOpen(false);
        }
    }

    // reopen panel and set conversation if there is any
    public void refreshVisibility(boolean showBalloons) {
        // An open panel is rebuilt from lastPanelSettings when present, otherwise its current
        // panel is re-initialized; the final setPanelVisible also hides a panel whose state says
        // it is closed.
        boolean panelOpen = getState().isSidePanelOpen();

        if (panelOpen) {
            // check last known content
            PanelSettings settings = getState().getLastPanelSettings();
            if (settings != null) {
                switchPanel(settings.getTab(), settings.getState());
                // refresh if needed and update selection
                showSelection(settings.getState(), showBalloons);
            } else {
                activatePanel(currentMode, true);
            }
        }

        // ensure panel is visible
        setPanelVisible(panelOpen);
    }

    /**
     * A conversation is selected only when the thread or members panel is current and the
     * selection is a Conversation; any other case, such as a lists tab entry, clears the
     * selection. showBalloons=true also lets refreshConversation reveal balloons or move to the
     * conversation's page.
     */
    private void showSelection(PanelState selection, boolean showBalloons) {
        if ((currentMode.equals(PanelMode.CONVERSATION_THREAD) || currentMode.equals(PanelMode.CONVERSATION_MEMBERS))
                && selection != null && selection instanceof Conversation) {

            // refresh if needed and update selection
            Conversation conv = (Conversation) selection;
            if (showBalloons) {
                refreshConversation(conv);
            }
            setSelectedConversation(conv);
        } else {
            setSelectedConversation((Conversation) null);
        }
    }

    /**
     * State flags are written first, and show() or hide() runs only when the actual visibility
     * differs, so repeated calls don't restart a slide; listsPanelVisible is true only when the
     * panel opens in LISTS mode.
     */
    private void setPanelVisible(boolean visible) {
        // set the state accordingly
        getState().setSidePanelOpen(visible);
        getState().setListsPanelVisible(visible && currentMode == PanelMode.LISTS);
        // sync the panels open/close state with the given value
        if (visible) {
            if (!isVisible()) {
                show();
            }
        } else {
            if (isVisible()) {
                hide();
            }
        }
    }

    /**
     * If the target mode is current and its selected item equals clickedItem, the panel is only
     * re-activated with a refresh. Otherwise the audio player is stopped when the thread view is
     * current (even when moving to another conversation in it), the thread panel gets a
     * conversation for members mode if it has none, and the target panel is activated and shown
     * with clickedItem. Either way lastPanelSettings ends up as mode and clickedItem.
     */
    private AbstractPopupPanel switchPanel(PanelMode mode, PanelState clickedItem) {
        // switch only when needed
        AbstractPopupPanel panelToSwitch = panels.get(mode);
        if (currentMode.equals(mode) && panelToSwitch.getSelectedItem() != null
                && panelToSwitch.getSelectedItem().equals(clickedItem)) {
            // we should at least ensure panel is visible
            activatePanel(mode, true);
        } else {
            // stop audio player if it is playing
            if (currentMode.equals(PanelMode.CONVERSATION_THREAD)) {
                Application.raiseEvent(
                        Events.newUIEvent(ConversationEvent.STOP_CONVERSATION_AUDIO_PLAYER,
                                new EventData(), AudioPlayerModel.class).build());
            }

            if (mode.equals(PanelMode.CONVERSATION_MEMBERS)) {
                // members panel needs the thread panel's conversation
                ConversationThreadPanel3 threadPanel = (ConversationThreadPanel3) panels.get(PanelMode.CONVERSATION_THREAD);
                // The thread panel keeps any conversation it already has; clickedItem is cast and
                // used only when it has none.
                if (threadPanel.getConversation() == null) {
                    threadPanel.setConversation((Conversation) clickedItem);
                }
            }

            // switch panel
            panelToSwitch = activatePanel(mode, false);
            // perform show operation afterwards
            panelToSwitch.show(clickedItem);
        }
        // set current entry mode and selection
        getState().setLastPanelSettings(mode, clickedItem);
        return panelToSwitch;
    }

    /**
     * Makes the mode's panel the stack's top control and records it as currentMode; refresh=true
     * also calls initialize() on it, as used when the same content is shown again.
     */
    private AbstractPopupPanel activatePanel(PanelMode mode, boolean refresh) {
        // assign new panel to show
        AbstractPopupPanel conversationPanel = panels.get(mode);
        stackLayout.topControl = conversationPanel;
        // set current mode
        currentMode = mode;
        state.setListsPanelVisible(mode == PanelMode.LISTS && isPanelOpen());
        if (refresh) {
            conversationPanel.initialize();
        }
        // Redraw is suspended around the relayout so the panel swap paints once instead of
        // flickering.
        contentComposite.setRedraw(false);
        contentComposite.layout();
        contentComposite.setRedraw(true);
        return conversationPanel;
    }

    /**
     * Builds the screen area a conversation covers: its highlight rectangles when text-anchored
     * plus the bubble bounds, minus the toolbar, status and scrollbar areas. The returned Region
     * belongs to the caller, who has to dispose it.
     */
    private Region computeRegion(Conversation conversation, DocumentViewerData stateData) {
        // full viewport region
        Region region = new Region();

        // viewport info
        ViewportInfo vpInfo = ViewportUtils.computeViewportInfo();
        Point offset = vpInfo.getScrollOrigin();
        float scale = stateData.getZoomScale();

        Point point;
        if (conversation.isTextAnchored()) {
            // Text-anchored bubbles sit 33 pixels left of the viewport rectangle's right edge at
            // the conversation's y; other conversations use their own x and y.
            point = new Point(vpInfo.getRectWidth() - 33, conversation.getY());
            Region itemRegion = createItemRegion(conversation, offset, scale);

            region.add(itemRegion);
            // The item region is only needed for the add, so it is disposed right after.
            itemRegion.dispose();
        } else {
            point = new Point(conversation.getX(), conversation.getY());
        }

        region.add(computeBubbleBounds(point, offset, scale));
        region.subtract(vpInfo.getToolbarArea());
        region.subtract(vpInfo.getStatusArea());
        region.subtract(vpInfo.getScrollbarArea());
        return region;
    }

    /**
     * Each annotation rectangle is scaled by the zoom and shifted by the scroll origin; e.g. (10,
     * 20, 100, 12) at scale 2 with origin (5, 5) becomes (25, 45, 200, 24). The int casts truncate
     * fractions.
     */
    private Region createItemRegion(Conversation conversation, Point offset, float scale) {
        Region region = new Region();
        for (HighlightRect rect : ConversationSessions.parseAnnotationRectangles(conversation.getAnnotations())) {
            region.add(new Rectangle((int) (rect.getX() * scale + offset.x),
                                     (int) (rect.getY() * scale + offset.y),
                                     (int) (rect.getWidth() * scale),
                                     (int) (rect.getHeight() * scale)));
        }
        return region;
    }

    /**
     * The on-screen size comes from the zoom-scaled side icon, while the position subtracts half
     * the unscaled anchor size from the point before scaling. E.g. point (200, 100), anchor (20,
     * 10), scale 1.5, origin (-50, 30): x = 190, y = 95, giving (285 - 50, 142 + 30) = (235, 172).
     */
    private Rectangle computeBubbleBounds(Point point, Point offset, float scale) {
        // scaled dimensions
        boolean transparent = getState().isTransparent();
        ScaledImage image = ConversationRenderer.sideIcon.getScaledImage(false, false);
        Image scaled = ZoomScale.scale(image.getImage(), scale);
        Rectangle bounds = scaled.getBounds();
        // The scaled image is only measured, so it is disposed as soon as its bounds are read.
        scaled.dispose();

        Point dimension = ViewportUtils.getScaledSize(bounds.width, bounds.height, scale, transparent);

        // adjust for the sel anchor
        bounds = image.getImage().getBounds();
        Point selAnchor = ViewportUtils.getAnchorSize(bounds.width, bounds.height, transparent);

        // unscaled location of scaled bubble relative to the anchor point of the image
        int x = point.x - selAnchor.x / 2;
        int y = point.y - selAnchor.y / 2;

        // adjust the scale
        return new Rectangle((int) (x * scale) + offset.x, (int) (y * scale) + offset.y, dimension.x, dimension.y);
    }

    public DocumentViewerData getState() {
        return state;
    }

    public EventDispatcher getViewer() {
        return viewer;
    }

    /**
     * Opening sequence: flag animating, register with viewerHelper, in auto-hide mode clear the
     * auto-hide-active flag and attach this panel if none is attached, then lay out unanimated at
     * the hidden x and slide to collapsedX. The slide first calls super.show(); its completion
     * installs the mouse filters and resize listener, notifies the current panel and clears the
     * animating flag.
     */
    @Override
    public void show() {
        getState().setSidePanelAnimating(true);
        SwtUtils.viewerHelper.register(this);
        if (getState().isAutoHide()) {
            getState().setAutoHideActive(false);
            if (!getState().hasSidePanel()) {
                getState().attachSidePanel(this);
            }
        }
        // fromViewer=false places the panel at shellWidth, just off the right edge, and refreshes
        // the cached slide targets used below.
        layoutSidePanel(false, false);
        animator.start(new PointTask(() -> super.show(), () -> {
            installFilters();
            addResizeListener();
            panels.get(currentMode).onShown();
            getState().setSidePanelAnimating(false);
        }, null, new Point(collapsedX, topOffset)));
    }

    @Override
    protected void focusContent() {
        panels.get(getCurrentMode()).focusContent();
    }

    @Override
    protected void buildContents(Composite parent) {
        pullTab = new CLabel(parent, SWT.NONE);
        pullTab.setCursor(org.eclipse.wb.swt.SWTResourceManager.getCursor(SWT.CURSOR_HAND));
        pullTab.setVisible(true);
        GridData tabData = SwtUiUtils.createGridData(0, 0, false, false);
        // exclude keeps the tab out of the GridLayout so the manual setBounds below is not
        // overridden; initContent's left margin leaves room for it.
        tabData.exclude = true;
        pullTab.setLayoutData(tabData);
        pullTab.setBounds(0, PageViewer.PAGE_MARGIN, pullTabWidth.getDimension(), pullTabHeight);
        pullTab.addPaintListener(new PullTabPainter(this));
        // thin border between the pull tab and the content
        Composite border = new Composite(parent, SWT.NONE);
        border.setLayoutData(SwtUiUtils.createGridData(1, 0, false, true));
        border.setBackground(borderColorKey.getColor());
        contentComposite = new Composite(parent, SWT.NONE);
        // Child panels inherit the content background.
        contentComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
        GridData contentData = SwtUiUtils.createGridData(toolbarDropdownWidth.getDimension(), 0, true, true);
        contentComposite.setLayoutData(contentData);
        stackLayout = new StackLayout();
        // The stack shows one panel at a time; activatePanel sets its topControl.
        contentComposite.setLayout(stackLayout);
    }

    @Override
    protected void initContent(Composite parent) {
        // Two columns, the border and the content since the tab is excluded, with no gap; the left
        // margin of pullTabWidth - 1 starts the border one pixel inside the tab strip, matching
        // the window region built in layoutSidePanel.
        panelLayout = SwtUiUtils.createGridLayout(2);
        panelLayout.horizontalSpacing = 0;
        panelLayout.marginLeft = pullTabWidth.getDimension() - 1;
        parent.setLayout(panelLayout);
    }

    /**
     * Clears the open flags and releases the panel from the state at once, then slides out. A
     * panel sitting at the search toolbar's height while that toolbar is hidden is relaid out with
     * animation instead, so it moves to y 0 while sliding to shellWidth; otherwise only the
     * location slides to (shellWidth, topOffset). Both paths run createShowAction before the slide
     * and createHideAction after it.
     */
    @Override
    public void hide() {
        getState().setSidePanelOpen(false);
        getState().setListsPanelVisible(false);
        getState().detachSidePanel(this);
        getState().releaseSidePanel(this);
        if (getLocation().y == AbstractSearchToolbar.toolbarHeight && !state.isSearchToolbarVisible()) {
            layoutSidePanel(true, false);
        } else {
            animator.start(new PointTask(createShowAction(), createHideAction(), null, new Point(shellWidth, topOffset)));
        }
    }

    /**
     * Run before a slide-out: detaches the resize listener and, if one was created, the mouse
     * filters, so no layout refresh or outside-click handling fires while the panel leaves.
     */
    private Runnable createShowAction() {
        return () -> {
            removeResizeListener();
            if (eventFilter != null) {
                removeFilters();
            }
        };
    }

    /**
     * Run after a slide-out: hides the popup, saves the panel state as hidden, clears the selected
     * conversation, resets all panels and unregisters from viewerHelper.
     */
    private Runnable createHideAction() {
        return () -> {
            super.hide();
            saveState(false);
            setSelectedConversation((Conversation) null);
            notifyPanels();
            SwtUtils.viewerHelper.unregister(this);
        };
    }

    @Override
    protected void createControls() {}

    /**
     * The side panel's hide work runs in createHideAction, after the slide-out.
     */
    @Override
    protected void onHide() {}

    /**
     * While the panel is still alive, a visible thread or members view commits the thread panel's
     * state and the current settings are saved with the panel's visibility; if the panel is
     * already disposed, only warnings with the stored dispose stack are logged. The resize
     * listener is detached in both cases.
     */
    @Override
    public void disposeContents() {
        if (!isDisposed()) {
            if (isVisible() && (isThreadShown() || isMembersShown())) {
                ((ConversationThreadPanel3) panels.get(PanelMode.CONVERSATION_THREAD)).commitState();
            }
            saveState(isVisible());
        } else {
            LOG.warn("ListsSidePanel is disposed already, yet its contents are only being disposed now.", new Exception());
            LOG.warn("ListsSidePanel has been disposed in: " + disposeTrace);
        }
        removeResizeListener();
    }

    private void notifyPanels() {
        for (AbstractPopupPanel panel : panels.values()) {
            panel.reset();
        }
    }

    /**
     * When hiding with a placeholder selection nothing is recorded, and if no lastPanelSettings
     * exist the default content is switched in so the next open has something to restore;
     * otherwise the current mode and its selected item become lastPanelSettings. syncState then
     * updates the saved settings.
     */
    private void saveState(boolean visible) {
        if (!visible && !isSelectionPersistable()) {
            if (getState().getLastPanelSettings() == null) {
                showDefaultContent();
            }
        } else {
            getState().setLastPanelSettings(currentMode, panels.get(currentMode).getSelectedItem());
        }
        syncState();
    }

    // false only for a placeholder conversation in the thread or members panel
    private boolean isSelectionPersistable() {
        if (isThreadShown() || isMembersShown()) {
            PanelState selection = panels.get(currentMode).getSelectedItem();
            if (selection instanceof Conversation) {
                return !((Conversation) selection).isPlaceholder();
            }
        }
        return true;
    }

    /**
     * Keeps savedPanelSettings in step with the current view: the lists Conversations tab clears
     * them, another lists tab leaves them untouched, and a thread or members view with a real
     * conversation saves its mode and selection for the next Conversations tab click.
     */
    private void syncState() {
        if (getCurrentMode() == PanelMode.LISTS) {
            if (((ListsPanel) panels.get(PanelMode.LISTS)).getSelectedTab() == SidebarTab.CONVERSATIONS) {
                getState().setSavedPanelSettings((PanelSettings) null);
            }
        } else if (isSelectionPersistable()) {
            PanelState selection = panels.get(currentMode).getSelectedItem();
            getState().setSavedPanelSettings(currentMode, selection);
        }
    }

    /**
     * The listener is detached but kept, so addResizeListener reuses the same instance.
     */
    private void removeResizeListener() {
        if (resizeListener != null) {
            SwtUtils.getMainShell().removeControlListener(resizeListener);
        }
    }

    public PanelMode getCurrentMode() {
        return currentMode;
    }

    /**
     * Stores the selection in the shared state and notifies viewer listeners with code 2052.
     */
    private void setSelectedConversation(Conversation conversation) {
        getState().setSelectedConversation(conversation);
        viewer.fireDataChange(2052);
    }

    /**
     * Defers the relayout through SwtUtils.runOnUi; ResizeListener calls this on every main-shell
     * move or resize.
     */
    final void scheduleLayoutRefresh() {
        SwtUtils.runOnUi(new LayoutRefreshRunnable(this), true);
    }

    /**
     * Recomputes the cached geometry from the shell's client area and positions the panel:
     * fromViewer=true targets the open x (collapsedX), false the hidden x (shellWidth). E.g.
     * client area 1200 x 800, a visible 40-pixel search toolbar and panel width 320 give
     * collapsedX 880, topOffset 40 and height 760. animate=true hands the target to slideAnimator,
     * adding the hide actions only when sliding to shellWidth; otherwise size, location and region
     * are set at once.
     */
    void layoutSidePanel(boolean animate, boolean fromViewer) {
        Shell mainShell = getShell();
        // to be sure there is a shell
        if (mainShell != null && !mainShell.isDisposed()) {
            Rectangle clientArea = mainShell.getClientArea();
            // Update the position and size of the lists view
            shellWidth = clientArea.width;
            collapsedX = clientArea.width - panelWidthSupplier.get();
            topOffset = state.isSearchToolbarVisible() ? AbstractSearchToolbar.toolbarHeight : 0;
            int height = clientArea.height - topOffset;
            Point tabLoc = pullTab.getLocation();
            // The window region keeps the content from pullTabWidth - 1 across
            // toolbarDropdownWidth + 1 pixels, so the rest of the tab strip is clipped away unless
            // the tab image's own shape is added below.
            Region region = new Region();
            region.add(new Rectangle(pullTabWidth.getDimension() - 1, 0,
                    toolbarDropdownWidth.getDimension() + 1, height));
            // The tab shape is added, and the tab shown, only outside embedded and auto-hide
            // modes.
            if (!state.isEmbeddedMode() && !state.isAutoHide()) {
                Region tabRegion = SwtUiUtils.createImageRegion(
                        pullTabImage.getImage(),
                        tabLoc.x,
                        tabLoc.y
                );
                region.add(tabRegion);
                tabRegion.dispose();
            }
            pullTab.setVisible(!state.isEmbeddedMode() && !state.isAutoHide());

            Point newSize = new Point(panelWidthSupplier.get(), height);
            Point newLoc = new Point(fromViewer ? collapsedX : shellWidth, topOffset);

            if (animate) {
                Runnable before = null;
                Runnable after = null;

                if (!fromViewer) {
                    before = createShowAction();
                    after = createHideAction();
                }

                slideAnimator.start(new TargetedTiming(before, after, null, newLoc, newSize));
                region.dispose();
            } else {
                setSize(newSize);
                setLocation(newLoc);
                setRegion(region);
                region.dispose();
            }
        }
    }

    /**
     * A click never counts as outside while a form, an export or the meeting-changes prompt is
     * active; otherwise outside means not over the agenda popup, not inside a PageViewer and not
     * within the panel's content bounds.
     */
    @Override
    public boolean isOutsideClick(Event event) {
        // if a document is being exported or if a dialog is shown, panel must not close
        if (SwtUtils.isFormShown() || getState().isExporting() || MeetingChangesPrompt.isShowing()) {
            return false;
        }

        return !isOverPopup(event) && !isOverPanel(event) && !isPointerInside(event);
    }

    /**
     * Converts the event point to display coordinates and tests it against the panel's screen
     * bounds with the left edge moved past the pull-tab strip, so a press on the tab counts as not
     * inside. Events without a control widget, or from a ListTab, count as inside.
     */
    boolean isPointerInside(Event event) {
        Widget widget = event.widget;
        if (widget != null && isControl(widget) && !(widget instanceof ListTab)) {
            Point loc = ((Control) widget).toDisplay(event.x, event.y);
            Rectangle bounds = getScreenBounds();
            bounds.x += pullTabWidth.getDimension() - 1;
            return bounds.contains(loc);
        }
        return true;
    }

    /**
     * The filter is created on the first show only, along with a dispose listener that removes it;
     * later shows just re-add it after createShowAction removed it.
     */
    private void installFilters() {
        if (eventFilter == null) {
            eventFilter = createFilterListener();
            addDisposeListener(event -> removeFilters());
        }
        addFilters();
    }

    private void addFilters() {
        Display.getDefault().addFilter(SWT.MouseDown, eventFilter);
        Display.getDefault().addFilter(SWT.MouseMove, eventFilter);
        Display.getDefault().addFilter(SWT.MouseUp, eventFilter);
    }

    private void removeFilters() {
        if (eventFilter != null) {
            Display.getDefault().removeFilter(SWT.MouseDown, eventFilter);
            Display.getDefault().removeFilter(SWT.MouseMove, eventFilter);
            Display.getDefault().removeFilter(SWT.MouseUp, eventFilter);
        }
    }

    private Listener createFilterListener() {
        return new SidePanelFilter(this);
    }

    /**
     * True only when the agenda popup is visible and open and its region, moved from
     * parent-relative to display coordinates, contains the event point.
     */
    boolean isOverPopup(Event event) {
        // if the pointer is within the agenda popup of the viewer
        Widget widget = event.widget;
        if (widget != null && isControl(widget)) {
            Point loc = ((Control) widget).toDisplay(event.x, event.y);
            if (getState().isAgendaVisible()) {
                NewViewerPanel viewerScreen = SwtUtils.getViewer();
                if (viewerScreen != null && !viewerScreen.isDisposed()) {
                    NewViewerScreen pageView = viewerScreen.getPageView();
                    if (pageView != null) {
                        PostItDialog popup = pageView.getAgendaView().getPopup();
                        if (popup != null && !popup.isDisposed()) {
                            Composite popupParent = popup.getParent();
                            Point popupLocation = popupParent.getLocation();
                            // The popup parent's location is converted through the grandparent to
                            // display coordinates so the region and the event point share one
                            // coordinate space.
                            Point displayLocation = popupParent.getParent().toDisplay(popupLocation);
                            Region popupRegion = popup.getRegion();
                            popupRegion.translate(displayLocation);
                            boolean inside = popupRegion.contains(loc);
                            popupRegion.dispose();
                            if (inside) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isOverPanel(Event event) {
        // if we are in sub-tree of panel (including itself)
        Widget widget = event.widget;
        if (widget != null && isControl(widget)) {
            return isPanelControl((Control) widget);
        }
        return false;
    }

    /**
     * Walks up the parent chain, stopping at the first Shell; true if the control or any ancestor
     * below that shell is a PageViewer.
     */
    private boolean isPanelControl(Control parent) {
        if (parent != null && !(parent instanceof Shell)) {
            return (parent instanceof PageViewer) || isPanelControl(parent.getParent());
        }
        return false;
    }

    private void registerViewer(EventDispatcher viewer) {
        viewer.addListener(this, 1023);
    }

    @Override
    public void viewerDataChange(CodedEvent event) {
        // Acts only in auto-hide mode: an open panel slides to its open x with recomputed geometry
        // and no hide actions, while a closed panel whose location slide is still running has that
        // slide stopped and is re-laid out sliding to the hidden x with the hide actions.
        if (event.getType() == 1023 && state.isAutoHide()) {
            if (state.isSidePanelOpen()) {
                layoutSidePanel(true, true);
            } else if (animator.isRunning()) {
                // cancel the running animation before starting a new one
                animator.stop();
                layoutSidePanel(true, false);
            }
        }
    }
}
