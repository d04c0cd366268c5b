/*
 * Builds the viewer's search toolbar: a button row of annotation tools, zoom, search, help and
 * share controls, a side area, and a free-text search bar that can take the content area's place.
 * Buttons are grouped into ButtonActionList entries in toolbarItems. refreshLayout uses these
 * groups to hide whole groups from the end when the row is too wide, and to bring them back from
 * the front when space returns; the hidden items are tracked in visibleItems. Showing and hiding
 * go through showControl and hideControl, which flip GridData.exclude and change the parent
 * GridLayout's column count by one. setActive switches between a mode that hides most annotation
 * tools and one that shows them.
 */
package com.tortaro.anywherepad.ui.search;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.actions.LaserModeRegistrar;
import com.tortaro.anywherepad.ui.erase.AnnotationType;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.ui.search2.SearchQuery;
import com.tortaro.anywherepad.ui.toolbar.ActionItemButton;
import com.tortaro.anywherepad.ui.toolbar.AgendaListButton;
import com.tortaro.anywherepad.ui.toolbar.AnnotationListButton;
import com.tortaro.anywherepad.ui.toolbar.AnnotationStateToggle;
import com.tortaro.anywherepad.ui.toolbar.AttendeeListButton;
import com.tortaro.anywherepad.ui.toolbar.ButtonAction;
import com.tortaro.anywherepad.ui.toolbar.ButtonActionList;
import com.tortaro.anywherepad.ui.toolbar.ConversationButton;
import com.tortaro.anywherepad.ui.toolbar.ConversationListButton;
import com.tortaro.anywherepad.ui.toolbar.DocumentLabel;
import com.tortaro.anywherepad.ui.toolbar.EraserButton;
import com.tortaro.anywherepad.ui.toolbar.ExitButton;
import com.tortaro.anywherepad.ui.toolbar.ExitFullscreenButton;
import com.tortaro.anywherepad.ui.toolbar.FreehandButton;
import com.tortaro.anywherepad.ui.toolbar.HelpButton;
import com.tortaro.anywherepad.ui.toolbar.HighlightTool;
import com.tortaro.anywherepad.ui.toolbar.LaserTool;
import com.tortaro.anywherepad.ui.toolbar.ModeButton;
import com.tortaro.anywherepad.ui.toolbar.NoteTool;
import com.tortaro.anywherepad.ui.toolbar.PanButton;
import com.tortaro.anywherepad.ui.toolbar.PanLaserAction;
import com.tortaro.anywherepad.ui.toolbar.PanSignatureAction;
import com.tortaro.anywherepad.ui.toolbar.SearchButton;
import com.tortaro.anywherepad.ui.toolbar.ShareTool;
import com.tortaro.anywherepad.ui.toolbar.SignatureButton;
import com.tortaro.anywherepad.ui.toolbar.StrikethroughButton;
import com.tortaro.anywherepad.ui.toolbar.TextBoxButton;
import com.tortaro.anywherepad.ui.toolbar.ThumbnailToggleButton;
import com.tortaro.anywherepad.ui.toolbar.ToolView;
import com.tortaro.anywherepad.ui.toolbar.ToolbarButtonType;
import com.tortaro.anywherepad.ui.toolbar.UnderlineButton;
import com.tortaro.anywherepad.ui.toolbar.UndoButton;
import com.tortaro.anywherepad.ui.toolbar.ViewerModeButton;
import com.tortaro.anywherepad.ui.toolbar.ZoomInButton;
import com.tortaro.anywherepad.ui.toolbar.ZoomOutButton;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

public class ToolbarPanel extends AbstractSearchToolbar {

