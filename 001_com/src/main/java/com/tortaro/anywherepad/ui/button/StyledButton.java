package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ColorSource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.custom.button.CustomButton;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * A button with custom colors and per-state images.
 */
public class StyledButton extends CustomButton implements ColorSource, UiUpdatable {
	/**
	 * Integer arithmetic makes padding * 2 / 3 equal 10, so text 120 px wide in a 100 px button
	 * widens it to 130 px.
	 */
	protected final int padding = 15;
	
	protected ColorResource enabledBackground;
	protected ColorResource enabledBorder;
	protected ColorResource enabledHighlight;
	protected ColorResource enabledForeground;
	private ColorResource disabledBackground;
	private ColorResource disabledBorder;
	private ColorResource disabledBorderExtra;
	private ColorResource disabledBorderAlt;
	private ColorResource enabledText;
	private ColorResource disabledText;
	private ColorResource disabledTextExtra;
	private ColorResource disabledTextAlt;
	private ColorResource enabledShadow;
	private ColorResource disabledShadow;
	private ColorResource disabledShadowExtra;
	private ColorResource disabledShadowAlt;
	private ColorResource selectedFill;
	private ColorResource selectedBorder;
	private ColorResource selectedBorderExtra;
	private ColorResource selectedBorderAlt;
	
	/**
	 * Keyed by the state constants below. Values may be null, and a null entry leaves the current
	 * image in place on a state change.
	 */
	private Map<String, ImageResource> stateImages;
	
	private static final String ENABLED = "ENABLED";
	
	private static final String DISABLED = "DISABLED";
	
	private static final String HIGHLIGHTED = "HIGHLIGHTED";
	
	private static final String CLICKED = "CLICKED";
	
	private static final String SELECTED = "SELECTED";
	
	/**
	 * Construct a styled button with flag set.
	 * 
	 * @param parent
	 *            the parent composite object.
	 * @param flag
	 *            the SWT style flag.
	 */
	public StyledButton(final Composite parent, final int flag) {
		super(parent, flag);
		// Must exist before anything can call setStateImages or a show*State override.
		stateImages = new HashMap<>();
		setSelection(false);

		// Registers this button for theme refreshes and removes it again on dispose.
		registerForUpdates();
	}
	
