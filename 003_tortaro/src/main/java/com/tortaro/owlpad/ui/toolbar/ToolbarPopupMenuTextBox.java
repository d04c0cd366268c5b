/*
 * Turns a popup menu row into a text entry field with placeholder text, rebuilt as a 240 by 25
 * text box framed by empty spacer buttons. The placeholder is shown in grey italics and tracked by
 * the style field holding STYLE_DEFAULT. Gaining focus clears it and switches to the normal style.
 * Losing focus restores it when the box is empty. setEnabled and setDefaultText pick the style
 * from the current text.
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
	
	/**
	 * Style last passed to setStyle, including unknown values; the focus listener reads it to tell
	 * placeholder text from typed text.
	 */
	private int style;
	/**
	 * Separate from the parent's enabled field and from Swing's flag; only setEnabled here writes
	 * it.
	 */
	private boolean enabled;
	
	private String defaultText;
	
	private PadButton buttonLeft;
	private PadTextBox textBox;
	private PadButton buttonRight;
	private PadButton buttonBottom;
	
	/**
	 * Placeholder text is light grey on white; the disabled style greys both the text and the
	 * background.
	 */
	private final Color TEXT_COLOR_NORMAL = Color.BLACK;
	private final Color TEXT_COLOR_DISABLED = new Color(100, 100, 100);
	private final Color TEXT_COLOR_DEFAULT = new Color(200, 200, 200);
	private final Color BG_COLOR_NORMAL = Color.WHITE;
	private final Color BG_COLOR_DISABLED = new Color(200, 200, 200);
	private final Color BG_COLOR_DEFAULT = Color.WHITE;
	private final Font FONT_NORMAL = new Font("Arial Unicode", Font.PLAIN, 12);
	private final Font FONT_DEFAULT = new Font("Arial Unicode", Font.ITALIC, 12);
	
	/**
	 * These reuse the parent's numbers with other meanings, so 2 means placeholder here, not
	 * highlighted.
	 */
	public static final int STYLE_NORMAL = 0;
	public static final int STYLE_DISABLED = 1;
	public static final int STYLE_DEFAULT = 2;
	
	/**
	 * Construct a toolbar menu item panel with a textBox
	 * 
	 * @param index
	 */
	public ToolbarPopupMenuTextBox(int index) {
		// No item text and no flags. The parent constructor already dispatches to the overrides
		// below, and this body calls them again.
		super(index, null, false, false, false);
		
		this.setOpaque(false);
		
		initComponents();
		addComponents();
	}
	
	/**
	 * Initialize the components in the panel
	 */
	@Override
	protected void initComponents() {
		// The side and bottom buttons have no icon and serve as fixed-size spacers around the text
		// box.
		this.buttonLeft = createButton(10, 20);
		this.buttonLeft.setBorder(null);
		this.buttonLeft.setFocusable(false);
		
		this.textBox = new PadTextBox();
		this.textBox.setOpaque(true);
		this.textBox.setEnabled(true);
		this.textBox.setFont(FONT_NORMAL);
		this.textBox.setMargin(new Insets(4, 4, 4, 4));
		this.textBox.setPreferredSize(new Dimension(240, 25));
		this.textBox.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				
				// Leaving an empty box puts the placeholder back in the default style.
				if (getTextBox().getText().isEmpty()) {
					ToolbarPopupMenuTextBox.this.setStyle(STYLE_DEFAULT);
					getTextBox().setText(ToolbarPopupMenuTextBox.this.defaultText);
				}
				
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				// Example: with the placeholder showing, focus empties the box for typing; with
				// typed text, focus selects it all so new typing replaces it.
				if (ToolbarPopupMenuTextBox.this.getStyle() == STYLE_DEFAULT) {
					ToolbarPopupMenuTextBox.this.setStyle(STYLE_NORMAL);
					getTextBox().setText("");
				} else {
					getTextBox().selectAll();
				}
				ToolbarPopupMenuTextBox.this.textBox.requestFocus();
			}
		});
		
		this.buttonRight = createButton(10, 20);
		this.buttonRight.setBorder(null);
		this.buttonRight.setFocusable(false);
		
		this.buttonBottom = createButton(3, 3);
		this.buttonBottom.setBorder(null);
		this.buttonBottom.setFocusable(false);
	}
	
	/**
	 * Align the components in the proper specific order
	 */
	@Override
	protected void addComponents() {
		add(this.buttonLeft, BorderLayout.WEST);
		add(this.textBox, BorderLayout.CENTER);
		add(this.buttonRight, BorderLayout.EAST);
		add(this.buttonBottom, BorderLayout.SOUTH);
	}
	
	/**
	 * Creates new button with the given dimensions
	 * 
	 * @param width
	 * @param height
	 * @return new button
	 */
	private PadButton createButton(int width, int height) {
		final PadButton button = new ToolbarButton();
		
		button.setOpaque(false);
		button.setUI(new BasicButtonUI());
		button.setPreferredSize(new Dimension(width, height));
		button.setMaximumSize(new Dimension(width, height));
		
		return button;
	}
	
	/**
	 * Reports the local flag, which setEnabled also passes to the component and the text box.
	 */
	@Override
	public boolean isEnabled() {
		return this.enabled;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.enabled = enabled;
		getTextBox().setEnabled(enabled);
		// Example: with defaultText "Search" and the box showing "Search", enabling gives the
		// placeholder style and disabling gives the disabled style.
		if (enabled && this.defaultText != null && this.defaultText.equals(getTextBox().getText())) {
			setStyle(STYLE_DEFAULT);
		} else {
			setStyle(enabled ? STYLE_NORMAL : STYLE_DISABLED);
		}
	}
	
	public int getStyle() {
		return this.style;
	}
	
	@Override
	public void setStyle(int style) {
		// Stored before styling, so getStyle reports even values outside the switch; these styles
		// change the text box, not the parent's text label.
		this.style = style;
		switch (style) {
			case STYLE_NORMAL:
				this.textBox.setForeground(TEXT_COLOR_NORMAL);
				this.textBox.setBackground(BG_COLOR_NORMAL);
				this.textBox.setFont(FONT_NORMAL);
				break;
			case STYLE_DISABLED:
				this.textBox.setForeground(TEXT_COLOR_DISABLED);
				this.textBox.setBackground(BG_COLOR_DISABLED);
				this.textBox.setFont(FONT_NORMAL);
				break;
			case STYLE_DEFAULT:
				this.textBox.setForeground(TEXT_COLOR_DEFAULT);
				this.textBox.setBackground(BG_COLOR_DEFAULT);
				this.textBox.setFont(FONT_DEFAULT);
				break;
			// An unknown style resets the text colour and font but leaves the background as it
			// was.
			default:
				this.textBox.setForeground(TEXT_COLOR_NORMAL);
				this.textBox.setFont(FONT_NORMAL);
		}
	}
	
	public String getDefaultText() {
		return this.defaultText;
	}
	
	public void setDefaultText(String defaultText) {
		this.defaultText = defaultText;
		// Only a blank box, after trimming spaces, is replaced, so text already entered stays.
		if (getTextBox().getText().trim().isEmpty()) {
			getTextBox().setText(defaultText);
			setStyle(STYLE_DEFAULT);
		}
	}
	
	public PadTextBox getTextBox() {
		return this.textBox;
	}
	
	public void setTextBox(PadTextBox textBox) {
		// Swaps only the reference; the new box is not added to the layout and has no focus
		// listener.
		this.textBox = textBox;
	}
}
