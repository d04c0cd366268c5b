/*
 * Side-panel tab bar that lists conversations in two tabs, outstanding and all. populate reads the
 * overview from ConversationManager and keeps the conversations the selected tab accepts. Each one
 * goes into a section per agenda id, then into an item figure per document name, then becomes a
 * ConversationListItem. A click on the item notifies ConversationListeners, and its menu action
 * shows a resolve or reopen popup that notifies ConversationStateListeners. figuresByConversation
 * and sectionsByKey index what is shown so that updateConversation can refresh one item, and
 * clearContents empties both; focusCanvas reloads the selected tab once after each onActivate.
 */
package com.tortaro.anywherepad.conversation.list;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation.ConversationList;
import com.tortaro.anywherepad.event.ErrorEvent;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.annotation.colorpicker.TitledComposite;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.L.widgets.NavigatorHost;
import com.tortaro.anywherepad.conversation.list.listener.ConversationListener;
import com.tortaro.anywherepad.conversation.list.listener.ConversationStateListener;
import com.tortaro.anywherepad.lists.sidepanel.AbstractPopupPanel;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelTabBar;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.ui.theme.CursorFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A side panel component which displays a list of conversations. */
public class ConversationListPanel extends SidePanelTabBar implements NavigatorHost {

    static final Logger                          log = LoggerFactory.getLogger(
        ConversationListPanel.class);

    private static final ImageResource addIcon =
        new ImageResource("conversation_add_icon.png");
    private static final ImageResource addIconSelected =
        new ImageResource("conversation_add_icon_selected.png");
    private static final ImageResource addIconDisabled =
        new ImageResource("conversation_add_icon_disabled.png");

    /**
     * Sections keyed by agenda id; createSection adds an entry each time it builds one.
     */
    private final Map<String, ConversationGroupFigure>sectionsByKey = new HashMap<>();

    /**
     * Lets updateConversation find the item for a conversation; HashMap lookups depend on
     * Conversation's equals and hashCode.
     */
    private final Map<Conversation, ConversationListItem>     figuresByConversation =
        new HashMap<>();

    /** Listeners notified when a conversation in the list is selected. */
    private       List<ConversationListener> changeListeners = new ArrayList<>();
    /**
     * Notified with a conversation and its new resolved state when a popup item is chosen.
     */
    private       List<ConversationStateListener> filterListeners = new ArrayList<>();

    /**
     * False until focusCanvas has loaded the selected tab; onActivate resets it so the next focus
     * reloads.
     */
    private boolean loaded;

    /**
     * Starts at the dropdown width and is reduced once in the constructor by the vertical scroll
     * bar's width; it sizes every section.
     */
    private int availableWidth = ListsSidePanel.toolbarDropdownWidth.getValue();
    /**
     * Package-private so ConversationChangeListener can reach it; it stays null when conversations
     * are disabled.
     */
    StyledButton addButton;

    /**
     * A single reusable context menu; the scroll listener and the dispose handler reach it
     * directly.
     */
    PopupMenu popup;
    /**
     * Created lazily by addConversation and reset to null by clearContents, so it holds only the
     * conversations added since the last clear.
     */
    private ConversationList conversationList;

    /** Creates a new instance using the specified parameters. */
    public ConversationListPanel(Composite parent, DocumentViewerData context,
                                 EventDispatcher dispatcher) {
        super(parent, context, dispatcher);
        this.setBackgroundMode(SWT.INHERIT_DEFAULT);
        this.loaded = false;
        // The add button and the listener that updates it are created together, so
        // ConversationChangeListener never meets a null addButton.
        if (!getViewerData().isConversationDisabled()) {
            createAddButton();
            this.registerListeners(dispatcher);
        }
        createPopup();
        initListeners();
        // Must run only once, because each call subtracts the scroll bar width again.
        this.adjustWidthForScrollBar();
        // Starts on the outstanding tab; its code 0 equals its tab index because createTabs adds
        // it first.
        this.setSelectedIndex(ConversationFilter.OUTSTANDING.getCode());
    }

