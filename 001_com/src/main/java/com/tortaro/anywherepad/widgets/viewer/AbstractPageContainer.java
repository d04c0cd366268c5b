/*
 * SWT composite that lays its children out in one column of a spaced grid with no horizontal
 * spacing and lets them inherit its background. getData() returns the document it was built for,
 * and subclasses build the page figure in createLayout.
 */
package com.tortaro.anywherepad.widgets.viewer;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.pad.figure.BaseFigure;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractPageContainer extends ContainerBase {

	private DocumentViewerData document;

	public AbstractPageContainer(Composite parent, int style, DocumentViewerData document) {
		super(parent, style);
		this.setBackgroundMode(SWT.INHERIT_DEFAULT);
		final GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
		layout.horizontalSpacing = 0;
		setLayout(layout);
		this.document = document;
	}

	public DocumentViewerData getDocument() {
		return document;
	}

	public abstract BaseFigure createLayout();
	
	@Override
	public Object getData() {
		return getDocument();
	}
}
