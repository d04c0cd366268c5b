package com.tortaro.anywherepad.utils;

/**
 * Three-valued state. Each value has three query methods that give the same answer, e.g. isTrue(),
 * isAffirmative() and isTrueAlias().
 */
public enum TriState2
{
    /** Affirmative. */
    TRUE,

    /** Undetermined, neither negative nor affirmative

     *  <p>Has equivalent aliases - see below. */
    CONDITIONAL,

    /** Negative. */
    FALSE;

    /** @return {@code true} if {@link #TRUE} */
    public boolean isTrue()
    {
        // Calling equals on the constant keeps the check the same as identity, because enum
        // constants are singletons.
        return TRUE.equals(this);
    }

    /** @return {@code true} if {@link #CONDITIONAL} */
    public boolean isConditional()
    {
        return CONDITIONAL.equals(this);
    }

    /** @return {@code true} if {@link #FALSE} */
    public boolean isFalse()
    {
        return FALSE.equals(this);
    }

    /** @return {@code true} if {@link #TRUE} */
    public boolean isAffirmative()
    {
        return this.isTrue();
    }

    /** @return {@code true} if {@link #CONDITIONAL} */
    public boolean isUndetermined()
    {
        return this.isConditional();
    }

    /** @return {@code true} if {@link #FALSE} */
    public boolean isNegative()
    {
        return this.isFalse();
    }

    /** @return {@code true} if {@link #TRUE} */
    public boolean isTrueAlias()
    {
        return this.isTrue();
    }

    /** @return {@code true} if {@link #CONDITIONAL} */
    public boolean isConditionalAlias()
    {
        return this.isConditional();
    }

    /** @return {@code true} if {@link #FALSE} */
    public boolean isFalseAlias()
    {
        return this.isFalse();
    }

    /**
     * Resolves this type from primitive {@code boolean}.
     * @param state boolean state to resolve
     * @return {@link #TRUE} if state is {@code true}, {@link #FALSE} otherwise
     */
    public static TriState2 fromBoolean(final boolean state)
    {
        // Never returns CONDITIONAL; that state cannot come from a boolean.
        return (state) ? TRUE : FALSE;
    }



}
