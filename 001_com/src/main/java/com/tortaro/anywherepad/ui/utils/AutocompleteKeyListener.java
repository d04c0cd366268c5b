package com.tortaro.anywherepad.ui.utils;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.richtext.BareText;

/**
 * Offers inline completion of suggestion for a Text or StyledText. Once the text from the first
 * PERIOD_TOKEN onward is a prefix of the suggestion, the rest is appended and left selected, so
 * further typing replaces it. With restrictInput, characters not matching allowedPattern are
 * rejected and fireAction runs. Other widget types are only logged.
 */
public class AutocompleteKeyListener implements FocusListener, KeyListener {

    private static final Logger logger = LoggerFactory.getLogger(AutocompleteKeyListener.class);
    private Widget widget;
    private String suggestion;
    private String allowedPattern;
    private boolean restrictInput;
    private boolean modified;
    private String cancelAction;
    private String confirmAction;

    /**
     * General constructor without configuration for input restriction.
     *
     * @param widget     - {@link Widget} to register listener on.
     * @param suggestion - Suggestion for auto completion.
     */
    public AutocompleteKeyListener(Widget widget, String suggestion) {
        // Restriction is off, so the empty pattern is never matched against.
        this(widget, suggestion, false, "");
    }

    /**
     * Extended constructor with configuration for input restriction.
     * {@link #fireAction()} can be executed if any input is erroneous.
     *
     * @param widget         - {@link Widget} to register listener on.
     * @param suggestion     - Suggestion for auto completion.
     * @param restrictInput  - Flag for enabling the input restriction.
     * @param allowedPattern - The regex match for the allowed characters.
     */
    public AutocompleteKeyListener(Widget widget, String suggestion, boolean restrictInput, String allowedPattern) {
        // Both dialog texts default to empty strings.
        this(widget, suggestion, restrictInput, allowedPattern, "", "");
    }

    /**
     * Extended constructor with configuration for input restriction and the texts of the dialog shown by
     * {@link #fireAction()}.
     * {@link #fireAction()} can be executed if any input is erroneous.
     *
     * @param widget         - {@link Widget} to register listener on.
     * @param suggestion     - Suggestion for auto completion.
     * @param restrictInput  - Flag for enabling the input restriction.
     * @param allowedPattern - The regex match for the allowed characters.
     * @param cancelAction   - Text passed as second argument to the dialog of {@link #fireAction()}.
     * @param confirmAction  - Text passed as first argument to the dialog of {@link #fireAction()}.
     */
    public AutocompleteKeyListener(Widget widget, String suggestion, boolean restrictInput,
                                   String allowedPattern, String cancelAction, String confirmAction) {
        this.widget = widget;
        this.suggestion = suggestion;
        this.restrictInput = restrictInput;
        this.allowedPattern = allowedPattern;
        this.cancelAction = cancelAction;
        this.confirmAction = confirmAction;
    }

    @Override
    public void focusGained(FocusEvent event) {
    }

    /**
     * Used workaround to avoid selection after {@link Widget} is unfocused after auto-completion occurred.
     */
    @Override
    public void focusLost(FocusEvent event) {
        if (widget != null && !widget.isDisposed()) {
            if (widget instanceof Text) {
                Text text = (Text) widget;
                // Collapses the selection to the caret so an appended, still-selected suggestion
                // does not stay highlighted after focus moves away.
                text.setSelection(text.getCaretPosition());
            } else if (widget instanceof StyledText) {
                StyledText text = (StyledText) widget;
                text.setSelection(text.getCaretOffset());
            } else {
                logger.error("Registered widget of type " + widget.getClass().getSimpleName() +
                        " for AutocompleteKeyListener is not supported.");
            }
        }
    }

    /**
     * Applies autocompletion for printable characters and for the paste shortcut.
     *
     * @param event - Pressed KeyEvent.
     * @see KeyEvent#character
     */
    @Override
    public void keyPressed(KeyEvent event) {
        char character = event.character;
        // Reset for every key so fireAction reflects only this keystroke.
        modified = false;
        // Paste is the platform shortcut modifier, COMMAND on macOS and CONTROL elsewhere,
        // together with key code 118.
        int mask = AppContext.isMacOs() ? SWT.COMMAND : SWT.CONTROL;
        boolean paste = (event.stateMask & mask) != 0 && event.keyCode == 118;
        // Printable characters and paste go through completion; other control-type characters,
        // such as backspace or arrows, do not.
        if (Character.getType(character) != Character.CONTROL || paste) {
            if (widget instanceof Text) {
                completeText(event, character, paste);
            } else if (widget instanceof StyledText) {
                completeStyled(character, paste);
            } else {
                logger.error("Registered widget of type " + widget.getClass().getSimpleName() +
                        " for AutocompleteKeyListener is not supported.");
            }
        }
        // Only rejected input sets modified, so the dialog appears once per rejected key.
        if (restrictInput && modified) {
            fireAction();
        }
    }