    /**
     * Reports laser-mode visibility changes; its callback moves to the UI thread to show or hide
     * laserPointerButton and refresh the view when needed.
     */
    private final LaserModeRegistrar visibilityListener;
    /**
     * Search bar that showConversation swaps in for the content area; it sits before the content
     * area in the parent's child order.
     */
    private FreeTextSearchBar collapsiblePanel;
    private ThumbnailToggleButton pageSearchBar;
    private ViewerModeButton pageNavigator;
    private AgendaListButton pageBar;
    private AnnotationListButton annotationList;
    private ConversationListButton conversationList;
    private ZoomInButton zoomInButton;
    private ZoomOutButton zoomOutButton;
    private AttendeeListButton fileButton;
    private ShareTool overflowButton;
    private SearchButton searchButton;
    private AnnotationStateToggle scrollControl;
    private UndoButton pointerButton;
    private PanButton penButton;
    private LaserTool laserPointerButton;
    private PanLaserAction laserPointerItem;
    private EraserButton panButton;
    private FreehandButton textHighlightButton;
    private TextBoxButton textboxButton;
    private HighlightTool shapeButton;
    private StrikethroughButton strikethroughButton;
    private UnderlineButton underlineButton;
    private NoteTool eraserButton;
    private ActionItemButton actionsButton;
    private ConversationButton conversationsButton;
    private SignatureButton signatureButton;
    private ExitButton fullScreenButton;
    private HelpButton helpButton;
    private ExitFullscreenButton exitFullScreenButton;
    private ToolbarDividerLabel divider;
    /**
     * True while collapsiblePanel is shown instead of the content area; it also switches what
     * getContentArea returns.
     */
    private boolean conversationToggleVisible = false;
    /**
     * Collapsible groups in toolbar order: each entry is hidden or restored as a unit, the last
     * group is the first to go and the first group the first to return.
     */
    private List<ButtonActionList> toolbarItems;
    /**
     * Items hidden by collapseItemsToWidth, with earlier groups kept ahead of later ones; an item
     * leaves the list when fitItemsToWidth restores it.
     */
    private List<ButtonAction> visibleItems = new ArrayList<ButtonAction>();
    /**
     * Mode buttons keyed by their tool type, used for the active-tool underline and by
     * setNavigationVisible; null until populateButtonRow runs.
     */
    private Map<ToolType, ModeButton> buttonsByType;

    public ToolbarPanel(Composite parent, DocumentViewerData frame, EventDispatcher busService) {
        super(parent, frame, busService);
        visibilityListener = new LaserModeRegistrar(visible -> {
            // laserPointerButton is null in isLibrary, presenting or private mode, so the callback
            // then does nothing.
            if (laserPointerButton == null) {
                return;
            }

            SwtUtils.runOnUi(() -> {
                // The button may be disposed between scheduling and running on the UI thread.
                if (laserPointerButton.isDisposed()) {
                    return;
                }
                laserPointerButton.setSuppressed(!visible);

                // Compared before setControlVisible changes visibility, so the view refreshes only
                // on a real change.
                if (visible != laserPointerButton.isVisible()) {
                    frame.refreshView();
                }
                setControlVisible(laserPointerButton, visible);

                laserPointerButton.requestLayout();
            }, true);
        });
        visibilityListener.register(frame);

        collapsiblePanel = new FreeTextSearchBar(root, this, frame, busService);
        // Child order decides grid position, so this puts the search bar where the content area
        // sits.
        collapsiblePanel.moveAbove(contentArea);

        // Listeners come first, then an initial fit to the current width, then the compact-mode
        // pass, which refits again when not compact.
        registerListeners(busService, frame);
        refreshLayout(frame);
        animateVisibility(frame.isCompactMode());
    }

