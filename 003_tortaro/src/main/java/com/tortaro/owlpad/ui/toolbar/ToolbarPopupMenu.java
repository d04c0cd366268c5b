/*
 * Abstract dropdown shown under a ToolbarToggleButton, holding a bold header label, a one-column
 * grid of item rows and an optional right-aligned action button. The constructor builds the
 * components in a fixed order and then calls the subclass's setMenuItems, which fills the grid
 * through the addMenuItem overloads. Mouse presses on rows update checked or selected state and
 * report the row index to onItemSelect. Row indexes are grid positions fixed at creation and are
 * what the index-based setters and getters use. The toggle button's selected state is cleared
 * whenever the popup becomes invisible or the SWT shell is moved or resized.
 */
package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadButton;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.PadPopupMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicLabelUI;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

/**
 * Add additional display functionality to P.A.D toolbar popup menu.
 */
public abstract class ToolbarPopupMenu extends PadPopupMenu {

	private static final long serialVersionUID = 6737985841867585807L;

	/**
	 * Base sizes in pixels; setItemRows recomputes the popup height from HEADER_HEIGHT,
	 * MENU_ITEM_HEIGHT and BUTTON_PANEL_HEIGHT.
	 */
	protected final int MENU_WIDTH = 300;
	private final int MENU_HEIGHT = 200;
	private final int HEADER_HEIGHT = 30;
	private final int BUTTON_HEIGHT = 20;
	private final int BUTTON_PANEL_HEIGHT = 30;
	private final int MENU_ITEM_HEIGHT = 25;

	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;

	// Fine tuning position adjustments
	private final int XADJUST_LEFT = 0;
	private final int YADJUST_TOP = -3;

	private final Color BG_COLOR = new Color(206, 206, 206);
	private final Color TEXT_COLOR = new Color(0, 0, 0);

	/**
	 * Loaded once per class and drawn as the left cap, stretched middle and right cap of the
	 * action button.
	 */
	private static final Image MENU_BTN_LEFT = UiUtils.getImage("images/toolbar/menu/menu_btnLeft.png");
	private static final Image MENU_BTN_CENTER = UiUtils.getImage("images/toolbar/menu/menu_btnCenter.png");
	private static final Image MENU_BTN_RIGHT = UiUtils.getImage("images/toolbar/menu/menu_btnRight.png");

	ToolbarToggleButton button;

	/**
	 * Grid index of the selected row, -1 while none is selected; changed only through
	 * setSelectedMenuItem.
	 */
	private int selectedItem = -1;

	/**
	 * When true, rows show no hover highlight and presses on selectable, non-checkable rows are
	 * ignored.
	 */
	private boolean staticMode;

	/**
	 * One of the ALIGN_ constants; read by the menu panel painter to place its top strip.
	 */
	private int align;

	private PadPanel menuPanel;
	private PadPanel headerPanel;
	protected PadLabel headerLabel;
	private PadPanel menuItemsPanel;
	private JList menuItemList;
	private PadPanel buttonPanel;
	private PadButton actionButton;

	private final ViewerData data;
	private final ViewerEventManager eventManager;

	/**
	 * Constructs a new instance of ToolbarPopupMenu.
	 * 
	 * @param data
	 * @param eventManager
	 * @param button
	 */
	public ToolbarPopupMenu(ViewerData data, ViewerEventManager eventManager, ToolbarToggleButton button) {
		// Fields are assigned before the init calls because initComponents reaches the subclass's
		// setMenuItems, which may use the getters; since this runs inside the superclass
		// constructor, subclass field initializers have not run yet at that point.
		this.button = button;
		this.data = data;
		this.eventManager = eventManager;

		initGUILookAndFeel();
		initComponents();

		addComponents();
		addListeners();
		setAlign(ALIGN_LEFT);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		// Draws a border in the selected-button border colour, then redraws the top edge from x=1
		// to the toggle button's width minus 2 in the selected background colour, so the edge
		// under the button is not outlined; subclasses returning false from isHideDivider skip
		// both.
		if (isHideDivider()) {
			g.setColor(ToolbarUtils.TOOLBAR_BUTTON_SEL_BORDER_CLR);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			g.setColor(ToolbarUtils.TOOLBAR_BUTTON_SEL_BG_CLR);
			g.drawLine(1, 0, button.getWidth() - 2, 0);
		}
	}

