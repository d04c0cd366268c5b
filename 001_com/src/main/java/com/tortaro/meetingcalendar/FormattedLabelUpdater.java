/*
 * Keeps a draw2d label together with the text, font, highlight flag and limit used to format it.
 * refreshLabel rewrites the label through TextWrapper.wrapLimitedText and passes the current
 * result count. That count is 0 until setResultCount is called, so call setResultCount before
 * refreshLabel for a count to appear.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.text.TextWrapper;

import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Font;

public abstract class FormattedLabelUpdater {

    private Label label;

    private String text;

    private Font font;

    private boolean highlighted;

    private int limit;

    private int resultCount;

    public FormattedLabelUpdater(Label label, String text, Font font, boolean highlighted, int limit) {
        this.label = label;
        this.text = text;
        this.font = font;
        this.highlighted = highlighted;
        this.limit = limit;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public void refreshLabel() {
        label.setText(TextWrapper.wrapLimitedText(highlighted, limit, font, text, resultCount));
    }

}
