/*
 * Builds and runs a popup dialog of countdown timers, one per titled agenda section of a document
 * viewer session. The constructor loads a ReviewSessionRecord per section, or a single record
 * under key -1 when the agenda is empty. It then points the shared TimerFigureController at the
 * active or default timer and hooks listeners on the scheduler and the timer service. show()
 * empties the content composite and builds the timer view: header, navigation or spacer, time
 * pickers or elapsed view, and start/pause/resume/reset controls; showAgendaMenu builds a
 * scrollable list of timers instead. The onTimer* methods keep the controller, the background
 * TimerThread and the visible widgets in step, and dispose stops the thread and saves every timer
 * in one transaction.
 */
package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.link.NewViewerScreen;
import com.tortaro.anywherepad.link.ReviewSessionRecord;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.dialog.BaseDialog;
import com.tortaro.anywherepad.ui.dialog.ItemActionHandler;
import com.tortaro.anywherepad.ui.search.ToolbarPanel;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.ui.theme.CursorFactory;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.ScalableLayeredPane;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Also an ItemActionHandler, but canHandle returns false and handle has an empty body.
 */
public class TimerMenu extends BaseDialog implements ItemActionHandler {

	/**
	 * Tells which layout is in contentComposite: rebuildTimerView sets TIMER_MENU and
	 * showAgendaMenu sets AGENDA_MENU.
	 */
	MenuType menuType;

	private static final Logger logger = LoggerFactory.getLogger(TimerMenu.class);

	/**
	 * Number of agenda rows the panel height is sized for. With more timers than this the agenda
	 * list narrows for a scroll bar and may scroll; with fewer it is padded with empty placeholder
	 * rows.
	 */
	public static final int VISIBLE_ITEM_COUNT = 8;

	public final static LayoutDimension AGENDA_ITEM_HEIGHT = LayoutDimension.MEETING_TIMER_MENU_AGENDA_ITEM_HEIGHT;

	public final static LayoutDimension TIME_PICKER_TEXT_WIDTH = LayoutDimension.MEETING_TIMER_MENU_TIME_PICKER_TEXT_WIDTH;

	public final static LayoutDimension ITEM_PICKER_BUTTON_WIDTH = LayoutDimension.MEETING_TIMER_MENU_ITEM_PICKER_BUTTON_WIDTH;

	/**
	 * This and the other int sizes are read from Messages by key once, when the class loads.
	 */
	public final static int TIME_PICKER_BUTTON_HEIGHT = Messages.getIntValue("meeting_timer.menu.time_picker.button.height");

	public final static int HEADER_HEIGHT = Messages.getIntValue("meeting_timer.menu.header.height");

	public final static LayoutDimension BOTTOM_PANEL_SIDE_ITEM_WIDTH = LayoutDimension.MEETING_TIMER_MENU_BOTTOM_PANEL_SIDE_ITEM_WIDTH;

	public final static int BOTTOM_PANEL_HEIGHT = Messages.getIntValue("meeting_timer.menu.bottom_panel.height");

	public final static int MARGIN = Messages.getIntValue("meeting_timer.menu.margin");

	public final static LayoutDimension WIDTH = LayoutDimension.MEETING_TIMER_MENU_WIDTH;

	/**
	 * Zoom for the timer figure. createCanvas multiplies the button diameter by it for the canvas
	 * size, e.g. a diameter of 100 gives a 140 px canvas.
	 */
	private final static float SCALE = 1.4f;

	private Composite contentComposite;

	private Composite bottomPanel;

	private FigureCanvas canvas;

	private CLabel elapsedTimeLabel;

	private CLabel resetLabel;

	/**
	 * The pickers exist only after createTimePickers; applyPickerTime checks them for null and
	 * disposal before reading.
	 */
	NumberSpinner hoursPicker;

	NumberSpinner minutesPicker;

	DocumentViewerData meeting;

	EventDispatcher scheduler;

	/**
	 * Holds at most one updater, because startUpdater interrupts any previous thread before it
	 * creates a new one.
	 */
	private Thread updaterThread;

	/**
	 * The controller's timer is the one on the timer button. It can differ from selectedTimer,
	 * which is only the timer the menu is showing.
	 */
	final TimerFigureController controller;

	final TimerButton timerFigure;

	private final ScalableLayeredPane layeredPane;

	/**
	 * Set by rebuildTimerView and cleared to null by showAgendaMenu.
	 */
	ReviewSessionRecord selectedTimer;

	/**
	 * Keyed by agenda section index, plus key -1 for the agenda-less record. getTimerAt,
	 * createNavigation and createAgendaItems look keys up as 1..size() and as reviewId ±1.
	 */
	private Map<Integer, ReviewSessionRecord> timers = new HashMap<Integer, ReviewSessionRecord>();

