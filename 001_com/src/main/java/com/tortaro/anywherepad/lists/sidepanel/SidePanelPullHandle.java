package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.draw2d.ImageFigure;
import org.eclipse.swt.SWT;

import com.tortaro.ui.theme.CursorFactory;

/**
 * This handle displays a thin, vertically-elongated image that, when clicked,
 * displays the side panel. It is displayed by the {@link SidePanelLayer}.
 * 
 * A static instance of {@link ImageResource} is held by this class, so that all
 * instances of {@link SidePanelPullHandle} do not have to load the pull handle
 * image separately.
 */
public class SidePanelPullHandle extends ImageFigure {

    /**
     * Shared by every handle so the image is loaded once. Each handle takes its size from this
     * image.
     */
    public static final ImageResource pullImage = new ImageResource("sidePanel_pull.png");
    
    public SidePanelPullHandle() {
        // The figure is sized to the image so the SidePanelLayer locator can place it by its own
        // width.
        setSize(pullImage.getImage().getBounds().width, pullImage.getImage().getBounds().height);
        setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        setImage(pullImage.getImage());
        // Not opaque, so only the image is painted and the area around it shows what lies behind.
        setOpaque(false);
    }    
}
