/*
 * Adapts a LayoutContext to DocumentItem. The id comes from the primary label, the title from the
 * secondary label, and the owner is the wrapped context itself. Every boolean query returns false,
 * and description and path are null.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.watermark.DocumentItem;
import com.tortaro.anywherepad.ui.agenda.LayoutContext;

public class DocumentInfoAdapter implements DocumentItem {

	private final LayoutContext document;

	public DocumentInfoAdapter(
		LayoutContext document) {

		// The null check happens here so that the getters can use the document without checking.
		if (document == null) {
			throw new IllegalArgumentException("Document must not be null");
		}

		this.document = document;
	}

	@Override
	public String getId() {

		return document.getPrimaryLabel();
	}

	@Override
	public String getTitle() {

		return document.getSecondaryLabel();
	}

	@Override
	public LayoutContext getOwner() {

		return document;
	}

	@Override
	public boolean isVisible() {

		return false;
	}

	@Override
	public boolean isEditable() {

		return false;
	}

	@Override
	public String getDescription() {

		return null;
	}

	@Override
	public String getPath() {

		return null;
	}

	@Override
	public boolean isSelected() {

		return false;
	}

	@Override
	public boolean isLocked() {

		return false;
	}

	@Override
	public boolean isSelectable() {

		return false;
	}

}
