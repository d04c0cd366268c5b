/*
 * Decides when the shared annotation information dialog is shown in the viewer, and records how
 * the user closed it. Coded events from the viewer's event bus drive it: some only clear the
 * in-memory suppression flag, while tool changes and notice-bar speaker changes can call
 * schedulePrompt. schedulePrompt submits runPrompt as a background task. runPrompt waits while
 * blockPrompt's block is active, then checks canPrompt again on the UI thread before it shows the
 * dialog. Closing the dialog either suppresses the prompt for now or turns off the user
 * preference, and dispose releases any waiter and unregisters the listeners.
 */
package com.tortaro.app.viewer.ui.overlay.prompt;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.CheckOption;
import com.tortaro.anywherepad.dialog.DialogCallback;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.DialogRegistry;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.preferences.UserPreference;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;
import com.tortaro.viewer.lifecycle.LifecycleEvent;
import com.tortaro.viewer.lifecycle.LifecycleListener;
import com.tortaro.annotation.state.NoticeBarMode;
import com.tortaro.annotation.state.ToolType;
import com.surelogic.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for the prompt that shows the shared annotation information.
 */
public class SharedAnnotationPrompt implements CodedListener, LifecycleListener {

	private static final Logger logger = LoggerFactory.getLogger(SharedAnnotationPrompt.class);

	/**
	 * viewerDataChange switches on these same values, so a type added here without a matching case
	 * falls to default and is ignored.
	 */
	private static final int[] EVENT_IDS = new int[] { 1, 401, 1010, 402, 2100, 2200, 2201 };

	private static final int[] VIEWER_EVENT_TYPES = new int[] { 3, 5, 2 };

	private final DocumentViewerData viewerFrame;
	/**
	 * This flag lives only in this instance: suppressPrompt clears it and unsuppressPrompt sets it
	 * again, unlike the user preference that disablePrompt changes.
	 */
	private boolean enabled;
	private CheckOption doNotShowAgainOption;

	/**
	 * schedulePrompt submits a new task only when this is null or done, so requests that arrive
	 * while a task is pending are dropped rather than queued.
	 */
	private Future<Void> promptTask = null;
	/**
	 * Starts true so prompts run without waiting; blockPrompt clears it and unblockPrompt sets it
	 * again and notifies under this object's monitor.
	 */
	private final AtomicBoolean unblocked = new AtomicBoolean(true);

	/**
	 * Last notice bar state seen, by event type.
	 */
	private Map<Integer, NoticeBarMode> stateByEvent = new HashMap<>();

	/**
	 * Creates a new instance.
	 * 
	 * @param frame the viewer frame (source of events)
	 */
	public SharedAnnotationPrompt(DocumentViewerData frame) {
		viewerFrame = frame;
		enabled = true;
		registerListeners();
	}

	/**
	 * Called from the constructor; unregisterListeners must pass the same two arrays to detach
	 * cleanly.
	 */
	private void registerListeners() {
		viewerFrame.getEventBus().addListener(this, EVENT_IDS);
		viewerFrame.getEventBus().addScreenListener(this, VIEWER_EVENT_TYPES);
	}

	private void unregisterListeners() {
		viewerFrame.getEventBus().removeListener(this, EVENT_IDS);
		viewerFrame.getEventBus().removeScreenListener(this, VIEWER_EVENT_TYPES);
	}

	private boolean isPromptEnabled() {
		final boolean sysParEnabled = SysPar.ENABLE_PROMPT_SHARED_ANNOT.isEnabled();
		final boolean userPrefEnabled = UserPreference.PROMPT_SHARED_ANNOT.isTrue();

		logger.trace("Shared Annotation Prompt States, SysPar: {}, UserPref: {}, Main: {}", sysParEnabled, userPrefEnabled,
				enabled);

		// All three must hold, e.g. with the system parameter and preference both on, a prompt
		// closed without the checkbox still yields false until unsuppressPrompt runs.
		return enabled && userPrefEnabled && sysParEnabled;
	}

	/**
	 * A null tool throws NullPointerException from the enum switch; any tool not listed falls to
	 * NON_ANNOTATION_MODE.
	 */
	private PromptMode getPromptMode(final ToolType tool) {
		switch (tool) {
			case ACTION_ITEM:
			case FREEHAND:
			case HIGHLIGHT:
			case NOTE:
			case STRIKETHROUGH:
			case TEXT_BOX:
			case UNDERLINE:
				logger.trace("Annotation Mode {} can prompt Shared Annotation Information", tool);
				return PromptMode.P1212_ANNOTATION_MODE;

			case SIGNATURE:
			case CONVERSATION:
			case ERASER:
				logger.trace("Annotation Mode {} is not concerned about p1212 prompt", tool);
				return PromptMode.NON_P1212_ANNOTATION_MODE;
			default:
				logger.trace("Annotation Mode {} is not fit to prompt Shared Annotation Information", tool);
				return PromptMode.NON_ANNOTATION_MODE;
		}
	}

