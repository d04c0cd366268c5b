/*
 * Row panel for a free-text question. buildText adds a single text editor below the inherited
 * question text. getAnswers returns the editor's non-blank content as one answer, and setAnswer
 * writes a stored answer back. refresh recolours the editor from the theme and runs once at the
 * end of construction; registerForUpdates adds the panel to WidgetRefreshRegistry.
 */
package com.tortaro.survey.form;

import com.tortaro.feature.survey.exception.MandatoryFieldException;

import java.util.Collections;
import java.util.List;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.label.editor.EditorFigure;
import com.tortaro.survey.SurveyConstants;
import com.tortaro.survey.model.Answer;
import com.tortaro.survey.model.Choice;
import com.tortaro.survey.model.Row;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;
import com.tortaro.ui.gesture.FigureUtils;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.GridData;

/**
 * For text rows. That's it. It is singular.
 */
public class SingleTextChoicePanel extends RowPanel implements UiUpdatable {
	
	private EditorFigure textInput;

	public SingleTextChoicePanel(SurveyForm surveyForm, Row row, Choice question) {
		super(surveyForm, row, question);
		refresh();
	}

	@Override
	protected void buildText() {
		// The inherited text is added first, so the editor follows it in the layout.
		super.buildText();
		
		textInput = createSignatureWidget();

		GridData textData = FigureUtils.createGridData(true, false);
		textData.horizontalIndent = SurveyConstants.INDENT;
		add(FigureUtils.wrapInPanel(textInput), textData);
	}

	@Override
	public List<Answer> getAnswers() throws MandatoryFieldException {
		String text = textInput.getText();
		// Null, empty or whitespace-only input counts as no answer and defers to
		// RowPanel.getAnswers, which may throw MandatoryFieldException.
		if (text == null || StringUtils.isBlank(text)) {
			return super.getAnswers();
		}
		
		Answer answer = new Answer();
		answer.setRowId(getQuestion().getRowId());
		// The text is stored as typed, without trimming.
		answer.setText(text);
		
		return Collections.singletonList(answer);
	}

	@Override
	public void setAnswer(Answer answer) {
		// A null answer leaves the row untouched and does not mark it as answered.
		if (answer == null) {
			return;
		}
		
		markAnswered();
		textInput.setText(answer.getText());
	}

	@Override
    public void registerForUpdates() {
        WidgetRefreshRegistry.register(this);
    }

	@Override
	public void refresh() {
		// Until buildText has created the editor there is nothing to recolour.
		if (textInput != null) {
			textInput.setBackgroundColor(Theme.textFieldBgColor.getColor());
			textInput.setForegroundColor(Theme.textFieldTextColor.getColor());
		}
	}

}
