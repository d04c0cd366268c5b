/*
 * Draws one vote option as a fixed-size square Draw2D figure: a rounded border, the option's image
 * and its description, each centred horizontally. A single selected flag switches every part at
 * once: the selected image, the bold font, the thicker border and the option's approval color
 * replace the default style color. Setting the flag only changes state, so callers must repaint
 * the figure for the change to show.
 */
package com.tortaro.anywherepad.resolution.decision.ui;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class VoteButton extends Figure {
    
    private static final int buttonSize = LayoutDimension.RESOLUTION_VOTE_BUTTON_WIDTH.getValue();
    /**
     * Integer division, so a 95-pixel button gets a radius of 9.
     */
    private static final int cornerRadius = buttonSize/10;
    
    private final static int selectedBorderWidth = LayoutDimension.RESOLUTION_BUTTON_BORDER_SELECTED.getValue();
    private final static int unselectedBorderWidth = LayoutDimension.RESOLUTION_BUTTON_BORDER_UNSELECTED.getValue();
    
    private final static LayoutDimension buttonFont = LayoutDimension.VOTE_BUTTON_FONT;
    private final Font unselectedFont = SwtUiUtils.getScaledFont(buttonFont.getDimension());
    private final Font selectedFont = SwtUiUtils.getScaledFontStyled(buttonFont.getDimension(), SWT.BOLD);

    private final VoteOption option;
    private boolean selected;
    
    
    public VoteButton(VoteOption option) {
        this.option = option;
        this.selected = false;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    /**
     * Minimum, maximum and preferred size all resolve to the same configured square, so layouts
     * can neither stretch nor shrink the button.
     */
    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getMinimumSize(int wHint, int hHint) {
        return getPreferredSize();
    }

    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        return new Dimension(buttonSize, buttonSize);
    }

    /**
     * @throws UnsupportedOperationException
     */
    @Override
    public void setPreferredSize(Dimension size) {
        // Rejected because the size is fixed by configuration; the message reports the only
        // allowed dimension.
        throw new UnsupportedOperationException("The dimension of a "
                + VoteButton.class.getSimpleName() + " can only be "
                + buttonSize + " x " + buttonSize + ".");
    }

    @Override
    public void paint(Graphics graphics) {
        Rectangle rect = getBounds();
        // Shifts the origin to the figure's top-left corner so the helpers below can draw in local
        // coordinates from 0 to buttonSize.
        graphics.translate(rect.x, rect.y);
        paintButtonBorder(graphics);
        paintImage(graphics);
        paintText(graphics);
    }
    
    private void paintText(Graphics graphics) {
        Font font = (selected ? selectedFont : unselectedFont);
        graphics.setForegroundColor(foregroundColor());
        graphics.setFont(font);
        String text = option.getDescription();
        graphics.drawText(text, textLocation(font, text));
    }

    private Point textLocation(Font font, String text) {
        int textWidth = FigureUtilities.getTextWidth(text, font);
        // The shift grows with the character count and is truncated to an int; with a setting of
        // 50 and a 7-character text it is 3.5, drawn as 3 pixels to the right.
        final int textAdjustment = (int)(((double)LayoutDimension.VOTE_BUTTON_TEXT_ADJUSTMENT_PERCENTAGE.getDimension() / 100) * text.length());
        return new Point((buttonSize - textWidth) / 2 + textAdjustment, LayoutDimension.VOTE_BUTTON_TEXT_YPOSITION.getValue());
    }

    private void paintButtonBorder(Graphics graphics) {
        final int width = (selected ? selectedBorderWidth : unselectedBorderWidth);
        // A stroke is centred on its path, so insetting by half the width and shrinking by the
        // whole width keeps the line inside the bounds; a width of 4 gives a rectangle at (2,2)
        // whose stroke reaches from 0 to buttonSize.
        final int offset = width / 2;
        graphics.setAntialias(SWT.ON);
        graphics.setForegroundColor(foregroundColor());
        graphics.setLineWidth(width);
        graphics.drawRoundRectangle(new Rectangle(offset, offset, buttonSize - width
        , buttonSize - width), cornerRadius, cornerRadius);
    }

    private void paintImage(Graphics graphics) {
        Image image = selected ? option.getSelectedImage() : option.getUnselectedImage();
        org.eclipse.swt.graphics.Rectangle bounds = image.getBounds();
        int x = (buttonSize - bounds.width) / 2;
        graphics.drawImage(image, new Point(x, LayoutDimension.VOTE_BUTTON_IMAGE_YPOSITON.getValue() ));
    }

    private Color foregroundColor() {
        // Shared by the border and the text so both switch color together.
        return (selected
        ? option.getApprovalResult()
        : AbstractDecisionButton.DEFAULT_STYLE).getColor();
    }

}
