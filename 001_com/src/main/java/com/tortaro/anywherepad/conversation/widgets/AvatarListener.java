/*
 * Relays avatar-change notifications to the members view, which refreshes the badge of the row
 * keyed by String.valueOf of the changed user id. Events are ignored once the view or that row is
 * disposed.
 */
package com.tortaro.anywherepad.conversation.widgets;

import com.tortaro.anywherepad.avatar.AvatarChange;

class AvatarListener implements com.tortaro.anywherepad.avatar.AvatarListener {

    final ConversationMembersView view;

    AvatarListener(ConversationMembersView view) {
        this.view = view;
    }

    public void onAvatarChanged(AvatarChange event) {
        if (!view.isDisposed()) {
            final ConversationHeader widget = view.memberWidgets.get(String.valueOf(event.getUserId()));
            if (widget != null && !widget.isDisposed()) {
                widget.updateBadge();
            }
        }
    }

    @Override
    public void notify(AvatarChange event) {
        onAvatarChanged(event);
    }

}
