/*
 * Keeps an annotation-visibility combo box in step with session permissions and viewer events. The
 * constructor subscribes to event types 402 and 1010 through the base action, then fills the combo
 * from the session's permissions. A 402 event carries a NoticeBarMode. Becoming public speaker
 * saves the current display mode and forces the shared entry. Returning to none or public viewer
 * restores the saved mode. Every 402 event is then re-dispatched as type 2100. A 1010 event
 * selects the combo index carried in its extra value.
 */
package com.tortaro.anywherepad.ui.actions;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.annotation.state.NoticeBarMode;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.button.ComboBoxItem;
import com.tortaro.anywherepad.ui.toolbar.AnnotationStateToggle;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;

public class PresenterPermissionController extends BaseAction {

    private AnnotationStateToggle grantedControls;

    public PresenterPermissionController(DocumentViewerData sessionData, EventDispatcher dispatcher,
            AnnotationStateToggle combobox) {
        // These two codes are the only ones viewerDataChange acts on; any other type falls through
        // to the default branch.
        super(sessionData, dispatcher, combobox, 402, 1010);
        grantedControls = combobox;
        // Runs after grantedControls is assigned, because it clears and refills that combo.
        initPermissions();
    }

    @Override
    public void viewerDataChange(CodedEvent event) {
        switch (event.getType()) {
            case 402:
                handleStatusChange(event);
                break;
            case 1010:
                applyPage(event);
                break;
            default:
                // other events are ignored
                break;
        }
    }

    private void applyPage(CodedEvent event) {
        // Payload and extra are compared by identity; when both refer to the same object the
        // current selection is left as it is.
        if (event.getPayload() == event.getExtra())
            return;
        // The extra value must be an Integer; a null extra would fail on unboxing.
        int index = (Integer) event.getExtra();
        grantedControls.select(index);
    }

    private void handleStatusChange(CodedEvent event) {
        NoticeBarMode mode = (NoticeBarMode) event.getExtra();
        if (mode.isPublicSpeaker()) {
            // Saving first lets the none or public-viewer branch restore the viewer's own choice
            // once presenting ends.
            getController().saveDisplayMode();
            SwtUtils.runOnUi(() -> grantedControls.selectOrder(AnnotationVisibility.SHARED.getOrder()), false);
        } else if (mode.isNone() || mode.isPublicViewer()) {
            AnnotationVisibility otherNameToPresent = getController().getSavedMode();
            if (otherNameToPresent != null) {
                int iToPresent = otherNameToPresent.getOrder();
                // A negative saved order falls back to the shared entry, so an order of -1 selects
                // SHARED's order instead.
                SwtUtils.runOnUi(() -> grantedControls.selectOrder((iToPresent < 0) ? AnnotationVisibility.SHARED.getOrder() : iToPresent), false);
                // Clearing the saved mode means a second none or viewer event finds null and
                // restores nothing.
                getController().clearSavedMode();
            }
        }
        // Forwarded for every 402 event whichever branch ran, with payload and extra passed on
        // unchanged.
        CodedEvent newEvent = new CodedEvent(this, 2100, event.getPayload(),
                event.getExtra());
        getModel().dispatchDataChange(newEvent);
    }

    protected void initPermissions() {
        grantedControls.clear();
        DocumentViewerData data = getController();
        // The argument true reads the shared permission and false the private one, which backs the
        // blackboard entry below.
        boolean shared = data.isAnnotationAllowed(true);
        boolean blackboard = data.isAnnotationAllowed(false);
        boolean noAnnotations = !(shared || blackboard);
        // Both entries are added, one possibly disabled, when at least one permission holds; with
        // neither, the combo stays empty and the session is flagged.
        if (!noAnnotations) {
            grantedControls.addEntry(createPermissionItem(AnnotationVisibility.PRIVATE, blackboard));
            grantedControls.addEntry(createPermissionItem(AnnotationVisibility.SHARED, shared));
        }
        data.setNoAnnotations(noAnnotations);
    }

    private ComboBoxItem createPermissionItem(AnnotationVisibility visibility, boolean hasAnnotations) {
        ComboBoxItem comboBoxItem = new ComboBoxItem(visibility.getNameSource(), visibility.getDescriptionSource(),
                hasAnnotations);
        // A disabled entry gets an action that opens the insufficient-permission dialog, with the
        // message chosen by whether the entry is private or shared.
        if (!hasAnnotations) {
            MessageKey messageToShow = ((visibility.isPrivate()) ? MessageKey.ANNOTATION_NO_PERMISSION_PRIVATE
                    : MessageKey.ANNOTATION_NO_PERMISSION_SHARED);
            comboBoxItem.setMessageAction(
                    () -> DialogFactory.showInfo(MessageKey.INSUFFICIENT_PERMISSION_ERROR, messageToShow));
        }
        return comboBoxItem;
    }

    @Override
    public void perform() {
    }
}
