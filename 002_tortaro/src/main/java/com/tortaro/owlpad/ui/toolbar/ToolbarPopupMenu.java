/*
 * Abstract Swing popup menu that drops from a toolbar toggle button and shows a list of item rows,
 * with an optional bottom bar holding a "more" button and an action button. The constructor builds
 * the widgets, calls the subclass's setMenuItems to fill the item grid, nests the grid in a scroll
 * pane inside menuPanel, and wires the listeners. A mouse press on an item checks or toggles it
 * through setCheckedMenuItem or setSelectedMenuItem, then reports its index to onItemSelect.
 * Closing the popup unselects the toggle button, and moving or resizing the SWT shell hides the
 * popup on the Swing thread.
 */
package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.FileIconUtils;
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
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicLabelUI;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

public abstract class ToolbarPopupMenu extends PadPopupMenu {
	private static final long serialVersionUID = 6737985841867585807L;
	protected static final int MENU_WIDTH = 400;
	protected static final int MAX_HEIGHT = 500;
	protected static final int MENU_HEIGHT = 400;
	protected static final int HEADER_HEIGHT = 30;
	protected static final int BUTTON_HEIGHT = 30;
	protected static final int BUTTON_PANEL_HEIGHT = 45;
	protected static final int MENU_ITEM_HEIGHT = 20;
	protected static final int MENU_ITEM_HEIGHT_LARGE = 35;
	
	/**
	 * Width 305 is applied by setMenuItemPreferredSize and setMenuItemPreferredSizeWidth; the 350
	 * wide label size is applied by setLabelPreferredSize.
	 */
	public static final Dimension preferredItemSize = new Dimension(305, MENU_ITEM_HEIGHT);
	public static final Dimension preferredLabelSize = new Dimension(350, MENU_ITEM_HEIGHT);
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	/**
	 * Pixel offsets added by computeLocation to the button's screen position: none horizontally,
	 * and 3 pixels up so the popup overlaps the button's bottom edge.
	 */
	private final int XADJUST_LEFT = 0;
	private final int YADJUST_TOP = -3;
	
	
	public static final Color BG_COLOR = new Color(255-7, 255-7, 255-7); //rgb(248, 248, 248);
	private final Color TEXT_COLOR =  new Color(49, 49, 49);
	private final Color HOVER_COLOR = new Color(49, 49, 49);
	private static final Image MENU_BTN_LEFT = UiUtils.getImage("images/toolbar/menu/menu_btnLeft.png");
	private static final Image MENU_BTN_CENTER = UiUtils.getImage("images/toolbar/menu/menu_btnCenter.png");
	private static final Image MENU_BTN_RIGHT = UiUtils.getImage("images/toolbar/menu/menu_btnRight.png");
	private static final Image MENU_BTN_LEFT_HOVER = UiUtils.getImage("images/toolbar/menu/menu_btnLeft_hover.png");
	private static final Image MENU_BTN_CENTER_HOVER = UiUtils.getImage("images/toolbar/menu/menu_btnCenter_hover.png");
	private static final Image MENU_BTN_RIGHT_HOVER = UiUtils.getImage("images/toolbar/menu/menu_btnRight_hover.png");
	protected ToolbarToggleButton button;
	/**
	 * Index of the last item passed to setSelectedMenuItem; -1 means none, and getSelectedMenuItem
	 * needs it to be a valid index.
	 */
	private int selectedItem = -1;
	/**
	 * When true, hover highlighting and plain selection are suppressed, but checkable items still
	 * react to presses.
	 */
	private boolean staticMode;
	/**
	 * ALIGN_LEFT or ALIGN_RIGHT; menuPanel's paint reads it to decide where the top strip goes.
	 */
	private int align;
	/**
	 * Flag for the two-pass open in showMenu when the menu opens above the button.
	 */
	private boolean revalidate = false;
	
	protected PadPanel menuPanel;
	private PadPanel headerPanel;
	protected PadLabel headerLabel;
	protected PadPanel menuItemsPanel;
	private JList menuItemList;
	protected PadPanel buttonPanel;
	private PadButton actionButton;
	private PadButton moreButton;
	private ViewerData data;
	private ViewerEventManager eventManager;
	
