/*
 * Shared look and construction helpers for the toolbar buttons, separators, spacers and drop-down
 * menus, plus the images and icons loaded once when the class initializes. The button helper gives
 * each button the shared UI, whose pressed state paints the same rounded highlight that
 * paintSelectedButton draws. The menu helper ties a popup to a toggle button: the popup opens just
 * under the button, and the button's selected state follows the popup's visibility. The two colour
 * fields are public and not final, so changing them affects every later paint that reads them.
 */
package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPopupMenu;

import java.awt.Color;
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
 * Utility functions for the toolbar, and common attributes of all buttons on the 2 different toolbars
 */
public final class ToolbarUtils {
	public static Color TOOLBAR_BUTTON_SEL_BORDER_CLR = new Color(145, 145, 145);
	public static Color TOOLBAR_BUTTON_SEL_BG_CLR = new Color(206, 206, 206);
	/**
	 * One UI instance is shared by every button set up through setToolbarButtonAttributes. Its
	 * pressed state draws the rounded grey highlight over the button's full size.
	 */
	public static BasicButtonUI TOOLBAR_BUTTON_UI = new BasicButtonUI() {
		protected void paintButtonPressed(Graphics g, AbstractButton b) {
			paintSelectedButton(g, b.getWidth(), b.getHeight());
		}
	};

	public static final int VIEWER_ICON_WIDTH = 36;
	public static final int VIEWER_ICON_HEIGHT = 26;

	// home screen
	public static final Image BG_HOME = UiUtils.getImage("images/toolbar/home_toolbar_bg.png");
	// viewer
	public static final Image BG_VIEWER = UiUtils.getImage("images/toolbar/doc_viewer_toolbar_bg.png");

	/**
	 * Icons for the separators built by createToolbarSeparator, one for each toolbar background.
	 */
	public static final Icon DIVIDER_HOME = UiUtils.getImageIcon("images/toolbar/home_toolbar_divider.png");
	public static final Icon DIVIDER_VIEWER = UiUtils.getImageIcon("images/toolbar/doc_viewer_toolbar_divider.png");

	// toolbar icons
	public static final Icon ICON_VIEWER_THUMBS = UiUtils.getImageIcon("images/toolbar/viewer/icon_thumbnail.png");
	public static final Icon ICON_VIEWER_AGENDA = UiUtils.getImageIcon("images/toolbar/viewer/icon_agenda.png");
	public static final Icon ICON_VIEWER_BACK = UiUtils.getImageIcon("images/toolbar/viewer/icon_back.png");
	public static final Icon ICON_VIEWER_PREV = UiUtils.getImageIcon("images/toolbar/viewer/icon_previous_page.png");
	public static final Icon ICON_VIEWER_NEXT = UiUtils.getImageIcon("images/toolbar/viewer/icon_next_page.png");
	public static final Icon ICON_VIEWER_FIT_WIDTH = UiUtils.getImageIcon("images/toolbar/viewer/icon_fit_width.png");
	public static final Icon ICON_VIEWER_FIT_PAGE = UiUtils.getImageIcon("images/toolbar/viewer/icon_fit_page.png");
	public static final Icon ICON_VIEWER_ATTENDEES = UiUtils.getImageIcon("images/toolbar/viewer/icon_attendees.png");
	public static final Icon ICON_VIEWER_INVITE = UiUtils.getImageIcon("images/toolbar/viewer/icon_attendees_add.png");
	public static final Icon ICON_VIEWER_SHARE = UiUtils.getImageIcon("images/toolbar/viewer/icon_eye.png");
	public static final Icon ICON_VIEWER_UNDO = UiUtils.getImageIcon("images/toolbar/viewer/icon_undo.png");
	public static final Icon ICON_VIEWER_PAN = UiUtils.getImageIcon("images/toolbar/viewer/icon_hand.png");
	public static final Icon ICON_VIEWER_LASER = UiUtils.getImageIcon("images/toolbar/viewer/icon_laser.png");
	public static final Icon ICON_VIEWER_ERASER = UiUtils.getImageIcon("images/toolbar/viewer/icon_eraser.png");
	public static final Icon ICON_VIEWER_FREEHAND = UiUtils.getImageIcon("images/toolbar/viewer/icon_freehand.png");
	public static final Icon ICON_VIEWER_HIGHLIGHT = UiUtils.getImageIcon("images/toolbar/viewer/icon_highlight.png");
	public static final Icon ICON_VIEWER_NOTE = UiUtils.getImageIcon("images/toolbar/viewer/icon_note.png");
	public static final Icon ICON_VIEWER_COLOR = UiUtils.getImageIcon("images/toolbar/viewer/icon_green.png");
	public static final Icon ICON_ANNOTATE_CANCEL = UiUtils.getImageIcon("images/toolbar/viewer/icon_annotate_cancel.png");
	/**
	 * This loads the same image file as ICON_VIEWER_SHARE.
	 */
	public static final Icon ICON_VIEWER_FILTER = UiUtils.getImageIcon("images/toolbar/viewer/icon_eye.png");
	public static final Icon ICON_VIEWER_SHOW_AUTHORS = UiUtils.getImageIcon("images/toolbar/viewer/icon_view_author.png");

