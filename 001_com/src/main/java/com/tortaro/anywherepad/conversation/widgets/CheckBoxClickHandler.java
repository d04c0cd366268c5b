/*
 * Flips its check box on every mouse-up, of any button, by passing the negated field to
 * setChecked, which notifies listeners and redraws.
 */
package com.tortaro.anywherepad.conversation.widgets;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class CheckBoxClickHandler extends MouseAdapter
{
    final CheckBox checkBox;
    
    CheckBoxClickHandler(CheckBox checkBox)
    {
        this.checkBox = checkBox;
    }
    
    @Override
    public void mouseUp(MouseEvent e)
    {
        checkBox.setChecked(!checkBox.checked);
    }
}
