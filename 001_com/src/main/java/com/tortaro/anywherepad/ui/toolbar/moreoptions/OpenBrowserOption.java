/*
 * A toolbar menu entry that opens a browser. The work runs on the UI thread. It opens the viewer's
 * own browser when the context permits, and otherwise falls back to BrowserLauncher.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class OpenBrowserOption extends ToolbarMenuItem {
	private static final ImageResource ICON = new ImageResource("toolbar_option_iconBrowser.png"); //$NON-NLS-1$
	private static final ImageResource ICON_INVERTED = new ImageResource("toolbar_option_invBrowser.png"); //$NON-NLS-1$
	private static final ImageResource ICON_DISABLED = new ImageResource("toolbar_option_invBrowser.png"); //$NON-NLS-1$


	public OpenBrowserOption(Composite composite, DocumentViewerData documentViewerData, ToolbarPanel parent){
		super(composite, documentViewerData, parent, UiText.VIEWER_TOOLBAR_SCREENSHARE_OPEN_BROWSER
				.getText());
	}
	
	/** {@inheritDoc} */
	@Override
	protected void execute() {
		// The decision is made inside the UI task, so the context flags are read when the task
		// runs rather than when the item was clicked.
		SwtUtils.runOnUi(() -> {
			// All three conditions must hold to open the browser through the context: the document
			// can be opened, the browser is not blocked, and the browser is allowed. If any one of
			// them fails, the else branch runs instead.
			if (context.canOpenDocument() && !context.isBrowserBlocked()
					&& context.isBrowserAllowed()) {
				context.setBrowserOpen(true);
			} else {
				// The fallback call passes three empty strings and the flags true and false to
				// openInMeetingBrowser.
				BrowserLauncher.openInMeetingBrowser("", "", //$NON-NLS-1$ //$NON-NLS-2$
						"", true, false); //$NON-NLS-1$
			}
		}, true);
	}

	/** {@inheritDoc} */
	@Override
	protected Image getNormalImage() {
		return ICON.getImage();
	}

	/** {@inheritDoc} */
	@Override
	protected Image getHoverImage() {
		return ICON_INVERTED.getImage();
	}

	/** {@inheritDoc} */
	@Override
	protected Image getSelectedImage() {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	protected Image getSelectedHoverImage() {
		return null;
	}
	
	/** {@inheritDoc} */
	@Override
	protected Image getDisabledImage() {
		return ICON_DISABLED.getImage();
	}

}
