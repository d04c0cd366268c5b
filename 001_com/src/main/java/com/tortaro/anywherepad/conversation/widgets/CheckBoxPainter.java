/*
 * Paint listener that hands each paint event to its CheckBox's package-private paint method, which
 * picks and draws the image.
 */
package com.tortaro.anywherepad.conversation.widgets;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class CheckBoxPainter implements PaintListener
{
    final CheckBox checkBox;
    
    CheckBoxPainter(CheckBox checkBox)
    {
        this.checkBox = checkBox;
    }
    
    @Override
    public void paintControl(PaintEvent e)
    {
        checkBox.paint(e);
    }
}
