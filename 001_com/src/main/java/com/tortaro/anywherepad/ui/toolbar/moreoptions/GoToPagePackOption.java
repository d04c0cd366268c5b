/*
 * A jump-to-page entry that covers the whole pack. It supplies a SequentialPageSource over the
 * viewer context, and a pack-specific modal title that is used when the custom-title flag is set.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.dialog.JumpToPageHandler;
import com.tortaro.anywherepad.ui.dialog.SequentialPageSource;

import org.eclipse.swt.widgets.Composite;

public class GoToPagePackOption extends JumpToPageOption {

    public GoToPagePackOption(Composite composite, DocumentViewerData documentViewerData, ToolbarPanel parent, boolean useCustomTitle){
    	super(composite, documentViewerData, parent, useCustomTitle, UiText.VIEWER_TOOLBAR_SCREENSHARE_GO_TO_PAGE_PACK
                .getText());
    }

    /** {@inheritDoc} */
	@Override
	public JumpToPageHandler getCurrentImage() {
		// A new sequential source is built on each activation, from the context as it is at click
		// time.
		return new SequentialPageSource(getContext());
	}

	/** {@inheritDoc} */
	@Override
	public String getSelectedDisplayImage() {
		return UiText.JUMP_TO_PAGE_TITLE_PACK.getText();
	}
}
