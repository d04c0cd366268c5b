/*
 * Maps each side panel variant to a view name, a conversation container view type and a members
 * container view type. fromPanelState picks the variant from a file source. current applies that
 * choice to the viewer returned by SwtUtils.getCurrentViewer and falls back to the standard view
 * when there is no viewer.
 */
package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.L.widgets.thread.ContainerViewType;
import com.tortaro.anywherepad.conversation.widgets.MembersContainerView;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.annotation.state.FileSource;

/**
 * This enum denote various views available for the side panel.
 */
public enum SidePanelView {
    TEMP_SIDE_PANEL_VIEW("TEMP_SIDE_PANEL_VIEW", ContainerViewType.TEMP_CONVERSATION_CONTAINER_VIEW,
            MembersContainerView.TEMP_CONVERSATION_MEMBERS_CONTAINER_VIEW), 
    TEMP_RR_SIDE_PANEL_VIEW("TEMP_RR_SIDE_PANEL_VIEW", ContainerViewType.TEMP_RR_CONVERSATION_CONTAINER_VIEW,
            MembersContainerView.TEMP_RR_CONVERSATION_MEMBERS_CONTAINER_VIEW),
    /**
     * The view name is the string form of the ListsSidePanel class, which begins with "class "
     * followed by the full name, unlike the literal names of the two temporary views.
     */
    SIDE_PANEL_VIEW(ListsSidePanel.class.toString(), ContainerViewType.CONVERSATION_CONTAINER_VIEW,
            MembersContainerView.CONVERSATION_MEMBERS_CONTAINER_VIEW);
    
    String viewName;
    ContainerViewType containerView;
    MembersContainerView membersView;
    
    SidePanelView(String viewName, ContainerViewType containerView, MembersContainerView membersView) {
        this.viewName = viewName;
        this.containerView = containerView;
        this.membersView = membersView;
    }
    
    public String getViewName() {
        return viewName;
    }
    
    /**
     * Checks in order, previous-or-document first and temp review second, so a source matching
     * both gets TEMP_SIDE_PANEL_VIEW; any other source gets SIDE_PANEL_VIEW.
     */
    public static SidePanelView fromPanelState(FileSource fileSource) {
        if (fileSource.isPreviousOrDocument()) {
            return TEMP_SIDE_PANEL_VIEW;
        }
        else if (fileSource.isTempReview()){
            return TEMP_RR_SIDE_PANEL_VIEW;
        }
        return SIDE_PANEL_VIEW;
    }
    
    public static SidePanelView current() {
        NewViewerPanel panel = SwtUtils.getCurrentViewer();
        if (panel != null) {
            return fromPanelState(panel.getViewerData().getFileSource());
        }
        return SIDE_PANEL_VIEW;
    }
    
    public ContainerViewType getContainerView() {
        return containerView;
    }
    
    public MembersContainerView getMembersView() {
        return membersView;
    }
}