	// A hook to initialize look and feel
	protected void initGUILookAndFeel() {
		// The size set here is what getWidth returns later in initButtonPanel and
		// initActionButton, so an override should still size the popup.
		setBackground(ToolbarUtils.TOOLBAR_BUTTON_SEL_BG_CLR);
		setSize(new Dimension(MENU_WIDTH, MENU_HEIGHT));
	}

	private void initComponents() {
		// Order matters: the items panel must exist before initMenuItemsList calls setMenuItems,
		// and the button panel is built after it, so buttonPanel is still null while setMenuItems
		// runs.
		initMenuPanel();
		initHeaderPanel();
		initHeaderLabel();
		initMenuItemsPanel();
		initMenuItemsList();
		initButtonPanel();
		initActionButton();
	}

	private void initMenuPanel() {
		menuPanel = new ToolbarPanel(new BorderLayout()) {

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.setColor(BG_COLOR);
				g.fillRect(0, 0, getWidth(), getHeight());

				g.setColor(BG_COLOR);
				// The 35 by 2 strip sits at x=1 for left alignment and otherwise ends 2 pixels
				// short of the right edge; with a 300 pixel width it starts at 263.
				g.fillRect(align == ALIGN_LEFT ? 1 : getWidth() - 37, 0, 35, 2);
			}
		};
		menuPanel.setSize(MENU_WIDTH, MENU_HEIGHT);
	}

	private void initHeaderPanel() {
		headerPanel = new ToolbarPanel(new BorderLayout(0, 0));
		headerPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		headerPanel.setOpaque(false);
		headerPanel.setSize(MENU_WIDTH, HEADER_HEIGHT);
	}

	private void initHeaderLabel() {
		headerLabel = new PadLabel("", SwingConstants.CENTER);
		headerLabel.setForeground(TEXT_COLOR);
		headerLabel.setFont(new java.awt.Font("Arial Unicode", Font.BOLD, 13));
		headerLabel.setUI(new BasicLabelUI() {

			@Override
			protected String layoutCL(JLabel label, FontMetrics fontMetrics, String text, Icon icon, Rectangle viewR, Rectangle iconR,
					Rectangle textR) {
				// super.layoutCL returns the text as it fits, possibly shortened; the tooltip
				// carries the full text only when that differs, so a header that fits shows no
				// tooltip, and a null text also leaves the tooltip null.
				String clippedText = super.layoutCL(label, fontMetrics, text, icon, viewR, iconR, textR);
				if (text != null && text.equals(clippedText)) {
					label.setToolTipText(null);
				} else {
					label.setToolTipText(text);
				}
				return clippedText;
			}
		});
	}

	private void initMenuItemsPanel() {
		// Five rows until setItemRows replaces the layout; GridLayout gives each row an equal
		// share of the panel height.
		menuItemsPanel = new ToolbarPanel(new GridLayout(5, 1));
		menuItemsPanel.setOpaque(false);
		menuItemsPanel.setSize(new Dimension(MENU_WIDTH - 4, MENU_HEIGHT));
	}

	private void initMenuItemsList() {
		menuItemList = new JList();
		menuItemList.setLayoutOrientation(JList.VERTICAL);
		menuItemList.setOpaque(false);

		// Runs the subclass hook during construction, so setMenuItems runs once here and again on
		// each resetMenuContents.
		setMenuItems();
	}

	private void initButtonPanel() {
		buttonPanel = new ToolbarPanel(new FlowLayout(FlowLayout.RIGHT, 5, 4));
		buttonPanel.setOpaque(false);
		buttonPanel.setVisible(false);
		// getWidth is the width set by initGUILookAndFeel, 300 unless that hook changes it; the
		// panel stays hidden until showButton(true).
		buttonPanel.setPreferredSize(new Dimension(getWidth(), BUTTON_PANEL_HEIGHT));
	}

	private void initActionButton() {

		actionButton = new PadButton("button") {

			@Override
			protected void paintComponent(Graphics g) {
				g.drawImage(MENU_BTN_LEFT, 0, 0, null);
				// The middle image is stretched from x=8 to width-7, where the right cap is drawn;
				// both caps are drawn at natural size, and super paints the label over them.
				g.drawImage(MENU_BTN_CENTER, 8, 0, getWidth() - 15, 20, null);
				g.drawImage(MENU_BTN_RIGHT, getWidth() - 7, 0, null);

				super.paintComponent(g);
			}

		};
		actionButton.setUI(new BasicButtonUI());
		actionButton.setOpaque(false);
		// The action button starts disabled; subclasses enable it with setButtonEnabled.
		actionButton.setEnabled(false);
		actionButton.setMaximumSize(new Dimension(getWidth(), BUTTON_HEIGHT));
		actionButton.setFocusable(false);
		actionButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onButtonSelect();
			}
		});

	}

	private void addComponents() {
		headerPanel.add(headerLabel, BorderLayout.NORTH);
		menuPanel.add(headerPanel, BorderLayout.NORTH);
		menuPanel.add(menuItemsPanel, BorderLayout.CENTER);
		buttonPanel.add(actionButton);
		menuPanel.add(buttonPanel, BorderLayout.SOUTH);
		add(menuPanel, BorderLayout.CENTER);
	}

	private void addListeners() {
		addPopupMenuListener(new PopupMenuListener() {

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}

			// Whatever closes the popup, including a click outside, drops the toggle button's
			// selected state.
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				button.setSelected(false);
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});

		// Registered on the SWT thread, which owns the shell; the listener stays for the shell's
		// life unless it finds the toggle button no longer displayable, in which case it removes
		// itself.
		SWTUtils.execute(new Runnable () {
			
			public void run () {
				ControlListener c = new ControlListener() {

					public void controlResized(ControlEvent arg0) {
						// SWT events arrive on the SWT thread, so the Swing state changes are
						// posted to the Swing event thread with invokeLater.
						if (button.isDisplayable()) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									button.setSelected(false);
									hideMenu();
								}
							});
						} else
							SWTUtils.getShell().removeControlListener(this);
					}

					public void controlMoved(ControlEvent arg0) {
						if (button.isDisplayable()) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									button.setSelected(false);
									hideMenu();
								}
							});
						} else
							SWTUtils.getShell().removeControlListener(this);
					}
				};
				SWTUtils.getShell().addControlListener(c);
			}
		}, false);
	}

	public void showMenu() {
		// onShowMenu lets the subclass refresh contents first; invalidate and validate then lay
		// out any rows it changed before the popup appears.
		onShowMenu();
		invalidate();
		validate();
		// Coordinates are in the button's parent, so the popup opens at the button's left edge and
		// overlaps its bottom by 3 pixels.
		show(button.getParent(), button.getX(), button.getY() + button.getHeight() - 3);
	}

	public void hideMenu() {
		this.setVisible(false);
	}

	private Point getLocationInParent(Component component) {
		// Recursion stops at the root, whose own position counts as zero; a button at (10, 5)
		// inside a panel at (20, 30) in the root yields (30, 35).
		if (component.getParent() == null) {
			return new Point(0, 0);
		}

		Point parentLoc = getLocationInParent(component.getParent());

		return new Point(component.getX() + parentLoc.x, component.getY() + parentLoc.y);
	}

	private Point computeLocation() {

		final Rectangle framePosition = new Rectangle();
		// syncExec blocks this thread until the SWT thread has copied the shell bounds into
		// framePosition, which is why the rectangle is final and filled in place.
		SWTUtils.getShell().getDisplay().syncExec(new Runnable() {
			public void run() {
				org.eclipse.swt.graphics.Rectangle temp = SWTUtils.getShell().getBounds();
				framePosition.x = temp.x;
				framePosition.y = temp.y;
				framePosition.width = temp.width;
				framePosition.height = temp.height;
			}
		});

		Point buttonLocation = getLocationInParent(button);

		int x = framePosition.x + buttonLocation.x + XADJUST_LEFT;
		int y = framePosition.y + buttonLocation.y + button.getHeight() + YADJUST_TOP;

		// Check to see if the menu would go offscreen
		// If so right align it
		if (x + getWidth() > framePosition.x + framePosition.width) {
			setAlign(ALIGN_RIGHT);
			x -= (getWidth() - button.getWidth() - 1);
		} else {
			setAlign(ALIGN_LEFT);			
		}

		return new Point(x, y);
	}

	protected void addMenuItem(String displayItemNo, String item, String itemValue, boolean checkable, boolean selectable, boolean speakerable,
			boolean clickable, String info, boolean isPDF) {
		// Rows that are not clickable get style 3 and no mouse listener, so they never hover,
		// check or select.
		ToolbarPopupMenuItem menuItem = createMenuItem(item, checkable, selectable, speakerable, clickable);
		menuItem.setItemNo(displayItemNo);
		menuItem.setItemValue(itemValue);
		menuItem.setInfo(info);
		menuItem.setPDF(isPDF);
		menuItem.setSpeaker(speakerable);
		menuItem.setStyle(clickable ? 0 : 3);

		addMenuItem(menuItem);
	}

	protected void addMenuItem(String displayItemNo, String item, String itemValue, boolean checkable, boolean selectable, boolean speakerable) {
		// Shorthand for a clickable row with no info text and isPDF false.
		addMenuItem(displayItemNo, item, itemValue, checkable, selectable, speakerable, true, null, false);
	}

	protected void addMenuItem(String item, boolean checkable, boolean selectable, boolean speakerable) {
		addMenuItem(createMenuItem(item, checkable, selectable, speakerable));
	}

	protected void addMenuTextBox(String defaultText) {
		addMenuItem(createMenuTextBox(defaultText));
	}

	protected void addMenuItem(ToolbarPopupMenuItem menuItem) {
		// The row's index was fixed when it was created, so a row should be appended before
		// another is created.
		menuItemsPanel.add(menuItem);
	}

	private ToolbarPopupMenuItem createMenuItem(String itemText, boolean checkable, boolean selectable, boolean speakerable, boolean clickable) {
		// The index is the panel's child count at this moment, which equals the row's grid
		// position only if it is appended next; after removeMenuItems numbering restarts at 0.
		final ToolbarPopupMenuItem menuItem = new ToolbarPopupMenuItem(menuItemsPanel.getComponentCount(), itemText, checkable, selectable, speakerable);
		menuItem.setSize(MENU_WIDTH - 4, MENU_ITEM_HEIGHT);

		if (clickable) {
			menuItem.addMouseListener(new MouseListener() {

				public void mouseClicked(MouseEvent e) {
				}

				public void mouseEntered(MouseEvent e) {
					// Hover turns on only outside static mode, but mouseExited always clears it.
					if (!isStaticMode()) {
						menuItem.setHover(true);
						menuItem.repaint();
					}
				}

				public void mouseExited(MouseEvent e) {
					menuItem.setHover(false);
					menuItem.repaint();
				}

				public void mousePressed(MouseEvent e) {
					// Checkable rows take this branch even when also selectable: the row is
					// checked without unchecking others, the popup closes unless the row is
					// selectable, and onItemSelect runs last. Other rows are selected only when
					// enabled, selectable and not in static mode.
					if (menuItem.isItemEnabled() && menuItem.isCheckable()) {
						setCheckedMenuItem(menuItem.getIndex());
						if (!menuItem.isSelectable()) {
							hideMenu();
						}
						onItemSelect(menuItem.getIndex());
					} else if (menuItem.isItemEnabled() && menuItem.isSelectable() && !isStaticMode()) {
						setSelectedMenuItem(menuItem.getIndex());					
						onItemSelect(menuItem.getIndex());
					}
				}

				public void mouseReleased(MouseEvent e) {
				}
			});
		}

		return menuItem;
	}

	private ToolbarPopupMenuItem createMenuItem(String item, boolean checkable, boolean selectable, boolean speakerable) {
		return createMenuItem(item, checkable, selectable, speakerable, true);
	}

	public ToolbarPopupMenuTextBox createMenuTextBox(String defaultText) {
		ToolbarPopupMenuTextBox textBox = new ToolbarPopupMenuTextBox(menuItemsPanel.getComponentCount());
		textBox.setDefaultText(defaultText);
		return textBox;
	}

	public ToolbarPopupMenuButton createMenuButton(String buttonText) {
		ToolbarPopupMenuButton button = new ToolbarPopupMenuButton(menuItemsPanel.getComponentCount());
		button.getButton().setText(buttonText);
		return button;
	}

	protected String getSelectedMenuItem() {
		// Requires a selection: with selectedItem at -1 the getComponent lookup throws
		// ArrayIndexOutOfBoundsException.
		return ((ToolbarPopupMenuItem) menuItemsPanel.getComponent(selectedItem)).getItemValue();
	}
	
	protected ToolbarPopupMenuItem getMenuItem(int index) {
		return ((ToolbarPopupMenuItem) menuItemsPanel.getComponent(index));
	}

	public void setSelectedMenuItem(int index) {
		// A negative index clears the selection, since no row is set and the loop deselects every
		// row; otherwise exactly the given row ends up selected. Every child must be a
		// ToolbarPopupMenuItem for the casts to succeed.
		selectedItem = index;
		
		if (index >= 0)
			((ToolbarPopupMenuItem) menuItemsPanel.getComponent(index)).setSelected(true);
		
		for (int i = 0; i < menuItemsPanel.getComponentCount(); i++) {
			if (i != index) {
				((ToolbarPopupMenuItem) menuItemsPanel.getComponent(i)).setSelected(false);
			}
		}
	}

	public void clearCheckedMenuItem(int index) {
		((ToolbarPopupMenuItem) menuItemsPanel.getComponent(index)).setChecked(false);
	}

	/**
	 * setCheckedMenuItem never unchecks other rows, so exclusive checking needs this or
	 * clearCheckedMenuItem first.
	 */
	public void clearCheckedMenuItems() {
		for (int i = 0; i < menuItemsPanel.getComponentCount(); i++) {
			((ToolbarPopupMenuItem) menuItemsPanel.getComponent(i)).setChecked(false);
		}
	}

	public void setCheckedMenuItem(int index) {
		// Negative indexes are ignored.
		if (index >= 0) {
			((ToolbarPopupMenuItem) menuItemsPanel.getComponent(index)).setChecked(true);
		}
	}

	protected void setEnabledMenuItem(int index, boolean enabled) {
		((ToolbarPopupMenuItem) menuItemsPanel.getComponent(index)).setEnabledItem(enabled);
	}

	protected void setMenuItemStyle(int index, int style) {
		((ToolbarPopupMenuItem) menuItemsPanel.getComponent(index)).setStyle(style);
	}

	protected void setItemRows(int rows) {
		// Replaces the grid and resizes the popup; with 4 rows and a visible button panel the
		// height is 30 + 4*25 + 30 = 160. Call showButton first, because the button panel counts
		// only when visible, and during setMenuItems it is still null and counts as 0.
		menuItemsPanel.setLayout(new GridLayout(rows, 1));
		
		setSize(new Dimension(MENU_WIDTH, HEADER_HEIGHT + MENU_ITEM_HEIGHT * rows + ((buttonPanel != null && buttonPanel.isVisible()) ? BUTTON_PANEL_HEIGHT : 0)));
	}

	protected void removeMenuItems() {
		menuItemsPanel.removeAll();
	}

	protected void setHeader(String header) {
		headerLabel.setText(header);
	}

	protected void showButton(boolean visible) {
		// Changing visibility does not resize the popup; setItemRows reads it when computing the
		// height.
		buttonPanel.setVisible(visible);
	}

	protected void setButtonText(String text) {
		actionButton.setText(text);
	}

	public void setButtonEnabled(boolean enabled) {
		actionButton.setEnabled(enabled);
	}

	protected void setStaticMode(boolean staticMode) {
		this.staticMode = staticMode;
	}

	private boolean isStaticMode() {
		return staticMode;
	}

	protected int getSelectedItem() {
		return selectedItem;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	/**
	 * Return the alignment of the list
	 * 
	 * @return 0: Left aligned. 1: Center aligned. 2: Right aligned.
	 */
	public int getAlign() {
		return align;
	}

	public void resetMenuContents() {
		// Rows are rebuilt by setMenuItems and numbered again from 0.
		removeMenuItems();
		setMenuItems();
	}

	protected abstract void setMenuItems();

	protected abstract void onShowMenu();

	protected abstract void onItemSelect(int index);

	protected abstract void onButtonSelect();

	public final ViewerData getData() {
		return data;
	}

	public final ViewerEventManager getEventManager() {
		return eventManager;
	}

	/**
	 * Subclasses return false to skip the border and divider drawing in paint.
	 */
	public boolean isHideDivider() {
		return true;
	}

	public PadLabel getHeader() {
		return headerLabel;
	}

}
