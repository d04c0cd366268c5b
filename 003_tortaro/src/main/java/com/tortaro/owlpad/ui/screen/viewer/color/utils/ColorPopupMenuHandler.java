/*
 * Fills a popup menu with one icon-only item per color in a fixed palette. When an item is chosen,
 * it stores that color and passes an event to the owning ColorMenu through fireEvent. Each item's
 * action command is the color's packed RGB value as a decimal string, and actionPerformed maps
 * that command back to the palette color. The palette and its icons are built once, in a static
 * block, and all instances share them.
 */
package com.tortaro.owlpad.ui.screen.viewer.color.utils;

import com.tortaro.owlpad.ui.screen.viewer.color.ColorMenu;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ColorPopupMenuHandler implements ActionListener {

  public static final String                    CHANGE_COLOR   = "viewer.context.menu.change_color";

  /**
   * LinkedHashMap keeps insertion order, so items appear in the order of the static block: green,
   * yellow, red, blue, black.
   */
  private static final Map<Color, Icon> COLOR_ICON_MAP =
      new LinkedHashMap<Color, Icon>();

  /**
   * A live view of the map's keys, not a copy, so it always lists the same colors as
   * COLOR_ICON_MAP.
   */
  private static final Collection<Color>        COLORS         =
      COLOR_ICON_MAP.keySet();

  private Color                                 color;

  private JPopupMenu                             popupMenu;

  private ColorMenu                             colorMenu;

  static {
    addColorWithIcon(Color.GREEN);
    addColorWithIcon(Color.YELLOW);
    addColorWithIcon(Color.RED);
    addColorWithIcon(Color.BLUE);
    addColorWithIcon(Color.BLACK);
  }

  private static void addColorWithIcon(Color color) {
    Icon icon = ColorIconGenerator.generateIcon(color);
    COLOR_ICON_MAP.put(color, icon);
  }

  public ColorPopupMenuHandler(JPopupMenu popupMenu, ColorMenu colorMenu) {
    this.popupMenu = popupMenu;
    this.colorMenu = colorMenu;
  }

  public void addMenuItems() {
    for (Map.Entry<Color, Icon> colorIcon : COLOR_ICON_MAP.entrySet()) {
      addColorItem(colorIcon);
    }
  }

  private void addColorItem(Map.Entry<Color, Icon> colorIcon) {
    Color color = colorIcon.getKey();
    Icon icon = colorIcon.getValue();

    JMenuItem item = new JMenuItem();
    item.setActionCommand(toColorString(color));
    item.setIcon(icon);
    item.addActionListener(this);

    popupMenu.add(item);
  }

  private String toColorString(Color color) {
    // Example: Color.RED has getRGB() equal to 0xFFFF0000, which is -65536 as an int, so its
    // item's command is "-65536".
    return String.valueOf(color.getRGB());
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String action = e.getActionCommand();

    // If the command matches no palette color, nothing is stored and no event fires. getColor
    // returns null until the first match.
    for (Color color : COLORS) {
      if (toColorString(color).equals(action)) {
        setColor(color);
        signalColorChange();
        break;
      }
    }
  }

  private void signalColorChange() {
    // The event carries CHANGE_COLOR as its command and this handler as its source. The color
    // itself is read back through getColor.
    ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, CHANGE_COLOR);
    colorMenu.fireEvent(actionEvent);
  }

  private void setColor(Color color) {
    this.color = color;
  }

  public Color getColor() {
    return color;
  }

}
