/*
 * Popup color picker attached to a viewer toolbar toggle button. Picking a color goes through
 * fireEvent, which updates the freehand or highlight color and the button icon, then the viewer's
 * current color. When this user is the speaker in shared annotation mode, it also sends the color
 * to other clients. Colors from the connection come back through a ColorChangeResponseListener
 * registered at construction, and dispose unregisters it. A listener on the SWT shell closes the
 * menu and clears the button whenever the window moves or resizes.
 */
package com.tortaro.owlpad.ui.screen.viewer.color.menus;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.PadAnnotationColor;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.PadToggleButton;
import com.tortaro.owlpad.ui.screen.viewer.color.ColorChangeResponseListener;
import com.tortaro.owlpad.ui.screen.viewer.color.ColorMenu;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;
import com.tortaro.owlpad.ui.toolbar.viewer.FreehandButton;
import com.tortaro.owlpad.ui.toolbar.viewer.HighlightButton;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

public class ColorToolbarMenu extends ColorMenu {
    private PadToggleButton toolbarButton;
    private ViewerData data;
    private ColorChangeResponseListener colorChangeResponseListener;
    /**
     * Packed ARGB values of the five colors that have their own icons; getRGB includes alpha, so
     * only exact opaque matches hit them.
     */
    private final int GREEN = Color.GREEN.getRGB();
    private final int YELLOW = Color.YELLOW.getRGB();
    private final int RED = Color.RED.getRGB();
    private final int BLUE = Color.BLUE.getRGB();
    private final int BLACK = Color.BLACK.getRGB();

    public ColorToolbarMenu(ViewerData data, PadToggleButton toolbarButton) {
        // The popup menu is built by ToolbarUtils from the button and a message key.
        super(ToolbarUtils.createToolbarButtonMenu(toolbarButton, "viewer.context.menu.change_color"));

        this.data = data;
        this.toolbarButton = toolbarButton;
        toolbarButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addComponentListener();
        addResponseListener();
    }

    private void addComponentListener() {
        // SWT control events fire on the SWT UI thread, so each callback hands its Swing work to
        // invokeLater.
        SWTUtils.execute(new Runnable() {

            @Override
            public void run() {
                ControlListener c = new ControlListener() {

                    @Override
                    public void controlResized(ControlEvent e) {

                        // While the button is still displayable, a move or resize hides the menu
                        // and deselects the button. Once the button is gone, the listener removes
                        // itself from the shell.
                        if (toolbarButton.isDisplayable()) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    toolbarButton.setSelected(false);
                                    ColorToolbarMenu.this.setVisible(false);
                                }
                            });
                        } else {
                            SWTUtils.getShell().removeControlListener(this);
                        }
                    }

                    @Override
                    public void controlMoved(ControlEvent e) {

                        if (toolbarButton.isDisplayable()) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    toolbarButton.setSelected(false);
                                    ColorToolbarMenu.this.setVisible(false);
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

    /**
     * Registered on the shared client, which keeps it until dispose removes it.
     */
    private void addResponseListener() {
        colorChangeResponseListener = new ColorChangeResponseListener(data, toolbarButton);
        OutgoingClientConnection.getClient().addResponseEventListener(colorChangeResponseListener);
    }

    @Override
    public void fireEvent(ActionEvent actionEvent) {

        // Only freehand and highlight buttons carry a tool-specific color and icon; any other
        // button changes only the shared color below.
        if (toolbarButton instanceof FreehandButton) {
            processFreehandColorChange(getColor());
        } else if (toolbarButton instanceof HighlightButton) {
            processHighlightColorChange(getColor());
        }

        data.setColor(getColor());

        // The color is sent as an int, the form ColorChangeResponseListener decodes on receipt.
        if (data.isSharedAnnotationEnabled() && data.isSpeaker() & data.isSharedMode()) {
            OutgoingClientConnection.getClient().sendColorChange(PadAnnotationColor.convertColorToInteger(getColor()));
        }

    }

    private void processFreehandColorChange(Color color) {
        data.setFreehandColor(color);
        toolbarButton.setIcon(getFreehandIcon(color.getRGB()));
    }

    private void processHighlightColorChange(Color color) {
        data.setHighlightColor(color);
        toolbarButton.setIcon(getHighlightIcon(color.getRGB()));
    }

    /**
     * An exact ARGB match picks a colored pen icon, and any other color falls back to the plain
     * freehand icon.
     */
    private Icon getFreehandIcon(int RGB) {
        if (RGB == GREEN) {
            return ToolbarUtils.ICON_VIEWER_FREEHAND_GREEN;
        } else if (RGB == YELLOW) {
            return ToolbarUtils.ICON_VIEWER_FREEHAND_YELLOW;
        } else if (RGB == RED) {
            return ToolbarUtils.ICON_VIEWER_FREEHAND_RED;
        } else if (RGB == BLUE) {
            return ToolbarUtils.ICON_VIEWER_FREEHAND_BLUE;
        } else if (RGB == BLACK) {
            return ToolbarUtils.ICON_VIEWER_FREEHAND_BLACK;
        } else {
            return ToolbarUtils.ICON_VIEWER_FREEHAND;
        }
    }

    /**
     * Same matching as the freehand case, falling back to the plain highlight icon.
     */
    private Icon getHighlightIcon(int RGB) {
        if (RGB == GREEN) {
            return ToolbarUtils.ICON_VIEWER_HIGHLIGHT_GREEN;
        } else if (RGB == YELLOW) {
            return ToolbarUtils.ICON_VIEWER_HIGHLIGHT_YELLOW;
        } else if (RGB == RED) {
            return ToolbarUtils.ICON_VIEWER_HIGHLIGHT_RED;
        } else if (RGB == BLUE) {
            return ToolbarUtils.ICON_VIEWER_HIGHLIGHT_BLUE;
        } else if (RGB == BLACK) {
            return ToolbarUtils.ICON_VIEWER_HIGHLIGHT_BLACK;
        } else {
            return ToolbarUtils.ICON_VIEWER_HIGHLIGHT;
        }
    }

    /**
     * Acts on the underlying popup menu rather than on this wrapper.
     */
    public void show() {
        getPopupMenu().show();
    }

    public void setVisible(boolean b) {
        getPopupMenu().setVisible(b);
    }

    /**
     * Removes only the response listener; the shell listener removes itself on its next event
     * after the button stops being displayable.
     */
    @Override
    public void dispose() {
        OutgoingClientConnection.getClient().removeResponseEventListener(colorChangeResponseListener);
    }
}
