/*
 * Builds an agenda row for a toolbar popup menu: an item-number column, a title column and a
 * right-aligned time column inside the inherited text panel, next to a leading panel that holds a
 * check box, a margin and leading text. The long constructor assigns title and time, builds the
 * three labels with them, and then sizes the columns for either a wrapping title with a grey
 * presenter line or a single fixed-height line. Each paint recolours the labels from the hover and
 * selected flags. The number and time labels show their full text as a tooltip whenever layout
 * clips it.
 */
package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.screen.viewer.color.ColorBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicLabelUI;

import org.apache.commons.lang.StringUtils;

import compat.awt.VerticalBagLayout;

public class AgendaPopupMenuItem extends ToolbarPopupMenuItem {
    
    private static final long serialVersionUID = 5072326586579505502L;
    
    private String title;
    private PadLabel timeLabel;
    private String time;

    /**
     * Width of the item-number column; the wrapping layout adds it, TIME_WIDTH and the title
     * label's own width to size the text panel.
     */
    public static final int SUBLABEL_WIDTH = 35;
    
    private final int TIME_WIDTH = 50;
    /**
     * Maximum title width when wrapping; in the single-line case the title instead gets this plus
     * 5 pixels.
     */
    private final int TEXT_WIDTH = 260;
    
    /**
     * Constructor.
     */
    public AgendaPopupMenuItem(int index, String itemNo, String title, String presenter, 
    							String time, boolean checkable, boolean selectable, 
    							boolean speakerable, boolean isWrapping) {
    	this(index, itemNo, checkable, selectable, speakerable);
    	this.title = title;
    	this.time = time;
    	
    	// The labels are built here, after title and time are assigned, so they pick up the values
    	// just stored.
    	initTextSubLabel();
    	initTimeLabel();
    	initTextLabel();
    	
    	textSubLabel.setHorizontalAlignment(SwingConstants.LEFT);
    	textLabel.setHorizontalAlignment(SwingConstants.LEFT);
    	timeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    	
    	textSubLabel.setVerticalAlignment(SwingConstants.TOP);
    	textLabel.setVerticalAlignment(SwingConstants.TOP);
    	timeLabel.setVerticalAlignment(SwingConstants.TOP);
    	
    	// Fixes the widths of the number and time columns so the title in the center region takes
    	// the rest of the BorderLayout.
    	textSubLabel.setPreferredSize(new Dimension(SUBLABEL_WIDTH, 8));
    	timeLabel.setPreferredSize(new Dimension(TIME_WIDTH, 8));
    	
    	textPanel.add(textSubLabel, BorderLayout.WEST);
    	
		VerticalBagLayout verticalBagLayout = new VerticalBagLayout();
		PadPanel container = new PadPanel(verticalBagLayout);
		container.setOpaque(false);
		
		textLabel.setWrapping(isWrapping);
		
		// Wrapping: a non-blank presenter gets the localized presented-by prefix and is appended
		// as extra text in the small grey font. The panel height follows the label's wrapped
		// preferred height; a label 260 pixels wide gives a panel 35 + 50 + 260 = 345 wide.
		if (isWrapping) {
			if (!StringUtils.isBlank(presenter)) {
				presenter = Labels.presented_by.getLabel() + presenter;
			}
		    textLabel.addExtraText(presenter);
		    textLabel.setExtraFont(FONT_SMALL);
		    textLabel.setExtraFontColor(Color.GRAY);
		    textLabel.setMaxWidth(TEXT_WIDTH);
	
		    Dimension preferredSize = textLabel.getPreferredSize();
		    textPanel.setPreferredSize(
		    		new Dimension(SUBLABEL_WIDTH + TIME_WIDTH + preferredSize.width, 
		    						preferredSize.height));
		} else {
			// Single line: 5 pixels move from the number column to the title, 30 + 265 = 295, the
			// same as 35 + 260. With the 50-pixel time column, the fixed 345 by 16 panel matches
			// the wrapping width for a full-width title.
			int dif = 5;
			textLabel.setPreferredSize(new Dimension(TEXT_WIDTH + dif, 16));
			textLabel.setText(title);
			textSubLabel.setPreferredSize(
				new Dimension(SUBLABEL_WIDTH - dif, 16));
			textPanel.setPreferredSize(new Dimension(345, 16));
		}
		
		// The title sits in the center, between the number column on the west and the time column
		// on the east.
		container.add(textLabel);
		textPanel.add(container, BorderLayout.CENTER);
		textPanel.add(timeLabel, BorderLayout.EAST);
	}	

    /**
     * Constructor.
     */
    public AgendaPopupMenuItem(int index, String item, boolean checkable, 
        						boolean selectable, boolean speakerable) {
        this(index, item, checkable, selectable, speakerable, new ColorBundle());
    }

    /**
     * Constructor.
     */
    public AgendaPopupMenuItem(int index, String item, boolean checkable, 
    		                boolean selectable, boolean speakerable, ColorBundle colorBundle) {
        super(index, item, checkable, selectable, speakerable, colorBundle);
    }
    
