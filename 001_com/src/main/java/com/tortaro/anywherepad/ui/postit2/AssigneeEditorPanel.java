/*
 * Edits a post-it's assignees in an owner panel. When the typed name is committed, it decides
 * whether to pick a suggested attendee, refresh the picker or open an external-person dialog. The
 * constructor turns OskSupport off, and updatePicker turns it back on. While the
 * NOTIFY_ACTION_ITEM_ASSIGNEE feature is available, choosing a guest user also goes through the
 * external-person dialog instead of the parent's selectUser. Its shell is tagged with
 * SHELL_DATA_KEY, so PostItController does not treat clicks inside it as outside clicks.
 */
package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.actionitem.ui2.AssigneeRequest;
import com.tortaro.actionitem.ui2.ExternalPersonDialog;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.version.FeatureFlag;
import com.tortaro.anywherepad.ui.dialog.AssigneeComposite;
import com.tortaro.anywherepad.ui.dialog.PostItOwnerPanel;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.osk.OskSupport;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class AssigneeEditorPanel extends PostItOwnerPanel
{

    public AssigneeEditorPanel(String title, AssigneeComposite owner)
    {
        this(title, owner, false);
    }

    public AssigneeEditorPanel(String title, AssigneeComposite owner, boolean alwaysShowPicker)
    {
        super(title, owner, alwaysShowPicker);
        fetchSuggestions();
    }

    private void fetchSuggestions()
    {
        OskSupport.setEnabled(false);
    }
    
    /**
     * Pressing Return in the owner field commits the text through clearSuggestions, but only when
     * the owner is a PostItListComposite.
     */
    @Override
    protected void createOwnerField(Composite parent)
    {
        super.createOwnerField(parent);
        ownerText.addTraverseListener(e -> {
            if (owner instanceof PostItListComposite && e.detail == SWT.TRAVERSE_RETURN)
            {
                clearSuggestions();
            }
         });
    }
    
    /**
     * A guest user gets a dialog whose callback is a ReloadTask carrying the current selection.
     * Other users, and any user while the flag is off, go straight to the parent's selection.
     */
    @Override
    protected void selectUser(Attendee assignee)
    {
        if (FeatureFlag.NOTIFY_ACTION_ITEM_ASSIGNEE.isAvailable() && ServerDataUtils.isGuestUser(assignee.getId()))
        {
            ExternalPersonDialog dialog = new ExternalPersonDialog(getParentShell(), UiText.ASSIGN_EXTERNAL_PERSON_TITLE.getText());
            dialog.setCallback(new ReloadTask(this, title, getSelectedUsers(), dialog));
            dialog.setPerson(new AssigneeRequest(assignee.getName(), assignee.getEmail()));
            dialog.open();
        }
        else
        {
            super.selectUser(assignee);
        }
    }
    
    @Override
    protected void buildBody(Composite panel)
    {
        super.buildBody(panel);

        createButton(UiText.BUTTON_DONE).addSelectionListener(new ReloadSelectionAdapter(this));
    }

    /**
     * The trimmed text is resolved in this order. Empty text only refreshes the picker. With the
     * feature off, the text becomes an Attendee whose first argument is empty. A name matching a
     * suggestion selects that suggestion, and a name already selected only refreshes the picker.
     * Otherwise the dialog opens prefilled with the name and the email that getUserEmailOnMeeting
     * returns for title and the text. For example, typing "Ann" with no suggestion or selection
     * match opens the dialog.
     */
    final void clearSuggestions()
    {
        String text = StringUtils.defaultString(ownerText.getText()).trim();
        if (StringUtils.isNotEmpty(text))
        {
            if (FeatureFlag.NOTIFY_ACTION_ITEM_ASSIGNEE.isUnavailable())
            {
                selectUser(new Attendee("", text));
                return;
            }

            Optional<Attendee> suggestion = AssigneeService.findAssigneeByName(suggestedUsers, text);

            if (suggestion.isPresent())
            {
                selectUser(suggestion.get());
            }
            else if (AssigneeService.findAssigneeByName(getSelectedUsers(), text).isPresent())
            {
                updatePicker();
            }
            else
            {
                String email = AssigneeService.getUserEmailOnMeeting(title, text);

                ExternalPersonDialog dialog = new ExternalPersonDialog(getParentShell(), UiText.ASSIGN_EXTERNAL_PERSON_TITLE.getText());
                dialog.setCallback(new CallbackTask(this, title, getSelectedUsers(), dialog));
                dialog.setPerson(new AssigneeRequest(text, email));
                dialog.open();
            }
        }
        else
        {
            updatePicker();
        }
    }
    
    @Override
    protected String getShellTitle()
    {
        return UiText.ACTION_ITEM_ADD_ASSIGNEE_TITLE.getText();
    }
    
    @Override
    protected String getOwnerHint()
    {
        return UiText.ACTION_ITEM_ADD_ASSIGNEE_FIELD_NOTES.getText();
    }
    
    /**
     * Tagging the shell makes isOutsideClick in PostItController return false for clicks on it, so
     * the post-it stays open while this panel is in use.
     */
    @Override
    protected void onShellCreated()
    {
        super.onShellCreated();
        getParentShell().setData(PostItController.SHELL_DATA_KEY, Boolean.valueOf(true));
    }
    
    @Override
    protected void updatePicker()
    {
        super.updatePicker();
        OskSupport.setEnabled(true);
    }
}
