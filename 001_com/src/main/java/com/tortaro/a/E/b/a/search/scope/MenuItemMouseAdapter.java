/*
 * Selects the given MenuItem2 whenever the mouse button is released over the control it listens
 * to; all other mouse events are ignored.
 */
package com.tortaro.a.E.b.a.search.scope;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MenuItemMouseAdapter extends MouseAdapter
{
    final MenuItem2 item;


    MenuItemMouseAdapter(MenuItem2 item)
    {
        this.item = item;
    }

    @Override
    public void mouseUp(MouseEvent event)
    {
        item.setSelected(true);
    }
}