    /**
     * Creates the row's children in grid order and fills toolbarItems and buttonsByType.
     * Annotation tools exist only when the viewer is not locked, paused or read-only, and several
     * are further gated by AnnotationType availability, e-signature, and presenting or private
     * mode.
     */
    @Override
    protected void populateButtonRow(Composite buttonRow, EventDispatcher busService, DocumentViewerData frame) {
        toolbarItems = new ArrayList<ButtonActionList>();
        buttonsByType = new HashMap<ToolType, ModeButton>();
        boolean canAnnotate = frame.getPermissions().isLibrary();
        boolean presenting = frame.isPresenting();
        boolean privateMode = frame.isPrivateMode();
        boolean locked = frame.isLocked();
        boolean paused = frame.isPaused();
        boolean readOnlyView = frame.isReadOnlyView();
        boolean esigEnabled = AppContext.isEsigEnabled();

        if (!readOnlyView) {
            pageBar = new AgendaListButton(buttonRow, SWT.NONE, busService, frame);
            pageBar.setEnabled(true);
        }

        if (!locked && !paused && !readOnlyView) {
            /* AnnotationListButton, ConversationListButton */
            ButtonActionList actionItem = new ButtonActionList();
            annotationList = new AnnotationListButton(buttonRow, SWT.NONE, busService, frame);
            annotationList.setEnabled(true);
            actionItem.add(annotationList, ToolbarButtonType.ANNOTATION_LIST);
            // The conversation list needs both the system parameter and a conversation that is not
            // hidden; it joins the annotation list's group, so the two collapse together.
            if (SysPar.ENABLE_CONVERSATION.isEnabled()) {
                if (!frame.isConversationHidden()) {
                    conversationList = new ConversationListButton(buttonRow, SWT.NONE, busService, frame);
                    GridData layoutData = new GridData();
                    layoutData.verticalIndent = Messages
                            .getIntValue("lists.conversation.list_toolbar_button.vertical_indent");
                    conversationList.setLayoutData(layoutData);
                    conversationList
                            .setTopMargin(Messages.getIntValue("lists.conversation.list_toolbar_button.top_margin"));
                    conversationList
                            .setRightMargin(Messages.getIntValue("lists.conversation.list_toolbar_button.right_margin"));
                    conversationList.setEnabled(true);
                    actionItem.add(conversationList, ToolbarButtonType.CONVERSATION_LIST);
                }
            }
            toolbarItems.add(actionItem);

            // With isLibrary permissions no attendee button is made; otherwise it needs both
            // non-presenting and non-private mode.
            if (canAnnotate) {
                fileButton = null;
            } else {
                if (!presenting && !privateMode) {
                    fileButton = new AttendeeListButton(buttonRow, SWT.NONE, busService, frame);
                    fileButton.setEnabled(true);
                }
            }

            // This divider is kept in a field for setNavigationVisible and is not in toolbarItems,
            // so width fitting never hides it.
            divider = new ToolbarDividerLabel(this, buttonRow, dividerHeight, ViewerToolbarIcons.dividerIcon);

            if (!presenting && frame.hasMeetingAgenda()) {
                scrollControl = new AnnotationStateToggle(buttonRow, SWT.NONE, busService, frame);
                // A toggle with no items is disposed and the field cleared; hideControl and
                // showControl skip null, so later calls are harmless.
                if (scrollControl.getItemCount() == 0) {
                    scrollControl.dispose();
                    scrollControl = null;
                }
            }
            // The pointer button starts disabled, and only the pen starts selected, which matters
            // for the underline drawn by the paint listener.
            pointerButton = new UndoButton(buttonRow, SWT.NONE, busService, frame);
            pointerButton.setEnabled(false);
            penButton = new PanButton(buttonRow, SWT.NONE, busService, frame);
            penButton.setEnabled(true);
            penButton.setSelected(true);
            // Each mode button is registered under its own tool type; a later button with the same
            // type would replace the earlier entry.
            buttonsByType.put(penButton.getToolType(), penButton);
            textHighlightButton = new FreehandButton(buttonRow, SWT.NONE, busService, frame);
            textHighlightButton.setEnabled(true);
            buttonsByType.put(textHighlightButton.getToolType(), textHighlightButton);

            // Text box, strikethrough, underline, actions and conversation buttons are made only
            // when their AnnotationType is available, so their fields and map entries may stay
            // null or absent.
            if (AnnotationType.TEXTBOXES.isAvailableFor(frame)) {
                textboxButton = new TextBoxButton(buttonRow, SWT.NONE, busService, frame);
                textboxButton.setEnabled(true);
                buttonsByType.put(textboxButton.getToolType(), textboxButton);
            }

            shapeButton = new HighlightTool(buttonRow, SWT.NONE, busService, frame);
            shapeButton.setEnabled(true);
            buttonsByType.put(shapeButton.getToolType(), shapeButton);

            if (AnnotationType.STRIKETHROUGH.isAvailableFor(frame)) {
                strikethroughButton = new StrikethroughButton(buttonRow, SWT.NONE, busService, frame);
                strikethroughButton.setEnabled(true);
                buttonsByType.put(strikethroughButton.getToolType(), strikethroughButton);
            }

            if (AnnotationType.UNDERLINE.isAvailableFor(frame)) {
                underlineButton = new UnderlineButton(buttonRow, SWT.NONE, busService, frame);
                underlineButton.setEnabled(true);
                buttonsByType.put(underlineButton.getToolType(), underlineButton);
            }

            eraserButton = new NoteTool(buttonRow, SWT.NONE, busService, frame);
            eraserButton.setEnabled(true);
            buttonsByType.put(eraserButton.getToolType(), eraserButton);

            if (AnnotationType.ACTIONS.isAvailableFor(frame)) {
                actionsButton = new ActionItemButton(buttonRow, SWT.NONE, busService, frame);
                actionsButton.setEnabled(true);
                buttonsByType.put(actionsButton.getToolType(), actionsButton);
            }

            if (AnnotationType.CONVERSATIONS.isAvailableFor(frame)) {
                conversationsButton = new ConversationButton(buttonRow, SWT.NONE, busService, frame);
                conversationsButton.setEnabled(true);
                buttonsByType.put(conversationsButton.getToolType(), conversationsButton);
            }

            panButton = new EraserButton(buttonRow, SWT.NONE, busService, frame);
            panButton.setEnabled(true);
            buttonsByType.put(panButton.getToolType(), panButton);

            // E-signature adds its own collapsible group; fitItemsToWidth keeps this item hidden
            // in compact mode.
            if (esigEnabled) {
                signatureButton = new SignatureButton(buttonRow, SWT.NONE, busService, frame);
                signatureButton.setEnabled(true);
                buttonsByType.put(signatureButton.getToolType(), signatureButton);
                toolbarItems.add(
                        new ButtonActionList(new PanSignatureAction(signatureButton, ToolbarButtonType.SIGNATURE, frame)));
            }

            // The explicit null in the else branch lets the visibility callback,
            // setNavigationVisible and updateItemVisibility tell that no laser button exists.
            if (!canAnnotate && !presenting && !privateMode) {
                laserPointerButton = new LaserTool(buttonRow, SWT.NONE, busService, frame);
                laserPointerButton.setEnabled(true);
                buttonsByType.put(laserPointerButton.getToolType(), laserPointerButton);
                laserPointerItem = new PanLaserAction(laserPointerButton, ToolbarButtonType.LASER_POINTER,
                        frame);
                toolbarItems.add(new ButtonActionList(laserPointerItem));
            } else {
                laserPointerButton = null;
            }
        }
        // A second divider, always created, forms its own group ahead of zoom-out, so it collapses
        // only after help, search and both zoom buttons have gone.
        toolbarItems.add(new ButtonActionList(new ButtonAction(
                new ToolbarDividerLabel(this, buttonRow, dividerHeight, ViewerToolbarIcons.dividerIcon),
                ToolbarButtonType.DIVIDER)));
        zoomOutButton = new ZoomOutButton(buttonRow, SWT.NONE, busService, frame);
        zoomOutButton.setEnabled(true);
        toolbarItems.add(new ButtonActionList(zoomOutButton, ToolbarButtonType.ZOOM_OUT));
        zoomInButton = new ZoomInButton(buttonRow, SWT.NONE, busService, frame);
        zoomInButton.setEnabled(true);
        toolbarItems.add(new ButtonActionList(zoomInButton, ToolbarButtonType.ZOOM_IN));
        if (!readOnlyView) {
            searchButton = new SearchButton(buttonRow, SWT.NONE, busService, frame);
            searchButton.setEnabled(true);
            toolbarItems.add(new ButtonActionList(searchButton, ToolbarButtonType.SEARCH));
        }

        if (!locked && !paused && !readOnlyView) {
            helpButton = new HelpButton(buttonRow, SWT.NONE, busService, frame);
            helpButton.setEnabled(true);
            toolbarItems.add(new ButtonActionList(helpButton, ToolbarButtonType.HELP));
        }

        // The share and exit-full-screen buttons are not in toolbarItems, so width fitting never
        // hides them.
        overflowButton = new ShareTool(buttonRow, SWT.NONE, busService, frame);
        overflowButton.setEnabled(true);
        exitFullScreenButton = new ExitFullscreenButton(buttonRow, SWT.NONE, busService, frame);
        exitFullScreenButton.setEnabled(true);
        GridData layoutData = new GridData();
        layoutData.horizontalIndent = Messages.getIntValue("exit_full_screen_button.horizontal_indent");
        exitFullScreenButton.setLayoutData(layoutData);
        // One column per child keeps every button on one row; this must run after all children
        // exist, and hideControl and showControl adjust the count from here on.
        getButtonRowLayout().numColumns = buttonRow.getChildren().length;
        // Underlines the active tool with a 2-pixel line in the link colour on the row's last
        // pixel row, spanning the active button's x range. Nothing is drawn when the active tool
        // has no button here, or when that button is disposed, hidden or disabled.
        buttonRow.addPaintListener(event -> {
            ModeButton activeItem = buttonsByType.get(frame.getActiveTool());
            if (activeItem == null || activeItem.isDisposed() || !activeItem.isVisible() || !activeItem.isEnabled()) {
                return;
            }
            Rectangle bounds = activeItem.getBounds();
            GC gc = event.gc;
            gc.setLineWidth(2);
            gc.setForeground(Theme.linkDefaultColor.getColor());
            int bottom = getButtonRow().getBounds().height - 1;
            gc.drawLine(bounds.x, bottom, bounds.x + bounds.width, bottom);
        });
    }

