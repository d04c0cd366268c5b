/*
 * Builds one row of a toolbar popup menu: a check box button on the left, the item text with an
 * optional smaller info line beneath it in the middle, and a speaker icon button on the right. The
 * constructor stores the flags and text, then initComponents creates the parts and addComponents
 * places them, so the item text must be set before the labels exist. Hover, selection and the
 * enabled flag only change the painted background, while setStyle changes the main label's colour
 * and font. Mouse listeners added through addMouseListener also reach the two labels.
 */
package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.ui.PadButton;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Class representing a panel inside a popup menu panel that represents an item/choice.
 * 
 */
public class ToolbarPopupMenuItem extends PadPanel {

	private static final long	serialVersionUID	= -1329356114424375823L;

	private boolean				checkable;			// whether the panel can be
													// checked
	private boolean				selectable;
	private boolean				speakerable;
	private boolean				staticItem;
	/**
	 * Read by paintComponent and set through setEnabledItem; it is separate from Swing's own
	 * enabled state.
	 */
	private boolean				enabled;
	private boolean isPDF;

	private PadButton			checkBox;
	private PadLabel			textLabel;
	private PadLabel			infoLabel;
	private PadButton			speakerIconButton;
	private PadPanel			textPanel;

	/**
	 * Text colours chosen by setStyle; the disabled grey also colours the check box and the info
	 * line.
	 */
	private final Color			COLOR_NORMAL				= new Color(0, 0, 0);
	private final Color			COLOR_HIGHLIGHTED			= new Color(137, 24, 24);
	private final Color			COLOR_DISABLED				= new Color(100, 100, 100);

	/**
	 * Fonts for setStyle; the static style keeps whatever font the label already has, and the info
	 * line always uses the smaller italic one.
	 */
	private final Font			FONT_NORMAL					= new Font("Arial Unicode", Font.PLAIN, 12);
	private final Font			FONT_HIGHLIGHTEDD			= new Font("Arial Unicode", Font.BOLD, 12);
	private final Font			FONT_DISABLED				= new Font("Arial Unicode", Font.ITALIC, 12);
	private final Font			FONT_INFO_NORMAL			= new Font("Arial Unicode", Font.ITALIC, 10);

	/**
	 * Values accepted by setStyle; any other value leaves the text label unchanged.
	 */
	public static final int		STYLE_NORMAL				= 0;
	public static final int		STYLE_DISABLED				= 1;
	public static final int		STYLE_HIGHLIGHTED			= 2;
	public static final int		STYLE_STATIC				= 3;

	private int					index;				// index of the panel inside
													// the popup menu scroll panel
	private String				item;				// Text displayed on the label
	private String				info;				// Information displayed below
													// main text label
	private String				itemValue;
	/**
	 * Hover and selection together decide the highlighted background; setSelected repaints but
	 * setHover does not, so callers must repaint after changing hover.
	 */
	private boolean				hover;
	private boolean				selected;

	/**
	 * The setters run before initComponents because initTextLabel reads item. initComponents and
	 * addComponents dispatch to a subclass override when one exists, so that version runs here,
	 * before the subclass's own constructor body.
	 */
	public ToolbarPopupMenuItem(int index, String item, boolean checkable, boolean selectable,
			boolean speakerable) {
		super(new BorderLayout());
		setOpaque(false);
		setIndex(index);
		setItem(item);
		setCheckable(checkable);
		setSelectable(selectable);
		setSpeakerable(speakerable);
		initComponents();
		addComponents();
		setEnabledItem(true);
	}

	/**
	 * Given the parameters, it initializes the components
	 */

	protected void initComponents() {
		// Each step only creates its own part, so their order does not matter; the parts are
		// joined only in addComponents.
		this.initCheckBox();
		this.initTextPanel();
		this.initTextLabel();
		this.initInfoLabel();
		this.initSpeakerIconButton();
	}

	/**
	 * Initializes the check box
	 */
	protected void initCheckBox() {
		// Starts with the empty check icon at 40 by 15 pixels; setChecked swaps the icon and
		// setItemNo widens it to hold a number.
		this.checkBox = createButton("blank_check", this.checkable ? 40 : 40, 15);
		this.checkBox.setForeground(COLOR_DISABLED);
		this.checkBox.setBorder(null);
		this.checkBox.setFocusable(false);
	}