	/**
	 * The order matters: setMenuItems runs inside initComponents, after menuItemsPanel exists but
	 * before buttonPanel and the buttons do, and before the subclass's own constructor body and
	 * field initializers have run.
	 */
	public ToolbarPopupMenu(ViewerData data, ViewerEventManager eventManager, ToolbarToggleButton button) {
		this.button = button;
		this.data = data;
		this.eventManager = eventManager;
		
		initGUILookAndFeel();
		initComponents();
		addComponents();
		addListeners();
		setAlign(ALIGN_LEFT);
	}
	
	/**
	 * When isHideDivider is true, a one-pixel border is drawn round the popup, and the top edge
	 * under the button is then painted over in the button's selected background colour. With a 40
	 * pixel button, the overpaint runs from x=1 to x=38.
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (isHideDivider()) {
			g.setColor(ToolbarUtils.TOOLBAR_BUTTON_SEL_BORDER_CLR);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);	
			// remove divider
			g.setColor(ToolbarUtils.TOOLBAR_BUTTON_SEL_BG_CLR);
			g.drawLine(1, 0, button.getWidth() - 2, 0);
		}
	}

	/**
	 * The maximum size uses MAX_HEIGHT for both sides, giving 500 by 500; the minimum is 400 by
	 * 400.
	 */
	protected void initGUILookAndFeel() {
		setBackground(ToolbarUtils.TOOLBAR_BUTTON_SEL_BG_CLR);
		setMinimumSize(new Dimension(MENU_WIDTH, MENU_HEIGHT));
		setMaximumSize(new Dimension(MAX_HEIGHT, MAX_HEIGHT));
	}
	
	private void initComponents() {
		initMenuPanel();
		initHeaderPanel();
		initHeaderLabel();
		initMenuItemsPanel();
		initMenuItemsList();
		initButtonPanel();
		initActionButton();
		initMoreButton();
	}
	
