/*
 * Saves member edits from ConversationMembersView and handles the navigation that follows. For an
 * active conversation, saveChanges writes the selection into the conversation, shows its thread
 * and raises a draft-save database event. Otherwise a changed selection is sent as an update
 * through ConversationManager, and with no changes it goes straight to the thread view. After a
 * successful update, SaveCallback returns to the list when the current user is not among the
 * recipients, else to the thread view. Failures open an error dialog offering cancel, discard or
 * retry.
 */
package com.tortaro.anywherepad.conversation.widgets;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.events.data.SubscriptionEventData;
import com.tortaro.anywherepad.conversation2.ConversationException;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.conversation2.ConversationRequestBuilder;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.conversation2.ResponseCallback;
import com.tortaro.anywherepad.event.SidePanelRecreateEvent;
import com.tortaro.anywherepad.event.SidePanelViewEvent;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.conversation.resolve.ConversationResolver;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.conversations.net.rpc.api.ConversationVisibility;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MembersPresenter extends ConversationResolver<ConversationMembersView> {

    private static final Logger LOGGER = LoggerFactory.getLogger(MembersPresenter.class);

    /**
     * Field initialisers run after the superclass constructor, so this is set before bindListener
     * runs below.
     */
    private ConversationMembersView view = getHost();

    /** The viewer data of the form (the resolver's view), which this class's view field hides. */
    private final DocumentViewerData model = super.view;

    public MembersPresenter(ConversationMembersView membersView, final DocumentViewerData viewerData) {
        super(membersView, viewerData);
        bindListener();
    }

    /**
     * A delegated form only hides its navigation; otherwise a UI event recreates the list panel
     * chosen by the form's permissions.
     */
    final void showConversationList() {
        if (model.isDelegated()) {
            model.setNavigationVisible(false);
        } else {
            Application.raiseEvent(Events.newUIEvent(ConversationEvent.DISPLAY_CONVERSATIONS_LIST,
                    new SidePanelRecreateEvent(SidePanelView.fromPanelState(model.getPermissions()).getViewName(),
                            false), IModel.class)
                    .build());
        }

    }

    void showThread(Conversation conversation) {
        Application.raiseEvent(Events
                .newUIEvent(ConversationEvent.DISPLAY_CONVERSATION_THREAD, new SidePanelViewEvent(conversation,
                        SidePanelView.fromPanelState(model.getPermissions())), IModel.class).build());
    }

    private ResponseCallback<Void> createSaveCallback(boolean createNew) {
        return new SaveCallback(this, createNew);
    }

    private void bindListener() {
        this.view.setActionListener(new NavigationListener(this));
    }

    /**
     * Triggered by a BACK navigation and by the retry button.
     */
    final void saveChanges() {
        Conversation conversation = view.getConversation();

        if (conversation.isActive()) {
            applyMembers(conversation);
            showThread(conversation);

            // Subscription type and id come from the manager's current subscription parameters.
            SubscriptionStartParams params = ConversationManager.getInstance()
                    .getSubscriptionParams();
            Application.raiseEvent(Events
                    .newDatabaseEvent(ConversationEvent.SAVE_DRAFT_CONVERSATION_TO_DB,
                            new SubscriptionEventData(conversation, SubscriptionType
                                    .getSubscriptionTypeOf(params.type), params.id))
                    .build());
        } else if (view.hasChanges()) {
            saveMembers();
        } else {
            showThread(null);
        }
    }

    /**
     * Copies the ticked contacts and stores the visibility's rpc value as the subject: meeting
     * with select-all ticked, private otherwise.
     */
    private void applyMembers(Conversation conversation) {
        conversation.setMembers(this.view.getSelectedUsers());
        conversation.setSubject(
                this.view.isSelectAllChecked() ? ConversationVisibility.meeting.rpcValue
                        : ConversationVisibility.private_visibility.rpcValue);
    }


    /**
     * Sends the ticked ids and visibility as an update keyed by the conversation id. contains is
     * false when the current user unticked themselves, and then the callback reloads the list.
     */
    private void saveMembers() {
        List<Long> selectedUsers = this.view.getSelectedUserIds();
        ConversationVisibility visibility =
                this.view.isSelectAllChecked() ? ConversationVisibility.meeting
                        : ConversationVisibility.private_visibility;

        boolean contains = selectedUsers.contains(Long.valueOf(AppContext.getUserIdValue()));

        final Conversation conversation = this.view.getConversation();
        try {
            ConversationRequestBuilder request = new ConversationRequestBuilder();
            request.setSubject(conversation.getConversationId());
            request.setRecipientIds(selectedUsers);
            request.setVisibility(visibility);

            final Future<Boolean> future = ConversationManager
                    .getInstance().updateConversation(ConversationSessions.toUpdateParams(request),
                            createSaveCallback(!contains));

            // A false result shows the error dialog; a true one marks the model as saving.
            if (!runWithProgress(future, MessageKey.WAIT_STATUS_SAVING.getText())) {
                showSaveError();
            } else {
                model.setSaving(true);
            }
        } catch (ConversationException | InterruptedException | ExecutionException | RuntimeException e) {
            // Every caught failure, runtime ones included, is logged and shown through the same
            // dialog.
            LOGGER.error("An error is encountered while saving the changes on the conversation members.", e);
            showSaveError();
        }
    }

    private void showSaveError() {
        Shell shell = SwtUtils.getMainShell();
        List<DialogButton> actions = buildErrorActions();
        DialogFactory.createBuilderDefault(shell, actions, MessageKey.CONVERSATION_MEMBERS_SAVE_ERROR_TITLE,
                MessageKey.CONVERSATION_MEMBERS_SAVE_ERROR_MESSAGE)
                .withImage(DialogFactory.getSystemImage(SWT.ICON_ERROR))
                .show();
    }

    /**
     * Cancel, then discard, which shows the thread without saving, and retry, which calls
     * saveChanges again; both of the latter run through SwtUtils.runOnUi.
     */
    private List<DialogButton> buildErrorActions() {
        List<DialogButton> actions = new ArrayList<>();
        actions.add(DialogFactory.cancelButton(true, false));
        actions.add(new DialogButton(() -> SwtUtils.runOnUi(() -> showThread(null), true),
                UiText.BUTTON_DISCARD_CHANGES.getText()));
        actions.add(new DialogButton(() -> SwtUtils.runOnUi(this::saveChanges, true),
                UiText.BUTTON_TRY_AGAIN.getText()));
        return actions;
    }
}
