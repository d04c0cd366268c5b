package com.tortaro.actionitem.figures;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import com.tortaro.ui.theme.CursorFactory;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;

/**
 * Button drawn entirely in paintFigure. Each state has its own fill, gradient, border and text
 * colors. The apply* methods copy one state's set into the current* fields, and only those are
 * painted.
 */
public abstract class ButtonFigure extends RoundedRectangle {

    protected Image icon; // The image displayed on the button
    protected Image backgroundImage; // The image displayed as the background of the button
    protected String text; // The text displayed on the button
    protected Color normalText; // text color when button is idle (not hovered or focused)
    protected Color pressedText; // text color applied when the mouse enters, hovers or is released
    protected Color hoverText; // text color applied on mouse press or Enter/Space
    protected Color disabledText; // text color when the button is disabled
    protected Color focusText;
    protected Color normalBorder; // border color when button is idle
    protected Color pressedBorder; // border color applied when the mouse enters, hovers or is released
    protected Color hoverBorder; // border color applied on mouse press or Enter/Space
    protected Color disabledBorder; // border color when the button is disabled
    protected Color focusBorder;
    /**
     * current* are null until the first paint or apply, when they are seeded from the normal set.
     */
    protected Color currentFill;
    protected Color currentGradient;
    protected Color currentText;
    protected Color currentBorder;
    protected Color normalFill; // fill color when button is idle
    protected Color normalGradient; // gradient color when button is idle
    protected Color hoverFill; // fill color applied on mouse press or Enter/Space
    protected Color hoverGradient; // gradient color applied on mouse press or Enter/Space
    protected Color pressedFill; // fill color applied when the mouse enters, hovers or is released
    protected Color pressedGradient; // gradient color applied when the mouse enters, hovers or is released
    protected Color disabledFill; // fill color when the button is disabled
    protected Color disabledGradient; // gradient color when the button is disabled
    protected Color focusFill; // fill color when the mouse leaves a focused button
    protected Color focusGradient; // gradient color when the mouse leaves a focused button
    protected Color selectedFill;
    protected Color selectedGradient;
    protected Color selectedBorder;
    protected Color selectedText;

    protected int horizontalPadding = 10; // width padding around of the text
    protected int verticalPadding = 10; // height padding around of the text
    protected boolean showFocusRect = false; // whether a focus rectangle is drawn, off by default
    protected int borderWidth = 1; // width of the border
    protected int imageGap = 5; // horizontal padding between the text and an image(if it exists)
    protected boolean rounded = true; // whether the figure should be rounded
    private boolean hovered = false;

    protected static final int DEFAULT_CORNER_RADIUS = 15;

    protected ImageScaleMode imageScale = ImageScaleMode.CROP;
    protected ImagePosition imagePosition = ImagePosition.IMAGE_LEFT;

    public static final Color DEFAULT_ACCENT_COLOR = CursorFactory.getColor(32, 99, 152);

    /**
     * The font is set before initDefaults so later size measurements use the base font.
     */
    public ButtonFigure() {
        super();

        this.setFont(SwtUiUtils.getBaseFont());
        initDefaults();
        installListeners();
    }

    /**
     * Initialize default values for this ButtonFigure.
     */
    public void initDefaults() {
        resetColors();
        setVerticalPadding(verticalPadding);
        setHorizontalPadding(horizontalPadding);
        // This overrides the field default, so buttons start square until setRounded(true) is
        // called.
        setRounded(false);
        // Only stored. Painting here does not read it.
        setHovered(true);
        setBorderWidth(1);
    }

    public void resetColors() {
        loadThemeColors();
    }

