/*
 * A CLabel that, when its text is too wide, shortens it from the right through SwtUiUtils and
 * keeps a reference to its owning AgendaItem.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;

class TruncatingLabel extends CLabel {
	final AgendaItem owner;

	public TruncatingLabel( AgendaItem owner, Composite parent, int style ) {
		super( parent, style);
		this.owner = owner;
	}
	@Override
	protected String shortenText( GC gc, String string, int width ) {
		return SwtUiUtils.truncateText( string, gc, width, TruncationMode.TRUNCATE_RIGHT);
	}
}
