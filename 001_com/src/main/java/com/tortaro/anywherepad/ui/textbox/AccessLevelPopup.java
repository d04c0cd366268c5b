/*
 * Popup list for the visibility drop-down that decides, for each value, its label and whether it
 * is shown at all. It asks the owning control for the document on every call, so the presentation
 * state is read fresh each time rather than cached.
 */
package com.tortaro.anywherepad.ui.textbox;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.annotation.AuthorCellProvider;
import com.tortaro.anywherepad.ui.annotation.ItemPopup;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.swt.widgets.Composite;

public class AccessLevelPopup extends ItemPopup
{
    private AccessLevelControl control;

    public AccessLevelPopup(final Composite parent, final AccessLevelControl control, AuthorCellProvider theme)
    {
        super(parent, control, theme);
        this.control = control;
    }

    @Override
    protected String getItemText(final AnnotationVisibility value)
    {
        // Values other than PRIVATE and SHARED fall through to an empty label.
        if (AnnotationVisibility.PRIVATE.equals(value))
            return UiText.TEXTBOX_PRIVATE_DESCRIPTION.getText();
        
        if (AnnotationVisibility.SHARED.equals(value))
            return control.initLayout().isPresenting() ? UiText.TEXTBOX_SHARED_REVIEW_ROOM_DESCRIPTION.getText() : UiText.TEXTBOX_SHARED_DESCRIPTION.getText();

        return "";
    }

    @Override
    protected boolean isItemVisible(final AnnotationVisibility value)
    {
        final DocumentViewerData owner = control.initLayout();
        // While the document is presenting, PRIVATE is hidden, leaving only shared choices.
        if (AnnotationVisibility.PRIVATE.equals(value) && owner.isPresenting())
            return false;
        // This value is hidden in every state, presenting or not.
        if (AnnotationVisibility.SHARED_WITH_ORGANISERS_ONLY.equals(value))
            return false;
        return true;
    }
}
