package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.link.AnchoredLocator;
import com.tortaro.anywherepad.link.DragHandle;
import com.tortaro.anywherepad.link.ReviewSessionRecord;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.viewer.event.CodedListener;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.widgets.Composite;

/**
 * Controller that handles the event dispatching from the view to the model and
 * vice versa of a {@link TimerButton}. It holds a {@link TimerButton} and
 * provides an interface to them to modify the real graphics by using
 * {@link #showView()}, {@link #hideView()} or {@link #refresh()}.
 */
public class TimerFigureController {
	/** The fields' view, what the Controller will modify and hold. */
	private final TimerButton view;

	/** Thresholds to trigger bouncing. */
	private final Map<Long, Boolean> thresholds = new HashMap<Long, Boolean>();

	/**
	 * The controller of the timer figure, listens to its input and handles its
	 * behavior after being pressed.
	 */
	private DragHandle controller;

	/** This composite's repository of viewer data from the core of the application. */
	private DocumentViewerData settings;

	/** Instance of the event bus. */
	private EventDispatcher eventBus;

	/** Thread handler for the bouncing effect. */
	private BouncerThread bouncer;

	/** The reference to the timer that this composite is bounded to. */
	private ReviewSessionRecord timer;

	/**
	 * Constructs the controller, will hide the view if it has been turned off
	 * from the configuration.
	 *
	 * @param figure
	 *            The parent {@link Figure} within which this control is
	 *            being put.
	 * @param settings
	 *            The settings of the current viewing.
	 * @param eventBus
	 *            The event bus of this viewer.
	 */
	public TimerFigureController(final Composite parent, final Figure figure, final DocumentViewerData settings, final EventDispatcher eventBus) {
		this.settings = settings;
		this.eventBus = eventBus;

		view = new TimerButton();
		view.setParent(figure);
		// The view joins the figure before the sub-controller is built on it. Visibility is
		// applied last so it follows the settings.
		figure.add(view, new AnchoredLocator(1));

		createController(parent, figure);
		initThresholds();
		registerListener();

		if (settings.isTimerPanelEnabled()) {
			showView();
		} else {
			hideView();
		}
	}

	/**
	 * Registers instance to the event bus. Listens based on the event type, and
	 * changes the visibility of the view.
	 */
	private void registerListener() {
		// This code must match the case handled in ViewerDataListener.
		eventBus.addListener(createListener(), 1060);
	}

	/**
	 * Return CodedListener function for this module.
	 */
	private CodedListener createListener() {
		return new ViewerDataListener(this);
	}

	/**
	 * Creates the initial threshold map.
	 */
	private void initThresholds() {
		// Bounces fire when the remaining time reaches zero and again 10 seconds into overtime.
		// false means the threshold has not been reached yet.
		thresholds.put(Long.valueOf(0), false);
		thresholds.put(Long.valueOf(-10000), false);
	}

	/**
	 * Marks each threshold as reached or not, depending on how much time
	 * remains on the given timer.
	 */
	private void updateThresholds(final ReviewSessionRecord timer) {
		final long remainingMillis = timer.remainingMillis();
		for (final Long key : thresholds.keySet()) {
			// Thresholds already passed are marked reached, so a timer resumed past one does not
			// bounce for it.
			thresholds.put(key, (remainingMillis <= key));
		}
	}

	/**
	 * Figure out whether it needs to be bounced or not.
	 */
	public void checkAndBounce() {
		// Just don't start the bouncer thread when the timer
		// isn't running.
		if (!timer.isRunning()) {
			return;
		}

		boolean doBounce = false;
		final long remainingMillis = timer.remainingMillis();
		for (final Long threshold : thresholds.keySet()) {
			// Do not set to true yet if it's
			// "true" already so that there will be no
			// unnecessarly bouncer threads that will
			// be initialized.
			if ((remainingMillis <= threshold) && !thresholds.get(threshold)) {
				// Each threshold fires once until updateThresholds recomputes it.
				thresholds.put(threshold, true);
				doBounce = true;
			}
		}

		// At most one bouncer runs at a time. A threshold crossed during a bounce is marked
		// reached without a second bounce.
		if (doBounce && ((bouncer == null) || !bouncer.isAlive())) {
			bouncer = new BouncerThread(view);
			bouncer.start();
		}
	}

	/**
	 * Hides the figure from the graphics.
	 */
	final void hideView() {
		view.setVisible(false);
	}

	/**
	 * Shows the figure in the graphics.
	 */
	final void showView() {
		view.setVisible(true);
	}

	/**
	 * Refreshes the view's graphics but still doesn't alter any information
	 * there in the model.
	 */
	public void refresh() {
		view.repaint();
	}

	/**
	 * Registers the controller into the view.
	 */
	private void createController(final Composite parent, final Figure figure) {
		controller = new TimerSubController(this, parent, view, figure);
		controller.addListeners();
	}

	/**
	 * Sets the {@link ReviewSessionRecord} in this controller.
	 */
	public void setTimer(final ReviewSessionRecord timer) {
		// Must be called before checkAndBounce, toggleRunning or pauseTimer, which use timer
		// without a null check.
		this.timer = timer;
		view.setTimer(this.timer);
		settings.setTimer(this.timer);
		refresh();
	}

	/**
	 * @return Returns the instance's timer.
	 */
	public ReviewSessionRecord getTimer() {
		return timer;
	}

	/**
	 * @return Return the reference to the view ({@link TimerButton}) which this
	 *         controller observes and modifies.
	 */
	public TimerButton getView() {
		return view;
	}

	/**
	 * Sets the time that the timer should work for, counting from
	 * <i>timeStart</i> to the given hours and minutes, then starts or resumes
	 * it.
	 */
	public void setTimeOfDay(final int offsethours, final int offsetMinutes, final long timeStart) {
		// Set the time then start or resume it.
		timer.setTimeOfDay(offsethours, offsetMinutes, timeStart);
		toggleRunning();
	}

	/**
	 * Sets the time that the timer should work for, counting from zero to the
	 * given hours and minutes, then starts or resumes it.
	 */
	public void setTimeOfDay(final int offsethours, final int offsetMinutes) {
		setTimeOfDay(offsethours, offsetMinutes, 0);
	}

	/**
	 * Resumes the timer if it has been started before, else starts it. Having
	 * done so, updates the thresholds.
	 */
	public void toggleRunning() {
		// isStarted is also true for a timer that only has a start offset. resume then starts it.
		if (timer.isStarted()) {
			timer.resume();
		} else {
			timer.start();
		}

		// Runs after starting so thresholds the new range has already passed do not trigger a
		// bounce.
		updateThresholds(timer);
	}

	/**
	 * Pauses the timer that's currently running.
	 */
	public void pauseTimer() {
		timer.suspend();
	}

	/**
	 * Stops the current bouncing graphics update.
	 */
	public void stopBouncer() {
		if (bouncer != null) {
			// The bouncer ends at its next sleep or loop check.
			bouncer.interrupt();
		}
	}

	/**
	 * @return Returns whether the controller of the timer figure is pressed.
	 */
	public boolean isControllerReady() {
		// Delegates to the drag handle's pressed state.
		return controller.isPressed();
	}
}
