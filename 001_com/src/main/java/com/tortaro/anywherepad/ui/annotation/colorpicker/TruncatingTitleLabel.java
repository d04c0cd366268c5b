package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;

/**
 * A CLabel that shortens overflowing text by truncating on the right, instead of CLabel's default
 * middle ellipsis.
 */
class TruncatingTitleLabel extends CLabel {
	
	final BookmarkHeader owner;
	
	public TruncatingTitleLabel( BookmarkHeader header, Composite parent, int style ) {
		super( parent, style );
		this.owner = header;
	}
	
	/**
	 * CLabel calls this when the text is wider than the available width.
	 */
	@Override
	protected String shortenText( GC gc, String t, int width ) {
		return SwtUiUtils.truncateText( t, gc, width, TruncationMode.TRUNCATE_RIGHT );
	}
}
