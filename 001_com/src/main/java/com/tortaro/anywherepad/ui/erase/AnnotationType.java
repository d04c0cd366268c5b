package com.tortaro.anywherepad.ui.erase;

import com.tortaro.anywherepad.config.UiText;

/**
 * The kinds of annotation the erase-all dialog offers, each labelled by its erase_all_* text.
 */
public enum AnnotationType {
	DRAWINGS(UiText.ERASE_ALL_DRAWINGS),
	HIGHLIGHTS(UiText.ERASE_ALL_HIGHLIGHTS),
	STRIKETHROUGH(UiText.ERASE_ALL_STRIKETHROUGHS),
	UNDERLINE(UiText.ERASE_ALL_UNDERLINES),
	NOTES(UiText.ERASE_ALL_NOTES),
	TEXTBOXES(UiText.ERASE_ALL_TEXTBOXES),
	ACTIONS(UiText.ERASE_ALL_ACTIONS),
	CONVERSATIONS(UiText.ERASE_ALL_CONVERSATIONS);

	private final UiText label;

	AnnotationType(UiText label) {
		this.label = label;
	}

	public String getLabel() {
		return label.get();
	}

	public boolean isStrikethrough() {
		return this == STRIKETHROUGH;
	}

	public boolean isUnderline() {
		return this == UNDERLINE;
	}

	/** Whether the viewer offers this kind of annotation (its tool is available there). */
	public boolean isAvailableFor(com.tortaro.anywherepad.watermark.DocumentViewerData frame) {
		return frame.isAnnotationTypeAvailable(this);
	}
}
