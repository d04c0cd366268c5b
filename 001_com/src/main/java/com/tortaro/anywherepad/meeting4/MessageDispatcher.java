/*
 * Reads network messages for one server connection, maps each message code to a ResponseHandler
 * class and builds a new handler for each message by reflection. onMessage first applies the hold
 * and drop rules under a shared lock, and resume later replays the held messages through
 * processMessage. processMessage parks messages in a queue until the UI viewer exists, then drains
 * that queue back through onMessage in arrival order. Handlers for codes in synchronousTypes run
 * on the calling thread; all other handlers go to a one-thread executor, so they run one at a time
 * in submission order. The static sets decide which codes bypass holding, waiting for the viewer,
 * or the executor.
 */
package com.tortaro.anywherepad.meeting4;

import com.tortaro.anywherepad.meeting.actions.AgendaTimerAction;
import com.tortaro.anywherepad.meeting.actions.AgendaItemSaveHandler;
import com.tortaro.anywherepad.meeting.actions.AddFileResponseHandler;
import com.tortaro.anywherepad.meeting.actions.AnnotationHandler2;
import com.tortaro.anywherepad.meeting.actions.AnnotationMeetingHandler;
import com.tortaro.anywherepad.meeting.actions.AesKeyGenHandler;
import com.tortaro.anywherepad.meeting.actions.ClearAgendaAction;
import com.tortaro.anywherepad.meeting.actions.ClearHandler;
import com.tortaro.anywherepad.meeting.actions.ClearPresenterAction;
import com.tortaro.anywherepad.meeting.actions.ClearSelectionAction;
import com.tortaro.anywherepad.meeting.actions.ClientRefreshHandler;
import com.tortaro.anywherepad.meeting.actions.CloseBrowserHandler;
import com.tortaro.anywherepad.meeting.actions.CloseClientHandler;
import com.tortaro.anywherepad.meeting.actions.CloseMeetingAction;
import com.tortaro.anywherepad.meeting.actions.CommentHandler;
import com.tortaro.anywherepad.meeting.actions.DeleteAgendaItemAction;
import com.tortaro.anywherepad.meeting.actions.DigSigDocIdHandler;
import com.tortaro.anywherepad.meeting.actions.FileListRefreshHandler;
import com.tortaro.anywherepad.meeting.actions.FileServerJoinHandler;
import com.tortaro.anywherepad.meeting.actions.FileStateHandler;
import com.tortaro.anywherepad.meeting.actions.FocusStateHandler;
import com.tortaro.anywherepad.meeting.actions.GenericDataHandler;
import com.tortaro.anywherepad.meeting.actions.HighlightColorHandler;
import com.tortaro.anywherepad.meeting.actions.HighlightCreateHandler;
import com.tortaro.anywherepad.meeting.actions.HighlightDeleteHandler;
import com.tortaro.anywherepad.meeting.actions.HighlightDeselectHandler;
import com.tortaro.anywherepad.meeting.actions.HighlightHideHandler;
import com.tortaro.anywherepad.meeting.actions.HighlightListHandler;
import com.tortaro.anywherepad.meeting.actions.HighlightMoveHandler;
import com.tortaro.anywherepad.meeting.actions.HighlightNoteHandler;
import com.tortaro.anywherepad.meeting.actions.HighlightPostItHandler;
import com.tortaro.anywherepad.meeting.actions.HighlightSelectHandler;
import com.tortaro.anywherepad.meeting.actions.InitFileClientAction;
import com.tortaro.anywherepad.meeting.actions.IntDataHandler;
import com.tortaro.anywherepad.meeting.actions.InviteParticipantHandler;
import com.tortaro.anywherepad.meeting.actions.LaserPointerSettingHandler;
import com.tortaro.anywherepad.meeting.actions.LinksPageHandler;
import com.tortaro.anywherepad.meeting.actions.LoadUrlHandler;
import com.tortaro.anywherepad.meeting.actions.LockNavigationHandler;
import com.tortaro.anywherepad.meeting.actions.MaskAnnotationHandler;
import com.tortaro.anywherepad.meeting.actions.MeetingInfoHandler;
import com.tortaro.anywherepad.meeting.actions.NavigateHandler;
import com.tortaro.anywherepad.meeting.actions.OpenUrlAction;
import com.tortaro.anywherepad.meeting.actions.PageChangeHandler;
import com.tortaro.anywherepad.meeting.actions.PageSelectHandler;
import com.tortaro.anywherepad.meeting.actions.PasswordResolveHandler;
import com.tortaro.anywherepad.meeting.actions.PathListHandler;
import com.tortaro.anywherepad.meeting.actions.PointerPositionHandler;
import com.tortaro.anywherepad.meeting.actions.PointsAnnotationHandler;
import com.tortaro.anywherepad.meeting.actions.PointsBatchHandler;
import com.tortaro.anywherepad.meeting.actions.ProcessItemsAction;
import com.tortaro.anywherepad.meeting.actions.ReconnectAction;
import com.tortaro.anywherepad.meeting.actions.RefreshParticipantsHandler;
import com.tortaro.anywherepad.meeting.actions.RefreshStateAction;
import com.tortaro.anywherepad.meeting.actions.RefreshViewAction;
import com.tortaro.anywherepad.meeting.actions.ReloadHandler;
import com.tortaro.anywherepad.meeting.actions.ResetAction;
import com.tortaro.anywherepad.meeting.actions.ResetHandler;
import com.tortaro.anywherepad.meeting.actions.RsaKeyHandler;
import com.tortaro.anywherepad.meeting.actions.SaveDocumentAction;
import com.tortaro.anywherepad.meeting.actions.SaveStringHandler;
import com.tortaro.anywherepad.meeting.actions.SearchStopAction;
import com.tortaro.anywherepad.meeting.actions.ServerAckHandler;
import com.tortaro.anywherepad.meeting.actions.SessionReadyHandler;
import com.tortaro.anywherepad.meeting.actions.SetAgendaIdAction;
import com.tortaro.anywherepad.meeting.actions.SetEnabledFlagAction;
import com.tortaro.anywherepad.meeting.actions.SetIntValueAction;
import com.tortaro.anywherepad.meeting.actions.SetNameAction;
import com.tortaro.anywherepad.meeting.actions.SetTitleAction;
import com.tortaro.anywherepad.meeting.actions.SetVisibleFlagAction;
import com.tortaro.anywherepad.meeting.actions.ShowBusyPromptAction;
import com.tortaro.anywherepad.meeting.actions.ShowOrPromptAction;
import com.tortaro.anywherepad.meeting.actions.ShowPresenterAction;
import com.tortaro.anywherepad.meeting.actions.StartMeetingHandler;
import com.tortaro.anywherepad.meeting.actions.StartTimerAction;
import com.tortaro.anywherepad.meeting.actions.StatusReportHandler;
import com.tortaro.anywherepad.meeting.actions.StopSharingAction;
import com.tortaro.anywherepad.meeting.actions.ToggleRecordingAction;
import com.tortaro.anywherepad.meeting.actions.UpdateCountAction;
import com.tortaro.anywherepad.resolution.handler2.AddVotersHandler;
import com.tortaro.anywherepad.resolution.handler2.CastVoteBroadcastHandler;
import com.tortaro.anywherepad.resolution.handler2.EndVoteBroadcastHandler;
import com.tortaro.anywherepad.resolution.handler2.FocusVoteLoader;
import com.tortaro.anywherepad.resolution.handler2.RecordVoteBroadcaster;
import com.tortaro.anywherepad.resolution.handler2.RestartVoteBroadcaster;
import com.tortaro.anywherepad.crypto.SymmetricCipher;
import com.tortaro.anywherepad.net.message.AbstractSocketReader;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.net.socket.Connection2;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.utils.SwtUtils;

