package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.conversation.list.ConversationListPanel;
import com.tortaro.anywherepad.conversation.list.ConversationListPresenter;
import com.tortaro.anywherepad.conversation.list.listener.UnreadIndicatorPainter;
import com.tortaro.anywherepad.agenda.list.AgendaListPanel;
import com.tortaro.anywherepad.annotation.list.AnnotationListPanel;
import com.tortaro.anywherepad.lists.sidepanel.help.HelpTopicsPanel;
import com.tortaro.anywherepad.ui.dialog.ControlRedrawListener;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The side panel containing multiple lists. Users can switch between the lists
 * by using the header.
 */
public class ListsPanel extends AbstractPopupPanel implements CodedListener {

	private static final Logger log = LoggerFactory.getLogger(ListsPanel.class);

	private final ListsSidePanel parentPanel;

	/** The current tab being shown */
	SidebarTab currentTab = SidebarTab.AGENDA;

	/** Maps the tabs to their {@link ListTabHeader headers} */
	private HashMap<SidebarTab, ListTabHeader> tabsByType;

	private Composite tabBar;
	private GridLayout tabBarLayout;

	private Composite contentArea;
	private StackLayout contentLayout;

	private static final int tabHorizontalSpacing = Messages
			.getIntValue("lists_panel.tab.horizontal_spacing");
	private static final int tabMarginHeight = Messages
			.getIntValue("lists_panel.tab.margin_height");

	/** Event codes that will affect the new memo indicator. */
	private final List<Integer> indicatorEventCodes = Collections
			.singletonList(99);

	private final ViewComponents annotationsHost;

	/**
	 * Order matters here. currentTab is set before createControls shows it, and listeners are
	 * registered last, so no event finds tabsByType unset.
	 */
	public ListsPanel(Composite parent, ViewComponents annotationsHost,
			DocumentViewerData model, EventDispatcher preferences,
			ListsSidePanel parentPanel) {

		super(parent, model, preferences);

		// A locked model starts on Help Topics, the only tab created in that case. Any other model
		// starts on Agenda.
		currentTab = getModel().isLocked() ? SidebarTab.HELP_TOPICS
				: SidebarTab.AGENDA;
		// Both fields are assigned before createControls, because the annotations tab and the
		// conversation tab use them.
		this.annotationsHost = annotationsHost;
		this.parentPanel = parentPanel;

		configureLayout();
		createControls();

		// Each code registered here has an effect only if viewerDataChange handles it.
		preferences.addListener(this, 1020, 1082, 1083, 2000,
				2010, 2020, 1300, 1400);
	}

	private void configureLayout() {
		GridLayout parentLayout = SwtUiUtils.createSpacedGridLayout(1);
		parentLayout.horizontalSpacing = 0;
		setLayout(parentLayout);

		setBackground(getBackgroundColor());
	}

	private void createControls() {
		tabsByType = new HashMap<>();

		tabBar = new Composite(this, SWT.NONE);
		// Starts with zero columns. createTab adds one per tab.
		tabBarLayout = SwtUiUtils.createSpacedGridLayout(0);
		tabBarLayout.horizontalSpacing = tabHorizontalSpacing;
		tabBarLayout.marginHeight = tabMarginHeight;
		tabBar.setLayout(tabBarLayout);
		GridData tabBarData = SwtUiUtils.createGridData(0, AbstractSearchToolbar.toolbarHeight, false, false);
		tabBarData.horizontalAlignment = SWT.CENTER;
		tabBar.setLayoutData(tabBarData);
		tabBar.setBackground(getBackgroundColor());

		contentArea = new Composite(this, SWT.NONE);
		contentLayout = new StackLayout();

		contentArea.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		contentArea.setLayout(contentLayout);

		createTabs();
		// A null state shows the tab without restoring its contents.
		showTab(currentTab, null);
	}

	private void createTabs() {

		// Locked models get only Help Topics. Otherwise Agenda is always created, while
		// Annotations and Conversations (when enabled) are created only when the model is not
		// paused.
		if (getModel().isLocked()) {
			addTab(createTab(SidebarTab.HELP_TOPICS, new HelpTopicsPanel(
					contentArea, getModel(), getPreferences())));
		} else {
			addTab(createTab(SidebarTab.AGENDA, new AgendaListPanel(
					contentArea, getModel(), getPreferences())));

			if (!getModel().isPaused()) {
				addTab(createTab(SidebarTab.ANNOTATIONS,
						new AnnotationListPanel(contentArea, annotationsHost,
								getModel(), getPreferences())));

				if (SysPar.ENABLE_CONVERSATION.isEnabled()
						&& !getModel().isConversationDisabled()) {
					createConversationTab();
				}
			}

		}

	}

