package com.tortaro.owlpad.ui.utils;

import com.tortaro.owlpad.ui.PadButton;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.screen.BasicPadButton;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * GUI component utilities.
 */
public class ComponentUtils {

	
	/**
	 * Sets a panel to fixed width and variable height.
	 * 
	 * @param panel A {@link PadPanel}.
	 * @param width Panel width.
	 */
	public static void setPanelToFixedWidthVariableHeight( PadPanel panel, int width ) {
		// The width is fixed while the current height is kept, so the height is whatever the panel
		// had before this call.
		panel.setSize( width, panel.getHeight() );
		panel.setMinimumSize( new Dimension( width, panel.getHeight() ) );
		panel.setPreferredSize( panel.getSize() );
		// Integer.MAX_VALUE for the maximum height lets a layout manager that honours maximum size
		// stretch the panel vertically.
		panel.setMaximumSize( new Dimension( width, Integer.MAX_VALUE ) );
	}
	
	/**
	 * Sets a panel to fixed size.
	 * 
	 * @param panel A {@link PadPanel}.
	 * @param width Panel width.
	 * @param height Panel height.
	 */
	public static void setPanelToFixedSize( PadPanel panel, int width, int height ) {
		panel.setSize( width, height );
		// Minimum, preferred and maximum all equal the set size, so a layout manager that honours
		// them cannot resize the panel.
		panel.setMinimumSize( panel.getSize() );
		panel.setPreferredSize( panel.getSize() );
		panel.setMaximumSize( panel.getSize() );
	}
	
	/**
	 * Creates a minimal button, i.e., default UI look removed with only an icon, which is automatically resized
	 * so the button can be perfectly drawn.
	 * 
	 * @param buttonImageIcon Button image.
	 * @return A {@link PadButton}.
	 */
	public static PadButton createMinimalButton( ImageIcon buttonImageIcon ) {
		// An empty label keeps the button icon-only while still going through the centered-text
		// setup.
		return createMinimalButton( "", buttonImageIcon );
	}
	
	/**
	 * Creates a minimal button, i.e., default UI look removed with an icon. The button size is taken from the icon.
	 * 
	 * @param buttonLabel Button text. Note: text positioning is centered.
	 * @param buttonImageIcon Button image.
	 * @return A {@link PadButton}.
	 */
	public static PadButton createMinimalButton( String buttonLabel, ImageIcon buttonImageIcon ) {
		// Width and height come from the icon, so a null icon fails here rather than producing a
		// zero-size button.
		return createMinimalButton( buttonLabel, buttonImageIcon, buttonImageIcon.getIconWidth(), 
				buttonImageIcon.getIconHeight() );
	}
	
	/**
	 * Creates a minimal button, i.e., default UI look removed without icon. The button size is forced to be 55 x 44.
	 * 
	 * @return A {@link PadButton}.
	 */
	public static PadButton createMinimalButton() {
		return createMinimalButton( 55, 44 );
	}
	
	/**
	 * Creates a minimal button, i.e., default UI look removed without icon.
	 * 
	 * @param width Button width.
	 * @param height Button height.
	 * @return A {@link PadButton}.
	 */
	public static PadButton createMinimalButton( int width, int height ) {
		return createMinimalButton( "", null, width, height );
	}
	
	/**
	 * Creates a minimal button, i.e., default UI look removed with an icon.
	 * 
	 * @param buttonImageIcon Button image.
	 * @param width Button width.
	 * @param height Button height.
	 * @return A {@link PadButton}.
	 */
	public static PadButton createMinimalButton( ImageIcon buttonImageIcon, int width, int height ) {
		return createMinimalButton( "", buttonImageIcon, width, height );
	}

	/**
	 * Creates a minimal button, i.e., default UI look removed with an icon.
	 * 
	 * @param buttonLabel Button text. Note: text positioning is centered.
	 * @param buttonImageIcon Button image.
	 * @param width Button width.
	 * @param height Button height.
	 * @return A {@link PadButton}.
	 */
	public static PadButton createMinimalButton( String buttonLabel, ImageIcon buttonImageIcon, int width, int height ) {
		PadButton button = new BasicPadButton();
		button.setFocusable( false );
		button.setBorderPainted( false );
		button.setOpaque( false );
		// One shared BasicButtonUI replaces the look-and-feel UI, dropping its default background
		// and border painting.
		button.setUI( MINIMAL_BUTTON_UI );
		button.setSize( width, height );
		// The preferred size is what layouts read, so it is set to the requested size as well.
		button.setPreferredSize( button.getSize() );
		// Text drawn centered over the icon instead of beside it.
		button.setHorizontalTextPosition( SwingConstants.CENTER );
		button.setText( buttonLabel );
		button.setIcon( buttonImageIcon );
		
		return button;
	}
	
	private ComponentUtils() { }
	
	// static members
	public static final ButtonUI MINIMAL_BUTTON_UI = new BasicButtonUI();

}
