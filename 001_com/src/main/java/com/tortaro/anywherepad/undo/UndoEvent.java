/*
 * Base for one reversible step. Subclasses supply applyUndo, a condition and a follow-up, and undo
 * runs them with the owning UndoManager's recording switched off. The manager is set by pushAsync
 * or by a parent MultipleUndoEvent and must be set before undo runs.
 */
package com.tortaro.anywherepad.undo;

import com.tortaro.anywherepad.watermark.DocumentViewerData;

public abstract class UndoEvent {

	/**
	 * -1 means no group, and UndoManager.undoGroup treats it as matching any requested group.
	 */
	protected int groupId;

	private UndoManager undoManager;
	private DocumentViewerData context;

	public UndoEvent(DocumentViewerData context) {
		this(context, -1);
	}

	public UndoEvent(DocumentViewerData context, int groupId) {
		this.context = context;
		this.groupId = groupId;
	}

	public int getGroupId() {
		return groupId;
	}

	protected abstract void applyUndo();

	protected abstract void afterUndo();

	protected abstract boolean shouldRunAfter();

	public void undo() {
		// Keeps changes made while reverting from being pushed as new steps. The finally block
		// turns recording on again even when applyUndo throws.
		undoManager.disableRecording();
		try {
			applyUndo();
			if (shouldRunAfter()) {
				afterUndo();
			}
		} finally {
			undoManager.enableRecording();
		}
	}

	public void setUndoManager(UndoManager undoManager) {
		this.undoManager = undoManager;
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}

	public DocumentViewerData getContext() {
		return context;
	}

	public void setContext(DocumentViewerData context) {
		this.context = context;
	}

}