	private void initMenuPanel() {
		menuPanel = new ToolbarPanel(new BorderLayout()) {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				
				//draw bg
				g.setColor(ToolbarPopupMenu.this.getBackgroundColor());
				g.fillRect(0, 0, getWidth(), getHeight());
				
				//draw left arrow
				g.setColor(ToolbarPopupMenu.this.getBackgroundColor());
				// A 35 by 2 strip is painted along the top edge. It starts at x=1 when
				// left-aligned and otherwise at width-37, so a 400 pixel panel aligned right gets
				// it from 363 to 397.
				g.fillRect(align == ALIGN_LEFT ? XADJUST_LEFT + 1 : getWidth() - 33 - 4, 0, 35, 2);
			}
		};
		menuPanel.setSize(MENU_WIDTH, MENU_HEIGHT);
	}
	
	protected PadPanel getMenuPanel() {
		return menuPanel;
	}
	
	private void initHeaderPanel() {
		headerPanel = new ToolbarPanel(new BorderLayout(0, 0));
		headerPanel.setBorder(new EmptyBorder(5,5,5,5));
		headerPanel.setOpaque(false);
		headerPanel.setSize(MENU_WIDTH, HEADER_HEIGHT);
	}
	
	private void initHeaderLabel() {
		headerLabel = new PadLabel("", PadLabel.CENTER);
		headerLabel.setForeground(getForegroundColor());
		headerLabel.setFont(new Font("Arial Unicode", Font.BOLD, 13));
		// The tooltip shows the full header text only when the layout clipped it; when it fits, or
		// when text is null, the tooltip is cleared.
		headerLabel.setUI(new BasicLabelUI() {
			@Override
			protected String layoutCL(JLabel label, FontMetrics fontMetrics, String text, Icon icon, Rectangle viewR,
					Rectangle iconR, Rectangle textR) {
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

	protected void initMenuItemsPanel() {
		// This is a GridLayout with one column and a fixed row count. Once there are more items
		// than rows, GridLayout adds columns: 7 items in 5 rows become 2 columns. setItemRows
		// replaces the layout with a different row count.
		menuItemsPanel = new ToolbarPanel(new GridLayout(5, 1));
		menuItemsPanel.setOpaque(false);
		menuItemsPanel.setSize(new Dimension(MENU_WIDTH - 4, MENU_ITEM_HEIGHT));
	}
	
	private void initMenuItemsList() {
		menuItemList = new JList();
		
		menuItemList.setLayoutOrientation(JList.VERTICAL);
		menuItemList.setOpaque(false);
		// The subclass fills menuItemsPanel here, during construction, so only item methods and
		// setItemRows (which allows a null buttonPanel) are usable at this point.
		setMenuItems();
	}
	
	private void initButtonPanel() {
		// A translucent black line (alpha 50) is drawn across the top as a separator before the
		// children paint. The original graphics colour is restored first.
		buttonPanel = new ToolbarPanel(new BorderLayout()) {
			@Override
			protected void paintComponent(Graphics g) {
				Color color = g.getColor();
				g.setColor(new Color(0, 0, 0, 50));
				g.drawLine(0, 0, getWidth(), 0);
				g.setColor(color);
				super.paintComponent(g);
			}
		};
		buttonPanel.setOpaque(false);
		// Hidden until showButton(true). setItemRows counts its 45 pixel height only while it is
		// visible.
		buttonPanel.setVisible(false);
		// getWidth() is read during construction. In the SOUTH slot of a BorderLayout only the
		// preferred height is used, and the width stretches to the panel.
		buttonPanel.setPreferredSize(new Dimension(getWidth(), BUTTON_PANEL_HEIGHT));
	}
	
	private void initActionButton() {
		actionButton = new PadButton("button") {
			
			@Override
			protected void paintComponent(Graphics g) {
				if (isEnabled()) {
					if (isHovered()) {
						g.drawImage(MENU_BTN_LEFT_HOVER, 0, 0, 8, BUTTON_HEIGHT, null);
						g.drawImage(MENU_BTN_CENTER_HOVER, 8, 0, getWidth() - 15, BUTTON_HEIGHT, null);
						g.drawImage(MENU_BTN_RIGHT_HOVER, getWidth() - 7, 0, 7, BUTTON_HEIGHT, null);
						
						setForeground(ToolbarPopupMenu.this.getHoverColor());
					} else {
						// The foreground is switched between hover and normal colours here during
						// paint, while a disabled button keeps whatever foreground it had.
						setForeground(ToolbarPopupMenu.this.getForegroundColor());
						g.drawImage(MENU_BTN_LEFT, 0, 0, 8, BUTTON_HEIGHT, null);
						g.drawImage(MENU_BTN_CENTER, 8, 0, getWidth() - 15, BUTTON_HEIGHT, null);
						g.drawImage(MENU_BTN_RIGHT, getWidth() - 7, 0, 7, BUTTON_HEIGHT, null);
					}
				} else {
					g.drawImage(MENU_BTN_LEFT, 0, 0, 8, BUTTON_HEIGHT, null);
					g.drawImage(MENU_BTN_CENTER, 8, 0, getWidth() - 15, BUTTON_HEIGHT, null);
					g.drawImage(MENU_BTN_RIGHT, getWidth() - 7, 0, 7, BUTTON_HEIGHT, null);
				}
				
				super.paintComponent(g);
			}
		};
		actionButton.setUI(new BasicButtonUI());
		actionButton.setOpaque(false);
		// Starts disabled; setButtonEnabled turns it on, and the press is passed to the subclass
		// through onButtonSelect.
		actionButton.setEnabled(false);
		actionButton.setFocusable(false);
		actionButton.setForeground(getForegroundColor());
		actionButton.setFont(new Font("Arial Unicode", Font.BOLD, 12));
		actionButton.setHorizontalAlignment(SwingConstants.CENTER);
		actionButton.setHorizontalTextPosition(SwingConstants.CENTER);
		actionButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onButtonSelect();
			}
		});
		actionButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
	}
 	
	private void initMoreButton() {
		// Painted exactly like the action button; a press goes to onMoreButtonSelect, and it also
		// starts disabled until setMoreButtonEnabled.
		moreButton = new PadButton("button") {
			@Override
			protected void paintComponent(Graphics g) {
				if (isEnabled()) {
					if (isHovered()) {
						g.drawImage(MENU_BTN_LEFT_HOVER, 0, 0, 8, BUTTON_HEIGHT, null);
						g.drawImage(MENU_BTN_CENTER_HOVER, 8, 0, getWidth() - 15, BUTTON_HEIGHT, null);
						g.drawImage(MENU_BTN_RIGHT_HOVER, getWidth() - 7, 0, 7, BUTTON_HEIGHT, null);
						
						setForeground(ToolbarPopupMenu.this.getHoverColor());
					} else {
						setForeground(ToolbarPopupMenu.this.getForegroundColor());
						g.drawImage(MENU_BTN_LEFT, 0, 0, 8, BUTTON_HEIGHT, null);
						g.drawImage(MENU_BTN_CENTER, 8, 0, getWidth() - 15, BUTTON_HEIGHT, null);
						g.drawImage(MENU_BTN_RIGHT, getWidth() - 7, 0, 7, BUTTON_HEIGHT, null);
					}
				} else {
					g.drawImage(MENU_BTN_LEFT, 0, 0, 8, BUTTON_HEIGHT, null);
					g.drawImage(MENU_BTN_CENTER, 8, 0, getWidth() - 15, BUTTON_HEIGHT, null);
					g.drawImage(MENU_BTN_RIGHT, getWidth() - 7, 0, 7, BUTTON_HEIGHT, null);
				}
				super.paintComponent(g);
				
			}
		};
		moreButton.setUI(new BasicButtonUI());
		moreButton.setOpaque(false);
		moreButton.setEnabled(false);
		moreButton.setFocusable(false);
		moreButton.setForeground(getForegroundColor());
		moreButton.setFont(new Font("Arial Unicode", Font.BOLD, 12));
		moreButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onMoreButtonSelect();
			}
		});
		moreButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
	}

	/**
	 * The item grid sits in a scroll pane inside a vertical box in menuPanel's CENTER. The more
	 * button and then the action button go into a GridBag row in the EAST of buttonPanel, which
	 * goes in menuPanel's SOUTH. The right insets of 20 and 6 space the two buttons apart and keep
	 * them off the edge.
	 */
	protected void addComponents() {

		JScrollPane scrollPane = new JScrollPane(menuItemsPanel);
		
		PadPanel menuItemsHolder = new PadPanel();
		menuItemsHolder.setLayout(new BoxLayout(menuItemsHolder, BoxLayout.Y_AXIS));
		menuItemsHolder.add(scrollPane);	
		
		menuPanel.add(menuItemsHolder, BorderLayout.CENTER);
		
		PadPanel container = new PadPanel(new GridBagLayout()); 
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		
		gridBagConstraints.insets = new Insets(2,0,0,20);
		container.add(moreButton, gridBagConstraints);
		
		gridBagConstraints.insets = new Insets(2,0,0,6);
		container.add(actionButton, gridBagConstraints);
		
		container.setOpaque(false);
		
		buttonPanel.add(container, BorderLayout.EAST);
		menuPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		add(menuPanel, BorderLayout.CENTER);
	}
 
	private void addListeners() {
		// When the popup closes for any reason, the toggle button is unselected so its state
		// matches the menu.
		addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				button.setSelected(false);
			}
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		
		// hide the menu whenever the shell is moved or resized
		SWTUtils.execute(new Runnable() {
			public void run() {
				// This is registered on the SWT thread. Each shell move or resize hops to the
				// Swing event thread with invokeLater before touching the button or the popup,
				// because Swing components must not be changed from the SWT thread.
				ControlListener c = new ControlListener() {
					
					public void controlResized(ControlEvent event) {
						if (button.isDisplayable()) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									button.setSelected(false);
									hideMenu();
								}
							});
						} else {
							// Once the button is no longer displayable, the listener unregisters
							// itself, so a discarded menu stops receiving shell events.
							SWTUtils.getShell().removeControlListener(this);
						}
					}
					
					public void controlMoved(ControlEvent event) {
						if (button.isDisplayable()) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									button.setSelected(false);
									hideMenu();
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
	 * onShowMenu runs first so the subclass can refresh items, then invalidate and validate lay
	 * out the new contents before the size and position are used.
	 */
	public void showMenu() {
		onShowMenu();
	
		invalidate();
		validate();
		
		if (isMenuLocationTop()) {
			// offset the popup upward so there is room for the items
			show(button.getParent(), button.getX() - menuItemsPanel.getWidth() + button.getWidth(), button.getY() - MENU_ITEM_HEIGHT_LARGE * menuItemsPanel.getComponentCount());
			// first show only lays out the menu; hide and reopen it once
			if (!revalidate) {
				revalidate = true;
				hideMenu();
				button.doClick();
			} else {
				this.revalidate = false;
			}
		} else {
			// Opens at the button's x, at the bottom of the button's parent less 5 pixels, so the
			// popup overlaps the bar by 5 pixels.
			show(button.getParent(), button.getX(), button.getParent().getY() + button.getParent().getHeight() - 5);
		}
	}
	
	public void hideMenu() {
		setVisible(false);
	}
	
	/**
	 * Sums x and y up the parent chain; the topmost component adds nothing. A button at (10,5) in
	 * a panel at (0,30) under the root gives (10,35).
	 */
	private Point getLocationInParent(Component component) {
		if (component.getParent() == null) {
			return new Point(0,0);
		}
		Point parentLoc = getLocationInParent(component.getParent());
		
		return new Point(component.getX() + parentLoc.x, component.getY() + parentLoc.y);
	}
	
	/**
	 * syncExec blocks until the SWT thread has copied the shell bounds into the Rectangle, so the
	 * values are set before they are read below.
	 */
	private Point computeLocation() {
		Rectangle framePosition = new Rectangle();
		SWTUtils.getShell().getDisplay().syncExec(new Runnable() {
			@Override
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

		// When the popup would pass the shell's right edge, it is shifted left to end one pixel
		// past the button's right edge. With the shell at x 0 and width 800, the button at 700
		// with width 40, and a 400 pixel popup: 1100 > 800, so x = 700 - 359 = 341.
		if (x + getWidth() > framePosition.x + framePosition.width) {
			setAlign(ToolbarPopupMenu.ALIGN_RIGHT);
			x -= getWidth() - button.getWidth() - 1;
		} else {
			setAlign(ToolbarPopupMenu.ALIGN_LEFT);
		}
		
		return new Point(x, y);
	}
	
	/**
	 * Style is 0 for clickable items and 3 otherwise. A 20 by 20 file icon, looked up by item
	 * name, is set only when both isFile and useIcon are true.
	 */
	protected void addMenuItem(String displayItemNo, String item, String itemValue, boolean checkable, boolean selectable, boolean speakerable, boolean clickable, String info, boolean isFile, boolean useIcon) {
		ToolbarPopupMenuItem menuItem = createMenuItem(item, checkable, selectable, speakerable, clickable);
		menuItem.setItemNo(displayItemNo);
		menuItem.setItemValue(itemValue);
		menuItem.setInfo(info);
		menuItem.setSpeaker(speakerable);
		menuItem.setStyle(clickable ? 0 : 3);
		if (isFile && useIcon) {
			menuItem.setIcon(FileIconUtils.getFileIconPath(item, "inMeeting", 20, 20));
		}
		addMenuItem(menuItem);
	}
	
	protected void addAttendeeMenuItem(String name, String role, String itemValue, boolean checkable, boolean selectable, boolean speakerable, boolean clickable, String info, boolean isPDF) {
		// The item's index is the current component count, so it equals its grid position as long
		// as items are only appended, or removed all together.
		AttendeePopupMenuItem menuItem = new AttendeePopupMenuItem(menuItemsPanel.getComponentCount(), name, role, checkable, selectable, speakerable);
		if (clickable) {
			menuItem.addMouseListener(createMenuItemPopupListener(menuItem));
		}
		menuItem.setItemValue(itemValue);
		menuItem.setInfo(info);
		menuItem.setPDF(isPDF);
		menuItem.setSpeaker(speakerable);
		menuItem.setStyle(clickable ? 0 : 3);
		addMenuItem(menuItem);
	}
	
	protected void addAgendaMenuItem(String displayItemNo, String title, String speaker, String time, boolean checkable, boolean selectable, boolean speakerable, boolean clickable, String info, boolean isDoc) {
		// isDoc decides both the icon and the inverted last constructor argument. The speaker flag
		// is forced to true and the PDF flag to false, whatever speakerable says.
		AgendaPopupMenuItem menuItem = new AgendaPopupMenuItem(menuItemsPanel.getComponentCount(), displayItemNo, title, speaker, time, checkable, selectable, speakerable, !isDoc);
		if (clickable) {
			menuItem.addMouseListener(createMenuItemPopupListener(menuItem));
		}
		menuItem.setInfo(info);
		if (isDoc) {
			menuItem.setIcon(FileIconUtils.getFileIconPath(title, "inMeeting", 20, 20));
		}
		menuItem.setPDF(false);
		menuItem.setSpeaker(true);
		menuItem.setStyle(clickable ? 0 : 3);
		addMenuItem(menuItem);
	}
	
	protected void addMenuItem(String displayItemNo, String item, String itemValue, boolean checkable, boolean selectable, boolean speakerable, boolean clickable, String info, boolean isPDF) {
		ToolbarPopupMenuItem menuItem = createMenuItem(item, checkable, selectable, speakerable, clickable);
		menuItem.setItemNo(displayItemNo);
		menuItem.setItemValue(itemValue);
		menuItem.setInfo(info);
		menuItem.setPDF(isPDF);
		menuItem.setSpeaker(speakerable);
		menuItem.setStyle(clickable ? 0 : 3);
		addMenuItem(menuItem);
	}
	
	/**
	 * Clickable, with no info, and not PDF.
	 */
	protected void addMenuItem(String displayItemNo, String item, String itemValue, boolean checkable, boolean selectable, boolean speakerable) {
		addMenuItem(displayItemNo, item, itemValue, checkable, selectable, speakerable, true, null, false);
	}
	
	/**
	 * Uses the private overload, which makes the item clickable, and sets no item number or value.
	 */
	protected void addMenuItem(String item, boolean checkable, boolean selectable, boolean speakerable) {
		addMenuItem(createMenuItem(item, checkable, selectable, speakerable));
	}
	
	protected void addMenuTextBox(String defaultText) {
		addMenuItem(createMenuTextBox(defaultText));
	}
	
	/**
	 * Every add method ends here, so the index given at creation must equal this position for
	 * index lookups to hit the right row.
	 */
	protected void addMenuItem(ToolbarPopupMenuItem menuItem) {		
		menuItemsPanel.add(menuItem);
	}
	
	
	/**
	 * Items that are not clickable get no mouse listener, so they never show hover or respond to
	 * selection.
	 */
	protected ToolbarPopupMenuItem createMenuItem(String itemText, boolean checkable, boolean selectable, boolean speakerable, boolean clickable) {
		ToolbarPopupMenuItem menuItem = new ToolbarPopupMenuItem(menuItemsPanel.getComponentCount(), itemText, checkable, selectable, speakerable);
		if (clickable) {
			menuItem.addMouseListener(createMenuItemPopupListener(menuItem));
		}	
		return menuItem;
	}
	
	/**
	 * Built like a clickable item but not added to the panel; the caller must add it so that its
	 * index matches its position. The text box and button factories below work the same way.
	 */
	protected LabelPopupMenuItem createMenuLabel(String itemText, boolean checkable, boolean selectable, boolean speakerable, boolean clickable) {
		LabelPopupMenuItem menuLabel = new LabelPopupMenuItem(menuItemsPanel.getComponentCount(), itemText, checkable, selectable, speakerable);
		if (clickable) {
			menuLabel.addMouseListener(createMenuItemPopupListener(menuLabel));
		}	
		return menuLabel;
	}
	
	/**
	 * Selection happens on mouse press, not on click. Hover can start only outside static mode,
	 * but leaving an item always clears its hover.
	 */
	protected MouseListener createMenuItemPopupListener(final ToolbarPopupMenuItem menuItem) {
		return new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				if (!isStaticMode()) {
					menuItem.setHover(true);
					menuItem.repaint();
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				menuItem.setHover(false);
				menuItem.repaint();
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// A checkable item wins over a selectable one. It is only ever checked, never
				// unchecked, here. The menu closes unless the item is also selectable, and
				// onItemSelect runs after the close.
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

			@Override
			public void mouseReleased(MouseEvent e) {
			}			
		};
	}
	
	private ToolbarPopupMenuItem createMenuItem(String itemText, boolean checkable, boolean selectable, boolean speakerable) {
		return createMenuItem(itemText, checkable, selectable, speakerable, true);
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
	
	/**
	 * The index must be valid and must point to a ToolbarPopupMenuItem; -1, for instance, makes
	 * getComponent throw.
	 */
	protected String getSelectedMenuItem() {
		return ((ToolbarPopupMenuItem) menuItemsPanel.getComponent(selectedItem)).getItemValue();
	}
	
	protected ToolbarPopupMenuItem getMenuItem(int index) {
		return (ToolbarPopupMenuItem) menuItemsPanel.getComponent(index);
	}
	
	/**
	 * The target item is toggled and every other item is deselected; -1 clears them all.
	 * selectedItem keeps the index even when the toggle turned that item off, so pressing a
	 * selected item 2 again leaves item 2 deselected but still recorded.
	 */
	public void setSelectedMenuItem(int index) {
		selectedItem = index;
		if (index >= 0) {
			if (((ToolbarPopupMenuItem) menuItemsPanel.getComponent(index)).isSelected()) {
				((ToolbarPopupMenuItem) menuItemsPanel.getComponent(index)).setSelected(false);
			} else {
				((ToolbarPopupMenuItem) menuItemsPanel.getComponent(index)).setSelected(true);
			}
		}
		
		// deselect every other item
		for (int i = 0; i < menuItemsPanel.getComponentCount(); i++) {
			// Every component is cast here, so the panel must hold only ToolbarPopupMenuItem
			// instances when this runs.
			if (i != index) {
				((ToolbarPopupMenuItem) menuItemsPanel.getComponent(i)).setSelected(false);
			}
		}
	}

	protected void setMenuItemPreferredSize(ToolbarPopupMenuItem item) {
		item.getTextLabel().setPreferredSize(preferredItemSize);
	}
	protected void setMenuItemPreferredSizeWidth(ToolbarPopupMenuItem item) {
		// Only the width is fixed, at 305; the height is the item's own preferred height.
		item.getTextLabel().setPreferredSize(new Dimension((int)preferredItemSize.getWidth(), item.getPreferredSize().height));
	}
	
	protected void setLabelPreferredSize(ToolbarPopupMenuItem item) {
		item.getTextLabel().setPreferredSize(preferredLabelSize);
	}
	
	public void clearCheckedMenuItem(int index) {
		((ToolbarPopupMenuItem) menuItemsPanel.getComponent(index)).setChecked(false);
	}
	
	public void clearCheckedMenuItems() {
		for (int i = 0; i < menuItemsPanel.getComponentCount(); i++) {
			((ToolbarPopupMenuItem) menuItemsPanel.getComponent(i)).setChecked(false);
		}
	}
	
	public void setCheckedMenuItem(int index) {
		// Out-of-range indexes are ignored here, while clearCheckedMenuItem and the setters below
		// throw on them. Other items are left checked, so a single-check menu must call
		// clearCheckedMenuItems first.
		if (index >= 0 && index < menuItemsPanel.getComponents().length) {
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
		menuItemsPanel.setLayout(new GridLayout(rows, 1));
		// Height is 30 for the header, plus 20 per row, plus 45 only if the button panel is
		// visible: 6 rows give 195 pixels with the buttons and 150 without. Call showButton before
		// this, because visibility is read only now.
		setSize(new Dimension(MENU_WIDTH, HEADER_HEIGHT + MENU_ITEM_HEIGHT * rows + (buttonPanel != null && buttonPanel.isVisible() ? BUTTON_PANEL_HEIGHT : 0)));
	}
	
	protected void removeMenuItems() {
		// Indexes of items added afterwards start again from 0.
		menuItemsPanel.removeAll();
	}
	
	protected void setHeader(String header) {
		headerLabel.setText(header);
	}
	
	protected void showButton(boolean visible) {
		buttonPanel.setVisible(visible);
	}
	
	protected void setButtonText(String text) {
		actionButton.setText(text);
		// A 1 by 1 scratch image supplies a Graphics2D only so that the text can be measured in
		// the button's font.
		BufferedImage textImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = textImage.createGraphics();
		int stringWidth = UiUtils.stringWidth(g2d, actionButton.getFont(), text, 1);
		g2d.dispose();
		System.out.println("size: " + actionButton.getFont().getSize());
		
		//take up more space for macs but dont affect windows
		Dimension preferredSize = actionButton.getPreferredSize();
		preferredSize.height = BUTTON_HEIGHT;
		// Width is the text width plus 36, plus 10 more on Mac: 60 pixels of text gives 96, or 106
		// on Mac. Height is fixed at 30.
		preferredSize.width = stringWidth + 36 + (AnywherePadEngine.isMac() ? 10 : 0);
		actionButton.setPreferredSize(preferredSize);
	}
		
	public void setButtonEnabled(boolean enabled) {
		actionButton.setEnabled(enabled);
	}
	
	public boolean isButtonEnabled() {
		return actionButton.isEnabled();
	}
	
	protected void showMoreButton(boolean visible) {
		moreButton.setVisible(visible);
	}
	
	protected void setMoreButtonText(String text) {
		moreButton.setText(text);
		// Only the height is forced to 30; the width stays at what the button UI reports for the
		// text.
		Dimension preferredSize = moreButton.getPreferredSize();
		preferredSize.height = BUTTON_HEIGHT;
		moreButton.setPreferredSize(preferredSize);
	}
	
	protected PadButton getMoreButton() {
		return moreButton;
	}
	
	public void setMoreButtonEnabled(boolean enabled) {
		moreButton.setEnabled(enabled);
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
		
	/**
	 * Also set by computeLocation; menuPanel reads it at paint time.
	 */
	public void setAlign(int align) {
		this.align = align;
	}
	
	public int getAlign() {
		return align;
	}
	
	/**
	 * Clears every item and has the subclass rebuild them, so indexes restart at 0; selectedItem
	 * is not changed here.
	 */
	public void resetMenuContents() {
		removeMenuItems();
		setMenuItems();
	}
	
	/**
	 * Subclasses return true to make showMenu open the popup above the button, aligned to its
	 * right edge.
	 */
	public boolean isMenuLocationTop() {
		return false;
	}
	
	public Color getBackgroundColor() {
		return BG_COLOR;
	}
	
	public Color getForegroundColor() {
		return TEXT_COLOR;
	}
	
	private Color getHoverColor() {
		return HOVER_COLOR;
	}
	
	@Override
	public Dimension getPreferredSize() {
		// Width is always 400. When the content is taller than the viewer frame, the height is cut
		// to the frame height.
		Dimension preferred = super.getPreferredSize();
		preferred.width = MENU_WIDTH;
		int frameHeight = SWTUtils.getViewerFrame().getHeight();
		if (preferred.height > frameHeight) {
			preferred.height = frameHeight;
		}
		return preferred;
	}
	
	/**
	 * Returns the content-based size without the fixed width and frame-height clamp of
	 * getPreferredSize.
	 */
	public Dimension doGetPreferredSize() {
		return super.getPreferredSize();
	}
	
	/**
	 * Called during construction and again from resetMenuContents. The remaining hooks are called
	 * by showMenu at its start, by the item press listener with the item's index, and by the two
	 * buttons' action listeners.
	 */
	protected abstract void setMenuItems();
	protected abstract void onShowMenu();
	protected abstract void onItemSelect(int index);
	protected abstract void onButtonSelect();
	protected abstract void onMoreButtonSelect();

	public final ViewerData getData() {
		return data;
	}

	public final ViewerEventManager getEventManager() {
		return eventManager;
	}
	
	/**
	 * Subclasses return false to skip the border and the top-edge overpaint in paint.
	 */
	public boolean isHideDivider() {
		return true;
	}
	
	public PadLabel getHeader() {
		return headerLabel;
	}
}
