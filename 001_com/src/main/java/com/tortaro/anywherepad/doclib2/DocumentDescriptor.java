/*
 * Wraps a LayoutContext as a DocumentItem. getId and getTitle return the context's primary and
 * secondary labels, and getOwner returns the context itself. Every boolean query returns false,
 * and getDescription and getPath return null. The constructor rejects a null context with
 * IllegalArgumentException, so the getters can dereference it without checks.
 */
package com.tortaro.anywherepad.doclib2;

import com.tortaro.anywherepad.ui.agenda.LayoutContext;
import com.tortaro.anywherepad.watermark.DocumentItem;

public class DocumentDescriptor implements DocumentItem {
	
	private final LayoutContext document;
	
	/**
	 * Wraps the given document.
	 */
	public DocumentDescriptor(LayoutContext document) {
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
	public boolean isVisible() {
		return false;
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	@Override
	public LayoutContext getOwner() {
		return document;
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
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
	
}
