/*
 * Base for cover-page layout elements that report themselves visible, unlike CoverPage.
 */
package com.tortaro.anywherepad.ui.agenda;

public abstract class SpecialCoverPage extends AbstractLayoutElement {

	@Override
	public boolean isVisible() {
		return true;
	}

	protected SpecialCoverPage(int index, LayoutContext owner) {
		super(index, owner);
	}
}
