package com.tortaro.a.w.b.records;

import com.tortaro.search.core.SearchResultItem;

import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.function.Consumer;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides convenience methods for obtaining a result converter.
 */
public class RecordConverters {

    private static final Logger log = LoggerFactory.getLogger(RecordConverters.class);

    /**
     * Static helpers only.
     */
    private RecordConverters() { }

    /**
     * @return a new {@link SearchResultConverter} instance
     */
    public static Function<SearchRecord, SearchResultItem> converter() {
        // A new converter on each call. It keeps no per-record state.
        return new SearchResultConverter();
    }

    /**
     * Creates a consumer that converts records one-by-one and invokes a downstream action afterward.
     * @param action the action to perform after conversion
     * @return an action that transforms {@link SearchRecord} into {@link SearchResultItem}s and invokes a downstream
     *         action
     */
    public static Consumer<SearchRecord> convertingConsumer(Consumer<SearchResultItem> action) {
        // One converter serves every record given to the returned consumer. Records that fail to
        // convert are not passed downstream.
        Function<SearchRecord, SearchResultItem> converter = converter();
        return searchRecord -> {
            SearchResultItem searchResultItem = converter.apply(searchRecord);
            if (searchResultItem != null) {
                action.accept(searchResultItem);
            }
        };
    }

    /**
     * Parses a {@code ZonedDateTime} from a well-formatted date string.
     * @param datetime the date-time in {@code ISO_ZONED_DATE_TIME} format (e.g. 2011-12-03T10:15:30+01:00);
     *        {@code null} returns {@code null}
     * @return the parsed or {@code null} if erroneous or {@code null}
     */
    public static ZonedDateTime parseZonedDateTime(String datetime) {
        // Null counts as absent and is not logged. Only malformed text is logged. A value without
        // an offset fails to parse and returns null.
        if (datetime == null) return null;

        try {
            return ZonedDateTime.parse(datetime);
        } catch (DateTimeParseException e) {
            log.warn(String.format("Unable to parse %1$s, returning null.", datetime), e);
        }
        return null;
    }
}