	/**
	 * Label containing the panel's item
	 */
	protected void initTextLabel() {
		// Takes the item text current at creation; a later setItem does not update this label.
		this.textLabel = new PadLabel(this.item);
		this.textLabel.setOpaque(false);
		this.textLabel.setForeground(COLOR_NORMAL);
		this.textLabel.setFont(FONT_NORMAL);
		this.textLabel.setUI(new BasicLabelUI() {
			@Override
			protected String layoutCL(JLabel label, FontMetrics fontMetrics, String text, Icon icon,
					Rectangle viewR, Rectangle iconR, Rectangle textR) {
				// The base layout shortens text that does not fit and adds an ellipsis, so a
				// shortened result moves the full text into the tooltip. Because this runs on
				// every layout, the tooltip is cleared again once the label is wide enough.
				String clippedText = super.layoutCL(label, fontMetrics, text, icon, viewR, iconR, textR);
				if ((text == null) || (text.equals(clippedText))) {
					label.setToolTipText(null);
				} else {
					label.setToolTipText(text);
				}
				return clippedText;
			}
		});
	}

	/**
	 * Label containing additional text, displayed below the item's text label
	 */
	protected void initInfoLabel() {
		// info is still null when the constructor runs this, so the line starts empty until
		// setInfo fills it.
		this.infoLabel = new PadLabel(this.info);
		this.infoLabel.setOpaque(false);
		this.infoLabel.setForeground(COLOR_DISABLED);
		this.infoLabel.setFont(FONT_INFO_NORMAL);
		this.infoLabel.setUI(new BasicLabelUI() {
			@Override
			protected String layoutCL(JLabel label, FontMetrics fontMetrics, String text, Icon icon,
					Rectangle viewR, Rectangle iconR, Rectangle textR) {
				String clippedText = super.layoutCL(label, fontMetrics, text, icon, viewR, iconR, textR);
				if ((text == null) || (text.equals(clippedText))) {
					label.setToolTipText(null);
				} else {
					label.setToolTipText(text);
				}
				return clippedText;
			}
		});
	}

	/**
	 * Add a mouse listener to the panel and its labels
	 */
	@Override
	public synchronized void addMouseListener(MouseListener l) {
		// The labels get their own copy of the listener because a label with a tooltip registers
		// its own mouse handling and would otherwise keep events from reaching this panel. The
		// check box and speaker button are not included. This needs the labels, so it only works
		// after initComponents.
		super.addMouseListener(l);
		this.textLabel.addMouseListener(l);
		this.infoLabel.addMouseListener(l);
	}

	/**
	 * Panel containing the text label and the info label
	 */
	protected void initTextPanel() {
		this.textPanel = new PadPanel(new BorderLayout());
		this.textPanel.setOpaque(false);
	}

	/**
	 * Initializes an empty button aligned to the right, which displays an icon next to an item in case it is speakerable
	 */
	protected void initSpeakerIconButton() {
		this.speakerIconButton = createButton("blank", 30, 20);
		this.speakerIconButton.setBorder(null);
		this.speakerIconButton.setFocusable(false);
	}

	/**
	 * Aligns the components in the right order
	 */
	protected void addComponents() {
		// The text label sits on the west of the text panel, so it keeps its preferred width,
		// while the info line spans the full width beneath it.
		add(checkBox, BorderLayout.WEST);
		add(textPanel, BorderLayout.CENTER);
		textPanel.add(textLabel, BorderLayout.WEST);
		textPanel.add(infoLabel, BorderLayout.SOUTH);
		add(speakerIconButton, BorderLayout.EAST);
	}

	public PadButton getCheckBox() {
		return checkBox;
	}

	protected PadLabel getTextLabel() {
		return this.textLabel;
	}

	/**
	 * 
	 * @return the speaker icon button
	 */
	protected PadButton getSpeakerIconButton() {
		return this.speakerIconButton;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Example: an enabled item under the mouse gets the blue fill, but a disabled item stays
		// grey even when selected. The fill leaves a 2 pixel margin, so a 100 by 30 item is filled
		// 96 by 26 from (2, 2).
		if (enabled && (hover || selected)) {
			g.setColor(new Color(32, 147, 184));
		} else {
			g.setColor(new Color(206, 206, 206));
		}
		g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
	}

