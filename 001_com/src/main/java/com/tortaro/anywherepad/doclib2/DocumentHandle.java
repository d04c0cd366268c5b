/*
 * Wraps a LayoutContext as an editable DocumentItem. Id and title come from the context's primary
 * and secondary labels, and getOwner returns the context. isEditable is always true, isSelectable
 * returns the readOnly constructor flag, and the other queries return false or null. A null
 * context is rejected with IllegalArgumentException.
 */
package com.tortaro.anywherepad.doclib2;

import com.tortaro.anywherepad.ui.agenda.LayoutContext;
import com.tortaro.anywherepad.watermark.DocumentItem;

public class DocumentHandle implements DocumentItem {
	
	private final LayoutContext document;
	private final boolean readOnly;
	
	/**
	 * Wraps the given document.
	 */
	public DocumentHandle(LayoutContext document, boolean readOnly) {
	    if (document == null) {
	        throw new IllegalArgumentException("Document must not be null");
	    }
		this.document = document;
        this.readOnly = readOnly;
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
        return true;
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
        // True exactly when the handle was built with readOnly true.
        return readOnly;
    }
	
}