	public TimerMenu(DocumentViewerData meeting, EventDispatcher scheduler, TimerFigureController controller) {
		super(SwtUtils.getMainShell(), true);
		this.controller = controller;
		this.meeting = meeting;
		this.scheduler = scheduler;

		// The figure sits in a scalable pane whose StackLayout makes it fill the pane;
		// refreshCanvas hands this pane to the canvas.
		timerFigure = new TimerButton();
		layeredPane = new ScalableLayeredPane();
		layeredPane.setScale(SCALE);
		layeredPane.setLayoutManager(new StackLayout());
		layeredPane.add(timerFigure);

		// loadTimers has to run first, because selectInitialTimer may call getDefaultTimer, which
		// reads the timers map.
		loadTimers();
		selectInitialTimer();
		scheduleRefresh();
		registerListener();
	}

	private void selectInitialTimer() {
		// A timer the meeting reports as active wins; otherwise the default timer for the current
		// page is used.
		ReviewSessionRecord timer = meeting.getActiveTimer();
		if (timer == null) {
			controller.setTimer(getDefaultTimer());
		} else {
			controller.setTimer(timer);
		}
	}

	private void scheduleRefresh() {
		// Registers a ViewerEventListener for this menu, passing the two int arguments unchanged.
		scheduler.addListener(new ViewerEventListener(this), 1020, 1060);
	}

	/**
	 * Only a controller timer with no section, the key -1 record, triggers the AgendaSyncRunnable
	 * posted to the UI thread.
	 */
	final void refreshIfRunning() {
		if (controller.getTimer() != null && !controller.getTimer().hasSection()) {
			SwtUtils.runOnUi(new AgendaSyncRunnable(this), false);
		}
	}

	final void refreshUi() {
		SwtUtils.runOnUi(new AgendaRefresher(this), false);
	}

	private void registerListener() {
		meeting.getTimerService().addListener(new TimerEventHandler(this, meeting));
	}

	/**
	 * Safe to call again: existing records are kept with their state, and only sections without a
	 * record are added. Key -1 exists only while the agenda is empty and is dropped once items
	 * appear. Sections with an empty heading get no timer; e.g. headings "Intro", "" and "Q&A" at
	 * indexes 1, 2 and 3 give keys 1 and 3.
	 */
	final void loadTimers() {
		if (meeting.getAgendaItems().isEmpty()) {
			timers.put(-1, new ReviewSessionRecord(meeting, null));
		} else {
			timers.remove(-1);
		}
		for (AgendaSection s : meeting.getAgendaItems().values()) {
			if (!StringUtils.isEmpty(s.getHeading()) && timers.get(s.getIndex()) == null) {
				timers.put(s.getIndex(), new ReviewSessionRecord(meeting, s));
			}
		}
	}

	/**
	 * All records are saved on one connection and committed together. If any save fails, the whole
	 * batch is rolled back and logged. The outer catch logs failures to open or close the
	 * connection or to roll back.
	 */
	private void saveTimers() {
		try (Connection con = Database.openConnection(false)) {
			try {
				for (ReviewSessionRecord t : timers.values()) {
					t.save(con);
				}
				con.commit();
			} catch (Exception e) {
				logger.error("Unable to save the agenda timers.", e);
				con.rollback();
			}
		} catch (Exception e) {
			logger.error("Something went wrong while saving the agenda timers.", e);
		}
	}

	@Override
	public void dispose() {
		SwtUtils.viewerHelper.unregister(this);
		stopUpdater();
		saveTimers();
		super.dispose();
	}

	private void stopUpdater() {
		if (updaterThread != null) {
			updaterThread.interrupt();
			updaterThread = null;
		}
	}

	/**
	 * The label, the timer and the current round are captured before the old thread is stopped.
	 * The round is the whole part of getProgress(), e.g. 2.7 gives 2.
	 */
	private void startUpdater() {
		final CLabel label = elapsedTimeLabel;
		final ReviewSessionRecord t = controller.getTimer();
		final long currentRound = (long) Math.floor(controller.getTimer().getProgress());
		stopUpdater();
		updaterThread = new TimerThread(this, "Timer UI Updater Thread", t, currentRound, label);
		updaterThread.start();
	}

	/**
	 * Appends the timer view to contentComposite, so callers empty it first with
	 * createContentArea. The view shows the elapsed time once the timer is started and the
	 * hour/minute pickers before that. The updater starts only when this timer is the controller's
	 * and is running.
	 */
	void rebuildTimerView(ReviewSessionRecord timer) {
		this.selectedTimer = timer;

		menuType = MenuType.TIMER_MENU;

		createHeader(contentComposite);
		SwtUiUtils.createPanel(contentComposite);

		if (timer.hasSection()) {
			createNavigation(contentComposite, timer);
			SwtUiUtils.createPanel(contentComposite);
		} else {
			createSpacer(contentComposite);
		}

		if (timer.isStarted()) {
			createElapsedTimeView(contentComposite, timer);
		} else {
			createTimePickers(contentComposite, timer);
		}

		createBottomPanel(contentComposite);
		buildTimerControls(bottomPanel, timer);

		if (controller.getTimer() == timer && timer.isRunning()) {
			startUpdater();
		}

		contentComposite.layout(true);
	}

