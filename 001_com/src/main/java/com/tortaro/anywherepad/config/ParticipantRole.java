package com.tortaro.anywherepad.config;

/**
 * Enum representing the role of a participant in a meeting.
 */
public enum ParticipantRole
{
    /**
     * getCode returns these digit strings, not the enum names or ordinals.
     */
    ORGANISER("5"),
    ADDITIONAL_ACCESS("9");

    private final String code;

    ParticipantRole(String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }
}
