/*
 * Draw2D ellipse filled with a ColorStyle's color, or black when none is set, that draws an inset
 * white ring while selected.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker.grid;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.utils.Messages;

import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class ColorCircle<T extends ColorStyle> extends Ellipse {

	private static final int OFF_LOCATION = Messages.getIntValue("colors_picker.off_location");
	/** Fallback color used when no color is set. */
	private static final Color defaultColor = org.eclipse.draw2d.ColorConstants.black;

	private boolean selected;

	private T pickerColor;

	public ColorCircle() {
		this(null);
	}

	public ColorCircle(T pickerColor) {
		setOutline(false);
		this.pickerColor = pickerColor;
		selected = false;
	}

	private Color getDisplayColor() {
		if (pickerColor != null) {
			return pickerColor.getColor();
		} else {
			return defaultColor;
		}
	}

	@Override
	protected void fillShape(Graphics graphics) {
		int selectionWidth = LayoutDimension.COLORS_PICKER_LINE_WIDTH.getDimension();

		graphics.setAntialias(SWT.ON);
		graphics.setBackgroundColor(getDisplayColor());
		super.fillShape(graphics);

		// The line width is saved and restored after drawing, so the ring's width does not carry
		// over to later painting with the same Graphics.
		int lineWidth = graphics.getLineWidth();

		if (selected) {
			graphics.setForegroundColor(org.eclipse.draw2d.ColorConstants.white);
			graphics.setLineWidth(selectionWidth);
			Rectangle rectangle = getBounds();
			// Example: with a selection width of 2 and OFF_LOCATION of 1, offset is 2 and the
			// inset is 2*2+1 = 5, so the ring starts 2 pixels in and is 5 pixels narrower and
			// shorter than the bounds.
			int offset = selectionWidth * OFF_LOCATION;
			int diameterInset = offset * 2 + selectionWidth / 2;
			graphics.drawOval(rectangle.x + offset, rectangle.y + offset, rectangle.width - diameterInset,
					rectangle.height - diameterInset);
		}
		graphics.setLineWidth(lineWidth);
	}

	public T getColor() {
		return pickerColor;
	}

	public void setSelected(boolean on) {
		// Does not repaint; ColorGrid.selectColor repaints the whole panel after changing
		// selections.
		this.selected = on;
	}

	public void setColor(T pickedColor) {
		this.pickerColor = pickedColor;
		repaint();
	}
}
