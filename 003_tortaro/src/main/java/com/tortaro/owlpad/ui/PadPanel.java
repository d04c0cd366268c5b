/*
 * Gives a Swing panel register, unregister and fire methods for six event kinds: page, pad file,
 * meeting state, annotation mode, host and file system. Each method forwards straight to the
 * object returned by PadEventManager.getInstance(). The panel keeps no listener list or other
 * event state of its own, so which listeners a fire call reaches is decided by that manager.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.owlpad.event.PadEventManager;
import com.tortaro.owlpad.event.file.PadFileEvent;
import com.tortaro.owlpad.event.file.PadFileEventListener;
import com.tortaro.owlpad.event.filesys.FileSystemEvent;
import com.tortaro.owlpad.event.filesys.FileSystemEventListener;
import com.tortaro.owlpad.event.host.HostEvent;
import com.tortaro.owlpad.event.host.HostEventListener;
import com.tortaro.owlpad.event.meeting.MeetingStateEvent;
import com.tortaro.owlpad.event.meeting.MeetingStateEventListener;
import com.tortaro.owlpad.event.viewer.annot.AnnotationModeEvent;
import com.tortaro.owlpad.event.viewer.annot.AnnotationModeEventListener;
import com.tortaro.owlpad.event.viewer.page.PageEvent;
import com.tortaro.owlpad.event.viewer.page.PageEventListener;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The super class for all component that contains
 * other component where it can fire and register
 * to any events. This class implement common functionality
 * such as the firing and registering to event.
 *
 */
public class PadPanel extends JPanel implements PadComponent {
	private static final long serialVersionUID = -3755984859171231632L;

	/**
	 * Constructors forward to JPanel unchanged; the layout and double-buffering arguments keep
	 * their JPanel meaning.
	 */
	public PadPanel() {
		super();
	}

	public PadPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	public PadPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public PadPanel(LayoutManager layout) {
		super(layout);
	}

	/**
	 * getInstance() is called anew on every call rather than cached in a field, so add, remove and
	 * fire each reach whatever manager it returns at that moment.
	 */
	public void addPageEventListener(PageEventListener listener) {
		PadEventManager.getInstance().addPageEventListener(listener);
	}

	public void removePageEventListener(PageEventListener listener) {
		PadEventManager.getInstance().removePageEventListener(listener);
	}

	/**
	 * The event goes to the manager unchanged; the panel sets no source and filters nothing.
	 */
	public void firePageEvent(PageEvent ev) {
		PadEventManager.getInstance().firePageEvent(ev);
	}

	/**
	 * Pad file events follow the same add, remove and fire pattern as page events, and so do the
	 * meeting state, annotation mode, host and file system groups below.
	 */
	public void addPadFileEventListener(PadFileEventListener listener) {
		PadEventManager.getInstance().addPadFileEventListener(listener);
	}

	public void removePadFileEventListener(PadFileEventListener listener) {
		PadEventManager.getInstance().removePadFileEventListener(listener);
	}

	public void firePadFileEvent(PadFileEvent ev) {
		PadEventManager.getInstance().firePadFileEvent(ev);
	}

	public void addMeetingStateEventListener(MeetingStateEventListener listener) {
		PadEventManager.getInstance().addMeetingStateEventListener(listener);
	}

	public void removeMeetingStateEventListener(MeetingStateEventListener listener) {
		PadEventManager.getInstance().removeMeetingStateEventListener(listener);
	}

	public void fireMeetingStateEvent(MeetingStateEvent ev) {
		PadEventManager.getInstance().fireMeetingStateEvent(ev);
	}

	public void addAnnotationModeEventListener(AnnotationModeEventListener listener) {
		PadEventManager.getInstance().addAnnotationModeEventListener(listener);
	}

	public void removeAnnotationModeEventListener(AnnotationModeEventListener listener) {
		PadEventManager.getInstance().removeAnnotationModeEventListener(listener);
	}

	public void fireAnnotationModeEvent(AnnotationModeEvent ev) {
		PadEventManager.getInstance().fireAnnotationModeEvent(ev);
	}

	public void addHostEventListener(HostEventListener listener) {
		PadEventManager.getInstance().addHostEventListener(listener);
	}

	public void removeHostEventListener(HostEventListener listener) {
		PadEventManager.getInstance().removeHostEventListener(listener);
	}

	public void fireHostEvent(HostEvent ev) {
		PadEventManager.getInstance().fireHostEvent(ev);
	}
	
	public void addFileSystemEventListener(FileSystemEventListener listener) {
		PadEventManager.getInstance().addFileSystemEventListener(listener);
	}

	public void removeFileSystemEventListener(FileSystemEventListener listener) {
		PadEventManager.getInstance().removeFileSystemEventListener(listener);
	}

	public void fireFileSystemEvent(FileSystemEvent ev) {
		PadEventManager.getInstance().fireFileSystemEvent(ev);
	}
	
}
