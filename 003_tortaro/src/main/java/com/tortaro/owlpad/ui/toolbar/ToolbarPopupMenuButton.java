/*
 * A popup menu row whose content is a central PadButton between two 10 by 20 ToolbarButtons used
 * as side caps. The row passes null text and no check, select or speaker flags to its parent item,
 * then builds and adds its three buttons before calling setEnabled, which needs the central
 * button. setEnabled keeps a local flag, passes it to the row and the central button, and switches
 * the style, while setStyle maps each STYLE_ constant to the central button's text colour,
 * background and font.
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

public class ToolbarPopupMenuButton extends ToolbarPopupMenuItem {

	private static final long serialVersionUID = -4343344159631474275L;
	
	private int style;
	private boolean enabled;
	private String buttonText;

	private PadButton buttonLeft;
	private PadButton button;
	private PadButton buttonRight;

	private final Color TEXT_COLOR_NORMAL = Color.BLACK;
	private final Color TEXT_COLOR_DISABLED = new Color(100, 100, 100);
	private final Color TEXT_COLOR_DEFAULT = new Color(200, 200, 200);

	private final Color BG_COLOR_NORMAL = Color.WHITE;
	private final Color BG_COLOR_DISABLED = new Color(200, 200, 200);
	private final Color BG_COLOR_DEFAULT = Color.WHITE;

	private final Font FONT_NORMAL = new Font("Arial Unicode", Font.PLAIN, 12);
	private final Font FONT_DEFAULT = new Font("Arial Unicode", Font.ITALIC, 12);

	public static final int STYLE_NORMAL = 0;
	public static final int STYLE_DISABLED = 1;
	public static final int STYLE_DEFAULT = 2;

	/**
	 * Constructs a new instance of ToolbarPopupMenuButton.
	 * 
	 * @param index
	 */
	public ToolbarPopupMenuButton(int index) {
		super(index, null, false, false, false);
		setOpaque(false);
		
		initComponents();
		addComponents();
		// Must follow initComponents, since setEnabled and setStyle act on the central button.
		setEnabled(true);
	}

	protected void initComponents() {
		buttonLeft = createButton(10, 20);
		buttonLeft.setBorder(null);
		buttonLeft.setFocusable(false);
		button = new PadButton();
		button.setOpaque(true);
		button.setEnabled(true);
		button.setFont(FONT_NORMAL);
		button.setMargin(new Insets(4, 4, 4, 4));
		button.setPreferredSize(new Dimension(240, 25));
		button.addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent e) {
			}

			public void focusGained(FocusEvent e) {
				button.requestFocus();
			}

		});
		buttonRight = createButton(10, 20);
		buttonRight.setBorder(null);
		buttonRight.setFocusable(false);

		button.setAlignmentX(CENTER_ALIGNMENT);
	}

	protected void addComponents() {
		add(buttonLeft, BorderLayout.WEST);
		add(button, BorderLayout.CENTER);
		add(buttonRight, BorderLayout.EAST);
	}

	/**
	 * Side caps are non-opaque ToolbarButtons with the basic UI, fixed at the requested size.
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
	 * Reports the local flag, which setEnabled also passes to the component and the button.
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Replaces any style set earlier: enabling applies STYLE_NORMAL and disabling applies
	 * STYLE_DISABLED.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		super.setEnabled(enabled);
		button.setEnabled(enabled);
		setStyle(enabled ? STYLE_NORMAL : STYLE_DISABLED);
	}

	public int getStyle() {
		return style;
	}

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
		// Unknown styles keep the current background and reset only the text colour and font.
		default:
			button.setForeground(TEXT_COLOR_NORMAL);
			button.setFont(FONT_NORMAL);
		}
	}

	public String getButtonText() {
		return button.getText();
	}
	
	public PadButton getButton() {
		return button;
	}

	/**
	 * Only the field changes: the new button is not added to the row, so later style and enable
	 * calls reach it while the previously added button stays on screen.
	 */
	public void setTextBox(PadButton button) {
		this.button = button;
	}

}
