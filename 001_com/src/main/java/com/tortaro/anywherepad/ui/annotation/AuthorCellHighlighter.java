package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.mouse.PopUpHighlighter;

import org.eclipse.swt.widgets.Composite;

/**
 * While the pointer is over the cell, shows the selected status icon and the
 * author image.
 */
class AuthorCellHighlighter extends PopUpHighlighter {
	
	final AuthorCell owner;

	AuthorCellHighlighter(AuthorCell owner, Composite c) {
		super(c);
		this.owner = owner;
	}
	
	/**
	 * Each show call does nothing when its label has no image, so only icons already shown are
	 * swapped.
	 */
	@Override
	public void onActivate() {
		super.onActivate();
		owner.showSelectedImage();
		owner.showAuthorImage();
	}
	
	/**
	 * Restores the unselected icon and the default image that the cell started with.
	 */
	@Override
	public void onDeactivate() {
		super.onDeactivate();
		owner.showUnselectedImage();
		owner.showDefaultImage();
	}
}