	/**
	 * Replaces any earlier bottom panel with a new full-width one of fixed BOTTOM_PANEL_HEIGHT.
	 */
	private void createBottomPanel(Composite parent) {
		if (bottomPanel != null) {
			bottomPanel.dispose();
		}
		bottomPanel = new Composite(parent, SWT.NONE);
		bottomPanel.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		bottomPanel.setLayoutData(SwtUiUtils.createGridData(0, BOTTOM_PANEL_HEIGHT, true, false));
	}

	/**
	 * Compares titles rather than identity. When the controller's timer has the same title as
	 * selectedTimer, the live controller record is drawn, otherwise the selected one. Nothing
	 * happens until createCanvas has built the canvas.
	 */
	private void refreshCanvas() {
		if (canvas != null) {
			if (controller.getTimer() != null && StringUtils.equals(controller.getTimer().getReviewTitle(), selectedTimer.getReviewTitle())) {
				timerFigure.setTimer(controller.getTimer());
			} else {
				timerFigure.setTimer(selectedTimer);
			}
			timerFigure.repaint();
			canvas.setContents(layeredPane);
		}
	}

	/**
	 * A paused or stopped timer shows the reset text with a hand cursor. A running one gets empty
	 * text and a null cursor, so the label shows nothing.
	 */
	private void updateResetLabel(ReviewSessionRecord timer) {
		if (resetLabel != null && !resetLabel.isDisposed() && timer != null) {
			Cursor cursor = null;
			String value = StringUtils.EMPTY;
			if (!timer.isRunning()) {
				cursor = CursorFactory.getCursor(SWT.CURSOR_HAND);
				value = UiText.MEETING_TIMER_MENU_RESET.getText();
			}
			resetLabel.setText(value);
			resetLabel.setCursor(cursor);
		}
	}

	/**
	 * Disposes only the panel's children, then rebuilds them for selectedTimer and lays out again.
	 */
	private void rebuildBottomPanel() {
		if (bottomPanel != null && !bottomPanel.isDisposed()) {
			for (Control child : bottomPanel.getChildren()) {
				child.dispose();
			}
		}

		buildTimerControls(bottomPanel, selectedTimer);
		bottomPanel.layout(true);
	}

	/**
	 * Chooses controls from the timer state: not started gives Start; started but not running
	 * gives spacer, Resume and Reset; running gives Pause.
	 */
	private void buildTimerControls(Composite parent, ReviewSessionRecord timer) {

		Composite container = new Composite(parent, SWT.NONE);
		container.setBackgroundMode(SWT.INHERIT_NONE);

		GridLayout parentLayout = SwtUiUtils.createSpacedGridLayout(1);
		parentLayout.horizontalSpacing = 0;
		container.setLayout(parentLayout);
		GridData containerData = SwtUiUtils.createGridData(0, 0, true, true);
		containerData.horizontalAlignment = SWT.CENTER;
		container.setLayoutData(containerData);

		Composite panel = new Composite(container, SWT.NONE);
		GridData panelData = SwtUiUtils.createGridData(0, 0, false, true);
		panelData.horizontalAlignment = SWT.CENTER;
		panelData.verticalAlignment = SWT.CENTER;
		panel.setLayoutData(panelData);

		GridLayout layout = SwtUiUtils.createSpacedGridLayout(0);
		layout.horizontalSpacing = 0;
		if (!timer.isStarted()) {
			layout.numColumns = 1;
			createStartButton(panel, timer);
		} else if (!timer.isRunning()) {
			// The spacer has the same width as the reset label, BOTTOM_PANEL_SIDE_ITEM_WIDTH, so
			// the three columns have equal sides around Resume.
			layout.numColumns = 3;
			CLabel spacer = new CLabel(panel, SWT.NONE);
			spacer.setMargins(0, 0, 0, 0);
			spacer.setLayoutData(SwtUiUtils.createGridData(BOTTOM_PANEL_SIDE_ITEM_WIDTH.getDimension(), 0, false, true));
			createResumeButton(panel, timer);
			createResetLabel(panel, timer);
		} else {
			layout.numColumns = 1;
			createPauseButton(panel, timer);
		}
		panel.setLayout(layout);
	}

	private void createResetLabel(Composite parent, ReviewSessionRecord timer) {

		resetLabel = new CLabel(parent, SWT.NONE);
		GridData gridData = SwtUiUtils.createGridData(BOTTOM_PANEL_SIDE_ITEM_WIDTH.getDimension(), 0, true, true);
		gridData.verticalAlignment = SWT.CENTER;
		resetLabel.setMargins(0, 0, 0, 0);
		resetLabel.setAlignment(SWT.RIGHT);
		resetLabel.setLayoutData(gridData);
		resetLabel.setFont(SwtUiUtils.getMenuFont());
		resetLabel.setForeground(Theme.timerControlButtonBgColor.getColor());
		// The label keeps this listener even while running, when updateResetLabel has blanked its
		// text.
		resetLabel.addMouseListener(new SelectItemListener(this, timer));
		updateResetLabel(timer);
	}

