/*
 * Builds an attendee row for a toolbar popup menu whose text panel is a two-row grid, with the
 * inherited main label for the name above and a role label in the small font below. The long
 * constructor assigns the role and only then creates the role label and adds it as the grid's
 * second cell, because the label reads the role field. When layout clips the role, its full text
 * becomes the tooltip.
 */
package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.screen.viewer.color.ColorBundle;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

public class AttendeePopupMenuItem extends ToolbarPopupMenuItem {
    
    private static final long serialVersionUID = 5084173444259267724L;

    private String role;
    
    /**
     * Constructor.
     */
    public AttendeePopupMenuItem(int index, String name, String role, 
                                 boolean checkable, boolean selectable,  boolean speakerable) {
        this(index, name, checkable, selectable, speakerable);
        this.role = role;
        
        initTextSubLabel();
        
        textPanel.add(textSubLabel);
    }
    
    /**
     * Constructor.
     */
    public AttendeePopupMenuItem(int index, String item, boolean checkable, 
                                 boolean selectable, boolean speakerable) {
        this(index, item, checkable, selectable, speakerable, new ColorBundle());
    }

    /**
     * Constructor.
     */
    public AttendeePopupMenuItem(int index, String item, boolean checkable, 
                                 boolean selectable, boolean speakerable, ColorBundle colorBundle) {
        super(index, item, checkable, selectable, speakerable, colorBundle);
    }
        
    
    /**
     * Initializes the role label.
     */
    protected void initTextSubLabel() {
        // Uses a fixed 305-pixel preferred width. A longer role is clipped by the layoutCL
        // override, which puts the whole role in the tooltip, and clears the tooltip when the role
        // fits.
        textSubLabel = new PadLabel(role);
        textSubLabel.setOpaque(false);  
        textSubLabel.setForeground(colorBundle.getColorNormal());
        textSubLabel.setFont(FONT_SMALL);
        textSubLabel.setPreferredSize(new Dimension(305, 8));
        
        textSubLabel.setUI(new BasicLabelUI() {
            protected String layoutCL(JLabel label, FontMetrics fm, String text,
                Icon icon, Rectangle viewR, Rectangle iconR, Rectangle textR){             
 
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
    
    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        d.width = d.width;
        d.height = d.height;
        return d;
    }

    @Override
    protected void initTextPanel() {
        // Two rows and one column: GridLayout gives both rows equal height, so the name and the
        // role each take half the panel.
        this.textPanel = new PadPanel(new GridLayout(2,1));
        textPanel.setOpaque(false);
    }
}
