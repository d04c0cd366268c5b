package com.tortaro.anywherepad.sidepage;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.widgets.viewer.AbstractPageContainer;
import com.tortaro.pad.figure.BaseFigure;

import org.eclipse.swt.widgets.Composite;

/**
 * Defines the content of the side page preview component in the DocumentViewerPanel
 */
public class SidePageViewFactory extends AbstractPageContainer {
	
	/**
	 * Creates the component responsible for painting the viewer sidepages panel
	 * @param parent
	 * @param style
	 * @param model
	 */
	public SidePageViewFactory(Composite parent, int style, DocumentViewerData model) {
		super(parent, style, model);
	}

	@Override
	public BaseFigure createLayout() {
		// The layout is the document's own layout figure; this class adds no figures of its own.
		return getDocument().getLayoutFigure();
	}
}
