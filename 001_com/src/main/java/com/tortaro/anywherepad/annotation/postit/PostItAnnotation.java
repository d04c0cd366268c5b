package com.tortaro.anywherepad.annotation.postit;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.dao.tables.PostIt;

import java.util.Map;

/**
 * A shared post-it note received in a meeting annotation delta. Its POST_IT settings record
 * (annotation id, PRIVATE, ANNOT_MODE, author, change count) is filled from the delta's message
 * fields; the receiver sets the note's own fields after construction.
 */
public class PostItAnnotation extends StickyNote {

	/**
	 * @param delta the received annotation delta (message fields "author", "createBy", "changeCount")
	 * @param hlId the delta's "highlightId", under which a note without a highlight area is kept
	 */
	public PostItAnnotation(Map<String, Object> delta, String hlId) {
		PostIt details = getDetails();
		details.setAnnotationId(hlId);
		// A note received from the meeting is a shared one.
		details.setPrivate(false);
		details.setAnnotMode(AnnotationVisibility.SHARED.getCode());
		if (delta == null) {
			return;
		}
		Object author = delta.get("author");
		if (author != null) {
			details.setAuthorName(author.toString());
		}
		Object createBy = delta.get("createBy");
		if (createBy != null && !createBy.toString().trim().isEmpty()) {
			details.setAuthorId(Long.valueOf(createBy.toString()));
		}
		Object changeCount = delta.get("changeCount");
		if (changeCount instanceof Number) {
			details.setChangeCount(((Number) changeCount).intValue());
		}
	}
}
