/*
 * Tracks the GroupMemberToggle members currently selected, attached through attach or handle. With
 * keepOneSelected it refuses to remove the last member, so once any member has been selected, at
 * least one stays selected.
 */
package com.tortaro.anywherepad.ui.label;

import java.util.ArrayList;
import java.util.List;

public class SelectionGroup implements SelectionHandler {
    private List<GroupMemberToggle> members;
    private boolean keepOneSelected;

    public SelectionGroup(boolean keepOneSelected) {
        this.keepOneSelected = keepOneSelected;
        this.members = new ArrayList<>();
    }

    protected void addMember(GroupMemberToggle m) {
        // Duplicates are ignored, so repeated select calls leave a single entry.
        if (!this.members.contains(m)) {
            this.members.add(m);
        }

    }

    protected boolean removeMember(GroupMemberToggle m) {
        // E.g. keepOneSelected with a single member: the removal is refused and false is returned.
        if (this.members.contains(m) && (!this.keepOneSelected || this.members.size() != 1)) {
            this.members.remove(m);
            return true;
        } else {
            return false;
        }
    }

    public void attach(GroupMemberToggle toggle) {
        toggle.setGroup(this);
    }

    @Override
    public void handle(AbstractToggleFigure selectable) {
        // Only a GroupMemberToggle is accepted; any other figure fails the cast with
        // ClassCastException.
        this.attach((GroupMemberToggle)selectable);
    }
}