	/**
	 * Creates new button with the given dimensions
	 * 
	 * @param width
	 * @param height
	 * @return new button
	 */
	private PadButton createButton(String file, int width, int height) {
		// Every icon is loaded from images/toolbar/menu, so passing "blank_check" reads
		// images/toolbar/menu/blank_check.png; the preferred and maximum sizes are both the given
		// size.
		final PadButton button = new ToolbarButton();

		button.setOpaque(false);
		button.setUI(new BasicButtonUI());
		button.setPreferredSize(new Dimension(width, height));
		button.setMaximumSize(new Dimension(width, height));
		button.setIcon(UiUtils.getImageIcon("images/toolbar/menu/" + file + ".png"));

		return button;
	}

	public void setChecked(boolean checked) {
		// Only swaps the icon; no checked state is kept, and the checkable flag is not consulted.
		this.checkBox.setIcon(UiUtils.getImageIcon("images/toolbar/menu/"
				+ (checked ? "check" : "blank_check") + ".png"));
	}

	public void setSpeaker(boolean speaker) {
		// Only swaps the icon; the speakerable flag is not consulted here.
		this.speakerIconButton.setIcon(UiUtils.getImageIcon("images/toolbar/menu/"
				+ (speaker ? "icon_speaker" : "blank") + ".png"));
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public boolean isCheckable() {
		return this.checkable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isSelectable() {
		return this.selectable;
	}

	public boolean isSpeakerable() {
		return this.speakerable;
	}

	public boolean isPDF() {
		return this.isPDF;
	}
	
	public void setPDF(boolean isPDF) {
		// Passing false only clears the flag; the label keeps any icon already set.
		this.isPDF = isPDF;
		if (isPDF) {
			this.textLabel.setIcon(UiUtils.getImageIcon("images/pdf.gif"));
		}
	}
	
	public void setSpeakerable(boolean speakerable) {
		this.speakerable = speakerable;
	}

	public void setStaticItem(boolean staticItem) {
		this.staticItem = staticItem;
	}

	/**
	 * Stores the flag used by paintComponent without repainting; it does not call Swing's
	 * setEnabled.
	 */
	public void setEnabledItem(boolean enabled) {
		this.enabled = enabled;
	}

	// four types of style to be supported
	public void setStyle(int style) {
		// Changes only the main text label; the info line keeps its own grey italic look.
		switch (style) {
			case STYLE_NORMAL:
				this.textLabel.setForeground(COLOR_NORMAL);
				this.textLabel.setFont(FONT_NORMAL);
				break;
			case STYLE_DISABLED:
				this.textLabel.setForeground(COLOR_DISABLED);
				this.textLabel.setFont(FONT_DISABLED);
				break;
			case STYLE_HIGHLIGHTED:
				this.textLabel.setForeground(COLOR_HIGHLIGHTED);
				this.textLabel.setFont(FONT_HIGHLIGHTEDD);
				break;
			case STYLE_STATIC:
				this.textLabel.setForeground(COLOR_DISABLED);
				// keep the same font
				break;
			default:
				// do nothing
		}
	}

	public boolean isItemEnabled() {
		return this.enabled;
	}

	public boolean isStaticItem() {
		return this.staticItem;
	}

	public void setHover(boolean hover) {
		this.hover = hover;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		repaint();
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getItem() {
		return this.item;
	}

	/**
	 * Kept apart from the displayed item text and never shown by this class.
	 */
	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	public String getItemValue() {
		return this.itemValue;
	}

	public void setItemNo(String displayItemNo) {
		// Puts the number on the check box, left aligned beside its icon, and widens it to 60
		// pixels. The height comes from the current size, which is 0 until the item has been laid
		// out.
		this.checkBox.setText(displayItemNo);
		this.checkBox.setHorizontalAlignment(SwingConstants.LEFT);
		this.checkBox.setPreferredSize(new Dimension(60, this.checkBox.getHeight()));
	}

	public String getInfo() {
		return this.info;
	}

	public void setInfo(String info) {
		// Updates both the stored value and the visible info line, unlike setItem, which only
		// stores.
		this.info = info;
		this.infoLabel.setText(info);
	}

}
