/*
 * A toolbar menu entry for zooming in. It shows a localized label and state-specific icons, and
 * leaves the zoom step itself to the action listener that getActionListener returns.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ZoomInOption extends ToolbarMenuItem {
    /**
     * Static icon resources for the normal, hover and disabled states, shared by all instances.
     */
    private static final ImageResource ICON = new ImageResource("toolbar_option_iconZoomIn.png"); //$NON-NLS-1$
    private static final ImageResource ICON_INVERTED = new ImageResource("toolbar_option_invZoomIn.png"); //$NON-NLS-1$
    private static final ImageResource ICON_DISABLED = new ImageResource("toolbar_option_iconZoomIn_disabled.png"); //$NON-NLS-1$

    public ZoomInOption(Composite composite, DocumentViewerData documentViewerData, ToolbarPanel parent){
        super(composite, documentViewerData,parent,UiText.VIEWER_TOOLTIP_ZOOM_IN.getText());
    }
    
    /** {@inheritDoc} */
    @Override
    protected void execute() {
        // The zoom step is not computed here. The action listener performs it, and a listener must
        // be available before activation, since perform on null throws a NullPointerException.
        getActionListener().perform();
    }
    
    /** {@inheritDoc} */
    @Override
    protected Image getNormalImage() {
        return ICON.getImage();
    }
    
    /** {@inheritDoc} */
    @Override
    protected Image getHoverImage() {
        return ICON_INVERTED.getImage();
    }
    
    /** {@inheritDoc} */
    @Override
    protected Image getSelectedImage() {
        // No selected or selected-hover icon is defined, so null is returned for both states.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected Image getSelectedHoverImage() {
        return null;
    }
    
    /** {@inheritDoc} */
    @Override
    protected Image getDisabledImage() {
        return ICON_DISABLED.getImage();
    }
}