import lombok.SneakyThrows;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

public class MessageDispatcher extends AbstractSocketReader {
	ServerConnection meeting;
	/**
	 * Maps a message code to the handler class built for it. Several codes share one class (500 to
	 * 502, 670 and 671, the 17xx timer codes), and each handler receives its code to tell them
	 * apart. Codes missing from the map are logged and dropped by processMessage.
	 */
	private static Map<Integer, Class<? extends ResponseHandler>> handlerClasses = new HashMap<Integer, Class<? extends ResponseHandler>>();
	// codes handled even while messages are delayed or ignored
	private static Collection<Integer> unqueuedTypes = new HashSet<Integer>();

	// codes whose handler runs on the reading thread instead of the executor
	private static Collection<Integer> synchronousTypes = new HashSet<Integer>();

	// codes handled before the viewer is started
	private static Collection<Integer> viewerIndependentTypes = new HashSet<Integer>();

	static {
		// Codes 0 and 1 are both unqueued and synchronous, so they are handled at once on the
		// reading thread even while other messages are being held.
		handlerClasses.put(0, ResetAction.class);
		unqueuedTypes.add(0);
		synchronousTypes.add(0);

		handlerClasses.put(1, RefreshStateAction.class);
		unqueuedTypes.add(1);
		synchronousTypes.add(1);

		handlerClasses.put(2, ClearSelectionAction.class);

		handlerClasses.put(5, MeetingInfoHandler.class);

		handlerClasses.put(202, RefreshParticipantsHandler.class);
		unqueuedTypes.add(202);

		handlerClasses.put(207, InviteParticipantHandler.class);
		handlerClasses.put(106, FileServerJoinHandler.class);
		handlerClasses.put(112, InitFileClientAction.class);
		handlerClasses.put(111, StopSharingAction.class);
		handlerClasses.put(113, ReconnectAction.class);
		handlerClasses.put(126, FileListRefreshHandler.class);

		// 129 is also viewer-independent, so it is handled before the viewer exists.
		handlerClasses.put(129, ServerAckHandler.class);
		unqueuedTypes.add(129);
		viewerIndependentTypes.add(129);

		handlerClasses.put(302, StartTimerAction.class);

		handlerClasses.put(303, ClearPresenterAction.class);
		handlerClasses.put(304, CloseMeetingAction.class);
		handlerClasses.put(306, ToggleRecordingAction.class);
		handlerClasses.put(305, SetIntValueAction.class);

		handlerClasses.put(400, SetAgendaIdAction.class);
		handlerClasses.put(401, OpenUrlAction.class);
		handlerClasses.put(404, ClearAgendaAction.class);
		handlerClasses.put(403, SaveStringHandler.class);
		handlerClasses.put(405, LockNavigationHandler.class);

		handlerClasses.put(500, UpdateCountAction.class);
		handlerClasses.put(501, UpdateCountAction.class);
		handlerClasses.put(502, UpdateCountAction.class);
		handlerClasses.put(503, StatusReportHandler.class);
		handlerClasses.put(200, CloseClientHandler.class);
		handlerClasses.put(213, StartMeetingHandler.class);

		handlerClasses.put(600, HighlightCreateHandler.class);
		handlerClasses.put(601, HighlightMoveHandler.class);
		handlerClasses.put(602, HighlightColorHandler.class);
		handlerClasses.put(603, HighlightPostItHandler.class);
		handlerClasses.put(604, HighlightNoteHandler.class);
		handlerClasses.put(605, HighlightSelectHandler.class);
		handlerClasses.put(606, HighlightDeselectHandler.class);
		handlerClasses.put(607, HighlightDeleteHandler.class);
		handlerClasses.put(608, HighlightHideHandler.class);
		handlerClasses.put(616, ResetHandler.class);
		handlerClasses.put(609, MaskAnnotationHandler.class);
		handlerClasses.put(610, PointsAnnotationHandler.class);
		handlerClasses.put(611, PointsBatchHandler.class);

		handlerClasses.put(622, AnnotationMeetingHandler.class);
		handlerClasses.put(670, AnnotationHandler2.class);
		handlerClasses.put(671, AnnotationHandler2.class);
		handlerClasses.put(672, DigSigDocIdHandler.class);

		handlerClasses.put(612, PageSelectHandler.class);
		handlerClasses.put(613, PageChangeHandler.class);
		handlerClasses.put(614, HighlightListHandler.class);
		// 614 runs on the reading thread but is still subject to holding, because it is not in
		// unqueuedTypes.
		synchronousTypes.add(614);

		handlerClasses.put(615, ClearHandler.class);

		handlerClasses.put(618, GenericDataHandler.class);
		unqueuedTypes.add(618);

		handlerClasses.put(619, IntDataHandler.class);
		handlerClasses.put(620, SetEnabledFlagAction.class);
		handlerClasses.put(621, SetVisibleFlagAction.class);

		handlerClasses.put(802, PointerPositionHandler.class);
		handlerClasses.put(804, ProcessItemsAction.class);
		handlerClasses.put(801, FocusStateHandler.class);
		handlerClasses.put(701, LinksPageHandler.class);

		handlerClasses.put(901, AesKeyGenHandler.class);
		handlerClasses.put(902, RsaKeyHandler.class);
		handlerClasses.put(907, SessionReadyHandler.class);
		handlerClasses.put(905, FileStateHandler.class);
		handlerClasses.put(904, PasswordResolveHandler.class);
		handlerClasses.put(906, ClientRefreshHandler.class);

		handlerClasses.put(1001, SetNameAction.class);
		handlerClasses.put(1002, SetTitleAction.class);
		handlerClasses.put(1003, ShowBusyPromptAction.class);
		handlerClasses.put(206, AddFileResponseHandler.class);
		handlerClasses.put(1100, SaveDocumentAction.class);
		handlerClasses.put(1101, LoadUrlHandler.class);
		handlerClasses.put(1102, ShowPresenterAction.class);
		handlerClasses.put(1104, ReloadHandler.class);
		handlerClasses.put(1103, NavigateHandler.class);
		handlerClasses.put(1105, CloseBrowserHandler.class);
		handlerClasses.put(1106, RefreshViewAction.class);

		handlerClasses.put(1107, ShowOrPromptAction.class);

		handlerClasses.put(1405, AddVotersHandler.class);
		handlerClasses.put(1401, CastVoteBroadcastHandler.class);
		handlerClasses.put(1402, EndVoteBroadcastHandler.class);
		handlerClasses.put(1400, FocusVoteLoader.class);
		handlerClasses.put(1406, FocusVoteLoader.class);

		handlerClasses.put(1404, RestartVoteBroadcaster.class);
		handlerClasses.put(1403, RecordVoteBroadcaster.class);
		handlerClasses.put(1600, DuplicateConnectionHandler.class);

		handlerClasses.put(1202, PathListHandler.class);
		handlerClasses.put(1203, SearchStopAction.class);

		handlerClasses.put(1700, AgendaTimerAction.class);
		handlerClasses.put(1702, AgendaTimerAction.class);
		handlerClasses.put(1701, AgendaTimerAction.class);
		handlerClasses.put(1704, AgendaTimerAction.class);
		handlerClasses.put(680, AgendaItemSaveHandler.class);
		
		handlerClasses.put(681, AgendaItemSaveHandler.class);
		
		handlerClasses.put(682, DeleteAgendaItemAction.class);
		
	
		handlerClasses.put(650, CommentHandler.class);
		handlerClasses.put(654, CommentHandler.class);handlerClasses.put(1801, LaserPointerSettingHandler.class);

		// 1600 is in all three sets, so the duplicate-connection handler runs immediately on the
		// reading thread whatever the pause, suspend or viewer state.
		unqueuedTypes.add(1600);
		synchronousTypes.add(1600);
		viewerIndependentTypes.add(1600);
		
		// Marks all eight codes 900 to 907 as synchronous; 900 and 903 have no handler entry, so
		// they are still dropped at lookup.
		for (int i = 900; i <= 907; i++)
			synchronousTypes.add(i);
}

