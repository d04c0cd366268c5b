/*
 * When executed, binds the review room menu selection event to SelectReviewRoomMenuHandler through
 * Application.registerHandler, so that event reaches this handler.
 */
package com.tortaro.anywherepad.reviewroom;

import com.tortaro.anywherepad.Task;
import com.tortaro.anywherepad.reviewroom.menu.SelectReviewRoomMenuHandler;
import com.tortaro.azelf.core.Application;

public class ReviewRoomEventRegistrar implements Task {

    @Override
    public void execute() {
        Application.registerHandler(ReviewRoomEventCode.SELECT_REVIEW_ROOM_MENU, SelectReviewRoomMenuHandler.class);
    }
}
