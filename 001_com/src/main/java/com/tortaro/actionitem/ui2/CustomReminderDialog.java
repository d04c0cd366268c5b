/*
 * Small modal that asks for a number of reminder days and passes a valid value back to an
 * NthDaysReminderCombo. The days field accepts at most two digits, and both Return and the OK
 * button run save, while Cancel just closes. save rejects empty or non-positive input with a
 * warning and selects the field again. A positive value is applied to the callback as a reminder
 * and set as the combo's value before the dialog closes.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.dialog.BaseDialogWrapper;
import com.tortaro.anywherepad.ui.utils.DigitsOnlyListener;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.richtext.Label2;
import com.tortaro.widgets.RequiredTextField;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal for entering a custom number of reminder days for an action item.
 */
public class CustomReminderDialog extends BaseDialogWrapper {

    public static final Logger LOG = LoggerFactory.getLogger(CustomReminderDialog.class);

    /** UI elements **/

    private Text daysField;

    private StyledButton okButton;
    private StyledButton cancelButton;

    private NthDaysReminderCombo callback;

    /**
     * Both spacing values are read from message configuration once, when the class loads, and are
     * then shared by every instance.
     */
    private static final int horizontalSpacing = Messages
            .getIntValue("action_item.custom_reminder_modal.horizontal_spacing");
    private static final int marginWidth = Messages.getIntValue("action_item.custom_reminder_modal.margin_width");

    public CustomReminderDialog(Shell parent, NthDaysReminderCombo callback) {
        super(parent);
        this.callback = callback;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        setupShell();
        shell.setText(UiText.ACTION_ITEM_MODAL_REMINDER_CUSTOM_MODAL.getText());
    }

    @Override
    protected void createContents(Composite parent) {
        // Children inherit the parent background, and the next lines copy that background from the
        // shell, so the field and labels blend into the dialog.
        parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(2);
        layout.marginWidth = marginWidth;
        layout.horizontalSpacing = horizontalSpacing;
        parent.setLayout(layout);
        GridData gridData = SwtUiUtils.createGridData(0, 0, true, true);
        gridData.verticalAlignment = SWT.CENTER;
        parent.setLayoutData(gridData);

        parent.setBackground(getShell().getBackground());

        createDaysField(parent);

        createButtons();
    }

    private void createDaysField(Composite parent) {
        RequiredTextField label = new RequiredTextField(parent, SWT.NO_BACKGROUND | SWT.TRANSPARENT);
        label.setText(UiText.ACTION_ITEM_MODAL_REMINDER_CUSTOM_MODAL_DAYS.getText() + ":");
        label.setFont(SwtUiUtils.getDefaultFont());

        daysField = SwtUiUtils.createLabeledText(parent, "");
        // only allow digits
        DigitsOnlyListener numeric = new DigitsOnlyListener();
        daysField.addVerifyListener(numeric);
        // With digits only and two characters, the field can hold 0 to 99; "0" and "00" pass the
        // field and are rejected later by save.
        daysField.setTextLimit(2);
        // save on Return
        daysField.addTraverseListener(event -> {
            if (event.detail == SWT.TRAVERSE_RETURN) {
                save();
            }
        });
    }

    private void createButtons() {
        createButtonBar();
        okButton = createButton(UiText.BUTTON_OK);
        okButton.useAlternateColors();
        okButton.addSelectionListener(new SaveSelectionListener(this));

        cancelButton = createButton(UiText.BUTTON_CANCEL);
        cancelButton.useDefaultColors();
        cancelButton.addSelectionListener(new CancelSelectionListener(this));
    }

    /*
     * Save what the reminder days user entered
     */
    final void save() {
        String dayString = daysField.getText();
        // Empty input gets its own message, asking for days, instead of the positive-number
        // message.
        if (StringUtils.isEmpty(dayString)) {
            showError(MessageKey.ACTION_REMINDER_ENTER_DAYS);
            return;
        }
        try {
            int days = Integer.parseInt(dayString);
            if (days > 0) {
                // The reminder is applied first, then the combo value is set, and only then does
                // the dialog close; for example, "7" applies a 7-day reminder.
                callback.applyReminder(true, days);
                callback.setValue(days);
                close();
            } else {
                // Zero is sent through the same catch as unparsable text, so both show the
                // positive-number message and log a warning.
                throw new InvalidDaysException(this);
            }
        } catch (NumberFormatException | InvalidDaysException e) {
            LOG.warn("Unable to save action item reminder days. Invalid input value.", e);
            showError(MessageKey.ACTION_REMINDER_ENTER_POSITIVE_NUM);
        }
    }

    /* Show the error message and reset the days field */
    private void showError(Label2 message) {
        DialogFactory.showWarning(message);
        // After the warning, the field gets focus and its content is selected, so the user can
        // type over the rejected value.
        selectDaysText();
    }

    /* Set focus to the days field and select the content for easy replacing */
    private void selectDaysText() {
        SwtUtils.focusWidget(daysField);
        daysField.selectAll();
    }

    @Override
    protected void onDialogOpened() {
        // Opens with the field focused and selected, so the user can type days at once.
        selectDaysText();
    }

    @Override
    protected void onDialogClosing() {
        // no-op
    }

    private void setupShell() {
        getShell().setData("postItShell", Boolean.valueOf(true));
    }
}
