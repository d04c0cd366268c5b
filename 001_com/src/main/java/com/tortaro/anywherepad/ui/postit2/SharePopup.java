/*
 * Supplies the text, label and visibility of each AnnotationVisibility choice in the note share
 * popup, reading meeting state from the owning ShareToolbarPanel's document. Choosing an item
 * applies it through the toolbar's applyShareMode. The actionItem flag, set by
 * ShareToolbarPanel.populatePopup, switches between note and action-item wording. hide goes
 * through showAndRefresh(true), so closing that way also refocuses the dialog's text area.
 */
package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.annotation.ItemPopup;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.AnnotationVisibility;

import org.eclipse.swt.widgets.Shell;

public class SharePopup extends ItemPopup
{
    private ShareToolbarPanel toolbar;
    /**
     * Chooses action-item over note wording; it stays false until setActionItem is called.
     */
    private boolean actionItem;

    public SharePopup(Shell parent, ShareToolbarPanel logic)
    {
        super(parent, logic, ShareModelFactory.getInstance());
        toolbar = logic;
    }

    @Override
    protected String getItemText(AnnotationVisibility mode)
    {
        if(AnnotationVisibility.PRIVATE.equals(mode))
        {
            return getPrivateText();
        }
        if(AnnotationVisibility.SHARED.equals(mode))
        {
            return getSharedText();
        }
        if(AnnotationVisibility.SHARED_WITH_ORGANISERS_ONLY.equals(mode))
        {
            return MessageKey.SHARED_WITH_ORGANISERS_NOTE_DESCRIPTION.getText();
        }
        // Modes other than the three listed get an empty description.
        return "";
    }

    private String getSharedText()
    {
        // The first matching state wins: private mode, then presenting, then flagNone; only after
        // those does actionItem pick the wording.
        DocumentViewerData panel = toolbar.getDocument();
        if(panel.isPrivateMode())
        {
            return MessageKey.ACTION_ITEM_SHARED_NOTE_RESOLUTION.getText();
        }
        if(panel.isPresenting())
        {
            return MessageKey.SHARED_NOTE_DESCRIPTION.getText();
        }
        if(panel.flagNone())
        {
            return MessageKey.ACTION_ITEM_SHARED_NOTE_DOCUMENT.getText();
        }
        return (actionItem ? MessageKey.ACTION_ITEM_SHARED_ACTION_ITEM : MessageKey.ACTION_ITEM_SHARED_NOTE).getText();
    }

    private String getPrivateText()
    {
        return actionItem ? MessageKey.ACTION_ITEM_PRIVATE_ACTION_ITEM.getText() : MessageKey.ACTION_ITEM_PRIVATE_NOTE.getText();
    }

    @Override
    protected String getItemLabel(AnnotationVisibility mode)
    {
        if(toolbar.getDocument().isPresenting())
        {
            if(AnnotationVisibility.SHARED.equals(mode))
            {
                return UiText.SHARED_WITH_ALL.getText();
            }
            if(AnnotationVisibility.SHARED_WITH_ORGANISERS_ONLY.equals(mode))
            {
                return UiText.SHARED_WITH_ORGANISERS.getText();
            }
        }
        return super.getItemLabel(mode);
    }

@Override
    protected boolean isItemVisible(AnnotationVisibility mode)
    {
        DocumentViewerData panel = toolbar.getDocument();
        boolean isPrivate = AnnotationVisibility.PRIVATE.equals(mode);
        boolean isShared = AnnotationVisibility.SHARED.equals(mode);
        boolean isOrgs = AnnotationVisibility.SHARED_WITH_ORGANISERS_ONLY.equals(mode);
        boolean isPresentingFlow = panel.isPresenting();
        if(isPrivate && isPresentingFlow)
        {
            return false;
        }
        // Role checks apply only to a session document that is neither presenter-locked nor
        // restricted; otherwise PRIVATE and SHARED pass this block.
        if(panel.isSessionDocument() && !panel.isPresenterLocked() && 
            !panel.hasRestrictedAccess())
        {
            String documentId = panel.getDocumentInfo().getRoleId();
            boolean isOwner = panel.getDocumentInfo().isOrganiser();
            if(isPrivate && !MeetingRoleChecker.canUsePrivate(isOwner, documentId))
            {
                return false;
            }
            if(isShared && !MeetingRoleChecker.canUseShared(isOwner, documentId))
            {
                return false;
            }
        }
        // Reads as !isOrgs || (isPresentingFlow && enabled): PRIVATE and SHARED pass, while
        // organisers-only shows only when presenting with SysPar.ENABLE_ANNOT_SHARED_TO_ORG on.
        return !isOrgs || isPresentingFlow && SysPar.ENABLE_ANNOT_SHARED_TO_ORG.isEnabled();
    }

    @Override
    protected void select(AnnotationVisibility mode)
    {
        // The base selection runs before the toolbar applies the new zone.
        super.select(mode);
        toolbar.applyShareMode(mode);
    }

    public void setActionItem(boolean action)
    {
        actionItem = action;
    }

    @Override
    public void hide()
    {
        showAndRefresh(true);
    }

    /**
     * Always hides through the base hide; focus true also returns focus to the dialog's text area
     * if the toolbar exists and is not disposed.
     */
    public void showAndRefresh(boolean focus)
    {
        super.hide();
        if(focus && toolbar != null && !toolbar.isDisposed())
        {
            toolbar.getDialog().focusTextArea();
        }
    }
}