    @Override
    public void paintFigure(Graphics graphics) {
        // Makes sure current* are non-null on a first paint that comes before any mouse, focus or
        // key event.
        updateColorsIfNeeded();

        // The extra pixel keeps the text clear of the 1 px left border.
        int xStart = getLocation().x + horizontalPadding + 1;
        int yStart = getLocation().y + verticalPadding;

        Point size = new Point(getBounds().width - 1, getBounds().height - 1);
        if (size.x > this.getClientArea().width) {
            size.x = this.getClientArea().width;
        }

        // Draws at the figure's location, not at 0,0, because draw2d paints in the parent's
        // coordinates.
        Rectangle bounds = new Rectangle(getLocation().x, getLocation().y, size.x, size.y);

        graphics.setAntialias(SWT.ON);

        // Paints the corners outside the arc in the parent's color. Rounded buttons therefore need
        // a parent.
        if (rounded) {
            graphics.setBackgroundColor(getParent().getBackgroundColor());
            graphics.fillRectangle(bounds);
        }

        // Paint the fill and the gradient
        graphics.setForegroundColor(currentFill);
        graphics.setBackgroundColor(currentGradient);
        // Vertical gradient from currentFill at the top to currentGradient at the bottom, inset 1
        // px inside the border. When rounded, the extra trim keeps the fill inside the arc's
        // stroke.
        Rectangle area = new Rectangle(bounds.x + 1, bounds.y + 1, bounds.width - 1, bounds.height - 1);
        if (rounded) {
            area = new Rectangle(bounds.x + 1, bounds.y + 1, bounds.width - 2, bounds.height - 3);
        }
        graphics.fillGradient(area, true);
        paintBackground(graphics, area);
        graphics.setLineStyle(SWT.LINE_SOLID);

        // Arc grows with height but never drops below 5, e.g. height 40 gives 39 / 10 = 3, so 5.
        // Height 80 gives 7.
        int arcWidth = Math.max(5, size.y / 10);
        int arcHeight = arcWidth;
        int lineWidth = borderWidth;
        if (borderWidth > 0) {
            graphics.setLineWidth(borderWidth);
            graphics.setForegroundColor(currentBorder);
        } else {
            // Needs a parent, as the rounded corner fill does.
            lineWidth = 1; // border width 0: draw a 1px border in the parent's background color
            graphics.setLineWidth(1);
            graphics.setForegroundColor(this.getParent().getBackgroundColor());
            arcWidth += 1;
            arcHeight += 1;
        }
        if (rounded) {
            graphics.drawRoundRectangle(new Rectangle(bounds.x + (lineWidth - 1), bounds.y + (lineWidth - 1), bounds.width - lineWidth, bounds.height - 2), arcWidth, arcHeight);
        } else {
            graphics.drawRectangle(bounds.x, bounds.y, bounds.width - lineWidth, bounds.height - 1);
        }

        // Draw focus rectangle
        if (this.hasFocus() && showFocusRect) {
            graphics.setForegroundColor(currentText);
            graphics.setLineStyle(SWT.LINE_DASH);
            graphics.setLineWidth(1);
            graphics.drawRectangle(bounds.x + (lineWidth + 1), bounds.y + (lineWidth + 1), bounds.width - (lineWidth + 5), bounds.height - (lineWidth + 5));
        }

        // Paint image (if present) and text
        if (imagePosition == ImagePosition.IMAGE_RIGHT) {
            paintText(graphics, xStart, yStart);
            if (icon != null) { // add image.
                // Text stays at the left padding and the icon moves toward the right edge. E.g.
                // width 120, xStart x + 11, icon 16 and gap 5 give x + 120 - 11 - 16 + 5 = x + 98.
                xStart = bounds.x + bounds.width - (xStart - bounds.x) - icon.getBounds().width + imageGap;
                paintImage(graphics, xStart, yStart);
            }
        } else {
            // paintImage returns the x after the icon and gap, so the text follows the icon. With
            // no icon, x is unchanged.
            xStart = paintImage(graphics, xStart, yStart);
            paintText(graphics, xStart, yStart);
        }
    }

    /**
     * Sets the text of the button.
     *
     * @param text - the text to set
     */
    public void setText(String text) {
        this.text = text;
        // Revalidates so the layout asks for the new preferred size.
        this.revalidate();
    }

