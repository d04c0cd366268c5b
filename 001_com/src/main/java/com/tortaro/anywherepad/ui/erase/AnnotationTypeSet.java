package com.tortaro.anywherepad.ui.erase;

import com.tortaro.anywherepad.annotation3.HighlightStyle;

import java.util.ArrayList;

/**
 * A collection of annotation types
 * 
 * 
 */
public class AnnotationTypeSet extends ArrayList<AnnotationType> {

	/**
	 * ArrayList is Serializable, so the subclass declares its own id.
	 */
	private static final long serialVersionUID = -4694964532159942990L;

	/**
	 * Helper for whether the collection has drawings
	 */
	public boolean containsDrawings() {
		// Being a list, this allows duplicate types. The helpers only test presence.
		return contains(AnnotationType.DRAWINGS);
	}

	/**
	 * Helper for whether the collection has highlights
	 */
	public boolean containsHighlights() {
		return contains(AnnotationType.HIGHLIGHTS);
	}

	/**
	 * Helper for whether the collection has strikethrough
	 */
	public boolean containsStrikethrough() {
		return contains(AnnotationType.STRIKETHROUGH);
	}

	/**
	 * Helper for whether the collection has underline
	 */
	public boolean containsUnderline() {
		return contains(AnnotationType.UNDERLINE);
	}

	/**
	 * Helper for whether the collection has any of the text editing types
	 */
	public boolean containsTextMarkup() {
		// Matches containsHighlights, containsStrikethrough or containsUnderline.
		return contains(AnnotationType.HIGHLIGHTS)
		        || contains(AnnotationType.STRIKETHROUGH)
		        || contains(AnnotationType.UNDERLINE);
	}

	/**
	 * Checks if this set contains the type for the given highlight style
	 * 
	 * @param style
	 *            the target style
	 * @return true if the matching type is in this set
	 */
	public boolean containsFor(final HighlightStyle style) {
		// Strikethrough is tested first, so a style reporting both strikethrough and underline
		// maps to strikethrough. A style reporting neither maps to highlights.
		if (style.isStrikethrough()) {
			return containsStrikethrough();
		} else if (style.isUnderline()) {
			return containsUnderline();
		} else {
			return containsHighlights();
		}
	}

	/**
	 * Helper for whether the collection has notes
	 */
	public boolean containsNotes() {
		return contains(AnnotationType.NOTES);
	}

	/**
	 * Helper for whether the collection has TextBoxes
	 */
	public boolean containsTextBoxes() {
		return contains(AnnotationType.TEXTBOXES);
	}

	/**
	 * Helper for whether the collection has actions
	 */
	public boolean containsActions() {
		return contains(AnnotationType.ACTIONS);
	}

	/**
	 * Helper for whether the collection has conversations
	 */
	public boolean containsConversations() {
		return contains(AnnotationType.CONVERSATIONS);
	}

	/**
	 * Helper for whether the collection has actions or notes
	 */
	public boolean containsActionsOrNotes() {
		return containsActions() || containsNotes();
	}
}
