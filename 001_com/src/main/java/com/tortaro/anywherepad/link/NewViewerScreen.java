/*
 * Builds and owns one document viewer screen: a one-column root container with the search toolbar
 * above a two-column content area, which holds the side page panel and the main page viewer. It
 * also adds an optional review-status popup, a timer menu, a post-it view and a lists panel. The
 * constructor first creates a ViewerController and an AnnotationRenderer and hands them to both
 * viewers, then uses session flags to decide whether to show startup prompts and start data and
 * annotation-prompt listeners. Afterwards the screen reacts to dispatcher events 1080 and 302 and
 * to setActive, which switches redraw on both viewers. disposeViewer undoes the registrations and
 * releases the parts.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.ui.prompt.annotation.shared.launch.AnnotationPromptLauncher;
import com.tortaro.anywherepad.action.Action;
import com.tortaro.anywherepad.action.ActionFactory;
import com.tortaro.anywherepad.document.sync.ViewerDataListener;
import com.tortaro.anywherepad.review.ReviewPurpose;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting3.MeetingLookup;
import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.anywherepad.overlay.ResizeAwareComposite;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.sidepage.SideViewerPanel;
import com.tortaro.anywherepad.sidepage.SidePageListView;
import com.tortaro.anywherepad.timer.TimerMenu;
import com.tortaro.anywherepad.ui.agenda.MeetingSchedule;
import com.tortaro.anywherepad.ui.annotation.ViewerController;
import com.tortaro.anywherepad.ui.annotation.render.AnnotationRenderer;
import com.tortaro.anywherepad.ui.postit2.PostItController;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.ui.search.ToolbarPanel;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.widgets.viewer.ContainerBase;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;
import com.tortaro.widgets.authors.AuthorCache;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewViewerScreen implements UiUpdatable, CodedListener {
	
	private final Logger logger = LoggerFactory.getLogger(NewViewerScreen.class);
	public static final LayoutDimension sideViewerWidthKey = LayoutDimension.NEW_VIEWER_SCREEN_SIDE_VIEWER_WIDTH;
	/**
	 * Package-private so the prompt tasks in this package can read the session directly;
	 * setSession replaces only this reference.
	 */
	DocumentViewerData session;
	private EventDispatcher dataChannel;
	private ViewerController navigationModel;
	private AnnotationRenderer pageNavigator;
	private ContainerBase contentContainer;
	private ContainerBase rootContainer;
	private AbstractSearchToolbar viewerToolbar;
	private ResizeAwareComposite mainViewer;
	/**
	 * Package-private because PageChangeListener and ViewerKeyListener scroll it and read its
	 * annotation context directly.
	 */
	PageViewer mainViewerController;
	private SideViewerPanel sideViewer;
	private PostItController agendaView;
	private GridLayout contentLayout;
	private TimerMenu timerButtonMenu;
	/**
	 * Created only when the session's permissions allow review status, so it stays null otherwise;
	 * disposeViewer sets it back to null.
	 */
	private StatusPopup reviewStatusMenu;
	/**
	 * Built on the page composite rather than inside rootContainer; its visibility follows event
	 * 1080 through updateStatusControl.
	 */
	private ListsSidePanel statusControl; 

	/**
	 * The order of steps matters: later parts take objects built by earlier ones, and SWT grid
	 * layouts place children in creation order.
	 */
	public NewViewerScreen(Composite page, DocumentViewerData session, EventDispatcher dataChannel) {
		logger.trace("Creating NewViewerScreen...");
		AuthorCache.getInstance().reload(session.getDocumentId());
		AuthorCache.getInstance().markUpdated();
		this.session = session;
		this.dataChannel = dataChannel;
		// The navigation model and renderer come before any widget, because the page viewer, the
		// side viewer and the lists panel are all given them.
		navigationModel = new ViewerController(session, dataChannel);
		pageNavigator = new AnnotationRenderer(session, navigationModel);
		rootContainer = new ContainerBase(page, SWT.NONE);
		rootContainer.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true));
		// One column with no margins or spacing, so the toolbar row sits flush on top of the
		// content area and both fill the width.
		GridLayout grLay = new GridLayout();
		grLay.numColumns = 1;
		grLay.marginHeight = 0;
		grLay.marginWidth = 0;
		grLay.verticalSpacing = 0;
		grLay.horizontalSpacing = 0;
		grLay.makeColumnsEqualWidth = false;
		rootContainer.setLayout(grLay);
		viewerToolbar = new ToolbarPanel(rootContainer, session, dataChannel);
		contentContainer = new ContainerBase(rootContainer, SWT.NONE);
		contentContainer.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridData gridData = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true);
		contentContainer.setLayoutData(gridData);
		// Two columns: the side viewer fills the first and the main viewer the second, because the
		// grid assigns cells in creation order; margins are zeroed again explicitly.
		contentLayout = SwtUiUtils.createGridLayout(2, 0, 0, 0, 0, 0, 0);
		contentLayout.marginHeight = 0;
		contentLayout.marginWidth = 0;
		contentContainer.setLayout(contentLayout);
		sideViewer = new SideViewerPanel(contentContainer, session, dataChannel, this);
		GridData mainViewerData = new GridData(SWT.FILL, SWT.FILL, true, true);
		logger.trace("Creating Main Viewer...");
		mainViewer = new ResizeAwareComposite(contentContainer, SWT.NONE, session);
		mainViewer.setLayoutData(mainViewerData);
		mainViewerController = new PageViewer(mainViewer, session, dataChannel, this, navigationModel, pageNavigator);
		// The side panel's page list only exists after this call, and getSideViewerState and
		// setRedrawEnabled depend on it.
		sideViewer.createViewer(pageNavigator);
		sideViewer.setNavigationListener(new PageChangeListener(this, session));
		// The grid is laid out before the lists panel and popups are added on top.
		rootContainer.layout();
		statusControl = new ListsSidePanel(page, navigationModel.getPanel(), session, dataChannel);
		// The review-status popup is only for users allowed to review status; any failure while
		// building it is logged, and the screen is still built.
		if (getSession().getPermissions().canReviewStatus())
			try {
				createControlMenu(session, dataChannel, page, rootContainer, mainViewer, sideViewer, mainViewerController);
			} catch (Exception ex) {
				logger.error("Creating Review Status Control Menu", ex);
			}

		// The timer menu is built only for session documents, so timerButtonMenu stays null for
		// other documents.
		if (session.isSessionDocument()) {
			createTimerButtonMenu();
		}

		createAgendaView(session, mainViewer);
		registerDataChangeListener(dataChannel);
		registerKeyListener();
		// Startup prompts are shown only for a fresh session, not for a restored one.
		if (!session.isRestoredSession()) {
			displayPrompts();
		}
		// The data listener is started only for a live session document that is not locked, paused
		// or restored.
		if (session.isSessionDocument() && !session.isLocked() && !session.isPaused() && !session.isRestoredSession()) {
			new ViewerDataListener(session, dataChannel);
		}
		startAnnotationPrompt(session, dataChannel);
		registerForUpdates();
		refresh();
	}

	private void registerKeyListener() {
		// The listener lets F5 open the annotation text editor on the main page viewer.
		mainViewerController.addKeyListener(new ViewerKeyListener(this));
	}

	/**
	 * Unlike the data listener, the annotation prompt also starts for restored sessions; it needs
	 * document data and an unlocked, unpaused session.
	 */
	private void startAnnotationPrompt(DocumentViewerData session, EventDispatcher dataChannel) {
		if (session.hasDocumentData() && !session.isLocked() && !session.isPaused()) {
			new AnnotationPromptLauncher(session, dataChannel);
		}
	}

	/**
	 * Both prompt tasks are handed to the UI thread before the session is marked as having
	 * displayed its prompts.
	 */
	private void displayPrompts() {
		logger.trace("Displaying prompts...");
		displayMeetingChangesPrompt();
		displayPendingPrompt();
		session.markPromptsDisplayed();
		logger.trace("Displayed prompts");
	}

	private void displayMeetingChangesPrompt() {
		logger.trace("Displaying meeting changes prompt...");
		SwtUtils.runOnUi(new MeetingChangesPromptTask(this), true);
		logger.trace("Displayed meeting changes prompt...");
	}

	private void displayPendingPrompt() {
		SwtUtils.runOnUi(new SharedPromptTask(this), true);
	}

	/**
	 * Looks up the remote meeting for the agenda's id. An action is built from the agenda's
	 * review-room purpose only when the meeting is found, is new and is not closed; when
	 * ActionFactory returns null, nothing runs.
	 */
	private void fireSharedAnnotationsPrompt() {
		logger.trace("Firing shared annotations prompt display flow...");
		MeetingSchedule agenda = session.getDocumentInfo();
		logger.debug("Agenda: " + agenda);
		MeetingLookup lookup = new MeetingLookup();
		logger.debug("Getter: " + lookup);
		String meetingId = session.getDocumentInfo().getId();
		logger.debug("Meeting ID: " + meetingId);
		RemoteMeetingDetails details = lookup.findMeeting(meetingId);
		if (details != null) {
			logger.debug("Details: " + details.getReadFlag());
			logger.debug("Details: " + details.getUpdateFlag());
			if (details.isNew() && !details.isMeetingClosed()) {
				ReviewPurpose purpose = ReviewPurpose.fromCode(agenda.getReviewRoomPurpose());
				logger.debug("Purpose: " + purpose);
				Action action = ActionFactory.create(purpose);
				logger.debug("Displayer: " + action);
				if (action != null)
					action.run();
			}
		}
		logger.trace("Fired shared annotations prompt display flow");
	}

	/**
	 * Any previous post-it view is destroyed before the new one is built on the given parent from
	 * the navigation panel's post-it data.
	 */
	private void createAgendaView(DocumentViewerData session, Composite parent) {
		if (agendaView != null) {
			agendaView.destroy();
		}
		agendaView = new PostItController(parent, session, navigationModel.getPanel().getPostItHandler().getPostItData());
	}

	public DocumentViewerData getSession() {
		return session;
	}

	/**
	 * Only this field changes here; no part of the screen is rebuilt.
	 */
	public void setSession(DocumentViewerData session) {
		this.session = session;
	}

	public EventDispatcher getDataChannel() {
		return dataChannel;
	}

	/**
	 * Set when the viewer opening this screen has shown it (SwtUtils.openViewer). Both viewers are
	 * built with redraw off (AbstractPageViewer), so the screen's activation turns it on.
	 */
	private boolean active;

	/**
	 * Passing false also turns redraw off on both viewers, not just the flag.
	 */
	public void setActive(boolean active) {
		this.active = active;
		setRedrawEnabled(active);
	}

	/**
	 * The main page viewer, exposed as a plain SWT Control.
	 */
	public Control getCanvas() {
		return mainViewerController;
	}

	public PageViewer getMainViewerController() {
		return mainViewerController;
	}

	/** The control showing the document's pages: the main page viewer. */
	public PageViewer getContentControl() {
		return getMainViewerController();
	}

	/** The side panel's page list (getSideViewerState). */
	public SidePageListView getSidePageList() {
		return getSideViewerState();
	}

	public SidePageListView getSideViewerState() {
		return sideViewer.getViewer();
	}

	public AbstractSearchToolbar getViewerToolbar() {
		return viewerToolbar;
	}

	/** The screen's toolbar (see getViewerToolbar). */
	public AbstractSearchToolbar getToolbar() {
		return getViewerToolbar();
	}

	/**
	 * Accepts only a ToolbarPanel, although the field holds any AbstractSearchToolbar; the
	 * previous toolbar is not disposed here.
	 */
	public void setViewerToolbar(ToolbarPanel viewerToolbar) {
		this.viewerToolbar = viewerToolbar;
	}

	public ViewerController getNavigationModel() {
		return navigationModel;
	}

	public TimerMenu getTimerButtonMenu() {
		return timerButtonMenu;
	}

	/**
	 * Any existing timer menu is disposed first; the new one is bound to the main viewer's
	 * annotation layer, so the main viewer must already exist.
	 */
	private void createTimerButtonMenu() {
		if (timerButtonMenu != null) {
			timerButtonMenu.dispose();
		}
		timerButtonMenu = new TimerMenu(getSession(), getDataChannel(), mainViewerController.getAnnotationLayer());
		logger.info("timerButtonControlMenuCreated");
	}

	/**
	 * The popup is parented to the first composite given and moved above each listed composite in
	 * turn in the drawing order; a previous popup is disposed first.
	 */
	private void createControlMenu(DocumentViewerData session, EventDispatcher dataChannel, Composite... composites) {
		if (reviewStatusMenu != null) {
			reviewStatusMenu.dispose();
		}
		reviewStatusMenu = new StatusPopup(composites[0], session, dataChannel);
		for (Composite composite : composites) {
			reviewStatusMenu.moveAbove(composite);
		}
	}

	public void clearSessionFlag() {
		getSession().setRefreshing(false);
	}

	/** Shows or hides the timer panel (the timer menu, see toggleTimerButtons). */
	public void toggleTimerPanel() {
		toggleTimerButtons();
	}

	/**
	 * Shows the timer menu when isVisible2 reports it hidden and hides it otherwise; the menu
	 * exists only for session documents.
	 */
	public void toggleTimerButtons() {
		if (!timerButtonMenu.isVisible2()) {
			timerButtonMenu.show();
		} else {
			timerButtonMenu.hide();
		}
	}

	/**
	 * The null check covers the time after disposeViewer, which sets statusControl to null.
	 */
	private void updateStatusControl(boolean visible) {
		if (statusControl != null) {
			statusControl.refreshVisibility(visible);
		}
	}

	/**
	 * These two codes must match the ones removed in disposeViewer.
	 */
	private void registerDataChangeListener(EventDispatcher dataChannel) {
		// 1080: review status menu visibility, 302: page index
		dataChannel.addListener(this, 1080, 302);
	}

	@Override
	public void viewerDataChange(CodedEvent changeEvent) {
		// Any other event type is ignored.
		switch (changeEvent.getType()) {
		case 1080:
			// The extra must be a Boolean; a null extra fails when it is unboxed.
			updateStatusControl((Boolean) changeEvent.getExtra());
			break;
		case 302:
			int index = ((Integer) changeEvent.getExtra()).intValue();
			// An out-of-range index falls back to 0. For example, with last page index 9, an index
			// of 12 or -1 sets page 0 and an index of 5 sets page 5.
			getSession().setPageIndex(index >= 0 && index <= getSession().getLastPageIndex() ? index : 0);
			break;
		}
	}

	public boolean isSideViewerVisible() {
		return sideViewer.isVisible();
	}

	/**
	 * Needs the side panel's page list, so it must not be called before the constructor has run
	 * sideViewer.createViewer.
	 */
	public void setRedrawEnabled(boolean state) {
		mainViewerController.setRedraw(state);
		getSideViewerState().setRedraw(state);
	}

	public AnnotationRenderer getPageNavigator() {
		return pageNavigator;
	}

	/**
	 * The listener is removed first, so no event 1080 or 302 reaches parts that are being
	 * disposed. The viewer data is then released and the screen is taken out of the refresh
	 * registry last.
	 */
	public void disposeViewer() {
		if (dataChannel != null)
			dataChannel.removeListener(this, 1080, 302);
		if (agendaView != null)
			agendaView.destroy();
		// The toolbar is updated, not disposed; it is a child of rootContainer, which is disposed
		// next.
		if (viewerToolbar != null)
			viewerToolbar.update();
		if (rootContainer != null)
			rootContainer.dispose();
		if (mainViewerController != null)
			mainViewerController.dispose();
		if (sideViewer != null)
			sideViewer.dispose();
		if (navigationModel != null)
			navigationModel.release();
		if (reviewStatusMenu != null) {
			reviewStatusMenu.dispose();
			reviewStatusMenu = null;
		}
		// Unlike the review-status popup and the lists panel, the timer menu field is not set to
		// null after disposal.
		if (timerButtonMenu != null) {
			timerButtonMenu.dispose();
		}
		if (statusControl != null) {
			statusControl.dispose();
			statusControl = null;
		}
		session.disposeViewerData();
		WidgetRefreshRegistry.unregister(this);
	}

	public PostItController getAgendaView() {
		return agendaView;
	}

	@Override
	public void registerForUpdates() {
		// Paired with the unregister call at the end of disposeViewer.
		WidgetRefreshRegistry.register(this);
	}

	/**
	 * Left empty, so refresh calls from the registry change nothing on this screen.
	 */
	@Override
	public void refresh() {
	}
}
