/*
 * Holds the viewer state that depends on both the open file and the viewer mode: the current page
 * number, an undo tracker, an undo stack and a FileDependentInfo. The public constructor builds
 * fresh undo objects bound to the event manager. The private copy constructor deep-copies the
 * tracker, the stack and the file info by their own clone() methods. Page changes are broadcast as
 * viewer data events.
 */
package com.tortaro.owlpad.info.viewer;

import com.tortaro.owlpad.event.undo.UndoTracker;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.undo.UndoStack;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

public class FileAndModeDependentInfo extends ViewerInfo implements Cloneable {

	private ViewerMode mode;
	private int pageNo;
	private final UndoTracker undoTracker;
	private final UndoStack undoStack;
	private FileDependentInfo fileDependentInfo;

	public FileAndModeDependentInfo(ViewerMode mode, ViewerEventManager eventManager, FileDependentInfo fileDependentInfo) {
		super(eventManager);
		this.mode = mode;
		this.pageNo = 0;
		// The mode's isShared() flag is fixed into the tracker at construction, so changing mode
		// needs a new instance.
		this.undoTracker = new UndoTracker(mode.isShared(), eventManager);
		this.undoStack = new UndoStack(eventManager);
		this.fileDependentInfo = fileDependentInfo;
	}
	
	private FileAndModeDependentInfo(FileAndModeDependentInfo fileAndModeDependentInfo) {
		// Copies get a null event manager from the superclass constructor; the mode reference
		// itself is shared, not cloned.
		super(null);
		this.mode = fileAndModeDependentInfo.mode;
		this.pageNo = fileAndModeDependentInfo.pageNo;
		this.undoTracker = fileAndModeDependentInfo.undoTracker.clone();
		this.undoStack = fileAndModeDependentInfo.undoStack.clone();
		this.fileDependentInfo = fileAndModeDependentInfo.fileDependentInfo.clone();
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		int old = this.pageNo;
		this.pageNo = pageNo;
		// Fires on every call, even when the new page equals the old one.
		fireViewerDataEvent(ViewerDataEvent.PAGE_NO_CHANGE, old, this.pageNo);
	}
	
	public UndoTracker getUndoTracker() {
		return undoTracker;
	}
	
	public UndoStack getUndoStack() {
		return undoStack;
	}
	
	@Override
	public FileAndModeDependentInfo clone() {
		return new FileAndModeDependentInfo(this);
	}
}
