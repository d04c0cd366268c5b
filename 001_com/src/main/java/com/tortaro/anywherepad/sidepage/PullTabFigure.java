/*
 * Draws the pull-tab image as a transparent figure with a hand cursor, sized exactly to that
 * image. It also keeps an internal Label whose text updateLabel switches between the visible and
 * hidden toggle strings.
 */
package com.tortaro.anywherepad.sidepage;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.SWT;

/**
 * The Figure used by {@link SideViewerToggle} as the toggle button graphic.
 */
public class PullTabFigure extends ImageFigure {

    public static final ImageResource PULL_IMAGE = new ImageResource("thumbnailPanel_pull.png"); //$NON-NLS-1$
    private Label label;

    public PullTabFigure() {
        // The size is read from the image's pixel bounds, so a different image file resizes the
        // tab.
        setSize(PULL_IMAGE.getImage().getBounds().width, PULL_IMAGE.getImage().getBounds().height);
        createLabel();
        setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        refreshImage();
        setOpaque(false);
    }

    /**
     * Set the pull tab image.
     */
    public void refreshImage() {
        setImage(PULL_IMAGE.getImage());
    }

    private void createLabel() {
        label = new Label();
        updateLabel(true);
    }

    /**
     * True selects the visible-state text and false the hidden-state text; createLabel starts it
     * at true.
     */
    public void updateLabel(boolean show) {
        label.setText(show
                ? UiText.VIEWER_SIDEVIEWER_TOGGLE_VISIBLE.getText()
                : UiText.VIEWER_SIDEVIEWER_TOGGLE_HIDDEN.getText());
    }
}
