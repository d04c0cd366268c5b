/*
 * Value composite that shows clickable color circles on a Draw2D canvas and holds the selected
 * color as its value. Each color gets a circle, a mouse listener and a GridData entry. Selecting a
 * color clears every circle's flag, marks the matching circle, sets the value and repaints.
 * notifyPreviews walks up the widget tree to find the enclosing popup, which a double click then
 * hides.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker.grid;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.button.PopupPanel;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.widget.ValueComposite;
import com.tortaro.ui.gesture.FigureUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import com.tortaro.ui.theme.CursorFactory;

public class ColorGrid<T extends ColorStyle> extends ValueComposite<T> {

	/**
	 * Looked up by color in selectColor, so colors need consistent equals and hashCode; a
	 * duplicate color replaces the earlier circle here while both stay in the panel.
	 */
	private Map<T, ColorCircle<T>> circlesByColor = new HashMap<>();
	/**
	 * Kept so setCellSize can resize every circle in place.
	 */
	private List<GridData> gridDataList = new ArrayList<>();
	private Panel gridPanel;
	PopupPanel popupDialog = null;

	public ColorGrid(Composite parent, int style, T defaultColor, T[] colorList) {
		super(parent, style, defaultColor);
		setLayout(SwtUiUtils.createSpacedGridLayout(1));
		createPanel();
		addColors(colorList);
	}

	private void createPanel() {
		FigureCanvas canvas = new FigureCanvas(this);
		canvas.setBackground(Theme.modalBgColor.getColor());
		canvas.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		canvas.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		gridPanel = new Panel();
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 5;
		// The column count comes from HighlightColor whatever T is, so up to that many colors sit
		// in one row.
		layout.numColumns = HighlightColor.values().length;
		gridPanel.setLayoutManager(layout);
		canvas.setContents(gridPanel);
	}

	private void addColors(T[] colorList) {
		for (T color : colorList) {
			addColor(color);
		}
	}

	protected void notifyPreviews() {
		this.popupDialog = findPopup(this);
	}

	private PopupPanel findPopup(Composite parent) {
		// Returns null if the top of the parent chain is reached without finding a PopupPanel.
		if (parent != null && !(parent instanceof PopupPanel)) {
			return findPopup((Composite) parent.getParent());
		}
		return (PopupPanel) parent;
	}

	private void addColor(T color) {
		ColorCircle<T> circle = new ColorCircle<T>(color);
		circle.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		circle.addMouseListener(new ColorCellMouseListener<T>(this, color));
		// The default value must be non-null here, since equals is called on it.
		if (getValue().equals(color)) {
			circle.setSelected(true);
		}
		GridData layoutData = FigureUtils.createGridData(ColorPicker.CIRCLE_DIMENSION, ColorPicker.CIRCLE_DIMENSION, false,
				false);
		layoutData.horizontalAlignment = SWT.CENTER;
		layoutData.grabExcessHorizontalSpace = true;
		gridDataList.add(layoutData);
		gridPanel.add(circle, layoutData);
		circlesByColor.put(color, circle);

	}

	protected void selectColor(T color) {
		clearSelection();
		ColorCircle<T> colorCircle = circlesByColor.get(color);
		// A color with no circle still becomes the value, just with no circle shown as selected.
		if (colorCircle != null) {
			circlesByColor.get(color).setSelected(true);
		}
		setValue(color);
		gridPanel.repaint();
	}

	private void clearSelection() {
		for (ColorCircle<T> circle : circlesByColor.values()) {
			circle.setSelected(false);
		}
	}

	public void setCellSize(int circleDimension) {
		// Needs at least one color, and checks only the first entry because every entry is given
		// the same hints.
		if (gridDataList.get(0).widthHint == circleDimension) {
			return;
		}
		for (GridData grid : gridDataList) {
			grid.widthHint = circleDimension;
			grid.heightHint = circleDimension;
		}
		gridPanel.revalidate();
		gridPanel.repaint();
	}
}
