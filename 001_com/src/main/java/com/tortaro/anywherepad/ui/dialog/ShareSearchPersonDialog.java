/*
 * Person search used when sharing documents. It keeps the inherited body and adds a Cancel handler
 * that calls updatePicker. It also supplies its own title and field hint. The selected user IDs
 * are the superclass's list, extended with the participant IDs held by the owner's
 * ShareDocumentsDialog model.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.ui.button.StyledButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.Composite;

public class ShareSearchPersonDialog extends PostItOwnerPanel {

    public ShareSearchPersonDialog(String ownerAddress, AssigneeComposite owner) {
        super(ownerAddress, owner, false);
    }
    
    @Override
    protected void buildBody(Composite body) {
        // The Cancel button is looked up only after super.buildBody has built the inherited body.
        super.buildBody(body);
        StyledButton cancelButton = getButton(UiText.BUTTON_CANCEL);
        cancelButton.addSelectionListener(new ShareSearchCancelListener(this));
    }
    
    @Override
    protected List<String> getSelectedUserIds() {
        // The owner's model must be a ShareDocumentsDialog; any other model type makes this cast
        // throw ClassCastException.
        ShareDocumentsDialog parent = (ShareDocumentsDialog) owner.getModel();
        List<Participant> participants = parent.getDocuments();
        
        List<String> userIds = new ArrayList<String>();
        // A null or empty list adds nothing, and blank IDs are skipped: IDs "a", " " and null
        // yield just ["a"].
        if (participants != null && !participants.isEmpty()) {
            for (Participant participant : participants) {
                String userId = participant.getUserId();
                if (!StringUtils.isBlank(userId)) {
                    userIds.add(userId);
                }
            }
        }
       
        // Participant IDs are appended to the superclass's list in place, after its own entries;
        // duplicates are kept.
        List<String> superClassUserIds = super.getSelectedUserIds();
        if (!userIds.isEmpty()) {
            superClassUserIds.addAll(userIds);
        }
        return superClassUserIds;
    }
    

    @Override
    protected String getShellTitle() {
        return UiText.SHARE_DOCUMENT_SEARCH_PERSON_MODAL_TITLE.getText();
    }

    @Override
    protected String getOwnerHint() {
        return UiText.SHARE_DOCUMENT_SEARCH_PERSON_FIELD_HINT.getText();
    }
}