	private void createConversationTab() {

		ConversationListPanel conversationListPanel = new ConversationListPanel(
				contentArea, getModel(), getPreferences());
		new ConversationListPresenter(conversationListPanel, getModel());
		ListTabHeader conversationTab = createTab(SidebarTab.CONVERSATIONS,
				conversationListPanel);

		// listener for drawing unread memos indicator
		conversationTab.addPaintListener(new UnreadIndicatorPainter(
				conversationTab));

		// The same listener is attached to the parent panel and to the shell. Only the shell one
		// is removed when this panel is disposed.
		ControlRedrawListener controlRedrawListener = new ControlRedrawListener(
				conversationTab);
		parentPanel.addControlListener(controlRedrawListener);
		getShell().addControlListener(controlRedrawListener);
		// remove the listener from the shell when this control is disposed
		addDisposeListener(disposeEvent -> getShell().removeControlListener(
				controlRedrawListener));

		// Adjust layout for Conversation tab.
		GridData gd = (GridData) conversationTab.getLayoutData();
		// The indent and extra size come from message properties and apply only to the
		// conversation tab.
		gd.verticalIndent = Messages
				.getIntValue("lists.conversation.side_panel_button.vertical_indent");
		conversationTab.growHeight(Messages
				.getIntValue("lists.conversation.side_panel_button.top_margin"));
		conversationTab.growWidth(Messages
				.getIntValue("lists.conversation.side_panel_button.right_margin"));

		// Registered before the indicator update, which looks this tab up in tabsByType.
		addTab(conversationTab);
		long unreadMemo = ConversationSessions.totalUnreadCount();
		log.info("Intial unread memos displayed in side panel conversation list tab : "
				+ unreadMemo);
		updateConversationIndicator(unreadMemo, false);
	}

	/**
	 * Keyed by tab type. Registering a type again replaces the earlier header in the map.
	 */
	protected void addTab(ListTabHeader header) {
		tabsByType.put(header.getPanel(), header);
	}

	/**
	 * Returns an existing header only if that type was already passed to addTab, because createTab
	 * does not register the header itself.
	 */
	public ListTabHeader createTab(SidebarTab tab, AbstractTabContent content) {

		if (tabsByType.containsKey(tab)) {
			return tabsByType.get(tab);
		}

		ListTabHeader tabHeader = new ListTabHeader(tabBar, SWT.NONE, content,
				tab.getIconNormal(), tab.getIconSelected());
		tabHeader.setPanel(tab);

		tabBarLayout.numColumns++;

		tabHeader.addMouseListener(createTabClickListener(tabHeader));

		return tabHeader;
	}

	private MouseListener createTabClickListener(ListTabHeader tabHeader) {
		return new ListsTabClickListener(this, tabHeader);
	}

	/**
	 * Types with no created tab are ignored, for example Conversations on a locked model.
	 */
	public void showTab(SidebarTab tab, TabState state) {
		if (tabsByType.get(tab) == null) {
			return;
		}

		currentTab = tab;

		for (ListTabHeader next : tabsByType.values()) {
			boolean selected = next.getPanel() == tab;

			next.setSelected(selected);
			if (selected) {
				AbstractTabContent content = next.getContent();
				contentLayout.topControl = content;
				if (state != null) {
					content.setItem(state);
				}
				content.focusCanvas();
				// StackLayout shows the new topControl only after layout().
				contentArea.layout();
			}
		}

		// Switching to Conversations clears the model's panel settings.
		if (tab == SidebarTab.CONVERSATIONS) {
			getModel().setPanelSettings((PanelSettings) null);

		}
	}

	/**
	 * Gives focus to the selected panel.
	 */
	@Override
	public void initialize() {
		// currentTab always names a created tab. The constructor picks a tab that createTabs
		// always makes, and showTab ignores all others.
		tabsByType.get(currentTab).getContent().focusCanvas();
	}

	/**
	 * Shows the previously-created {@link SidebarTab}.
	 * 
	 * @param item
	 *            The item to open
	 */
	public void restoreState(SidebarEntry item) {
		// item.content may be null, in which case the contents are not restored.
		showTab(item.getTab(), item.content);
	}

