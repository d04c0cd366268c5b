/*
 * Immutable payload of an action-item row event: the hover panel to change, the action id, and
 * three flags that HighlightHandler reads to decide what to do.
 */
package com.tortaro.anywherepad.actionitem2;

import com.tortaro.azelf.event.data.EventData;
import com.tortaro.actionitem.ui.HoverPanel;

public class ItemActionEvent extends EventData
{

    private static final long serialVersionUID = 5999051980763911069L;
    
    private final HoverPanel model;

    /**
     * True starts, or restarts, the ten-second highlight timer for the id and toggles the panel.
     */
    private final boolean highlight;

    /**
     * Chooses emptying the panel over toggling it, both when a non-highlight event is handled and
     * when a highlight expires.
     */
    private final boolean clearAll;
    
    private final String actionId;
    
    /**
     * Toggles the panel and ends a pending highlight for the same id early.
     */
    private final boolean complete;
    
    public ItemActionEvent(HoverPanel model, boolean highlight, boolean clearAll, String actionId, boolean complete)
    {
        super();
	    this.model = model;
	    this.highlight = highlight;
	    this.clearAll = clearAll;
	    this.actionId = actionId;
	    this.complete = complete;
    }
    
    public String getActionId()
    {
        return actionId;
    }
    
    public HoverPanel getModel()
    {
        return model;
    }
    
    public boolean isClearAll()
    {
        return clearAll;
    }
    
    public boolean isHighlight()
    {
        return highlight;
    }
    
    public boolean isComplete()
    {
        return complete;
    }
    
    
}