    @Override
    protected void populateSideArea(Composite combineContainer, EventDispatcher busService,
                                    DocumentViewerData frame) {
        // The page search toggle starts excluded and hidden; setFullScreenVisible swaps it with
        // fullScreenButton.
        pageSearchBar = new ThumbnailToggleButton(combineContainer, SWT.NONE, busService, frame);
        GridData layoutData = SwtUiUtils.createGridData(0, 0, true, true);
        layoutData.verticalAlignment = SWT.CENTER;
        layoutData.exclude = true;
        pageSearchBar.setLayoutData(layoutData);
        pageSearchBar.setEnabled(true);
        pageSearchBar.setShown(false);

        // In read-only view the field holds a DocumentLabel, which the assignment shows is a kind
        // of ExitButton.
        if (frame.isReadOnlyView()) {
            fullScreenButton = new DocumentLabel(combineContainer, SWT.NONE, busService, frame);
        } else {
            fullScreenButton = new ExitButton(combineContainer, SWT.NONE, busService, frame);
        }
        layoutData = SwtUiUtils.createGridData(0, 0, true, true);
        layoutData.verticalAlignment = SWT.CENTER;
        fullScreenButton.setLayoutData(layoutData);
        fullScreenButton.setEnabled(true);
    }

    private void registerListeners(EventDispatcher busService, final DocumentViewerData frame) {
        // Refits the toolbar on every content-area resize, and subscribes ToolbarViewerListener to
        // the listed event codes only.
        contentArea.addControlListener(new ToolbarResizeListener(this, frame));
        busService.addListener(new ToolbarViewerListener(this), 1044, 1045, 1048, 401, 1010, 1800, 415, 300, 1,
                208);
    }

