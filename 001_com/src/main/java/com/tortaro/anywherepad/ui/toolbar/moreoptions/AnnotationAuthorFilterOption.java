/*
 * A toolbar menu entry that opens a dialog for filtering annotations by author. It passes its
 * localized label to ToolbarMenuItem and overrides that class's hooks: execute for the click, and
 * the image getters for each visual state. The icons come from three static image resources shared
 * by every instance.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.annotation.AnnotationAuthorDialog;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class AnnotationAuthorFilterOption extends ToolbarMenuItem {
    /**
     * Normal, inverted (hover) and disabled icons are static, so every instance of this option
     * draws the same resources.
     */
    private static final ImageResource ICON = new ImageResource("toolbar_option_iconAnnotationAuthorFilter.png"); //$NON-NLS-1$
    private static final ImageResource ICON_INVERTED = new ImageResource("toolbar_option_invAnnotationAuthorFilter.png"); //$NON-NLS-1$
    private static final ImageResource ICON_DISABLED = new ImageResource("toolbar_option_iconAnnotationAuthorFilter_disabled.png"); //$NON-NLS-1$


    public AnnotationAuthorFilterOption(Composite composite, DocumentViewerData documentViewerData, ToolbarPanel parent){
        super(composite, documentViewerData, parent, UiText.FILTER_ANNOTATION_AUTHOR_MENU_ITEM_TEXT
                .getText());
    }
    
    /** {@inheritDoc} */
    @Override
    protected void execute() {
        // A new dialog is built on each activation from the annotation model the context holds at
        // that moment, so no model reference is kept between clicks.
        new AnnotationAuthorDialog(getContext().getAnnotationModel()).open();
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
        // This option has no distinct selected icon, so null is returned both here and for the
        // selected-hover state.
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
