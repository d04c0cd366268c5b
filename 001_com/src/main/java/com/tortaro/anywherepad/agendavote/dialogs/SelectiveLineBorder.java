/*
 * Line border that draws only the sides passed to setSides, or the full rectangle when no sides
 * were set. It uses its own colour, or the divider colour when none is set.
 */
package com.tortaro.anywherepad.agendavote.dialogs;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;

public class SelectiveLineBorder extends LineBorder {
	
	/** sides to draw; the whole rectangle when null */
    private Integer[] segments;

    /** sides that can be drawn */
    public static final int SIDE_TOP    = SWT.TOP;
    public static final int SIDE_BOTTOM = SWT.BOTTOM;
    public static final int SIDE_LEFT   = SWT.LEFT;
    public static final int SIDE_RIGHT  = SWT.RIGHT;

    /**
     * A call with no arguments leaves an empty array and draws nothing, unlike null, which draws
     * the whole rectangle; any value other than the four sides also draws the whole rectangle.
     */
    public void setSides(Integer... directions) {
        this.segments = directions;
    }

	public void paint(IFigure figure, Graphics g, Insets insets) {
        tempRect.setBounds(getPaintRectangle(figure, insets));

        // An odd line width first trims one pixel off the width and height, and then the rectangle
        // shrinks by half the line width on every side so the stroke stays inside. For width 3, a
        // 100 by 50 area becomes 99 by 49, then 97 by 47.
        if (getWidth() % 2 == 1) {
            tempRect.width--;
            tempRect.height--;
        }

        tempRect.shrink(getWidth() / 2, getWidth() / 2);
        g.setLineWidth(getWidth());
        g.setLineStyle(SWT.LINE_SOLID);

        if (getColor() != null) {
        	g.setForegroundColor(getColor());
        }
        else {
        	g.setForegroundColor(ResolutionUi.DIVIDER_COLOR.getColor());
        }

        Point tl = tempRect.getTopLeft();
        Point tr = tempRect.getTopRight();
        Point bl = tempRect.getBottomLeft();
        Point br = tempRect.getBottomRight();
        
        if (segments != null) {
            // Each listed side is drawn once per entry, so a repeated side is drawn again.
            for (int segment : segments) {
                switch (segment) {
                case SIDE_TOP:
                    /* extend one pixel past each corner */
                    g.drawLine(tl.getTranslated(-1, 0), tr.getTranslated(1, 0));
                    break;
                case SIDE_BOTTOM:
                    g.drawLine(bl.getTranslated(-1, 0), br.getTranslated(1, 0));
                    break;
                case SIDE_LEFT:
                    g.drawLine(tl.getTranslated(0, -1), bl.getTranslated(0, 1));
                    break;
                case SIDE_RIGHT:
                    g.drawLine(tr.getTranslated(0, -1), br.getTranslated(0, 1));
                    break;
                default:
                    g.drawRectangle(tempRect);
                    break;
                }
            }
        }
        else {
            g.drawRectangle(tempRect);
        }
    }
}