    /**
     * Shows the search bar before handing it the query, so the result lands in a visible panel.
     */
    void handleConversationEvent(SearchQuery searchQuery) {
        showConversation();
        collapsiblePanel.applyResult(searchQuery);
    }

    /**
     * The repaint reruns the active-tool underline; it does nothing once the row is gone.
     */
    void redrawComposite() {
        Composite buttonRow = getButtonRow();
        if (buttonRow != null && !buttonRow.isDisposed()) {
            buttonRow.redraw();
        }
    }

    /**
     * Null entries are skipped because many buttons are optional.
     */
    private void disposeWidgets(Widget... widgets) {
        for (Widget widget : widgets) {
            if (widget != null) {
                widget.dispose();
            }
        }
    }

    /**
     * Disposes the listed buttons but leaves the fields pointing at them; showControl and
     * hideControl return early on disposed controls.
     */
    @Override
    public void update() {
        disposeWidgets(pageBar, zoomInButton, zoomOutButton, fileButton, overflowButton, scrollControl, pointerButton,
                penButton, laserPointerButton, panButton, textHighlightButton, shapeButton, eraserButton,
                actionsButton, fullScreenButton, conversationsButton, signatureButton, helpButton, searchButton);
    }

    /**
     * Lays out first so sizes are current, then takes the free width left by the side area and
     * button row. Example: content 800, side 200 and row 850 give a gap of -250, so groups
     * collapse from the end; a gap of 120 with hidden items lets fitItemsToWidth restore groups
     * while they fit. A selected help button gets scheduleRefresh after every refit.
     */
    void refreshLayout(DocumentViewerData frame) {
        getContentArea().layout();
        int gap = getContentArea().getSize().x - getSideArea().getSize().x - getButtonRow().getSize().x;
        if (gap < 0) {
            collapseItemsToWidth(gap, frame);
        } else if (!visibleItems.isEmpty()) {
            fitItemsToWidth(gap, frame);
        }
        if (helpButton != null && helpButton.isSelected()) {
            helpButton.scheduleRefresh();
        }
    }