    /**
     * @see org.eclipse.draw2d.Figure#getPreferredSize(int, int)
     */
    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
		// Text plus padding on both sides, e.g. 60x15 text with padding 10 gives 80x35. Icon and
		// imageGap are not counted. Null or empty text falls back to the Figure default.
		if (!StringUtils.isEmpty(text)) {
			int width = SwtUiUtils.measureTextWidth(text, getFont());
			int height = SwtUiUtils.measureTextHeight(text, getFont());
			return new Dimension(width + (horizontalPadding * 2), height + (verticalPadding * 2));
		}
		return super.getPreferredSize(wHint, hHint);
	}

    /**
     * @return the text of this button figure
     */
    public String getText() {
        return this.text;
    }

    /**
     * Sizes this button to its preferred size
     */
    public void sizeToPreferred() {
        this.setSize(getPreferredSize());
    }

    public void loadAlternateColors() {
        // Same as loadThemeColors but with the highlighted theme set.
        setColors(Theme.buttonHighlightedBgColor.getColor(), Theme.buttonHighlightedFocusedColor.getColor(), Theme.buttonHighlightedTextColor.getColor(), Theme.buttonHighlightedFocusedTextColor.getColor());
        installListeners();
    }

    public void loadThemeColors() {
        setColors(Theme.buttonNormalBgColor.getColor(), Theme.buttonNormalFocusedColor.getColor(), Theme.buttonNormalTextColor.getColor(), Theme.buttonNormalFocusedTextColor.getColor());
    }

    /**
     * Idle and disabled states use background/text. Pressed, hover and focus use focus/focusText.
     * Fill equals gradient, so each fill is flat. Every border is the figure's background color as
     * read now; a later background change is not picked up until this runs again.
     */
    public void setColors(Color background, Color focus, Color text, Color focusText) {
        setNormalColors(background, background, getBackgroundColor(), text);
        setPressedColors(focus, focus, getBackgroundColor(), focusText);
        setFocusColors(focus, focus, getBackgroundColor(), focusText);
        setHoverColors(focus, focus, getBackgroundColor(), focusText);
        setDisabledColors(background, background, getBackgroundColor(), text);
    }

    /**
     * A null argument keeps that color's previous value, so single colors can be changed. The same
     * rule holds for the other set*Colors methods.
     */
    public void setNormalColors(Color fill, Color gradient, Color border, Color text) {
        if (fill != null) {
            normalFill = fill;
        }
        if (gradient != null) {
            normalGradient = gradient;
        }
        if (border != null) {
            normalBorder = border;
        }
        if (text != null) {
            normalText = text;
        }
    }

    public void setPressedColors(Color fill, Color gradient, Color border, Color text) {
        if (fill != null) {
            pressedFill = fill;
        }
        if (gradient != null) {
            pressedGradient = gradient;
        }
        if (border != null) {
            pressedBorder = border;
        }
        if (text != null) {
            pressedText = text;
        }
    }

    public void setHoverColors(Color fill, Color gradient, Color border, Color text) {
        if (fill != null) {
            hoverFill = fill;
        }
        if (gradient != null) {
            hoverGradient = gradient;
        }
        if (border != null) {
            hoverBorder = border;
        }
        if (text != null) {
            hoverText = text;
        }
    }

    public void setFocusColors(Color fill, Color gradient, Color border, Color text) {
        if (fill != null) {
            focusFill = fill;
        }
        if (gradient != null) {
            focusGradient = gradient;
        }
        if (border != null) {
            focusBorder = border;
        }
        if (text != null) {
            focusText = text;
        }
    }

    public void setSelectedColors(Color fill, Color gradient, Color border, Color text) {
        if (fill != null) {
            selectedFill = fill;
        }
        if (gradient != null) {
            selectedGradient = gradient;
        }
        if (border != null) {
            selectedBorder = border;
        }
        if (text != null) {
            selectedText = text;
        }
    }

    public void setDisabledColors(Color fill, Color gradient, Color border, Color text) {
        if (fill != null) {
            disabledFill = fill;
        }
        if (gradient != null) {
            disabledGradient = gradient;
        }
        if (border != null) {
            disabledBorder = border;
        }
        if (text != null) {
            disabledText = text;
        }
    }

    protected void initColors() {
        normalText = createColor(0, 0, 0);
        pressedText = createColor(0, 0, 0);
        hoverText = createColor(255, 255, 255);
        disabledText = createColor(187, 187, 187);
        focusText = createColor(160, 107, 38);

        normalBorder = createColor(187, 187, 187);
        pressedBorder = createColor(147, 147, 147);
        hoverBorder = createColor(147, 147, 147);
        disabledBorder = createColor(200, 200, 200);
        focusBorder = createColor(160, 107, 38);

        normalFill = createColor(248, 248, 248);
        normalGradient = createColor(228, 228, 228);
        hoverFill = createColor(120, 120, 120);
        hoverGradient = createColor(150, 150, 150);
        pressedFill = createColor(248, 248, 248);
        pressedGradient = createColor(228, 228, 228);
        disabledFill = createColor(248, 248, 248);
        disabledGradient = createColor(228, 228, 228);
        focusFill = createColor(238, 238, 238);
        focusGradient = createColor(218, 218, 218);
    }

    /**
     * Equal RGB values share one registry entry, e.g. key "SB_DEFAULT:248-248-248". The JFace
     * registry owns the Color, so callers must not dispose it.
     */
    protected Color createColor(int r, int g, int b) {
        String key = "SB_DEFAULT:" + r + "-" + g + "-" + b;
        ColorRegistry pal = JFaceResources.getColorRegistry();
        if (!pal.hasValueFor(key)) {
            pal.put(key, new RGB(r, g, b));
        }
        return pal.get(key);
    }

    protected void applyNormalColors() {
        applyColors(normalFill, normalGradient, normalBorder, normalText);
    }

    protected void applyPressedColors() {
        applyColors(pressedFill, pressedGradient, pressedBorder, pressedText);
    }

    protected void applyHoverColors() {
        applyColors(hoverFill, hoverGradient, hoverBorder, hoverText);
    }

    protected void applyDisabledColors() {
        applyColors(disabledFill, disabledGradient, disabledBorder, disabledText);
    }

    protected void applyFocusColors() {
        applyColors(focusFill, focusGradient, focusBorder, focusText);
    }

    protected void applyColors(Color fill, Color gradient, Color border, Color text) {
        // Does nothing while disabled, so current* keep whatever state was applied last.
        if (!isEnabled()) {
            return;
        }
        // The normal set must be non-null before the first apply, since the equals checks below
        // run on these values.
        if (currentFill == null) {
            currentFill = normalFill;
            currentGradient = normalGradient;
            currentBorder = normalBorder;
            currentText = normalText;
        }
        boolean needsRefresh = false;
        if (fill != null && !currentFill.equals(fill)) {
            // A null gradient leaves the gradient equal to the new fill. A new gradient with an
            // unchanged fill is ignored.
            currentFill = currentGradient = fill;
            currentFill = fill;
            if (gradient != null) {
                currentGradient = gradient;
            }
            needsRefresh = true;
        }
        if (border != null && !currentBorder.equals(border)) {
            currentBorder = border;
            needsRefresh = true;
        }
        if (text != null && !currentText.equals(text)) {
            currentText = text;
            needsRefresh = true;
        }
        // Repaints only on an actual change, so repeated hover events cost nothing.
        if (needsRefresh) {
            this.repaint();
        }
    }

    protected void updateColorsIfNeeded() {
        refreshColors(false);
    }

    protected void refreshColors(boolean force) {
        // force resets to the normal set even when current colors are already set.
        if (force || currentFill == null) {
            currentFill = normalFill;
            currentGradient = normalGradient;
            currentBorder = normalBorder;
            currentText = normalText;
        }
    }

    protected void paintBackground(Graphics g, Rectangle area) {
        if (backgroundImage == null) {
            return;
        }

        org.eclipse.swt.graphics.Rectangle imgBounds = backgroundImage.getBounds();
        // FIT and CROP fall through to the final branch and are painted the same way.
        if (imageScale == ImageScaleMode.STRETCH) {
            g.drawImage(backgroundImage, 0, 0, imgBounds.width, imgBounds.height, area.x, area.y, area.width, area.height);
        } else if (imageScale == ImageScaleMode.CENTER) {
            // Offset into the image, e.g. image 100 wide over area 60 gives drawX 20, cropping 20
            // px per side. An image 40 wide gives -10, handled below.
            int drawX = (imgBounds.width - area.width) / 2, drawY = (imgBounds.height - area.height) / 2;
            Rectangle dest = new Rectangle(area.x, area.y, area.width, area.height);
            if (drawX < 0) { // The image is narrower than the destination area
                // Moves the destination right/down instead, so the smaller image sits centered in
                // the area.
                dest.x -= drawX;
                drawX = 0;
            }
            if (drawY < 0) { // The image is shorter than the destination area
                dest.y -= drawY;
                drawY = 0;
            }
            drawImageClipped(g, backgroundImage, drawX, drawY, dest);
        } else if (imageScale == ImageScaleMode.TILE) {
            // Rows step by image height. Each row consumes its width by the amount actually
            // painted, so the last tile in a row is clipped rather than scaled.
            for (int yPos = 0; yPos < area.height; yPos += imgBounds.height) {
                Rectangle dest = new Rectangle(area.x, yPos + area.y, area.width, area.height - yPos);
                for (int xPos = 0; xPos < area.width; xPos += imgBounds.width) {
                    int paintedWidth = drawImageClipped(g, backgroundImage, 0, 0, dest);
                    dest.x += paintedWidth;
                    dest.width -= paintedWidth;
                }
            }
        } else {
            drawImageClipped(g, backgroundImage, 0, 0, area);
        }
    }

    /**
     * Similar to {@link Graphics#drawImage(Image, int, int, int, int, int, int, int, int)}, but
     * the destination area is clipped to the source image size instead of the other way around.
     * Does not stretch or scale the image.
     * @return The width that was painted.
     */
    protected int drawImageClipped(Graphics g, Image image, int imageX, int imageY, Rectangle destAreaInsideImage) {
        if (image != null) {
            org.eclipse.swt.graphics.Rectangle imgBounds = image.getBounds();
            // Draws the overlap of the image and the area at 1:1, e.g. image 50x30 into area 80x20
            // draws 50x20.
            int drawWidth = Math.min(imgBounds.width - imageX, destAreaInsideImage.width);
            int drawHeight = Math.min(imgBounds.height - imageY, destAreaInsideImage.height);
            g.drawImage(image, imageX, imageY, drawWidth, drawHeight, destAreaInsideImage.x, destAreaInsideImage.y, drawWidth, drawHeight);
            return drawWidth;
        }
        return 0;
    }

    /**
     * Paints the text on this button figure.
     *
     * @param graphics
     * @param xStart
     * @param yStart
     */
    protected void paintText(Graphics graphics, int xStart, int yStart) {
        graphics.setFont(getFont());
        graphics.setForegroundColor(currentText);
        graphics.drawString(StringUtils.defaultString(text), xStart, yStart);
    }

    /**
     * Paints the image (if present) on this button figure.
     *
     * @param graphics
     * @param x
     * @param y
     * @return True X-position after the image
     */
    protected int paintImage(Graphics graphics, int x, int y) {
        if (icon == null) {
            return x;
        } else {
            graphics.drawImage(icon, x, y);
            return x + icon.getBounds().width + imageGap;
        }
    }

    /**
     * Paints the text centered within the given bounds.
     *
     * @param graphics
     * @param bounds
     */
    protected void paintCenteredText(Graphics graphics, Rectangle bounds) {
        graphics.setFont(getFont());
        graphics.setForegroundColor(currentText);
        // Centers inside the padded box, e.g. x + 10 + (120 - 20 - 60) / 2 = x + 30 for width 120,
        // padding 10 and text 60.
        int xStart = bounds.x + horizontalPadding
                + ((bounds.width - (horizontalPadding * 2) - SwtUiUtils.measureTextWidth(text, getFont())) / 2);
        int yStart = bounds.y + verticalPadding
                + ((bounds.height - (verticalPadding * 2) - SwtUiUtils.measureTextHeight(text, getFont())) / 2);
        graphics.drawString(text, xStart, yStart);
    }

    protected void installListeners() {
        this.addMouseListener(new ButtonMouseListener(this));
        this.addMouseMotionListener(new ButtonMouseMotionListener(this));
        this.addFocusListener(new ButtonFocusListener(this));
        this.addKeyListener(new ButtonKeyListener(this));
        // Lets the button take keyboard focus, so the key listener can see Space and Enter.
        this.setFocusTraversable(true);
    }

    /**
     * After the mouse leaves, a focused button shows focus colors, otherwise normal ones.
     */
    protected void refreshState() {
        if (hasFocus()) {
            applyFocusColors();
        } else {
            applyNormalColors();
        }
    }

    /**
     * Hook for subclasses. Empty by default.
     */
    protected void onKeyReleased() {
    }

    protected void onFocusGained() {
    }

    /**
     * Hook for subclasses, called after a left press has applied its colours. Empty by default.
     */
    protected void onMousePressed() {
    }

    /**
     * @return the horizontalPadding
     */
    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    /**
     * @param horizontalPadding the horizontalPadding to set
     */
    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    /**
     * @return the verticalPadding
     */
    public int getVerticalPadding() {
        return verticalPadding;
    }

    /**
     * @param verticalPadding the verticalPadding to set
     */
    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    /**
     * @return the borderWidth
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * @param borderWidth the borderWidth to set
     */
    public void setBorderWidth(int borderWidth) {
        // These setters neither revalidate nor repaint. Padding changes the preferred size, so
        // callers must revalidate.
        this.borderWidth = borderWidth;
    }

    /**
     * @return the rounded
     */
    public boolean isRounded() {
        return rounded;
    }

    /**
     * @param rounded the rounded to set
     */
    public void setRounded(boolean rounded) {
        this.rounded = rounded;
    }

    public boolean isHovered() {
        return hovered;
    }

    public void setHovered(boolean shown) {
        hovered = shown;
    }
}
