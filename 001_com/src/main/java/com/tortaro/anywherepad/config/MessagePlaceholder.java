package com.tortaro.anywherepad.config;

/**
 * A Placeholder represents a part of a message that is written as {NAME}
 * and is filled in later by some code.
 */
public enum MessagePlaceholder
{
    DATE, DAY, MESSAGE, MONTH, PATH,
    /**
     * The token for this constant is {PHONE_NO}, not {PHONE_NUMBER}, so templates must use that
     * spelling.
     */
    PHONE_NUMBER("PHONE_NO"),
    TEXT, TIME, TIMEZONE, USER, SITE, VALUE1, VALUE2, YEAR, FIELD,
    SHORT_NAMES, NAME, ORGANISATION, DEVICE_MODEL, OS_VERSION, APP_VERSION,
    CONVENE_ADDRESS, PROCESSOR, MEMORY, TRIGGERING_PAGE, SEARCH_TERM,
    MATCHED_WORDS, SHORT_NAME, VOTE, DOCUMENT_TYPE, PERCENTAGE, FILENAME,
    NUMBER, REM_ATTEMPTS, DECISION_NO, DECISION;

    /**
     * Null means that the enum name is used.
     */
    private final String token;



    private MessagePlaceholder()
    {
        this(null);
    }

    private MessagePlaceholder(String token)
    {
        this.token = token;
    }

    /**
     * @return true if the given string contains this place holder.
     */
    public boolean containsIn(String s)
    {
        return s.contains(toToken());
    }

    /**
     * @return a new string with all occurrences of this placeholder in the given string
     *         replaced with o.toString()
     */
    public String replaceIn(String s, Object o)
    {
        // Replaces every occurrence of the token, not only the first. A null o throws
        // NullPointerException.
        return s.replace(toToken(), o.toString());
    }

    /**
     * @return the index where this placeholder occurs in the given string.
     */
    public int indexIn(String s)
    {
        // Returns -1 when the token is absent, as String.indexOf does.
        return s.indexOf(toToken());
    }

    private String getRawToken()
    {
        return token == null ? name() : token;
    }

    public String toToken()
    {
        // For example, DATE gives "{DATE}" and PHONE_NUMBER gives "{PHONE_NO}".
        return "{" + getRawToken() + "}";
    }
}
