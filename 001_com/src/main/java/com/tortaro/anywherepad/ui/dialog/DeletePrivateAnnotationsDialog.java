/*
 * Walks the user through deleting private annotations as a chain of prompts of this same class. A
 * choice prompt's OK opens a level prompt for document, page or meeting; that prompt's OK closes
 * it, starts a background delete thread tagged with the level string, and opens a feedback prompt
 * whose OK just closes. The title, message and OK label depend on the effective prompt type.
 * dispatchDeleteEvent turns a level string into a data-change event on the viewer's event bus, and
 * canHandle decides whether the prompt applies to a viewer's page.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.viewer.event.CodedEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeletePrivateAnnotationsDialog extends ChoicePromptShell {


    public static final Logger LOGGER = LoggerFactory.getLogger(DeletePrivateAnnotationsDialog.class);



    /**
     * @param mainContext context
     * @param type type
     */
    public DeletePrivateAnnotationsDialog(DocumentViewerData mainContext, PromptType type) {
        super(mainContext, type);
    }

    @Override
    protected String getTitle() {
        return UiText.DELETE_PRIVATE_ANNOT_TITLE.getText();
    }

    protected UiText buildButtons() {
        // Delete is the label for every type except the after-action feedback prompt, which only
        // acknowledges with OK.
        UiText okButton = UiText.BUTTON_DELETE;
        switch (getEffectivePromptType()) {
            case PROMPT_ON_AFTER_ACTION_FEEDBACK:
                okButton = UiText.BUTTON_OK;
                break;
            default:
                break;
        }
        return okButton;
    }

    @Override
    protected String getMessage() {
        // Returned as-is for any prompt type not listed below.
        String messageKey = "No message set.";
        switch (getEffectivePromptType()) {
            case PROMPT_ON_CHOICE:
                messageKey = MessageKey.DELETE_PRIVATE_ANNOT_CHOICE.getText();
                break;
            case PROMPT_ON_CHOICE_DOCUMENT:
                messageKey = MessageKey.DELETE_PRIVATE_ANNOT_DOC.getText();
                break;
            case PROMPT_ON_CHOICE_PAGE:
                messageKey = MessageKey.DELETE_PRIVATE_ANNOT_PAGE.getText();
                break;
            case PROMPT_ON_CHOICE_MEETING:
                // In private mode the meeting-level prompt shows the resolution text instead of
                // the meeting text.
                if (getPromptInfo().isPrivateMode()) {
                    messageKey = MessageKey.DELETE_PRIVATE_ANNOT_RESOLUTION.getText();
                } else {
                    messageKey = MessageKey.DELETE_PRIVATE_ANNOT_MEETING.getText();
                }
                break;
            case PROMPT_ON_AFTER_ACTION_FEEDBACK:
                messageKey = MessageKey.DELETE_PRIVATE_ANNOT_FEEDBACK.getText();
                break;
            default:
                break;
        }
        return messageKey;

    }

    protected void buildFeedbackButtons() {
        // The feedback prompt ends the chain, so OK here only closes it.
        close();
    }

    protected void createOkButton() {
        PromptType nextFrameType;
        // 1 = document level, 2 = page level, anything else = meeting level
        switch (getSelectedChoice()) {
            case 1:
                nextFrameType = PromptType.PROMPT_ON_CHOICE_DOCUMENT;
                break;
            case 2:
                nextFrameType = PromptType.PROMPT_ON_CHOICE_PAGE;
                break;
            default:
                nextFrameType = PromptType.PROMPT_ON_CHOICE_MEETING;
                break;

        }
        // This prompt closes before the next opens, and the next gets the same viewer data; for
        // example choice 2 opens a PROMPT_ON_CHOICE_PAGE prompt, whose OK reaches
        // createCancelButton.
        close();

        DeletePrivateAnnotationsDialog prompt = new DeletePrivateAnnotationsDialog(getPromptInfo(), nextFrameType);
        prompt.open();
    }



    protected void createCancelButton() {
        // Reached from onOk for the page-level prompt: it closes, starts the page-level delete,
        // then opens the feedback prompt.
        close();

        BuilderFactory.newTaskBuilder(MessageKey.DELETE_PRIVATE_ANNOTATION_WAIT.getText())
                .runThread(createDeleteThread("PAGE_LVL"));

        DeletePrivateAnnotationsDialog prompt = new DeletePrivateAnnotationsDialog(getPromptInfo(),
                PromptType.PROMPT_ON_AFTER_ACTION_FEEDBACK);
        prompt.open();

    }

    protected void deleteDocumentAnnotations() {
        close();

        BuilderFactory.newTaskBuilder(MessageKey.DELETE_PRIVATE_ANNOTATION_WAIT.getText())
                .runThread(createDeleteThread("DOCUMENT_LVL"));

        DeletePrivateAnnotationsDialog prompt = new DeletePrivateAnnotationsDialog(getPromptInfo(),
                PromptType.PROMPT_ON_AFTER_ACTION_FEEDBACK);
        prompt.open();
    }

    protected void deleteMeetingAnnotations() {
        close();

        BuilderFactory.newTaskBuilder(MessageKey.DELETE_PRIVATE_ANNOTATION_WAIT.getText())
                .runThread(createDeleteThread("MEETING_LVL"));

        DeletePrivateAnnotationsDialog prompt = new DeletePrivateAnnotationsDialog(getPromptInfo(),
                PromptType.PROMPT_ON_AFTER_ACTION_FEEDBACK);
        prompt.open();
    }

    private Thread createDeleteThread(String deleteLvl) {
        // The level string must be MEETING_LVL, DOCUMENT_LVL or PAGE_LVL for dispatchDeleteEvent
        // to send an event for it.
        return new DeleteAnnotationsThread(this, "My Private Annotations Deleter Thread.", deleteLvl);
    }

    /**
     * The viewer data the prompt was opened for.
     */
    DocumentViewerData getViewerData() {
        return getPromptInfo();
    }

    void dispatchDeleteEvent(String deleteLvl) {
        // Each level maps to its own event code: meeting with no payload, document with the id of
        // the current page's document, page with the current page index; any other string
        // dispatches nothing.
        if ("MEETING_LVL".equals(deleteLvl)) {
            getPromptInfo().getEventBus()
                    .dispatchDataChange(new CodedEvent(this, 1050, null, null));
        } else if ("DOCUMENT_LVL".equals(deleteLvl)) {
            String docId = getPromptInfo().getPageInfo(getPromptInfo().getCurrentPageIndex()).getDocumentId();
            getPromptInfo().getEventBus()
                    .dispatchDataChange(new CodedEvent(this, 1051, docId, null));
        } else if ("PAGE_LVL".equals(deleteLvl)) {
            int pageIndex = getPromptInfo().getCurrentPageIndex();
            getPromptInfo().getEventBus()
                    .dispatchDataChange(new CodedEvent(this, 1052, pageIndex, null));
        }

    }


    @Override
    protected void onOk() {

        switch (getEffectivePromptType()) {
            case PROMPT_ON_CHOICE:
                createOkButton();
                break;
            case PROMPT_ON_CHOICE_DOCUMENT:
                deleteDocumentAnnotations();
                break;
            case PROMPT_ON_CHOICE_MEETING:
                deleteMeetingAnnotations();
                break;
            case PROMPT_ON_AFTER_ACTION_FEEDBACK:
                buildFeedbackButtons();
                break;
            case PROMPT_ON_CHOICE_PAGE:
                createCancelButton();
                break;
            // Unlisted types only log a warning and leave the prompt open.
            default:
                LOGGER.warn("No action set.");
                break;
        }
    }

    @Override
    public boolean isReady() {
        return isOpen();
    }

    @Override
    public void handle(DocumentViewerData promptInfo) {
        setPromptInfo(promptInfo);
    }

    @Override
    public boolean canHandle(DocumentViewerData promptInfo) {
        // A selected index above zero overrides the viewer's page; zero or less falls back to it,
        // so selectedIndex 3 checks page 3 while 0 checks promptInfo.getCurrentPageIndex(). The
        // prompt applies only when its type is neither meeting-level nor feedback and that page
        // has private annotations.
        PromptType ev = getEffectivePromptType();
        int selectedIndex = AppContext.getSelectedIndex();
        int viewerPageIndex = selectedIndex > 0 ? selectedIndex : promptInfo.getCurrentPageIndex();
        if (!PromptType.PROMPT_ON_CHOICE_MEETING.equals(ev)
                && !PromptType.PROMPT_ON_AFTER_ACTION_FEEDBACK.equals(ev)
                && promptInfo.hasPrivateAnnotations(viewerPageIndex)) {
            return true;
        }
        return false;
    }

    @Override
    protected StringSupplier createController() {
        // Supplies the OK label picked by buildButtons; the UiText value itself serves as the
        // StringSupplier.
        return buildButtons();
    }
}
