/*
 * Row panel for a choice question that shows one ChoiceRow per option in a grid content panel,
 * with an optional remarks text editor below. All rows share one SelectionHandler. getAnswers
 * turns the selected rows plus any non-empty remarks into answers, and setAnswer sends a remarks
 * answer to the editor and any other answer to the row with matching text. A ResizeListener calls
 * updateLayout after each layout. That method switches between one column per option and a single
 * column once the panel is narrower than the widest minimum content width seen.
 */
package com.tortaro.survey.form;

import com.tortaro.feature.survey.exception.MandatoryFieldException;

import java.util.ArrayList;
import java.util.List;

import com.tortaro.anywherepad.ui.label.SelectionHandler;
import com.tortaro.anywherepad.ui.label.ToggleFactory;
import com.tortaro.anywherepad.ui.label.editor.EditorFigure;
import com.tortaro.survey.SurveyConstants;
import com.tortaro.survey.model.Answer;
import com.tortaro.survey.model.Choice;
import com.tortaro.survey.model.Option;
import com.tortaro.survey.model.Row;
import com.tortaro.ui.gesture.FigureUtils;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.SWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * List of Checkbox or Radio Button panels
 */
public class QuestionListPanel extends RowPanel {

	private static final Logger LOG = LoggerFactory.getLogger(QuestionListPanel.class);
	
    private Choice question;
    private List<ChoiceRow> rows;
    private EditorFigure textInput;
    private org.eclipse.draw2d.GridLayout gridLayout;
    private Panel contentPanel;
    /**
     * Largest minimum width of the content panel seen so far; it starts at 0 and never shrinks.
     */
    private int minRowWidth;
	
	/**
	 * Rows and the remarks editor are built only after the superclass constructor returns, so
	 * anything that constructor triggers still sees question and rows as null.
	 */
	public QuestionListPanel(SurveyForm survey, Row data, Choice question) {
		super(survey, data, question);
		this.question = question;
	
		buildRows();
		buildTextInput();
	}
	
	/**
	 * Configures the layout, builds the text and adds the resize listener.
	 */
	@Override
	protected void init() {
		configureLayout();
        buildText();
        addLayoutListeners();
	}

    protected void addLayoutListeners() {
		addLayoutListener(new ResizeListener(this));
	}

	void updateLayout() {
		updateMinWidth();
		// Example: with four options and a minRowWidth of 300, a width of 250 gives one column and
		// a width of 320 gives four.
		int columnCount = (getSize().width < minRowWidth) ? 1 : getChoiceCount();
		// updateLayout runs after every layout, so revalidating without a change would queue
		// another layout pass and another call here.
		if (this.gridLayout.numColumns == columnCount) {
			return;
		}

		this.gridLayout.numColumns = columnCount;
		// invalidateTree clears the cached sizes of all descendants, so the rows are measured
		// again for the new column count.
		this.invalidateTree();
		revalidate();
	}

	private void updateMinWidth() {
		if ((this.contentPanel == null) || (this.contentPanel.getMinimumSize() == null)) {
			return;
		}
		
		// While the minimum size is still unknown minRowWidth stays 0, no width is below it, and
		// the grid keeps one column per option.
		this.minRowWidth = Math.max(this.minRowWidth, this.contentPanel.getMinimumSize().width);
	}
	
	/**
	 * Passed to each ChoiceRow; columns are made equal width only when this is false. Defaults to true.
	 */
	protected boolean usesEqualWidth() {
		return true;
	}