	/**
	 * Paint button.
	 * 
	 * @param paintEvent
	 *            the paint event object.
	 */
	@Override
	protected void paintButton(final PaintEvent paintEvent) {
		// Runs before any color field below is read.
		updateColors();

		final GC gc = paintEvent.gc;
		gc.setAntialias(SWT.ON);
		gc.setAdvanced(true);

		// Calculate proper x and y coordinates.
		final Point textSize = gc.stringExtent(text);

		// If component is not wide enough to hold the whole text, try to extend the width.
		if (textSize.x > getBounds().width) {
			// The resize happens during painting, and the rest of this pass reads the new bounds
			// through getBounds().
			final Rectangle oldBounds = getBounds();
			setSize(textSize.x + (padding * 2 / 3), oldBounds.height);
		}

		final int startTextX = textMarginX + 1;
		final int startTextY = textMarginY;

		// One pixel less than the bounds so the outline stays inside the widget. Only the width is
		// capped to the client area.
		final Point point = new Point(getBounds().width - 1, getBounds().height - 1);
		if (point.x > getClientArea().width) {
			point.x = getClientArea().width;
		}

		// Calculate the new rectangle that can contain the entire gradient with border.
		final Rectangle innerRectangle = new Rectangle(0, 0, point.x, point.y);

		// Fill the inner rectangle with the parent's background color.
		gc.setBackground(getParent().getBackground());
		// The parent's color stays visible outside the rounded corners.
		gc.fillRectangle(innerRectangle);

		// Set the foreground and background colors for the gradient.
		gc.setForeground(gradientStartColor);
		gc.setBackground(gradientEndColor);

		// Fill the inner rectangle again, but with space for the border.
		final Rectangle gradientRect = new Rectangle(innerRectangle.x + 1, innerRectangle.y + 1,
														innerRectangle.width - 1,
														innerRectangle.height - 1);
		// Inset by 1 px on every side: a 100x30 inner rectangle gives 98x28 at (1,1).
		final Rectangle styledRect = new Rectangle(innerRectangle.x + 1, innerRectangle.y + 1,
													innerRectangle.width - 2,
													innerRectangle.height - 2);
		// The true flag makes the gradient run top to bottom, from gradientStartColor to
		// gradientEndColor.
		gc.fillGradientRectangle(styledRect.x, styledRect.y, styledRect.width, styledRect.height,
									true);

		gc.setLineStyle(SWT.LINE_SOLID);
		// The corner arc grows with height but is at least 5: a height of 80 gives point.y 79 and
		// an arc of 7.
		final int hPadding = Math.max(5, point.y / 10);
		final int vPadding = hPadding;

		final int offset;
		int paddingH = hPadding;
		int paddingV = vPadding;
		if (borderWidth > 0) {
			offset = borderWidth;
			gc.setLineWidth(borderWidth);
			gc.setForeground(borderColor);
		} else {
			// With no border width, a 1 px outline is drawn in the parent's background color, so
			// no visible border shows, and the arcs grow by 1.
			offset = 1;
			gc.setLineWidth(1);
			gc.setForeground(getParent().getBackground());
			paddingH += 1;
			paddingV += 1;
		}

		if (rounded) {
			gc.drawRoundRectangle(innerRectangle.x + offset - 1, innerRectangle.y + offset - 1,
									innerRectangle.width - offset, innerRectangle.height - 2,
									paddingH, paddingV);
		} else {
			gc.drawRectangle(innerRectangle.x, innerRectangle.y, innerRectangle.width - offset,
								innerRectangle.height - 1);
		}

		// Draw a dashed focus rectangle inside the button.
		if (focused && showFocus) {
			gc.setForeground(textColor);

			final int lineStyle = SWT.LINE_DASH;
			final int thickness = 1;
			final int offsetKey = offset + 1;

			gc.setLineStyle(lineStyle);
			gc.setLineWidth(thickness);
			// Inset by offset + 1 and narrowed by offset + 5, so the dashed rectangle stays inside
			// the border.
			gc.drawRectangle(innerRectangle.x + offsetKey, innerRectangle.y + offsetKey,
								innerRectangle.width - (offset + 5),
								innerRectangle.height - (offset + 5));
		}

		paintExtras(gc, styledRect);

		// In left alignment the image sits at the right edge, shifted by lastSize.
		if (alignment == leftAlignment) {
			paintText(gc, startTextX, startTextY);
			if (image != null) {
				paintImage(gc, innerRectangle.width - startTextX - image.getBounds().width
											+ lastSize, startTextY);
			}
		} else {
			// Without text, draw the icon centered in the button.
			if (StringUtils.isEmpty(text)) {
				// With no text, only a set image is drawn, centered.
				paintIcon(gc, innerRectangle);
			} else {
				paintImage(gc, startTextX, startTextY);
			}

			paintLabel(gc, innerRectangle);
		}
	}
	
