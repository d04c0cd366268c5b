/*
 * Builds a two-column panel with a dot preview beside an integer slider for a SizeModel. The
 * slider starts at the model's size and sends every change to a SizeChangeListener, which stores
 * the value in the model and passes the model to setValue.
 */
package com.tortaro.anywherepad.ui.tools.size;

import com.tortaro.anywherepad.ui.widget.IntegerSlider;
import com.tortaro.anywherepad.ui.widget.ValueComposite;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class SizeSliderPanel extends ValueComposite<SizeModel>{

	private final DocumentViewerData settings;

	public SizeSliderPanel(Composite parent, int style, DocumentViewerData settings, SizeModel model) {
		super(parent, style, model);
		this.settings = settings;
		setLayout(new GridLayout(2, false));
		bindModel(model);
	}

	void bindModel(SizeModel model){
		buildControls(model.getSize());
	}

	/**
	 * Draws controls for a size slider on this composite
	 *
	 * @param Size
	 *			The current size shown by the slider.
	 */
	private void buildControls(float Size) {
		SizePreview preview = new SizePreview(this, SWT.DOUBLE_BUFFERED);
		GridData previewLayoutData = new GridData(SWT.NONE, SWT.CENTER, false, true);
		preview.setLayoutData(previewLayoutData);

		// The float size is truncated to an int, so a size of 45.7 starts the slider at 45.
		IntegerSlider size = new IntegerSlider(this, SWT.NONE, (int) Size,20, 60);
		GridData sizeLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, true);
		size.setLayoutData(sizeLayoutData);
		size.addPreview(preview);
		size.addListener(new SizeChangeListener(this));
	}

}
