/*
 * Paints a fixed-size button by hand: a background shape whose four corners are each either a
 * quarter circle or square, a bold title, and a smaller description line beside an optional icon.
 * The orientation enum holds one flag per corner, and paintButtonBody reads those flags through
 * getOrientation() on every paint. Enabled state picks the title color, description text and
 * description color through the private getCurrent* helpers, so one paint path serves both states.
 * Every size change also pins minimum, maximum and preferred size to the new value.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.owlpad.ui.utils.ResourceUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;

/**
 * Default implementation of a rounded button.
 *
 */
public class PadRoundedButton extends PadButton {
	private static final long serialVersionUID = 3539902040766810370L;
	
	/**
	 * Each constant gives its round corners in the order upper-left, upper-right, lower-left,
	 * lower-right; e.g. ROUNDED_W rounds both left corners, ROUNDED_NE only the upper-right one,
	 * and ROUNDED_NONE draws a plain rectangle.
	 */
	static public enum PadRoundedButtonOrientation {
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
		
		PadRoundedButtonOrientation(
				boolean upperLeftRound, boolean upperRightRound, 
				boolean lowerLeftRound, boolean lowerRightRound) {
			this.upperLeftRound = upperLeftRound; 
			this.upperRightRound = upperRightRound;
			this.lowerLeftRound = lowerLeftRound;
			this.lowerRightRound = lowerRightRound;
		}
		
		public boolean isUpperLeftRound() { return upperLeftRound; }
		public boolean isUpperRightRound() { return upperRightRound; }
		public boolean isLowerLeftRound() { return lowerLeftRound; }
		public boolean isLowerRightRound() { return lowerRightRound; }
	}
	
	private static final Font FONT_TITLE = new Font("Arial Unicode", Font.BOLD, 14);
	private static final Font FONT_DESC = new Font("Arial Unicode", Font.PLAIN, 11);
	
	/** The orientation of this rounded button. */
	private PadRoundedButtonOrientation orientation;
	/** The button description text when it is <b>enabled</b>. */
	private String description;
	/** The disabled button description when it is disabled. */
	private String disabledDescription;
	/** The color of the disabled button foreground. */
	private Color disabledForeground = Color.GRAY;
	/** The color of the description text when it is enabled. */
	private Color descriptionColor = Color.BLACK;
	/** The color of the description text when it is disabled. */
	private Color descriptionDisabledColor = Color.GRAY;
	/** The color of the border. */
	private Color borderColor = Color.BLACK;
	
	public PadRoundedButton() {
		this(null, null);
	}

	public PadRoundedButton(Icon icon) {
		this(null, icon);
	}

	public PadRoundedButton(String text) {
		this(text, null);
	}

	public PadRoundedButton(String text, Icon icon) {
		this(text, icon, PadRoundedButtonOrientation.ROUNDED_ALL);
	}
	
	/**
	 * Focus, border and focus painting are off, and the button is not opaque, because
	 * paintComponent draws the whole shape itself and the parent shows through outside the rounded
	 * corners. The 100 by 40 default goes through the overridden setSize below.
	 */
	public PadRoundedButton(String text, Icon icon, PadRoundedButtonOrientation orientation) {
		super(text, icon);
		this.orientation = orientation;
		
		setFocusable(false);
		setBorderPainted(false);
		setFocusPainted(false);
		
		setOpaque(false);
		setSize(100, 40);
	}
	
	@Override
	public void setSize(Dimension d) {
		setSize(d.width, d.height);
	}
	
