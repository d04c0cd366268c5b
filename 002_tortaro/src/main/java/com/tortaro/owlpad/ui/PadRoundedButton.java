package com.tortaro.owlpad.ui;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;

public class PadRoundedButton extends PadButton {
    
    private static final long serialVersionUID = 3539902040766810370L;

    /**
     * Each constant holds four flags, in the order upper-left, upper-right, lower-left and
     * lower-right. A true flag means that corner is drawn as an arc, and a false flag means it is
     * drawn as a square.
     */
    public enum PadRoundedButtonOrientation {
        ROUNDED_N(true, true, false, false), 
        ROUNDED_S(false, false, true, true), 
        ROUNDED_W(true, false, true, false), 
        ROUNDED_E(false, true, false, true), 
        ROUNDED_NE(false, true, false, false), 
        ROUNDED_NW(true, false, false, false), 
        ROUNDED_SE(false, false, false, true), 
        ROUNDED_SW(false, false, true, false), 
        ROUNDED_ALL(true, true, true, true),
        ROUNDED_NONE(false, false, false, false);

        final boolean upperLeftRound;
        final boolean upperRightRound;
        final boolean lowerLeftRound;
        final boolean lowerRightRound;

        PadRoundedButtonOrientation(boolean upperLeftRound,
                                    boolean upperRightRound,
                                    boolean lowerLeftRound,
                                    boolean lowerRightRound) {
            this.upperLeftRound = upperLeftRound;
            this.upperRightRound = upperRightRound;
            this.lowerLeftRound = lowerLeftRound;
            this.lowerRightRound = lowerRightRound;
        };

        public boolean isUpperLeftRound() {
            return upperLeftRound;
        }

        public boolean isUpperRightRound() {
            return upperRightRound;
        }

        public boolean isLowerLeftRound() {
            return lowerLeftRound;
        }

        public boolean isLowerRightRound() {
            return lowerRightRound;
        }
    }

    // arc angles in degrees
    private static final int QUARTER = 90;
    private static final int HALF = 180;

    private static final Font FONT_TITLE = new Font("Arial Unicode", Font.BOLD, 14);
    private static final Font FONT_DESC = new Font("Arial Unicode", Font.PLAIN, 11);

    private PadRoundedButtonOrientation orientation;

    // the description shown below the button text.
    private String description;
    // the description shown when the button is disabled.
    private String disabledDescription;

    // the button text color when it is disabled.
    private Color disabledForeground = Color.GRAY;
    // the description color
    private Color descriptionColor = Color.BLACK;
    // the description color when the button is disabled.
    private Color descriptionDisabledColor = Color.GRAY;
    // the outline color of the button border
    private Color borderColor = Color.BLACK;

    /**
     * Creates a Rounded Button. The button will have no text or Icon.
     *
     */
    public PadRoundedButton() {
        this(null, null);
    }

    /**
     * Creates a Rounded Button. The button will have no text but the
     * displayed Icon.
     *
     * @param icon
     *            the icon of the button.
     */
    public PadRoundedButton(Icon icon) {
        this(null, icon);
    }

    /**
     * Creates a Rounded Button. The button will have the displayed text but no Icon.
     *
     * @param text A String denoting the button text.
     */
    public PadRoundedButton(String text) {
        this(text, null);
    }
    
    /**
     * Creates a Rounded Button. The button will have the displayed text
     * and the displayed Icon.
     *
     * @param text A String denoting the button text.
     * @param icon
     *            the icon of the button.
     */
    public PadRoundedButton(String text, Icon icon) {
        this(text, icon, PadRoundedButtonOrientation.ROUNDED_ALL);
    }

    /**
     * Creates a Rounded Button. The button will have the displayed text
     * and the displayed Icon.
     *
     * @param text A String denoting the button text.
     * @param icon
     *            the icon of the button.
     * @param orient the Orientation of the Button.
     */
    public PadRoundedButton(String text, Icon icon, PadRoundedButtonOrientation orient) {
        // A null orient is not rejected here. It would cause a NullPointerException later, in
        // paintButtonBody.
        super(text, icon);

        this.orientation = orient;

        setFocusable(false);
        setBorderPainted(false);
        setFocusPainted(false);
        setOpaque(false);

        // The painting uses fixed text offsets and a 10px corner cell, so the default of 100x40
        // also becomes the minimum, maximum and preferred size.
        setSize(100, 40);
    }

