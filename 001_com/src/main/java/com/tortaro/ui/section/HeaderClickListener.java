/*
 * Notifies the header's icon click listeners on each mouse press over the icon label, reading the
 * header's list directly, so listeners added later are included.
 */
package com.tortaro.ui.section;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

import com.tortaro.a.H.listener.ClickListener;

class HeaderClickListener extends MouseAdapter
{
   final SectionHeader header;

   /**
    * @param parent
    *       the header whose icon click listeners are notified
    */
   HeaderClickListener(SectionHeader parent)
   {
      this.header = parent;
   }

   @Override
   public void mouseDown(MouseEvent e)
   {
      // Listeners run in the order addIconClickListener added them.
      for (ClickListener l : header.iconListeners)
      {
         l.onClick();
      }
   }
}
