/*
 * A popup menu row for the toolbar: a panel that lays out an optional number label, a check icon
 * button and a text label, and paints its own background and label colours from hover, selection
 * and an optional style. The constructor stores the index, item text and flags, then calls
 * initComponents to build every child and addComponents to place them, so a subclass that
 * overrides those two hooks replaces both steps. Colours come from a ColorBundle. setStyle fixes
 * the text label's font and remembered colour, while paintComponent reapplies label colours on
 * every paint from the hover and selected flags.
 */
package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.ui.PadButton;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.screen.viewer.color.ColorBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicLabelUI;

public class ToolbarPopupMenuItem extends PadPanel {

	private static final long serialVersionUID = -1329356114424375823L;
	
	// FLAGS
	private boolean checkable;
	private boolean selectable;
	private boolean speakerable;
	private boolean staticItem;
	/**
	 * Item-level enabled flag, kept apart from the component's own enabled state; setEnabledItem
	 * and isItemEnabled only write and read this field.
	 */
	private boolean enabled;
	private boolean isPDF;
	
    // COMPONENTS
	protected PadButton checkBox;
	protected PadButton speakerIconButton;
	protected PadLabel textLabel;
	protected PadLabel infoLabel;
	protected PadLabel leadingText;
	protected PadLabel leadingMargin;
	protected PadPanel leadingPanel;
	protected PadPanel textPanel;
	protected PadLabel textSubLabel;
	

	// FONTS
	protected final Font FONT_NORMAL = new Font("Arial Unicode", Font.PLAIN, 12);
	protected final Font FONT_SMALL = new Font("Arial Unicode", Font.PLAIN, 11);
	protected final Font FONT_HIGHLIGHTED = new Font("Arial Unicode", Font.BOLD, 11);
	private final Font FONT_DISABLED = new Font("Arial Unicode", Font.ITALIC, 12);
	private final Font FONT_INFO_NORMAL = new Font("Arial Unicode", Font.ITALIC, 10);
	
	// STYLES
	public static final int STYLE_NORMAL = 0;
	public static final int STYLE_DISABLED = 1;
	public static final int STYLE_HIGHLIGHTED = 2;
	public static final int STYLE_STATIC = 3;
	
	// VARIABLES
	private int index;
	protected String item;
	private String info;
	private String itemValue;
	protected boolean hover;
	protected boolean selected;
	/**
	 * Colour that paintComponent gives the leading text and sub-label when the row is neither
	 * hovered nor selected; it also colours the text label until setStyle has been called.
	 */
	protected Color textForeground;
	/**
	 * Null until setStyle runs with a known style; once set, it wins over textForeground for the
	 * text label whenever the row is not hovered or selected.
	 */
	private Color styleForeground;
	private boolean checked = false;
	protected final ColorBundle colorBundle;
	
    public ToolbarPopupMenuItem(int index, String item, boolean checkable, boolean selectable, boolean speakerable) {
    	this(index, item, checkable, selectable, speakerable, new ColorBundle());
    }
    
    /**
     * Creates a new menu item
     */
    public ToolbarPopupMenuItem(int index, String item, boolean checkable, boolean selectable, boolean speakerable, ColorBundle colorBundle) {
        super(new BorderLayout());
        this.colorBundle = colorBundle;
        // Starts as the bundle's normal colour, so an unstyled row paints its labels in that
        // colour until setTextForeground changes it.
        textForeground = colorBundle.getColorNormal();
        setOpaque(false);
        setIndex(index);
        setItem(item);
        setCheckable(checkable);
        setSelectable(selectable);
        setSpeakerable(speakerable);
        // The item text and flags must be stored before this call, because the labels are created
        // from the item field.
        initComponents();
        addComponents();
        setEnabledItem(true);
	}
    
    /**
     * Only stores the colour; it shows at the next paint.
     */
    public void setTextForeground(Color textForeground){
    	this.textForeground = textForeground;
    }
    
