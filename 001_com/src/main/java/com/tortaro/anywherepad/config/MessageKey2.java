/*
 * Describes a message whose template is filled by replacing each placeholder, in array order, with
 * the value at the same index. defer and bind wrap that same formatting for later use.
 */
package com.tortaro.anywherepad.config;

import com.tortaro.richtext.FormattedLabel;
import com.tortaro.richtext.Label2;
import com.tortaro.ui.theme.binding.StringSupplier;

/**
 * A message whose template holds placeholders that are filled in with the given values.
 */
public interface MessageKey2
{
    String getTemplate();
    MessagePlaceholder[] getPlaceholders();
    String name();

    String getKey();

    default String format(Object... values)
    {
        MessagePlaceholder[] placeholders = getPlaceholders();
        // The counts must match exactly; for example, a template with two placeholders given three
        // values throws before any replacement.
        if (values.length != placeholders.length) {
            throw new IllegalArgumentException(
                String.format("The expected number of arguments for %s is %d. Given is %d.", name(), placeholders.length,
                    values.length));
        }

        String result = getTemplate();
        for (int i = 0; i < placeholders.length; i++) {
            // Each step replaces every occurrence of one placeholder in the previous result, so a
            // value that itself contains a later placeholder's token, such as "{DAY}", is replaced
            // too.
            result = placeholders[i].replaceIn(result, values[i]);
        }

        return result;
    }

    default StringSupplier defer(Object... values)
    {
        // The values are captured now but formatted on every get(), so a count mismatch throws
        // only at that point.
        return () -> format(values);

    }

    default Label2 bind(Object... values)
    {
        return new FormattedLabel(this, values);
    }
}
