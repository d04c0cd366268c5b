/*
 * Gathers the toolbar's shared look into one static holder: colours, a single button UI,
 * background and divider images, viewer icons, and helpers that configure buttons, build
 * separators and spacers, and create a popup menu anchored under a toggle button. Every image and
 * icon is loaded through UiUtils when the class is first initialised, so the first reference to
 * any member loads them all. The colour fields are public and not final, and paintSelectedButton
 * reads them at each paint. A change to them therefore alters every button that uses
 * TOOLBAR_BUTTON_UI, and setToolbarButtonAttributes installs that one shared instance on each
 * button it configures.
 */
package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPopupMenu;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Provides common utilities for manipulating i) toolbars and ii) toolbar buttons.
 * 
 */
public final class ToolbarUtils {

	// Toolbar button selected effects
	public static Color TOOLBAR_BUTTON_SEL_BORDER_CLR = new Color(61, 74, 83);
	public static Color TOOLBAR_BUTTON_SEL_BG_CLR = new Color(61, 74, 83);

	// Paints the selected effect instead of the default pressed coloring
	public static BasicButtonUI TOOLBAR_BUTTON_UI = new BasicButtonUI() {
		// BasicButtonUI calls this while the button model is armed and pressed, or while it is
		// selected, so toggle buttons keep this rounded fill for as long as they stay selected.
		@Override
		protected void paintButtonPressed(Graphics g, AbstractButton b) {
			paintSelectedButton(g, b.getWidth(), b.getHeight());
		}
	};

	public static final int VIEWER_ICON_WIDTH = 36;
	public static final int VIEWER_ICON_HEIGHT = 26;

	// Background
	public static final Image BG_HOME = UiUtils.getImage("images/toolbar/home_toolbar_bg.png");
	public static final Image BG_VIEWER = UiUtils.getImage("images/toolbar/doc_viewer_toolbar_bg.png");

	// Separator
	public static final Icon DIVIDER_HOME = UiUtils.getImageIcon("images/toolbar/home_toolbar_divider.png");
	public static final Icon DIVIDER_VIEWER = UiUtils.getImageIcon("images/toolbar/doc_viewer_toolbar_divider.png");

	// Button icons - viewer
	public static final Icon ICON_VIEWER_THUMBS = UiUtils.getImageIcon("images/toolbar/viewer/icon_thumbnail.png");
	public static final Icon ICON_VIEWER_AGENDA = UiUtils.getImageIcon("images/toolbar/viewer/icon_agenda_v2.png");
	public static final Icon ICON_VIEWER_BACK = UiUtils.getImageIcon("images/toolbar/viewer/icon_back.png");
	public static final Icon ICON_VIEWER_PREV = UiUtils.getImageIcon("images/toolbar/viewer/icon_previous_page.png");
	public static final Icon ICON_VIEWER_NEXT = UiUtils.getImageIcon("images/toolbar/viewer/icon_next_page.png");

	public static final Icon ICON_VIEWER_FIT_WIDTH = UiUtils.getImageIcon("images/toolbar/viewer/icon_fit_width.png");
	public static final Icon ICON_VIEWER_FIT_PAGE = UiUtils.getImageIcon("images/toolbar/viewer/icon_fit_page.png");
	public static final Icon ICON_VIEWER_ZOOM_IN = UiUtils.getImageIcon("images/toolbar/viewer/icon_fit_width.png");
	public static final Icon ICON_VIEWER_ZOOM_OUT = UiUtils.getImageIcon("images/toolbar/viewer/icon_fit_page.png");
	public static final Icon ICON_VIEWER_ATTENDEES = UiUtils
			.getImageIcon("images/toolbar/viewer/icon_attendees.png");
	public static final Icon ICON_VIEWER_ATTENDEES_ON = UiUtils.getImageIcon("images/toolbar/viewer/icon_attendees_on.png");
	public static final Icon ICON_VIEWER_INVITE = UiUtils
			.getImageIcon("images/toolbar/viewer/icon_attendees_add.png");
	public static final Icon ICON_VIEWER_SHARE = UiUtils.getImageIcon("images/toolbar/viewer/more_options_icon.png");

