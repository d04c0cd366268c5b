/*
 * Paints a label and then, when the gradient is enabled, overlays horizontal strips of one colour
 * whose alpha rises from top to bottom. The strips cover the text height, starting at the label's
 * top edge.
 */
package com.tortaro.actionitem.figures;

import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Font;

public class GradientLabel extends Label {

    /**
     * Read once from the message resources and shared by every instance; it sets how many strips
     * the overlay uses.
     */
    private static final int RECT_COUNT = Messages.getIntValue("action_item_list.progress_notes.gradient.rect_count");

    private ColorResource gradientColor;
    private ColorResource fromItem;
    private boolean gradientEnabled = true;

    /**
     * Constructor.
     */
    public GradientLabel(final ColorResource fromItem, final ColorResource gradientColor, final Font abbreviationFont) {
        super();

        this.fromItem = fromItem;
        this.gradientColor = gradientColor;
        setFont(abbreviationFont);
    }

    /**
     * @see org.eclipse.draw2d.Label#paintFigure(org.eclipse.draw2d.Graphics).
     */
    @Override
    public void paintFigure(final Graphics graphics) {
        super.paintFigure(graphics);
        // Measured from the text the label actually shows, so a truncated label gets a shorter
        // overlay.
        int h = SwtUiUtils.measureTextHeight(getSubStringText(), this.getFont());

        if (gradientEnabled) {

            int a = 255 / RECT_COUNT; // alpha step per rectangle
            // Rounds up so the strips reach the full height, e.g. h 20 and 3 strips give 6 + 1 = 7
            // pixels each.
            int rectHeight = h / RECT_COUNT + (h % RECT_COUNT == 0 ? 0 : 1);
            int x = 0;
            int y = this.getLocation().y;
            int lx = this.getLocation().x;
            int ly = y;
            int lw = this.getSize().width;
            graphics.setBackgroundColor(gradientColor.getColor());
            for (int i = 0; i < RECT_COUNT; i++) {
                // The first strip is fully transparent; with 3 strips and a step of 85 the alphas
                // are 0, 85 and 170.
                graphics.setAlpha(i * a);
                graphics.fillRectangle(lx + x, ly, lw, rectHeight);
                ly = y + (i + 1) * rectHeight;
            }
        }
    }

    /**
     * @param gradientEnabled the gradientEnabled to set
     */
    public void setGradientEnabled(boolean gradientEnabled) {
        // Only stores the flag; the change shows on the next paint.
        this.gradientEnabled = gradientEnabled;
    }

    /**
     * @return the gradientEnabled
     */
    public boolean isGradientEnabled() {
        return gradientEnabled;
    }

}
