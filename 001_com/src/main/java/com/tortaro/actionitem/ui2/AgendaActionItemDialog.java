/*
 * Agenda-level action item dialog that takes its permissions, agenda sections and server
 * connection from a DocumentViewerData. Editability comes from the organiser flag and role id. It
 * decides whether the agenda shows as a selectable button or as a fixed header label. Saves and
 * deletes first run locally through the base class and are then sent through the server
 * connection; a save also dispatches a data-change event. setViewerData swaps in new data,
 * recomputes editability and rebuilds the agenda choices, keeping the previous selection when its
 * heading still exists.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.actionitem.ActionItemStatus;
import com.tortaro.anywherepad.ui.agenda.AgendaActionItem;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.button.SelectableButton;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.document.DocumentItemType;
import com.tortaro.upload.sync.UploadSynchronizer;
import com.tortaro.viewer.event.CodedEvent;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.Composite;

/**
 * Modal pop up for viewing an action item at agenda item level.
 *
 */
public class AgendaActionItemDialog extends AbstractActionItemDialog {

    private DocumentViewerData viewerData;

    public AgendaActionItemDialog(AgendaActionItem actionItem,
            DocumentViewerData bData) {
        super(actionItem);
        this.viewerData = bData;
        // Computed only after viewerData is assigned, because computeEditable returns false while
        // viewerData is null.
        editable = computeEditable();
    }

    @Override
    protected void addAgendaCombo(Composite parent) {
        if (isEditable(false)) {
            super.addAgendaCombo(parent);
        } else {
            addHeaderLabel(parent, getSelectedSectionTitle());
        }
    }

    /** Returns the display title of the selected section from the agenda items, or
     * empty string if it cannot be found.
     * 
     * @return the section title
     */
    private String getSelectedSectionTitle() {
        // Stays empty when no section heading equals the item's heading; StringUtils.equals treats
        // two nulls as equal, so a null heading matches a section with a null heading.
        String selectedSectionTitle = "";

        Map<Integer, AgendaSection> sections = viewerData.getAgendaItems();
        String value = actionItem.getSectionHeading();

        for (AgendaSection section : sections.values()) {
            if (StringUtils.equals(value, section.getHeading())) {
                selectedSectionTitle = section.getFullDisplayTitle();
                break;
            }
        }

        return selectedSectionTitle;
    }

    @Override
    protected void addNoAgendaItem(SelectableButton agendaButton) {
        super.addNoAgendaItem(agendaButton);

        int agendaItemCount;
        String selectedHeading;
        AgendaSection section;
        Map<Integer, AgendaSection> agendaItems = viewerData.getAgendaItems();

        agendaItemCount = agendaItems.size();
        selectedHeading = actionItem.getSectionHeading();

        // Starts at 1 because the entry added by the super call takes index 0, the index that
        // updateAssignee treats as "no agenda". It only advances for sections that are actually
        // added, so it stays equal to each added section's index in the button.
        int enabledItemCount = 1;

        // Walks keys 1 to size in order, so sections appear in key order rather than in the map's
        // iteration order.
        for (int i = 1; i <= agendaItemCount; i++) {
            section = agendaItems.get(i);

            String heading;

            heading = section.getHeading();
            // Restricted sections are hidden unless they are the item's own section. Example: with
            // sections 1 open, 2 restricted and 3 open, and the item in 3, the entries are none, 1
            // and 3, and index 2 is selected.
            if (!section.isRestricted() || StringUtils.equals(selectedHeading, heading)) {
                addAgendaItem(agendaButton, section.getFullDisplayTitle(), heading);
                if (StringUtils.equals(selectedHeading, heading)) {
                    agendaButton.select(enabledItemCount);
                }
                ++enabledItemCount;
            }
        }
    }

    @Override
    protected boolean computeEditable() {
        if (viewerData != null) {
            // The permission decision is delegated to MeetingRoleChecker, based on the organiser
            // flag and the role id of the viewed document.
            return MeetingRoleChecker.isAllowedEdit(viewerData.getDocumentInfo().isOrganiser(),
                    viewerData.getDocumentInfo().getRoleId());
        }
        return false;
    }

