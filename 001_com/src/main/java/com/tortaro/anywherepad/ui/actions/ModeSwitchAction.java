/*
 * Zoom button action that steps the zoom by STEP in one fixed direction. On data events 300 and
 * 200 it enables the button only while zoom is on and ZoomScale allows another step that way.
 */
package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.ui.icons.PopupBase;
import com.tortaro.anywherepad.ui.toolbar.ToolbarButton;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.viewer.event.CodedEvent;

import org.eclipse.swt.widgets.Control;

public class ModeSwitchAction extends ControlAction {

	/** How much to zoom by */
	public static final int STEP = 3;

	private final int offset;
	private final boolean forward;

	/**
	 * Zoom action in one direction
	 * 
	 * @param zoom
	 *            true if zooming in
	 */
	public ModeSwitchAction(Control control, boolean zoom) {
		super(control, 300, 200);
		// Signed step handed to ZoomScale.zoomStep: true gives +3 and false gives -3.
		this.offset = zoom ? STEP : -STEP;
		this.forward = zoom;
	}

	@Override
	public void viewerDataChange(CodedEvent event) {
		final boolean enable = getController().isZoomEnabled() &&
				(forward ? ZoomScale.canZoomIn(getController()) : ZoomScale.canZoomOut(getController()));

		SwtUtils.runOnUi(() -> {
			PopupBase display = getDisplay();
			if (!display.isDisposed()) {
				// A disabled button is also set to not shown, so an earlier shown state does not
				// remain while the button cannot act.
				if (!enable) {
					display.setShown(false);
				}
				display.setEnabled(enable);
			}
		}, true);
	}

	@Override
	public void perform() {
		DocumentViewerData viewer = getController();
		((ToolbarButton) getControl()).setSelected(true);
		ZoomScale.zoomStep(viewer, offset);
	}

}
