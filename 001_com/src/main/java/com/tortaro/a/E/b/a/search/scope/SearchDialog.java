/*
 * A popup menu whose items, after the normal binding, get a fixed image size from the
 * collapsed-menu width and height settings.
 */
package com.tortaro.a.E.b.a.search.scope;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.button.ComboBoxItem;
import com.tortaro.anywherepad.ui.dialog.PopupItem;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;
import com.tortaro.anywherepad.ui.utils.ImageUtils;

import org.eclipse.swt.widgets.Shell;

public class SearchDialog extends PopupMenu
{
	SearchDialog( Shell parent , String style , boolean scrollbarChecked )
	{
		super( parent , style , scrollbarChecked );
	}

	@Override
	protected void bindItem( PopupItem button , ComboBoxItem target )
	{
		super.bindItem( button , target );

		button.setImageSize(
				LayoutDimension.PREMEETING_MENU_COLLAPSED_WIDTH.getDimension() ,
				LayoutDimension.PREMEETING_MENU_COLLAPSED_HEIGHT.getDimension() );
		// The image is scaled to fit within that size, as done by ImageUtils.fitWithin.
		button.transformImage( ImageUtils::fitWithin );
	}
}