	public static final Icon ICON_WEB_BROWSER = UiUtils.getImageIcon("images/toolbar/viewer/icon_browser.png");
	public static final Icon ICON_VIEWER_EXIT = UiUtils.getImageIcon("images/toolbar/viewer/icon_exit_meeting.png");

	/**
	 * Paints a highlight border around a button
	 */
	public static void paintSelectedButton(Graphics g, int width, int height) {
		g.setColor(TOOLBAR_BUTTON_SEL_BG_CLR);
		// Width and height are reduced by 1 so the outline drawn next stays inside the component.
		// Both use a corner arc of 7 pixels.
		g.fillRoundRect(0, 0, width - 1, height - 1, 7, 7);
		g.setColor(TOOLBAR_BUTTON_SEL_BORDER_CLR);
		g.drawRoundRect(0, 0, width - 1, height - 1, 7, 7);
	}

	/**
	 * Return the translation of the labels used on the toolbars
	 */
	public static String getToolbarText(final String key, final Object... arguments) {
		// The key is prefixed before lookup, so key "undo" is looked up as
		// "viewer.toolbar.label.undo". Arguments are passed through for substitution.
		return ResourceUtils.getLabel("viewer.toolbar.label." + key, arguments);
	}

	/**
	 * Sets button attributes at button creation
	 */
	public static void setToolbarButtonAttributes(AbstractButton button, int width, int height, Icon icon, final String text) {
		boolean hasText = text != null && text.length() > 0;
		// With non-empty text, the width argument is ignored and the width becomes the preferred
		// width minus 24. For example, a preferred width of 100 gives 76. That preferred width is
		// read before this method sets the icon and text, so it reflects what the button held when
		// it was passed in.
		button.setSize(hasText ? button.getPreferredSize().width - 24 : width, height);
		// Fixing the preferred size to the size just set makes layout managers keep these exact
		// dimensions.
		button.setPreferredSize(button.getSize());
		button.setIconTextGap(1);
		button.setOpaque(false);
		button.setBorderPainted(false);
		button.setUI(TOOLBAR_BUTTON_UI);

		button.setIcon(icon);
		button.setMargin(new Insets(0, 0, 0, 0));
		// Buttons with text align icon and text from the left edge. Icon-only buttons centre the
		// icon.
		button.setHorizontalAlignment(hasText ? SwingConstants.LEFT : SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.RIGHT);
		button.setVerticalTextPosition(SwingConstants.CENTER);
		button.setText(text);
		button.setFocusable(false);

	}

	/**
	 * Creates a divider for the toolbar
	 */
	public static PadLabel createToolbarSeparator(int height, Icon icon) {
		PadLabel separator = new PadLabel();
		// Separators are 1 pixel wide, and the icon supplies the visible line.
		separator.setSize(1, height);
		separator.setPreferredSize(separator.getSize());
		separator.setIcon(icon);
		separator.setFocusable(false);
		return separator;
	}

	/**
	 * Create an empty space for the toolbar
	 */
	public static JLabel createBlankComponent(int width, int height) {
		JLabel label = new JLabel();
		label.setSize(width, height);
		label.setPreferredSize(label.getSize());
		return label;
	}

	/**
	 * Creates a popup menu attached to a toolbar toggle button, keeping the button selected while the menu is visible
	 */
	public static PadPopupMenu createToolbarButtonMenu(final JToggleButton button, final String resourceKey) {
		PadPopupMenu menu = new PadPopupMenu() {
			private static final long serialVersionUID = 1L;

			public void paint(Graphics g) {
				super.paint(g);
				g.setColor(TOOLBAR_BUTTON_SEL_BORDER_CLR);
				g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
				g.setColor(TOOLBAR_BUTTON_SEL_BG_CLR);
				// This repaints the top border in the background colour, over the button's width
				// less one pixel at each end. That opens the outline where the menu meets the
				// button above it.
				g.drawLine(1, 0, button.getWidth() - 2, 0);
			}
			// Shows the menu just below the button
			@Override
			public void show() {
				// The menu is placed in the button's parent coordinates at the button's left edge.
				// It starts 3 pixels above the button's bottom, so the two overlap slightly.
				super.show(button.getParent(), button.getX(), button.getY() + button.getHeight() - 3);
			}
			@Override
			// Sets the item background to match the menu
			public JMenuItem add(JMenuItem menuItem) {
				// Each item added gets the menu's background colour, so rows blend with the popup.
				menuItem.setBackground(TOOLBAR_BUTTON_SEL_BG_CLR);
				return super.add(menuItem);
			}
		};
		menu.setLabel(resourceKey);
		menu.setBackground(TOOLBAR_BUTTON_SEL_BG_CLR);
		menu.addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// The button's selection follows the popup's visibility: it is cleared on hide
				// here and set on show below.
				button.setSelected(false);
			}

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				button.setSelected(true);
			}
		});
		return menu;
	}

	/**
	 * Only static members exist, so instances are prevented.
	 */
	private ToolbarUtils() {
		// hide constructor
	}
}
