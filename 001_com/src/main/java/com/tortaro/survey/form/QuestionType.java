/*
 * Enumerates question kinds by their one-character code. Each kind carries either the RowPanel
 * subclass built for it or a layout width and font id for text-only rows. Unknown codes resolve to
 * NONE, whose row class falls back to a plain RowPanel. Each constant creates its font lazily and
 * caches it.
 */
package com.tortaro.survey.form;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.survey.SurveyConstants;

/**
 * Enumerated possible types of a question.
 * This is used to keep track of what objects are needed to display the question.
 */
public enum QuestionType {
	TITLE		('P', SurveyConstants.TITLE_MARGIN, SurveyConstants.TITLE_FONT_ID),
	TEXT		('T', SurveyConstants.TEXT_MARGIN),
	OPEN		('O', SingleTextChoicePanel.class),
	RATING		('R', RatingRow.class),
	MULTIPLE_CHOICE('C', QuestionListPanel.class),
	SIGNATURE	('S', SignatureRow.class),
	NONE;
	
	/**
	 * NONE keeps code 0, so fromCode also returns NONE for the zero character.
	 */
	private char code = 0;
	private Class<? extends RowPanel> rowClass;
	private int fontSize = 0;
	private int width;
	private Font font;

	private QuestionType() {
		this.rowClass = null;
		this.width = 0;
	}

	private QuestionType(char code, Class<? extends RowPanel> rowClass) {
		this();
		this.code = code;
		this.rowClass = rowClass;
	}
	 
	private QuestionType(char code, int width) {
		this();
		this.code = code;
		this.width = width;
	}
	
	private QuestionType(char code, int width, int fontSize) {
		this();
		this.code = code;
		this.fontSize = fontSize;
		this.width = width;
	}
	
	public static QuestionType fromCode(char code) {
		for (QuestionType typ : QuestionType.values()) {
			if (typ.code == code) {
				return typ;
			}
		}
		return NONE;
	}

	public static QuestionType fromString(String code) {
		// A null code throws NullPointerException here, unlike AnonymityMode.fromString, which
		// returns a default.
		if (code.length() == 1) {
			return fromCode(code.charAt(0));
		}
		return NONE;
	}

	public Font getFont() {
		if (font == null) {
			// Only TITLE sets fontSize, so every other type uses the default font id, and TITLE is
			// also the only bold type; the first result is cached for later calls.
			this.font = SwtUiUtils.getScaledFontStyled(fontSize > 0 ? fontSize : SurveyConstants.DEFAULT_FONT_ID,
			    (this == TITLE ? SWT.BOLD : SWT.NORMAL));
		}
		return font;
	}

	public Class<? extends RowPanel> getRowClass() {
		if (rowClass == null) {
			return RowPanel.class;
		}
		return rowClass;
	}

	public boolean isRating() {
		return this == RATING;
	}

	public int getWidth() {
		return width;
	}

	public boolean isTitle() {
		return this.equals(TITLE);
	}

}
