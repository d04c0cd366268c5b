/*
 * Supplies the yellow note look: a gradient text area with 30- and 50-pixel margins and fixed
 * colors that PostItDialog reuses for the note background and bottom bar, so the edges match.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.postit.dialog;

import java.awt.Color;
import java.awt.Font;

public class PostItTextArea extends GradientTextArea {

	private static final long serialVersionUID = -5483153635004709477L;

	public static final Color POST_IT_GRAD_TOP_COLOR = new Color(255, 255, 152);
	public static final Color POST_IT_GRAD_BOTTOM_COLOR = new Color(240, 240,
			103);

	public static final Font POST_IT_TEXT_FONT = new Font("Arial Unicode",
			Font.BOLD, 14);

	public PostItTextArea() {
		this("");
	}

	public PostItTextArea(String text) {
		super(text, POST_IT_GRAD_TOP_COLOR, POST_IT_GRAD_BOTTOM_COLOR, 30, 50);
		setFont(POST_IT_TEXT_FONT);
	}

}
