/*
 * A more-options menu entry that looks up the meeting's assignees through AssigneeService and, if
 * any come back, asks the user to confirm sending them a notification. execute stops first when
 * AppContext reports the DMS as offline, then fetches the list for the context's meeting id; an
 * empty list shows an informational dialog instead of the prompt. The confirmation dialog has a
 * Send button and a cancel button. The Send callback uploads and notifies that same list, then
 * clears the highlight on the current page's assignee indicator. The normal, hover and disabled
 * icons come from fixed image resources, and no selected images are supplied.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.actionitem.ui2.Assignee;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.richtext.BareText;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Notifies action item assignees that have not been notified yet.
 */
public class NotifyAssigneesItem extends ToolbarMenuItem {
    private static final ImageResource notifyIcon = new ImageResource("toolbar_option_iconNotifyActionItemAssignee.png");
    private static final ImageResource notifyInvIcon = new ImageResource("toolbar_option_invNotifyActionItemAssignee.png");
    private static final ImageResource notifyDisabledIcon = new ImageResource("toolbar_option_iconNotifyActionItemAssignee_disabled.png");
    private static final Logger LOGGER = LoggerFactory.getLogger(NotifyAssigneesItem.class);

    public NotifyAssigneesItem(Composite parent, DocumentViewerData context, ToolbarPanel menuItemData) {
        super(parent, context, menuItemData, UiText.VIEWER_TOOLBAR_SCREENSHARE_NOTIFY_NEW_ACTION_ASSIGNEES.getText());
    }

    @Override
    protected void execute() {
        // The offline check comes before any service call, so no lookup is attempted while
        // offline; the catch below reuses the same offline message.
        if (AppContext.isDmsOffline()) {
            DialogFactory.showModalInfo(MessageKey.NOTIFY_NEW_ASSIGNEES_OFFLINE);
            return;
        }
        String meetingId = getContext().getMeetingId();
        try {
            // The try also covers promptAssignees, so a RuntimeException raised while building or
            // showing the prompt lands in the same catch as a failed lookup.
            List<Assignee> unnotified = AssigneeService.getAssigneeHighlights(meetingId);
            if (!unnotified.isEmpty()) {
                promptAssignees(unnotified);
            } else {
                new DialogFactory().showDialog(MessageKey.NOTIFY_NEW_ASSIGNEES_NO_NEW_ASSIGNEES_FOUND);
            }
        } catch (RuntimeException e) {
            // Logged, and the user sees the offline info dialog when the lookup fails.
            LOGGER.error("Failed to retrieve unnotified assignees.", e);
            DialogFactory.showModalInfo(MessageKey.NOTIFY_NEW_ASSIGNEES_OFFLINE);
        }
    }

    /**
     * Asks for confirmation before notifying the given assignees.
     */
    private void promptAssignees(final List<Assignee> assignees) {
        // The callback runs only when Send is pressed, and it reads the meeting id from the
        // context again at that moment rather than reusing the id read in execute.
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                AssigneeService.uploadAndNotifyAssignees(assignees, getContext().getMeetingId());
                // The highlight is cleared only after the upload call returns; if the upload
                // throws, this line is skipped and the indicator stays highlighted.
                getContext().getCurrentPageInfo().getActionItemPanel().getAssigneeIndicator().setHighlighted(false);
            }
        };

        // Send is added before cancel, which fixes their order in the list handed to the dialog
        // builder.
        List<DialogButton> buttons = new ArrayList<>();
        // normal send button
        buttons.add(new DialogButton(callback, UiText.SEND.getText()));
        // default cancel button
        buttons.add(DialogFactory.cancelButton(false, false));

        DialogFactory.createBuilderDefault(SwtUtils.getMainShell(), buttons, MessageKey.NOTIFY_NEW_ASSIGNEES_PROMPT, BareText.EMPTY).withImage(DialogFactory.getSystemImage(SWT.ICON_INFORMATION)).show();
    }

    @Override
    protected Image getNormalImage() {
        return notifyIcon.getImage();
    }

    @Override
    protected Image getHoverImage() {
        return notifyInvIcon.getImage();
    }

    /**
     * Both selected images are null, so if this item were ever toggled through setToggled, the
     * icon label would show no image.
     */
    @Override
    protected Image getSelectedImage() {
        return null;
    }

    @Override
    protected Image getSelectedHoverImage() {
        return null;
    }

    @Override
    protected Image getDisabledImage() {
        return notifyDisabledIcon.getImage();
    }
}