	/**
	 * Checks if the viewer mode is eligible to open the prompt.
	 *
	 * @return <code>true</code> if the viewer mode can prompt the Shared
	 *         Annotation, otherwise <code>false</code>.
	 */
	private boolean isViewerModeEligible() {
		// Any permission value not listed returns false, so a new viewer mode never prompts until
		// it is added here.
		switch (viewerFrame.getPermissions()) {
			case LOCAL:
			case SHARED:
			case LIBRARY:
			case RESOLUTION:
			case REVIEW_RM:
				logger.trace("Viewer Mode {} can open the Shared Annotation Prompt.", viewerFrame.getPermissions());
				return true;
			default:
				logger.trace("Viewer Mode {} is not fit to open the Shared Annotation Prompt.", viewerFrame.getPermissions());
				return false;
		}
	}

	/**
	 * Runs on the UI thread from runPrompt, so it reads viewer state at display time rather than
	 * when the prompt was scheduled.
	 */
	boolean canPrompt() {
		return isViewerModeEligible() && isPromptEnabled() && !viewerFrame.getObservers().isEmpty()
				&& getPromptMode(viewerFrame.getCurrentTool()) == PromptMode.P1212_ANNOTATION_MODE;
	}

	private void showPrompt() {
		DialogFactory.createBuilderDefault(SwtUtils.getMainShell(), Collections.singletonList(DialogFactory.okButton(true, true)),
				MessageKey.PROMPT_SHARED_ANNOTATION_TITLE, MessageKey.PROMPT_SHARED_ANNOTATION_MESSAGE).withCheckOption(getDoNotShowOption())
						.addCloseListener(this::onPromptClosed).show();
		logger.info("Shared Annotation information has been prompted.");
	}


	private CheckOption getDoNotShowOption() {
		// Created lazily once and reused, so onPromptClosed reads the same checkbox that
		// showPrompt attached to the dialog.
		if (doNotShowAgainOption == null) {
			doNotShowAgainOption = new CheckOption(UiText.PROMPT_SHARED_ANNOTATION_DO_NOT_SHOW_AGAIN);
		}
		return doNotShowAgainOption;
	}

	private void onPromptClosed() {
		logger.info("Shared Annotation information has been closed.");
		// A checked box writes the preference false, so isPromptEnabled stays false until the
		// preference is set again; otherwise only the session flag is cleared, and later events
		// can restore it.
		if (getDoNotShowOption().isSelected()) {
			disablePrompt();
		} else {
			suppressPrompt();
		}
	}

	/**
	 * Suppress prompt for when user takes action based on the current prompt,
	 * but expects another one when the other conditions are met.
	 */
	void suppressPrompt() {
		this.enabled = false;
		logger.info("Shared Annotation Prompt was suppressed.");
	}

	private void disablePrompt() {
		UserPreference.PROMPT_SHARED_ANNOT.setBoolean(false);
		logger.info("Shared Annotation Prompt was disabled.");
	}

	void schedulePrompt() {
		if (promptTask == null || promptTask.isDone()) {
			promptTask = AppContext.submitTask(this::runPrompt);
		}
	}

	/**
	 * Synchronized method that executes a single prompt request, blocking if
	 * necessary. Blocked prompt requests are paused until explicitly signaled or
	 * the owning instance is detached.
	 */
	synchronized void runPrompt() {
		// Because the method is synchronized, a second call waits for the first to finish,
		// including any time spent waiting here for the block to lift.
		if (!unblocked.get()) {
			logger.info("Shared Annotation Prompt is currently blocked. Waiting for it to be unblocked.");
			SwtUtils.awaitFlag(unblocked);
			logger.info("Shared Annotation Prompt has been unblocked. Will proceed with prompting.");
		} 

		// The check repeats here because the tool, mode or flags may have changed while the task
		// was queued or blocked.
		SwtUtils.runOnUi(() -> {
			if (canPrompt()) {
				logger.debug("Shared Annotation Information will be prompted.");
				showPrompt();
			} else {
				logger.debug("The current state is not fit to show the Shared Annotation Prompt");
			}
		}, true);
	}

	/**
	 * Blocks the prompt behaviour until the {@link ConveneDialog} is closed.
	 * 
	 * @param conveneDialogKey Specifies the {@link ConveneDialog}
	 */
	public void blockPrompt(@NonNull DialogCallback conveneDialogKey) {
		// The flag is cleared before the close listener is registered, so a runPrompt starting in
		// between already sees the block.
		unblocked.set(false);
		logger.info("Shared annotation prompt has been blocked until ConveneDialog with key {} is closed.",
				conveneDialogKey);
		DialogRegistry.getInstance().addCloseListener(conveneDialogKey, () -> {
			logger.info("ConveneDialog with key {} is closed. Shared annotation prompt is now unblocked.",
					conveneDialogKey);
			unblockPrompt();
		});
	}