    /**
     * Removes a control from the grid by excluding and hiding it and dropping one column. It
     * returns early on null, disposed or already excluded controls, so repeated calls never drop
     * the count twice. The control must carry GridData and its parent a GridLayout, or the casts
     * fail.
     */
    private void hideControl(Control control) {
        if (control == null) {
            return;
        }
        if (control.isDisposed()) {
            return;
        }
        if (((GridData) control.getLayoutData()).exclude) {
            return;
        }
        ((GridData) control.getLayoutData()).exclude = true;
        control.setVisible(false);
        ((GridLayout) control.getParent().getLayout()).numColumns--;
    }

    /**
     * Mirror of hideControl: only an excluded control is restored, adding back exactly one column.
     */
    private void showControl(Control control) {
        if (control == null) {
            return;
        }
        if (control.isDisposed()) {
            return;
        }
        if (!((GridData) control.getLayoutData()).exclude) {
            return;
        }
        ((GridData) control.getLayoutData()).exclude = false;
        control.setVisible(true);
        ((GridLayout) control.getParent().getLayout()).numColumns++;
    }

    /**
     * Walks groups front to back; a group's cost is the width plus spacing of its hidden members,
     * so a group with none costs 0 and passes. The first group that does not fit stops the walk,
     * so items return in toolbar order.
     */
    private void fitItemsToWidth(int width, DocumentViewerData frame) {
        List<ButtonAction> selectedItems = new ArrayList<ButtonAction>();
        for (ButtonActionList group : toolbarItems) {
            int space = 0;
            selectedItems.clear();
            for (ButtonAction item : group.getActions()) {
                if (visibleItems.contains(item)) {
                    space += item.getTarget().getSize().x + horizontalSpacing;
                    selectedItems.add(item);
                }
            }
            // Example: width 100, spacing 5, and hidden search and help buttons of 40 in separate
            // groups. Search costs 45 and leaves 55; help costs 45 and leaves 10.
            if (width - space >= 0) {
                for (ButtonAction item : selectedItems) {
                    // In compact mode the signature item stays in visibleItems and stays hidden,
                    // though its width was still counted.
                    if (item.getTarget() instanceof SignatureButton) {
                        if (frame.isCompactMode()) {
                            continue;
                        }
                    }
                    visibleItems.remove(item);
                    // Persistent targets leave the list without a showControl call.
                    if (!item.getTarget().isPersistent()) {
                        showControl(((Control) item.getTarget()));
                    }
                }
                width -= space;
            } else {
                break;
            }
        }
    }

