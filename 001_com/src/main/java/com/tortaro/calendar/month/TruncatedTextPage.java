/*
 * Text label whose preferred size ignores the given hints. It measures the text unwrapped, and
 * only when that exceeds 250 pixels measures it again wrapped at 250.
 */
package com.tortaro.calendar.month;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.SWT;

public class TruncatedTextPage extends FlowPage {

    private TextFlow textFlow;
    private final Border border = new MarginBorder(0, 2, 1, 2);
    private final int maxWidth = 250;

    public TruncatedTextPage(String text) {
        textFlow = new TextFlow(text);
        setOpaque(true);
        setBorder(border);
        add(textFlow);
    }

    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        Dimension preferredSize = super.getPreferredSize(SWT.DEFAULT, SWT.DEFAULT);
        if (preferredSize.width > maxWidth) {
            // A text 400 wide unwrapped is wrapped to 250, so its height grows by the extra lines.
            preferredSize = super.getPreferredSize(maxWidth, SWT.DEFAULT);
        }
        return preferredSize;
    }
}