	/**
	 * Unblocks the prompt behavior.
	 */
	private void unblockPrompt() {
		// notifyAll requires holding this object's monitor, or Java throws
		// IllegalMonitorStateException.
		synchronized (unblocked) {
			unblocked.set(true);
			unblocked.notifyAll();
		}
	}

	void unsuppressPrompt() {
		this.enabled = true;
		logger.debug("The Shared Annotation Prompt was unsuppressed");
	}

	@Override
	public void viewerDataChange(CodedEvent ev) {
		// Don't prompt if the source of the event was marked as one that has
		// its own prompt handling.
		if (ev.getSource() instanceof PromptMarker) {
			logger.debug("Event {} was not processed for Shared Annotation prompt because source is {}.",
					Integer.valueOf(ev.getType()), ev.getSource());
			return;
		}

		logger.trace("Processing event {} for Shared Annotation prompt.", Integer.valueOf(ev.getType()));
		// Type 401 schedules or unsuppresses according to the new tool, 402 and 2100 act only when
		// the speaker state flips, and 2200 always schedules a prompt.
		switch (ev.getType()) {
			case 1:
			case 1010:
			case 2201:
				unsuppressPrompt();
				break;
			case 401:
				// The extra of this event type is cast to ToolType; any other object there would
				// throw ClassCastException.
				onToolChange((ToolType) ev.getExtra());
				break;
			case 402:
				handleStateChange(ev, this::unsuppressPrompt);
				break;
			case 2100:
				handleStateChange(ev, this::schedulePrompt);
				break;
			case 2200:
				schedulePrompt();
				break;
			default:
				break;
		}
	}

	/**
	 * Resolves the previous state of the notice bar for the supplied event.
	 */
	private NoticeBarMode resolveState(CodedEvent ev) {
		// The payload wins unless it is null or a request; otherwise the last state stored for
		// this event type is used, with NONE when nothing is stored.
		final NoticeBarMode state = (NoticeBarMode) ev.getPayload();
		if (state != null && !state.isAnyRequest()) {
			return state;
		}
		final NoticeBarMode previous = stateByEvent.get(Integer.valueOf(ev.getType()));
		return previous == null ? NoticeBarMode.NONE : previous;
	}

	/**
	 * Handles events involving possible state changes (non-null state in the
	 * {@code extra} field of the event).
	 */
	private void handleStateChange(CodedEvent ev, Runnable action) {
		// A null extra counts as NONE, and request states return early without touching the stored
		// map.
		NoticeBarMode state = (NoticeBarMode) ev.getExtra();
		if (state == null) {
			state = NoticeBarMode.NONE;
		}
		if (state.isAnyRequest()) {
			return;
		}
		final NoticeBarMode previous = resolveState(ev);
		// The store comes after resolveState, so previous still holds the old value; e.g. a first
		// 2100 event with a speaker state compares against NONE, runs the action, and an identical
		// follow-up does nothing.
		stateByEvent.put(Integer.valueOf(ev.getType()), state);
		/*
		 * Act only if the speaker state is different.
		 */
		if (state.isPublicSpeaker() != previous.isPublicSpeaker()) {
			action.run();
		}
	}

	private void onToolChange(ToolType tool) {
		// Tools in NON_P1212_ANNOTATION_MODE, such as the eraser, leave both the flag and any
		// pending task untouched.
		switch (getPromptMode(tool)) {
			case P1212_ANNOTATION_MODE:
				schedulePrompt();
				break;
			case NON_ANNOTATION_MODE:
				unsuppressPrompt();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(LifecycleEvent ev) {
	}

	@Override
	public void onDestroy(LifecycleEvent ev) {
	}

	@Override
	public void onStart(LifecycleEvent ev) {
		logger.trace("Viewer Screen was OPENED for Shared Annotation Prompt.");
		// The prompt can show again after the screen opens, even if it was closed without the
		// checkbox earlier.
		unsuppressPrompt();
	}

	@Override
	public void onStop(LifecycleEvent ev) {
		logger.trace("Viewer Screen was CLOSED for Shared Annotation Prompt.");
		// Closing the screen also clears the suppression, so the next opening starts unsuppressed.
		unsuppressPrompt();
	}

	@Override
	public void onPause(LifecycleEvent ev) {
	}

	@Override
	public void onResume(LifecycleEvent ev) {
		logger.trace("Viewer Screen was HIDDEN for Shared Annotation Prompt.");

		SwtUtils.runOnUi(() -> {
			// Unsuppresses only when no shell is active, so a dialog still open keeps the prompt
			// suppressed.
			if (Display.getCurrent().getActiveShell() == null) {
				logger.info("Shared Annotation Prompt will be unsuppressed since there are no active shells.");
				unsuppressPrompt();
			} else {
				logger.trace("Shared Annotation Prompt was not unsuppressed since there are active shells.");
			}
		}, true);
	}

	public void dispose() {
		// Unblocking first releases any runPrompt waiting on the flag before the listeners are
		// removed.
		unblockPrompt();
		unregisterListeners();
	}
}