    /**
     * width starts negative, at the overflow, and each newly hidden item adds back its width plus
     * spacing. Once width reaches zero no further group is taken, but the current group is always
     * finished, so groups hide whole.
     */
    private void collapseItemsToWidth(int width, DocumentViewerData frame) {
        int size = toolbarItems.size();
        // Example: overflow -50 and a last group holding help at 40 with spacing 5 leave -5, so
        // the search group goes too and width ends at 40.
        for (int index = size - 1; index >= 0 && width < 0; index--) {
            for (ButtonAction item : toolbarItems.get(index).getActions()) {
                // Items already hidden are skipped, so they are neither counted nor hidden twice.
                if (visibleItems.contains(item)) {
                    continue;
                }
                ToolView button = item.getTarget();
                // Groups are visited last to first, so inserting at the front puts earlier groups
                // ahead of later ones.
                visibleItems.add(0, item);
                hideControl(((Control) button));
                width += horizontalSpacing + button.getSize().x;
            }
        }
    }

    public AnnotationStateToggle getScrollControl() {
        return scrollControl;
    }

    public void setScrollControl(AnnotationStateToggle scrollControl) {
        this.scrollControl = scrollControl;
    }

    public AgendaListButton getPageBar() {
        return pageBar;
    }

    /** The height the toolbar takes in the layout of the given viewer (heightFor). */
    public static int getToolbarHeight(DocumentViewerData context) {
        return heightFor(context);
    }

    /** The height the toolbar takes in the layout of the given viewer (heightFor). */
    public static int computeHeight(DocumentViewerData context) {
        return heightFor(context);
    }

    /** The agenda list button of the toolbar (see getPageBar). */
    public AgendaListButton createResizeListener() {
        return getPageBar();
    }

    public HelpButton getHelpButton() {
        return helpButton;
    }

    public AttendeeListButton getFileButton() {
        return fileButton;
    }

    public LaserTool getLaserPointerButton() {
        return laserPointerButton;
    }

    public UndoButton getPointerButton() {
        return pointerButton;
    }

    public PanButton getPenButton() {
        return penButton;
    }

    public FreehandButton getPanButton() {
        return textHighlightButton;
    }

    public TextBoxButton getTextboxButton() {
        return textboxButton;
    }

    public HighlightTool getShapeButton() {
        return shapeButton;
    }

    public StrikethroughButton getStrikethroughButton() {
        return strikethroughButton;
    }

    public UnderlineButton getUnderlineButton() {
        return underlineButton;
    }

    public NoteTool getEraserButton() {
        return eraserButton;
    }

    public ActionItemButton getActionsButton() {
        return actionsButton;
    }

    public ConversationButton getConversationsButton() {
        return conversationsButton;
    }

    public EraserButton getHighlightButton() {
        return panButton;
    }

    public ZoomInButton getZoomInButton() {
        return zoomInButton;
    }

    public ZoomOutButton getZoomOutButton() {
        return zoomOutButton;
    }

    public SignatureButton getSignatureButton() {
        return signatureButton;
    }

    public boolean isConversationVisible() {
        return conversationToggleVisible;
    }

    /**
     * Setting the content area's height hint to 0 frees its space for the search bar; the guard
     * makes repeated calls no-ops and keeps the context flag in step.
     */
    public void showConversation() {
        if (!conversationToggleVisible) {
            contentArea.setVisible(false);
            ((GridData) contentArea.getLayoutData()).heightHint = 0;
            collapsiblePanel.show();
            conversationToggleVisible = true;
            getContext().setConversationCollapsed(true);
        }
    }

    /**
     * Restores the content area to toolbarHeight; it does nothing unless the search bar is shown.
     */
    public void hideConversation() {
        if (conversationToggleVisible) {
            contentArea.setVisible(true);
            ((GridData) contentArea.getLayoutData()).heightHint = toolbarHeight;
            collapsiblePanel.hide();
            conversationToggleVisible = false;
            getContext().setConversationCollapsed(false);
        }
    }

    public SearchButton getSearchButton() {
        return searchButton;
    }

    /**
     * Returns the live list itself, so callers see later collapses and restores.
     */
    public List<ButtonAction> getSelectedItems() {
        return visibleItems;
    }

    /**
     * A help topic with no toolbar type mapping yields false.
     */
    public boolean isItemVisibleByType(HelpTopic type) {
        ToolbarButtonType itemType = ToolbarButtonType.fromTool(type);
        if (itemType == null) {
            return false;
        }
        return isItemVisible(itemType);
    }

