/*
 * Builds a plain heading row for a toolbar popup menu: only the text label in the highlighted
 * font, after an 8-pixel margin, with the default cursor instead of a hand. addComponents replaces
 * the inherited layout, so no check box or leading panel is added.
 */
package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.screen.viewer.color.ColorBundle;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class LabelPopupMenuItem extends ToolbarPopupMenuItem {
    
    private static final long serialVersionUID = -6635669754364345363L;

    /**
     * Constructor.
     */
    public LabelPopupMenuItem(int index, String item, boolean checkable, 
                              boolean selectable, boolean speakerable) {
        this(index, item, checkable, selectable, speakerable, new ColorBundle());
    }
    
    /**
     * Constructor.
     */
    public LabelPopupMenuItem(int index, String item, boolean checkable, 
                              boolean selectable, boolean speakerable, ColorBundle colorBundle) {
        super(index, item, checkable, selectable, speakerable, colorBundle);
    }
    
    /** {@inheritDoc} */
    protected void addComponents() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        // With the WEST constraint the row sits on the left at its preferred width. Weights 0.01
        // and 0.99 give nearly all extra grid width to the text panel rather than the margin.
        PadPanel leftCenterPanel = new PadPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 0.01;
        leftCenterPanel.setOpaque(false);
        this.add(leftCenterPanel, BorderLayout.WEST);        
        
        // An empty transparent 8-by-1 panel serves as the left indent; its 1-pixel height does not
        // limit the row.
        PadPanel margin = new PadPanel();
        margin.setOpaque(false);
        margin.setPreferredSize(new Dimension(8, 1));
        leftCenterPanel.add(margin, gbc);
        
        gbc.weightx = 0.99;
        leftCenterPanel.add(textPanel, gbc);
        
        // change the style of label.
        textLabel.setFont(FONT_HIGHLIGHTED);
        textPanel.add(textLabel, BorderLayout.CENTER);
    }
    
    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        d.width = d.width;
        d.height = d.height;
        return d;
    }
}