	public static final Icon ICON_VIEWER_UNDO = UiUtils.getImageIcon("images/toolbar/viewer/icon_undo.png");
	public static final Icon ICON_VIEWER_PAN = UiUtils.getImageIcon("images/toolbar/viewer/icon_hand.png");
	public static final Icon ICON_VIEWER_PAN_ON = UiUtils.getImageIcon("images/toolbar/viewer/icon_hand_on.png");
	public static final Icon ICON_VIEWER_LASER = UiUtils.getImageIcon("images/toolbar/viewer/icon_laser.png");
	public static final Icon ICON_VIEWER_LASER_ON = UiUtils.getImageIcon("images/toolbar/viewer/icon_laser_on.png");
	public static final Icon ICON_VIEWER_ERASER = UiUtils.getImageIcon("images/toolbar/viewer/icon_eraser.png");
	public static final Icon ICON_VIEWER_ERASER_ON = UiUtils.getImageIcon("images/toolbar/viewer/icon_eraser_on.png");
	public static final Icon ICON_VIEWER_NOTE = UiUtils.getImageIcon("images/toolbar/viewer/icon_note.png");
	public static final Icon ICON_VIEWER_NOTE_ON = UiUtils.getImageIcon("images/toolbar/viewer/icon_note_on.png");
	public static final Icon ICON_VIEWER_COLOR = UiUtils.getImageIcon("images/toolbar/viewer/icon_green.png");
	public static final Icon ICON_ANNOTATE_CANCEL = UiUtils.getImageIcon("images/toolbar/viewer/icon_annotate_cancel.png");
	public static final Icon ICON_VIEWER_FREEHAND = UiUtils
			.getImageIcon("images/toolbar/viewer/icon_freehand_v3.png");
	public static final Icon ICON_VIEWER_FREEHAND_YELLOW = UiUtils
			.getImageIcon("images/toolbar/viewer/icon_freehand_yellow_v2.png");
	public static final Icon ICON_VIEWER_FREEHAND_RED = UiUtils
			.getImageIcon("images/toolbar/viewer/icon_freehand_red_v2.png");
	public static final Icon ICON_VIEWER_FREEHAND_GREEN = UiUtils
			.getImageIcon("images/toolbar/viewer/icon_freehand_green_v2.png");
	public static final Icon ICON_VIEWER_FREEHAND_BLUE = UiUtils
			.getImageIcon("images/toolbar/viewer/icon_freehand_blue_v2.png");
	public static final Icon ICON_VIEWER_FREEHAND_BLACK = UiUtils
			.getImageIcon("images/toolbar/viewer/icon_freehand_black_v2.png");
	public static final Icon ICON_VIEWER_HIGHLIGHT = UiUtils
			.getImageIcon("images/toolbar/viewer/icon_highlighter_v3.png");
	public static final Icon ICON_VIEWER_HIGHLIGHT_YELLOW = UiUtils
			.getImageIcon("images/toolbar/viewer/icon_highlighter_yellow_v2.png");
	public static final Icon ICON_VIEWER_HIGHLIGHT_RED = UiUtils
			.getImageIcon("images/toolbar/viewer/icon_highlighter_red_v2.png");
	public static final Icon ICON_VIEWER_HIGHLIGHT_GREEN = UiUtils
			.getImageIcon("images/toolbar/viewer/icon_highlighter_green_v2.png");
	public static final Icon ICON_VIEWER_HIGHLIGHT_BLUE = UiUtils
			.getImageIcon("images/toolbar/viewer/icon_highlighter_blue_v2.png");
	public static final Icon ICON_VIEWER_HIGHLIGHT_BLACK = UiUtils
			.getImageIcon("images/toolbar/viewer/icon_highlighter_black_v2.png");
	public static final Icon ICON_VIEWER_FILTER = UiUtils.getImageIcon("images/toolbar/viewer/icon_eye.png");
	public static final Icon ICON_VIEWER_SHOW_AUTHORS = UiUtils
			.getImageIcon("images/toolbar/viewer/icon_view_author.png");

