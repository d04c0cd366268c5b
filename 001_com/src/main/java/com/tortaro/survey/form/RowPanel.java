package com.tortaro.survey.form;

import java.util.ArrayList;
import java.util.List;


import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.KeyListener;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.PageFlowLayout;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.label.editor.EditorFigure;
import com.tortaro.anywherepad.ui.label.editor.WrapMode;
import com.tortaro.survey.SurveyConstants;
import com.tortaro.feature.survey.exception.AnswerRowException;
import com.tortaro.feature.survey.exception.MandatoryFieldException;
import com.tortaro.survey.model.Answer;
import com.tortaro.survey.model.Choice;
import com.tortaro.survey.model.Row;
import com.tortaro.ui.gesture.FigureUtils;

/**
 * Class for representing a question on the form. The element occupies a single row on the form.
 * This class is derived for the specific question types.
 */
public class RowPanel extends Panel implements WidthAdjustable {

	private Row question;
	private SurveyForm owner;
	private GridData extraLayoutData;
	private FlowPage flowPage;
	private GridData flowLayoutData;
	private boolean answered;
	private boolean masked;
	/**
	 * Holds the trimmed question text followed by any mask characters, in the same order as the
	 * flows added to flowPage.
	 */
	private StringBuilder displayedText = new StringBuilder();

	/**
	 * Ctr. Creates a new RowPanel containing a flow text from the given question text.
	 * 
	 * @param owner The SurveyForm table containing this Panel.
	 * @param question A Row containing the text and type of the question.
	 * @param choice The Choice of this question; not used by the text-only panel.
	 */
	public RowPanel(SurveyForm owner, Row question, Choice choice) {
		super();
		this.owner = owner;
		this.question = question;
		// init() runs inside the constructor, so subclass overrides of configureLayout,
		// getColumnCount and buildText run before the subclass's own field initializers have run.
		init();
	}

	/**
	 * Configures the layout manager of this row panel. Override for special cases.
	 * <ul>
	 * <li> Default implementation uses a GridLayout with a single column, and sets the space between elements.
	 * </ul>
	 */
	protected void configureLayout() {
		// Subclasses change the column count only by overriding getColumnCount, because the layout
		// is built from it here.
		GridLayout gridLayout = FigureUtils.createGridLayout(getColumnCount());
		gridLayout.horizontalSpacing = SurveyConstants.HORIZONTAL_SPACING;
		gridLayout.verticalSpacing = SurveyConstants.VERTICAL_SPACING;
		setLayoutManager(gridLayout);
	}

	/**
	 * Initializes a row panel, generating and adding inner components to it.
	 */
	protected void init() {
		configureLayout();
		buildText();
		this.answered = false;
		this.masked = false;
	}

	/**
	 * @return The accompanying Question object for this RowPanel.
	 */
	protected Row getQuestion() {
		return question;
	}

	/** The survey row this panel shows (its question). */
	protected Row getRow() {
		return getQuestion();
	}

	/**
	 * @return This rows question number.
	 */
	public int getQuestionNumber() {
		return question.getRowId();
	}

	/**
	 * Override this method to customize the number of columns this panel will contain.
	 * 
	 * @return The Grid's number of columns. Default = 1.
	 */
	protected int getColumnCount() {
		return 1;
	}

	public SurveyForm getOwner() {
		return owner;
	}

	/**
	 * Adds the text figures to take and display the text to this panel.
	 */
	protected void buildText() {
		// The shown text is trimmed, but getQuestionText returns the untrimmed text.
		String questionText = question.getText().trim();
		displayedText.append(questionText);
		TextFlow textFlow = new TextFlow(questionText);
		textFlow.setFont(question.getRowTypeEnum().getFont());
		flowPage = new FlowPage();
		flowPage.setLayoutManager(new PageFlowLayout(flowPage));
		flowPage.add(textFlow);

		// Mask flows are added after the question flow, so child 0 of flowPage is always the
		// question text and any mask flows come next; setAnswerColor relies on these indexes.
		if (question.isMandatory()) {
			addMask();
		}
		flowLayoutData = FigureUtils.createGridData(false, false);
		
		flowLayoutData.horizontalAlignment = SWT.LEFT;
		flowLayoutData.verticalAlignment = SWT.CENTER;
		// Grabbing the spare vertical space lets the CENTER alignment take effect when the row is
		// taller than the text.
		flowLayoutData.grabExcessVerticalSpace = true;
		addFigure(flowPage, flowLayoutData);
	}

	/**
	 * Method to add a figure to this panel. Derived classes may override it.
	 * 
	 * @param fig The figure to add
	 * @param data Its layout data
	 */
	protected void addFigure(IFigure fig, GridData data) {
		add(fig, data);
	}

