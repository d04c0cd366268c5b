/*
 * Wraps a ColorMenu inside this menu's own popup and passes each of its action events on as this
 * menu's action events. Listeners added to this menu thus hear of a color choice and read the
 * chosen color through getColor.
 */
package com.tortaro.owlpad.ui.screen.viewer.color.menus;

import com.tortaro.owlpad.ui.PadMenu;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.PadPageHighlightController;
import com.tortaro.owlpad.ui.screen.viewer.color.ColorMenu;

import java.awt.Color;
import java.awt.event.ActionEvent;

public class ColorContextMenu extends PadMenu {

  private static final long serialVersionUID = 7933251497690929068L;
  private ColorMenu         colorMenu;

  public ColorContextMenu(PadPageHighlightController layer) {
    super(null);
    setText("viewer.context.menu.change_color");

    // The anonymous ColorMenu sends its events through fireActionEvent on this menu. Its dispose
    // is overridden to do nothing, so disposing it leaves this menu working.
    colorMenu = new ColorMenu(getPopupMenu()) {

      @Override
      public void fireEvent(ActionEvent actionEvent) {
        ColorContextMenu.this.fireActionEvent(actionEvent);
      }

      @Override
      public void dispose() {
        //ignore
      }

    };
  }

  public void fireActionEvent(ActionEvent actionEvent) {
    fireActionPerformed(actionEvent);
  }
  
  public Color getColor() {
    return colorMenu.getColor();
  }

}
