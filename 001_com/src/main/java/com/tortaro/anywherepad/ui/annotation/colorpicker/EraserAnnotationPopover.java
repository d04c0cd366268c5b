/*
 * A popup with a size slider for the eraser. On populate, a new SizeModel is seeded from the
 * context's eraser size and placed in a slider with minimum dimensions. On hide, the slider's
 * value is copied and the size is written to both the viewer context and the global AppContext,
 * before the superclass hides.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.icons.PopupBase;
import com.tortaro.anywherepad.ui.tools.size.SizeModel;
import com.tortaro.anywherepad.ui.tools.size.SizeSliderPanel;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class EraserAnnotationPopover extends ScrollPopup {

	private SizeSliderPanel editor;

	public EraserAnnotationPopover(
		Shell shell,
		DocumentViewerData context,
		EventDispatcher dispatcher,
		PopupBase owner) {

		super(shell, context, dispatcher, owner);
	}

	@Override
	protected void populate(
		Composite panel) {

		SizeModel model = new SizeModel();

		model.setSize(context.getEraserSize());

		editor = new SizeSliderPanel(panel, SWT.NONE, getContext(), model);

		GridData data = SwtUiUtils.createGridData(0, 0, true, true);
		// Without these minimum sizes, the grab-filling slider could shrink below a usable size.
		data.minimumWidth = LayoutDimension.ERASER_ANNOTATION_POPOVER_WIDTH.getDimension().intValue();
		data.minimumHeight = LayoutDimension.ERASER_ANNOTATION_POPOVER_HEIGHT.getDimension().intValue();

		editor.setLayoutData(data);

	}

	@Override
	protected boolean shouldClaimFocus() {
		return false;
	}

	@Override
	protected void onHide() {
		// The size is saved only while the slider exists and is not disposed. If the popup hides
		// before populate, nothing is written.
		if (editor != null && !editor.isDisposed()) {
			// The value is copied so the saved size does not depend on the slider's model
			// afterwards.
			SizeModel model = editor.getValue().copy();
			context.setEraserSize(model.getSize());
			AppContext.setEraserSize(model.getSize());
		}
		super.onHide();
	}

	@Override
	protected void createControls() {
		collapse();
		rebuild();
		super.createControls();
	}

}
