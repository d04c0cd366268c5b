/*
 * A toolbar menu entry for help. It shows a localized label and state-specific icons, and leaves
 * the actual action to the action listener that getActionListener returns.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class HelpOption extends ToolbarMenuItem {
    /**
     * Static icon resources for the normal, hover and disabled states, shared by all instances.
     */
    private static final ImageResource ICON = new ImageResource("toolbar_option_iconHelp.png"); //$NON-NLS-1$
    private static final ImageResource ICON_INVERTED = new ImageResource("toolbar_option_invHelp.png"); //$NON-NLS-1$
    private static final ImageResource ICON_DISABLED = new ImageResource("toolbar_option_iconHelp_disabled.png"); //$NON-NLS-1$

    public HelpOption(Composite composite, DocumentViewerData documentViewerData, ToolbarPanel parent){
        super(composite, documentViewerData, parent,UiText.VIEWER_TOOLTIP_HELP.getText());
    }
    
    /** {@inheritDoc} */
    @Override
    protected void execute() {
        // All behaviour is delegated to the action listener. A listener must be available before
        // the item is activated, because calling perform on null would throw a
        // NullPointerException.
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