	/**
	 * Each button is a square canvas, TIMER_BOTTOM_PANEL_BUTTON_WIDTH on each side, centered in
	 * its own single-column container. Callers add the cursor and the mouse listener.
	 */
	private CircleTextCanvas createButton(Composite parent, String text) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		GridData containerData = SwtUiUtils.createGridData(0, 0, true, true);
		containerData.horizontalAlignment = SWT.CENTER;
		containerData.verticalAlignment = SWT.CENTER;
		container.setLayoutData(containerData);

		CircleTextCanvas canvas = new CircleTextCanvas(container, SWT.NONE);
		final int width = LayoutDimension.TIMER_BOTTOM_PANEL_BUTTON_WIDTH.getDimension();
		canvas.setLayoutData(SwtUiUtils.createGridData(width, width, true, true));
		canvas.setBackColor(Theme.timerControlButtonBgColor.getColor());
		canvas.setForeColor(Theme.timerControlButtonFgColor.getColor());
		canvas.setFont(SwtUiUtils.getDefaultFont());
		canvas.setText(text);
		return canvas;
	}

	final void showStartError() {
		DialogFactory.showPlainDialog(MessageKey.START_TIMER_ERROR_TITLE, MessageKey.START_TIMER_ERROR_MESSAGE);
	}

	private void createPauseButton(Composite parent, final ReviewSessionRecord timer) {
		final CircleTextCanvas canvas = createButton(parent, UiText.MEETING_TIMER_MENU_PAUSE.getText());
		// Overrides the default background from createButton with the paused-state color.
		canvas.setBackColor(Theme.timerControlButtonPausedBgColor.getColor());
		final ActivateItemListener listener = new ActivateItemListener(this, timer);
		canvas.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		canvas.addMouseListener(listener);
	}

	private void createStartButton(Composite parent, final ReviewSessionRecord timer) {
		CircleTextCanvas canvas = createButton(parent, UiText.MEETING_TIMER_MENU_START.getText());
		final StartItemListener start = new StartItemListener(this, timer);
		canvas.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		canvas.addMouseListener(start);
	}

	private void createResumeButton(Composite parent, final ReviewSessionRecord timer) {
		final CircleTextCanvas canvas = createButton(parent, UiText.MEETING_TIMER_MENU_RESUME.getText());
		canvas.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		canvas.addMouseListener(new StopItemListener(this, timer));
	}

	/**
	 * For the controller's timer, a pause is applied only if it is still running: the controller
	 * pauses and redraws, and the updater stops. Any other timer is stopped directly. Widgets are
	 * touched only while the shell is visible, and the bottom panel only when this timer is the
	 * one shown.
	 */
	public void onTimerPaused(ReviewSessionRecord timer) {
		if (logger.isInfoEnabled()) {
			logger.info("Timer " + timer.getReviewTitle() + " paused.");
		}
		if (controller.getTimer() == timer) {
			if (controller.getTimer().isRunning()) {
				controller.pauseTimer();
				controller.refresh();
				stopUpdater();
			}
		} else {
			timer.stop();
		}
		if (isVisible2()) {
			refreshCanvas();
			if (selectedTimer == timer) {
				rebuildBottomPanel();
				updateResetLabel(timer);
			}
		}
	}

	/**
	 * Clears the record only when it is not running; a running timer keeps its state. Either way,
	 * a visible menu showing this timer is emptied and rebuilt, which brings the pickers back for
	 * a reset timer.
	 */
	public void onTimerReset(ReviewSessionRecord timer) {
		if (logger.isInfoEnabled()) {
			logger.info("Timer " + timer.getReviewTitle() + " reset.");
		}
		if (!timer.isRunning()) {
			if (controller.getTimer() == timer) {
				if (controller.getTimer().isRunning()) {
					controller.pauseTimer();
					stopUpdater();
				}
				controller.getTimer().resetState();
				controller.refresh();
			} else {
				timer.resetState();
			}
		}
		if (isVisible2() && selectedTimer == timer) {
			createContentArea();
			rebuildTimerView(timer);
		}
	}

	/** Starts the selected timer (onTimerStarted). */
	void startTimer() {
		onTimerStarted(selectedTimer);
	}

	/**
	 * When the controller must switch to another timer that is not running, a running controller
	 * timer is paused and its updater stopped first. The picker values are read before hide();
	 * onHide disposes the content children, pickers included.
	 */
	public void onTimerStarted(ReviewSessionRecord timer) {
		if (logger.isInfoEnabled()) {
			logger.info("Timer " + timer.getReviewTitle() + " started.");
		}
		if (controller.getTimer() != timer && !timer.isRunning()) {
			if (controller.getTimer() != null && controller.getTimer().isRunning()) {
				controller.pauseTimer();
				stopUpdater();
			}
			controller.setTimer(timer);
		}
		applyPickerTime();
		if (isVisible2() && selectedTimer == timer) {
			hide();
		}
		startUpdater();
	}

	/**
	 * The switch logic is the same as in onTimerStarted. toggleRunning is called only when not
	 * already running, so a repeated resume does not pause the timer again. The visible view is
	 * then refreshed for selectedTimer, which may differ from the resumed timer.
	 */
	public void onTimerResumed(ReviewSessionRecord timer) {
		if (logger.isInfoEnabled()) {
			logger.info("Timer " + timer.getReviewTitle() + " resumed.");
		}
		if (controller.getTimer() != timer && !timer.isRunning()) {
			if (controller.getTimer() != null && controller.getTimer().isRunning()) {
				controller.pauseTimer();
				stopUpdater();
			}
			controller.setTimer(timer);
		}
		if (!controller.getTimer().isRunning()) {
			controller.toggleRunning();
		}
		if (isVisible2()) {
			refreshCanvas();
			rebuildBottomPanel();
			updateResetLabel(selectedTimer);
		}
		startUpdater();
	}

	/**
	 * Does nothing when the elapsed view was built instead of the pickers, or when the pickers are
	 * gone.
	 */
	private void applyPickerTime() {
		if (hoursPicker != null && minutesPicker != null && !hoursPicker.isDisposed() && !minutesPicker.isDisposed()) {
			controller.setTimeOfDay(hoursPicker.getNumber(), minutesPicker.getNumber());
		}
	}

	/**
	 * Neighbours are looked up by reviewId ±1 in the timers map, and a missing neighbour disables
	 * its arrow. For example, reviewId 1 looks up key 0, finds nothing and disables Previous.
	 */
	private void createNavigation(Composite parent, ReviewSessionRecord timer) {
		AgendaNavigationBar navigator = new AgendaNavigationBar(parent, SWT.NONE, timer);
		navigator.setMenuListener(new ItemActionListener(this, timer));
		ReviewSessionRecord previous = getTimers().get(timer.getReviewId() - 1);
		ReviewSessionRecord next = getTimers().get(timer.getReviewId() + 1);
		if (previous == null) {
			navigator.setPreviousEnabled(false);
		} else {
			navigator.setPreviousListener(new PreviousTimerListener(this, previous));
		}
		if (next == null) {
			navigator.setNextEnabled(false);
		} else {
			navigator.setNextListener(new NextTimerListener(this, next));
		}
	}

	/**
	 * Stands in for the navigation bar with the height of one agenda item.
	 */
	private void createSpacer(Composite parent) {
		new Composite(parent, SWT.NONE).setLayoutData(SwtUiUtils.createGridData(0, AGENDA_ITEM_HEIGHT.getDimension(), true, false));
	}

	/**
	 * A centered scaled canvas above a "total elapsed" row. elapsedTimeLabel starts from
	 * formatElapsed and is the label startUpdater passes to TimerThread.
	 */
	private void createElapsedTimeView(Composite parent, ReviewSessionRecord timer) {
		Composite canvasContainer = new Composite(parent, SWT.NONE);
		canvasContainer.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		GridData canvasData = SwtUiUtils.createGridData(0, 0, true, true);
		canvasData.verticalAlignment = SWT.CENTER;
		canvasContainer.setLayoutData(canvasData);
		createCanvas(canvasContainer, timer);

		Composite elapsedContainer = new Composite(parent, SWT.NONE);
		elapsedContainer.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		elapsedContainer.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));

		Composite elapsedPanel = new Composite(elapsedContainer, SWT.NONE);
		GridLayout elapsedLayout = SwtUiUtils.createSpacedGridLayout(2);
		elapsedLayout.horizontalSpacing = 0;
		elapsedPanel.setLayout(elapsedLayout);
		GridData elapsedData = SwtUiUtils.createGridData(0, 0, true, false);
		elapsedData.horizontalAlignment = SWT.CENTER;
		elapsedPanel.setLayoutData(elapsedData);

		CLabel titleLabel = new CLabel(elapsedPanel, SWT.NONE);
		titleLabel.setText(UiText.MEETING_TIMER_MENU_TOTAL_ELAPSED_TIME.getText());
		titleLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, false, true));
		titleLabel.setAlignment(SWT.RIGHT);
		titleLabel.setFont(SwtUiUtils.getMenuFont());

		elapsedTimeLabel = new CLabel(elapsedPanel, SWT.NONE);
		elapsedTimeLabel.setFont(SwtUiUtils.getMenuBoldFont());
		elapsedTimeLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, false, true));
		elapsedTimeLabel.setAlignment(SWT.LEFT);
		elapsedTimeLabel.setText(timer.formatElapsed());
	}

	private void createCanvas(Composite parent, ReviewSessionRecord timer) {
		// Canvas side is the button diameter times SCALE, rounded down, e.g. 75 × 1.4 = 105.
		int size = (int) Math.floor(LayoutDimension.TIMER_BUTTON_DIAMETER.getDimension() * SCALE);
		canvas = new FigureCanvas(parent, SWT.NONE);
		GridData gridData = SwtUiUtils.createGridData(size, size, true, false);
		gridData.horizontalAlignment = SWT.CENTER;
		canvas.setLayoutData(gridData);
		canvas.setBackground(Theme.modalBgColor.getColor());
		refreshCanvas();
	}

	/**
	 * Hours and minutes sit side by side in two columns. The traverse listeners are added only
	 * after both pickers exist.
	 */
	private void createTimePickers(Composite parent, ReviewSessionRecord timer) {
		Composite pickerPanel = new Composite(parent, SWT.NONE);
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(2);
		layout.marginRight = MARGIN;
		layout.marginLeft = MARGIN;
		pickerPanel.setLayout(layout);
		pickerPanel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		createHoursPicker(pickerPanel, timer);
		createMinutesPicker(pickerPanel, timer);
		hoursPicker.addValueTraverseListener(new FirstFieldTraverseListener(this));
		minutesPicker.addValueTraverseListener(new SecondFieldTraverseListener(this));
	}

	private void createHoursPicker(Composite parent, ReviewSessionRecord timer) {
		hoursPicker = new FirstFieldToggle(this, parent, SWT.NONE);
		hoursPicker.setLabel(UiText.MEETING_TIMER_MENU_HOURS.getText());
		hoursPicker.setValue(String.valueOf(timer.getHours()));
		hoursPicker.setMin(0);
		// Hours range 0–24 and minutes 0–59, both moving in steps of 5, and each starts from the
		// timer's stored value.
		hoursPicker.setMax(24);
		hoursPicker.setStep(5);
	}

	private void createMinutesPicker(Composite parent, ReviewSessionRecord timer) {
		minutesPicker = new SecondFieldToggle(this, parent, SWT.NONE);
		minutesPicker.setLabel(UiText.MEETING_TIMER_MENU_MINUTES.getText());
		minutesPicker.setValue(String.valueOf(timer.getMinutes()));
		minutesPicker.setMin(0);
		minutesPicker.setMax(59);
		minutesPicker.setStep(5);
	}

	private void createHeader(Composite parent) {
		Composite header = new Composite(parent, SWT.NONE);
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
		layout.horizontalSpacing = 0;
		layout.marginLeft = MARGIN;
		layout.marginRight = MARGIN;
		header.setLayout(layout);
		header.setLayoutData(SwtUiUtils.createGridData(0, HEADER_HEIGHT, true, false));
		header.setBackground(Theme.headerBgColor.getColor());

		CLabel label = new CLabel(header, SWT.NONE);
		label.setFont(SwtUiUtils.getDefaultFont());
		label.setForeground(Theme.headerLabelColor.getColor());
		GridData gridData = SwtUiUtils.createGridData(0, 0, true, true);
		gridData.verticalAlignment = SWT.CENTER;
		label.setLayoutData(gridData);
		label.setText(UiText.MEETING_TIMER_MENU_HEADER.getText());
	}

	/**
	 * Created once by buildContent and kept for the dialog's life. Rebuilds only empty and refill
	 * it. Its fixed size matches the shell size set in positionShell.
	 */
	private void createContainer(Composite parent) {
		GridLayout containerLayout = SwtUiUtils.createSpacedGridLayout(1);
		containerLayout.horizontalSpacing = 0;
		contentComposite = new Composite(parent, SWT.NONE);
		contentComposite.setLayoutData(SwtUiUtils.createGridData(WIDTH.getDimension(), getPanelHeight(), true, true));
		contentComposite.setBackground(Theme.modalBgColor.getColor());
		contentComposite.setLayout(containerLayout);
	}

	/**
	 * Lookup order: the key -1 record when the agenda is empty; timer 1 when the current page lies
	 * outside the agenda; otherwise the timer whose section covers the current page.
	 */
	final ReviewSessionRecord getDefaultTimer() {
		ReviewSessionRecord t = timers.get(-1);
		if (t != null) {
			return t;
		}
		if (meeting.isOutsideAgenda(meeting.getCurrentPage())) {
			return timers.get(1);
		}
		return getTimerAt(meeting.getCurrentPage());
	}

	/**
	 * Returns the last timer, in key order 1..size(), whose getStartPage() is at most index,
	 * stopping at the first one above it, so start pages must ascend with the key. Example: pages
	 * 1, 4, 9 and index 5 give key 2. If index is below the first page, i stays 0 and the result
	 * is timers.get(0).
	 */
	public ReviewSessionRecord getTimerAt(int index) {
		int i = 0;
		for (int j = 1; j <= timers.size(); j++) {
			if (timers.get(j).getStartPage() <= index) {
				i = j;
			} else {
				break;
			}
		}
		return timers.get(i);
	}

	/**
	 * A running controller timer stays on screen; otherwise the default timer is shown and also
	 * becomes the controller's timer. The content is rebuilt before super.show().
	 */
	@Override
	public synchronized void show() {
		ReviewSessionRecord t;
		if (controller.getTimer() != null && controller.getTimer().isRunning()) {
			t = controller.getTimer();
		} else {
			t = getDefaultTimer();
		}
		createContentArea();
		controller.setTimer(t);
		rebuildTimerView(t);
		super.show();
	}

	/**
	 * Clears selectedTimer and appends a header plus a vertically scrolling list of all timers.
	 */
	final void showAgendaMenu(final ReviewSessionRecord timer) {
		this.selectedTimer = null;

		menuType = MenuType.AGENDA_MENU;

		createHeader(contentComposite);

		// With more than VISIBLE_ITEM_COUNT timers, the item width shrinks by the scroll bar width
		// plus 1, e.g. 300 − (15 + 1) = 284.
		final boolean fixedSize = timers.size() > VISIBLE_ITEM_COUNT;

		ScrolledComposite scrolledComposite = new ScrolledComposite(contentComposite, SWT.V_SCROLL );
		int itemWidth = WIDTH.getDimension() - (fixedSize ? scrolledComposite.getVerticalBar().getSize().x + 1 : 0);
		scrolledComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		scrolledComposite.setLayoutData(SwtUiUtils.createGridData(itemWidth, 0, false, true));

		Composite agendaComposite = new Composite(scrolledComposite, SWT.NONE);
		agendaComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		agendaComposite.setLayoutData(SwtUiUtils.createGridData(itemWidth, 0, false, true));
		agendaComposite.setBackground(Theme.modalBgColor.getColor());
		agendaComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);

		scrolledComposite.setContent(agendaComposite);

		SwtUiUtils.createPanel(agendaComposite);

		createAgendaItems(agendaComposite, fixedSize);

		// The scrolled content gets the narrowed width and the height of all its rows, so the
		// scroll range covers every item.
		agendaComposite.setSize(itemWidth, agendaComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);

		// Scrolls only when the given timer's reviewId is at least 5, putting it five rows below
		// the top. Example: header 40, separator 1 and item 30 give offsets 41 and 31. With 12
		// timers and reviewId 7, the maximum is 41 + 31 × 4 = 165 and the origin is 41 + 31 × 2 =
		// 103.
		if (fixedSize) {
			final int timerId = (timer != null) ? timer.getReviewId() : 0;
			final int start = timerId - 5;
			if (start >= 0) {
				int headerOffset = HEADER_HEIGHT + Theme.dropdownSeparatorHeight;
				int itemOffset = AGENDA_ITEM_HEIGHT.getDimension() + Theme.dropdownSeparatorHeight;
				int itemCount = timers.size() > VISIBLE_ITEM_COUNT ? timers.size() : VISIBLE_ITEM_COUNT;
				scrolledComposite.getVerticalBar().setMaximum(headerOffset + itemOffset * (itemCount - VISIBLE_ITEM_COUNT));
				int yOrigin = headerOffset + itemOffset * start;
				scrolledComposite.setOrigin(0, yOrigin);
			}
		}

		contentComposite.layout(true);
	}

	/**
	 * Each timer row is followed by a separator panel, and clicking a row runs an
	 * AgendaRefreshRunnable for that timer.
	 */
	private void createAgendaItems(Composite agendaComposite, boolean fixedSize) {
		int itemCount = timers.size();
		for (int i = 1; i <= timers.size(); i++) {
			ReviewSessionRecord timer = timers.get(i);
			final TimerListItem item = new TimerListItem(agendaComposite, timer, fixedSize);
			item.setClickAction(new AgendaRefreshRunnable(this, timer));
			SwtUiUtils.createPanel(agendaComposite);
		}

		// create empty placeholder to ensure the min items count of a page
		for (; itemCount < VISIBLE_ITEM_COUNT; itemCount++) {
			new Composite(agendaComposite, SWT.NONE).setLayoutData(SwtUiUtils.createGridData(0, AGENDA_ITEM_HEIGHT.getDimension(), true, false));
			SwtUiUtils.createPanel(agendaComposite);
		}
	}

	/**
	 * Disposes every child of contentComposite but leaves the fields such as canvas, bottomPanel
	 * and the pickers pointing at the disposed widgets. That is why later code checks isDisposed.
	 */
	public void createContentArea() {
		if (contentComposite.getChildren() != null) {
			for (Control child : contentComposite.getChildren()) {
				child.dispose();
			}
		}
	}

	/**
	 * Visibility of the dialog's own shell, checked before touching widgets from the timer events.
	 */
	public boolean isVisible2() {
		return getShell().isVisible();
	}

	@Override
	protected void positionShell() {
		SwtUtils.viewerHelper.register(this);
		setSize(WIDTH.getDimension(), getPanelHeight());
		setLocation(computePosition());
	}

	/**
	 * Turns the button figure's bounds into screen coordinates. It adds the main shell origin,
	 * border, sidebar width when the side viewer shows, and toolbar height, then centers the popup
	 * over the button. Example: WIDTH 300 and a 60 px button at x 500 give x = 500 − (150 − 30) =
	 * 380 before the offsets.
	 */
	private Point computePosition() {

		final int PADDING = 0;

		int PADDING_SIDEBAR = 0;

		final Figure button = controller.getView();
		final Rectangle viewerRect = getParentShell().getBounds();
		final int viewerBorderHorizontal = SwtUiUtils.getShellHorizontalBorder(SwtUtils.getMainShell());
		final int viewerBorderBottom = SwtUiUtils.getShellBottomBorder(SwtUtils.getMainShell());
		final int sideviewerWidth = NewViewerScreen.sideViewerWidthKey.getDimension();
		final int toolbarHeight = ToolbarPanel.getToolbarHeight(meeting);
		int x = PADDING + viewerRect.x;
		int y = PADDING + viewerRect.y;
		x += viewerBorderHorizontal;
		y += viewerBorderBottom;
		if (meeting.isSideViewerVisible()) {
			PADDING_SIDEBAR = sideviewerWidth;
		}
		x += PADDING_SIDEBAR;
		y += toolbarHeight;
		x += button.getBounds().x;
		y += button.getBounds().y;
		x -= (WIDTH.getDimension() / 2 - button.getBounds().width / 2);
		final int popupHeight = getPanelHeight();
		int placeHolderY = y - popupHeight ;

		// If the popup would rise above the toolbar, it goes below the button instead. When that
		// overflows the shell bottom, it is pushed up until its bottom meets the shell bottom.
		if (placeHolderY < viewerRect.y + viewerBorderBottom + toolbarHeight) {
			int bottom = viewerRect.y + viewerRect.height;
			if (y + popupHeight + button.getBounds().height > bottom) {
				y = y - ((y + popupHeight) - bottom);
			} else {
				y = y + button.getBounds().height;
			}
		} else {
			y -= popupHeight;
		}

		// The popup is then clamped horizontally between the shell's inner borders, right edge
		// first.
		final int minLocationX = viewerRect.x + viewerBorderHorizontal;
		final int maxLocationX = viewerRect.x + viewerRect.width - viewerBorderHorizontal;
		if (x + WIDTH.getDimension() > maxLocationX) {
			x = x - ((x + WIDTH.getDimension()) - maxLocationX);
		} else if (x < minLocationX) {
			x += (minLocationX - x);
		}
		return new Point(x, y);
	}

	@Override
	protected void buildContent(Composite parent) {
		createContainer(parent);
	}

	@Override
	protected void buildControls(Composite parent) {
		parent.setLayout(SwtUiUtils.createSpacedGridLayout(1));
	}

	@Override
	protected void onHide() {
		SwtUtils.viewerHelper.unregister(this);
		createContentArea();
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public void handle(DocumentViewerData data) {
	}

	@Override
	public boolean canHandle(DocumentViewerData data) {
		return false;
	}

	@Override
	public void reset() {
		dispose();
	}

	/**
	 * Returns the live map; changes made by callers affect this menu directly.
	 */
	public Map<Integer, ReviewSessionRecord> getTimers() {
		return timers;
	}

	/**
	 * Acts only when the meeting is view-only. It sends the timer's title, getEndTime() and
	 * getTime() to the timer service.
	 */
	final void persistTimer(ReviewSessionRecord r) {
		if (!meeting.isViewOnly()) {
			return;
		}
		String timerName = r.getReviewTitle();
		long start = r.getEndTime();
		long time = r.getTime();
		meeting.getTimerService().updateTimer(timerName, start, time);
	}

	/**
	 * Acts only when the meeting is view-only, like persistTimer and removeTimer.
	 */
	final void flushTimers() {
		if (!meeting.isViewOnly()) {
			return;
		}
		meeting.getTimerService().clearTimers();
	}

	final void removeTimer(ReviewSessionRecord r) {
		if (!meeting.isViewOnly()) {
			return;
		}
		String timerName = r.getReviewTitle();
		meeting.getTimerService().removeTimer(timerName);
	}

	/**
	 * One-shot flag: consumePendingSignal reports it once and clears it.
	 */
	boolean pendingSignal;

	public boolean consumePendingSignal() {
		if (pendingSignal) {
			pendingSignal = false;
			return true;
		}
		return false;
	}

	public void startCurrentTimer() {
		// Only asks the controller to refresh; nothing here changes the timer's running state.
		controller.refresh();
	}

	public ReviewSessionRecord getCurrentTimer() {
		return controller.getTimer();
	}

	public ReviewSessionRecord getSelectedTimer() {
		return selectedTimer;
	}

	/**
	 * Eight items plus the header plus nine separators, e.g. with item 30, header 40 and separator
	 * 1: 240 + 40 + 9 = 289.
	 */
	public int getPanelHeight() {
		return VISIBLE_ITEM_COUNT * AGENDA_ITEM_HEIGHT.getDimension() + HEADER_HEIGHT + ((VISIBLE_ITEM_COUNT + 1) * Theme.dropdownSeparatorHeight);
	}

}
