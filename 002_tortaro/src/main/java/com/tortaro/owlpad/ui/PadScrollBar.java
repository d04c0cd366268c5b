/*
 * Replaces the Metal scroll bar look with a thin bar. The thumb is built from five image pieces
 * tinted in one of two colours, chosen by whether the thumb is being dragged, and the track is a
 * one-pixel image of the given background colour stretched to size. Both arrow buttons are
 * replaced by a zero-size button, and the thickness is fixed at barSize. The constructor prepares
 * every image up front, so painting only picks an array index.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.anywherepad.ui.utils.UiUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalScrollBarUI;

public class PadScrollBar extends MetalScrollBarUI {
    /**
     * FREE_STANDING and DRAGGING are the indexes into each two-element image array.
     */
    private final int FREE_STANDING = 0;
    private final int DRAGGING = 1;

    private final boolean isVertical;

    private final Image imageTrack;
    private Image topLeft[];
    private Image topRight[];
    private Image center[];
    private Image bottomLeft[];
    private Image bottomRight[];

    /**
     * barSize is the bar thickness in pixels; imageSize is the side of each square corner piece.
     */
    private final int barSize = 12;
    private final int imageSize = 4;

    private static final Color barColorDefault = new Color(64, 111, 146);
    private static final Color barColorDragged = new Color(78, 141, 192);

    /**
     * Returned for both arrow buttons; its 0x0 preferred size leaves the arrows no room in the
     * layout.
     */
    private JButton zeroSizeButton = new JButton() {

        private static final long serialVersionUID = -2851327650758924064L;

        @Override public Dimension getPreferredSize() {
            return new Dimension(0, 0);
        }
    };

    public PadScrollBar(Color bgColor, boolean isVertical) {
        this.isVertical = isVertical;

        center = new Image[2];
        topLeft = new Image[2];
        topRight = new Image[2];
        bottomLeft = new Image[2];
        bottomRight = new Image[2];

        int redDefault = barColorDefault.getRed();
        int greenDefault = barColorDefault.getGreen();
        int blueDefault = barColorDefault.getBlue();
        // Each piece is loaded, cast to BufferedImage, which getImage must return for the cast to
        // succeed, and tinted to the default colour.
        this.center[FREE_STANDING] = UiUtils.convertToColor((BufferedImage)UiUtils.getImage("images/toolbar/menu/bar_center.png"),redDefault, greenDefault, blueDefault);
        this.topLeft[FREE_STANDING] = UiUtils.convertToColor((BufferedImage)UiUtils.getImage("images/toolbar/menu/bar_top_left.png"),redDefault, greenDefault, blueDefault);
        this.topRight[FREE_STANDING] = UiUtils.convertToColor((BufferedImage)UiUtils.getImage("images/toolbar/menu/bar_top_right.png"),redDefault, greenDefault, blueDefault);
        this.bottomLeft[FREE_STANDING] = UiUtils.convertToColor((BufferedImage)UiUtils.getImage("images/toolbar/menu/bar_bottom_left.png"),redDefault, greenDefault, blueDefault);
        this.bottomRight[FREE_STANDING] = UiUtils.convertToColor((BufferedImage)UiUtils.getImage("images/toolbar/menu/bar_bottom_right.png"),redDefault, greenDefault, blueDefault);

        int redDrag = barColorDragged.getRed();
        int greenDrag = barColorDragged.getGreen();
        int blueDrag = barColorDragged.getBlue();
        // The same five files are loaded again and tinted to the dragging colour, so each state
        // has its own copies.
        this.center[DRAGGING] = UiUtils.convertToColor((BufferedImage)UiUtils.getImage("images/toolbar/menu/bar_center.png"), redDrag, greenDrag, blueDrag);
        this.topLeft[DRAGGING] = UiUtils.convertToColor((BufferedImage)UiUtils.getImage("images/toolbar/menu/bar_top_left.png"),redDrag, greenDrag, blueDrag);
        this.topRight[DRAGGING] = UiUtils.convertToColor((BufferedImage)UiUtils.getImage("images/toolbar/menu/bar_top_right.png"),redDrag, greenDrag, blueDrag);
        this.bottomLeft[DRAGGING] = UiUtils.convertToColor((BufferedImage)UiUtils.getImage("images/toolbar/menu/bar_bottom_left.png"),redDrag, greenDrag, blueDrag);
        this.bottomRight[DRAGGING] = UiUtils.convertToColor((BufferedImage)UiUtils.getImage("images/toolbar/menu/bar_bottom_right.png"),redDrag, greenDrag, blueDrag);

        // A 1x1 image that paintTrack stretches over the track area.
        this.imageTrack = FauxImage.create(1, 1, bgColor);
    }

    @Override protected void paintThumb(Graphics g, JComponent c, Rectangle r) {

        /* vertical bars use a fixed thumb width, horizontal ones the full width. */
        int width = isVertical ? barSize : r.width;
        // Right-aligns the thumb in r, e.g. vertical with r.x 0 and r.width 16 gives width 12,
        // leftX 4 and rightX 4+12-4 = 12; horizontal bars get leftX = r.x.
        int leftX = r.x + (r.width - width);
        int rightX = leftX + width - imageSize;
        int topY = r.y;
        int bottomY = topY + r.height - imageSize;
        // The middle strip between the two corner columns, e.g. 12 - 8 = 4 pixels for a vertical
        // bar.
        int centerWidth = width - imageSize * 2;
        // isDragging is the flag inherited from BasicScrollBarUI.
        int isDrag = (isDragging ? DRAGGING : FREE_STANDING);
        Graphics2D g2d = (Graphics2D) g;

        /* center */
        g2d.drawImage(center[isDrag], leftX + imageSize, topY, centerWidth, r.height, null);
        // With the draw above this forms a cross: one strip runs the full height between the
        // corner columns, this one the full width between the corner rows, and the four corner
        // pieces drawn next fill the remaining squares.
        g2d.drawImage(center[isDrag], leftX, topY + imageSize, width, r.height - 2 * imageSize, null);

        /* top left */
        g2d.drawImage(topLeft[isDrag], leftX, topY, imageSize, imageSize, null);

        /* top right */
        g2d.drawImage(topRight[isDrag], rightX, topY, imageSize, imageSize, null);

        /* bottom left */
        g2d.drawImage(bottomLeft[isDrag], leftX, bottomY, imageSize, imageSize, null);

        /* bottom right */
        g2d.drawImage(bottomRight[isDrag], rightX, bottomY, imageSize, imageSize, null);
    }

    @Override protected void paintTrack(Graphics g, JComponent c, Rectangle r) {
        Graphics2D g2d = (Graphics2D) g;

        if (isVertical) {
            // Aligned like the thumb: against the right edge for vertical bars, against the bottom
            // edge for horizontal ones.
            g2d.drawImage(imageTrack, r.x + (r.width - barSize), r.y, barSize, r.height, null);
        } else {
            g2d.drawImage(imageTrack, r.x, r.y + (r.height - barSize), r.width, barSize, null);
        }
    }

    @Override protected JButton createDecreaseButton(int orientation) {
        return zeroSizeButton;
    }

    @Override protected JButton createIncreaseButton(int orientation) {
        return zeroSizeButton;
    }

    /**
     * Keeps the Metal length along the scroll axis and replaces only the thickness with barSize.
     */
    @Override public Dimension getPreferredSize(JComponent c) {
        Dimension preferredSize = super.getPreferredSize(c);
        if (isVertical) {
            preferredSize.setSize(barSize, preferredSize.getHeight());
        } else {
            preferredSize.setSize(preferredSize.getWidth(), barSize);
        }

        return preferredSize;
    }

    /**
     * Builds a solid ARGB image of one colour; dispose releases the Graphics2D once the fill is
     * done.
     */
    private static class FauxImage {
        public static Image create(int w, int h, Color c) {
            BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = bi.createGraphics();

            g2d.setPaint(c);
            g2d.fillRect(0, 0, w, h);
            g2d.dispose();

            return bi;
        }
    }
}
