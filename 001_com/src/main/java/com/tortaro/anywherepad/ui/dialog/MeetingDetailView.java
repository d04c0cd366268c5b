/*
 * Builds and runs the meeting details screen: a title bar with a back label, a scrolled draw2d
 * canvas holding the detail panel, and a bar with Join, Start and Open documents buttons. populate
 * and refreshAll load the meeting, rebuild the buttons and the panel, and queue server updates.
 * Reloads run on a one-thread executor, and handleResult turns their result codes into a close, an
 * update or a rebuild, posting widget work back to the UI thread. The volatile meetingOpened and
 * isUpdating flags keep a background update and the opening of the meeting from overlapping.
 * Starting goes through startMeetingFlow, promptForDownload and MeetingStarter, with closeMeeting
 * as the callback.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.sync.fetch.error.SyncException;
import com.tortaro.pad.prefs.UserPrefs;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.calendar.view.MeetingScheduleScreen;
import com.tortaro.meetings.MeetingDownloadEvent;
import com.tortaro.meetings.MeetingEventCode;
import com.tortaro.preferences.UserPreference;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.CoverInsertMode;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.InvitationCallback;
import com.tortaro.anywherepad.meeting.MeetingButtonUpdater;
import com.tortaro.anywherepad.meeting.MeetingErrorHelper;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.meeting.MeetingPrompts;
import com.tortaro.anywherepad.meeting.MeetingStarter;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.RetryChoice;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.meeting.host.ServerManager;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.controls.KineticScrollListener;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.MeetingDownloadException;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.TriState2;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Screen showing the details of a meeting, with buttons to start or join the meeting or to open
 * its documents.
 */
public class MeetingDetailView extends AbstractRefreshComposite implements InvitationCallback, LegacyCallback {

	public static final Logger log = LoggerFactory.getLogger(MeetingDetailView.class);

	/**
	 * Shared by every instance: set from loadedMeeting on each clean load, read through the static
	 * getter, and set back to null by close.
	 */
	private static String currentOnlineMeetingId;

	/**
	 * Package-private so FocusOnHoverListener can give it focus.
	 */
	FigureCanvas canvas;
	/**
	 * When true and online, refreshButtons shows only the Join button; refreshPendingView clears
	 * it when offline.
	 */
	boolean joinNow;

	/**
	 * Working copy that the buttons and panel read; updateCurrentMeeting swaps in the stored copy
	 * after a successful file fetch.
	 */
	RemoteMeetingDetails currentMeeting;

	/**
	 * The meeting the view was opened with; each clean load points it at the same object as
	 * currentMeeting, and the retention check and online id read it.
	 */
	private RemoteMeetingDetails loadedMeeting;

	private StringSupplier detailTitleSupplier;
	private StringSupplier idSupplier;
	private StringSupplier subtitleSupplier;

	private YearMonth month;



	private Composite startComposite;
	private Composite openDocsComposite;
	private Composite buttonBar;
	private Composite placeholderComposite;

	private Composite topComposite;
	private Composite bottomComposite;

	private StyledButton openDocsButton;
	private StyledButton startButton;
	private StyledButton joinButton;
	private CLabel backLabel;

	private static final int buttonHeight = Theme.buttonHeight;
	private static final LayoutDimension buttonWidth = LayoutDimension.MEETING_SCHEDULE_DETAIL_BUTTON_WIDTH;
	private static final ImageResource backIcon = new ImageResource("server_btnBack.png");

	/**
	 * Set false by a MeetingDownloadException or clearUpdateFlag; with the update popup preference
	 * off, false makes handleUpdateState drop calls that may not prompt.
	 */
	private boolean updateAllowed = true;

	/**
	 * Written on the worker and UI threads, hence volatile; once true, handleUpdateState stops
	 * replacing the meeting.
	 */
	private volatile boolean meetingOpened;

	/**
	 * True while handleUpdateState runs; raiseViewMeetingEvent ignores the request while it is
	 * set.
	 */
	private volatile boolean isUpdating;

	private ServerManager serverManager;

	private UserPrefs session;

	private String remoteMeetingId;
	private String meetingId;

	/**
	 * One worker thread, so at most one reload runs at a time; kept as ThreadPoolExecutor for
	 * getActiveCount.
	 */
	private ThreadPoolExecutor refreshExecutor;

