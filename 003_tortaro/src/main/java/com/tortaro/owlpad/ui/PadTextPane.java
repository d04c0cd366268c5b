/*
 * Styled text pane whose text is read back through ResourceUtils.getLabel, using arguments kept
 * from the last two-argument setText call.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.owlpad.ui.utils.ResourceUtils;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

public class PadTextPane extends JTextPane implements PadComponent {
	private static final long serialVersionUID = -5673667975026458103L;
	private Object[] lblArgs;	
	public PadTextPane(){
		super();
	}
	
	/**
	 * The arguments are stored before the text so that later getText calls can pass them to
	 * ResourceUtils.getLabel.
	 */
	public void setText(String t, Object... lblArgs) {
        this.lblArgs = lblArgs;
        super.setText(t);  
    }
	
	@Override
	public String getText() {
		return ResourceUtils.getLabel(super.getText(), lblArgs);		
	}
	public PadTextPane(StyledDocument doc){
		super(doc);
	}
}
