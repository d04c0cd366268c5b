/*
 * Declares what a post-it host offers: refreshing itself; replacing, adding, removing, clearing
 * and listing assignees; and reporting its bounds, data model, search text and meeting id.
 */
package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.List;

import org.eclipse.swt.graphics.Rectangle;

public interface PostItHost
{
    void refresh();
    
    void replaceAssignee(Attendee oldAssignee, Attendee newAssignee);
    
    void addAssignee(Attendee assignee);
    
    void removeAssignee(Attendee assignee);
    
    void clearAssignees();
    
    Rectangle getBounds();
    
    List<Attendee> getAssignees();
    
    DocumentViewerData getModel();
    
    String getSearchText();

    /** The meeting whose people the host's assignee field offers. */
    String getMeetingId();
}