	/**
	 * Returns the answers given on this row. A text-only row has none.
	 * 
	 * @return an empty list.
	 * @throws MandatoryFieldException if the question is mandatory.
	 */
	public List<Answer> getAnswers() throws MandatoryFieldException {
		// A mandatory text-only row can never be answered, so it always throws here.
		if (question.isMandatory()) {
			throw new MandatoryFieldException(this);
		}
		// Each call returns a new empty list.
		return new ArrayList<>();
	}

	/**
	 * Sets the value of this answer to the one found in the Answer object. The default implementation
	 * always throws, since a text-only row takes no answer.
	 * 
	 * @param answer The answer to set.
	 */
	public void setAnswer(Answer answer) throws AnswerRowException {
		// Subclasses that accept answers must override this; the form logs the exception and
		// goes on with the next row.
		throw new AnswerRowException(answer, "Cannot set answer to a text-only row panel.");
	}

	/**
	 * @return true if this row has been marked as answered.
	 */
	public boolean isAnswered() {
		return answered;
	}

	/**
	 * Call this method in descendants to record that the question has been answered.
	 */
	protected void markAnswered() {
		this.answered = true;
	}

	/**
	 * @return this figure question's text.
	 */
	public String getQuestionText() {
		return question.getText();
	}

	/**
	 * @param data The layout data whose width hint is updated together with this RowPanel.
	 */
	public void setLayoutData(GridData data) {
		extraLayoutData = data;
	}

	/**
	 * Layout manager method called when column weights are computed.
	 * 
	 * @param widthHint The width hint of the column.
	 */
	@Override
	public void setAvailableWidth(int widthHint) {
		// extraLayoutData is optional and only updated once setLayoutData has been called.
		if (extraLayoutData != null) {
			extraLayoutData.widthHint = widthHint;
		}
		// flowLayoutData is assigned in buildText, so this must not run before init has completed.
		flowLayoutData.widthHint = widthHint;
	}

	protected EditorFigure createSignatureWidget() {
		EditorFigure ef = new EditorFigure(owner.getInputCaret(), WrapMode.FIXED_MULTI_LINE, true);
		ef.setFont(SurveyConstants.TEXTBOX_FONT);
		ef.setForegroundColor(Theme.textFieldTextColor.getColor());
		ef.setMinLineCount(5);
		ef.applyColorScheme(SurveyConstants.PRIMARY_LABEL);
		ef.setVerticalScrollBarWidth(LayoutDimension.SURVEYS_FORM_SCROLL_WIDTH.getDimension().intValue());
		// On commit the owner is given this editor as its pending figure.
		ef.setOnCommit( () -> {
			owner.setPendingFigure(ef);
		});
		ef.addTextKeyListener(createKeyListener(ef));
		// Input is capped at 4000 characters.
		ef.setMaxLength(4000);
		return ef;
	}
	
	private KeyListener createKeyListener(EditorFigure signature) {
		return new PanelKeyListener(this, signature);
	}

	
	public void onActivated() {
		
	}
	
	public int getLocationY() {
		return getLocation().y;
	}

	public void addMask() {
		// This guard makes repeated calls add only one pair of mask characters.
		if (this.masked) {
			return;
		}
		
		String firstMask = "*";
		String secondMask = "*";
		
		// displayedText grows by exactly two characters, matching the two flows added below.
		displayedText.append(firstMask).append(secondMask);
		
		// Add a mask to the displayed text
		TextFlow firstFlow = new TextFlow(firstMask);
		firstFlow.setFont(question.getRowTypeEnum().getFont());
		// The two asterisks use different colours, so setAnswerColor can recolour each one
		// separately by its child index.
		firstFlow.setForegroundColor(SurveyConstants.INCOMPATIBLE_MESSAGE.getColor());
		TextFlow secondFlow = new TextFlow(secondMask);
		secondFlow.setFont(question.getRowTypeEnum().getFont());
		secondFlow.setForegroundColor(SurveyConstants.MANDATORY_TEXT.getColor());
		
		flowPage.add(firstFlow);
		flowPage.add(secondFlow);
		this.masked = true;
	}
	
	public boolean isRequired() {
		return question.isMandatory();
	}
	
	protected String getDisplayedText() {
		return displayedText.toString();
	}
	
	protected void setAnswerColor(int index, Color color) {
		// An index past the last child is ignored. A negative index is not checked.
		List<?> flowContents = flowPage.getChildren();
		if (index < flowContents.size()) {
			((TextFlow)flowContents.get(index)).setForegroundColor(color);
		}
	}
}
