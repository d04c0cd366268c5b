package com.tortaro.anywherepad;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.util.UUID;

import lombok.Getter;

/**
 * The event dispatcher of one opened meeting: the viewer opened for the meeting dispatches its
 * events through it, and it carries the meeting's id, whether it is a review room, and the user
 * who opens it.
 */
@Getter
public class MeetingContext extends EventDispatcher {

    private final UUID meetingId;
    private final boolean reviewRoom;
    private final User user;

    public MeetingContext(UUID meetingId, boolean reviewRoom, User user) {
        this.meetingId = meetingId;
        this.reviewRoom = reviewRoom;
        this.user = user;
    }
}
