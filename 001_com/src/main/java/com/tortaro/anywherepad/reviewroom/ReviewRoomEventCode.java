/*
 * Event codes for the review room, which has just one: selecting its menu.
 */
package com.tortaro.anywherepad.reviewroom;

import com.tortaro.azelf.core.IEventCode;

public enum ReviewRoomEventCode implements IEventCode {

    SELECT_REVIEW_ROOM_MENU
}
