package com.tortaro.anywherepad.ui.annotation;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

/**
 * A label owned by a {@link DropdownComposite}. As a {@link PopupMarker} a press on it is not
 * treated as an outside click by the {@link ItemPopup}.
 */
class OwnedLabel extends CLabel implements PopupMarker {

    final DropdownComposite owner;

    /**
     * Constructor.
     *
     * @param composite composite owning the label and therefore also the pop-up
     * @param parent parent composite
     * @param style style bits
     */
    OwnedLabel(DropdownComposite composite, Composite parent, int style) {
        super(parent, style);
        // The owner is kept apart from the SWT parent, although DropdownComposite passes itself
        // for both.
        owner = composite;
    }

}
