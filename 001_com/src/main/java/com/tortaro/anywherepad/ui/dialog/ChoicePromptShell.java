package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.widget.button.ActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents the modal shell displayed when choices should be provided to 
 * the user, e.g., when deleting private annotations.
 *
 */
public abstract class ChoicePromptShell extends BaseDialogWrapper {

    /**
     * Internal logger.
     */
    public static final Logger logger = LoggerFactory.getLogger(ChoicePromptShell.class);

    private static final int MIN_WIDTH = 400;

    private static final int MARGIN_LEFT = 20;
    private static final int MARGIN_RIGHT = 20;

    private static final ColorResource LABEL_STYLE = Theme.modalFgColor;
    private static final Font LABEL_FONT = SwtUiUtils.getDefaultFont();

    private boolean shown;
    private Label messageLabel;
    private ActionButton okButton;
    private ActionButton cancelButton;
    /**
     * Package-private so ChoiceSelectionListener can write it. It stays 0 (CHOICE_FIRST) until a
     * radio button is selected.
     */
    int selectedChoice;

    /**
     * Keys skipped by addChoice. This can only change before the shell is shown.
     */
    private final List<Integer> excludedChoices;

    /**
     * Created on the first addChoice and keyed by choice key. It stays null for layouts without
     * radio buttons, and is cleared on close.
     */
    private Map<Integer, org.eclipse.swt.widgets.Button> choiceButtons;

    /**
     * The first choice index.
     */
    protected static final int CHOICE_FIRST = 0;

    /**
     * The second choice index.
     */
    protected static final int CHOICE_SECOND = 1;

    /**
     * The third choice index.
     */
    protected static final int CHOICE_THIRD = 2;

    private DocumentViewerData promptInfo;
    private final PromptType defaultChoice;

    /**
     * Maps a requested prompt type to the type actually built (see getEffectivePromptType).
     */
    private final Map<PromptType, PromptType> promptDefaults;

    /**
     * Creates a new instance of this object with the given document information
     * and type of prompt.
     * 
     * @param promptInfo the prompt information to be used
     * @param defaultChoice the type of prompt to be shown, unless a default is set for it.
     */
    public ChoicePromptShell(DocumentViewerData promptInfo, PromptType defaultChoice) {
        super(SwtUtils.getMainShell());

        this.promptInfo = promptInfo;
        this.defaultChoice = defaultChoice;

        promptDefaults = new HashMap<>();
        excludedChoices = new ArrayList<>();

        shown = false;

        // Outside a session document, a meeting prompt is shown as a document prompt. The
        // CHOICE_FIRST radio option is also hidden.
        if (!promptInfo.isSessionDocument()) {
            setPromptDefault(PromptType.PROMPT_ON_CHOICE_MEETING, PromptType.PROMPT_ON_CHOICE_DOCUMENT);
            excludeChoice(CHOICE_FIRST);
        }
    }

    /**
     * Sets the given prompt to default to a prompt type.
     * 
     * @param choice the type of prompt to be associated.
     * @param promptDefault the prompt type which is associated to the latter.
     */
    public void setPromptDefault(PromptType choice, PromptType promptDefault) {
        // After onDialogOpened sets shown, the content has already been built, so a late default would
        // have no effect. This throws instead.
        if (shown) {
            throw new IllegalStateException("Cannot set prompt to default to after showing the shell.");
        }

        promptDefaults.put(choice, promptDefault);
    }

    /**
     * Excludes the given prompt choice from the dialog.
     * 
     * @param choice the choice to be excluded.
     */
    public void excludeChoice(int choice) {
        if (shown) {
            throw new IllegalStateException("Cannot add excluded choices after showing the shell.");
        }

        // A duplicate exclusion is ignored.
        if (!excludedChoices.contains(choice)) {
            excludedChoices.add(choice);
        }
    }