    private void adjustWidthForScrollBar() {
        if (this.canvas != null) {
            ScrollBar scrollBar = this.canvas.getVerticalBar();
            if (scrollBar != null && !scrollBar.isDisposed()) {
                // Example: a dropdown width of 320 with a 15-pixel scroll bar leaves 305 for the
                // sections.
                availableWidth -= scrollBar.getSize().x;
            }
        }
    }

    private void initListeners() {
        this.addDisposeHandler();
        this.addScrollListener();
    }

    private void addScrollListener() {
        ScrollBar scrollBar = this.canvas.getVerticalBar();
        if (scrollBar != null && !scrollBar.isDisposed()) {
            scrollBar.addSelectionListener(new ConversationScrollListener(this));
        }
    }

    private void addDisposeHandler() {
        this.addDisposeListener(e -> {
            // The popup is created on the main shell rather than on this panel, so it is disposed
            // here explicitly when the panel goes away.
            if (popup != null && !this.popup.isDisposed()) {
                this.popup.dispose();
            }
        });
    }

    private void createPopup() {
        this.popup = new PopupMenu(SwtUtils.getMainShell());
    }

    private void createAddButton() {
        this.createHeader();
        addButton = addButton("", addIcon.getImage(), true);
        addButton.setStateImages(addIcon, addIconDisabled,
            addIconSelected,
            addIconSelected,
            addIconSelected);
        this.addButton.setEnabled(getViewerData().canAddConversation());
        this.addButton.addClickListener(new NewConversationListener(this));
        this.setToolbarEnabled(!getViewerData().isReadOnly());
    }

    /**
     * Constructs a new display section for the given conversation, adds it to the panel
     * and returns the result.
     */
    private ConversationGroupFigure createSection(Conversation conversation) {
        // A divider is added before every section except the first, so dividers fall between
        // sections.
        if (!sectionsByKey.isEmpty()) {
            applyFillLayout((Figure) this.getContents());
        }
        ConversationGroupFigure result =
            new ConversationGroupFigure(getViewerData(), this.getWidth());
        // The section takes its title from whichever conversation with that agenda id arrives
        // first.
        result.setTitle(conversation.getDisplayTitle(getViewerData()));
        this.getContents().add(result, FigureUtils.createGridData(-1, -1, true, false));
        sectionsByKey.put(conversation.getAgendaId(), result);
        return result;
    }

    /**
     * Retrieves the display section associated with the given conversation, creating
     * it first if necessary.
     */
    private ConversationGroupFigure getOrCreateSection(Conversation conversation) {
        ConversationGroupFigure result = sectionsByKey.get(conversation.getAgendaId());
        if (result == null) {
            result = createSection(conversation);
        }
        return result;
    }

    /** Adds a new conversation to the list. */
    protected void addConversation(Conversation conversation) {
        String documentName = conversation.getDocumentName();
        ConversationListItem figure =
            getOrCreateSection(conversation)
                .getOrCreateFigure(documentName, conversation.getFileName(), !conversation.isHidden())
                .addConversation(conversation);
        figure.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        figure.setClickAction(() -> this.fireConversationChanged(conversation));
        figure.setMenuAction(e -> {
            // Active conversations get no menu; for any other, the popup is rebuilt for this
            // conversation and placed at the event position.
            if (!conversation.isActive()) {
                this.toggleResolved(conversation);
                positionPopup(e.x, e.y);
            }
        });
        // A conversation added twice replaces its earlier entry in the map, while both figures
        // stay in the panel.
        figuresByConversation.put(conversation, figure);
        if (this.conversationList == null) {
            this.conversationList = new ConversationList();
        }
        this.conversationList.addConversation(conversation);
    }

    private void fireConversationChanged(Conversation conversation) {
        for (ConversationListener listener : changeListeners) {
            listener.onConversationSelected(conversation);
        }
    }

    /** Adds the given conversation selection listener to this panel's collection. */
    public void addChangeListener(ConversationListener listener) {
        changeListeners.add(listener);
    }

    public void addFilterListener(ConversationStateListener listener) {
        this.filterListeners.add(listener);
    }

