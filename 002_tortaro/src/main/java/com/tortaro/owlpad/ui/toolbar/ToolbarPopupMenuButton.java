/*
 * Builds a popup menu entry that looks like a button: a 240-by-25 center button between two
 * 10-by-20 side buttons in a BorderLayout. The enabled state is kept in a local flag and pushed to
 * the component, the center button and the text style together. The style then sets the center
 * button's text colour, background and font. initComponents must run before addComponents and
 * setEnabled, which both use the buttons it creates.
 */
package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.owlpad.ui.PadButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.plaf.basic.BasicButtonUI;

public class ToolbarPopupMenuButton extends ToolbarPopupMenuItem  {

    private static final long serialVersionUID = -4343344159631474275L;

    private int style;
    private boolean enabled;
    private String buttonText;
    
    private PadButton buttonLeft;
    private PadButton button;
    private PadButton buttonRight;
    
    // text color
    private final Color TEXT_COLOR_NORMAL   = Color.WHITE;
    private final Color TEXT_COLOR_DISABLED = new Color(160, 160, 160);
        
    private final Color TEXT_COLOR_DEFAULT = new Color(0xff, 0xff, 0xff);
    private final Color BG_COLOR_DEFAULT = new Color(0x3d, 0x4a, 0x53);
    
    // background color
    private final Color BG_COLOR_NORMAL   = new Color(0x3d, 0x4a, 0x53);
    /**
     * Same background as BG_COLOR_NORMAL, so only the grey text colour marks a disabled button.
     */
    private final Color BG_COLOR_DISABLED = new Color(0x3d, 0x4a, 0x53);

    // Fonts
    private final Font FONT_NORMAL  = new Font("Arial Unicode", Font.PLAIN, 12);
    /**
     * Italic variant used only by STYLE_DEFAULT.
     */
    private final Font FONT_DEFAULT = new Font("Arial Unicode", Font.ITALIC, 12);
            
    public static final int STYLE_NORMAL   = 0;
    public static final int STYLE_DISABLED = 1;
    public static final int STYLE_DEFAULT  = 2;
    
    public ToolbarPopupMenuButton(int index) {
        super(index, null, false, false, false);
        
        this.setOpaque(false);
        // Order matters: setEnabled calls button.setEnabled, so the buttons must exist first, and
        // setEnabled(true) also applies STYLE_NORMAL.
        initComponents();
        addComponents();
        this.setEnabled(true);
    }

    /**
     * Initializes components.
     */
    protected void initComponents() {
        buttonLeft = createButton(10, 20);
        buttonLeft.setBorder(null);
        buttonLeft.setFocusable(false);
        
        button = new PadButton();
        button.setOpaque(false);
        button.setEnabled(true);
        button.setFont(FONT_NORMAL);
        button.setMargin(new Insets(4, 4, 4, 4));
        button.setPreferredSize(new Dimension(240, 25));
        button.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                // give button focus
                button.requestFocus();
            }
            
            @Override
            public void focusLost(FocusEvent e) { }
            
        });   
        
        buttonRight = createButton(10, 20);
        buttonRight.setBorder(null);
        buttonRight.setFocusable(false);

        button.setAlignmentX(0.5F);
    }

    /**
     * Adds components.
     */
    protected void addComponents() {
        this.add(buttonLeft, BorderLayout.WEST);
        this.add(button, BorderLayout.CENTER);
        this.add(buttonRight, BorderLayout.EAST);
    }
    
    /**
     * The side buttons are ToolbarButtons with the basic UI and equal preferred and maximum sizes,
     * so the BorderLayout edges keep them at 10 pixels wide.
     */
    private PadButton createButton(int width, int height) {
        PadButton button = new ToolbarButton();
        button.setOpaque(false);
        button.setUI(new BasicButtonUI());
        button.setPreferredSize(new Dimension(width, height));
        button.setMaximumSize(new Dimension(width, height));
        
        return button;
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isEnabled() {
        // This reports the local flag, which setEnabled also passes to the component and button.
        return enabled;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setEnabled(boolean enabled) {
        // Keeps the flag, the component, the center button and the style in step. Disabling
        // switches to STYLE_DISABLED and enabling switches back to STYLE_NORMAL, which replaces
        // any STYLE_DEFAULT set earlier.
        this.enabled = enabled;
        super.setEnabled(enabled);
        button.setEnabled(enabled);
        setStyle(enabled ? STYLE_NORMAL : STYLE_DISABLED);
    }

    /**
     * Gets style;
     */
    public int getStyle() {
        return style;
    }

    /**
     * Sets style;
     */
    public void setStyle(int style) {
        this.style = style;
        switch (style) {
        case STYLE_NORMAL:
            button.setForeground(TEXT_COLOR_NORMAL);
            button.setBackground(BG_COLOR_NORMAL);
            button.setFont(FONT_NORMAL);
            break;
        case STYLE_DISABLED:
            button.setForeground(TEXT_COLOR_DISABLED);
            button.setBackground(BG_COLOR_DISABLED);
            button.setFont(FONT_NORMAL);
            break;
        case STYLE_DEFAULT:
            button.setForeground(TEXT_COLOR_DEFAULT);
            button.setBackground(BG_COLOR_DEFAULT);
            button.setFont(FONT_DEFAULT);
            break;
        // An unknown style value keeps the previous background and only resets the text colour and
        // font.
        default:
            button.setForeground(TEXT_COLOR_NORMAL);
            button.setFont(FONT_NORMAL);
        }
    }

    /**
     * Reads the live text of the current center button.
     */
    public String getButtonText() {
        return button.getText();
    }

    public PadButton getButton() {
        return button;
    }

    /**
     * Only the field is replaced: the button already added to the layout stays in place, while
     * later setEnabled, setStyle, getButtonText and getButton calls act on the new one.
     */
    public void setTextBox(PadButton textBox) {
        this.button = textBox;
    }
    
}
