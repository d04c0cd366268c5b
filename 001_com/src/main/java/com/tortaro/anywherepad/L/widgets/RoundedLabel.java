/*
 * Paints a draw2d label's visible substring text on a filled rounded shape when the label is
 * opaque: a disc for short text, otherwise a pill made of two half-discs joined by a rectangle.
 * Sizes are the text size plus left and right padding and, only when opaque, vertical padding. The
 * padded sizes are cached until invalidate.
 */
package com.tortaro.anywherepad.L.widgets;

import com.tortaro.anywherepad.ui.utils.Messages;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

/**
 * Boite avec coins arrondis.
 */
public class RoundedLabel extends Label {
    private static final int DEFAULT_PADDING = Messages.getIntValue("general.rounded_label.default_padding");
    private int leftPadding = DEFAULT_PADDING;
    private int rightPadding = DEFAULT_PADDING;

    private static final int PADDING_TOP_OFFSET = Messages
        .getIntValue("general.rounded_label.padding_top_offset");
    private static final int PADDING_HEIGHT = Messages.getIntValue("general.rounded_label.padding_height");
    /**
     * Reads the same key as PADDING_HEIGHT, so the vertical padding of an opaque label is twice
     * that configured value.
     */
    private static final int PADDING_HEIGHT_EXTRA = Messages.getIntValue("general.rounded_label.padding_height");

    /**
     * Padded text and substring sizes, filled lazily by the getters below and cleared in
     * invalidate, so a changed text or font is measured again.
     */
    private Dimension cachedTextSize;
    private Dimension cachedSubStringSize;

    /**
     * With draw2d angles, a 180 degree sweep starting at 90 covers the left half of the oval, and
     * one starting at -90 covers the right half.
     */
    private static final int ARC_START_ANGLE = 90;
    private static final int ARC_END_ANGLE = -90;
    private static final int ARC_SWEEP_ANGLE = 180;

    public RoundedLabel() {
        setOpaque(true);
    }

    @Override
    protected void paintFigure(Graphics graphics) {
        if (isOpaque()) {
            graphics.setAntialias(SWT.ON);

            // A padded substring narrower than the figure's height gets a plain disc; longer text
            // gets the two-arc pill.
            if (getPaddedSubStringSize().width < getBounds().height) {
                graphics.fillOval(getPillBounds());
            } else {
                paintPill(graphics);
            }

            graphics.setAntialias(SWT.OFF);
        }

        graphics.translate(leftPadding, PADDING_TOP_OFFSET);
        paintText(graphics);
    }

    private void paintPill(Graphics graphics) {
        final Rectangle bounds = getPillBounds();
        final int arcSize = bounds.height;
        // Example: a 60 by 20 pill gives arcSize 20, half 10 and rectLength 40. The left arc spans
        // x to x+20, the rectangle x+10 to x+50 and the right arc x+40 to x+60, so the half-discs
        // meet the rectangle's edges and the shape ends at x+60.
        final float half = arcSize / 2f;
        final int rectLength = bounds.width - arcSize;

        final int startX = bounds.x;
        graphics.fillArc(startX, bounds.y, arcSize, bounds.height, ARC_START_ANGLE,
            ARC_SWEEP_ANGLE);
        final int rectangleX = startX + (int) Math.floor(half); 
        graphics.fillRectangle(rectangleX, bounds.y, rectLength, bounds.height);
        graphics.fillArc(rectangleX + rectLength - (int) Math.ceil(half), bounds.y, arcSize, bounds.height, ARC_END_ANGLE, ARC_SWEEP_ANGLE);
    }

    protected Rectangle getPillBounds() {
        return computePillBounds();
    }

