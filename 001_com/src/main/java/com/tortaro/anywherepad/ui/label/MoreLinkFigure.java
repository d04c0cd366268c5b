/*
 * Shows text with a "more" label in the theme link colour and a hand cursor, visible only when the
 * wrapped text runs past the line limit. Each refresh lays the text out first, then sets the
 * label's visibility from isTruncated; this re-runs the layout only when visibility changes.
 */
package com.tortaro.anywherepad.ui.label;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.ui.theme.binding.StringSupplier;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * A more link appears when the contents of multiline label exceeds a certain number of lines.
 */
public class MoreLinkFigure extends ExpandableTextFigure {
    private final static StringSupplier moreText = UiText.LABEL_MORE;
    /**
     * Assigned in createContentFigure during the superclass constructor, so it must have no
     * initializer, which would run afterwards and overwrite it.
     */
    private Label moreLabel;

    public MoreLinkFigure(Font font) {
        super(font);
    }

    public MoreLinkFigure(Font font, int maxLines) {
        super(font, maxLines);
    }

    public MoreLinkFigure(Font font, int maxLines, int width) {
        super(font, maxLines, width);
    }

    public void addClickListener(MouseListener listener) {
        // Clicks register only while the label is visible, that is, while the text is truncated.
        this.moreLabel.addMouseListener(listener);
    }

    /** Adds one style range of the text (see addRange). */
    public void addEntry(SortableEntry entry) {
        addRange(entry);
    }

    @Override
    protected void refresh() {
        super.refresh();
        // With maxLines 0, isTruncated is false, so the label stays hidden.
        setLabelShown(isTruncated());
    }

    @Override
    protected IFigure createContentFigure() {
        moreLabel = new Label();
        moreLabel.setText(MoreLinkFigure.moreText.get());
        moreLabel.setFont(this.getFont());
        moreLabel.setForegroundColor(Theme.toolbarDropdownLinkColor.getColor());
        moreLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        return moreLabel;
    }
}
