/*
 * Holds a post-it's highlight id, its location and the id of its creator. Each setter stores the
 * value and then fires a viewer data event carrying the old and new values, with types 499, 500
 * and 501 respectively. Copies carry the same values but have no event manager.
 */
package com.tortaro.owlpad.info.viewer.annot;

import com.tortaro.owlpad.info.viewer.ViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.awt.Point;

public class PostItInfo extends ViewerInfo {

	private String highlightId;
	private Point postItLoc;
	private Long createBy;

	public PostItInfo(ViewerEventManager eventManager) {
		super(eventManager);
		this.highlightId = null;
		this.postItLoc = null;
		this.createBy = null;
	}

	/**
	 * The copy keeps no manager, so changes to a clone fire no events. It shares the source's
	 * Point object rather than copying it.
	 */
	public PostItInfo(PostItInfo info) {
		super(null);
		this.highlightId = info.getHighlightId();
		this.postItLoc = info.getPostItLoc();
		this.createBy = info.getDummyAuthorId();
	}

	@Override
	public PostItInfo clone() {
		return new PostItInfo(this);
	}

	public final String getHighlightId() {
		return highlightId;
	}

	public final void setDummyHighlightId(String highlightId) {
		String oldHighlightId = getHighlightId();
		this.highlightId = highlightId;
		// Fires even when the new id equals the old one; listeners must tolerate repeated values.
		fireViewerDataEvent(499, oldHighlightId, this.highlightId);
	}

	public final Point getPostItLoc() {
		return postItLoc;
	}

	public final void setPostItLoc(Point postItLoc) {
		Point oldPostItLoc = getPostItLoc();
		this.postItLoc = postItLoc;
		fireViewerDataEvent(500, oldPostItLoc, this.postItLoc);
	}

	public final Long getDummyAuthorId() {
		return createBy;
	}

	public final void setDummyAuthorId(Long createBy) {
		Long oldCreateBy = getDummyAuthorId();
		this.createBy = createBy;
		fireViewerDataEvent(501, oldCreateBy, this.createBy);
	}
}
