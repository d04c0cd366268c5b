/*
 * Draws the adjust-button image at two anchors of a note, its top-right and bottom-right points.
 * Each anchor is moved left and up by half the button size divided by the drawing scale. The image
 * and its size are loaded once into static fields when the class is initialized.
 */
package com.tortaro.anywherepad.ui.selection.highlight;

import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.annotation.PrivacyItem;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.ui.theme.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class AdjustButtonPainter {
    public static final Image ADJUST_BUTTON = ImageLoader2.getImage(SelectionRenderer.class, "adjust_button.png");
    public static final int BUTTON_WIDTH = ADJUST_BUTTON.getBounds().width;
    public static final int BUTTON_HEIGHT = ADJUST_BUTTON.getBounds().height;
    /**
     * These are integer halves, so a 17-pixel-wide image would give 8.
     */
    public static final int HALF_WIDTH = BUTTON_WIDTH / 2;
    public static final int HALF_HEIGHT = BUTTON_HEIGHT / 2;
    private PageView context;

    public AdjustButtonPainter(PageView context) {
        this.context = context;
    }

    public void paint(ScaledDrawGraphics g, PrivacyItem note) {
        // The start point is added before the end point, so the top-right button is drawn first
        // and the bottom-right one over it.
        List<Point> centerPoints = collectPoints(g, note);
        drawButtons(g, centerPoints);
    }

    private  List<Point> collectPoints(ScaledDrawGraphics g, PrivacyItem note) {
        List<Point> centerPoints = new ArrayList<>();
        centerPoints.add(computeStartPoint(g, note));
        centerPoints.add(computeEndPoint(g, note));
        return centerPoints;
    }

    private void drawButtons(ScaledDrawGraphics g, List<Point> centerPoints) {
        for (Point p : centerPoints) {
            g.drawImageAligned(ADJUST_BUTTON, p.x, p.y, true, context.isSideMode());
        }
    }

    private Point computeStartPoint(ScaledDrawGraphics g, PrivacyItem note) {
        return offsetPoint(note.getTopRight(), g.getScale());
    }

    private Point computeEndPoint(ScaledDrawGraphics g, PrivacyItem note) {
        return offsetPoint(note.getBottomRight(), g.getScale());
    }

    private Point offsetPoint(Point center, float scale) {
        return new Point(offsetX(center.x, scale), offsetY(center.y, scale));
    }

    private int offsetX(int value, float scale) {
        return offsetCoordinate(value, HALF_WIDTH, scale);
    }

    private int offsetY(int value, float scale) {
        return offsetCoordinate(value, HALF_HEIGHT, scale);
    }

    private int offsetCoordinate(int value, int half, float scale) {
        // half / scale is a float division, so the offset shrinks as the scale grows. With value
        // 100, half 8 and scale 2 the result is 100 - 4 = 96, and the cast truncates any fraction
        // toward zero.
        return (int) (value - half / scale);
    }
}
