package com.tortaro.survey.form;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.ui.label.AbstractToggleFigure;
import com.tortaro.anywherepad.ui.label.SelectionHandler;
import com.tortaro.anywherepad.ui.label.ToggleFactory;
import com.tortaro.survey.model.Option;

import org.junit.Test;

/**
 * A choice row of a survey question, as QuestionListPanel.buildRows makes it for a single-choice question.
 */
public class ChoiceRowTest {

    @Test
    public void aDeselectedChoiceIsCleared() {
        Option option = new Option();
        option.setText("Yes");
        SelectionHandler<AbstractToggleFigure> handler = ToggleFactory.getInstance().createSelectionHandler(false, true);
        ChoiceRow row = new ChoiceRow(option, handler, true, false, true);

        row.select();
        assertTrue(row.isSelected());
        row.deselect();
        assertFalse(row.isSelected());
    }
}
