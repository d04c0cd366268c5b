package com.tortaro.anywherepad.ui.label;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * A label that contains an icon.
 */
public class IconLabelFigure extends ExpandableTextFigure {
    private Label iconLabel;

    public IconLabelFigure(Font font) {
        super(font);
        // The icon is always shown beside the text; this setter triggers a refresh. iconLabel is
        // assigned during the superclass constructor, so it must keep no field initializer.
        this.setLabelShown(true);
    }

    public void setIcon(Image image) {
        iconLabel.setIcon(image);
    }

    /** The gap in pixels between the icon and the text. */
    public void setIconSpacing(int spacing) {
        ((GridLayout) getLayoutManager()).horizontalSpacing = spacing;
        revalidate();
    }

    @Override
    protected IFigure createContentFigure() {
        iconLabel = new Label();
        return iconLabel;
    }
}
