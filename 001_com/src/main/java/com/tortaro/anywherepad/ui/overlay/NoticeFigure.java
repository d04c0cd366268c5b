/*
 * A full-width notice strip of fixed theme height that paints its background at a fixed alpha. A
 * single label sits in its centre in the toast colours. setText updates both the stored text and
 * the label.
 */
package com.tortaro.anywherepad.ui.overlay;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;

public class NoticeFigure extends RectangleFigure {
    /** Draw2D 3.2 shapes keep no alpha, so the figure paints itself with this one. */
    private int alpha = 255;
    /**
     * The height comes from the theme; the width starts at 1 and is widened by the locator to the
     * parent's width.
     */
    public static final int HEIGHT = Theme.noticeBarHeight;
    private static final Font FONT = SwtUiUtils.getDefaultFont();

    private Font currentFont;
    private Rectangle area;
    private Label label;
    private String text = "";

    public NoticeFigure() {
        currentFont = FONT;
        setFill(true);
        setOutline(false);
        setBackgroundColor(Theme.toastBgColor.getColor());
        setLayoutManager(new BorderLayout());
        // Replaces the 255 default; paintFigure applies it, giving roughly 78 percent opacity (200
        // of 255).
        alpha = 200;
        area = new Rectangle(0, 0, 1, HEIGHT);

        setSize(area.width, HEIGHT);
        // The preferred size is pinned to this initial 1-by-HEIGHT size.
        setPreferredSize(getSize());
        setBounds(area);
        createLabel();
    }

    private void createLabel() {
        label = new Label(text);
        label.setFont(currentFont);
        label.setForegroundColor(Theme.toastFgColor.getColor());
        add(label, BorderLayout.CENTER);

    }
    public void setText(String text) {
        this.text = text;
        label.setText(text);
    }

    @Override
    public void paintFigure(Graphics graphics) {
        // Alpha is set on the graphics before the superclass fills the rectangle.
        graphics.setAlpha(alpha);
        super.paintFigure(graphics);
    }
}
