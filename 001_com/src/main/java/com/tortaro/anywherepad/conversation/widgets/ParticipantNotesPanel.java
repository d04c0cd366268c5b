/*
 * Shows a label whose text and vertical alignment come from a NoteRestriction: the MemberRole
 * filter's own restriction when expanded, SELECTED_MEMBER_ONLY when collapsed. The panel starts
 * expanded, and applyFilter lays out again after each switch.
 */
package com.tortaro.anywherepad.conversation.widgets;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.conversation.list.LabelPanel;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ParticipantNotesPanel extends LabelPanel
{
    private static final int ALL_PARTICIPANTS_LABEL = Messages.getIntValue("lists.conversation.notes.all_participants"); //$NON-NLS-1$
    
    private MemberRole filter;
    
    public ParticipantNotesPanel(Composite parent, MemberRole filter)
    {
        super(parent);
        // A null role falls back to PARTICIPANT, so the field is never null when
        // showAllParticipants reads it.
        if (filter != null)
        {
            this.filter = filter;
        }
        else
        {
            this.filter = MemberRole.PARTICIPANT;
        }
        initLayout();
        createLabel();
        showAllParticipants();
    }
    
    private void initLayout()
    {
        setLayoutData(SwtUiUtils.createGridData(SWT.NONE, ALL_PARTICIPANTS_LABEL, true, false));
    }
    
    private void createLabel()
    {
        getLabel().setForeground(Theme.sublabelColor.getColor());
    }
    
    public void setExpanded(boolean expanded)
    {
        if (expanded)
        {
            showAllParticipants();
        }
        else
        {
            showSelectedOnly();
        }
    }
    
    private void showAllParticipants()
    {
        applyFilter(filter.getRestriction());
    }
    
    private void showSelectedOnly()
    {
        applyFilter(NoteRestriction.SELECTED_MEMBER_ONLY);
    }
    
    /**
     * The parameter shadows the field; getLimit is written to the label's grid verticalAlignment,
     * and layout applies the text and alignment together.
     */
    private void applyFilter(NoteRestriction filter)
    {
        setLabelText(filter.getNoteText());
        getLabelData().verticalAlignment = filter.getLimit();
        layout();
    }
}