    /**
     * Anchors the pill at the figure location plus draw2d's own text location, calling super so
     * the padding shift in getTextLocation is not applied. The size is the padded substring size,
     * made square at its height when narrower. Example: padded 14 by 20 gives a 20 by 20 disc.
     */
    private Rectangle computePillBounds() {
        final Rectangle pillBounds = new Rectangle();
        final Point location = getLocation().getCopy();
        final Point txtLoc = super.getTextLocation();
        location.x += txtLoc.x;
        location.y += txtLoc.y;

        pillBounds.x = location.x;
        pillBounds.y = location.y;

        final Dimension preferredSize = getPaddedSubStringSize();

        if (preferredSize.width < preferredSize.height) {
            pillBounds.width = pillBounds.height = preferredSize.height;
        }
        else {
            pillBounds.width = preferredSize.width;
            pillBounds.height = preferredSize.height;
        }

        return pillBounds;
    }

    private void paintText(Graphics graphics) {
        final Rectangle bounds = getBounds();
        final int xShift = bounds.x;
        final int yShift = bounds.y;
        graphics.translate(xShift, yShift);

        if (getIcon() != null) {
            graphics.drawImage(getIcon(), getIconLocation());
        }

        // A disabled label gets an etched look: the text is drawn once, offset by one pixel, in
        // the lightest button colour, and the main pass below then uses the darker colour.
        if (!isEnabled()) {
            // CheckStyle:MagicNumber OFF - it is quite obvious what these numbers are
            graphics.translate(1, 1);
            graphics.setForegroundColor(ColorConstants.buttonLightest);
            graphics.drawText(getSubStringText(), getTextLocation());
            graphics.translate(-1, -1);
            graphics.setForegroundColor(ColorConstants.buttonDarker);
            // CheckStyle:MagicNumber ON
        }

        graphics.drawText(getSubStringText(), getTextLocation());

        graphics.translate(-xShift, -yShift);
    }

    // on déplace le texte vers le bas du padding vertical
    @Override
    protected Point getTextLocation() {
        final Point loc = super.getTextLocation().getCopy();

        if (isOpaque()) {
            loc.y += PADDING_HEIGHT;
        }

        return loc;
    }

    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        // Non-empty text whose padded width fits within the preferred height becomes square, with
        // no padding added. Wider text grows by both paddings. Example: with 8 pixels of
        // horizontal padding and super giving 10 by 16 for 10-pixel text, the padded width 18
        // exceeds 16, so the result is 18 wide and 16 plus the vertical padding high; 6-pixel text
        // pads to 14 and yields 16 by 16.
        Dimension dimension = super.getPreferredSize(wHint, hHint).getCopy();

        if (StringUtils.isNotEmpty(getText())) {
            if (getPaddedTextSize().width <= dimension.height) {
                dimension.width = dimension.height;
            } else {
                dimension.expand(getHorizontalPadding(), getVerticalPadding());
            }
        }

        return dimension;
    }

    protected Dimension getPaddedTextSize() {
        if (cachedTextSize == null) {
            cachedTextSize = getTextSize().getCopy();
            cachedTextSize.width += getHorizontalPadding();
            cachedTextSize.height += getVerticalPadding();
        }

        return cachedTextSize;
    }

    protected Dimension getPaddedSubStringSize() {
        if (cachedSubStringSize == null) {
            cachedSubStringSize = getSubStringTextSize().getCopy();
            cachedSubStringSize.width += getHorizontalPadding();
            cachedSubStringSize.height += getVerticalPadding();
        }

        return cachedSubStringSize;
    }

    /**
     * Ajoute de l'epaisseur a l'interieur.
     * 
     * @return largeur
     */
    public int getHorizontalPadding() {
        return leftPadding + rightPadding;
    }

    /**
     * @see #getHorizontalPadding()
     */
    public int getVerticalPadding() {
        // A transparent label has no vertical padding, so its preferred size and text position
        // match plain draw2d layout.
        return isOpaque() ? PADDING_HEIGHT + PADDING_HEIGHT_EXTRA : 0;
    }

    @Override
    public void invalidate() {
        cachedTextSize = null;
        cachedSubStringSize = null;
        super.invalidate();
    }
}
