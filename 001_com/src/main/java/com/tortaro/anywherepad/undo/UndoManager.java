/*
 * Keeps a bounded stack of undo events, adds to it on a background thread and reverts entries from
 * the top, announcing each change on the event dispatcher. pushAsync queues work on a lazily
 * created single-thread executor, so pushes land in submission order. undoGroup reads and pops the
 * top under the stack's lock. Recording is a shared on/off switch that UndoEvent.undo turns off
 * while it reverts.
 */
package com.tortaro.anywherepad.undo;

import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.ViewEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UndoManager implements Cloneable {
	private static final Logger logger = LoggerFactory.getLogger(UndoManager.class);

	private final UndoHistory undoStack;

	private final EventDispatcher eventBus;

	/**
	 * Created on the first push and again after a shutdown. Managers made by the copy constructor
	 * start without one.
	 */
	private ExecutorService executor;

	private boolean recording;

	/**
	 * Cap on stored events: pushing the 101st event drops the oldest.
	 */
	private static final int MAX_UNDO_SIZE = 100;

	public UndoManager(EventDispatcher eventBus) {
		this.eventBus = eventBus;
		this.undoStack = new UndoHistory();
		enableRecording();
	}

	/**
	 * The copy shares the dispatcher and the event objects, gets its own stack, and starts with
	 * recording on.
	 */
	public UndoManager(UndoManager undoManager) {
		this.eventBus = undoManager.eventBus;
		this.undoStack = undoManager.undoStack.copy();
		this.enableRecording();
	}

	public boolean isEmpty() {
		return undoStack.isEmpty();
	}

	public void pushAsync(UndoEvent undoEvent) {
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}

		executor.execute(() -> {
			try {
				undoEvent.setUndoManager(this);

				// The flag is read when the task runs, not when pushAsync is called. An event that
				// is not recorded still triggers notifyChanged.
				if (recording) {
					synchronized (undoStack) {
						undoStack.push(undoEvent);
						if (logger.isDebugEnabled()) {
							logger.debug("Pushed onto undo stack: " + undoEvent);
						}

						if (undoStack.size() > MAX_UNDO_SIZE) {
							// Stack grows at the end, so index 0 holds the oldest entry.
							undoStack.remove(0);
						}
					}
				}

				notifyChanged();
			} catch (Exception ex) {
				logger.error(ex.getMessage(), ex);
			}
		});
	}

	public UndoEvent undo() {
		return undoGroup(-1);
	}

	public UndoEvent undoGroup(int groupId) {
		if (!undoStack.isEmpty()) {
			UndoEvent undoEvent;
			int eventGroupId;
			boolean matches;
			synchronized (undoStack) {
				undoEvent = undoStack.lastElement();
				eventGroupId = undoEvent.getGroupId();
				// An event matches when its group equals the requested one or either side is -1,
				// so a plain undo always matches. A top entry that does not match stays on the
				// stack but is still returned, and the events below are still dispatched.
				matches = eventGroupId == groupId || eventGroupId == -1 || groupId == -1;
				if (matches) {
					undoStack.pop();
				}
			}
			if (matches) {
				// Runs outside the lock, which covers only reading and popping the top.
				undoEvent.undo();
			}
			// Carries the group id of the top event, whether or not it was popped.
			eventBus.dispatchDataChange(new ViewEvent(this, 126, eventGroupId, null, null));
			notifyChanged();

			return undoEvent;
		} else {
			return null;
		}
	}

	private void notifyChanged() {
		eventBus.dispatchDataChange(new CodedEvent(this, 301, null, null));
	}

	public void enableRecording() {
		this.recording = true;
	}

	/** Opens an undo change: the commands pushed from now are recorded (see enableRecording). */
	public void beginChange() {
		enableRecording();
	}

	public void disableRecording() {
		this.recording = false;
	}

	/**
	 * Unlike clearUndoStack, this also announces the change and turns recording back on.
	 */
	public void reset() {
		this.undoStack.clear();
		notifyChanged();
		this.enableRecording();
	}

	public void clearUndoStack() {
		this.undoStack.clear();
	}

	/** Empties the undo stack, as clearUndoStack does. */
	public void clear() {
		clearUndoStack();
	}

	/** Drops the last undo entry (see discardLast). */
	public void removeLast() {
		discardLast();
	}

	public void discardLast() {
		// Throws EmptyStackException when the stack is empty.
		undoStack.pop();
		notifyChanged();
	}

	public UndoManager copy() {
		return new UndoManager(this);
	}

	@Override
	public Object clone() {
		return copy();
	}

}