	/**
	 * Forces the tab to update its contents.
	 * 
	 * @param tab
	 *            The tab type to update
	 */
	void refreshTab(SidebarTab tab) {
		// onActivate always runs. Focus is given only when the lists panel is visible and this tab
		// is current.
		AbstractTabContent content = tabsByType.get(tab).getContent();
		content.onActivate();

		if (getModel().isListsPanelVisible() && currentTab == tab) {
			content.focusCanvas();
		}
	}

	/**
	 * Sets the unread memos indicator to the number specified.
	 * 
	 * @param count
	 *            The count of the unread memos
	 */
	void updateConversationIndicator(long count, boolean clear) {
		// The Conversations tab must exist; the lookup is not null-checked.
		ListTabHeader conversationTab = tabsByType
				.get(SidebarTab.CONVERSATIONS);
		// check to avoid SWTException : Widget is disposed

		if (!conversationTab.isDisposed()) {
			ConversationSessions.updateUnreadBadge(conversationTab, count,
					indicatorEventCodes, clear);
		} else {
			log.error("ListsTab is already disposed. Cannot update conversation unread indicator.");
		}
	}

	/**
	 * Dispatches code 1083 with the new total. This panel's own listener then runs OpenItemTask
	 * for it.
	 */
	final void notifyUnreadCountChanged() {
		long unreadCount = ConversationSessions.totalUnreadCount();
		log.info("Unread memos changed. Total unread messages : " + unreadCount);
		getPreferences().dispatchDataChange(
				new CodedEvent(this, 1083, unreadCount, unreadCount));
	}

	@Override
	public void viewerDataChange(CodedEvent event) {
		// Every case defers its work through SwtUtils.runOnUi instead of touching widgets here.
		switch (event.getType()) {
		// Codes 1020 and 1300 both refresh the Agenda tab.
		case 1020:
		case 1300:
			SwtUtils.runOnUi(new ShowAgendaTask(this), true);
			break;
		case 1082:
			SwtUtils.runOnUi(new OpenConversationsTask(this), true);
			break;
		case 1083:
			SwtUtils.runOnUi(new OpenItemTask(this, event), true);
			break;
		case 1400:
		case 2000:
		case 2010:
		case 2020:
			// These events are dropped when there is no Annotations tab (locked or paused model)
			// or when its panel is not ready.
			ListTabHeader header = tabsByType.get(SidebarTab.ANNOTATIONS);
			if (header != null
					&& ((AnnotationListPanel) header.getContent()).isReady()) {
				SwtUtils.runOnUi(new OpenAnnotationsTask(this), true);
			}
			break;
		}
	}

	@Override
	public void commitState() {
	}

	public void onConversationUpdated(Conversation conversation) {
		// Ignored when conversations are disabled system-wide.
		if (!SysPar.ENABLE_CONVERSATION.isEnabled())
			return;

		// Needs a Conversations tab. With the feature on but the model locked, paused or
		// conversation-disabled, this lookup fails.
		ConversationListPanel conversationListContainer = (ConversationListPanel) tabsByType
				.get(SidebarTab.CONVERSATIONS).getContent();
		if (conversationListContainer == null) {
			log.error("ConversationListContainer is null", new Exception());
			return;
		}

		// When the in-place update returns false, the whole tab is refreshed instead.
		if (!conversationListContainer.updateConversation(conversation)) {
			refreshTab(SidebarTab.CONVERSATIONS);
		}
		// The unread count is re-sent after every update, whether or not the tab was refreshed.
		notifyUnreadCountChanged();
	}

	public SidebarTab getCurrentTab() {
		return currentTab;
	}

	/** The tab the panel shows (getCurrentTab). */
	public SidebarTab getSelectedTab() {
		return getCurrentTab();
	}

	@Override
	public void onHide() {
		// no op
	}

	@Override
	public void onShow() {
		SidebarTab selectedTabType = currentTab;
		AbstractTabContent currentTabContent = tabsByType.get(selectedTabType)
				.getContent();

		currentTabContent.onHide();
	}

	/**
	 * The saved state is the current tab plus that tab's own saved item.
	 */
	@Override
	public PanelState getSelectedItem() {
		return saveState();
	}

	@Override
	public void show(PanelState t) {
		// Only SidebarEntry is accepted; any other PanelState throws ClassCastException.
		SidebarEntry entry = (SidebarEntry) t;
		restoreState(entry);
	}

	public SidebarEntry saveState() {
		return new SidebarEntry(currentTab, tabsByType.get(currentTab)
				.getContent().createItem());
	}
}
