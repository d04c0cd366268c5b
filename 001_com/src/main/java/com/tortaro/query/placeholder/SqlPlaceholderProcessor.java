package com.tortaro.query.placeholder;

import com.tortaro.query.AbstractQuery;

import java.sql.Connection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SqlPlaceholderProcessor implements SqlPlaceholderProcessor2
{
    @Override
    public String process(String sqlTxt, Connection cn, AbstractQuery<?> query)
    {
        // Scans left to right; text between matches is copied unchanged, and SQL without
        // placeholders comes back as it was.
        Matcher m = getPattern().matcher(sqlTxt);
        StringBuffer sb = new StringBuffer();
        while (m.find())
        {
            String replacement = replaceMatch(cn, query, m);
            // quoteReplacement keeps '$' and '\' in the replacement literal instead of reading
            // them as group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Gets the pattern that identifies the placeholders in the sql text.
     *
     * @return the pattern that identifies the placeholders in the sql text
     */
    protected abstract Pattern getPattern();

    /**
     * Replaces the matched placeholder with the required sql text.
     *
     * @param cn    a database connection
     * @param query the query object
     * @param m     the pattern matcher
     * @return      the sql text
     */
    protected abstract String replaceMatch(Connection cn, AbstractQuery<?> query, Matcher m);
}
