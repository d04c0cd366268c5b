package com.tortaro;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapters for passing two-argument actions to forEach.
 */
public final class Consumers {

    private static final Logger LOG = LoggerFactory.getLogger(Consumers.class);

    /** An action that may throw. */
    @FunctionalInterface
    public interface ThrowingBiConsumer<T, U> {
        void accept(T t, U u) throws Exception;
    }

    private Consumers() {
    }

    /** Fixes the second argument: each element is passed with the same value. */
    public static <T, U> Consumer<T> bind(BiConsumer<T, U> action, U second) {
        return t -> action.accept(t, second);
    }

    /** Logs and skips an exception of one element, so the remaining elements still run. */
    public static <T, U> BiConsumer<T, U> suppressErrors(ThrowingBiConsumer<T, U> action) {
        return (t, u) -> {
            try {
                action.accept(t, u);
            } catch (Exception e) {
                LOG.error("Action failed for " + t, e);
            }
        };
    }
}
