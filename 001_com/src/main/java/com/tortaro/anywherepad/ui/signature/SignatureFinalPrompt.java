/*
 * Shows a warning message dialog saying that signatures cannot be changed once saved. It has a
 * Continue button that yields StandardButton.OK, a Cancel button and a "do not ask again" check
 * option. The caller builds the prompt, calls open, and then reads getResult and isConfirmed.
 * SignatureModal.accept uses that order to decide whether to apply the signature and whether to
 * show the prompt again.
 */
package com.tortaro.anywherepad.ui.signature;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.CheckOption;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.DialogHandler;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.dialog.StandardButton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class SignatureFinalPrompt {
    
    private MessageDialog promptDialog;
    
    private CheckOption signatureValidator = new CheckOption(UiText.SIGNATURE_FINAL_PROMPT_DO_NOT_ASK_AGAIN);
    
    /**
     * Alerts the user that signatures cannot be changed once saved. 
     * 
     * @param parentShell Parent shell that will get blocked by the dialog.
     */
    public SignatureFinalPrompt(Shell parentShell) {
        promptDialog = new MessageDialog(parentShell, 
                DialogFactory.getSystemImage(SWT.ICON_WARNING), UiText.APP_NAME, 
                MessageKey.SIGNATURE_FINAL_PROMPT_TITLE, 
                MessageKey.SIGNATURE_FINAL_PROMPT_MESSAGE, null, 
                true, null, null, buildButtons(), null, Collections.singletonList(signatureValidator));
        // If the parent shell is disposed while the prompt is open, the prompt is closed too, so
        // it does not outlive its parent.
        parentShell.addDisposeListener(event -> {
            if (promptDialog.isOpen()) {
                promptDialog.close();
            }
        });
    }
    
    private Map<Integer, DialogButton> buildButtons() {
        Map<Integer, DialogButton> buttons = new HashMap<>();
        // Continue is mapped to StandardButton.OK, which is the value accept compares the result
        // against before it goes on.
        DialogButton continueButton = new DialogButton(null, 
                UiText.SIGNATURE_FINAL_PROMPT_BUTTON_CONTINUE.getText(), true, true, StandardButton.OK);
        buttons.put(1, continueButton);
        
        DialogButton cancelButton = DialogFactory.cancelButtonWithResult(false, false);
        buttons.put(2, cancelButton);
        return buttons;
    }
    
    /**
     * Returns true if the "Do not ask again" toggle button is checked.
     * 
     * @return Whether to hide the dialog next time.
     */
    public boolean isConfirmed() {
        // Returns the raw check state, and accept stores its negation in
        // SHOW_SIGNATURE_FINAL_PROMPT. For example, checked leads to "no", so the prompt is
        // skipped next time.
        return signatureValidator.isSelected();
    }

    public void open() {
        promptDialog.open();
    }

    public DialogHandler getResult() {
        return promptDialog.getResult();
    }
}
