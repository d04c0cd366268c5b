/*
 * Drop-down for choosing an annotation's visibility, seeded with PrivacyDefaults and hosted by a
 * TextToolbar. Its popup is an AccessLevelPopup that reads the document through this control, and
 * each selection is written straight into the toolbar's working annotation.
 */
package com.tortaro.anywherepad.ui.textbox;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.ui.annotation.DropdownComposite;
import com.tortaro.anywherepad.ui.annotation.ItemPopup;
import com.tortaro.anywherepad.ui.annotation.PrivacyDefaults;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class AccessLevelControl extends DropdownComposite
{
    private final TextToolbar owner;

    public AccessLevelControl(final Composite parent, final TextToolbar host)
    {
        super(parent, SWT.NONE, new PrivacyDefaults());
        this.owner = host;
    }

    @Override
    public ItemPopup createPopup(final Shell parent)
    {
        return new AccessLevelPopup(parent, this, getTheme());
    }

    @Override
    public void populatePopup()
    {
    }

    /**
     * Returns the owning toolbar's document; the popup calls this each time it needs the
     * presentation state.
     */
    public DocumentViewerData initLayout()
    {
        return owner.getDocument();
    }

    @Override
    public void setSelection(final AnnotationVisibility privacy)
    {
        // The widget is updated first, then the annotation, so both always end up holding the same
        // value.
        super.setSelection(privacy);
        owner.getWorkingAnnotation().setVisibility(privacy);
    }
}
