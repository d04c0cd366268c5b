/*
 * Gradient button figure with a fixed grey palette per state and text accessors. resetColors
 * rebuilds that palette, then applies colorScheme and the theme's highlighted text colours through
 * setNormalColors. The boolean constructor can widen the horizontal padding.
 */
package com.tortaro.anywherepad.agendavote.dialogs;

import com.tortaro.actionitem.figures.GradientLabelFigure;
import com.tortaro.anywherepad.ui.utils.Messages;

import org.eclipse.swt.graphics.Color;

public class ThemeColors extends GradientLabelFigure {

	/**
	 * Padding value read from message resources, applied only when the constructor is given true;
	 * otherwise the inherited padding stays.
	 */
	private static final int endVotingMargin = Messages
			.getIntValue("resolution.dashboard.details.decision_button.end_voting_margin");
	
	/** Fill passed on by resetColors; null keeps the fill that initColors set. */
	protected Color colorScheme;

	public ThemeColors() {
		this(false);
	}
	
	public ThemeColors(boolean endVotingMargin) {
		if (endVotingMargin) {
			setHorizontalPadding(ThemeColors.endVotingMargin);
		}
	}

	/** Sets the action's label, its button text. */
	public void setLabel(String label) {
		setText(label);
	}

	/** The action's label, its button text. */
	public String getLabelText() {
		return getText();
	}
	
	@Override
	public void resetColors() {
		// initColors runs first so every state colour is recreated before setNormalColors is
		// applied.
		initColors();
		super.setNormalColors(colorScheme,
				(com.tortaro.anywherepad.config.Theme.buttonHighlightedTextDarkColor).getColor(),
				(com.tortaro.anywherepad.config.Theme.buttonHighlightedTextLightColor).getColor(),
				(com.tortaro.anywherepad.config.Theme.buttonHighlightedTextLightColor).getColor());
	}
	
	@Override
	protected void initColors() {
		// Pressed and disabled fills equal the normal fill and gradient (greys of 248 and 228), so
		// those states differ only in text and border colour. Hover uses white text on darker
		// greys of 120 and 150.
		normalText = createColor(0, 0, 0); 
		pressedText = createColor(0, 0, 0);
		hoverText = createColor(255, 255, 255);
		disabledText = createColor(187, 187, 187);
		focusText = createColor(160, 107, 38);
		
		normalBorder = createColor(187, 187, 187);
		pressedBorder = createColor(147, 147, 147);
		hoverBorder = createColor(147, 147, 147); 
		disabledBorder = createColor(200, 200, 200);
		focusBorder= createColor(160, 107, 38);
		
		normalFill = createColor(248, 248, 248);
		normalGradient = createColor(228, 228, 228); 
		
		hoverFill = createColor(120, 120, 120); 
		hoverGradient = createColor(150, 150, 150);
		
		pressedFill = createColor(248, 248, 248); 
		pressedGradient = createColor(228, 228, 228);
		
		disabledFill = createColor(248, 248, 248); 
		disabledGradient = createColor(228, 228, 228);
		
		focusFill = createColor(238, 238, 238);
		focusGradient = createColor(218, 218, 218);
		
	}

}