	/**
	 * Copies the new size into minimum, maximum and preferred size, so layout managers that honor
	 * those sizes keep the button at exactly width by height; setSize(Dimension) routes here, so
	 * both forms do this.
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
	 * Null or empty gives "" with no lookup; otherwise the stored text is used as a key for
	 * ResourceUtils.getLabel.
	 */
	public String getDescription() {
		if (StringUtils.isEmpty(description))
			return "";
		return ResourceUtils.getLabel(description);
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Falls back to the enabled description when no disabled text is set, so a button with only
	 * setDescription shows the same line in both states.
	 */
	public String getDisabledDescription() {
		if (StringUtils.isEmpty(disabledDescription))
			return getDescription();
		return ResourceUtils.getLabel(disabledDescription);
	}

	public void setDisabledDescription(String disabledDescription) {
		this.disabledDescription = disabledDescription;
	}

	/**
	 * Skips super.paintComponent, so the look comes only from these steps: body first, then the
	 * title at x 40 baseline 17, the description at x 40 baseline 30, and last the icon at (5, 5).
	 * The icon must be an ImageIcon, since its image is taken by cast.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		paintButtonBody(g);
		g.setFont(FONT_TITLE);
		g.setColor(getCurrentForeground());
		g.drawString(getText(), 40, 17);
		g.setFont(FONT_DESC);
		g.setColor(getCurrentDescriptionColor());
		g.drawString(getCurrentDescription(), 40, 30);
		if (getIcon() != null) {
			g.drawImage(((ImageIcon)getIcon()).getImage(), 5, 5, null);
		}
	}
	
	/**
	 * Corners are drawn before the edges and center, each corner covering its own roughly 10 by 10
	 * pixel square.
	 */
	protected void paintButtonBody(Graphics g) {
		drawUpperLeftCorner(g);
		drawLowerLeftCorner(g);
		drawUpperRightCorner(g);
		drawLowerRightCorner(g);
		drawEdgesAndCenter(g);
	}

	/**
	 * Worked for the default 100 by 40 size: the top edge fill spans x 10 to 91 and y 1 to 9, the
	 * center spans x 10 to 91 and y 10 to 31, and the border lines run along y 0, y 39, x 0 and x
	 * 99 between the corner squares.
	 */
	private void drawEdgesAndCenter(Graphics g) {
		// edges
		g.setColor(getBackground());
		g.fillRect(10, 1, getWidth()-18, 9);
		g.fillRect(1, 10, 9, getHeight()-18);
		g.fillRect(getWidth()-10, 10, 9, getHeight()-18);
		g.fillRect(10, getHeight()-10, getWidth()-18, 9);
		
		// center
		g.fillRect(10, 10, getWidth()-18, getHeight()-18);
		
		// border
		g.setColor(getBorderColor());
		g.drawLine(10, 0, getWidth()-9, 0);
		g.drawLine(0, 10, 0, getHeight()-9);
		g.drawLine(getWidth()-1, 10, getWidth()-1, getHeight()-9);
		g.drawLine(10, getHeight()-1, getWidth()-9, getHeight()-1);		
	}

	/**
	 * Rounded case: a 19 by 19 arc box at (width-20, height-20), e.g. (80, 20) for 100 by 40,
	 * sweeping 270 to 360 degrees so the arc ends on the right and bottom border lines. Square
	 * case: a 9 by 9 fill plus two border lines meeting at (width-1, height-1).
	 */
	private void drawLowerRightCorner(Graphics g) {
		// lower-right
		if (getOrientation().isLowerRightRound()) {
			g.setColor(getBackground());
			g.fillArc(getWidth()-20, getHeight()-20, 19, 19, 270, 90);
			g.setColor(getBorderColor());
			g.drawArc(getWidth()-20, getHeight()-20, 19, 19, 270, 90);
		} else {
			g.setColor(getBackground());
			g.fillRect(getWidth()-10, getHeight()-10, 9, 9);
			g.setColor(getBorderColor());
			g.drawLine(getWidth()-10, getHeight()-1, getWidth()-1, getHeight()-1);
			g.drawLine(getWidth()-1, getHeight()-1, getWidth()-1, getHeight()-10);
		}
	}

	/**
	 * Upper-right arc box at (width-20, 0), sweeping 0 to 90 degrees; the square case puts its
	 * border along y 0 and x width-1.
	 */
	private void drawUpperRightCorner(Graphics g) {
		// upper-right
		if (getOrientation().isUpperRightRound()) {
			g.setColor(getBackground());
			g.fillArc(getWidth()-20, 0, 19, 19, 0, 90);
			g.setColor(getBorderColor());
			g.drawArc(getWidth()-20, 0, 19, 19, 0, 90);
		} else {
			g.setColor(getBackground());
			g.fillRect(getWidth()-10, 1, 9, 9);
			g.setColor(getBorderColor());
			g.drawLine(getWidth()-10, 0, getWidth()-1, 0);
			g.drawLine(getWidth()-1, 0, getWidth()-1, 9);
		}
	}

	/**
	 * The arc starts at height-20, like the lower-right arc, so it ends on the bottom border line.
	 */
	private void drawLowerLeftCorner(Graphics g) {
		// lower-left
		if (getOrientation().isLowerLeftRound()) {
			g.setColor(getBackground());
			g.fillArc(0, getHeight()-20, 19, 19, 180, 90);
			g.setColor(getBorderColor());
			g.drawArc(0, getHeight()-20, 19, 19, 180, 90);
		} else {
			g.setColor(getBackground());
			g.fillRect(1, getHeight()-10, 9, 9);
			g.setColor(getBorderColor());
			g.drawLine(0, getHeight()-10, 0, getHeight()-1);
			g.drawLine(0, getHeight()-1, 9, getHeight()-1);
		}
	}

	/**
	 * Upper-left arc box at (0, 0), sweeping 90 to 180 degrees; the square case fills from (1, 1),
	 * so the border lines at x 0 and y 0 stay visible.
	 */
	private void drawUpperLeftCorner(Graphics g) {
		if (getOrientation().isUpperLeftRound()) {
			// upper-left
			g.setColor(getBackground());
			g.fillArc(0, 0, 19, 19, 90, 90);
			g.setColor(getBorderColor());
			g.drawArc(0, 0, 19, 19, 90, 90);
		} else {
			g.setColor(getBackground());
			g.fillRect(1, 1, 9, 9);
			g.setColor(getBorderColor());
			g.drawLine(0, 0, 9, 0);
			g.drawLine(0, 0, 0, 9);
		}
	}

	public Color getDisabledForeground() {
		return disabledForeground;
	}

	public void setDisabledForeground(Color disabledForeground) {
		this.disabledForeground = disabledForeground;
	}

	public Color getDescriptionColor() {
		return descriptionColor;
	}

	public void setDescriptionColor(Color descriptionColor) {
		this.descriptionColor = descriptionColor;
	}
	
	public Color getDescriptionDisabledColor() {
		return descriptionDisabledColor;
	}

	public void setDescriptionDisabledColor(Color descriptionDisabledColor) {
		this.descriptionDisabledColor = descriptionDisabledColor;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * Each getCurrent* helper chooses by isEnabled(): with default colors, a disabled button
	 * paints both its title and its description in GRAY.
	 */
	private Color getCurrentDescriptionColor() {
		return isEnabled() ? getDescriptionColor() : getDescriptionDisabledColor();
	}
	
	private Color getCurrentForeground() {
		return isEnabled() ? getForeground() : getDisabledForeground();
	}
	
	private String getCurrentDescription() {
		return isEnabled() ? getDescription() : getDisabledDescription();
	}

}