    /**
     * Input completion for {@link StyledText} widget.
     * If the input is not valid (in accordance to the {@link #allowedPattern}), the text of the widget is set again
     * and flag {@link #modified} is set to true.
     *
     * @param typed the input added to the widget.
     * @param paste flag determining if the input is result of pasting.
     */
    protected void completeStyled(char typed, boolean paste) {
        StyledText text = (StyledText) widget;
        String allText = text.getText();
        // Pasted content skips the pattern check. allowedPattern is matched against the single
        // typed character as a whole, so it should describe one character, for example "[0-9]".
        if (paste || !restrictInput || Character.toString(typed).matches(allowedPattern)) {
            int caretOffEnd = text.getCaretOffset();
            // Completes only when the caret is at the end of the text; editing in the middle never
            // appends a suggestion.
            if (caretOffEnd == text.getText().length() && allText.contains(AppConstants.PERIOD_TOKEN.getText())) {
                String firstPart = allText.substring(allText.indexOf(AppConstants.PERIOD_TOKEN.getText()));
                if (!firstPart.isEmpty() && suggestion.startsWith(firstPart)) {
                    text.append(suggestion.replaceFirst(firstPart, ""));
                    // Selects from the end back to the old caret, so the appended part is selected
                    // and the caret stays where typing happened.
                    text.setSelection(text.getCharCount(), caretOffEnd);
                }
            }
        } else {
            int caretOffEnd = text.getCaretOffset() - 1;
            modified = true;
            String allowedInput = allText.substring(0, caretOffEnd);
            String disallowedInput = allText.substring(caretOffEnd);
            text.setText(allowedInput + disallowedInput.substring(1));
        }
    }

    /**
     * Input completion for {@link Text} widget.
     * Character will not be inserted if the input is not valid (in accordance to the {@link #allowedPattern}).
     * Flag {@link #modified} is set to true.
     *
     * @param event  - the KeyEvent that occurred on the widget.
     * @param typed  the input added to the widget.
     * @param paste  flag determining if the input is result of pasting.
     */
    protected void completeText(KeyEvent event, char typed, boolean paste) {
        Text textWidget = (Text) widget;
        // Captured before any change so rejected input can restore the caret.
        int caretOldPos = textWidget.getCaretPosition();

        String text = textWidget.getText();
        if (text != null) {
            // Paste is never checked against the pattern.
            if (!paste && restrictInput && !Character.toString(typed).matches(allowedPattern)) {
                // Set flag.
                modified = true;
                // Remove user marked text.
                Point selection = textWidget.getSelection();
                if (selection.x != selection.y) {
                    // Deletes the selection a rejected key would have replaced, leaving the
                    // rejected character out.
                    text = text.substring(0, selection.x) + text.substring(selection.y);
                    textWidget.setText(text);
                }
                textWidget.setSelection(caretOldPos);
                // Doesn't fire event, prevent further processing.
                event.doit = false;
            } else {
                // The resulting text is built here, with the typed character or clipboard text in
                // place of the selection, because the widget has not applied the key yet.
                Point selection = textWidget.getSelection();
                if (selection.x != selection.y) {
                    // Completion is tried only when the edit reaches the end of the text;
                    // otherwise doit stays true and the widget inserts the key normally.
                    if (selection.y == textWidget.getText().length()) {

                        String textToComplete = text.substring(0, selection.x) +
                                (paste ? readClipboard() : typed) + text.substring(selection.y);
                        applyCompletion(event, textToComplete, textWidget);
                    }
                } else {
                    if (caretOldPos == textWidget.getText().length()) {
                        String textToComplete = text.substring(0, caretOldPos) +
                                (paste ? readClipboard() : typed) + text.substring(caretOldPos);

                        applyCompletion(event, textToComplete, textWidget);
                    }
                }
            }
        }
    }

    /**
     * Sets newText and appends the rest of {@link #suggestion}, if the part of newText starting at
     * {@link AppConstants#PERIOD_TOKEN} is a prefix of the suggestion.
     * Sets {@link KeyEvent#doit} to {@code false}, if not null.
     *
     * @param event      - the KeyEvent that occurred on the widget, can be null.
     * @param newText    - text to be completed.
     * @param textWidget - {@link Text} to be completed.
     */
    private void applyCompletion(KeyEvent event, String newText, Text textWidget) {
        // Without a PERIOD_TOKEN or a matching suggestion nothing is set and the event stays
        // enabled, so the widget inserts the key itself.
        if (newText.contains(AppConstants.PERIOD_TOKEN.getText())) {
            String firstPart = newText.substring(newText.indexOf(AppConstants.PERIOD_TOKEN.getText()));
            if (!firstPart.isEmpty() && suggestion.startsWith(firstPart)) {
                textWidget.setText(newText);
                int caretPosition = textWidget.getText().length();
                textWidget.append(suggestion.replaceFirst(firstPart, ""));
                textWidget.setSelection(textWidget.getCharCount(), caretPosition);
                if (event != null) {
                    // The typed character is already part of newText; letting the event through
                    // would insert it twice.
                    event.doit = false;
                }
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent event) {
    }

    /**
     * Shows the dialog for erroneous input.
     */
    protected void fireAction() {
        // confirmAction goes first and cancelAction second.
        DialogFactory.showErrorDialog(new BareText(confirmAction), new BareText(cancelAction));
    }

    private String readClipboard() {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        try {
            // Reads through the AWT system clipboard; unsupported content or IO errors yield an
            // empty string, so completion goes on without pasted text.
            return (String) clipboard.getData(DataFlavor.stringFlavor);
        } catch (UnsupportedFlavorException | IOException e) {
            logger.error("An error is encountered while getting string from clipboard.");
        }
        return "";
    }
}