    /**
     * True when an item of this type is in visibleItems, the list that collapseItemsToWidth fills
     * with the items it hid.
     */
    public boolean isItemVisible(ToolbarButtonType itemType) {
        for (ButtonAction item : visibleItems) {
            if (item.getType().equals(itemType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same search as isItemVisible, returning the first match or null.
     */
    public ButtonAction findItem(ToolbarButtonType itemType) {
        for (ButtonAction item : visibleItems) {
            if (item.getType().equals(itemType)) {
                return item;
            }
        }
        return null;
    }

    /**
     * While the search bar is shown, it is the area that refreshLayout lays out and measures.
     */
    @Override
    public Composite getContentArea() {
        return conversationToggleVisible ? collapsiblePanel : super.getContentArea();
    }

    public AnnotationListButton getAnnotationList() {
        return annotationList;
    }

    public ConversationListButton getConversationList() {
        return conversationList;
    }

    @Override
    public void setActive(boolean active) {
        // Applies the mode, then lays out whichever content area is current.
        super.setActive(active);
        animateVisibility(active);
        getContentArea().layout();
    }

    /**
     * active hides most annotation tools, the pointer and scroll toggles and the full-screen
     * button, and shows exit-full-screen and the page search toggle; inactive does the reverse,
     * then refits because restored buttons change the row width.
     */
    public void animateVisibility(boolean active) {
        setNavigationVisible(active);
        setScrollVisible(active);
        setPointerVisible(active);
        setFullScreenVisible(active);
        setExitFullScreenVisible(active);
        if (!active) {
            refreshLayout(getContext());
        }
    }

    private void setExitFullScreenVisible(boolean active) {
        if (active) {
            showControl(exitFullScreenButton);
        } else {
            hideControl(exitFullScreenButton);
        }
    }

    private void setPointerVisible(boolean active) {
        if (active) {
            hideControl(pointerButton);
        } else {
            showControl(pointerButton);
        }
    }

    private void setScrollVisible(boolean active) {
        if (active) {
            hideControl(scrollControl);
        } else {
            showControl(scrollControl);
        }
    }

    private void setFullScreenVisible(boolean active) {
        if (active) {
            hideControl(fullScreenButton);
            showControl(pageSearchBar);
        } else {
            showControl(fullScreenButton);
            hideControl(pageSearchBar);
        }
        // The side area has its own layout, so it is redone here after the swap.
        getSideArea().layout();
    }

    private void setNavigationVisible(boolean active) {
        // buttonsByType is null until populateButtonRow runs.
        if (buttonsByType != null) {
            for (ModeButton item : buttonsByType.values()) {
                boolean update = active;
                // When showing tools, buttons still in visibleItems are skipped so collapsed
                // buttons stay hidden; when active, every mapped button is updated.
                if (!active) {
                    update = true;
                    for (ButtonAction it : visibleItems) {
                        if (it.getTarget() == item) {
                            update = false;
                            break;
                        }
                    }
                }
                if (update) {
                    updateItemVisibility(item, active);
                }
            }

        }
        if (divider != null) {
            // The divider follows the pan button's rule: when active it stays visible only if a
            // laser button exists.
            setControlVisible(divider, !active || laserPointerButton != null);
        }
    }

    private void updateItemVisibility(ModeButton item, boolean active) {
        // The laser button follows the context's laser state in both modes; the PAN tool stays
        // visible when active only if a laser button exists; every other tool is shown only when
        // inactive.
        switch (item.getToolType()) {
            case LASER:
                setControlVisible(item, getContext().isLaserActive());
                break;
            case PAN:
                setControlVisible(item, !active || laserPointerButton != null);
                break;
            default:
                setControlVisible(item, !active);
                break;
        }
    }

    private void setControlVisible(Control control, boolean visible) {
        if (visible) {
            showControl(control);
        } else {
            hideControl(control);
        }
    }

    public ThumbnailToggleButton getPageSearchBar() {
        return pageSearchBar;
    }

    public ExitFullscreenButton getExitFullScreenButton() {
        return exitFullScreenButton;
    }

    public ViewerModeButton getPageNavigator() {
        return pageNavigator;
    }

    public ShareTool getOverflowButton() {
        return overflowButton;
    }

}
