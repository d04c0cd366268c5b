package com.tortaro.owlpad.ui.screen.viewer.annot.postit.dialog;

import com.tortaro.owlpad.ui.PadTextArea;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;

/**
 * Transparent text area that paints a vertical gradient over its visible rectangle, so the
 * gradient stays put while the text scrolls.
 */
public class GradientTextArea extends PadTextArea {

	private static final long serialVersionUID = 273797688647155776L;

	private final Color topColor, bottomColor;

	private final int topGradMargin, bottomGradMargin;

	private Rectangle currVisibleRectangle;
	private GradientPaint currGradientPaint;

	public GradientTextArea(Color topColor, Color bottomColor, int topGradMargin, int bottomGradMargin) {
		this("", topColor, bottomColor, topGradMargin, bottomGradMargin);
	}

	public GradientTextArea(String text, Color topColor, Color bottomColor, int topGradMargin, int bottomGradMargin) {
		super(text);
		this.topColor = topColor;
		this.bottomColor = bottomColor;
		this.topGradMargin = topGradMargin;
		this.bottomGradMargin = bottomGradMargin;
		setLineWrap(true);
		setWrapStyleWord(true);
		setMargin(new Insets(10, 10, 10, 10));
	}

	/**
	 * Returning false makes Swing paint the parent first, because paintComponent fills only the
	 * visible rectangle itself.
	 */
	@Override
	public boolean isOpaque() {
		return false;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		Paint defaultPaint = g2d.getPaint();
		// cache the gradient, if the visible area has not changed
		if (currVisibleRectangle == null || !currVisibleRectangle.equals(getVisibleRect())) {
			currVisibleRectangle = getVisibleRect();
			// With a visible rectangle at y=0 and height 200, and margins 30 and 50, the gradient
			// runs from y1=30 to y2=200-50=150. Each margin comes off its own end, and areas
			// outside that span take the solid end colors.
			int y1 = currVisibleRectangle.y + topGradMargin;
			int y2 = currVisibleRectangle.y + currVisibleRectangle.height - bottomGradMargin;
			currGradientPaint = new GradientPaint(0, y1, topColor, 0, y2, bottomColor);
		}
		g2d.setPaint(currGradientPaint);
		g2d.fill(getVisibleRect());
		// The previous paint is restored before super paints, so the text is not drawn with the
		// gradient.
		g2d.setPaint(defaultPaint);
		super.paintComponent(g);
	}

}
