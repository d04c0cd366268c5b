package com.tortaro.actionitem.ui;

import com.tortaro.actionitem.ui2.AbstractActionItemDialog;
import com.tortaro.anywherepad.ui.agenda.AgendaActionItem;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.document.DocumentItemType;
import com.tortaro.upload.sync.UploadSynchronizer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.widgets.Composite;

/**
 * The action-item dialog opened from an item of the action-items list (ToggleSelectionHandler).
 * There is no open viewer, so it behaves as the agenda action-item dialog does without viewer
 * data: only the owner (or, on load, an assignee) edits, nothing is deletable, and a delete only
 * requests the upload.
 */
public class MeetingActionItemsPanel extends AbstractActionItemDialog {

    /** The list canvas the dialog was opened from. */
    private final FigureCanvas canvas;

    public MeetingActionItemsPanel(AgendaActionItem actionItem, FigureCanvas canvas) {
        super(actionItem);
        this.canvas = canvas;
    }

    public FigureCanvas getCanvas() {
        return canvas;
    }

    @Override
    protected boolean computeEditable() {
        return false;
    }

    @Override
    protected boolean isDeletable() {
        return false;
    }

    @Override
    protected void performDelete() {
        UploadSynchronizer.getInstance().requestUpload(DocumentItemType.AGENDA_ACTION_ITEM);
    }

    /**
     * As AgendaActionItemDialog lists the sections with the item's own selected one; without viewer data the item's
     * own section is the one listed, so a save keeps it.
     */
    @Override
    protected void addAgendaCombo(Composite parent) {
        super.addAgendaCombo(parent);
        if (StringUtils.isNotBlank(actionItem.getAgendaId())) {
            addAgendaItem(agendaCombo, actionItem.getAgendaTitle(), actionItem.getAgendaId());
            agendaCombo.select(1);
        }
    }

    @Override
    public DocumentViewerData getModel() {
        return null;
    }

    /**
     * No viewer is open, so the people who may be assigned are those of the item's own meeting, as
     * AbstractActionItemDialog loads the current assignees.
     */
    @Override
    public String getMeetingId() {
        return actionItem.getMeetingId();
    }
}