	/**
	 * Messages held by onMessage while paused is false; resume replays them in arrival order.
	 */
	private final List<NetMessage> delayedMessages = new ArrayList<NetMessage>();
	/**
	 * When false, onMessage holds every code outside unqueuedTypes in delayedMessages; when true,
	 * those codes pass through unless suspended is set.
	 */
	private boolean paused = false;
	private final Object lock = new Object();
	/**
	 * First payload of a code 619 message held since the last suspend, or -1. Example: after
	 * pause, a 619 with payload 3 followed by a 619 with payload 7 leaves 3.
	 */
	private int pendingValue = -1;
	/**
	 * Keyed by the code as a string, so each code's constructor is looked up by reflection once
	 * per dispatcher.
	 */
	private HashMap<String, Constructor<?>> constructorCache = new HashMap<String, Constructor<?>>();
	/**
	 * Recomputed on every processMessage call from whether SwtUtils returns a viewer.
	 */
	private boolean viewerStarted = false;
	/**
	 * Nothing sets this back to false, so the drain in processMessage happens at most once per
	 * dispatcher.
	 */
	private boolean queueStarted = false; // queue is started when sending first
											// message to viewer
	ConcurrentLinkedQueue<NetMessage> queuedMessages = null;
	/**
	 * When this is true and paused is also true, onMessage drops non-unqueued codes instead of
	 * holding them; resume clears it.
	 */
	private boolean suspended;
	/**
	 * A core pool size of 1 gives a single handler thread, so asynchronous handlers run strictly
	 * one after another.
	 */
	private ExecutorService executor = new MessageExecutor(this, 1, new MessageThreadFactory(this));

