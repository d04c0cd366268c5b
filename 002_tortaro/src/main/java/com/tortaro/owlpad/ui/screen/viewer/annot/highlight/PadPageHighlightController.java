/*
 * Connects a page cover layer to highlight annotations. It installs the mouse and response
 * listeners, gives the selected page's highlight annotations to a PadPageHighlighter, and starts
 * segmenting the page image when no segmentation is cached. Every public getter of highlight page
 * annotations attaches the matching post-it page annotations, so later code can reach post-its
 * through the highlight object. A right click looks for a highlight under the point in the shared
 * set first and then in the local set. Which sets are searched depends on whether shared
 * annotations are enabled and on the annotation state. Removals are recorded for undo as either a
 * highlight event or a post-it event.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight;

import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.event.undo.annotation.highlight.RemoveHighlightUndoEvent;
import com.tortaro.owlpad.event.undo.annotation.postit.RemovePostItUndoEvent;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageController;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageCoverLayer;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.pad.PadHighlightAdjustMouseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.pad.PadHighlightContextMenu;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.pad.PadHighlightMouseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.pad.PadHighlightPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.pad.PadPageHighlighter;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.response.AddHighlightResponseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.response.ChangeHighlightColorResponseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.response.RemoveHighlightResponseListener;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseEvent;

import java.sql.Connection;

public class PadPageHighlightController extends
		PadPageController<PadHighlightPageAnnotations> {

	private static final long serialVersionUID = 3444495563307634514L;

	private PadHighlightPageAnnotationsRenderer renderer = new PadHighlightPageAnnotationsRenderer(
			this);

	/**
	 * Both mouse listeners get this same highlighter, so drawing and adjusting act on whatever
	 * page annotations onPageSelect last gave it.
	 */
	private PadPageHighlighter highlighter = new PadPageHighlighter(this);

	private PadHighlightContextMenu contextMenu;

	// Listeners that move the highlighter's start and end points while the mouse is used
	private PadHighlightAdjustMouseListener adjustMouseListener;
	private PadHighlightMouseListener highlightMouseListener;
	
	/**
	 * True only while the last call to setAdjusting had a non-null, non-empty annotation.
	 */
	private boolean adjusting;


	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private AnnotationMode previousMode;

	public PadPageHighlightController(PadPageCoverLayer cover) {
		super(cover, PadHighlightPageAnnotations.class);
		// Built after the super call because the menu needs this controller.
		this.contextMenu = new PadHighlightContextMenu(this);
		addListeners();
	}

	private void addListeners() {
		this.highlightMouseListener = new PadHighlightMouseListener(highlighter, this);
		addMouseListener(highlightMouseListener);
		adjustMouseListener = new PadHighlightAdjustMouseListener(highlighter, this);
        addMouseListener(adjustMouseListener);
		// These handle responses to add, remove and colour-change requests for highlights on this
		// page.
		addResponseEventListener(new AddHighlightResponseListener(this));
		addResponseEventListener(new RemoveHighlightResponseListener(this));
		addResponseEventListener(new ChangeHighlightColorResponseListener(this));
	}

	public PadHighlightPageAnnotations getCurrentHighlightPageAnnotations(long userId) {
		PadHighlightPageAnnotations ha = getCurrentDisplayedPageAnnotations(userId);
		setPostItPageAnnotationReference(ha, userId);
		return ha;
	}

	public PadHighlightPageAnnotations getSharedHighlightPageAnnotations(long userId) {
		PadHighlightPageAnnotations ha = getCurrentSharedPageAnnotations(userId);
		setPostItPageAnnotationReference(ha, userId);
		return ha;
	}

	public PadHighlightPageAnnotations getLocalHighlightPageAnnotations(long userId) {
		// The local set is fetched without a user id; userId is used only to find the post-its.
		PadHighlightPageAnnotations ha = getCurrentLocalPageAnnotations();
		setPostItPageAnnotationReference(ha, userId);
		return ha;
	}

	@Override
	public PadHighlightPageAnnotations getSharedPageAnnotations(int pageNo, long userId) {
		PadHighlightPageAnnotations ha = super.getSharedPageAnnotations(pageNo, userId);
		setPostItPageAnnotationReference(ha, userId);
		return ha;
	}

	/**
	 * The post-it reference is filled only while it is null, so later calls reuse the first
	 * lookup. The post-its are found with the same viewer page number and privacy flag as the
	 * highlight annotations.
	 */
	private void setPostItPageAnnotationReference(
			PadHighlightPageAnnotations pageAnnotations, long userId) {
		if (pageAnnotations.getPostItPageAnnotations() == null)
			pageAnnotations.setPostItPageAnnotations(getPostItPageAnnotations(
					pageAnnotations, userId));
	}

	public PadPostItPageAnnotations getPostItPageAnnotations(
			PadHighlightPageAnnotations pageAnnotations, long userId) {
		return getPostItPageAnnotations(pageAnnotations.getViewerPageNo(),
				pageAnnotations.isPrivate(), userId);
	}

	public PadPostItPageAnnotations getPostItPageAnnotations(int viewerPageNo,
			boolean isPrivate, long userId) {
		// The generic lookup is cast to the post-it type, so it must be asked for
		// PadPostItPageAnnotations.
		return (PadPostItPageAnnotations) getPageAnnotations(viewerPageNo,
				isPrivate, PadPostItPageAnnotations.class, userId);
	}

	public PadHighlightContextMenu getContextMenu() {
		return contextMenu;
	}

	@Override
	public PadPageAnnotationsRenderer getRenderer() {
		return renderer;
	}

	@Override
	public void onPageSelect() {
		HighlightPageAnnotations currentAnnotations = getCurrentHighlightPageAnnotations(AnywherePadAppUser.getInstance().getUserId());
		// The cache check runs before setPageAnnotations because the highlighter copies the
		// annotations' current segmentation into its builder. A segmentation borrowed from the
		// other set is then used without segmenting again, as long as the displayed set is the
		// local or the shared one.
		checkPageAnnotationsSegmentCache();
		highlighter.setPageAnnotations(currentAnnotations);
		highlighter.setPageNo(getViewerPageNo());
		// Still null means neither set had a segmentation, so the image is segmented on a
		// background thread at the page's own width and height.
		if (currentAnnotations.getSegmentedPage() == null) {
			// segment the page image in case the page has not yet been segmented
			int pageNo = getViewerPageNo();
			PageInfo pageInfo = getData().getPageInfo(pageNo);
			highlighter.segmentInputImage(pageNo, pageInfo.getImage(pageInfo.getWidth(), pageInfo.getHeight(), true));
		} 
	}

	/**
	 * Copying both ways makes the local and shared sets share one SegmentedPage object when only
	 * one has it. If both have one, or neither does, nothing changes.
	 */
	private void checkPageAnnotationsSegmentCache() {
		PadHighlightPageAnnotations localAnnotations = getCurrentLocalPageAnnotations();
		PadHighlightPageAnnotations sharedAnnotations = getCurrentSharedPageAnnotations(-1);
		copySegmentCacheIfNull(localAnnotations, sharedAnnotations);
		copySegmentCacheIfNull(sharedAnnotations, localAnnotations);
	}
	
	private void copySegmentCacheIfNull(PadHighlightPageAnnotations copyFrom, PadHighlightPageAnnotations copyTo) {
		if (copyTo.getSegmentedPage() == null && copyFrom.getSegmentedPage() != null) {
			copyTo.setSegmentedPage(copyFrom.getSegmentedPage());
		}
	}
	
	/**
	 * The shared set is searched before the local one, so when both hold a highlight at the point,
	 * the shared highlight gets the menu. The method returns after the first menu it shows, and
	 * shows none if neither set contains the point.
	 */
	public void doContextMenu(ZoomedMouseEvent e) {
		long userId = getData().isSharedAnnotationEnabled() ? AnywherePadAppUser.getInstance().getUserId() : -1;
		if (canRightClick(true)) {
			PadHighlightAnnotation ha = (PadHighlightAnnotation) getCurrentSharedPageAnnotations(userId)
					.getAnnotationContaining(e.getPoint());
			if (ha != null) {
				contextMenu.show(ha, e.getMouseEvent().getLocationOnScreen());
				return;
			}
		}
		if (canRightClick(false)) {
			PadHighlightAnnotation ha = (PadHighlightAnnotation) getCurrentLocalPageAnnotations()
					.getAnnotationContaining(e.getPoint());
			if (ha != null) {
				contextMenu.show(ha, e.getMouseEvent().getLocationOnScreen());
				return;
			}
		}
	}

	public boolean isAdjusting() {
		return adjusting;
	}
	
	/**
	 * With shared annotations enabled, both sets are allowed. Otherwise only the set matching the
	 * annotation state is allowed: a private state with isShared false gives true, and the same
	 * state with isShared true gives false.
	 */
	private boolean canRightClick(boolean isShared) {
		ViewerData data = getData();
		if (data.isSharedAnnotationEnabled())
			return true;
		if(!data.isSharedAnnotationEnabled()) {
			if(data.getAnnotationState().isShared() && isShared)
				return true;
			if(data.getAnnotationState().isPrivate() && !isShared)
				return true;
		}
		return false;
	}

	/**
	 * A null or empty annotation clears the flag and detaches the adjust listener. Any other
	 * annotation sets both, so the flag and the listener's annotation change together.
	 */
	public void setAdjusting(PadHighlightAnnotation a) {
		if(a == null || a.isEmpty()) {
			adjusting = false;
			adjustMouseListener.setAnnotation(null);
		} else {
			adjusting = true;
			adjustMouseListener.setAnnotation(a);
		}
	}

	public AnnotationMode getPreviousMode() {
		return previousMode;
	}

	public void setPreviousMode(AnnotationMode previousMode) {
		this.previousMode = previousMode;
	}

	/**
	 * The page annotations passed in must be highlight page annotations, or the cast throws
	 * ClassCastException.
	 */
	@Override
	public void doEraseAllAnnotations(Connection conn, boolean isPrivate,
			PadPageAnnotations pageAnnotations, long userId) {
		((PadHighlightPageAnnotations) pageAnnotations)
				.removeAllAnnotations(conn, isPrivate, userId);
	}

	/**
	 * Without a post-it, a highlight removal event is recorded. With one, a post-it event is
	 * recorded instead, carrying the post-it page annotations found for the current user and the
	 * highlight cast to PadHighlightAnnotation. Both events use the current viewer page number.
	 */
	public void trackRemoveForUndo(
			PadHighlightPageAnnotations pageAnnotations,
			HighlightAnnotation highlightAnnotation,
			PadPostItAnnotation postIt) {
		if (postIt == null)
			getData().getUndoTracker().addHighlightEvent(new RemoveHighlightUndoEvent(pageAnnotations, highlightAnnotation, getViewerPageNo()));
		else {
			PadPostItPageAnnotations postItPageAnnotations = getPostItPageAnnotations(pageAnnotations, AnywherePadAppUser.getInstance().getUserId());
			getData().getUndoTracker().addPostItEvent(new RemovePostItUndoEvent(postItPageAnnotations, pageAnnotations, postIt, (PadHighlightAnnotation) highlightAnnotation, getViewerPageNo()));
		}
	}
	
	/**
	 * Lets code outside a mouse event finish a drag. It calls the highlight listener's release
	 * handler with a null event.
	 */
	public void doMouseReleased() {
		highlightMouseListener.mouseReleased(null);
	}

}
