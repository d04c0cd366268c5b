/*
 * Shows one color swatch inside a highlightable panel and records a selected index. The
 * constructor sets a 1-column layout with 2 px margins, then adds one fixed-size swatch composite.
 * Each call to setSelectedIndex stores the index, puts a newly created swatch image on that
 * composite and disposes the image it replaced. The first call also registers a
 * ColorItemPanelDisposer, which releases the image and the swatch when the panel is disposed.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.menu.ColorMenus;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * 
 * Shows a color sample for a single item, which can be highlighted.
 */
@Deprecated
public class ColorItemPanel extends HighlightableComposite {

	/**
	 * Package-private so that ColorItemPanelDisposer can reach it and dispose its background
	 * image.
	 */
	Composite swatchArea;
	private int selectedIndex;
	private boolean disposerAdded;
	private static final double ITEM_HEIGHT_RATIO = 1.6;
	private static final int ITEM_HEIGHT = Messages.getIntValue("color_toolbar_menu_item_swt.color_item_height");
	/**
	 * The width is the height times 1.6, truncated. For example, a height of 23 gives 36.8, which
	 * becomes 36.
	 */
	private static final int ITEM_WIDTH = (int) (ITEM_HEIGHT * ITEM_HEIGHT_RATIO);
	public ColorItemPanel(
		Composite parent) {
		super(parent);
		initLayout();
		createChildren();
	}

	private void initLayout() {
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
		layout.marginRight = 2;
		layout.marginLeft = 2;
		layout.marginBottom = 2;
		layout.marginTop = 2;

		setLayout(layout);
	}

	private void createChildren() {
		swatchArea = new Composite(this, SWT.NONE);
		swatchArea.setLayoutData(SwtUiUtils.createGridData(ITEM_WIDTH, ITEM_HEIGHT, true, true));
		enableTouch((Control) swatchArea);
	}
	
	public void setSelectedIndex(int idx) {
		selectedIndex = idx;
		Image oldSwatch = swatchArea.getBackgroundImage();
		swatchArea.setBackgroundImage(ColorMenus.createColorSwatch(null));
		// The old image is disposed only after the new one is installed, so the composite never
		// points at a disposed image.
		if (oldSwatch != null && !oldSwatch.isDisposed()) {
			oldSwatch.dispose();
		}
		// This flag makes sure the dispose listener is added only once, however often the index
		// changes.
		if (!disposerAdded) {
			addDisposeListener(new ColorItemPanelDisposer(this));
			disposerAdded = true;
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

}
