/*
 * Expands {{[:name]}} placeholders in SQL text into comma-separated named bind markers, one per
 * element of the bound collection or array, and registers each element as its own query parameter.
 * The base class process finds each match and calls replaceMatch, which chooses the expansion by
 * the bound value's type.
 */
package com.tortaro.query.placeholder;

import com.tortaro.database.NamedParam;
import com.tortaro.query.AbstractQuery;

import java.sql.Connection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArrayPlaceholderProcessor extends SqlPlaceholderProcessor
{
    // Matches placeholders of the form {{[:paramName]}}
    private static final Pattern ARRAY_PATTERN = Pattern.compile("[{]{2}\\[:(\\w+)\\][}]{2}");

    @Override
    protected Pattern getPattern()
    {
        return ARRAY_PATTERN;
    }

    @Override
    protected String replaceMatch(Connection cn, AbstractQuery<?> query, Matcher m)
    {
        String paramName = m.group(1);
        Map<String, NamedParam> namedParams = query.getNamedParams();
        // The parameter must already be bound; an unknown name gives a null NamedParam and
        // getValue throws.
        NamedParam np = namedParams.get(paramName);
        Object value = np.getValue();
        int dataType = np.getDataType();
        String expandedSql = "";
        if (value instanceof Iterable)
        {
            expandedSql = expandIterable(query, paramName, (Iterable<?>) value, dataType);
        }
        else if (value != null && value.getClass().isArray())
        {
            expandedSql = expandArray(query, paramName, (Object[]) value, dataType);
        }
        else
        {
            // Scalars and null stay as the single marker :name with their existing binding.
            expandedSql = ":" + paramName;
        }
        return expandedSql;
    }

    protected String expandArray(AbstractQuery<?> query, String paramName, Object[] values, int dataType)
    {
        // A one-element array keeps the original name and rebinds it to that element, so
        // {{[:ids]}} with [7] becomes :ids bound to 7; an empty array yields an empty string.
        if (values.length == 1)
        {
            query.putParam(paramName, values[0], dataType);
            return ":" + paramName;
        }
        
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < values.length; idx++)
        {
            if (idx > 0)
            {
                sb.append(",");
            }
            // Array elements are numbered from 0, e.g. three values give :ids__0,:ids__1,:ids__2.
            String elementParamName = paramName + "__" + idx;
            sb.append(":").append(elementParamName);
            query.putParam(elementParamName, values[idx], dataType);
        }

        return sb.toString();
    }

    protected String expandIterable(AbstractQuery<?> query, String paramName, Iterable<?> iterable, int dataType)
    {
        // Iterable elements are numbered from 1, unlike arrays, e.g. a two-element list gives
        // :ids__1,:ids__2; an empty one gives an empty string.
        int idx = 1;
        StringBuilder sb = new StringBuilder();
        Map<String, NamedParam> namedParams = query.getNamedParams();
        for (Object value : iterable)
        {
            if (idx > 1)
            {
                sb.append(",");
            }
            String elementParamName = paramName + "__" + (idx++);
            sb.append(":").append(elementParamName);
            // An element name that is already bound keeps its existing value instead of being
            // replaced.
            if (!namedParams.containsKey(elementParamName))
            {
                query.putParam(elementParamName, value, dataType);    
            }
        }

        return sb.toString();
    }
}
