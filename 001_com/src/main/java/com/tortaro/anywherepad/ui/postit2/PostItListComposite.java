/*
 * Shows the assignee list in the post-it. Selecting it updates the display, and clicking it
 * deduplicates the model's assignees before the parent handles the click.
 */
package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.ui.dialog.AssigneeComposite;
import com.tortaro.ui.theme.resource.ColorResource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

public class PostItListComposite extends AssigneeComposite<PostItDialog>
{

    public PostItListComposite(Composite parent, PostItDialog postIt, ColorResource prefixColor, Color foreground,
            int prefixWidth)
    {
        super(parent, SWT.NONE, postIt, foreground, prefixWidth, prefixColor);
    }

    @Override
    public void setSelected(boolean selected)
    {
        this.selected = selected;
        updateDisplay();
    }
    
    @Override
    protected void openEditor(String content)
    {
        AssigneeEditorPanel panel = new AssigneeEditorPanel(content, this);
        panel.open();
    }

    /**
     * Redraw stays off while every current assignee is removed from the model and the deduplicated
     * copy is added back, so the intermediate states are never painted. The share flag is cleared
     * first. A null or empty list skips the rewrite.
     */
    @Override
    protected void onLabelClicked()
    {
        PostItDialog dialog = getModel();
        dialog.setRedraw(false);
        dialog.clearShareFlag();
        List<Attendee> assignees = getAssignees();
        
        if (assignees != null && !assignees.isEmpty())
        {
            List<Attendee> removed = new ArrayList<>(assignees);
            List<Attendee> updated = AssigneeService.removeDuplicateAssignees(removed);
            removed.forEach(this::removeFromModel);
            updated.forEach(this::addToModel);
        }
        super.onLabelClicked();
        dialog.setRedraw(true);
    }
}
