/*
 * Central registry through which components subscribe to and publish pad events. One lazily
 * created instance keeps every listener in a single PadEventListenerList, keyed by listener
 * interface, with add and remove methods for each event family. The dispatching fire methods fetch
 * the listeners of one interface as an array and, for each listener, switch on the event's type
 * constant to call the matching callback on the caller's thread. Meeting-state events can also be
 * dispatched from a new thread. removeAllViewerScreenRelatedEvents clears several families in one
 * call.
 */
package com.tortaro.owlpad.event;

import com.tortaro.owlpad.event.annotation.freehand.FreehandEvent;
import com.tortaro.owlpad.event.annotation.freehand.FreehandEventListener;
import com.tortaro.owlpad.event.annotation.highlight.HighlightEvent;
import com.tortaro.owlpad.event.annotation.highlight.HighlightEventListener;
import com.tortaro.owlpad.event.annotation.postit.PostItEvent;
import com.tortaro.owlpad.event.annotation.postit.PostItEventListener;
import com.tortaro.owlpad.event.file.PadFileEvent;
import com.tortaro.owlpad.event.file.PadFileEventListener;
import com.tortaro.owlpad.event.filesys.FileSystemEvent;
import com.tortaro.owlpad.event.filesys.FileSystemEventListener;
import com.tortaro.owlpad.event.host.HostEvent;
import com.tortaro.owlpad.event.host.HostEventListener;
import com.tortaro.owlpad.event.meeting.MeetingStateEvent;
import com.tortaro.owlpad.event.meeting.MeetingStateEventListener;
import com.tortaro.owlpad.event.ui.UIEvent;
import com.tortaro.owlpad.event.ui.UIEventListener;
import com.tortaro.owlpad.event.viewer.annot.AnnotationModeEvent;
import com.tortaro.owlpad.event.viewer.annot.AnnotationModeEventListener;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEventListener;
import com.tortaro.owlpad.event.viewer.page.PageEvent;
import com.tortaro.owlpad.event.viewer.page.PageEventListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PadEventManager {

	/**
	 * EventListenerList synchronizes add and remove, and getListeners returns a fresh array, so
	 * each dispatch loop iterates over a snapshot that later add or remove calls do not change.
	 */
	private final PadEventListenerList listeners;
	/**
	 * The synchronized wrapper guards single map calls only, not iteration over the map or the
	 * lists stored in it.
	 */
	private final Map<Integer, List<ViewerDataEventListener>> viewerDataEventMap;
	/**
	 * Set on the first getInstance call and never reset afterwards.
	 */
	private static PadEventManager eventManager = null;

	private PadEventManager() {
		listeners = new PadEventListenerList();
		viewerDataEventMap = Collections.synchronizedMap(new HashMap<Integer, List<ViewerDataEventListener>>());
	}

	/**
	 * Synchronizing on the class means concurrent first calls still create only one manager; every
	 * later call returns that same instance.
	 */
	public static synchronized PadEventManager getInstance() {
		if (null == eventManager) {
			eventManager = new PadEventManager();
		}
		return eventManager;
	}

	/**
	 * Removing inside these loops works because each getListeners call returns a copy. Freehand,
	 * highlight, post-it, page, pad-file, meeting-state and annotation-mode listeners are removed,
	 * while host, UI and file-system listeners stay registered.
	 */
	public void removeAllViewerScreenRelatedEvents() {
		for (FreehandEventListener listener : listeners
				.getListeners(FreehandEventListener.class)) {
			listeners.remove(FreehandEventListener.class, listener);
		}
		for (HighlightEventListener listener : listeners
				.getListeners(HighlightEventListener.class)) {
			listeners.remove(HighlightEventListener.class, listener);
		}
		for (PostItEventListener listener : listeners
				.getListeners(PostItEventListener.class)) {
			listeners.remove(PostItEventListener.class, listener);
		}
		for (PageEventListener listener : listeners
				.getListeners(PageEventListener.class)) {
			listeners.remove(PageEventListener.class, listener);
		}
		for (PadFileEventListener listener : listeners
				.getListeners(PadFileEventListener.class)) {
			listeners.remove(PadFileEventListener.class, listener);
		}
		for (MeetingStateEventListener listener : listeners
				.getListeners(MeetingStateEventListener.class)) {
			listeners.remove(MeetingStateEventListener.class, listener);
		}
		for (AnnotationModeEventListener listener : listeners
				.getListeners(AnnotationModeEventListener.class)) {
			listeners.remove(AnnotationModeEventListener.class, listener);
		}
	}

	/** Listeners for Freehand Events **/
	public void addFreehandEventListener(final FreehandEventListener listener) {
		// EventListenerList ignores a null listener; adding the same listener twice registers it
		// twice, each remove call drops one registration, and removing a listener that was never
		// added does nothing.
		listeners.add(FreehandEventListener.class, listener);
	}

	public void removeFreehandEventListener(
			final FreehandEventListener listener) {
		listeners.remove(FreehandEventListener.class, listener);
	}

	public void fireFreehandEvent(final FreehandEvent ev) {
		for (final FreehandEventListener listener : listeners
				.getListeners(FreehandEventListener.class)) {
			ev.getEventType();
		}
	}

	/** Listeners for Highlight Events **/
	public void addHighlightEventListener(final HighlightEventListener listener) {
		listeners.add(HighlightEventListener.class, listener);
	}

	public void removeHighlightEventListener(
			final HighlightEventListener listener) {
		listeners.remove(HighlightEventListener.class, listener);
	}

	public void fireHighlightEvent(final HighlightEvent ev) {
		for (final HighlightEventListener listener : listeners
				.getListeners(HighlightEventListener.class)) {
			ev.getEventType();
		}
	}

	/** Listeners for PostIt Events **/
	public void addPostItEventListener(final PostItEventListener listener) {
		listeners.add(PostItEventListener.class, listener);
	}

	public void removePostItEventListener(final PostItEventListener listener) {
		listeners.remove(PostItEventListener.class, listener);
	}

	public void firePostItEvent(final PostItEvent ev) {
		for (final PostItEventListener listener : listeners
				.getListeners(PostItEventListener.class)) {
			ev.getEventType();
		}
	}

	/** Listeners for PageRelated Events **/
	public void addPageEventListener(final PageEventListener listener) {
		listeners.add(PageEventListener.class, listener);
	}

	public void removePageEventListener(final PageEventListener listener) {
		listeners.remove(PageEventListener.class, listener);
	}

	/**
	 * Every page listener receives the same event object; ON_PAGE_SELECT and
	 * DO_ERASE_ALL_ANNOTATIONS pick the callback, and any other type is skipped without error. A
	 * listener that throws stops delivery to the listeners after it.
	 */
	public void firePageEvent(final PageEvent ev) {
		for (final PageEventListener listener : listeners
				.getListeners(PageEventListener.class)) {
			switch (ev.getEventType()) {
			case PageEvent.ON_PAGE_SELECT:
				listener.onPageSelect(ev);
				break;
			case PageEvent.DO_ERASE_ALL_ANNOTATIONS:
				listener.doEraseAllAnnotations(ev);
				break;
			}

		}
	}

	/** Listeners for PadFileRelated Events **/
	public void addPadFileEventListener(final PadFileEventListener listener) {
		listeners.add(PadFileEventListener.class, listener);
	}

	public void removePadFileEventListener(final PadFileEventListener listener) {
		listeners.remove(PadFileEventListener.class, listener);
	}

	public void firePadFileEvent(final PadFileEvent ev) {
		for (final PadFileEventListener listener : listeners
				.getListeners(PadFileEventListener.class)) {
			// Only ON_WIDEST_PAGE_WIDTH_CHANGE is delivered; other pad-file event types reach no
			// callback.
			switch (ev.getEventType()) {
			case PadFileEvent.ON_WIDEST_PAGE_WIDTH_CHANGE:
				listener.onWidestPageWidthChange(ev);
				break;
			}

		}
	}


	/** Listeners for Meeting events */
	public void addMeetingStateEventListener(
			final MeetingStateEventListener listener) {
		listeners.add(MeetingStateEventListener.class, listener);
	}

	public void removeMeetingStateEventListener(
			final MeetingStateEventListener listener) {
		listeners.remove(MeetingStateEventListener.class, listener);
	}

	/**
	 * Returns at once, and each call starts its own thread, so callbacks run off the caller's
	 * thread and two events fired this way can reach listeners in either order.
	 */
	public void fireMeetingStateEventInNewThread(final MeetingStateEvent ev) {
		new Thread("THREAD_MEETING_STATE_EVENT") {
			public void run() {
				// Runs the same synchronous dispatch as fireMeetingStateEvent, only on the new
				// thread.
				fireMeetingStateEvent(ev);
			};
		}.start();
	}

	public void fireMeetingStateEvent(final MeetingStateEvent ev) {
		for (final MeetingStateEventListener listener : listeners
				.getListeners(MeetingStateEventListener.class)) {
			// Screen-share start and stop each trigger two callbacks in a fixed order: START calls
			// onSharedViewShow, then onScreenShareStart, and STOP calls onLocalViewShow, then
			// onScreenShareStop, so a listener sees the view switch before the share notice.
			switch (ev.getEventType()) {
			case MeetingStateEvent.ON_HOST_DISCONNECTED:
				listener.onHostDisconnected(ev);
				break;
			case MeetingStateEvent.ON_MEETING_END:
				listener.onMeetingEnd(ev);
				break;
			case MeetingStateEvent.ON_SCREEN_SHARE_START:
				listener.onSharedViewShow(ev);
				listener.onScreenShareStart(ev);
				break;
			case MeetingStateEvent.ON_SCREEN_SHARE_STOP:
				listener.onLocalViewShow(ev);
				listener.onScreenShareStop(ev);
				break;
			case MeetingStateEvent.ON_LOCAL_VIEW_SHOW:
				listener.onLocalViewShow(ev);
				break;
			case MeetingStateEvent.ON_SHARED_VIEW_SHOW:
				listener.onSharedViewShow(ev);
				break;
			case MeetingStateEvent.ON_LIBRARY_VIEW_SHOW:
				listener.onLibraryViewShow(ev);
				break;
			default:
				break;
			}
		}
	}


	/** Listeners for AnnotationMode events */
	public void addAnnotationModeEventListener(
			final AnnotationModeEventListener listener) {
		listeners.add(AnnotationModeEventListener.class, listener);
	}

	public void removeAnnotationModeEventListener(
			final AnnotationModeEventListener listener) {
		listeners.remove(AnnotationModeEventListener.class, listener);
	}

	public void fireAnnotationModeEvent(final AnnotationModeEvent ev) {
		for (final AnnotationModeEventListener listener : listeners
				.getListeners(AnnotationModeEventListener.class)) {
			// Only ON_ANNOTATION_MODE_CHANGE is dispatched; any other type falls to default and is
			// ignored.
			switch (ev.getEventType()) {
			case AnnotationModeEvent.ON_ANNOTATION_MODE_CHANGE:
				listener.onAnnotationModeChange(ev);
				break;
			default:
				break;
			}
		}
	}
	
	/** Check for Host activity **/
	public void addHostEventListener(final HostEventListener listener) {
		// Host listeners survive removeAllViewerScreenRelatedEvents; they leave only through
		// removeHostEventListener.
		listeners.add(HostEventListener.class, listener);
	}

	public void removeHostEventListener(final HostEventListener listener) {
		listeners.remove(HostEventListener.class, listener);
	}

	public void fireHostEvent(final HostEvent ev) {

		for (final HostEventListener listener : listeners
				.getListeners(HostEventListener.class)) {
			// This ON_HOST_DISCONNECTED is HostEvent's own constant and reaches only
			// HostEventListener callbacks, separately from the meeting-state case of the same
			// name.
			switch (ev.getEventType()) {
			case HostEvent.ON_HOST_DISCONNECTED:
				listener.onHostDisconnected(ev);
				break;
			case HostEvent.ON_DOWNLOAD_DELTA:
				listener.onDownloadDelta(ev);
				break;
			}
		}
	}

	/** Handler for main UI resize */
	public void addUIEventListener(final UIEventListener listener) {
		// UI listeners are also kept by removeAllViewerScreenRelatedEvents and are removed only
		// through removeUIEventListener.
		listeners.add(UIEventListener.class, listener);
	}

	public void removeUIEventListener(
			final UIEventListener listener) {
		listeners.remove(UIEventListener.class, listener);
	}

	public void fireUIEvent(final UIEvent ev) {

		for (final UIEventListener listener : listeners
				.getListeners(UIEventListener.class)) {
			// Viewport and viewer size changes go to separate callbacks; other UI event types are
			// ignored.
			switch (ev.getEventType()) {
			case UIEvent.MAIN_VIEWPORT_SIZE_CHANGE:
				listener.onMainViewportSizeChange(ev);
				break;
			case UIEvent.MAIN_VIEWER_SIZE_CHANGE:
				listener.onMainViewerSizeChange(ev);
				break;
			}
		}
	}
	
	/** Listen for FileSystemEvents **/
	public void addFileSystemEventListener(final FileSystemEventListener listener) {
		listeners.add(FileSystemEventListener.class, listener);
	}

	public void removeFileSystemEventListener(final FileSystemEventListener listener) {
		listeners.remove(FileSystemEventListener.class, listener);
	}

	public void fireFileSystemEvent(final FileSystemEvent ev) {

		for (final FileSystemEventListener listener : listeners
				.getListeners(FileSystemEventListener.class)) {
			// Each file-system event type listed here maps to exactly one callback, and a type
			// without a case reaches no listener.
			switch (ev.getEventType()) {
			case FileSystemEvent.ON_SELECT_LIST_ITEM:
				listener.onSelectListItem(ev);
				break;
			case FileSystemEvent.ON_SHOW_DOCUMENTS_LIST:
				listener.onShowDocumentsList(ev);
				break;
			case FileSystemEvent.ON_SHOW_UPLOAD_LIST:
				listener.onShowUploadList(ev);
				break;
			case FileSystemEvent.ON_SHOW_UNREAD_LIST:
				listener.onShowUnreadList(ev);
				break;
			case FileSystemEvent.ON_DOWNLOAD_FILE:
				listener.onDownloadFile(ev);
				break;
			case FileSystemEvent.ON_SYNCH_ANNOTATIONS:
				listener.onSynchAnnotations(ev);
				break;
			case FileSystemEvent.ON_REFRESH_INFO:
				listener.onRefreshInfo(ev);
				break;	
			case FileSystemEvent.ON_UPLOAD_ALL:
				listener.onUploadAll(ev);
				break;
			case FileSystemEvent.ON_GET_UPDATES:
				listener.onGetUpdates(ev);
				break;
			case FileSystemEvent.ON_SYNCH_ALL:
				listener.onSynchAll(ev);
				break;
			case FileSystemEvent.ON_DELETE_LOCAL_COPY:
				listener.onDeleteLocalCopy(ev);
				break;
			case FileSystemEvent.ON_OPEN_FILE:
				listener.onOpenFile(ev);
				break;
			case FileSystemEvent.ON_CLEAR_UNREAD_LIST:
				listener.onClearUnreadList(ev);
				break;
			}
		}
	}
}
