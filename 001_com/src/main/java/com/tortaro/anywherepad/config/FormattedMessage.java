/*
 * Pairs a UiText template with its arguments and renders it on demand. get(), the StringSupplier
 * entry point, calls format(), which copies the arguments, swaps each Supplier for its current
 * value, and hands the copy to UiText.formatMessage.
 */
package com.tortaro.anywherepad.config;

import java.util.Objects;
import java.util.function.Supplier;

public class FormattedMessage implements com.tortaro.ui.theme.binding.StringSupplier
{
    private final UiText template;
    private final Object[] args;

    /**
     * Both are checked here so format never meets a null template or array; a null element inside
     * args is still allowed and passes through unchanged.
     */
    public FormattedMessage(UiText template, Object... args)
    {
        this.template = Objects.requireNonNull(template);
        this.args = Objects.requireNonNull(args);
    }

    public String format()
    {
        // If an arg is a Supplier, its value is taken when the message is formatted.
        Object[] templateArgs = new Object[args.length];
        for (int i = 0; i < templateArgs.length; i++) {
            Object arg = args[i];
            if (arg instanceof Supplier) {
                templateArgs[i] = ((Supplier<?>) arg).get();
            } else {
                templateArgs[i] = arg;
            }
        }
        return template.formatMessage(templateArgs);
    }

    @Override
    public String get()
    {
        return format();
    }
}