	public MessageDispatcher(Connection2 connection, ServerConnection fromWhom) {
		super(connection);
		meeting = fromWhom;
		suspended = false;
		// Passes a ReadyListener to the superclass's send; when invoked, that callback resets the
		// meeting's ping count.
		send(new ReadyListener(this, fromWhom));
	}

	@Override
	protected void onMessage(NetMessage message) {
		int code = message.getCode();
		Object payload = message.getPayload();

		// All hold, drop and dispatch decisions run under lock, so resume's replay and incoming
		// messages cannot interleave; asynchronous handlers still run later on the executor
		// thread.
		synchronized (lock) {
			boolean delayed = false;
			// Codes in unqueuedTypes skip these checks and go straight to processMessage.
			if (unqueuedTypes.contains(code)==false) {
				if (!paused) {
					// Only the first 619 seen while holding is recorded, and the cast expects its
					// payload to be an Integer.
					if (pendingValue==-1&&619==code) {
						pendingValue = (Integer) payload;
					}
					delayedMessages.add(new NetMessage(code, payload, null));
					delayed = true;
				}
				// Two outcomes end here: held when paused is false, or dropped when paused and
				// suspended are both true. Example: after suspend(true) then setPaused(true), code
				// 612 is logged with Delayed false and Ignored true, then discarded.
				if (delayed || suspended) {
					logger.info("Not handling response message {}. Delayed: {}, Ignored: {}", code, delayed, suspended);
					return;
				}
			}
			processMessage(message);
		}
	}