    /**
     * {@inheritDoc}
     */
    protected void initComponents() {
        // Besides the labels that the long constructor also builds, this creates the check box,
        // leading text, margin and panel, info label and speaker button, and sets a hand cursor
        // for the whole item.
        initCheckBox();
        initLeadingText();
        initLeadingMargin();
        initLeadingPanel();
        initTextPanel();
        initTextSubLabel();
        initTimeLabel();
        initTextLabel();
        initInfoLabel();
        initSpeakerIconButton();
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    
    /**
     * When the 50-pixel column clips the time, the full text becomes the tooltip. Text that fits
     * clears the tooltip, so a stale one does not linger after the text changes.
     */
    private void initTimeLabel() {
        timeLabel = new PadLabel(time);
        timeLabel.setOpaque(false);
        timeLabel.setForeground(colorBundle.getColorNormal());
        timeLabel.setFont(FONT_NORMAL);
        timeLabel.setUI(new BasicLabelUI() {
            protected String layoutCL(JLabel label, FontMetrics fm, String text,
                Icon icon, Rectangle viewR, Rectangle iconR, Rectangle textR) {             
                String clippedText = super.layoutCL(label, fm, text, icon, viewR, iconR, textR);
                if(text!=null && (text.equals(clippedText))){
                    label.setToolTipText(null); 
                } else {
                    label.setToolTipText(text); 
                }               
                return clippedText;
            }
        });
    }
    
    /**
     * {@inheritDoc}
     */
    protected void addComponents() {
        // The leading panel and the text panel share one GridBag row. Weights 0.1 and 0.9 split
        // extra width, vertical fill stretches both to the row height, and the west anchor keeps
        // the text panel's surplus space on its right.
        PadPanel panelLeftCenter = new PadPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.1;
        panelLeftCenter.setOpaque(false);
        this.add(panelLeftCenter, BorderLayout.CENTER);
               
        panelLeftCenter.add(leadingPanel, gbc);
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.9;
        panelLeftCenter.add(textPanel, gbc);
        
        // Check box in the middle, margin to its left and leading text to its right.
        leadingPanel.add(checkBox, BorderLayout.CENTER);
        leadingPanel.add(leadingMargin, BorderLayout.WEST);
        leadingPanel.add(leadingText, BorderLayout.EAST);
        
    }
   
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        // Colours are reapplied on every paint: the highlighted colour for hover or selected,
        // otherwise textForeground, and the presenter line turns grey again when neither applies.
        // Swing paints children after paintComponent, so the labels use the new colours in this
        // same pass.
        boolean colored = (hover || selected);
        Color foregroundColor = (colored) ? colorBundle.getColorHighlighted() : textForeground;
        textLabel.setForeground(foregroundColor);
        textSubLabel.setForeground(foregroundColor);
        leadingText.setForeground(foregroundColor);
        timeLabel.setForeground(foregroundColor);
        
        textLabel.setExtraFontColor (colored ? foregroundColor : Color.GRAY);
    }
    
    /**
     * Initializes the item number label.
     */
    protected void initTextSubLabel() {
        // Shows the item number. The UI removes 10 pixels from the view width before layout, so in
        // the 35-pixel column the number has 25 pixels and is clipped sooner, and the full number
        // then becomes the tooltip.
        textSubLabel = new PadLabel(item);
        textSubLabel.setOpaque(false);
        textSubLabel.setForeground(colorBundle.getColorNormal());
        textSubLabel.setFont(FONT_NORMAL);
        textSubLabel.setUI(new BasicLabelUI() {
            protected String layoutCL(JLabel label, FontMetrics fm, String text,
                Icon icon, Rectangle viewR, Rectangle iconR, Rectangle textR){             
                // keep a gap to the title column
                viewR.width -= 10;
                String clippedText = super.layoutCL(label, fm, text, icon, viewR, iconR, textR);
                if(text!=null && (text.equals(clippedText))){
                    label.setToolTipText(null); 
                } else {
                    label.setToolTipText(text); 
                }               
                return clippedText;
            }
        });
    }
		
	/**
     * Initializes the title label.
     */
	@Override
	protected void initTextLabel() {
	    // Built from title, so in the wrapping case the label already holds the title; the
	    // single-line branch sets it again explicitly.
	    textLabel = new PadLabel(title);
		textLabel.setOpaque(false);
		textLabel.setForeground(colorBundle.getColorNormal());
		textLabel.setFont(FONT_NORMAL);
	}

    @Override
    protected void initTextPanel() {
	    // A zero horizontal gap keeps the three columns touching, so their widths add up exactly
	    // to the panel's preferred width.
	    BorderLayout borderLayout = new BorderLayout();
		borderLayout.setHgap(0);
		this.textPanel = new PadPanel(borderLayout);
		textPanel.setOpaque(false);
	}
}