    @Override
    protected void createContents(Composite parent) {
        // Child widgets inherit this composite's background.
        parent.setBackgroundMode(SWT.INHERIT_DEFAULT);

        GridLayout gl = SwtUiUtils.createSpacedGridLayout(1);

        // No margin top and bottom
        gl.marginLeft = MARGIN_LEFT;
        gl.marginRight = MARGIN_RIGHT;
        gl.horizontalSpacing = 0;

        parent.setLayout(gl);

        GridData gd = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true);
        // The content is centered vertically within the dialog.
        gd.verticalAlignment = SWT.CENTER;

        parent.setLayoutData(gd);
        parent.setBackground(getShell().getBackground());

        buildChoices(parent);
    }

    @Override
    protected void onDialogOpened() {
        SwtUtils.viewerHelper.register(this);
        // From here on, setPromptDefault and excludeChoice throw.
        shown = true;
    }

    @Override
    protected void onDialogClosing() {
        SwtUtils.viewerHelper.unregister(this);

        // Null when no choice was ever added.
        if (choiceButtons != null) {
            choiceButtons.clear();
        }
    }

    /**
     * Answers a string which contains this view's title.
     * @return the string answered.
     */
    protected abstract String getTitle();

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);

        // A height of 0 sets no minimum height; only the width is held at 400.
        newShell.setMinimumSize(MIN_WIDTH, 0);
        newShell.setText(getTitle());
    }

    private void buildChoices(Composite parent) {
        // The switch uses the effective type, not the requested one. The feedback layout gets only
        // an OK button. The choice layout adds radio buttons. Any other type builds no message and
        // no buttons.
        switch (getEffectivePromptType()) {
            case PROMPT_ON_AFTER_ACTION_FEEDBACK:
                buildFeedbackLayout(parent);
                return;

            case PROMPT_ON_CHOICE:
                buildChoiceLayout(parent);
                break;

            case PROMPT_ON_CHOICE_PAGE:
                buildPageLayout(parent);
                return;

            case PROMPT_ON_CHOICE_DOCUMENT:
                buildDocumentLayout(parent);
                break;

            case PROMPT_ON_CHOICE_MEETING:
                buildMeetingLayout(parent);
                break;

            default:
                break;
        }
    }

    private Composite createChoiceGroup(Composite parent, int numColumns) {
        Composite choiceGroup = new Composite(parent, SWT.TRANSPARENT);
        choiceGroup.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true));
        choiceGroup.setLayout(SwtUiUtils.createSpacedGridLayout(numColumns));

        return choiceGroup;
    }

    private void buildMessageLabel(Composite parent, String message) {
        // The label is created once; later calls only replace its text.
        if (messageLabel == null) {
            messageLabel = new Label(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
            messageLabel.setForeground(LABEL_STYLE.getColor());
            messageLabel.setFont(LABEL_FONT);
            messageLabel.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true));
        }

        messageLabel.setText(message);
    }

    /**
     * Adds the given choice to the dialog.
     * 
     * @param parent the parent composite.
     * @param key the key to be associated with the added option.
     * @param label the label of the button of this option.
     */
    protected void addChoice(Composite parent, int key, String label) {
        addChoice(parent, key, label, false);
    }

    /**
     * Adds the given choice to the dialog.
     * 
     * @param parent the parent composite.
     * @param key the key to be associated with the added option.
     * @param label the label of the button of this option.
     * @param selected flag denoting if this option must be selected by default.
     */
    protected void addChoice(Composite parent, int key, String label, boolean selected) {
        // Excluded keys are skipped quietly, before the duplicate check.
        if (excludedChoices.contains(key)) {
            return;
        }

        if (choiceButtons == null) {
            choiceButtons = new HashMap<>();
        }
        else if (choiceButtons.containsKey(key)) {
            logger.warn("An option with the same key has been added already. Ignoring current choice addition.");
            return;
        }

        Button button = new Button(parent, SWT.RADIO);
        button.setFont(LABEL_FONT);
        button.setText(label);
        button.addSelectionListener(new ChoiceSelectionListener(this, key));

        if (selected) {
            // SWT's setSelection fires no selection event. The explicit notify lets
            // ChoiceSelectionListener record this key as selectedChoice.
            button.setSelection(true);
            button.notifyListeners(SWT.Selection, new Event());
        }

        choiceButtons.put(key, button);
    }

    /**
     * Answers a message to be used for the GUI of this view.
     * @return the string answered.
     */
    protected abstract String getMessage();

    private void buildChoiceLayout(Composite parent) {
        Composite group = createChoiceGroup(parent, 1);

        buildMessageLabel(group, getMessage());

        // The third choice is listed first and preselected. When CHOICE_FIRST is excluded, only
        // two options appear.
        addChoice(group, CHOICE_THIRD, UiText.DELETE_PRIVATE_ANNOT_OPTION_PAGE.getText(), true);
        addChoice(group, CHOICE_SECOND, UiText.DELETE_PRIVATE_ANNOT_OPTION_DOC.getText());
        // The label of the first choice depends on private mode.
        addChoice(group, CHOICE_FIRST, (promptInfo.isPrivateMode() ? MessageKey.DELETE_PRIVATE_ANNOT_OPTION_RESOLUTION
                : UiText.DELETE_PRIVATE_ANNOT_OPTION_MEETING).get());

        buildButtons();
    }

    private void buildMeetingLayout(Composite parent) {
        buildMessageLabel(parent, getMessage());
        buildButtons();
    }

    private void buildDocumentLayout(Composite parent) {
        buildMessageLabel(parent, getMessage());
        buildButtons();
    }

    private void buildPageLayout(Composite parent) {
        buildMessageLabel(parent, getMessage());
        buildButtons();
    }

    private void buildFeedbackLayout(Composite parent) {
        buildMessageLabel(parent, getMessage());
        buildFeedbackButtons();
    }

    /**
     * Answers the label of the "OK" button.
     * @return the label answered.
     */
    protected abstract StringSupplier createController();

    private void buildButtons() {
        createButtonBar();
        createOkButton();
        createCancelButton();
    }

    private void buildFeedbackButtons() {
        createButtonBar();
        createOkButton();
    }

    private void createOkButton() {
        // OK and Cancel are each created at most once, even if building runs again.
        if (okButton != null) {
            return;
        }

        okButton = createButton(createController());
        okButton.addSelectionListener(new OkSelectionListener2(this));
    }

    private void createCancelButton() {
        if (cancelButton != null) {
            return;
        }

        cancelButton = createButton(UiText.BUTTON_CANCEL);
        cancelButton.addSelectionListener(new CancelSelectionListener2(this));
    }

    /**
     * Called when the "OK" button has been selected.
     * <p>This method should be implemented by sub-classes</p>
     */
    protected abstract void onOk();

    /**
     * Called when the "Cancel" button has been selected; closes the dialog.
     */
    protected void onCancel() {
        close();
    }

    /**
     * Answers the information to work with.
     * @return the information answered.
     */
    protected DocumentViewerData getPromptInfo() {
        return promptInfo;
    }

    /**
     * Sets the prompt information of this object.
     * @param promptInfo the prompt information to be set.
     */
    public void setPromptInfo(DocumentViewerData promptInfo) {
        this.promptInfo = promptInfo;
    }

    /**
     * Answers the selected option.
     * @return the selected option.
     */
    protected int getSelectedChoice() {
        // Gives CHOICE_FIRST (0) if no radio button was ever selected.
        return selectedChoice;
    }

    /**
     * Determines the effective prompt type, based on the context.
     * @return the computed prompt type.
     */
    protected PromptType getEffectivePromptType() {
        // Without a mapped default, the requested type is used as is.
        if (promptDefaults.containsKey(defaultChoice)) {
            return promptDefaults.get(defaultChoice);
        }

        return defaultChoice;
    }

}