	/**
	 * Button updater for meetingId; each load interrupts the old one and starts a new one.
	 */
	private MeetingButtonUpdater refreshThread;

	private MeetingStarter actionHandler;

	/**
	 * Widgets are built in order: the scrolled composite before the canvas it holds, and the
	 * button bar under the view itself rather than innerComposite. refresh runs last so theme
	 * colours and the back icon land on widgets that already exist.
	 */
	public MeetingDetailView(RemoteMeetingDetails meetingInfo, Composite parent, int style) {
		super(parent, style);
		// newFixedThreadPool returns a ThreadPoolExecutor, which makes this cast hold.
		refreshExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1,
				new NamedThreadFactory("Meeting detail refresh executor"));

		this.session = UserPrefs.getInstance();

		this.loadedMeeting = meetingInfo;

		innerComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));

		topComposite = new Composite(innerComposite, SWT.NONE);
		topComposite.setLayoutData(SwtUiUtils.createGridData(0, 1, true, false));

		scrolledComposite = new ScrolledComposite(innerComposite, SWT.V_SCROLL);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		scrolledComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		SwtUtils.installScrollRedraw(scrolledComposite);

		setScrolledComposite(scrolledComposite);

		canvas = new FigureCanvas(scrolledComposite);
		canvas.setHorizontalScrollBarVisibility(FigureCanvas.NEVER);
		canvas.getViewport().setContentsTracksWidth(true);
		// Focus must follow the mouse so the key listener added below receives key releases.
		canvas.addMouseTrackListener(new FocusOnHoverListener(this));
		new KineticScrollListener(canvas);

		scrolledComposite.setContent(canvas);

		//bottom composite
		bottomComposite = new Composite(innerComposite, SWT.NONE);
        bottomComposite.setLayoutData(SwtUiUtils.createGridData(0, 1, true, false));

		buttonBar = new Composite(this, SWT.NONE);

		buttonBar.setLayoutData(SwtUiUtils.createGridData(0, Messages
				.getIntValue("meeting_schedule_detail_cont.cmp_button_bar_gd_height"), true,
				false));
		GridLayout gl_buttonBar = SwtUiUtils.createSpacedGridLayout(3);
		gl_buttonBar.marginTop = Messages
				.getIntValue("meeting_schedule_detail_cont.cmp_button_bar_gl_margin_top");
		gl_buttonBar.marginRight = 9;
		gl_buttonBar.horizontalSpacing = Messages
				.getIntValue("meeting_schedule_detail_cont.cmp_button_bar_gl_horizontal_spacing");
		buttonBar.setLayout(gl_buttonBar);

		canvas.addKeyListener(new EnterKeyReleaseListener(this));

		this.actionHandler = new MeetingStarter();
		// Undone in dispose.
		registerListener();

		refresh();
	}

	/**
	 * Note: Use this to disable focus
	 */
	@Override
	protected boolean isFocusEnabled() {
		return false;
	}

	private void registerListener() {
		MeetingListDownloader.addListener(this);
	}

	@Override
	public void dispose() {
		// shutdown queues no new tasks but lets a running reload finish, which is why its UI
		// callbacks check isDisposed.
		super.dispose();
		MeetingListDownloader.removeListener(this);
		refreshExecutor.shutdown();
	}

	@Override
	protected int getMarginLeft() {
		return 0;
	}

	@Override
	protected void buildLayout() {
		super.buildLayout();
		// The back label goes into the base class's title panel, and mouse-up on it is handled by
		// MouseUpListener.
		backLabel = new CLabel(titleLeftPanel, SWT.NONE);
		backLabel.setText("");
		GridData gd = SwtUiUtils.createGridData(0, 0, false, false);
		gd.verticalAlignment = SWT.CENTER;
		backLabel.setLayoutData(gd);
		backLabel.addMouseListener(new MouseUpListener(this));
		backLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		// Puts the back label before the title in the panel's child order, so the layout draws it
		// to the left.
		backLabel.moveAbove(titleLabel);
		refreshBackIcon();

		setTitleSupplier(UiText.MEETING_INFO_TITLE);
		placeTitleLabel();
	}

	private void placeTitleLabel() {
		getTitleLabel().setLocation(Messages.getIntValue("meeting_schedule_detail_cont.title_x"),
				Messages.getIntValue("meeting_schedule_detail_cont.title_y"));
		getTitleLabel().setAlignment(SWT.LEFT);
	}

	@Override
	protected GridLayout createTitleBarLayout() {
		GridLayout layout = super.createTitleBarLayout();
		// Uses the base margin here because this class's getMarginLeft override returns 0 for the
		// content.
		layout.marginLeft = super.getMarginLeft();
		return layout;
	}

	/**
	 * Offline path: shows the offline prompt and, if a join was pending, drops it and rebuilds the
	 * buttons, so Open documents returns in place of Join.
	 */
	private void refreshPendingView() {
		MeetingPrompts.offlineDownloadPrompt(false);
		if (joinNow) {
			joinNow = false;
			refreshButtons(getCurrentMeeting());
		}
	}

	/**
	 * F5 released on the view (EnterKeyReleaseListener): reloads it as doRefresh does.
	 */
	void onEnterPressed() {
		doRefresh();
	}

	/**
	 * Offline skips the server check. Otherwise a reload is queued only when the worker is idle; a
	 * request made during a reload is dropped, and that reload's showIdle ends the refreshing
	 * state.
	 */
	@Override
	protected void doRefresh() {
		if (AppContext.isDmsOffline()) {
			refreshPendingView();
			return;
		}

		showRefreshing();
		if (refreshExecutor.getActiveCount() == 0) {
			refreshExecutor.submit(this::loadMeetingAsync);
		}
	}

	private void loadMeetingAsync() {
		// fromRefresh true, force false; canPrompt true lets handleUpdateState ask the user.
		handleResult(() -> MeetingManager.checkMeetingUpdates(currentMeeting, this, true, false), true);
	}

	/**
	 * Unlike doRefresh this always queues, so calls line up behind each other on the one worker.
	 */
	public void refreshMeeting(final boolean fromRefresh, final boolean force) {
		refreshExecutor.submit(() -> handleResult(() -> MeetingManager.checkMeetingUpdates(currentMeeting, this, fromRefresh, force), true));
	}

	// must be synchronized, as may be called from multiple threads.
	// 4 means the meeting was deleted.
	private synchronized void handleResult(IntegerSupplier supplier, boolean canPrompt) {
		final int updateState = supplier.get();
		if (updateState == 4) {
		    closeMeeting();
		} else if (updateState == 1 || updateState == 3) {
	        handleUpdateState(updateState, canPrompt);
		} else {
		    SwtUtils.runOnUi(() -> {
                if (!isDisposed()) {
                    final RemoteMeetingDetails latest = ServerDataUtils.findMeetingById(currentMeeting.getId());
                    MeetingManager.applyMeetingDiff(currentMeeting, latest);
                    refreshAll(true, true);
                } else {
                    log.warn("Meeting schedule detail has been disposed already.", new Exception());
                }
		        
		    }, false);
		}
		// Runs after every branch, the close included, so the refreshing indicator always ends.
		SwtUtils.runOnUi(() -> {
            if (!isDisposed()) {
                showIdle();
            } else {
                log.warn("Meeting schedule detail has been disposed already.", new Exception());
            }
        }, false);
	}

	/**
	 * With the popup preference on and notification enabled, showPrompt is true and the update
	 * goes ahead; once a decline has disabled notification, showPrompt is false and calls with
	 * canPrompt false return early. With the preference off and updateAllowed false, showPrompt is
	 * also false.
	 */
	private void handleUpdateState(int updateState, boolean canPrompt) {
		if (meetingOpened) {
			log.error("User has already opened the meeting.");
			return;
		}

		// Cleared on each return path below.
		isUpdating = true;

		boolean showPopupForUpdate = UserPreference.SHOW_UPDATE_PROMPT.isTrue();
		boolean promptForUpdatedData = showPopupForUpdate
				&& !MeetingManager.isNotifyEnabled();
		boolean showPrompt = !(promptForUpdatedData || (!showPopupForUpdate && !updateAllowed));

		if (!canPrompt && !showPrompt) {
			isUpdating = false;
			return;
		}

		// Stays 0 when no prompt is shown (code 3 or preference off), so the update is applied
		// without asking.
		int result = 0;
		if (showPopupForUpdate && updateState == 1) {
			result = MeetingManager.promptUpdateAvailable(false);
		}

		boolean updated = false;
		if (result == 0) {
			updated = updateCurrentMeeting();
			if (updated) {
			    SwtUtils.runOnUi(() -> {
			        // No reset, so the fresh currentMeeting from updateCurrentMeeting is kept
			        // rather than reloaded.
			        refreshAll(false, true);
			    }, false);
			}

			// Re-enabled after an accepted update whether or not the fetch succeeded; a decline
			// disables it, which suppresses later background prompts.
			MeetingManager.setNotifyEnabled(true);
		} else {
			MeetingManager.setNotifyEnabled(false);
			isUpdating = false;
			return;
		}

		isUpdating = false;
	}

	
	/**
	 * meetingOpened is set before the isUpdating check, so an update already in progress is not
	 * followed by another one even when this request is ignored. The event carries the stored
	 * copy, not currentMeeting.
	 */
	final void raiseViewMeetingEvent() {
		meetingOpened = true;
		if (isUpdating) {
			log.error("Meeting is already updating. Ignoring view meeting.");
			return;
		}

		Application.raiseEvent(Events
				.newUIEvent(
						MeetingEventCode.VIEW_MEETING,
						new MeetingDownloadEvent(ServerDataUtils
								.findMeetingById(currentMeeting.getId()), TriState2.FALSE),
						IModel.class).build());
	}

	/**
	 * Fixed bounds at the bar's button size; the container's grid data reserves the same size.
	 */
	private StyledButton createButton(Composite container, String label, boolean theme,
									  SelectionAdapter selectionAdapter) {
		StyledButton button = SwtUtils.createDefaultButton(container);
		button.setLabelText(label);
		button.setBounds(0, 0, buttonWidth.getDimension(), buttonHeight);
		button.setThemeActive(theme);
		button.addSelectionListener(selectionAdapter);
		button.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		return button;
	}

	public boolean canAccess(RemoteMeetingDetails meetingInfo) {
		return MeetingRoleChecker.canStartMeeting(
														MeetingManager.getOrganiser(meetingInfo),
														meetingInfo.getAttendees());
	}

	/**
	 * Replaces the canvas contents on every refresh, matching the view background.
	 */
	private void showDetailPanel(RemoteMeetingDetails meetingInfo) {
		Panel panel = new MeetingScheduleDetailPanel(this, meetingInfo);
		panel.setBackgroundColor(getBackground());
		canvas.setContents(panel);
		canvas.setVerticalScrollBarVisibility(FigureCanvas.ALWAYS);
	}

	/**
	 * close(true) runs on the calling thread, which may be the worker; the view found through
	 * MainMenuPad is disposed on the UI thread. Also the callback MeetingStarter receives.
	 */
	public void closeMeeting() {
		handle();
		SwtUtils.runOnUi(() -> {
			MeetingDetailView detailView = MainMenuPad.findView(
					MeetingDetailView.class);
			MainMenuPad.closeReviewRoomPanel();
			MeetingScheduleScreen.setFirstLoad(false);
			if (detailView != null) {
				detailView.dispose();
			}
		}, false);
	}

	/**
	 * Only the ANYWHERE type is handled; any other type does nothing. While offline: no meeting
	 * info or a download-only meeting shows a network error and stops; Retry loops and checks the
	 * connection again; View meeting raises the view event; any other choice stops. Once online,
	 * the meeting opens.
	 */
	private void promptForDownload(RemoteMeetingDetails meetingInfo) {
		MeetingType2 meetingType = MeetingTypeChooser.defaultType();

		if (MeetingType2.ANYWHERE == meetingType) {
			while (AppContext.isDmsOffline()) {
				MeetingErrorHelper help = new MeetingErrorHelper();
				if (meetingInfo == null || meetingInfo.isForDownload()) {
				    help.networkError();
					return;
				}

				RetryChoice choice = help.meetingStartError();
				if (choice == RetryChoice.RETRY) {
					continue;
				}

				if (choice == RetryChoice.VIEW_MEETING) {
					Application.raiseEvent(Events
							.newUIEvent(MeetingEventCode.VIEW_MEETING,
									new MeetingDownloadEvent(meetingInfo), IModel.class).build());
				}

				return;
			}

			openMeeting(meetingInfo);
		}
	}

	private void recordAnalytics(RemoteMeetingDetails meetingInfo) {
		UserPrefs prefs = UserPrefs.getInstance();
		serverManager.setDisplayName(SessionInfo.getCurrent().getUserName());
		if (prefs.getClientName() == null) {
			serverManager.generateAccessCode();
		} else {
			serverManager.setOwnerName(prefs.getClientName());
		}
		serverManager.setLastSeen(LocalDateTime.now());
		serverManager.setServerName("H");
		serverManager.setAccessCode(meetingInfo.getTitle());
		serverManager.setDescription("WIFI");

		if (meetingInfo.getFiles() != null && meetingInfo.getFiles().size() > 0) {
			MeetingFile firstFile = meetingInfo.getFiles().get(0);
			serverManager.setSharedDirectory(AppFiles.getDocFile(firstFile.getDocId(),
					firstFile.getDocId()));
			serverManager.setPeerName(firstFile.getDocId());
		}

		serverManager.setDeviceId(null);
	}

	/**
	 * Ends in the error dialog and false only when there are no files and either no agendas, cover
	 * mode DONT_INSERT, or CUSTOMISED with no item whose separator is "Y". Example: no files,
	 * CUSTOMISED, one item with "Y" gives true; any other cover mode also gives true.
	 */
	private boolean hasPagesToOpen(RemoteMeetingDetails meetingInfo) {
		if (AppContext.isEmptyMeetingAllowed()) {
			return true;
		}
		if (meetingInfo.getFiles() == null || meetingInfo.getFiles().isEmpty()) {
			boolean hasAgendaFiles = false;
			if (meetingInfo.getAgendas() == null || meetingInfo.getAgendas().isEmpty()) {
				hasAgendaFiles = true;
			} else {
				CoverInsertMode mode = CoverInsertMode.fromString(meetingInfo
						.getAgendaCoverSheet());
				if (mode == CoverInsertMode.DONT_INSERT) {
					hasAgendaFiles = true;
				} else if(mode == CoverInsertMode.CUSTOMISED){
					hasAgendaFiles = true;
					for (AgendaItem2 item : meetingInfo.getAgendas()) {
						if ("Y".equals(item.getSeparator())) {
							hasAgendaFiles = false;
							break;
						}
					}
				}
			}
			if (hasAgendaFiles) {
				DialogFactory.showErrorDialog(UiText.UNABLE_TO_OPEN_MEETING,
						MessageKey.MEETING_HAS_NO_PAGES);

				return false;
			}
		}
		return true;
	}

	private void openMeeting(RemoteMeetingDetails meetingInfo) {
		actionHandler.startMeeting(meetingInfo, this::closeMeeting);
	}

	private void launchMeeting(RemoteMeetingDetails meetingInfo) {
		promptForDownload(meetingInfo);
	}

	/**
	 * A clean load clears both flags, re-reads the ids from loadedMeeting and prefers the stored
	 * copy, falling back to loadedMeeting when the lookup returns null. Either way the button
	 * updater restarts.
	 */
	private void loadCurrentMeeting(boolean clean) {
		if (clean) {
			meetingOpened = false;
			isUpdating = false;

			remoteMeetingId = loadedMeeting.getRemoteMeetingId();
			currentOnlineMeetingId = getOnlineMeetingId();
			meetingId = loadedMeeting.getId();

			currentMeeting = loadedMeeting;

			currentMeeting = ServerDataUtils.findMeetingById(meetingId);
			if (currentMeeting == null) {
				currentMeeting = loadedMeeting;
			}
			loadedMeeting = currentMeeting;
		}

		restartRefreshThread();
	}

	/**
	 * Only one updater per view: the old one is interrupted before the new one starts.
	 */
	public void restartRefreshThread() {
		if (refreshThread != null) {
			refreshThread.interrupt();
			refreshThread = null;
		}

		refreshThread = new MeetingButtonUpdater(this, meetingId);
		refreshThread.start();
	}

	/**
	 * Prefers the id in the freshly loaded meeting list and falls back to the one cached at the
	 * last clean load.
	 */
	public String getRemoteMeetingId() {
		for (RemoteMeetingDetails thisMeeting : MeetingManager.loadMeetingList().getMeetings()) {
			if (meetingId.equals(thisMeeting.getId())) {
				return thisMeeting.getRemoteMeetingId();
			}
		}
		return remoteMeetingId;
	}

	/**
	 * When online with an empty remote id, fetches it in the background while a please-wait task
	 * blocks, then stores it on the meeting. Offline, or with an id already set, the join goes
	 * ahead at once.
	 */
	void ensureRemoteMeetingId(RemoteMeetingDetails meeting) {
		if (!AppContext.isDmsOffline() && StringUtils.isEmpty(meeting.getRemoteMeetingId())) {
			log.error("RemoteMeetingId is null, attempting to retrieve previous remote meeting id.");

			Future<String> future = RequestSubmitter.submit(new PageTextSupplier(this));
			// Written to the meeting only when the wait completes. An interrupted or failed wait
			// ends the join attempt.
			String previousRemoteMeetingId = "";
			try {
				previousRemoteMeetingId = BuilderFactory
						.newTaskBuilder(MessageKey.GEN_PLS_WAIT.getText()).awaitResult(future);
			} catch (InterruptedException e) {
				log.info("Cancelled retrieval of previous remote meeting id.");
				Thread.currentThread().interrupt();
				return;
			} catch (ExecutionException e) {
				log.error("Error retrieving previous remote meeting id.", e);
				return;
			}

			meeting.setRemoteMeetingId(previousRemoteMeetingId);
		}
		// Set before joining.
		meetingOpened = true;
		MeetingManager.joinMeeting(meeting.getRemoteMeetingId(), meeting);
	}

	@Override
	public void populate() {
		refreshAll(true, false);
		MeetingListDownloader.resumeUpdates();
	}

	/**
	 * Returns at once when disposed, since calls can be queued from the worker. Loading comes
	 * first because the buttons, panel and last-opened time all read currentMeeting; reset chooses
	 * a clean load, and original shows pending changes.
	 */
	public void refreshAll(boolean reset, boolean original) {
		if (isDisposed()) {
			return;
		}
		loadCurrentMeeting(reset);

		refreshButtons(currentMeeting);

		showDetailPanel(currentMeeting);

		updateLastOpened(currentMeeting);
		downloadUpdates(currentMeeting);
		if (original) {
			MeetingChangesPrompt.showPending();
		}
	}

	/**
	 * Static and single-threaded, so requests from all instances run one after another.
	 */
	private static ExecutorService downloadExecutor = Executors
			.newSingleThreadExecutor(new NamedThreadFactory(
					"Download updates on meeting information screen"));

	private void downloadUpdates(RemoteMeetingDetails meetingInfo) {
		downloadExecutor.execute(() -> {
			MeetingManager.requestResolutionUpdates(meetingInfo);
			AssigneeService.requestAccountList(meetingInfo);
		});
	}

	/**
	 * The stored copy is marked read and stamped only if found and not flagged for update; the
	 * passed object is always stamped.
	 */
	private void updateLastOpened(RemoteMeetingDetails meetingInfo) {
		long time = MeetingChangesPrompt.latestModifiedTime(meetingInfo);

		RemoteMeetingDetails meeting = ServerDataUtils.findMeetingById(meetingInfo.getId());
		if (meeting != null && !meetingInfo.isForUpdate()) {
			meeting.markAsRead();
			meeting.setLastOpenedDate(time);
			ServerDataUtils.updateMeetingScheduleFlags(meeting);
		}
		meetingInfo.setLastOpenedDate(time);
	}

	/**
	 * Rebuilds only the buttons; the detail panel is left as it is.
	 */
	public void showMeeting(RemoteMeetingDetails meetingInfo, boolean joinNow) {
		this.joinNow = joinNow;
		refreshButtons(meetingInfo);
	}

	/**
	 * Online with joinNow gives Join alone; online, not closed and accessible gives Start plus
	 * Open documents; every other case gives Open documents alone. Access is checked against
	 * currentMeeting, not the argument.
	 */
	public void refreshButtons(RemoteMeetingDetails meetingInfo) {
		disposeButtonBar();

		boolean showJoin = this.joinNow && !AppContext.isDmsOffline();
		if (showJoin) {
			createJoinButton();
		} else if (!AppContext.isDmsOffline() && !meetingInfo.isMeetingClosed()
				&& canAccess(currentMeeting)) {
			createStartButton(meetingInfo);
		}
		
		if (!showJoin) {
			createOpenDocsButton();
		}
		layoutButtonBar();
	}

	/**
	 * Pack and lay out the bar first, then the view, so the new button sizes are used.
	 */
	private void layoutButtonBar() {
		buttonBar.pack();
		buttonBar.layout();
		layout();
	}

	private void createOpenDocsButton() {
		openDocsComposite = new Composite(buttonBar, SWT.NONE);
		openDocsComposite.setLayoutData(SwtUiUtils.createGridData(buttonWidth.getDimension(), buttonHeight, false, false));
		openDocsButton = createButton(openDocsComposite, UiText.MEETING_SCHEDULE_OPEN_DOCS.getText(), false, new ToggleSelectionListener(this));
	}

	boolean isJoinNow() {
		return joinNow;
	}

	/**
	 * The placeholder is recreated first as a zero-width cell that takes the spare width, pushing
	 * the buttons to the right of the three-column bar. The Join button also lives in
	 * startComposite, so it is removed here too.
	 */
	private void disposeButtonBar() {
		if (placeholderComposite != null && !placeholderComposite.isDisposed()) {
			placeholderComposite.dispose();
		}
		if (startComposite != null && !startComposite.isDisposed()) {
			startComposite.dispose();
		}
		if (openDocsComposite != null && !openDocsComposite.isDisposed()) {
			openDocsComposite.dispose();
		}
		placeholderComposite = new Composite(buttonBar, SWT.NONE);
		placeholderComposite.setLayoutData(SwtUiUtils.createGridData(0, 30,
				true, false));
	}

	private void createStartButton(RemoteMeetingDetails meetingInfo) {
		startComposite = new Composite(buttonBar, SWT.NONE);
		startComposite.setLayoutData(SwtUiUtils.createGridData(buttonWidth.getDimension(),
				buttonHeight, false, false));
		startButton = createButton(startComposite, UiText.MEETING_SCHEDULE_START_MEETING
				.getText(), true, new SelectionActionListener(this));
	}

	/**
	 * Checks run in order: retention on loadedMeeting, then pages, then status "U" asks for
	 * confirmation, adding a restricted-file note when needed. A result of 0 from the dialog
	 * launches the meeting.
	 */
	void startMeetingFlow() {
		if (loadedMeeting.isPastRetentionIgnoreOwnership()) {
			DialogFactory.showErrorDialog(MessageKey.RETENTION_POLIY_MEETING_ERROR_HEADER,
					MessageKey.RETENTION_POLICY_MEETING_ERROR_BODY);
			return;
		}

		if (!hasPagesToOpen(currentMeeting)) {
			return;
		}

		if ("U".equals(currentMeeting.getStatus())) {
			Label2 details = BareText.EMPTY;
			if (currentMeeting.hasRestrictedItems()) {
				details = MessageKey.START_UNPUBLISHED_MEETING_RESTRICTED_FILE;
			}

			int result = DialogFactory.askYesNoWithLabels(SwtUtils.getMainShell(),
					MessageKey.START_UNPUBLISHED_MEETING_PROMPT, details,
					MessageKey.GEN_YES, MessageKey.GEN_NO, false).open();
			if (result == 0) {
				launchMeeting(currentMeeting);
			}
		} else {
			launchMeeting(currentMeeting);
		}
	}

	/**
	 * Stored in startComposite so disposeButtonBar removes it with the others.
	 */
	private void createJoinButton() {
		startComposite = new Composite(buttonBar, SWT.NONE);
		startComposite.setLayoutData(SwtUiUtils.createGridData(buttonWidth.getDimension(),
				buttonHeight, false, false));
		joinButton = createButton(startComposite, UiText.MEETING_SCHEDULE_JOIN_NOW
				.getText(), true, new RunLaterSelectionListener(this));
	}

	/** The row holding the meeting's open-document controls; it takes the focus once the view shows. */
	public Composite getOpenDocsComposite() {
		return openDocsComposite;
	}

	public RemoteMeetingDetails getCurrentMeeting() {
		return currentMeeting;
	}

	public RemoteMeetingDetails getLoadedMeeting() {
		return loadedMeeting;
	}

	public String getTitleText() {
		return detailTitleSupplier.get();
	}

	public void setDetailTitleSupplier(StringSupplier detailTitleSupplier) {
		this.detailTitleSupplier = detailTitleSupplier;
	}

	public String getIdText() {
		return idSupplier.get();
	}

	public void setIdSupplier(StringSupplier idSupplier) {
		this.idSupplier = idSupplier;
	}

	public String getSubtitleText() {
		return subtitleSupplier.get();
	}

	public void setSubtitleSupplier(StringSupplier subtitleSupplier) {
		this.subtitleSupplier = subtitleSupplier;
	}

	/**
	 * A null result or SyncException fails quietly; a MeetingDownloadException also blocks later
	 * silent updates and shows its error. On success currentMeeting becomes the stored copy and
	 * the diff is applied from the previous object.
	 */
	private boolean updateCurrentMeeting() {
		String meetingId = this.currentMeeting.getId();
		try {
			if (MeetingManager.fetchMeetingFiles(meetingId) == null) {
				return false;
			}
		} catch (SyncException e) {
			return false;
		} catch (MeetingDownloadException e) {
			updateAllowed = false;
			e.showError();
			return false;
		}

		updateAllowed = true;
		RemoteMeetingDetails prev = this.currentMeeting;
		this.currentMeeting = ServerDataUtils.findMeetingById(meetingId);
		MeetingManager.applyMeetingDiff(prev, this.currentMeeting);

		return true;
	}

	public void clearUpdateFlag() {
		updateAllowed = false;
	}

	public YearMonth getMonth() {
		return month;
	}

	public void setMonth(YearMonth month) {
		this.month = month;
	}

	@SuppressWarnings("unused")
	private void attachMouseListeners(Composite composite) {
		// Adds drag scrolling to every descendant control
		DragScrollListener scroller = new DragScrollListener(scrolledComposite);
		if (composite != null) {
			Control[] children = composite.getChildren();
			if (children != null) {
				for (Control child : children) {
					if (child != null) {
						child.addMouseListener(scroller);
						child.addMouseMoveListener(scroller);
						if (child instanceof Composite) {
							attachMouseListeners((Composite) child);
						}
					}
				}
			}
		}
	}

	@Override
	public void handle() {
		close(true);
	}

	/**
	 * Always stops the updater, re-enables notification and clears the static id; clearUiOnly also
	 * hands the online id to the downloader and clears its current meeting and pending changes.
	 */
	public void close(boolean clearUiOnly) {
		if (refreshThread != null) {
			refreshThread.interrupt();
		}
		refreshThread = null;

		if (clearUiOnly) {
			MeetingListDownloader.getInstance().setCurrentOnlineMeetingId(getOnlineMeetingId());
			MeetingListDownloader.clearCurrentMeeting();
			MeetingChangesPrompt.clearPending();
		}
		MeetingManager.setNotifyEnabled(true);
		currentOnlineMeetingId = null;
	}

	public String getOnlineMeetingId() {
		return loadedMeeting == null ? null : loadedMeeting.getActualOnlineMeetingId();
	}

	public static String getCurrentOnlineMeetingId() {
		return currentOnlineMeetingId;
	}

	private void refreshBackIcon() {
		if (backLabel != null && !backLabel.isDisposed()) {
			backLabel.setImage(backIcon.getImage());
		}
	}

	/**
	 * Both strips take the divider colour, reapplied on each refresh.
	 */
	private void updateColors() {
		if (topComposite != null && !topComposite.isDisposed()) {
			topComposite.setBackground(Theme.dividerColor.getColor());
			topComposite.setForeground(Theme.dividerColor.getColor());
		}

		if (bottomComposite != null && !bottomComposite.isDisposed()) {
			bottomComposite.setBackground(Theme.dividerColor.getColor());
			bottomComposite.setForeground(Theme.dividerColor.getColor());
		}

	}

	private void refreshIcons() {
		refreshBackIcon();
	}

	@Override
	public void refresh() {
		super.refresh();
		updateColors();
		refreshIcons();
	}

	@Override
	public void onDismissed() {
		SwtUtils.runOnUi(this::showRefreshing, true);

		if (refreshExecutor.getActiveCount() == 0) {
			refreshExecutor.submit(this::loadMeetingAsync);
		}
	}

	@Override
	public void onJoinClicked() {
		// do nothing
	}

	@Override
	public void onPopupShown() {
		// do nothing
	}

	private void checkDeleted() {
		handleResult(() -> {
			int result = MeetingManager.refreshMeeting(currentMeeting, false, false);
			if (result == 4) {
				SwtUtils.runOnUi(
						() -> DialogFactory.showErrorDialog(UiText.MEETING_UNABLE_TO_DOWNLOAD,
								MessageKey.MEETING_SCHEDULE_MEETING_DELETED), true);
			}
			return result;
		}, false);
	}

	@Override
	public com.tortaro.anywherepad.meeting3.MeetingType2 getViewModel() {
		return com.tortaro.anywherepad.meeting3.MeetingType2.MEETING;
	}
}