	public static final Icon ICON_WEB_BROWSER = UiUtils.getImageIcon("images/toolbar/viewer/icon_browser.png");
	public static final Icon ICON_VIEWER_EXIT = UiUtils
			.getImageIcon("images/toolbar/viewer/btn_back.png");

	/**
	 * Only static members are used, so the private constructor keeps the class from being
	 * instantiated.
	 */
	private ToolbarUtils() {
	}

	/**
	 * Paints the selected button effect.
	 */
	public static void paintSelectedButton(Graphics g, int width, int height) {
		// The shape is filled first and the outline is drawn over it. Both use width - 1 and
		// height - 1 because drawRoundRect covers one pixel past its given size, and this keeps
		// the edge inside the component. The 7-pixel arcs give the rounded corners.
		g.setColor(TOOLBAR_BUTTON_SEL_BG_CLR);
		g.fillRoundRect(0, 0, width - 1, height - 1, 7, 7);
		g.setColor(TOOLBAR_BUTTON_SEL_BORDER_CLR);
		g.drawRoundRect(0, 0, width - 1, height - 1, 7, 7);
	}

	/**
	 * Retrieves the toolbar button text.
	 * 
	 * @param key
	 *            The key for the label.
	 * 
	 * @param arguments
	 *            The arguments for the label.
	 * 
	 * @return The label.
	 */
	public static String getToolbarText(String key, Object... arguments) {
		// Adds the toolbar label prefix to the key before the lookup, so key "undo" is looked up
		// as "viewer.toolbar.label.undo". The arguments are passed on for substitution into the
		// label.
		return ResourceUtils.getLabel("viewer.toolbar.label." + key, arguments);
	}

	/**
	 * Sets the toolbar button details.
	 * 
	 * @param button
	 *            The toolbar button.
	 * 
	 * @param width
	 *            The width of the toolbar button.
	 * 
	 * @param height
	 *            The height of the toolbar button.
	 * 
	 * @param icon
	 *            The icon for the toolbar button.
	 * 
	 * @param text
	 *            The text for the toolbar button.
	 */
	public static void setToolbarButtonAttributes(AbstractButton button, int width, int height, Icon icon,
			String text) {
		// Text counts as present only when it is non-null and non-empty, so null and "" both give
		// a centred, icon-only button.
		boolean hasText = text != null && text.length() > 0;

		// With text, the width argument is ignored and the width becomes the button's current
		// preferred width minus 24. For example, a preferred width of 100 gives 76. That preferred
		// size is read before this method sets the icon and text, so it reflects the button as it
		// was beforehand. Without text, the given width is used.
		button.setSize(hasText ? (button.getPreferredSize().width - 24) : width, height);
		// The preferred size is pinned to the computed size so that layout managers keep this size
		// instead of recomputing one from the icon and text.
		button.setPreferredSize(button.getSize());
		button.setIconTextGap(1);
		button.setOpaque(false);
		button.setBorderPainted(false);
		button.setUI(TOOLBAR_BUTTON_UI);
		button.setIcon(icon);
		button.setMargin(new Insets(0, 0, 0, 0));
		// Text buttons are left-aligned, with the text to the right of the icon and a 1-pixel gap
		// between them. Icon-only buttons are centred.
		button.setHorizontalAlignment(hasText ? SwingConstants.LEFT : SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.RIGHT);
		button.setVerticalTextPosition(SwingConstants.CENTER);
		button.setText(text);
		// Turning focus off keeps toolbar buttons out of keyboard focus traversal.
		button.setFocusable(false);
	}

