/*
 * Lists four record kinds, each with a three-letter code and message keys for its record name,
 * proper name and owner label; the getters resolve message text on each call.
 */
package com.tortaro.anywherepad.meeting3;

import com.tortaro.anywherepad.config.MessageKey;

/**
 * Which types of meetings are there and what are their properties.
 *
 */
public enum MeetingType2 {
    MEETING("MTG", MessageKey.RECORD_MEETING, MessageKey.RECORD_MEETING_PROPER, MessageKey.OWNER_ORGANISER),
    REVIEW_ROOM("RVW", MessageKey.RECORD_REVIEW_ROOM, MessageKey.RECORD_REVIEW_ROOM_PROPER,
            MessageKey.OWNER_ORGANISER),
    DOC_LIB("DOC", MessageKey.RECORD_DOC_LIB, MessageKey.RECORD_DOC_LIB_PROPER, MessageKey.OWNER_OWNER),
    RESOLUTION("RLN", MessageKey.RECORD_RESOLUTION, MessageKey.RECORD_RESOLUTION_PROPER,
            MessageKey.OWNER_ORGANISER);

    String code;
    MessageKey recordName;
    MessageKey properName;
    MessageKey owner;

    MeetingType2(String code, MessageKey recordName, MessageKey properName, MessageKey owner) {
        this.code = code;
        this.recordName = recordName;
        this.properName = properName;
        this.owner = owner;
    }

    public String getRecordName() {
        return recordName.getText();
    }

    public String getProperName() {
        return properName.getText();
    }

    public String getOwner() {
        return owner.getText();
    }

    public boolean isMeeting() {
        return MEETING.equals(this);
    }

    public boolean isReviewRoom() {
        return REVIEW_ROOM.equals(this);
    }

    public String getCode() {
        return code;
    }

    /**
     * Matches the code exactly; an unknown or null code falls back to MEETING rather than failing,
     * so callers cannot tell an unmatched code from MTG.
     */
    public static MeetingType2 fromCode(String code) {
        for (MeetingType2 type : MeetingType2.values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        return MEETING;
    }
}
