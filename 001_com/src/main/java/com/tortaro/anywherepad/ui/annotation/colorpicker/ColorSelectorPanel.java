/*
 * Defines an abstract scrolling popup that offers a grid of every HighlightColor value. The
 * constructor asks the subclass for the initial image and color, then registers a
 * ColorChangeHandler on the context's color events. When a color is picked in the grid, applyColor
 * stores it, builds a new image through the subclass and hands it to the owner popup to draw. It
 * then sets the freehand color and may update the selected index. Only after that is
 * onColorChanged called.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.annotation.colorpicker.grid.ColorGrid;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.icons.PopupBase;
import com.tortaro.anywherepad.ui.markup.color.ColorChangeHandler;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class ColorSelectorPanel extends ScrollPopup {

	private ColorChangeHandler selectionListener;
	private Image currentImage;
	private HighlightColor selectedColor;

	public ColorSelectorPanel(
		Shell shell,
		DocumentViewerData context,
		EventDispatcher dispatcher,
		PopupBase owner) {

		super(shell, context, dispatcher, owner);

		// These abstract methods run from this constructor, before the subclass's constructor body
		// and field initializers. Implementations therefore must not depend on their own instance
		// fields.
		currentImage = createContent();
		selectedColor = getSettingsColor();

		initModel();
	}

	private void initModel() {
		selectionListener = new ColorChangeHandler(getContext(), getOwner());
		getContext().getColorEvents().addListener(selectionListener);
	}

	@Override
	protected int getScrollStyle() {
		return SWT.NONE;
	}

	@Override
	protected void populate(
		Composite panel) {

		ColorGrid<HighlightColor> colorGrid = new ColorGrid<HighlightColor>(panel, SWT.NONE, getSelectedColor(),
			HighlightColor.values());
		colorGrid.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		// applyColor runs before the hook, so a subclass's onColorChanged already sees the new
		// selection and image.
		colorGrid.addListener(color -> {
			applyColor(color);
			onColorChanged(color);
		});
	}

	protected void applyColor(
		HighlightColor color) {
		PopupBase popup = getOwner();

		this.selectedColor = color;
		this.currentImage = createColorImage(color);
		popup.applyImage(currentImage);
		popup.redraw();

		getContext().setFreehandColor(color.getColor());

		// The shared selected index changes only when the color picker is enabled and the freehand
		// highlighter flag is set.
		if (getContext().isColorPickerEnabled() && getContext().getFreehandHighlighterColor()) {
			getContext().getColorEvents().setSelectedIndex(color.getIndex());
		}
	}

	protected abstract void onColorChanged(
		HighlightColor color);

	protected abstract Image createColorImage(
		HighlightColor color);

	@Override
	public void show() {
		super.show();
		// A popup may have no owner, so the shown flag is set only when one exists.
		if (getOwner() != null) {
			getOwner().setShown(true);
		}
	}

	@Override
	protected final boolean shouldClaimFocus() {
		return false;
	}

	@Override
	protected void createControls() {
		collapse();
		rebuild();
		super.createControls();
	}

	/**
	 * @return the currentImage
	 */
	public Image getCurrentImage() {
		return currentImage;
	}

	/**
	 * @return the selectedColor
	 */
	private HighlightColor getSelectedColor() {
		return selectedColor;
	}

	protected abstract Image createContent();

	protected abstract HighlightColor getSettingsColor();
}