    /** {@inheritDoc}. */
    @Override
    protected void populate(Panel panel) {
        ConversationList list = ConversationManager.getInstance().getOverview();
        if (list == null) {
            // The new Exception is passed only so a stack trace appears in the log.
            log.error("Conversation list is null. Not populating Conversation List.", new Exception());
            this.showEmptyMessage(panel);
        }
        else {
            List<Conversation> conversations = list.getConversations();
            if (conversations == null || conversations.isEmpty()) {
                this.showEmptyMessage(panel);
            }
            else {
                boolean someAdded = false;
                for (int i = 0; i < conversations.size(); i++) {
                    Conversation conversation = conversations.get(i);
                    if (!this.matchesFilter(conversation)) {
                        continue;
                    }
                    this.addConversation(conversation);
                    someAdded = true;
                }
                // A closing divider follows the last section only when at least one conversation
                // passed the filter; otherwise the empty message stands in for the list, as it
                // does when the overview is null or empty.
                if (someAdded) {
                    applyFillLayout(panel);
                }
                else {
                    this.showEmptyMessage(panel);
                }
            }
        }
        // Repaint runs on every path, including the empty ones.
        panel.repaint();
    }

    private void applyFillLayout(Figure container) {
        FigureUtils.addDivider(container, false, null, false, true);
    }

    private void showEmptyMessage(Panel panel) {
        this.addPlaceholder(panel, MessageKey.CONVERSATION_LIST_NO_CONVERSATION.getText());
        applyFillLayout(panel);
    }

    private void addPlaceholder(Figure panel, String placeholderText) {
        Panel result = new Panel();
        result.setLayoutManager(FigureUtils.createTightGridLayout(1));
        result.setBorder(new MarginBorder(defaultMarginHeight,
            defaultMarginLeft,
            defaultMarginHeight,
            defaultMarginRight));
        result.setBackgroundColor(this.getSelectedBackgroundColor());
        panel.add(result, FigureUtils.createGridData(-1, -1, true, false));
        Label label = new Label(placeholderText);
        label.setFont(SwtUiUtils.getDefaultFont());
        GridData data = FigureUtils.createGridData(-1, -1, true, true);
        data.verticalAlignment = SWT.CENTER;
        data.horizontalAlignment = SWT.LEFT;
        result.add(label, data);
    }

    /** {@inheritDoc}. */
    @Override
    public void focusCanvas() {
        // Redraw is suspended while the tab is reloaded, so the panel is shown only after it has
        // been rebuilt.
        this.setRedraw(false);
        if (!this.loaded) {
            // Reselecting the current tab rebuilds the contents; this happens only on the first
            // focus after construction or after onActivate.
            this.selectTab(this.getSelectedIndex());
        }
        this.loaded = true;
        super.focusCanvas();
        this.setRedraw(true);
    }

    @Override
    public void onActivate() {
        this.loaded = false;
    }

    /** Listens for the viewer data changes that affect the add button and the toolbar. */
    private void registerListeners(EventDispatcher dispatcher) {
        dispatcher.addListener(new ConversationChangeListener(this), 1, 1010, 300, 415, 202, 1022);
    }

    /**
     * Updates an existing conversation to reflect the given object.
     */
    public boolean updateConversation(Conversation conversation) {
        // The item is found only if the given object equals one passed to addConversation since
        // the last clear; otherwise it logs and returns false without adding anything.
        ConversationListItem modifiedFigure = figuresByConversation.get(conversation);
        if (modifiedFigure == null) {
            log.error(String.format("Trying to update conversation %s that is not yet in the " +
                "list. Nothing to update.", conversation));
            return false;
        }
        else {
            modifiedFigure.setConversation(conversation);
            modifiedFigure.repaint();
            return true;
        }
    }

    @Override
    protected void createTabs() {
        // Tab order matters: matchesFilter maps getSelectedIndex through the filter codes, so
        // OUTSTANDING (0) must be added before ALL (1).
        this.addTab(this.createTab(UiText.CONVERSATION_LIST_OUTSTANDING.getText(), ConversationFilter.OUTSTANDING.getCode()));
        this.addTab(this.createTab(UiText.CONVERSATION_LIST_ALL.getText(), ConversationFilter.ALL.getCode()));
    }

    @Override
    protected void onTabSelected(TitledComposite tab) {
        this.refreshContents();
    }

