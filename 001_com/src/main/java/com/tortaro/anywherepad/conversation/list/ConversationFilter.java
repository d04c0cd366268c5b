package com.tortaro.anywherepad.conversation.list;

/** Defines filters for conversation lists. */
enum ConversationFilter {

    /** Displays only the outstanding/not-yet-resolved conversations. */
    OUTSTANDING(0),

    /** Displays all conversations. */
    ALL(1);

    /**
     * The code doubles as the tab index passed to setSelectedIndex and returned by
     * getSelectedIndex.
     */
    private final int code;

    /** Creates a new item of this enum using the given internal code. */
    ConversationFilter(int code) {
        this.code = code;
    }

    /** Returns the filter's internal code. */
    public int getCode() {
        return code;
    }

    /** Returns the filter whose internal code equals the given one. */
    public static ConversationFilter fromCode(int code) {
        for (ConversationFilter item : values()) {
            if (item.code == code) {
                return item;
            }
        }
        return null;
    }
}
