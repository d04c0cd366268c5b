/*
 * Holds the changeable state of one document viewer: the active tool, notice bar mode, transition,
 * zoom, speaker page and id, various flags, and sub-states for notes, layout, rendering,
 * scrolling, navigation and the annotation toolbar. Most setters compare against the current value
 * and post a CodedEvent through BaseState only on a real change, passing the old and new values.
 * Scrolling is delegated to a FollowingState. While that scroller is held, some changes, such as
 * the navigation lock, go to it instead of to this object's fields. copy builds a detached
 * snapshot without a dispatcher, and the last block of methods maps other names onto the ones
 * above.
 */
package com.tortaro.annotation.state;

import com.tortaro.a.p.model.ConversationState;
import com.tortaro.a.p.model.SidebarState;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.layout.EntryMap;
import com.tortaro.anywherepad.net.message.model.ConnectionInfo;
import com.tortaro.anywherepad.ui.popup.PopupConfig;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.constants.ViewerDefaults;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.pad.figure.BaseFigure;
import com.tortaro.pad.figure.ShapeFigure;
import com.tortaro.pad.figure.ToggleFigure;
import com.tortaro.pad.page.overlay.LaserPointer;
import com.tortaro.request.control.RequestManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewerState extends BaseState implements Cloneable {

	private static final Logger LOG = LoggerFactory.getLogger(ViewerState.class);

	private final RequestManager selection;
	private ToolType annotation = ViewerDefaults.DEFAULT_VIEW_MODE;
	private NoticeBarMode noticeBarMode = NoticeBarMode.NONE;
	private TransitionState transitionState = TransitionState.NOT_IN_TRANSITION;
	/**
	 * A plain value with no change event, also exposed as the shared page count.
	 */
	private int viewIndex;
	private float zoom;
	private boolean scrollLocked;
	private boolean controlEnabled;

	private final EntryMap notes;
	private final ShapeFigure layout;
	private final ToggleFigure renderer;
	private final ViewBounds viewBounds;

	/**
	 * The speaker's page; it is compared with the session's current page when navigation gets
	 * locked.
	 */
	private int page;

	private String speakerId;
	/**
	 * Replaced as a whole by setAnnotations, which stores the given map reference.
	 */
	private Map<String, ConnectionInfo> annotations;
	private boolean visible;
	private boolean highlighted;
	private boolean frozen;
	private boolean following;
	private boolean navigationLocked;
	private boolean active;
	private boolean showing;
	private boolean pendingSync;
	private boolean sharedPreference;
	private boolean annotationDirty;
	private boolean voting;

	private final FollowingState scroller;
	private final ConversationState navigator;
	private final SidebarState annotationTools;

	/**
	 * Starts visible and following, with no navigation lock. The shared-annotation preference is
	 * read once from AppContext. The sub-states are built on the same session, and all but the
	 * scroller also get the same dispatcher.
	 */
	public ViewerState(final DocumentViewerData session, final EventDispatcher eventBus) {
		super(session, eventBus);
		selection = new RequestManager();
		visible = true;
		highlighted = false;
		frozen = false;
		following = true;
		navigationLocked = false;
		annotations = new HashMap<>();
		sharedPreference = AppContext.isShowSharedAnnotationIcon();
		notes = new EntryMap(session, eventBus);
		layout = new ShapeFigure(session, eventBus);
		renderer = new ToggleFigure(session, eventBus);
		viewBounds = new ViewBounds();
		scroller = new FollowingState(session);
		navigator = new ConversationState(session, eventBus);
		annotationTools = new SidebarState(session, eventBus);
	}

	/**
	 * Snapshot constructor: the null dispatcher means no setter on the copy posts events.
	 * Selection, layout, renderer, navigator and toolbar state are copied through their own copy
	 * methods, and notes through asMap. viewBounds and scroller stay shared with the original.
	 * controlEnabled, active, showing, pendingSync and annotationDirty are not copied and start
	 * false.
	 */
	private ViewerState(final ViewerState original) {
		super(original.session, null);
		selection = original.selection.copyRequests();
		annotation = original.annotation;
		noticeBarMode = original.noticeBarMode;
		transitionState = original.transitionState;
		viewIndex = original.viewIndex;
		zoom = original.zoom;
		scrollLocked = original.scrollLocked;
		notes = original.notes.asMap();
		layout = original.layout.copy();
		renderer = original.renderer.copy();
		// shared with the original, as the scroller
		viewBounds = original.viewBounds;
		page = original.page;
		speakerId = original.speakerId;
		annotations = new HashMap<>(original.annotations);
		visible = original.visible;
		highlighted = original.highlighted;
		frozen = original.frozen;
		following = original.following;
		voting = original.voting;
		navigationLocked = original.navigationLocked;
		sharedPreference = original.sharedPreference;
		scroller = original.scroller;
		navigator = original.navigator.copy();
		annotationTools = original.annotationTools.copy();
	}

	public RequestManager getSelection() {
		return selection;
	}

	public ToolType getAnnotation() {
		return annotation;
	}

	public void setAnnotation(final ToolType annotation) {
		changeAnnotation(annotation, this);
	}

	public void changeAnnotation(final ToolType newAnnotation, final Object source) {
		// The new tool is stored before the comparison, so an unchanged tool is reassigned
		// silently; only a change is logged and posted with the given source.
		final ToolType old = annotation;
		annotation = newAnnotation;
		if (annotation.equals(old)) {
			return;
		}
		LOG.info("Annotation has been changed to {}", annotation);
		dispatchEventFrom(source, 401, old, annotation);
	}

	/** Sets the annotation tool, with the given event source (see changeAnnotation). */
	public void setAnnotationTool(final ToolType mode, final Object source) {
		changeAnnotation(mode, source);
	}

	public NoticeBarMode getNoticeBarMode() {
		return noticeBarMode;
	}

	public void setNoticeBarMode(final NoticeBarMode noticeBarMode) {
		final NoticeBarMode oldNoticeBarMode = this.noticeBarMode;
		// Switching to NONE or PUBLIC_SPEAKER first returns the viewer to following. A held
		// scroller is reset to follow the presenter; otherwise the following flag is set directly,
		// without an event.
		if (noticeBarMode.isNone() || noticeBarMode.isPublicSpeaker()) {
			if (isScrolling()) {
				resetScroll();
			} else {
				following = true;
			}
		}

		// PUBLIC_VIEWER is posted again even when it is already the mode, so setting it twice
		// sends two events; other modes post only on a change.
		if ((oldNoticeBarMode != noticeBarMode) || noticeBarMode.isPublicViewer()) {
			LOG.info("Notice bar mode was changed to {}.", noticeBarMode);
			this.noticeBarMode = noticeBarMode;
			dispatchEvent(402, oldNoticeBarMode, this.noticeBarMode);
		}
	}

	public void refreshNoticeBar() {
		// Posts the current mode as both old and new value, whether or not anything changed.
		dispatchEvent(402, noticeBarMode, noticeBarMode);
	}

	public TransitionState getTransitionState() {
		return transitionState;
	}

	public void setTransitionState(final TransitionState transitionState) {
		final TransitionState oldTransitionState = this.transitionState;
		if (oldTransitionState != transitionState) {
			this.transitionState = transitionState;
			dispatchEvent(403, oldTransitionState, this.transitionState);
		}
	}

	public int getViewIndex() {
		return viewIndex;
	}

	public void setViewIndex(final int viewIndex) {
		this.viewIndex = viewIndex;
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(final float zoom) {
		final float oldZoom = this.zoom;
		// Exact float comparison: any difference, however small, posts an event.
		if (oldZoom != zoom) {
			this.zoom = zoom;
			dispatchEvent(405, oldZoom, this.zoom);
		}
	}

	/** The view scale is the zoom (see getZoom). */
	public float getViewScale() {
		return getZoom();
	}

	public void setViewScale(final float scale) {
		setZoom(scale);
	}

	public boolean isScrollLocked() {
		return scrollLocked;
	}

	public void setScrollLocked(final boolean scrollLocked) {
		final boolean oldScrollLocked = this.scrollLocked;
		if (oldScrollLocked != scrollLocked) {
			this.scrollLocked = scrollLocked;
			dispatchEvent(406, oldScrollLocked, this.scrollLocked);
		}
	}

	public boolean isSharedPreference() {
		return sharedPreference;
	}

	public void setSharedPreference(final boolean option) {
		final boolean previous = sharedPreference;
		if (previous != option) {
			sharedPreference = option;
			// The option is written to AppContext before the event is posted, so a listener that
			// reads AppContext sees the new value.
			AppContext.setShowSharedAnnotationIcon(option);
			dispatchEvent(427, previous, sharedPreference);
		}
	}

	public boolean isControlEnabled() {
		return controlEnabled;
	}

	public void setControlEnabled(final boolean controlEnabled) {
		final boolean oldControlEnabled = this.controlEnabled;
		if (oldControlEnabled != controlEnabled) {
			this.controlEnabled = controlEnabled;
			dispatchEvent(421, oldControlEnabled, this.controlEnabled);
		}
	}

	public LaserPointer findNote(final String id) {
		return notes.getOrCreate(id);
	}

	public EntryMap getNotes() {
		return notes;
	}

	public BaseFigure getLayout() {
		return layout;
	}

	public ToggleFigure getRenderer() {
		return renderer;
	}

	public ViewBounds getViewBounds() {
		return viewBounds;
	}

	public int getPage() {
		return page;
	}

	public void setPage(final int value) {
		final int oldPage = page;
		if (oldPage != value) {
			LOG.info("Speaker changed to page: " + value);
			page = value;
			dispatchEvent(419, oldPage, page);
		}
	}

	public String getSpeakerId() {
		return speakerId;
	}

	public void setSpeakerId(final String value) {
		final String oldValue = speakerId;
		// StringUtils.equals treats two nulls as equal, so clearing a speaker id that is already
		// null posts nothing.
		if (!StringUtils.equals(oldValue, value)) {
			speakerId = value;
			dispatchEvent(415, oldValue, speakerId);
		}
	}

	public Map<String, ConnectionInfo> getAnnotations() {
		return annotations;
	}

	/**
	 * Posts on every call, even with the same map, and keeps the caller's map rather than a copy.
	 */
	public void setAnnotations(final Map<String, ConnectionInfo> annotations) {
		final Map<String, ConnectionInfo> oldAnnotations = this.annotations;
		this.annotations = annotations;
		dispatchEvent(416, oldAnnotations, this.annotations);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(final boolean visible) {
		final boolean old = this.visible;
		if (old != visible) {
			this.visible = visible;
			dispatchEvent(417, old, this.visible);
		}
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(final boolean highlighted) {
		final boolean old = this.highlighted;
		if (old != highlighted) {
			this.highlighted = highlighted;
			dispatchEvent(418, old, this.highlighted);
		}
	}

	public void setFrozen(final boolean frozen) {
		final boolean old = this.frozen;
		if (old != frozen) {
			this.frozen = frozen;
			dispatchEvent(420, old, this.frozen);
		}
	}

	public boolean isFrozen() {
		return frozen;
	}

	public boolean isFollowing() {
		return following;
	}

	/**
	 * Whether a vote is running in the viewer, set through DocumentViewerData.setVoting. No event of
	 * its own: DocumentViewerData.notifyVotingStateChanged posts 429 for the change.
	 */
	public boolean isVoting() {
		return voting;
	}

	public void setVoting(final boolean voting) {
		this.voting = voting;
	}

	public void setFollowing(final boolean following) {
		// The flag is stored first. The notice bar switches to FOLLOWING or NOT_FOLLOWING only
		// when the scroller is not held, so while scrolling only the flag changes.
		this.following = following;
		if (!isScrolling()) {
			setNoticeBarMode(following ? NoticeBarMode.FOLLOWING : NoticeBarMode.NOT_FOLLOWING);
		}
	}

	public boolean isNavigationLocked() {
		// Locked when either this state's flag or the scroller's was-following flag is set,
		// because setNavigationLocked writes to the scroller while scrolling.
		return navigationLocked || scroller.getWasFollowing();
	}

	/** Whether the viewer is locked: its navigation is locked. */
	public boolean isLocked() {
		return isNavigationLocked();
	}

	/**
	 * The annotation-dirty flag, set through DocumentViewerData.setAnnotationDirty.
	 */
	public void setAnnotationDirty(final boolean value) {
		annotationDirty = value;
	}

	public void setNavigationLocked(final boolean value) {
		LOG.info("Setting navigation lock: {}", value);
		// While scrolling, the lock is kept by the scroller instead of this state.
		if (isScrolling()) {
			scroller.setWasFollowing(value);
		} else {
			// Only a real change posts the event and then runs applyNavigationLock, in that order.
			final boolean old = navigationLocked;
			if (old != value) {
				navigationLocked = value;
				dispatchEvent(1005, old, navigationLocked);
				applyNavigationLock(value);
			}
		}
	}

	/**
	 * Side effects of a changed lock, run after its event. Locking opens or restores the browser
	 * on the UI thread, and jumps to the speaker's page with following turned on when the session
	 * shows another page. A viewer who is not the presenter also gets a popup with the lock or
	 * unlock message.
	 */
	private void applyNavigationLock(final boolean value) {
		final UiText msg = value ? UiText.VIEWER_PRESENTER_LOCK_MSG : UiText.VIEWER_PRESENTER_UNLOCK_MSG;
		if (value) {
			if (session.shouldOpenBrowser()) {
				SwtUtils.runOnUi(() -> BrowserLauncher.openBrowser(true), false);
			} else if (BrowserLauncher.isBrowserOpen()) {
				SwtUtils.runOnUi(BrowserLauncher::restoreBrowserState, false);
			}
		}

		// For example, if the lock is set while the session shows page 2 and the speaker is on 5,
		// the session goes to session.getPageAt(5) and setFollowing(true) runs.
		if (session.getCurrentPage() != getPage() && value) {
			session.goToPage(session.getPageAt(getPage()));
			setFollowing(true);
		}

		if (!session.isPresenter()) {
			final PopupConfig popupConfig = new PopupConfig();
			popupConfig.setMessage(msg.getText());
			// The popup config is posted as the event's old value with a null new value, from the
			// UI thread.
			SwtUtils.runOnUi(() -> dispatchEvent(1070, popupConfig, null), true);
		}
	}

	public ViewerState copy() {
		return new ViewerState(this);
	}

	public void setActive(final boolean active) {
		// Setting active posts no event.
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isShowing() {
		return showing;
	}

	public void setShowing(final boolean showing) {
		final boolean oldShowing = this.showing;
		if (oldShowing != showing) {
			this.showing = showing;
			dispatchEvent(425, oldShowing, this.showing);
		}
	}

	public boolean isPendingSync() {
		return pendingSync;
	}

	public void setPendingSync(final boolean pendingSync) {
		final boolean old = this.pendingSync;
		if (old != pendingSync) {
			this.pendingSync = pendingSync;
			dispatchEvent(428, old, this.pendingSync);
		}
	}

	public boolean isScrolling() {
		// The scroll methods below map straight onto FollowingState: held means scrolling, resume
		// stops, hold starts, markFollowingPresenter resets and release pauses.
		return scroller.isHeld();
	}

	public boolean isAtEnd() {
		return scroller.isFollowingPresenter();
	}

	public void stopScroll() {
		scroller.resume();
	}

	public void startScroll() {
		scroller.hold();
	}

	public void resetScroll() {
		scroller.markFollowingPresenter();
	}

	public void pauseScroll() {
		scroller.release();
	}

	public ConversationState getNavigator() {
		return navigator;
	}

	public boolean isToolEnabled() {
		return annotationTools.isEnabled();
	}

	public void setToolEnabled(final boolean value) {
		annotationTools.setEnabled(value);
	}

	/**
	 * Tool visibility maps to the toolbar state's expanded flag and tool selection to its visible
	 * flag; the getters below read them back the same way.
	 */
	public void setToolVisible(final boolean b) {
		annotationTools.setExpanded(b);
	}

	public void setToolSelected(final boolean b) {
		annotationTools.setVisible(b);
	}

	public boolean isToolVisible() {
		return annotationTools.isExpanded();
	}

	public boolean isToolSelected() {
		return annotationTools.isVisible();
	}

	public boolean isToolDirty() {
		// Dirty here means the toolbar state has controls attached.
		return annotationTools.hasControls();
	}

	public void attachControl(final Control control) {
		annotationTools.addControl(control);
	}

	public void detachControl(final Control control) {
		annotationTools.removeControl(control);
	}

	public boolean isControlAttached(final Control control) {
		return annotationTools.containsControl(control);
	}

	@Override
	public Object clone() {
		return copy();
	}

	// Names the viewer data (DocumentViewerData) calls this state by.

	/** The following flag: the pair of setFollowing (the viewer data's setFollowing(transitionActive)). */
	public boolean isScrollTransitionActive() {
		return isFollowing();
	}

	/**
	 * The shared page count is stored as viewIndex, so setting it posts no event.
	 */
	public int getSharedPageCount() {
		return getViewIndex();
	}

	public void setSharedPageCount(final int value) {
		setViewIndex(value);
	}

	public LaserPointer getAnnotationItem(final String id) {
		return findNote(id);
	}

	public EntryMap getEntryMap() {
		return getNotes();
	}

	/**
	 * Layout dirtiness is the controlEnabled flag, so setting it posts the controlEnabled event.
	 */
	public boolean isLayoutDirty() {
		return isControlEnabled();
	}

	public void setLayoutDirty(final boolean value) {
		setControlEnabled(value);
	}

	/**
	 * Recording maps onto showing and its event.
	 */
	public boolean isRecordingAnnotations() {
		return isShowing();
	}

	public void setRecordingAnnotations(final boolean value) {
		setShowing(value);
	}

	public void setToolbarHovered(final boolean value) {
		setToolSelected(value);
	}

	public boolean isToolbarHovered() {
		return isToolSelected();
	}

	/**
	 * True exactly when annotationTools.containsControl reports the control as absent.
	 */
	public boolean isOutsideToolbar(final Control control) {
		return !isControlAttached(control);
	}

	public void setToolbarLocked(final boolean value) {
		setToolEnabled(value);
	}

	public boolean isToolbarAnimating() {
		return isToolDirty();
	}

	public ConversationState getPanelManager() {
		return getNavigator();
	}

	/**
	 * Releases the scroller through pauseScroll; whether presenter mode has started is read from
	 * the following flag.
	 */
	public void togglePresenterMode() {
		pauseScroll();
	}

	public boolean isPresenterModeStarted() {
		return isFollowing();
	}

}
