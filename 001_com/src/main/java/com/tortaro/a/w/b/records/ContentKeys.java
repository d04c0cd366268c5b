/*
 * Names the dotted keys of text fields on meeting, agenda, resolution, document-version,
 * action-item and annotation records, and classifies a key by exact, case-sensitive comparison
 * with these constants. The predicates are static and hold no state. Each one calls equals on a
 * constant, so a null key yields false.
 */
package com.tortaro.a.w.b.records;

import com.tortaro.search.core.AnnotationType;

public class ContentKeys {
	
	private ContentKeys() {}
	
	/**
	 * The values are compile-time constants, which lets getAnnotationType use them as switch case
	 * labels.
	 */
	public static final String
	MEETING_COMMENTARY_KEY = "MEETING.COMMENTARY",
	MEETING_PURPOSE_KEY = "MEETING.PURPOSE",
	MEETING_AGENDA_TITLE_KEY = "MEETING_AGENDA.TITLE",
	MEETING_COMMENTARY_ALT_KEY = "MEETING.COMMENTARY",
	MEETING_PURPOSE_ALT_KEY = "MEETING.PURPOSE",	
	RESOLUTION_VOTER_NOTES_KEY = "RESOLUTION.NOTES_TO_VOTERS",
	RESOLUTION_DECISION_REMARKS_KEY = "RESOLUTION.DECISION_REMARKS",
	DOC_VERSION_CONTENT_KEY = "DOC_VERSION.CONTENT",
	ACTION_ITEM_PROGRESS_NOTES_KEY = "ACTION_ITEM.PROGRESS_NOTES",
	ACTION_ITEM_TEXT_KEY = "ACTION_ITEM.TEXT",
	PRIVATE_SEARCH_CONTENT_KEY = "common_props.private_search_content.content",
	ANNOT_TEXT_KEY = "ANNOT_TEXT.TEXT",
	ANNOT_HIGHLIGHT_NOTES_KEY = "ANNOT_HIGHLIGHT.NOTES";
	
	/**
	 * True for the two action-item keys, the private search content key and the two annotation
	 * keys.
	 */
	public static boolean isAnnotationText(String key) {
		return ACTION_ITEM_PROGRESS_NOTES_KEY.equals(key)
				|| ACTION_ITEM_TEXT_KEY.equals(key)
				|| PRIVATE_SEARCH_CONTENT_KEY.equals(key)
				|| ANNOT_TEXT_KEY.equals(key)
				||	ANNOT_HIGHLIGHT_NOTES_KEY.equals(key);
	}
	
	public static boolean isMeetingText(String key) {
		return MEETING_COMMENTARY_KEY.equals(key)
				|| MEETING_PURPOSE_KEY.equals(key);
	}
	
	public static boolean isMeetingNotes(String key) {
		return MEETING_COMMENTARY_KEY.equals(key)
				|| MEETING_PURPOSE_KEY.equals(key);
	}
	
	public static boolean isResolutionText(String key) {
		return RESOLUTION_VOTER_NOTES_KEY.equals(key)
				|| RESOLUTION_DECISION_REMARKS_KEY.equals(key);
	}
	
	public static boolean isDocumentContent(String key) {
		return DOC_VERSION_CONTENT_KEY.equals(key);
	}
	
	public static boolean isNeverSearchable(String key) {
		return false;
	}
	
	public static boolean isActionItemText(String key) {
		return ACTION_ITEM_PROGRESS_NOTES_KEY.equals(key)
				|| ACTION_ITEM_TEXT_KEY.equals(key);
	}


	/**
	 * Accepts exactly the same five keys as isAnnotationText.
	 */
	public static boolean isSearchableContent(String key) {
		return ACTION_ITEM_PROGRESS_NOTES_KEY.equals(key)
				|| ACTION_ITEM_TEXT_KEY.equals(key)
				|| PRIVATE_SEARCH_CONTENT_KEY.equals(key)
				|| ANNOT_TEXT_KEY.equals(key)
				||	ANNOT_HIGHLIGHT_NOTES_KEY.equals(key);
	}

	/**
	 * Maps each of those five keys to its annotation kind, and both action-item keys give
	 * ActionItem. Any other key returns null. The key must not be null, because a switch on a null
	 * String throws NullPointerException.
	 */
	public static AnnotationType getAnnotationType(String key) {
		switch (key) {
		case ACTION_ITEM_PROGRESS_NOTES_KEY : return AnnotationType.ActionItem;
		case ACTION_ITEM_TEXT_KEY : return AnnotationType.ActionItem;
		case PRIVATE_SEARCH_CONTENT_KEY : return AnnotationType.PrivateAnnotation;
		case ANNOT_TEXT_KEY : return AnnotationType.SharedTextAnnotation;
		case ANNOT_HIGHLIGHT_NOTES_KEY : return AnnotationType.SharedStickyNote;
		}
		return null;
	}
}
