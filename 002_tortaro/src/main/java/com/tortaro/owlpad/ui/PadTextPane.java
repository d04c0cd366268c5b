/*
 * Text pane whose getText passes the stored text and the saved arguments through
 * ResourceUtils.getLabel, so the text may be a key.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

public class PadTextPane extends JTextPane implements PadComponent {
    private static final long serialVersionUID = -5673667975026458103L;
    private Object [] lblArgs;
    
    public PadTextPane() {
        super();
    }

    /**
     * Keeps lblArgs until the next call to this overload; the inherited setText(String) leaves
     * them unchanged.
     */
    public void setText(String t, Object... lblArgs){
        this.lblArgs = lblArgs;
        super.setText(t);
    }
    
    @Override
    public String getText() {
        return ResourceUtils.getLabel(super.getText(), lblArgs);
    }
    
    public PadTextPane(StyledDocument doc) {
        super(doc);
    }

}