	/**
	 * Clears the selection state when the flag is set.
	 * 
	 * @param disabledWhen
	 *            whether to clear the selection state.
	 */
	public void setDisabledWhen(final boolean disabledWhen) {
		// Passing false leaves the selection unchanged.
		if (disabledWhen) {
			setSelection(false);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void setLabelText(final String text) {
		super.setLabelText(text);
	}
	
	/**
	 * Paints an icon to the background of the button if there is one set.
	 * 
	 * @param gc
	 *            the graphics context to draw to.
	 * @param innerRectangle
	 *            the rectangle with an area to paint to.
	 */
	protected void paintIcon(final GC gc, final Rectangle innerRectangle) {
		// Nothing is drawn when no image is set.
		if (image == null) {
			return;
		}

		// Calculate the center position inside the inner rectangle.
		final int centerWidth = image.getImageData().width;
		final int centerHeight = image.getImageData().height;

		// Draw the icon.
		gc.drawImage(image, ((innerRectangle.width - centerWidth) / 2),
					((innerRectangle.height - centerHeight) / 2));
	}
	
	/**
	 * Paints the button label.
	 * 
	 * @param gc
	 *            the graphics context to draw to.
	 * @param innerRectangle
	 *            the rectangle with the area to paint to.
	 */
	protected void paintLabel(final GC gc, final Rectangle innerRectangle) {
		gc.setFont(font);
		gc.setForeground(textColor);

		final Point labelSize = gc.stringExtent(text);
		// DRAW_TRANSPARENT keeps the fill behind the text visible.
		gc.drawText(text, (innerRectangle.width - labelSize.x) / 2,
					(innerRectangle.height - labelSize.y) / 2, SWT.DRAW_TRANSPARENT);
	}
	
	/** The button's inner margin (setMarginWidth). */
	public void setMargin(int margin) {
		setMarginWidth(margin);
	}

	/**
	 * Sets the theme active or not active.
	 * 
	 * @param active
	 *            true for the active theme.
	 */
	public void setThemeActive(final boolean active) {
		if (active) {
			applyActiveTheme();
		} else {
			applyInactiveTheme();
		}
	}
	
	/**
	 * Applies the active theme.
	 */
	public void applyActiveTheme() {
		applyColors(Theme.buttonHighlightedBgColor, Theme.buttonHighlightedFocusedColor,
					Theme.buttonHighlightedTextColor, Theme.buttonHighlightedFocusedTextColor);
	}
	
	/**
	 * Applies inactive theme.
	 */
	public void applyInactiveTheme() {
		applyColors(Theme.buttonNormalBgColor, Theme.buttonNormalFocusedColor,
					Theme.buttonNormalTextColor, Theme.buttonNormalFocusedTextColor);
	}
	
	
	/**
	 * Null third arguments make each group fall back to the widget background when applied. The
	 * normal colors go to the enabled and selected groups, the focused colors to the other three.
	 */
	private void applyColors(final ColorResource background, final ColorResource focusedBackground,
								final ColorResource foreground, final ColorResource focusedForeground) {
		applyEnabledColors(background, background, null, foreground);
		applyDisabledColors(focusedBackground, focusedBackground, null, focusedForeground);
		applyClickedColors(focusedBackground, focusedBackground, null, focusedForeground);
		applyHighlightColors(focusedBackground, focusedBackground, null, focusedForeground);

		applySelectedColors(background, background, null, foreground);
	}
	
	
	/**
	 * Returns the background color of the button.
	 * 
	 * @return the color
	 */
	@Override
	public Color getColor() {
		// This reports the widget background, not a stored ColorResource.
		return getBackground();
	}
	
	/**
	 * Apply color set for the button.
	 * 
	 * @param colorSet
	 *            the color set to apply.
	 */
	public void applyColorSet(final ColorResource colorSet) {
		// The same resource fills all four slots, so nothing falls back to the background.
		applyEnabledColors(colorSet, colorSet, colorSet, colorSet);
	}
	
	/**
	 * Stores and applies the colors of the enabled state. Nothing is changed if the first, second
	 * or fourth color is null; a null third color falls back to the background.
	 */
	public void applyEnabledColors(final ColorResource enabledFill,
									final ColorResource disabledFill,
									final ColorResource highlightedFill,
									final ColorResource clickedFill) {
		// This guard also makes refresh() a no-op for a group that was never set, since its fields
		// are still null.
		if ((enabledFill == null) || (disabledFill == null) || (clickedFill == null)) {
			return;
		}

		this.enabledBackground = enabledFill;
		this.enabledBorder = disabledFill;
		this.enabledHighlight = highlightedFill;
		this.enabledForeground = clickedFill;
		// colorOrBackground reads the background at this moment. Only refresh() re-resolves it.
		super.setEnabledColors(enabledFill.getColor(), disabledFill.getColor(),
				colorOrBackground(highlightedFill), clickedFill.getColor());
	}
	
	/**
	 * Stores and applies the colors of the disabled state. Nothing is changed if the first, second
	 * or fourth color is null; a null third color falls back to the background.
	 */
	public void applyDisabledColors(final ColorResource enabledBorder,
										final ColorResource disabledBorder,
										final ColorResource disabledBorderExtra,
										final ColorResource disabledBorderAlt) {
		if ((enabledBorder == null) || (disabledBorder == null) || (disabledBorderAlt == null)) {
			return;
		}

		this.disabledBackground = enabledBorder;
		this.disabledBorder = disabledBorder;
		this.disabledBorderExtra = disabledBorderExtra;
		this.disabledBorderAlt = disabledBorderAlt;
		super.setDisabledColors(enabledBorder.getColor(), disabledBorder.getColor(),
				colorOrBackground(disabledBorderExtra),
				disabledBorderAlt.getColor());
	}
	
	/**
	 * Stores and applies the colors of the highlighted state. Nothing is changed if the first,
	 * second or fourth color is null; a null third color falls back to the background.
	 */
	public void applyHighlightColors(final ColorResource enabledText,
										final ColorResource disabledText,
										final ColorResource disabledTextExtra,
										final ColorResource disabledTextAlt) {
		if ((enabledText == null) || (disabledText == null) || (disabledTextAlt == null)) {
			return;
		}

		this.enabledText = enabledText;
		this.disabledText = disabledText;
		this.disabledTextExtra = disabledTextExtra;
		this.disabledTextAlt = disabledTextAlt;
		super.setHighlightColors(enabledText.getColor(), disabledText.getColor(),
				colorOrBackground(disabledTextExtra), disabledTextAlt.getColor());
	}
	
	/**
	 * Stores and applies the colors of the clicked state. Nothing is changed if the first, second
	 * or fourth color is null; a null third color falls back to the background.
	 */
	public void applyClickedColors(final ColorResource enabledShadow,
									final ColorResource disabledShadow,
									final ColorResource disabledShadowExtra,
									final ColorResource disabledShadowAlt) {
		if ((enabledShadow == null) || (disabledShadow == null) || (disabledShadowAlt == null)) {
			return;
		}

		this.enabledShadow = enabledShadow;
		this.disabledShadow = disabledShadow;
		this.disabledShadowExtra = disabledShadowExtra;
		this.disabledShadowAlt = disabledShadowAlt;
		super.setClickedColors(enabledShadow.getColor(), disabledShadow.getColor(),
				colorOrBackground(disabledShadowExtra),
				disabledShadowAlt.getColor());
	}
	
	/**
	 * Stores and applies the colors of the selected state. Nothing is changed if the first, second
	 * or fourth color is null; a null third color falls back to the background.
	 */
	public void applySelectedColors(final ColorResource selectedFill,
									final ColorResource selectedBorder,
									final ColorResource selectedBorderExtra,
									final ColorResource selectedBorderAlt) {
		if ((selectedFill == null) || (selectedBorder == null) || (selectedBorderAlt == null)) {
			return;
		}

		this.selectedFill = selectedFill;
		this.selectedBorder = selectedBorder;
		this.selectedBorderExtra = selectedBorderExtra;
		this.selectedBorderAlt = selectedBorderAlt;
		super.setSelectedColors(selectedFill.getColor(), selectedBorder.getColor(),
					colorOrBackground(selectedBorderExtra),
					selectedBorderAlt.getColor());
	}
	
	/**
	 * Use the default colors defined in the Theme config.
	 */
	public void useDefaultColors() {
		applyEnabledColors(Theme.modalBtnBg, Theme.modalBtnBg, null,
							Theme.modalBtnFg);
		applyDisabledColors(Theme.modalBtnBgHovered,
							Theme.modalBtnBgHovered, null,
							Theme.modalBtnFgHovered);
		applyClickedColors(Theme.modalBtnBgPressed, Theme.modalBtnBgPressed,
							null, Theme.modalBtnFgPressed);
		applyHighlightColors(Theme.modalBtnBgFocused,
								Theme.modalBtnBgFocused, null,
								Theme.modalBtnFgFocused);
		applySelectedColors(Theme.modalBtnBgDisabled, Theme.modalBtnBgDisabled,
							null, Theme.modalBtnFgDisabled);
	}
	
	/**
	 * Use the highlighted alternative to the default colors defined in the Theme config.
	 */
	public void useAlternateColors() {
		applyEnabledColors(Theme.modalHighlightedBtnBg,
							Theme.modalHighlightedBtnBg, null,
							Theme.modalHighlightedBtnFg);
		applyDisabledColors(Theme.modalHighlightedBtnBgHovered,
							Theme.modalHighlightedBtnBgHovered, null,
							Theme.modalHighlightedBtnFgHovered);
		applyClickedColors(Theme.modalHighlightedBtnBgPressed,
							Theme.modalHighlightedBtnBgPressed, null,
							Theme.modalHighlightedBtnFgPressed);
		applyHighlightColors(Theme.modalHighlightedBtnBgFocused,
								Theme.modalHighlightedBtnBgFocused, null,
								Theme.modalHighlightedBtnFgFocused);
		applySelectedColors(Theme.modalHighlightedBtnBgDisabled,
							Theme.modalHighlightedBtnBgDisabled, null,
							Theme.modalHighlightedBtnFgDisabled);
	}
	
	private Color colorOrBackground(final ColorResource colorResource) {
		return (colorResource != null) ? colorResource.getColor() : getBackground();
	}
	
	/**
	 * Sets custom images to use for the different states the button can be in.
	 * 
	 * @param enabledImage
	 *            image for enabled buttons.
	 * @param diabledImage
	 *            image for disabled buttons.
	 * @param highlightedImage
	 *            image for highlighted buttons.
	 * @param clickedImage
	 *            image for buttons being pressed.
	 * @param selectedImage
	 *            image for buttons that are currently selected
	 */
	public void setStateImages(final ImageResource enabledImage,
								final ImageResource diabledImage,
								final ImageResource highlightedImage,
								final ImageResource clickedImage,
								final ImageResource selectedImage) {
		// Null images are stored as well. Only the enabled image is shown right away.
		stateImages.put(ENABLED, enabledImage);
		stateImages.put(DISABLED, diabledImage);
		stateImages.put(HIGHLIGHTED, highlightedImage);
		stateImages.put(CLICKED, clickedImage);
		stateImages.put(SELECTED, selectedImage);

		if (enabledImage != null) {
			setImage(enabledImage.getImage());
		}
	}
	
	@Override
	protected void showNormalState(final Event event) {
		super.showNormalState(event);
		final ImageResource stateImage;
		// A disabled button always shows the DISABLED image, whatever state is entered.
		stateImage = stateImages.get(enabled ? ENABLED : DISABLED);
		if (stateImage != null) {
			setImage(stateImage.getImage());
		}
	}
	
	@Override
	protected void showClickedState(final Event event) {
		super.showClickedState(event);
		final ImageResource stateImage;
		stateImage = stateImages.get(enabled ? CLICKED : DISABLED);
		if (stateImage != null) {
			setImage(stateImage.getImage());
		}
	}
	
	@Override
	protected void showSelectedState(final Event event) {
		super.showSelectedState(event);
		final ImageResource stateImage;
		stateImage = stateImages.get(enabled ? SELECTED : DISABLED);
		if (stateImage != null) {
			setImage(stateImage.getImage());
		}
	}
	
	@Override
	protected void showHighlightedState(final Event event) {
		super.showHighlightedState(event);
		final ImageResource stateImage;
		stateImage = stateImages.get(enabled ? HIGHLIGHTED : DISABLED);
		if (stateImage != null) {
			setImage(stateImage.getImage());
		}
	}
	
	@Override
	protected void showDisabledState(final Event event) {
		super.showDisabledState(event);
		final ImageResource stateImage;
		stateImage = stateImages.get(DISABLED);
		if (stateImage != null) {
			setImage(stateImage.getImage());
		}
	}
	
	/**
	 * Resets the padding to 0.
	 */
	public void resetPadding() {
		// lastSize moves the right-hand image in left alignment, so this shifts where that image
		// is drawn.
		lastSize = 0;
	}

	@Override
	public void registerForUpdates() {
		WidgetRefreshRegistry.register(this);
		// Without this, the registry would keep refreshing a disposed widget.
		addDisposeListener(disposeEvent -> WidgetRefreshRegistry.unregister(this));
	}

	@Override
	public void refresh() {
		// Calls getColor() again on each stored resource so theme changes take effect. Groups
		// never set stay untouched.
		applyEnabledColors(enabledBackground, enabledBorder, enabledHighlight, enabledForeground);
		applyDisabledColors(disabledBackground, disabledBorder, disabledBorderExtra, disabledBorderAlt);
		applyClickedColors(enabledShadow, disabledShadow, disabledShadowExtra, disabledShadowAlt);
		applyHighlightColors(enabledText, disabledText, disabledTextExtra, disabledTextAlt);
		applySelectedColors(selectedFill, selectedBorder, selectedBorderExtra, selectedBorderAlt);
		setColorsDirty(true);
		redraw();
	}

	/** Adds a listener for the button's selection (see addSelectionListener). */
	public void addSelectionHandler(org.eclipse.swt.events.SelectionListener listener) {
		addSelectionListener(listener);
	}
}
