/*
 * Builds one selectable option row for a survey question: a check box when multiple answers are
 * allowed, otherwise a radio button, optionally followed by the option's label text. The toggle is
 * handed to the SelectionHandler passed in, which all rows of a question can share. A press
 * anywhere on the row is consumed, and the release selects the choice through
 * ChoiceRowMouseListener, so the whole row acts as the hit target, not only the toggle.
 */
package com.tortaro.survey.form;

import com.tortaro.anywherepad.ui.label.AbstractToggleFigure;
import com.tortaro.anywherepad.ui.label.GroupMemberToggle;
import com.tortaro.anywherepad.ui.label.RadioButton;
import com.tortaro.anywherepad.ui.label.SelectableFigure;
import com.tortaro.anywherepad.ui.label.SelectionHandler;
import com.tortaro.anywherepad.ui.label.ToggleFactory;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.survey.SurveyConstants;
import com.tortaro.survey.model.Option;
import com.tortaro.ui.gesture.FigureUtils;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * A row for choosing an Option item.
 * 
 */
public class ChoiceRow extends Panel {

    /**
     * Fonts and spacings are read from message properties once, at class load, and shared by every
     * row.
     */
    private static final Font textFont = SwtUiUtils.getScaledFont(
            Messages.getIntValue("surveys.choice.text_font"));
    private static final int textRowSpacing = Messages.getIntValue("surveys.row.vertical_spacing");
    private static final int textMarginHeight =
            Messages.getIntValue("surveys.choice.margin_height.text");
    private Option choice;
    private SelectionHandler<AbstractToggleFigure> options;
    private boolean showLabel;
    private boolean multiple;
    private boolean singleChoice;
    /**
     * The toggle made in initWidgets; isSelected, select and deselect all delegate to it.
     */
    private AbstractToggleFigure input;

    public ChoiceRow(Option choice, SelectionHandler<AbstractToggleFigure> options, boolean showLabel,
            boolean multiple, boolean requiredChoice) {
        // Fields are set before the init calls because initLayout and initWidgets read showLabel,
        // multiple and singleChoice.
        this.choice = choice;
        this.options = options;
        this.showLabel = showLabel;
        this.multiple = multiple;
        singleChoice = requiredChoice;
        initLayout();
        initWidgets();
        initMouse();
        setCursor(SwtUtils.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
    }

    private void initMouse() {
        addMouseListener(new ChoiceRowMouseListener(this));
    }

    private void initLayout() {
        // Two columns: the toggle, then the label. A row without a label uses only the first
        // column, so horizontal spacing drops to 0 and the radio-button margin is used on every
        // side.
        GridLayout layout = new GridLayout(2, false);
        layout.verticalSpacing = textRowSpacing;
        layout.horizontalSpacing = (showLabel ? SurveyConstants.CHOICE_SPACING : 0);
        layout.marginWidth = (showLabel ? SurveyConstants.INDENT : SurveyConstants.RADIO_BUTTON_MARGIN);
        layout.marginHeight = (showLabel ? textMarginHeight : SurveyConstants.RADIO_BUTTON_MARGIN);
        setLayoutManager(layout);
    }

    private void initWidgets() {
        input = multiple ? createCheckBox() : createRadioButton();
        add(input, createWidgetData());
        // Label-less rows stop here with the toggle alone, which createWidgetData centres in its
        // cell.
        if (!showLabel) { return; }
        Label label = new Label();
        label.setText(choice.getLabel());
        label.setFont(textFont);
        label.setLabelAlignment(PositionConstants.LEFT);
        // The label grabs the rest of the row, while its text stays vertically centred beside the
        // toggle.
        GridData data = FigureUtils.createGridData(true, true);
        data.verticalAlignment = SWT.CENTER;
        add(label, data);
    }

    private SelectableFigure createCheckBox() {
        GroupMemberToggle toggle = new GroupMemberToggle();
        // Passing the toggle to the shared handler is what links it with the toggles of the other
        // rows.
        options.handle(toggle);
        return toggle;
    }

    private RadioButton createRadioButton() {
        // The flag passed is the inverse of requiredChoice as given to the constructor.
        RadioButton button = ToggleFactory.getInstance().createButton(!singleChoice);
        options.handle(button);
        return button;
    }

    private GridData createWidgetData() {
        // A fixed square cell of RADIO_BUTTON_SIZE on both axes that does not grab extra space.
        GridData data = FigureUtils.createGridData(SurveyConstants.RADIO_BUTTON_SIZE,
                SurveyConstants.RADIO_BUTTON_SIZE, false, false);
        data.horizontalAlignment = showLabel ? SWT.LEFT : SWT.CENTER;
        return data;
    }

    /**
     * Returns true if this choice is selected.
     * 
     * @return true if this choice is selected.
     */
    public boolean isSelected() {
        return input.isSelected();
    }

    /**
     * Returns the label for this entry.
     * 
     * @return label for this entry.
     */
    public String getText() {
        return choice.getLabel();
    }

    /**
     * Selects this choice.
     */
    public void select() {
        // Selection goes through the toggle's own click handling, the same call a tap on the row
        // makes through the mouse listener.
        input.onClick();
    }

    /**
     * De-selects this choice.
     */
    public void deselect() {
        input.deselect(); // resets the radio button
    }

}