	/**
	 * Sets the toolbar button details.
	 * 
	 * @param button
	 *            The toolbar button.
	 * 
	 * @param width
	 *            The width of the toolbar button.
	 * 
	 * @param height
	 *            The height of the toolbar button.
	 * 
	 * @param text
	 *            The text for the toolbar button.
	 */
	public static void setToolbarButtonAttributes(AbstractButton button, int width, int height, String text) {
		// Works the same as the overload above but never touches the icon, so any icon already set
		// on the button stays in place.
		boolean hasText = text != null && text.length() > 0;

		button.setSize(hasText ? (button.getPreferredSize().width - 24) : width, height);
		button.setPreferredSize(button.getSize());
		button.setIconTextGap(1);
		button.setOpaque(false);
		button.setBorderPainted(false);
		button.setUI(TOOLBAR_BUTTON_UI);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setHorizontalAlignment(hasText ? SwingConstants.LEFT : SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.RIGHT);
		button.setVerticalTextPosition(SwingConstants.CENTER);
		button.setText(text);
		button.setFocusable(false);
	}

	/**
	 * Creates a toolbar button separator.
	 * 
	 * @param height
	 *            The height of the separator.
	 * 
	 * @param icon
	 *            The separator icon.
	 * 
	 * @return The separator.
	 */
	public static PadLabel createToolbarSeparator(int height, Icon icon) {
		// The separator is 1 pixel wide at the given height, and its look comes entirely from the
		// icon, for example DIVIDER_HOME or DIVIDER_VIEWER.
		PadLabel separator = new PadLabel();
		separator.setSize(1, height);
		separator.setPreferredSize(separator.getSize());
		separator.setIcon(icon);
		separator.setFocusable(false);

		return separator;
	}

	/**
	 * Creates an invisible blank space.
	 * 
	 * @param width
	 *            The width of the space.
	 * 
	 * @param height
	 *            The height of the space.
	 * 
	 * @return The blank space.
	 */
	public static JLabel createBlankComponent(int width, int height) {
		// An empty label with a pinned size, used only to reserve space in a toolbar layout.
		JLabel blankComponent = new JLabel();
		blankComponent.setSize(width, height);
		blankComponent.setPreferredSize(blankComponent.getSize());

		return blankComponent;
	}

	/**
	 * Creates a toolbar button menu.
	 * 
	 * @param button
	 *            The toolbar button that carries this menu.
	 * 
	 * @param key
	 *            The key for this menu.
	 * 
	 * @return The menu for this toolbar button.
	 */
	public static PadPopupMenu createToolbarButtonMenu(final JToggleButton button, String key) {
		// This subclass changes two things: where the no-argument show() places the menu, and the
		// background of every item added through add.
		PadPopupMenu menu = new PadPopupMenu() {

			private static final long serialVersionUID = 1L;

			public void show() {
				// Shows the menu in the parent's coordinates at the button's left edge, one pixel
				// below its bottom edge. A button at y = 4 with height 30 opens the menu at y =
				// 35.
				super.show(button.getParent(), button.getX(), button.getY() + button.getHeight() + 1);
			}

			public JMenuItem add(JMenuItem menuItem) {
				// Each item gets the popup background before it is added, so callers need not set
				// it themselves.
				menuItem.setBackground(ToolbarPopupMenu.BG_COLOR);
				return super.add(menuItem);
			}
		};

		menu.setLabel(key);
		menu.setBackground(ToolbarPopupMenu.BG_COLOR);

		// The fixed menu size depends on the platform: 48 by 92 on Mac and 45 by 82 elsewhere.
		Dimension dimen = AnywherePadEngine.isMac() ? new Dimension(48, 92) : new Dimension(45, 82);
		menu.setPreferredSize(dimen);

		menu.addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// Selects the carrying button as the menu is about to appear. The two other
				// callbacks are empty, so cancelling or hiding the menu leaves the selection as it
				// is.
				button.setSelected(true);
			}
		});

		return menu;
	}

}
