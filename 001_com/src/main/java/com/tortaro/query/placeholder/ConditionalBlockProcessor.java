/*
 * Keeps or drops {{operator param}}text{{/}} blocks in SQL text depending on whether the named
 * parameter's value is null or empty. replaceMatch looks up the value and returns the trimmed
 * inner text when isConditionMet holds, otherwise an empty string.
 */
package com.tortaro.query.placeholder;

import com.tortaro.query.AbstractQuery;

import java.sql.Connection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ConditionalBlockProcessor extends SqlPlaceholderProcessor
{
    private static final String IF_NULL = "if_null";
    private static final String IF_NOT_NULL = "if_not_null";
    // Matches blocks of the form {{operator paramName}}text{{/}}
    private static final Pattern CONDITION_PATTERN =
        Pattern.compile("[{]{2}(\\w+)[ ](\\w+)[}]{2}(.*?)[{]{2}[/]}{2}", Pattern.DOTALL);
    
    @Override
    protected Pattern getPattern()
    {
        return CONDITION_PATTERN;
    }

    @Override
    protected String replaceMatch(Connection cn, AbstractQuery<?> query, Matcher m)
    {
        Object paramValue = query.getParam(m.group(2));
        String operator = m.group(1);
        String phraseIfTrue = m.group(3);
        return isConditionMet(paramValue, operator) ? StringUtils.trim(phraseIfTrue) : "";
    }

    protected boolean isConditionMet(Object paramValue, String operator)
    {
        // Any operator other than if_null or if_not_null leaves this true, so the block is kept;
        // the operator's case is ignored.
        boolean conditionMet = true;
        switch(StringUtils.lowerCase(operator))
        {
        case IF_NULL:
            conditionMet = paramValue == null;
            // For both operators an empty string counts the same as null.
            if (!conditionMet && paramValue instanceof String)
            {
                conditionMet = "".equals(paramValue);
            }
            break;
        case IF_NOT_NULL:
            conditionMet = paramValue != null;
            if (conditionMet && paramValue instanceof String)
            {
                conditionMet = !"".equals(paramValue);
            }
            break;
        }
        return conditionMet;
    }
}
