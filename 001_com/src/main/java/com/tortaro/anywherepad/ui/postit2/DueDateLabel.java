/*
 * A CLabel that records its owning DueDatePicker and implements ClickExempt without adding
 * methods; DueDatePicker uses it for the date text.
 */
package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.anywherepad.ui.dialog.ClickExempt;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

class DueDateLabel extends CLabel implements ClickExempt 
{
    final DueDatePicker owner;

    public DueDateLabel(DueDatePicker owner, Composite parent, int style)
    {
        super(parent, style);
        this.owner = owner;
    }
}
