/*
 * A toolbar menu entry that zooms the viewer to the screen width. Activation calls
 * ZoomScale.fitToWidth on the shared viewer context, unless the item is already checked.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Fit to Screen width option
 *
 */
public class FitToWidthOption extends ToolbarMenuItem {
    /**
     * Static icon resources for the normal, hover and disabled states, shared by all instances.
     */
    private static final ImageResource ICON = new ImageResource("toolbar_option_iconFitToWidth.png"); //$NON-NLS-1$
    private static final ImageResource ICON_INVERTED = new ImageResource("toolbar_option_invFitToWidth.png"); //$NON-NLS-1$
    private static final ImageResource ICON_DISABLED = new ImageResource("toolbar_option_iconFitToWidth_disabled.png"); //$NON-NLS-1$

    public FitToWidthOption(Composite composite, DocumentViewerData context, ToolbarPanel parent){
        super(composite, context,parent,UiText.VIEWER_TOOLBAR_SCREENSHARE_FIT_WIDTH.getText());
    }
    
    /** {@inheritDoc} */
    @Override
    protected void execute() {
        // A checked item ignores activation. Only when it is unchecked is the width fit applied to
        // the context, so clicking again while checked leaves the zoom unchanged.
        if(!isChecked()){
            ZoomScale.fitToWidth(context);
        }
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