    @Override
    public void setSize(Dimension d) {
        this.setSize(d.width, d.height);
    }

    /**
     * Both setSize overloads pin the minimum, maximum and preferred sizes to the new size, which
     * keeps layout managers from resizing the button.
     */
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        setMinimumSize(getSize());
        setMaximumSize(getSize());
        setPreferredSize(getSize());
    }

    public PadRoundedButtonOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(PadRoundedButtonOrientation orientation) {
        this.orientation = orientation;
    }

    /**
     * A null or empty description gives "" and is never passed to the resource lookup.
     */
    public String getDescription() {
        if (StringUtils.isEmpty(description)) {
            return "";
        }
        return ResourceUtils.getLabel(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * When no disabled description is set, this falls back to the normal description.
     */
    public String getDisabledDescription() {
        if (StringUtils.isEmpty(disabledDescription)) {
            return getDescription();
        }
        return ResourceUtils.getLabel(disabledDescription);
    }

    public void setDisabledDescription(String disDescription) {
        disabledDescription = disDescription;
    }

    @Override
    protected void paintComponent(Graphics g) {

        // The body is painted first so that the text and icon are drawn on top of it.
        paintButtonBody(g);

        g.setFont(PadRoundedButton.FONT_TITLE);
        g.setColor(getCurrentForeground());
        // The text baselines (17 for the title, 30 for the description) and the x offset of 40
        // assume a height of about 40px and an icon no wider than about 35px.
        g.drawString(getText(), 40, 17);

        g.setFont(PadRoundedButton.FONT_DESC);
        g.setColor(getCurrentDescriptionColor());
        g.drawString(getCurrentDescription(), 40, 30);

        // The icon must be an ImageIcon, because any other Icon type throws a ClassCastException
        // here.
        if (getIcon() != null) {
            g.drawImage(((ImageIcon) getIcon()).getImage(), 5, 5, null);
        }
    }

    /**
     * Painting order: the four corners first, then the edge strips and the centre. Each corner
     * covers a 10x10 cell, which the edge rectangles do not overlap.
     */
    protected void paintButtonBody(Graphics g) {
        drawUpperLeftCorner(g);
        drawLowerLeftCorner(g);
        drawUpperRightCorner(g);
        drawLowerRightCorner(g);
        drawEdgesAndCenter(g);
    }

    /**
     * The strips start at 10 and are width minus 18 long, so they end at width minus 8, which
     * joins the corner cells. For example, at a width of 100 the north strip runs across x 10..91.
     */
    private void drawEdgesAndCenter(Graphics g) {
        // Draw Background of Border and Edges.
        g.setColor(getBackground());
        g.fillRect(10, 1, getWidth() - 18, 9);//north
        g.fillRect(1, 10, 9, getHeight() - 18);//west
        g.fillRect(getWidth() - 10, 10, 9, getHeight() - 18);//east
        g.fillRect(10, getHeight() - 10, getWidth() - 18, 9);//south
        g.fillRect(10, 10, getWidth() - 18, getHeight() - 18);//center

        // Border
        g.setColor(getBorderColor());
        g.drawLine(10, 0, getWidth() - 9, 0);
        g.drawLine(0, 10, 0, getHeight() - 9);
        g.drawLine(getWidth()  - 1, 10, getWidth() - 1, getHeight() - 9);
        g.drawLine(10, getHeight() - 1, getWidth() - 9, getHeight() - 1);
    }

    private void drawLowerRightCorner(Graphics g) {
        if (getOrientation().isLowerRightRound()) {
            // Background
            g.setColor(getBackground());
            // The arc box is 19x19 at width minus 20, so its quarter arc from 270° to 360° ends on
            // the right border line at width minus 1.
            g.fillArc(getWidth() - 20, getHeight() - 20, 19, 19, HALF + QUARTER,
                    QUARTER);

            // Border
            g.setColor(getBorderColor());
            g.drawArc(getWidth() - 20, getHeight() - 20, 19, 19, HALF + QUARTER,
                    QUARTER);
        } else {
            // Background
            g.setColor(getBackground());
            g.fillRect(getWidth() - 10, getHeight() - 10, 9, 9);

            // Border
            g.setColor(getBorderColor());
            g.drawLine(getWidth() - 10, getHeight() - 1, getWidth() - 1,
                    getHeight() - 1);
            g.drawLine(getWidth() - 1, getHeight() - 1, getWidth() - 1,
                    getHeight() - 10);
        }
    }

    private void drawUpperRightCorner(Graphics g) {
        if (getOrientation().isUpperRightRound()) {
            // Background
            g.setColor(getBackground());
            g.fillArc(getWidth() - 20, 0, 19, 19, 0, QUARTER);

            // Border
            g.setColor(getBorderColor());
            g.drawArc(getWidth() - 20, 0, 19, 19, 0, QUARTER);
        } else {
            // Background
            g.setColor(getBackground());
            g.fillRect(getWidth() - 10, 1, 9, 9);

            // Border
            g.setColor(getBorderColor());
            g.drawLine(getWidth() - 10, 0, getWidth() - 1, 0);
            g.drawLine(getWidth() - 1, 0, getWidth() - 1, 9);
        }
    }

    private void drawLowerLeftCorner(Graphics g) {
        if (getOrientation().isLowerLeftRound()) {
            // Background
            g.setColor(getBackground());
            // The box starts at height minus 20, like the right-hand corners, so the arc ends on
            // the bottom border line at height minus 1.
            g.fillArc(0, getHeight() - 20, 19, 19, HALF, QUARTER);

            // Border
            g.setColor(getBorderColor());
            g.drawArc(0, getHeight() - 20, 19, 19, HALF, QUARTER);
        } else {
            // Background
            g.setColor(getBackground());
            g.fillRect(1, getHeight()- 10, 9, 9);

            // Border
            g.setColor(getBorderColor());
            g.drawLine(0, getHeight() - 10, 0, getHeight() - 1);
            g.drawLine(0, getHeight() - 1, 9, getHeight() - 1);
        }
    }

    private void drawUpperLeftCorner(Graphics g) {
        if (getOrientation().isUpperLeftRound()) {
            // Background.
            g.setColor(getBackground());
            // The arc angles are in degrees measured counter-clockwise from 3 o'clock, so QUARTER
            // to HALF gives the upper-left quadrant.
            g.fillArc(0, 0, 19, 19, QUARTER, QUARTER);

            // Border
            g.setColor(getBorderColor());
            g.drawArc(0, 0, 19, 19, QUARTER, QUARTER);
        } else {
            // Background
            g.setColor(getBackground());
            g.fillRect(1, 1, 9, 9);

            // Border
            g.setColor(getBorderColor());
            g.drawLine(0, 0, 9, 0);
            g.drawLine(0, 0, 0, 9);
        }
    }

    public Color getDisabledForeground() {
        return disabledForeground;
    }

    public void setDisabledForeground(Color fgDisabled) {
        disabledForeground = fgDisabled;
    }

    public Color getDescriptionColor() {
        return descriptionColor;
    }

    public void setDescriptionColor(Color descColor) {
        descriptionColor = descColor;
    }

    public Color getDescriptionDisabledColor() {
        return descriptionDisabledColor;
    }

    public void setDescriptionDisabledColor(Color descDisabledColor) {
        descriptionDisabledColor = descDisabledColor;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    private Color getCurrentDescriptionColor() {
        return (this.isEnabled() ? getDescriptionColor() : getDescriptionDisabledColor());
    }

    private Color getCurrentForeground() {
        return (this.isEnabled() ? getForeground() : getDisabledForeground());
    }

    private String getCurrentDescription() {
        return (isEnabled() ? getDescription() : getDisabledDescription());
    }
}
