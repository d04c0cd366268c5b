/*
 * Adds a header toggle, an icon-marked tab per filter and a callout line to a workspace-aware list
 * panel. initToggle runs after the parent builds its contents and appends a hidden two-column
 * container to the header. refreshFilterStates shows or hides that container from the
 * unread-conversation state and from whether the selected tab's filter is enabled. Clicking the
 * toggle flips it and reloads the list. refresh() rebuilds the callout from localized text and
 * puts an icon where the {callout} token sits.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.ToggleLabel;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.a.tabs.IconLabelTab;
import com.tortaro.a.tabs.IconTabFactory;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation.ConversationUtils;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;

import java.util.HashMap;
import java.util.Map;

import com.tortaro.ui.theme.CursorFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Front panel to be extended by other lists where the toggle buttons are clicked to enable
 * their corresponding menus.
 */
public abstract class FilterCalloutPanel<S extends SearchCategory, P extends SortableItem<S>, R, T extends PreMeetingList<?, ?, S, P>>
        extends WorkspaceAwarePanel<S, P, R, T> {

    /**
     * Used only when the token sits mid-text; the front and end cases use the inherited
     * INACTIVE_ICON.
     */
    private static final ImageResource CALLOUT_ICON = new ImageResource("conversation_filter_callout.png");
    /**
     * Marks where the icon goes in the callout text; it is removed from label text before display.
     */
    private static final String CALLOUT_TOKEN = "{callout}";

    /**
     * Flipped by CalloutClickListener and cleared by collapseFilters. Each follows the change with
     * reload(true), collapseFilters only when the toggle was selected.
     */
    protected ToggleLabel filterToggle;

    private Composite calloutContainer;

    /**
     * Maps a menu name to its tab. It stays null until the first addFilter call, so
     * refreshFilterStates needs at least one filter added first.
     */
    protected Map<String, IconLabelTab> filterMap;

    public FilterCalloutPanel(final Composite parent, final int style) {
        super(parent, style);
    }

    /**
     * initToggle must come after super.createContents, because it changes headerComposite's
     * layout.
     */
    @Override
    protected void createContents() {
        super.createContents();
        initToggle();
    }

    protected void initToggle() {
        ((GridLayout) headerComposite.getLayout()).numColumns++;
        Composite toggleContainer = new Composite(headerComposite, SWT.NONE);

        GridData toggleLayout = SwtUiUtils.createGridData(0, 0, false, false);
        toggleLayout.horizontalAlignment = SWT.RIGHT;
        toggleLayout.verticalAlignment = SWT.CENTER;
        toggleContainer.setLayoutData(toggleLayout);

        GridLayout toggleContainerLayout = SwtUiUtils.createSpacedGridLayout(2);
        toggleContainerLayout.marginWidth = LayoutDimension.CONVERSATION_FILTER_TOGGLE_MARGIN_WIDTH.getDimension();
        toggleContainer.setLayout(toggleContainerLayout);
        // filterToggle's parent is this container, so expandFilters and collapseFilters show and
        // hide it.
        toggleContainer.setVisible(false);

        calloutContainer = new Composite(toggleContainer, SWT.NONE);
        calloutContainer.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        calloutContainer.setLayout(SwtUiUtils.createSpacedGridLayout(1));

        filterToggle = new ToggleLabel(toggleContainer, SWT.NONE);
        filterToggle.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        refreshables.add(filterToggle);

        filterToggle.addMouseListener(new CalloutClickListener(this));
        filterToggle.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
    }

    /**
     * Rebuilds the callout on every call, so the old children are disposed first or labels would
     * pile up. The closing layout calls then size the new labels in the container and in the
     * header.
     */
    protected void refreshCallouts() {

        // Remove everything that is already part of the toggle container
        if (!calloutContainer.isDisposed()) {
            for (Control c : calloutContainer.getChildren()) {
                c.dispose();
            }
        }

        StringSupplier calloutText = UiText.WITH_NEW_CONV_MESSAGES_ONLY;

        // If there is no token text is inserted into the entire container
        if (!calloutText.get().contains(CALLOUT_TOKEN)) {
            createCalloutLabel(calloutContainer, calloutText, null, true);
        } else {
            // The case is chosen by the token's position. For example, "New {callout}" has length
            // 13 and the 9-character token at index 4 = 13 - 9, so it takes the end branch and the
            // icon follows "New".
            int iIndex = calloutText.get().indexOf(CALLOUT_TOKEN);
            if (iIndex == 0) {
                // callout token is in front
                createCalloutLabel(calloutContainer, calloutText, INACTIVE_ICON, true);
            }
            // callout token is at the end
            else if (iIndex == calloutText.get().length() - CALLOUT_TOKEN.length()) {
                createCalloutLabel(calloutContainer, calloutText, INACTIVE_ICON, false);
            }
            // the token is neither in front nor at the end: split the text around it
            else {
                boolean firstItem = true;
                // The braces are escaped because split takes a regular expression. "Show {callout}
                // only" gives "Show " and " only", each in its own grid column. Only the first
                // part carries CALLOUT_ICON, placed after its text, so the icon sits where the
                // token was.
                String[] subparts = calloutText.get().split(CALLOUT_TOKEN.replace("{", "\\{").replace("}", "\\}"));
                Composite matchContainer = new Composite(calloutContainer, SWT.NONE);
                GridLayout matchLayout = SwtUiUtils.createSpacedGridLayout(subparts.length);
                matchLayout.horizontalSpacing = 0;
                matchContainer.setLayout(matchLayout);

                GridData matchLayoutData = SwtUiUtils.createGridData(0, 0, true, false);
                matchLayoutData.horizontalAlignment = SWT.RIGHT;
                matchLayoutData.verticalAlignment = SWT.CENTER;
                matchContainer.setLayoutData(matchLayoutData);

                for (String part : subparts) {
                    createCalloutLabel(matchContainer, () -> part, firstItem ? FilterCalloutPanel.CALLOUT_ICON : null, false);
                    firstItem = false;
                }
            }
        }

        filterToggle.setTopMargin(LayoutDimension.CONVERSATION_FILTER_TOGGLE_MARGIN_TOP.getDimension());
        filterToggle.update();
        calloutContainer.layout();
        headerComposite.layout();
    }

    /**
     * Builds a right-aligned text label and an optional icon in a one-column container. The token
     * is removed and the text trimmed once, here; labelText is bound to that computed string and
     * never re-reads labelSupplier.
     */
    private void createCalloutLabel(Composite parent, StringSupplier labelSupplier, ImageResource icon, boolean isPrepended) {
        StringSupplier labelText = labelSupplier.get().replace(CALLOUT_TOKEN, "")::trim;
        Composite labelContainer = new Composite(parent, SWT.NONE);
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        labelContainer.setLayout(layout);

        CLabel txtLabel = new CLabel(labelContainer, SWT.NONE);
        GridData lblLayout = SwtUiUtils.createGridData(0, 0, false, false);
        lblLayout.horizontalAlignment = SWT.RIGHT;
        lblLayout.verticalAlignment = SWT.CENTER;
        txtLabel.setMargins(0, 0, 0, 0);
        txtLabel.setLayoutData(lblLayout);
        txtLabel.setText(labelText.get());
        txtLabel.setFont(SwtUiUtils.getDefaultFont());
        txtLabel.setForeground(Theme.labelColor.getColor());

        if (icon != null) {
            CLabel iconLabel = new CLabel(labelContainer, SWT.NONE);
            iconLabel.setMargins(0, 0, 0, 0);
            GridData iconlblLayout = SwtUiUtils.createGridData(0, 0, false, false);
            iconlblLayout.horizontalAlignment = SWT.RIGHT;
            iconlblLayout.verticalAlignment = SWT.CENTER;
            iconLabel.setLayoutData(iconlblLayout);
            iconLabel.setImage(icon.getImage());

            // moveAbove makes the icon the first child, so it takes the left cell; otherwise it
            // follows the text. Raising the column count on the already-set layout puts both side
            // by side at the next layout pass.
            if (isPrepended) iconLabel.moveAbove(txtLabel);
            layout.numColumns++;
        }
    }

    /**
     * Hides the toggle container and deselects the toggle. The list reloads only if the toggle was
     * selected before, so a collapse with no active filter triggers no reload.
     */
    protected void collapseFilters() {

        if (!filterToggle.isDisposed()) {
            boolean toggleEnabled = filterToggle.isSelected();
            filterToggle.getParent().setVisible(false);
            filterToggle.setSelected(false);
            if (toggleEnabled) {
                reload(true);
            }
        }
    }

    /**
     * Shows the container but leaves the selection unchanged.
     */
    protected void expandFilters() {
        this.filterToggle.getParent().setVisible(true);
    }

    @Override
    protected void setup() {
        MeetingListDownloader.forceFullRefresh();
        refreshFilters();
    }

    @Override
    protected void refreshFilters() {
        // Filter states and toggle visibility are settled before the parent's refreshFilters runs.
        refreshFilterStates();
        super.refreshFilters();
    }

    protected abstract SubscriptionType getSubscriptionType();

    protected abstract boolean isFilterEnabled(String menuName);

    /**
     * With unread conversations for this subscription type, company and logged-in user, each tab's
     * icon follows isFilterEnabled, and the container follows the selected tab. With none, the
     * toggle collapses and every icon is hidden. Either way the main menu badge event is raised
     * afterwards.
     */
    protected void refreshFilterStates() {
        if (ConversationUtils.hasUnreadConversationsForCompany(getSubscriptionType(), getCompany(),
                AppContext.getLoginUser())) {
            for (String menuName : menuTabs.getTabIds()) {
                boolean filterEnabled = isFilterEnabled(menuName);
                updateToggleState(menuName, filterEnabled);
                IconLabelTab menuState = filterMap.get(menuName);
                if (menuState != null) {
                    menuState.setIconVisible(filterEnabled);
                }
            }
        } else {
            collapseFilters();
            for (IconLabelTab menuState : filterMap.values()) {
                menuState.setIconVisible(false);
            }
        }

        Application.raiseEvent(Events.newUIEvent(ConversationEvent.UPDATE_OVERVIEW_MAIN_MENU_BADGES, IModel.class)
                .build());
    }

    /**
     * Acts for the selected tab only: expands when its filter is enabled, otherwise collapses,
     * which may reload the list.
     */
    private void updateToggleState(String menuName, boolean filterEnabled) {
        if (menuName.equals(menuTabs.getSelectedId())) {
            if (filterEnabled) {
                expandFilters();
            } else {
                collapseFilters();
            }
        }
    }

    /**
     * The tab's icon stays hidden until refreshFilterStates decides otherwise. Repeating a name
     * overwrites the map entry, but another FilterStateRefresher is still added.
     */
    protected void addFilter(final String menuName, final StringSupplier labelSource) {
        if (filterMap == null) filterMap = new HashMap<>();
        IconTabFactory tabFactory = new IconTabFactory();
        IconLabelTab menuIcon = menuTabs.addTab(menuName, tabFactory);
        menuIcon.setIconVisible(false);
        refreshables.add(new FilterStateRefresher(this, menuIcon, labelSource));
        filterMap.put(menuName, menuIcon);
    }

    @Override
    public void unsubscribe() {
        ConversationManager.getInstance().markSubscribed(getSubscriptionType());
        ConversationManager.getInstance().refreshSubscription();
    }

    @Override
    public void refresh() {
        // Callout labels take the font and label color current at creation, so rebuilding them
        // after the parent refresh picks up theme and text changes.
        super.refresh();
        refreshCallouts();
    }

}
