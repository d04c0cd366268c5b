/*
 * Paints a button-like label in layers: a rectangle in the parent's background, a top-to-bottom
 * gradient from the current fill to the current gradient colour, a square or rounded border, an
 * optional dashed focus rectangle, and then text, either centred or with an icon to its right.
 * Colours for five states (normal, hover, pressed, selected, focus) are kept as ColorResource
 * objects. The constructor registers the figure with WidgetRefreshRegistry, and refresh resolves
 * those resources again and pushes fresh Color values to the parent class. On touch screens,
 * applying colours is put off for a short delay after a press.
 */
package com.tortaro.actionitem.figures;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class GradientLabelFigure extends ButtonFigure implements UiUpdatable {
	/**
	 * Delay in milliseconds used both to clear the press flag and to postpone applying colours.
	 */
	private static final int DEFERRED_REPAINT_DELAY_MS = 100;
	/**
	 * Resources last accepted for the normal state, kept so that refresh can resolve them again.
	 * They stay null until a setter runs with non-null start, end and border colours, and the
	 * other state groups below follow the same rule.
	 */
	private ColorResource normalStart;
	private ColorResource normalEnd;
	private ColorResource normalMid;
	private ColorResource normalBorderResource;
	private ColorResource hoverStart;
	private ColorResource hoverEnd;
	private ColorResource hoverMid;
	private ColorResource hoverBorderResource;
	private ColorResource pressedStart;
	private ColorResource pressedEnd;
	private ColorResource pressedMid;
	private ColorResource pressedBorderResource;
	private ColorResource selectedStart;
	private ColorResource selectedEnd;
	private ColorResource selectedMid;
	private ColorResource selectedBorderResource;
	private ColorResource focusStart;
	private ColorResource focusEnd;
	private ColorResource focusMid;
	private ColorResource focusBorderResource;
	/**
	 * True only during the delay after a touch press; while it is set, applyColors schedules the
	 * colours instead of applying them.
	 */
	private boolean deferRepaint = false;

	/**
	 * Registers with the refresh registry at construction; unregister removes the figure again.
	 */
	public GradientLabelFigure() {
		setRounded(false);
		registerForUpdates();
	}

	@Override
	public void paintFigure(Graphics graphics) {
		updateColorsIfNeeded();

		graphics.setAntialias(SWT.ON);

		int textOffsetX = this.horizontalPadding + 1;
		int textOffsetY = this.verticalPadding;

		// The size is one pixel short of the bounds in each direction, and its width is capped at
		// the client area: bounds of 120x40 with a client width of 110 give 110x39.
		Point size = new Point(getBounds().width - 1, getBounds().height - 1);
		if (size.x > getClientArea().width) {
			size.x = getClientArea().width;
		}
		Rectangle bounds = new Rectangle(getLocation().x, getLocation().y, size.x, size.y);

		// Fills the whole area in the parent's colour first, so corners left outside a rounded
		// border match the parent.
		graphics.setBackgroundColor(getParent().getBackgroundColor());
		graphics.fillRectangle(bounds);

		graphics.setForegroundColor(this.currentFill);
		graphics.setBackgroundColor(this.currentGradient);
		// The gradient is inset one pixel on every side and runs from currentFill at the top to
		// currentGradient at the bottom.
		Rectangle gradientArea = new Rectangle(bounds.x + 1, bounds.y + 1, bounds.width - 2, bounds.height - 2);
		graphics.fillGradient(gradientArea, true);
		graphics.setLineStyle(SWT.LINE_SOLID);

		// The arc is a tenth of the height but at least 5: a height of 39 gives 5, and a height of
		// 80 gives 8.
		int cornerArc = Math.max(5, size.y / 10);
		int arcWidth = cornerArc;
		int defaultBorderWidth = borderWidth;

		if (borderWidth > 0) {
			graphics.setLineWidth(borderWidth);
			graphics.setForegroundColor(currentBorder);
		} else {
			defaultBorderWidth = 1;
			graphics.setLineWidth(1);
			graphics.setForegroundColor(getParent().getBackgroundColor());
			cornerArc++;
			arcWidth = cornerArc;
		}

		// The rounded outline starts borderWidth minus one pixels in and is borderWidth narrower;
		// the square outline starts at the corner.
		if (rounded) {
			Rectangle border = new Rectangle(bounds.x + (defaultBorderWidth - 1), bounds.y + (defaultBorderWidth - 1),
					bounds.width - defaultBorderWidth, bounds.height - 2);
			graphics.drawRoundRectangle(border, arcWidth, cornerArc);
		} else {
			graphics.drawRectangle(bounds.x, bounds.y, bounds.width - defaultBorderWidth, bounds.height - 1);
		}

		// Dashed focus outline in the text colour, inset by the border width plus one and shrunk
		// by the border width plus five. With a border width of 1 on 100x40 bounds, it is drawn at
		// offset 2 with size 94x34.
		if (hasFocus() && showFocusRect) {
			graphics.setForegroundColor(currentText);
			graphics.setLineStyle(SWT.LINE_DASH);
			graphics.setLineWidth(1);
			graphics.drawRectangle(bounds.x + (defaultBorderWidth + 1), bounds.y + (defaultBorderWidth + 1),
					bounds.width - (defaultBorderWidth + 5), bounds.height - (defaultBorderWidth + 5));
		}

		paintBackground(graphics, gradientArea);

		// With the image on the right, the text starts at the padding offsets, and the icon's x is
		// the bounds width minus the text offset minus the icon width plus the gap. A width of
		// 120, horizontal padding of 8 (offset 9), a 16-pixel icon and a gap of 4 give 99. Any
		// other position draws centred text only, with no icon.
		if (imagePosition == ImagePosition.IMAGE_RIGHT) {
			paintText(graphics, textOffsetX, textOffsetY);
			if (icon != null) {
				paintImage(graphics,
						(bounds.width - textOffsetX - icon.getBounds().width) + imageGap,
						textOffsetY);
			}
		} else {
			paintCenteredText(graphics, bounds);
		}
	}

	/**
	 * Entering hover only turns rounding off; leaving hover changes nothing here.
	 */
	@Override
	public void setHovered(boolean hovered) {
		if (hovered) {
			this.setRounded(false);
		}
	}

	@Override
	protected void paintCenteredText(Graphics graphics, Rectangle bounds) {
		Font effectiveFont = getFont();
		graphics.setFont(effectiveFont);
		graphics.setForegroundColor(currentText);
		int contentX = bounds.x + this.horizontalPadding;
		int contentY = bounds.y + this.verticalPadding;
		int availableWidth = bounds.width - (this.horizontalPadding * 2);
		int availableHeight = bounds.height - (this.verticalPadding * 2);
		// Centres the text inside the bounds minus the padding on each side. With x 0, width 100,
		// padding 10 and text 40 pixels wide, x = 10 + (80 - 40) / 2 = 30; y is worked out the
		// same way from the heights.
		int x = contentX + (availableWidth - SwtUiUtils.measureTextWidth(this.text, getFont())) / 2;
		int y = contentY + (availableHeight - SwtUiUtils.measureTextHeight(this.text, getFont())) / 2;
		graphics.drawString(this.text, x, y);
	}

	/**
	 * True switches to the highlighted palette; false goes back to the normal one.
	 */
	public void setHighlighted(boolean highlighted) {
		if (highlighted) {
			loadAlternateColors();
		} else {
			loadThemeColors();
		}
	}

	@Override
	public void loadAlternateColors() {
		applyTheme(Theme.buttonHighlightedBgColor, Theme.buttonHighlightedFocusedColor,
				Theme.buttonHighlightedTextColor, Theme.buttonHighlightedFocusedTextColor);
	}

	public void applyAltTheme() {
		applyTheme(Theme.buttonHighlightedBgLightColor, Theme.buttonHighlightedFocusedLightColor,
				Theme.buttonHighlightedTextLightColor, Theme.buttonHighlightedFocusedTextLightColor);
	}

	@Override
	public void loadThemeColors() {
		applyTheme(Theme.buttonNormalBgColor, Theme.buttonNormalFocusedColor,
				Theme.buttonNormalTextColor, Theme.buttonNormalFocusedTextColor);
	}

	/**
	 * Uses the disabled colours for every state, passing the background and the text colour twice
	 * each.
	 */
	public void applyWarningTheme() {
		applyTheme(Theme.buttonDisabledBgColor, Theme.buttonDisabledBgColor, Theme.buttonDisabledTextColor,
				Theme.buttonDisabledTextColor);
	}

	/**
	 * Normal and focus get the background and the text colour, while hover, selected and pressed
	 * get the alternate background and the border colour. Start equals end, so each gradient is
	 * flat, and with no mid resource the figure background fills that slot.
	 */
	private void applyTheme(ColorResource background, ColorResource backgroundAlt, ColorResource textColor,
			ColorResource borderColor) {
		setNormalColors(background, background, null, textColor);
		setHoverColors(backgroundAlt, backgroundAlt, null, borderColor);
		setSelectedColors(backgroundAlt, backgroundAlt, null, borderColor);
		setPressedColors(backgroundAlt, backgroundAlt, null, borderColor);
		setFocusColors(background, background, null, textColor);
	}

	/**
	 * Returns the figure's background colour, not the painted gradient.
	 */
	public Color currentBackground() {
		return this.getBackgroundColor();
	}

	public void setNormalColors(ColorResource startColor, ColorResource endColor, ColorResource midColor,
			ColorResource borderColor) {
		// If start, end or border is missing, the state and its stored resources are left
		// untouched; only the mid colour may be null.
		if (startColor == null || endColor == null || borderColor == null) {
			return;
		}
		this.normalStart = startColor;
		this.normalEnd = endColor;
		this.normalMid = midColor;
		this.normalBorderResource = borderColor;

		// Colours are resolved at this moment; later theme changes reach the figure only through
		// refresh.
		super.setNormalColors(startColor.getColor(), endColor.getColor(), resolveColor(midColor), borderColor.getColor());
	}

	public void setHoverColors(ColorResource startColor, ColorResource endColor, ColorResource midColor,
			ColorResource borderColor) {
		if (startColor == null || endColor == null || borderColor == null) {
			return;
		}
		this.hoverStart = startColor;
		this.hoverEnd = endColor;
		this.hoverMid = midColor;
		this.hoverBorderResource = borderColor;

		super.setHoverColors(startColor.getColor(), endColor.getColor(), resolveColor(midColor), borderColor.getColor());
	}

	public void setPressedColors(ColorResource startColor, ColorResource endColor, ColorResource midColor,
			ColorResource borderColor) {
		if (startColor == null || endColor == null || borderColor == null) {
			return;
		}

		this.pressedStart = startColor;
		this.pressedEnd = endColor;
		this.pressedMid = midColor;
		this.pressedBorderResource = borderColor;

		super.setPressedColors(startColor.getColor(), endColor.getColor(), resolveColor(midColor), borderColor.getColor());
	}

	public void setSelectedColors(ColorResource startColor, ColorResource endColor, ColorResource midColor,
			ColorResource borderColor) {
		if (startColor == null || endColor == null || borderColor == null) {
			return;
		}
		this.selectedStart = startColor;
		this.selectedEnd = endColor;
		this.selectedMid = midColor;
		this.selectedBorderResource = borderColor;

		super.setSelectedColors(startColor.getColor(), endColor.getColor(), resolveColor(midColor), borderColor.getColor());
	}

	public void setFocusColors(ColorResource startColor, ColorResource endColor, ColorResource midColor,
			ColorResource borderColor) {
		if (startColor == null || endColor == null || borderColor == null) {
			return;
		}
		this.focusStart = startColor;
		this.focusEnd = endColor;
		this.focusMid = midColor;
		this.focusBorderResource = borderColor;

		super.setFocusColors(startColor.getColor(), endColor.getColor(), resolveColor(midColor), borderColor.getColor());
	}

	/**
	 * Assigns the modal button resources to the five states, each as a flat gradient with no mid
	 * colour.
	 */
	public void applyLightTheme() {
		setNormalColors(Theme.modalBtnBg, Theme.modalBtnBg, null, Theme.modalBtnFg);
		setHoverColors(Theme.modalBtnBgHovered, Theme.modalBtnBgHovered, null, Theme.modalBtnFgHovered);
		setSelectedColors(Theme.modalBtnBgPressed, Theme.modalBtnBgPressed, null, Theme.modalBtnFgPressed);
		setPressedColors(Theme.modalBtnBgFocused, Theme.modalBtnBgFocused, null, Theme.modalBtnFgFocused);
		setFocusColors(Theme.modalBtnBgDisabled, Theme.modalBtnBgDisabled, null, Theme.modalBtnFgDisabled);
	}

	public void applyDarkTheme() {
		setNormalColors(Theme.modalHighlightedBtnBg, Theme.modalHighlightedBtnBg, null, Theme.modalHighlightedBtnFg);
		setHoverColors(Theme.modalHighlightedBtnBgHovered, Theme.modalHighlightedBtnBgHovered, null,
				Theme.modalHighlightedBtnFgHovered);
		setSelectedColors(Theme.modalHighlightedBtnBgPressed, Theme.modalHighlightedBtnBgPressed, null,
				Theme.modalHighlightedBtnFgPressed);
		setPressedColors(Theme.modalHighlightedBtnBgFocused, Theme.modalHighlightedBtnBgFocused, null,
				Theme.modalHighlightedBtnFgFocused);
		setFocusColors(Theme.modalHighlightedBtnBgDisabled, Theme.modalHighlightedBtnBgDisabled, null,
				Theme.modalHighlightedBtnFgDisabled);
	}

	/**
	 * A null mid resource resolves to the figure's current background colour.
	 */
	private Color resolveColor(ColorResource source) {
		return source != null ? source.getColor() : getBackgroundColor();
	}

	@Override
	public void registerForUpdates() {
		WidgetRefreshRegistry.register(this);
	}

	@Override
	public void unregister() {
		WidgetRefreshRegistry.unregister(this);
	}

	@Override
	public void refresh() {
		// Resolves every stored state again from its resources. A state never set still holds null
		// resources and is skipped by the setter's null check; afterwards refreshColors(true)
		// runs.
		this.setNormalColors(this.normalStart, this.normalEnd, this.normalMid, this.normalBorderResource);
		this.setHoverColors(this.hoverStart, this.hoverEnd, this.hoverMid, this.hoverBorderResource);
		this.setSelectedColors(this.selectedStart, this.selectedEnd, this.selectedMid, this.selectedBorderResource);
		this.setPressedColors(this.pressedStart, this.pressedEnd, this.pressedMid, this.pressedBorderResource);
		this.setFocusColors(this.focusStart, this.focusEnd, this.focusMid, this.focusBorderResource);
		refreshColors(true);
	}

	// On touch screens, colour changes are held back briefly after a press.
	@Override
	protected void onMousePressed() {
		super.onMousePressed();
		if (!ScreenInfo.isTouchEnabled()) {
			return;
		}
		// A task scheduled after the same delay clears the flag, and applyColors checks it
		// meanwhile.
		this.deferRepaint = true;
		SwtUtils.runAfterDelay(DEFERRED_REPAINT_DELAY_MS, () -> this.deferRepaint = false);
	}

	@Override
	protected void applyColors(Color background, Color gradient, Color text, Color border) {
		if (!this.deferRepaint) {
			super.applyColors(background, gradient, text, border);
			return;
		}
		// While the flag is set, the colours passed in are captured and applied after the delay
		// instead of at once.
		SwtUtils.runAfterDelay(DEFERRED_REPAINT_DELAY_MS, () -> super.applyColors(background, gradient, text, border));
	}

	/**
	 * Every state refresh falls back to the normal colours.
	 */
	@Override
	protected void refreshState() {
		applyNormalColors();
	}

}
