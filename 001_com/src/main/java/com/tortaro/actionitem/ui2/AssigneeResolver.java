package com.tortaro.actionitem.ui2;

public interface AssigneeResolver {

    /**
     * Called on every checkbox change and from setChecked with the new state.
     */
    public void updateNotify(Assignee assignee, boolean notify);

    /**
     * Resolves the phone number of the given {@code Assignee}.
     * @param assignee the assignee
     * @return the resolved phone number
     */
    public String resolvePhone(Assignee assignee);
}
