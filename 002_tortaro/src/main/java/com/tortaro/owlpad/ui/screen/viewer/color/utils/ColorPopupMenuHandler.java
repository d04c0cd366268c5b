package com.tortaro.owlpad.ui.screen.viewer.color.utils;

import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.ui.screen.viewer.color.ColorMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This class handles the color menu item clicks.
 * 
 * 
 */
public class ColorPopupMenuHandler implements ActionListener {
	/**
	 * The name of the event fired by this class if a color menu item is
	 * selected.
	 */
	public static final String CHANGE_COLOR = "viewer.context.menu.change_color";

	/**
	 * Store the colors for the menu items and their respective icon.
	 */
	private static final Map<Color, Icon> COLOR_ICON_MAP = new LinkedHashMap<Color, Icon>();

	/**
	 * The list of all color choices for the color popup menu.
	 */
	private static final Collection<Color> COLORS;

	static {
		// The insertion order here sets the order of the menu items, because the map is a
		// LinkedHashMap.
		addColorWithIcon(Color.GREEN);
		addColorWithIcon(Color.YELLOW);
		addColorWithIcon(Color.RED);
		addColorWithIcon(Color.BLUE);
		addColorWithIcon(Color.BLACK);

		// COLORS is a live view of the map's keys, so it keeps the insertion order of the map and
		// follows any later put.
		COLORS = COLOR_ICON_MAP.keySet();
	}

	/**
	 * Add the color with its respective icon to the {@link #COLOR_ICON_MAP}.
	 * 
	 * @param color
	 *            - the color to add to the map
	 */
	private static void addColorWithIcon(Color color) {
		Icon icon = ColorIconGenerator.generateIcon(color);
		// Putting a color that is already present replaces its icon but keeps its first position
		// in the order.
		COLOR_ICON_MAP.put(color, icon);
	}

	/**
	 * The popup menu that the color menu items are added to.
	 */
	private JPopupMenu popupMenu;

	/**
	 * The {@link ColorMenu} object of this event handler. Used to fire any
	 * color menu {@link ActionEvent} when the user presses the color in the
	 * {@link #popupMenu}.
	 */
	private ColorMenu colorMenu;

	private Color color;

	/**
	 * Constructor of the class.
	 * 
	 * @param popupMenu
	 *            - the {@link JPopupMenu} object for this menu
	 * @param colorMenu
	 *            - the {@link ColorMenu} object of this event handler
	 */
	public ColorPopupMenuHandler(JPopupMenu popupMenu, ColorMenu colorMenu) {
		this.popupMenu = popupMenu;
		this.colorMenu = colorMenu;
	}

	/**
	 * Add menu items to the {@link #popupMenu}.
	 */
	public void addMenuItems() {
		for (Map.Entry<Color, Icon> colorIcon : COLOR_ICON_MAP.entrySet()) {
			addColorItem(colorIcon);
		}
	}

	/**
	 * Add the color items to the color popup menu.
	 * 
	 * @param colorIcon
	 *            - the entry object of the color and icon
	 */
	private void addColorItem(Map.Entry<Color, Icon> colorIcon) {
		Color color = colorIcon.getKey();
		Icon icon = colorIcon.getValue();

		JMenuItem item = new JMenuItem();
		item.setLayout(new BorderLayout());
		// The preferred size equals the icon size, so each item is sized to its swatch with no
		// room reserved for menu text.
		item.setPreferredSize(new Dimension(icon.getIconWidth(), icon
				.getIconHeight()));

		JLabel iconLbl = new JLabel();
		iconLbl.setIcon(icon);

		item.add(iconLbl, BorderLayout.CENTER);
		// The action command carries the packed ARGB integer as text, and actionPerformed matches
		// it against each color to find the one that was clicked.
		item.setActionCommand(toColorString(color));
		item.addActionListener(this);
		item.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		popupMenu.add(item);
	}

	/**
	 * Convert the given color to string.
	 * 
	 * @param color
	 *            - the color to be converted
	 * @return - the string of the conversion
	 */
	private String toColorString(Color color) {
		return String.valueOf(color.getRGB());
	}

	/**
	 * The listener that listens to the menu item events.
	 * 
	 * @param e
	 *            - the event fired by the menu items
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();

		// Determine the pressed color menu item.
		for (Color color : COLORS) {
			// A command that matches no color is ignored: the stored color is left as it was and
			// no event is fired.
			if (toColorString(color).equals(action)) {
				// The color is stored before the event is fired, so listeners reading getColor
				// during the event see the new choice.
				setColor(color);
				signalColorChange();
				break;
			}
		}
	}

	/**
	 * Fire event that the color has been changed by the user through this
	 * popup menu.
	 */
	private void signalColorChange() {
		ActionEvent actionEvent = new ActionEvent(this,
				ActionEvent.ACTION_FIRST, CHANGE_COLOR);
		colorMenu.fireEvent(actionEvent);
	}

	private void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		// Until a color has been picked, callers get the default color instead of null.
		if (color == null) {
			return OwlPadUIConst.DEFAULT_COLOR;
		} else {
			return color;
		}
	}
}