	@Override
	public void close() {
		// Disconnects the meeting unless it is already closing, passing on whether a disconnect
		// was requested; a RuntimeException is only logged.
		try {
			if (!meeting.isClosing()) {
				meeting.disconnect(meeting.isDisconnectRequested());
			}
		} catch (RuntimeException e) {
			getLogger().info("Error in closing client", e);
		} finally {
			// Kept in finally so the handler thread is stopped even if disconnecting fails;
			// shutdownNow interrupts a running handler and discards handlers not yet started.
			executor.shutdownNow();
		}
	}

	@Override
	protected boolean shouldContinue() {
		// Always true; this dispatcher never asks the reader to stop through this method.
		return true;
	}

	@Override
	public SymmetricCipher getDestination() {
		return meeting.getRemoteCurrentInfo();
	}

	public final void setPaused(boolean paused) {
		synchronized (lock) {
			this.paused = paused;
		}
	}

	public final boolean isPaused() {
		// Reads paused without taking lock.
		return paused;
	}

	/**
	 * Same as suspend(false): clears pendingValue and starts holding messages without dropping
	 * any.
	 */
	public final void pause() { suspend(false); }

	/**
	 * Setting paused to false makes onMessage hold every non-unqueued code. The suspended flag
	 * only takes effect once paused is true again, and then it makes those codes be dropped.
	 */
	public final void suspend(boolean suspend) {
		logger.info("Net messages paused.");
		pendingValue = -1;
		setPaused(false);
		suspended = suspend;
	}

	public final void resume() {
		logger.info("Net messages resumed");
		synchronized (lock) {
			logger.info("Handling delayed messages");
			suspended = false;
			// Held messages are copied and the list cleared before replay, so the loop walks a
			// fixed snapshot.
			List<NetMessage> held = new ArrayList<NetMessage>(delayedMessages);
			delayedMessages.clear();
			// paused is set before replaying, so messages reaching onMessage again through
			// drainQueue during the replay are dispatched instead of being held again.
			setPaused(true);
			for (NetMessage m : held) {
				processMessage(m);
			}
			logger.info("Done handling delayed messages");
		}
	}