    private boolean matchesFilter(Conversation conversation) {
        // Example: on the outstanding tab (index 0) a resolved conversation fails and an
        // unresolved one passes; on the all tab (index 1) both pass.
        return ConversationFilter.ALL.equals(ConversationFilter.fromCode(this.getSelectedIndex()))
            || !conversation.isResolved();
    }

    @Override
    public void clearContents() {
        // The maps and the list are reset with the figures; otherwise updateConversation would
        // find items that are no longer shown.
        super.clearContents();
        figuresByConversation.clear();
        sectionsByKey.clear();
        this.conversationList = null;
    }

    @Override
    public void relocate(StringSupplier message, StringSupplier title) {
        // Reports through an application-wide DISPLAY_CONVERSATION_ERROR UI event that carries the
        // message and title; nothing in this panel moves.
        Application.raiseEvent(
            Events.newUIEvent(ConversationEvent.DISPLAY_CONVERSATION_ERROR,
                new ErrorEvent(message, title, true),
                IModel.class)
                .build());
    }

    @Override
    public Region getRegion() {
        // Region and host bounds both come from the nearest AbstractPopupPanel ancestor, and are
        // null when there is none or it is disposed.
        AbstractPopupPanel parent = findListParent(this);
        if (parent != null && !parent.isDisposed()) {
            return parent.getRegion();
        }
        return null;
    }

    /**
     * Searches up for an {@link AbstractPopupPanel} parent by the given {@code control}
     * and returns it, or {@code null} if there is none.
     */
    public static AbstractPopupPanel findListParent(Control control) {
        Composite parent = control.getParent();
        // Climbing stops at a Shell or at a control with no parent. Example: for this panel inside
        // a composite inside an AbstractPopupPanel, the popup panel is returned after two steps.
        if (parent != null && !(control instanceof Shell)) {
            if (parent instanceof AbstractPopupPanel) {
                return (AbstractPopupPanel) parent;
            }
            else {
                return findListParent(parent);
            }
        }
        return null;
    }

    @Override
    public Rectangle getHostBounds() {
        AbstractPopupPanel parent = findListParent(this);
        if (parent != null && !parent.isDisposed()) {
            return parent.getDisplayBounds();
        }
        return null;
    }

    private void toggleResolved(Conversation conversation) {
        // The popup is rebuilt when it is missing or disposed, then emptied so that it shows only
        // the one item added below.
        if (this.popup == null || this.popup.isDisposed()) {
            this.createPopup();
        }
        this.popup.clearItems();
        boolean wasResolved = conversation.isResolved();
        // The label reflects the state at this moment: a resolved conversation offers reopening,
        // and an unresolved one offers marking as resolved.
        String option = wasResolved
            ? UiText.CONVERSATION_REOPEN_DISCUSSION.getText()
            : UiText.CONVERSATION_MARK_AS_RESOLVED.getText();
        this.popup.addItem(option, () -> {
            this.popup.hide();
            // wasResolved is captured when the menu is built, so choosing the item reports the
            // opposite of that state.
            this.notifyResolved(conversation, !wasResolved);
        });
    }

    private void positionPopup(int x, int y) {
        Rectangle client = SwtUtils.getDisplay().getClientArea();
        Point size = this.popup.getSize();
        // The event position is in scrolled content coordinates; subtracting the viewport's y
        // offset gives a position in the visible canvas, which is then mapped to shell
        // coordinates.
        int scrollOffset = this.canvas.getViewport().getViewLocation().y;
        Point newLoc = this.canvas.getDisplay().map(this.canvas.getParent(), this.canvas.getShell(), x, y - scrollOffset);
        Rectangle bounds = new Rectangle(newLoc.x, newLoc.y, size.x, size.y);
        // keepInBounds adjusts the rectangle against the display's client area before the popup is
        // moved there and shown.
        bounds = SwtUiUtils.keepInBounds(bounds, client);
        this.popup.setLocation(bounds.x, bounds.y);
        this.popup.show();
    }

    private void notifyResolved(Conversation conversation, boolean resolved) {
        for (ConversationStateListener listener : this.filterListeners) {
            listener.onConversationStateChanged(conversation, resolved);
        }
    }

    public ConversationList getConversationList() {
        return this.conversationList;
    }

    /**
     * Used as the width of each section in createSection.
     */
    public int getWidth() {
        return this.availableWidth;
    }
}