    @Override
    protected boolean allowsEditing() {
        boolean allowEditing = true;
        if (viewerData != null && viewerData.isReadOnly()) {
            allowEditing = false;
        }
        return allowEditing;
    }

    @Override
    protected boolean save(AgendaItem agendaItem) {
        // Stops before any server call or event when the base save rejects the item.
        if (!super.save(agendaItem)) {
            return false;
        }

        if (viewerData != null) {
            viewerData.getServerConnection().modifyAgenda(viewerData.getDeviceId(), agendaItem);
            // Listeners receive the saved agenda item as the event payload, with this dialog as
            // the source.
            viewerData.getEventBus().dispatchDataChange(new CodedEvent(this,
                    2001, null, agendaItem));
        }
        return true;
    }

    @Override
    protected void performDelete() {
        // The order is: remove the item locally, request an upload of agenda action items, then
        // tell the server to delete it by section heading and id.
        if (viewerData != null) {
            viewerData.removeActionItem(actionItem);
        }

        UploadSynchronizer.getInstance().requestUpload(DocumentItemType.AGENDA_ACTION_ITEM);

        if (viewerData != null) {
            //de-register the action item from meeting data
            viewerData.getServerConnection().deleteAgenda(viewerData.getDeviceId(), actionItem.getSectionHeading(),
                    actionItem.getId());
        }
    }

    @Override
    public DocumentViewerData getModel() {
        return viewerData;
    }

    public String getDeviceId() {
        return viewerData.getDeviceId();
    }

    @Override
    protected boolean isDeletable() {
        // Deletion needs viewer data that is not locked, plus either ownership or edit rights;
        // with no viewer data the item is never deletable.
        return viewerData != null && !viewerData.isLocked()
                && (isOwner || editable);
    }

    @Override
    protected void onOpened() {
        super.onOpened();
        // The registration made here is undone in onClosed, so the helper only holds dialogs that
        // are open.
        SwtUtils.viewerHelper.register(this);
    }

    @Override
    protected void onClosed() {
        SwtUtils.viewerHelper.unregister(this);
    }

    @Override
    public void setViewerData(DocumentViewerData bData) {
        this.viewerData = bData;
        editable = computeEditable();
        updateAssignee();
    }

    private void updateAssignee() {
        // Pending changes are left untouched, and completed or cancelled items keep their current
        // agenda display.
        if (!actionItem.getChangeState().isPending()) {
            ActionItemStatus assgStatus = ActionItemStatus.fromLetter(actionItem.getStatus());
            if (assgStatus.isCompleted() || assgStatus.isCancelled()) {
                return;
            }

            //refresh the agenda selection or the agenda label with the new data.
            if (isEditable(false)) {
                SelectableButton agendaButton = getAgendaCombo();
                if (agendaButton != null) {
                    int prevSelectedIndex = agendaButton.getSelectedIndex();
                    // Remembers the previous choice by heading rather than by index, because the
                    // rebuild can shift indexes when restricted sections change; index 0 stands
                    // for "no agenda".
                    String prevSelectedItemHeading = prevSelectedIndex == 0 ? "" : agendaValues.get(prevSelectedIndex);

                    clearAgendaItems(agendaButton);

                    addNoAgendaItem(agendaButton);

                    // If the old heading is gone, the selection that addNoAgendaItem made for the
                    // item's own heading is kept.
                    if (!StringUtils.isEmpty(prevSelectedItemHeading) && agendaValues.contains(prevSelectedItemHeading)) {
                        agendaButton.select(agendaValues.indexOf(prevSelectedItemHeading));
                    }
                }
            } else {
                setHeaderText(getSelectedSectionTitle());
            }
        }
    }

    @Override
    public boolean isMissingFrom(DocumentViewerData bData) {
        // Returns true when no section carries the item's heading, or when the first section with
        // that heading no longer holds the item's id; later sections with the same heading are not
        // checked.
        String value = actionItem.getSectionHeading();
        for (AgendaSection section : bData.getAgendaItems().values()) {
            if (StringUtils.equals(value, section.getHeading())) {
                return section.findActionItem(actionItem.getId()) == null;
            }
        }
        return true;
    }

}
