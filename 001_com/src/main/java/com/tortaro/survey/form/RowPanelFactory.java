package com.tortaro.survey.form;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.draw2d.Panel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.survey.model.Choice;
import com.tortaro.survey.model.Row;
import com.tortaro.survey.model.Survey;

/**
 * Responsible for creating the RowPanel classes corresponding to the QuestionType.
 */
public class RowPanelFactory {

	private static final Logger logger = LoggerFactory.getLogger(RowPanelFactory.class);

	private static RowPanelFactory instance;

	private RowPanelFactory() {
	}

	public static RowPanelFactory getInstance() {
		// The instance is created lazily on the first call, and this check is not synchronized.
		if (instance == null) {
			instance = new RowPanelFactory();
		}
		return instance;
	}

	/**
	 * Creates a RowPanel instance from a Row type.
	 * <ul>
	 * <li> Returns a null pointer in case of creation error.
	 * </ul>
	 * 
	 * @param owner The SurveyForm containing the new panel.
	 * @param row A question Row holding the text and type of the question.
	 * @param survey The Survey object from which the row's choice is taken.
	 * @return A RowPanel with the configured question text and choices table associated.
	 */
	public RowPanel createRow(SurveyForm owner, Row row, Survey survey) {
		// Types without their own row class resolve to RowPanel itself.
		Class<?> rowClass = row.getRowTypeEnum().getRowClass();

		try {
			Integer choiceId = row.getChoiceId();
			Choice choice = null;
			// A row without a choice id is built with a null Choice.
			if (choiceId != null) {
				choice = survey.getChoiceById(choiceId);
			}
			
			Constructor<?> rowConstructor;
			// Every row class needs a public constructor taking exactly (SurveyForm, Row, Choice),
			// because getConstructor finds only public constructors.
			rowConstructor = rowClass
			        .getConstructor(new Class[] { SurveyForm.class, Row.class, Choice.class });

			// An exception thrown inside the constructor arrives here wrapped in
			// InvocationTargetException.
			return (RowPanel) rowConstructor.newInstance(
			        new Object[] { owner, row, choice });
		} catch (NoSuchMethodException | SecurityException e) {
			logger.error("Cannot create constructor for " + rowClass.getSimpleName(), e);
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			logger.error("Cannot create new instance of " + rowClass.getSimpleName(), e);
		}
		// Every creation failure is logged and ends in null, so callers must check the result.
		return null;
	}

	/**
	 * Creates the answer holder for the choice of the supplied row.
	 * Returns null if the row has no choice.
	 * 
	 * @param row The Row requiring the holder.
	 * @param survey The Survey object from which the row's choice is taken.
	 * @return The new RatingChoicePanel.
	 */
	public RatingChoicePanel createAnswerHolder(Row row, Survey survey) {
		Integer choiceId = row.getChoiceId();
		if (choiceId == null) {
			return null;
		}
		Choice choice = survey.getChoiceById(choiceId);
		return new RatingChoicePanel(choice);
	}

	/**
	 * Creates the text input part of the row if the row's choice has a numbered option.
	 * Returns null otherwise.
	 * 
	 * @param currentPanel The partially built RowPanel.
	 * @param row The question row.
	 * @param survey The Survey object from which the row's choice is taken.
	 * @return The ChoiceTextPanel for the row, or null.
	 */
	public ChoiceTextPanel createAnswerWidget(Panel currentPanel, Row row, Survey survey) {
		Integer choiceId = row.getChoiceId();
		if (choiceId == null) {
			return null;
		}
		Choice choice = survey.getChoiceById(choiceId);
		// Both a null choice and a choice without a numbered option produce no widget.
		if (choice != null && choice.hasNumberedOption()) {
			return new ChoiceTextPanel(currentPanel, choice);
		}
		return null;
	}
}
