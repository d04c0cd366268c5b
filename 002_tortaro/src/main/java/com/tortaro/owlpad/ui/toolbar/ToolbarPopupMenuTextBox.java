/*
 * A menu row holding a single-line text box with a placeholder. When the box is empty and loses
 * focus, the default text is written into it and the grey italic STYLE_DEFAULT look is applied; on
 * focus the placeholder is cleared again. Blank fixed-size buttons sit on the left, right and
 * bottom of the box. The style field records which look is active, and the focus listener,
 * setEnabled and setDefaultText all set or read it to tell whether the box holds the placeholder.
 */
package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.owlpad.ui.PadButton;
import com.tortaro.owlpad.ui.PadTextBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.plaf.basic.BasicButtonUI;

public class ToolbarPopupMenuTextBox extends ToolbarPopupMenuItem {
	
	private static final long serialVersionUID = -4343344159631474275L;

	// FLAGS
	private int style;
	private boolean enabled;
	
	// VARIABLES
	private String defaultText;
	
	// COMPONENTS
	private PadButton buttonLeft;
	private PadTextBox textBox;
	private PadButton buttonRight;
	private PadButton buttonBottom;
	
	// COLORS
	private final Color TEXT_COLOR_NORMAL = Color.BLACK;
	private final Color TEXT_COLOR_DISABLED = new Color(100, 100, 100);
	private final Color TEXT_COLOR_DEFAULT = new Color(200, 200, 200);
	
	private final Color BG_COLOR_NORMAL = Color.WHITE;
	private final Color BG_COLOR_DISABLED = new Color(200, 200, 200);
	private final Color BG_COLOR_DEFAULT = Color.WHITE;
	
	// FONTS
	private final Font FONT_NORMAL = new Font("Arial Unicode", Font.PLAIN, 12);
	private final Font FONT_DEFAULT = new Font("Arial Unicode", Font.ITALIC, 12);
	
	// STYLES
	public static final int STYLE_NORMAL = 0;
	public static final int STYLE_DISABLED = 1;
	/**
	 * These hide the parent's constants, and setStyle overrides the parent's, so a caller passing
	 * the parent's STYLE_HIGHLIGHTED (2) gets the placeholder look here.
	 */
	public static final int STYLE_DEFAULT = 2;

    /**
     * Creates a new text box menu item
     */
    public ToolbarPopupMenuTextBox(final int index) {
    	// Null item text and all three flags off; the text box and its spacer buttons take the
    	// place of the parent's labels as this row's content.
    	super(index, null, false, false, false);
        setOpaque(false);
        initComponents();
        addComponents();
	}
    
    @Override
    protected void initComponents() {
    	buttonLeft = createButton(10, 20);
        buttonLeft.setBorder(null);
        buttonLeft.setFocusable(false);
        
        textBox = new PadTextBox();
        textBox.setOpaque(false);
        textBox.setEnabled(true);
        textBox.setFont(FONT_NORMAL);
        textBox.setMargin(new Insets(4 ,4 ,4 ,4));
        textBox.setPreferredSize(new Dimension(240, 25));
        textBox.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				// The placeholder is real text in the box, so getText returns defaultText while it
				// shows; callers can tell the two apart through getStyle.
				if (getTextBox().getText().isEmpty()) {
					setStyle(STYLE_DEFAULT);
					getTextBox().setText(defaultText);
				}
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				// The style decides whether to clear, not the text: real text is instead selected
				// whole so that typing replaces it.
				if (getStyle() == STYLE_DEFAULT) {
					setStyle(STYLE_NORMAL);
					getTextBox().setText("");
				}
				else {
					getTextBox().selectAll();
				}
				textBox.requestFocus();
			}
		});
        
        buttonRight = createButton(10, 20);
        buttonRight.setBorder(null);
        buttonRight.setFocusable(false);
        
        buttonBottom = createButton(3, 3);
        buttonBottom.setBorder(null);
        buttonBottom.setFocusable(false);
    }
    
    @Override
    protected void addComponents() {
    	add(buttonLeft, BorderLayout.WEST);
    	add(textBox, BorderLayout.CENTER);
    	add(buttonRight, BorderLayout.EAST);
    	add(buttonBottom, BorderLayout.SOUTH);
    }
    
    /**
     * Spacer buttons with no icon: the left and right ones are 10×20 and the bottom one 3×3,
     * padding the box.
     */
    private PadButton createButton(final int width, final int height) {
        PadButton button = new ToolbarButton();
        button.setOpaque(false);
        button.setUI(new BasicButtonUI());
		button.setPreferredSize(new Dimension(width, height));
		button.setMaximumSize(new Dimension(width, height));
		return button;
    }
    
    // GETTERS AND SETTERS
    
    @Override
    public boolean isEnabled() {
        return enabled;
    }
    
    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        textBox.setEnabled(enabled);
        if (enabled && this.defaultText != null && this.defaultText.equals(getTextBox().getText())) {
            setStyle(STYLE_DEFAULT);
        } else {
            setStyle(enabled ? STYLE_NORMAL : STYLE_DISABLED);
        }
    }
    
    public int getStyle() {
    	return style;
    }
    
    public void setStyle(final int style) {
    	this.style = style;
        switch (style) {
            case STYLE_NORMAL: {
                textBox.setForeground(TEXT_COLOR_NORMAL);
                textBox.setBackground(BG_COLOR_NORMAL);
                textBox.setFont(FONT_NORMAL);
                break;
            }
            
            case STYLE_DISABLED: {
                textBox.setForeground(TEXT_COLOR_DISABLED);
                textBox.setBackground(BG_COLOR_DISABLED);
                textBox.setFont(FONT_NORMAL);
                break;
            }
            
            case STYLE_DEFAULT: {
                textBox.setForeground(TEXT_COLOR_DEFAULT);
                textBox.setBackground(BG_COLOR_DEFAULT);
                textBox.setFont(FONT_DEFAULT);
                break;
            }
            
            // Unknown values reset the colour and font but leave the background as it was.
            default: {
            	textBox.setForeground(TEXT_COLOR_NORMAL);
                textBox.setFont(FONT_NORMAL);
                break;
            }
        }
    }

    public String getDefaultText() {
		return defaultText;
	}

	public void setDefaultText(final String defaultText) {
		this.defaultText = defaultText;
		// The placeholder is only written when the box is blank after trimming: "  " is replaced,
		// but "abc" is kept along with its current style.
		if (getTextBox().getText().trim().isEmpty()) {
			getTextBox().setText(defaultText);
			setStyle(STYLE_DEFAULT);
		}
	}

	public PadTextBox getTextBox() {
		return textBox;
	}

	public void setTextBox(PadTextBox textBox) {
		this.textBox = textBox;
	}
    
}
