/*
 * Color menu tied to a toolbar toggle button. Choosing a color stores it in the viewer data,
 * redraws the button icon in that color and sends the color as an integer over the client
 * connection. The constructor adds two listeners. A listener on the SWT shell closes the popup and
 * deselects the button whenever the shell is moved or resized. A response listener goes on the
 * client connection. dispose removes that response listener, so call it when the menu is
 * discarded.
 */
package com.tortaro.owlpad.ui.screen.viewer.color.menus;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.PadAnnotationColor;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.PadToggleButton;
import com.tortaro.owlpad.ui.screen.viewer.color.ColorChangeResponseListener;
import com.tortaro.owlpad.ui.screen.viewer.color.ColorMenu;
import com.tortaro.owlpad.ui.screen.viewer.color.utils.ColorIconGenerator;
import com.tortaro.owlpad.ui.screen.viewer.color.utils.ColorPopupMenuHandler;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

public class ColorToolbarMenu extends ColorMenu {

  private PadToggleButton toolbarButton;
  private ViewerData data;
  private ColorChangeResponseListener colorChangeResponseListener;

  public ColorToolbarMenu(ViewerData data,
                          PadToggleButton toolbarButton) {
    super(ToolbarUtils.createToolbarButtonMenu(toolbarButton,
                                               ColorPopupMenuHandler.CHANGE_COLOR));
    this.data = data;
    this.toolbarButton = toolbarButton;

    addComponentListener();
    addResponseListener();
  }

  private void addComponentListener() {
    SWTUtils.execute(new Runnable() {

      @Override
      public void run() {
        ControlListener c = new ControlListener() {

          @Override
          public void controlResized(ControlEvent event) {
            // While the button can still be displayed, the Swing changes are posted with
            // invokeLater, because SWT listeners run on the SWT UI thread. Once the button can no
            // longer be displayed, the listener removes itself from the shell, so a discarded menu
            // stops reacting.
            if (toolbarButton.isDisplayable()) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  toolbarButton.setSelected(false);
                  setVisible(false);
                }
              });
            } else {
              SWTUtils.getShell().removeControlListener(this);
            }
          }

          @Override
          public void controlMoved(ControlEvent event) {
            // Same handling as a resize: the button is deselected and the popup hidden, or the
            // listener removes itself once the button is gone.
            if (toolbarButton.isDisplayable()) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  toolbarButton.setSelected(false);
                  setVisible(false);
                }
              });
            } else {
              SWTUtils.getShell().removeControlListener(this);
            }
          }
        };

        SWTUtils.getShell().addControlListener(c);
      }
    }, false);
  }

  private void addResponseListener() {
    colorChangeResponseListener = new ColorChangeResponseListener(data, toolbarButton);
    OutgoingClientConnection.getClient().addResponseEventListener(colorChangeResponseListener);
  }

  @Override
  public void fireEvent(ActionEvent actionEvent) {
    // The viewer data is updated before the message goes out. The color is sent as the integer
    // produced by PadAnnotationColor.convertColorToInteger, not as a Color object.
    data.setColor(getColor());
    toolbarButton.setIcon(ColorIconGenerator.generateIcon(getColor()));
    OutgoingClientConnection.getClient().sendColorChange(PadAnnotationColor.convertColorToInteger(getColor()));
  }

  public void show() {
    getPopupMenu().show();
  }

  public void setVisible(boolean b) {
    getPopupMenu().setVisible(b);
  }

  @Override
  public void dispose() {
    // Only the response listener is removed here. The shell listener removes itself later, on the
    // first shell move or resize after the button can no longer be displayed.
    OutgoingClientConnection.getClient().removeResponseEventListener(colorChangeResponseListener);
  }

}