	@SneakyThrows
	private void processMessage(NetMessage message) {
		try {
			// Checked on every message, so the state can switch from not started to started
			// between two messages.
			viewerStarted = (SwtUtils.getViewer() != null);
			final int code = message.getCode();
			final Object payload = message.getPayload();
	
			// single thread ensure ordering of messages
			// and consistent state across messages handling
	
			if (!viewerStarted) {
				// Messages that need the viewer are parked in queuedMessages, and no handler runs
				// for them yet.
				if (!viewerIndependentTypes.contains(code)) {
					logger.info("Viewer not yet started, queuing message: " + code);
					enqueue(message);
					return;
				}
				if (logger.isWarnEnabled())
					logger.warn(String.format("Viewer not yet started.  (But message %s does not need it anyway.)", code));
			} else if (!queueStarted) {
				// edge case where viewer is not null but it was not started when
				// first message came
				queueStarted = true;
				// This is the first message after the viewer appears. It is appended behind the
				// parked messages, then drainQueue replays them all through onMessage, where they
				// get past this branch because queueStarted is now true. Example: 612 and 613
				// arrive with no viewer and are parked; when 614 arrives with a viewer present,
				// the three are dispatched in the order 612, 613, 614.
				logger.info("Queueing message: " + code);
				enqueue(message);
				logger.info("Starting queue built up due to viewer not being started yet.");
				drainQueue();
				return;
			}
	
			final Map<Integer, Class<? extends ResponseHandler>> responseHandlerClasses = handlerClasses;
	
			final Class<? extends ResponseHandler> responseHandlerClass = responseHandlerClasses.get(code);
			// Unknown codes, including 900 and 903, are logged and ignored.
			if (responseHandlerClass == null) {
				getLogger().info("responseHandlerClass is null for key " + code);
				return;
			} else
				getLogger().info("found responseHandlerClass for key " + code);
			Constructor<?> constructor = constructorCache.get(String.valueOf(code));
			if (constructor == null) {
				// Requires a public constructor taking (int, Object, ServerConnection); if there
				// is none, getConstructor throws NoSuchMethodException, which is propagated by
				// SneakyThrows.
				constructor = responseHandlerClass.getConstructor(new Class[] { int.class, Object.class, ServerConnection.class });
				constructorCache.put(String.valueOf(code), constructor);
			}
	
			// Builds a fresh handler for each message from the code, payload and connection; if
			// the class is not Runnable, the cast throws ClassCastException, which is caught and
			// logged below.
			final Runnable runnable = (Runnable) constructor.newInstance(new Object[] { code, payload, meeting });
	
			// Synchronous codes run on the calling thread while lock is still held, so they finish
			// before the next message is examined.
			if (synchronousTypes.contains(code)) {
				runnable.run();
			} else {
				// The wrapper measures wall-clock time and warns when a handler takes 1000 ms or
				// more; if the handler throws, the timing log is skipped and the exception reaches
				// MessageExecutor.afterExecute.
				Runnable r = new Runnable() {// logs how long the handler takes
					/** {@inheritDoc} */
					@Override
					public void run() {
						logger.info("Running handler for key {}", code);
						long then = System.currentTimeMillis();
						runnable.run();
						long duration = System.currentTimeMillis() - then;
						if (duration >= 1000)
							logger.warn("Time to complete handler for key {} took {}ms", code, duration);
					}
				};
				executor.execute(r);
			}
		} catch (ClassCastException cce) {
			getLogger().info("Classcast Exception ignored, Message: " + message, cce);
		}

	}

	/**
	 * Callers already hold lock, and this method also synchronizes on this. Each polled message
	 * goes back through onMessage, so the hold and drop rules apply again; an exception from one
	 * message is logged and draining continues with the next.
	 */
	private synchronized void drainQueue() {
		while (!queuedMessages.isEmpty()) {
			try {
				onMessage(queuedMessages.poll());
			} catch (Exception e) {
				logger.error("Failed to start queue", e);
			}
		}
	} // end drain queue

	private synchronized void enqueue(NetMessage msg) {
		// The queue is created lazily, under this object's monitor.
		if (queuedMessages == null)
			queuedMessages = new ConcurrentLinkedQueue<NetMessage>();
		queuedMessages.add(msg);
	}

	/** {@inheritDoc} */
	@Override
	protected String describeConnection() { return meeting.toString(); }

	/**
	 * Returns the recorded 619 payload or -1, read without lock.
	 */
	public final int getPendingValue() { return pendingValue; }
}
