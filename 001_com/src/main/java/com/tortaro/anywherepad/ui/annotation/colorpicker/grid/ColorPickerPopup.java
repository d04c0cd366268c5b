/*
 * Popup listing every color of its ColorPicker in a ColorGrid. The grid is created in the
 * constructor, inside the composite that buildContents stored. createControls sizes the grid and
 * positions it relative to the picker. Selection changes are forwarded to the listener set through
 * setListener.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker.grid;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.ui.button.PopupPanel;
import com.tortaro.anywherepad.ui.listener.SettingChangeListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

/**
 * The popup that displays all available colors that can be displayed with the picker.
 * 
 *
 */
public class ColorPickerPopup<T extends ColorStyle> extends PopupPanel {

	/** The picker that this tool popup is associated with */
	private ColorPicker<T> owner;
	private ColorGrid<T> grid;
	private Composite parentComposite;
	/**
	 * Passed to positionRelativeTo; setCircleSize overwrites it.
	 */
	private int hintSize = SWT.LEFT;

	public ColorPickerPopup(Composite parent, int style, ColorPicker<T> picker) {
		super(parent, style);
		this.owner = picker;
		createContent();
	}

	private void createContent() {
		grid = new ColorGrid<T>(parentComposite, SWT.NONE, owner.getDefaultColor(), owner.getColors());
		grid.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		// Lets the grid look up its enclosing PopupPanel, which its double-click handler hides.
		grid.notifyPreviews();
		setUseThemeBackground(true);
	}

	@Override
	protected void createControls() {
		// Circles take the picker's circle dimension, and the popup is then set to its preferred
		// size before it is positioned.
		grid.setCellSize(owner.getCircleDimension());
		setSize(computeSize(SWT.DEFAULT, SWT.DEFAULT));

		positionRelativeTo(owner, hintSize);
	}

	@Override
	protected void buildContents(Composite contentComposite) {
		parentComposite = contentComposite;
	}

	@Override
	protected void initContent(Composite parent) {
		parent.setLayout(SwtUiUtils.createSpacedGridLayout(1));
	}

	@Override
	protected void onHide() {
	}

	protected void setListener(SettingChangeListener<T> listener) {
		grid.addListener(listener);
	}

	protected void setCircleSize(int maxCircleSize) {
		this.hintSize = maxCircleSize;
	}

	@Override
	protected boolean isExcludedWidget(Widget widget) {
		// Widgets marked SelectableMarker, such as the picker's canvas, are excluded as well.
		return super.isExcludedWidget(widget) || widget instanceof SelectableMarker;
	}

	protected void selectColor(T color) {
		grid.selectColor(color);
	}

}