	protected void buildRows(){
		rows = new ArrayList<>();
        // One handler, built from the multi-select and mandatory flags, is passed to every row of
        // this question.
        SelectionHandler selectionHandler = ToggleFactory.getInstance().createSelectionHandler(question.isMultiSelect(),
				getQuestion().isMandatory());

		contentPanel = new Panel();
		// Starts with one column per option; updateLayout may later reduce this to one.
		gridLayout = FigureUtils.createGridLayout(getChoiceCount());
		gridLayout.makeColumnsEqualWidth = !usesEqualWidth();
		gridLayout.horizontalSpacing = getColumnSpacing();

		this.contentPanel.setLayoutManager(this.gridLayout);
		
		for (Option option : question.getOptions()) {
			ChoiceRow row = new ChoiceRow(option, selectionHandler, usesEqualWidth(), question.isMultiSelect(), getQuestion().isMandatory());
			rows.add(row);
			GridData rowGridData = FigureUtils.createGridData(true, true);
			rowGridData.verticalAlignment = SWT.CENTER;
			rowGridData.horizontalAlignment = getRowAlignment();
			this.contentPanel.add(row, rowGridData);
		}

		// The content panel does not grab extra space and sits at the top of its cell.
		GridData contentGridData = FigureUtils.createGridData(false, false);
		contentGridData.verticalAlignment = SWT.TOP;
		
		add(contentPanel, contentGridData);
	}

	protected int getColumnSpacing() {
		return SurveyConstants.HORIZONTAL_SPACING;
	}

	protected int getRowAlignment() {
		return SWT.LEFT;
	}

	private int getChoiceCount() {
		return getChoices().size();
	}
	
	/**
	 * @return the options belonging to this choice question.
	 */
	public List<Option> getChoices() {
		return question.getOptions();
	}

	@Override
	public List<Answer> getAnswers() throws MandatoryFieldException {
		// collectAnswers returns a new ArrayList, so the remarks answer can be appended to it.
		List<Answer> answers = collectAnswers();
		Answer textAnswer = buildTextAnswer();
		if (textAnswer != null) {
			answers.add(textAnswer);
		}
		// With nothing selected and no remarks text, the result comes from RowPanel.getAnswers,
		// which may throw MandatoryFieldException.
		return answers.isEmpty() ? super.getAnswers() : answers; 
	}
	
	public List<Answer> collectAnswers() {
		List<Answer> answers = new ArrayList<>();
		for(ChoiceRow row : rows) {
	        if (!row.isSelected()) {
	        	continue;
	        }
	        
	        Answer answer = new Answer();
	        // Each selected row becomes its own answer with the question's row id, so a
	        // multi-select question can give several answers.
	        answer.setRowId(getQuestion().getRowId());
	        answer.setText(row.getText());
	        
	        answers.add(answer);
		}
		return answers;
	}
	
	@Override
	public void setAnswer(Answer answer) {
		markAnswered();
		// The remarks flag decides where a stored answer goes: the text editor, or the row whose
		// text matches exactly.
		if(answer.hasRemarks()) {
			setTextValue(answer.getText());
		} else {
			selectChoice(answer.getText());
		}
	}
	
	private void setTextValue(String text) {
		textInput.setText(text);
	}

	public void selectChoice(String text) {
		for(ChoiceRow row : rows) {
			// The first exact text match wins; if no row matches, only a warning is logged.
			if(row.getText().equals(text)) {
				row.select();
				return;
			}
		}
		
		LOG.warn("No options found to have an answer of [" + text + "]");
	}
	
	protected void buildTextInput() {
		// Without remarks, textInput stays null and hasTextAnswer returns false.
		if(!question.isRemarksEnabled()) {
			return;
		}
		
		textInput = createSignatureWidget();
		textInput.appendText(question.getRemarksLabel());
		GridData textData = FigureUtils.createGridData(true, false);
		textData.horizontalIndent = SurveyConstants.INDENT;
		add(FigureUtils.wrapInPanel(textInput), textData);
	}
	
	protected boolean hasTextAnswer() {
		if(textInput == null) {
			return false;
		} 

		// Null and empty text both count as no answer; text made only of whitespace still counts
		// as one.
		return !StringUtils.isEmpty(textInput.getText());
	}

	private Answer buildTextAnswer() {
		if(!hasTextAnswer()) {
			return null;
		}
		
		Answer answer = new Answer();
		answer.setRowId(getQuestion().getRowId());
		answer.setText(textInput.getText());
		// The remarks flag lets setAnswer route this answer back to the text editor.
		answer.setRemarks(true);
		return answer;
	}

	public List<ChoiceRow> getRows() {
		return rows;
	}
}
