package com.tortaro.annotation.state;

/**
 * The viewer's active tool; PAN is the plain viewing mode.
 */
public enum ToolType {
	PAN,
	LASER,
	HIGHLIGHT,
	UNDERLINE,
	STRIKETHROUGH,
	FREEHAND,
	ERASER,
	NOTE,
	TEXT_BOX,
	ACTION_ITEM,
	CONVERSATION,
	SIGNATURE;

	public boolean isPan() {
		return this == PAN;
	}

	public boolean isEraser() {
		return this == ERASER;
	}

	public boolean isBrush() {
		return this == FREEHAND;
	}

	public boolean isHighlight() {
		return this == HIGHLIGHT;
	}

	public boolean isNote() {
		return this == NOTE;
	}

	public boolean isActionItem() {
		return this == ACTION_ITEM;
	}

	/** The highlighter tool: the highlight tool, as isHighlight. */
	public boolean isHighlighterTool() {
		return isHighlight();
	}

	/** A tool that stacks notes on the page: the note and the action item (post-it) tools. */
	public boolean isNoteStack() {
		return isNote() || isActionItem();
	}

	/** A tool that acts on the page (any tool but pan). */
	public boolean isEnabledType() {
		return !isPan();
	}

	public boolean isTextbox() {
		return this == TEXT_BOX;
	}

	/** Pan is also the selection mode: text boxes are selected and moved with it. */
	public boolean isSelect() {
		return this == PAN;
	}

	/** The selection tool: pan, as isSelect. */
	public boolean isSelection() {
		return isSelect();
	}

	/** The (laser) pointer. */
	public boolean isPointer() {
		return this == LASER;
	}

	/** Pan and laser only look at the page, so the annotation session checks do not apply to them. */
	public boolean isRestricted() {
		return this == PAN || this == LASER;
	}

	/** Whether the viewer offers this tool (DocumentViewerData.isToolAvailable). */
	public boolean isAvailableFor(com.tortaro.anywherepad.watermark.DocumentViewerData viewer) {
		return viewer.isToolAvailable(this);
	}
}
