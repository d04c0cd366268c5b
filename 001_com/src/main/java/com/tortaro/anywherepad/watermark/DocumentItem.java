package com.tortaro.anywherepad.watermark;

import com.tortaro.anywherepad.ui.agenda.LayoutContext;

/**
 * An item that holds a document.
 */
public interface DocumentItem {
	public String getId();

	public String getTitle();

	/** The item's key, its id. */
	public default String getKey() {
		return getId();
	}

	public LayoutContext getOwner();

	/** The item's document, its owner layout context (see getOwner). */
	public default LayoutContext getDocument() {
		return getOwner();
	}

	public boolean isVisible();

	public boolean isEditable();

	/** An item that cannot be edited is read-only. */
	public default boolean isReadOnly() {
		return !isEditable();
	}

	public String getDescription();

	public String getPath();

	public boolean isSelected();

	public boolean isLocked();

	/**
	 * @return true by default
	 */
	default public boolean isSelectable() {
		// Selectability here does not depend on visibility, lock state or selection.
		return true;
	}
}
