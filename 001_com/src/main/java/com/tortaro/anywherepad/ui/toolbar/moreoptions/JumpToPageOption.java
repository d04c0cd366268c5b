/*
 * Shared base for jump-to-page menu entries. The subclasses decide which page source the modal
 * navigates and which title it shows. A single flag, fixed at construction, chooses between the
 * subclass's own menu text and modal title and the generic jump-to-page ones. The same icons are
 * used for every subclass.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.dialog.JumpToPageHandler;
import com.tortaro.anywherepad.ui.dialog.JumpToPageModal;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public abstract class JumpToPageOption extends ToolbarMenuItem {
    private static final ImageResource ICON = new ImageResource("toolbar_option_iconJumpPage.png"); //$NON-NLS-1$
    private static final ImageResource ICON_INVERTED = new ImageResource("toolbar_option_invJumpPage.png"); //$NON-NLS-1$
    private static final ImageResource ICON_DISABLED = new ImageResource("toolbar_option_iconJumpPage_disabled.png"); //$NON-NLS-1$

    /**
     * Set once in the constructor. It controls both the menu label and the modal title, so the two
     * always follow the same choice.
     */
    private final boolean useCustomTitle;

    public JumpToPageOption(Composite composite, DocumentViewerData documentViewerData, ToolbarPanel parent, boolean useCustomTitle, String text){
        // Example: with the flag true, the menu shows the text the subclass passed in; with it
        // false, the generic jump-to-page label is shown and the subclass text is ignored.
        super(composite, documentViewerData, parent, useCustomTitle?text:UiText.VIEWER_TOOLBAR_SCREENSHARE_JUMP_TO_PAGE.getText());
        this.useCustomTitle = useCustomTitle;
    }
    
    /** {@inheritDoc} */
    @Override
    protected void execute() {
    	// The flag picks the modal title in the same way: the subclass title when true, the
    	// generic title when false. The page handler is requested afresh on every activation.
    	new JumpToPageModal(useCustomTitle ? getSelectedDisplayImage() : UiText.JUMP_TO_PAGE_TITLE
    			.getText(), getCurrentImage()).open();
    }
    
    /**
     * Subclasses return the handler the modal uses to list and reach pages. It is called once per
     * activation.
     */
    public abstract JumpToPageHandler getCurrentImage();

    /**
     * Subclasses return the modal title, which is used only when useCustomTitle is true.
     */
    public abstract String getSelectedDisplayImage();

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
        return ICON_DISABLED.getImage();
    }
}
