package com.tortaro.anywherepad.help.guide.topics;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

/**
 * The viewer tools that have a help tooltip, with its text. The agenda and annotation lists say
 * different things for a meeting agenda, a resolution page and a library document.
 */
public enum HelpTopic {
	ACTION_ITEM(UiText.HELP_TOOLTIP_ACTION_ITEM),
	AGENDA_LIST(UiText.HELP_TOOLTIP_AGENDA_MEETING, UiText.HELP_TOOLTIP_AGENDA_RESOLUTION, UiText.HELP_TOOLTIP_AGENDA_DOC_LIB),
	ANNOTATION_LIST(UiText.HELP_TOOLTIP_ANNOTATION_MEETING, UiText.HELP_TOOLTIP_ANNOTATION_REVIEW_ROOM, UiText.HELP_TOOLTIP_ANNOTATION_DOC_LIB),
	ANNOTATION_STATE_TOGGLE(UiText.HELP_TOOLTIP_MODE),
	ATTENDEE_LIST(UiText.HELP_TOOLTIP_ATTENDEE),
	CONVERSATION(UiText.HELP_TOOLTIP_CONVERSATION),
	CONVERSATION_LIST(UiText.HELP_TOOLTIP_CONVERSATION_LIST),
	ERASER(UiText.HELP_TOOLTIP_ERASE),
	EXIT_FULLSCREEN(UiText.HELP_TOOLTIP_EXIT_FULLSCREEN),
	FREEHAND(UiText.HELP_TOOLTIP_PEN),
	HIGHLIGHT(UiText.HELP_TOOLTIP_HIGHLIGHT),
	LASER_POINTER(UiText.HELP_TOOLTIP_LASER),
	NOTE(UiText.HELP_TOOLTIP_NOTE),
	PAN(UiText.HELP_TOOLTIP_PAN),
	SEARCH(UiText.HELP_TOOLTIP_SEARCH),
	SIGNATURE(UiText.HELP_TOOLTIP_SIGNATURE),
	STRIKETHROUGH(UiText.HELP_TOOLTIP_STRIKETHROUGH),
	TEXT_BOX(UiText.HELP_TOOLTIP_TEXTBOX),
	THUMBNAIL_TOGGLE(UiText.HELP_TOOLTIP_THUMBNAILS),
	UNDERLINE(UiText.HELP_TOOLTIP_UNDERLINE),
	UNDO(UiText.HELP_TOOLTIP_UNDO),
	ZOOM_IN(UiText.HELP_TOOLTIP_ZOOM_IN),
	ZOOM_OUT(UiText.HELP_TOOLTIP_ZOOM_OUT);

	private final UiText meetingText;
	private final UiText resolutionText;
	private final UiText documentText;

	HelpTopic(UiText text) {
		this(text, text, text);
	}

	HelpTopic(UiText meetingText, UiText resolutionText, UiText documentText) {
		this.meetingText = meetingText;
		this.resolutionText = resolutionText;
		this.documentText = documentText;
	}

	/** The tooltip for the document the viewer shows. */
	public String tooltip(DocumentViewerData data) {
		if (data == null || data.isAgendaDocument()) {
			return meetingText.getText2();
		}
		return (data.isResolutionPage() ? resolutionText : documentText).getText2();
	}
}