    protected void initComponents() {
    	initCheckBox();
    	initLeadingText();
    	initLeadingMargin();	
    	initLeadingPanel();
        initTextPanel();
        initTextSubLabel();
        initTextLabel();
        initInfoLabel();
        initSpeakerIconButton();
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    
    protected void initCheckBox() {
    	checkBox = createButton("blank_check", (checkable ? 23 : 23), 20);
    	checkBox.setBorder(null);
    	checkBox.setOpaque(false);
    	checkBox.setHorizontalAlignment(SwingConstants.CENTER);
    	checkBox.setVerticalAlignment(SwingConstants.CENTER);
    	checkBox.setForeground(colorBundle.getColorDisabled());
    	checkBox.setFocusable(false);
    }
    
    protected void initTextLabel() {
        textLabel = new PadLabel(item);
        textLabel.setOpaque(false);
        textLabel.setForeground(colorBundle.getColorNormal());
        textLabel.setFont(FONT_NORMAL);
		// The overridden layoutCL gets the full text and returns what fits. When the two differ,
		// the label is shown clipped and the full text becomes its tooltip; otherwise any tooltip
		// is removed. The labels below repeat the same override.
		textLabel.setUI(new BasicLabelUI() {
			protected String layoutCL(JLabel label, FontMetrics fontMetrics, String text, Icon icon, Rectangle viewR, Rectangle iconR, Rectangle textR) {
				String clippedText = super.layoutCL(label, fontMetrics, text, icon, viewR, iconR, textR);
				if (text != null && text.equals(clippedText)) label.setToolTipText(null);
				else label.setToolTipText(text);
				return clippedText;
			}
		});
    }
    
	@Override
	public Dimension getPreferredSize() {
		// Adds 10 px of vertical room to the layout's size, so a computed height of 20 becomes 30;
		// the width is kept.
		Dimension d = super.getPreferredSize();
		d.width = d.width;
		d.height = d.height + 10;
		return d;
	}
	
	protected void initLeadingText() {
		leadingText = new PadLabel(item);
		// Starts empty; setItemNo fills it in later.
		leadingText.setText("");
		leadingText.setOpaque(false);
        leadingText.setForeground(colorBundle.getColorNormal());
        leadingText.setFont(FONT_SMALL);
		leadingText.setUI(new BasicLabelUI() {
			protected String layoutCL(JLabel label, FontMetrics fontMetrics, String text, Icon icon, Rectangle viewR, Rectangle iconR, Rectangle textR) {
				String clippedText = super.layoutCL(label, fontMetrics, text, icon, viewR, iconR, textR);
				if (text != null && text.equals(clippedText)) label.setToolTipText(null);
				else label.setToolTipText(text);
				return clippedText;
			}
		});
	}
    
	protected void initLeadingMargin() {
		leadingMargin = new PadLabel(item);
		leadingMargin.setText(" ");
		// A 1×1 preferred size keeps this single-space label as a thin spacer at the left edge of
		// the leading panel.
		leadingMargin.setPreferredSize(new Dimension(1, 1));
		leadingMargin.setOpaque(false);
		leadingMargin.setForeground(colorBundle.getColorNormal());
		leadingMargin.setFont(FONT_NORMAL);
		leadingMargin.setUI(new BasicLabelUI() {
			protected String layoutCL(JLabel label, FontMetrics fontMetrics, String text, Icon icon, Rectangle viewR, Rectangle iconR, Rectangle textR) {
				String clippedText = super.layoutCL(label, fontMetrics, text, icon, viewR, iconR, textR);
				if (text != null && text.equals(clippedText)) label.setToolTipText(null);
				else label.setToolTipText(text);
				return clippedText;
			}
		});
	}
	
    protected void initInfoLabel() {
    	infoLabel = new PadLabel(info);
        infoLabel.setOpaque(false);
        infoLabel.setForeground(colorBundle.getColorDisabled());
        infoLabel.setFont(FONT_INFO_NORMAL);
		infoLabel.setUI(new BasicLabelUI() {
			protected String layoutCL(JLabel label, FontMetrics fontMetrics, String text, Icon icon, Rectangle viewR, Rectangle iconR, Rectangle textR) {
				String clippedText = super.layoutCL(label, fontMetrics, text, icon, viewR, iconR, textR);
				if (text != null && text.equals(clippedText)) label.setToolTipText(null);
				else label.setToolTipText(text);
				return clippedText;
			}
		});
    }
    
	@Override
	public synchronized void addMouseListener(MouseListener l) {
		// Registers the listener on the panel and on each child, because a child with its own
		// mouse listeners receives the events over its area instead of the panel. Every child must
		// already exist, so this can only run after initComponents.
		super.addMouseListener(l);
		checkBox.addMouseListener(l);
		leadingMargin.addMouseListener(l);
		leadingText.addMouseListener(l);
		textLabel.addMouseListener(l);
		infoLabel.addMouseListener(l);
		speakerIconButton.addMouseListener(l);
		textSubLabel.addMouseListener(l);
	}
    
    protected void initTextPanel() {
        textPanel = new PadPanel(new BorderLayout());
        textPanel.setOpaque(false);
    }
    
    protected void initLeadingPanel() {
        leadingPanel = new PadPanel(new BorderLayout());
        leadingPanel.setOpaque(false);
        
    }
    
    protected void initSpeakerIconButton() {
        speakerIconButton = createButton("blank", 30, 20);
        speakerIconButton.setBorder(null);
        speakerIconButton.setFocusable(false);
        speakerIconButton.setOpaque(false);
    }
    
	protected void initTextSubLabel() {
		textSubLabel = new PadLabel();
		textSubLabel.setOpaque(false);
	}
    
    /**
     * @return The text sub-label. Useful if you need to add some components to the text panel
     */
    public PadLabel getTextSubLabel() {
        return textSubLabel;
    }
    
    protected void addComponents() {

    	// The grid-bag container sits in the WEST slot, so the row's content keeps its preferred
    	// width on the left. GridBagLayout places the leading panel and the text panel side by
    	// side in one row, and the 0.1 and 0.9 weights only matter if the container gets more than
    	// its preferred width.
    	PadPanel container = new PadPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.weightx = 0.10;
		container.setOpaque(false);
    	add(container, BorderLayout.WEST);
    	container.add(leadingPanel, gridBagConstraints); // weight = 0.1
    	gridBagConstraints.weightx = 0.9;
    	container.add(textPanel, gridBagConstraints); // weight = 0.9
    	
        // From left to right, the leading panel holds the spacer margin, the check icon and then
        // the number text.
        leadingPanel.add(checkBox, BorderLayout.CENTER);
        leadingPanel.add(leadingMargin, BorderLayout.WEST);
        leadingPanel.add(leadingText, BorderLayout.EAST);
        
        textPanel.add(textLabel, BorderLayout.CENTER);
    }
    
    public PadButton getCheckBox() {
    	return checkBox;
    }
    
    public PadLabel getTextLabel() {
		return textLabel;
	}
    
    public PadLabel getLeadingText() {
		return leadingText;
	}
    
    public PadLabel getLeadingMargin() {
		return leadingMargin;
	}
    
    protected PadButton getSpeakerIconButton() {
    	return speakerIconButton;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Label colours are switched during painting: hover and selection override the colour set
        // by setStyle while they last.
        boolean colored = (hover || selected);
        // Hover or selection paints a fixed blue fill and switches all three labels to the
        // highlighted colour; otherwise the menu's background colour and the remembered colours
        // are used.
        Color backgroundColor= (colored? new Color(49, 106, 197) : ToolbarPopupMenu.BG_COLOR);
        g.setColor(backgroundColor);
        Color foregroundColor = (colored? colorBundle.getColorHighlighted() : textForeground);
        
    	// Example: after setStyle(STYLE_DISABLED), an idle row shows the text label in the
    	// disabled colour, and hovering it shows the highlighted colour until hover is cleared.
    	textLabel.setForeground(colored || styleForeground == null ? foregroundColor : styleForeground);
    	textSubLabel.setForeground(foregroundColor);
    	leadingText.setForeground(foregroundColor);

        // The graphics colour was set above. Swing paints the children after paintComponent
        // returns, so this full-row fill lies under the labels.
        g.fillRect(0, 0, getWidth(), getHeight());
    }
    
    private PadButton createButton(final String file, final int width, final int height) {
        PadButton button = new ToolbarButton();
        button.setOpaque(false);
        button.setUI(new BasicButtonUI());
		button.setPreferredSize(new Dimension(width, height));
		button.setMaximumSize(new Dimension(width, height));
		button.setIcon(UiUtils.getImageIcon(new StringBuilder("images/toolbar/menu/").append(file).append(".png").toString()));
        return button;
    }
    
    // GETTERS AND SETTERS
    
    public void setChecked(final boolean checked) {
    	// Swaps the check icon between check.png and blank_check.png in the same menu folder,
    	// keeping the flag read by isChecked in step.
    	this.checked = checked;
        checkBox.setIcon(UiUtils.getImageIcon(new StringBuilder("images/toolbar/menu/").append(checked ? "check" : "blank_check").append(".png").toString()));
	}
    
    public boolean isChecked() {
        return checked;
    }
    
	public void setSpeaker(final boolean speaker) {
		// Shows the speaker icon when true and the blank image when false; no flag is stored and
		// speakerable is not consulted.
		speakerIconButton.setIcon(UiUtils.getImageIcon(new StringBuilder("images/toolbar/menu/").append(speaker ? "icon_speaker" : "blank").append(".png").toString()));
	}
	
	public void setCheckable(final boolean checkable) {
        this.checkable = checkable;
    }
    
    public boolean isCheckable() {
        return checkable;
    }
    
    public void setSelectable(final boolean selectable) {
        this.selectable = selectable;
    }
    
    public boolean isSelectable() {
        return selectable;
    }
    
    public boolean isSpeakerable() {
        return speakerable;
    }

	public boolean isPDF() {
		return isPDF;
	}

	public void setPDF(final boolean isPDF) {
		this.isPDF = isPDF;
		// The PDF icon is only set when the flag is true; passing false leaves whatever icon the
		// text label already has.
		if (isPDF) textLabel.setIcon(UiUtils.getImageIcon("images/pdf.gif"));
	}
	
	public void setIcon(String iconPath) {
		textLabel.setIcon(UiUtils.getImageIcon(iconPath));
	}
    
	public void setSpeakerable(final boolean speakerable) {
        this.speakerable = speakerable;
    }
    
    public void setStaticItem(final boolean staticItem) {
        this.staticItem = staticItem;
    }
    
    public void setEnabledItem(final boolean enabled) {
        // Stores the flag only; nothing in this class changes look or behaviour from it.
        this.enabled = enabled;
    }
    
    public void setStyle(final int style) {
        // Each case records its colour in styleForeground so that paintComponent can restore it
        // after hover. STYLE_STATIC changes only the colour and keeps the current font, and an
        // unknown value changes nothing.
        switch (style) {
            case STYLE_NORMAL: {
                styleForeground = colorBundle.getColorNormal();
                textLabel.setForeground(colorBundle.getColorNormal());
                textLabel.setFont(FONT_NORMAL);
                break;
            }
            
            case STYLE_DISABLED: {
                styleForeground = colorBundle.getColorDisabled();
                textLabel.setForeground(colorBundle.getColorDisabled());
                textLabel.setFont(FONT_DISABLED);
                break;
            }
            
            case STYLE_HIGHLIGHTED: {
                styleForeground = colorBundle.getColorHighlighted();
                textLabel.setForeground(colorBundle.getColorHighlighted());
                textLabel.setFont(FONT_HIGHLIGHTED);
                break;
            }
            
            case STYLE_STATIC: {
                styleForeground = colorBundle.getColorDisabled();
                textLabel.setForeground(colorBundle.getColorDisabled());
                break;
            }
        }
    }

	public boolean isItemEnabled() {
		return enabled;
	}	
	
	public boolean isStaticItem() {		
		return staticItem;
	}
    
    public void setHover(final boolean hover) {
        // Unlike setSelected, this does not repaint, so the hover colours appear at the next
        // repaint.
        this.hover = hover;
    }
    
    public void setSelected(final boolean selected) {
        this.selected = selected;
        repaint();
    }
    
    public boolean isSelected() {
        return selected;
    }
    
    public void setIndex(final int index) {
        this.index = index;
    }
    
    public int getIndex() {
        return index;
    }

	public void setItem(String item) {
		// Only stores the string; the labels were built from the value seen at construction and
		// are not updated here.
		this.item = item;
	}

	public String getItem() {
		return item;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	public String getItemValue() {
		return itemValue;
	}

	public void setItemNo(String displayItemNo) {
		// Left-aligns the number and fixes the label's preferred width at 20 px while keeping its
		// current height.
		leadingText.setHorizontalAlignment(SwingConstants.LEFT);
		leadingText.setPreferredSize(new Dimension(20, leadingText.getHeight()));
		leadingText.setText(displayItemNo);
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		// Updates both the stored string and the info label's text.
		this.info = info;
		this.infoLabel.setText(info);
	}
}
