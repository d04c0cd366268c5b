/*
 * A library row for any LibraryItem whose icon is built directly from the item's image path, with
 * no state-based substitution.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.ImageSource;

public class DefaultItem extends DocumentLibraryRow<LibraryItem> {

	public DefaultItem(LibraryItem item, ItemAction context, DisplaySettings dateFormat) {
		super(item, context, dateFormat);
	}

	@Override
	protected ImageSource createIconHolder() {
		return new ImageResource(item.getImagePath());
	}
}
