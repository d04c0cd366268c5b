/*
 * A toolbar menu entry that toggles full-screen mode on the viewer context. Its menu text carries
 * a keyboard-shortcut label chosen for the current operating system. The checked state of the item
 * drives which way the toggle goes.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Full screen option
 *
 */
public class FullScreenOption extends ToolbarMenuItem {
    private static final ImageResource ICON = new ImageResource("toolbar_option_iconFullScreen.png"); //$NON-NLS-1$
    private static final ImageResource ICON_INVERTED = new ImageResource("toolbar_option_invFullScreen.png"); //$NON-NLS-1$

    public FullScreenOption(Composite composite, DocumentViewerData context, ToolbarPanel parent){
        // After the label, the constructor passes an empty string and a platform-dependent key
        // text. The Mac key text is used when AppContext.isMacOs() is true, and the Windows key
        // text otherwise.
        super(composite, context,parent,UiText.MORE_OPTIONS_FULL_SCREEN.getText(),"", //$NON-NLS-1$
                AppContext.isMacOs() ? UiText.MORE_OPTIONS_FULL_SCREEN_MAC_KEY.getText() :
                    UiText.MORE_OPTIONS_FULL_SCREEN_WIN_KEY.getText());
    }
    
    
    /** {@inheritDoc} */
    @Override
    protected void execute() {
        // The request is the inverse of the checked state. An unchecked item asks for full screen,
        // and a checked item asks to leave it.
        getContext().setFullScreen(!isChecked());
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
        // No disabled image resource exists for this option, so null is returned here, as it is
        // for both selected states.
        return null;
    }

}
