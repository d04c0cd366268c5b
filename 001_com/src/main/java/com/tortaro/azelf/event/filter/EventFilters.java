package com.tortaro.azelf.event.filter;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventCode;
import com.tortaro.azelf.core.IEventFilter;

/**
 * <p>Contains relevant static fields and constructors for various event filter use cases.</p>
 *
 * <p>Classes in this package all implement {@link IEventFilter}.</p>
 */
public final class EventFilters
{
    //==================================================================================================================
    // CONSTANTS
    //==================================================================================================================

    /** An {@link IEventFilter} instance that accepts every event. */
    public static final IEventFilter ALL = new BooleanEventFilter(true);

    /** An {@link IEventFilter} instance that accepts no event. */
    public static final IEventFilter NONE = new BooleanEventFilter(false);

    //==================================================================================================================
    // CONSTRUCTORS
    //==================================================================================================================

    /** Prevents instantiation of this utility class. */
    private EventFilters() {}

    //==================================================================================================================
    // FACTORY METHODS
    //==================================================================================================================

    /**
     * <p>Creates a new {@link IEventFilter} instance to filter the given {@link IEvent} instances that are
     * valid to all the given {@code filters}.</p>
     *
     * @param filters the {@link IEventFilter} instances to be tested by the returned {@link IEventFilter} instance
     * for event validity. This cannot have {@code null} values
     *
     * @return the {@link IEventFilter} instance based on the given {@code filters}
     */
    public static IEventFilter and(IEventFilter... filters)
    {
        // Each call builds a new filter object and passes the array on as given, including the
        // empty array produced by a call with no arguments.
        return new AndEventFilter(filters);
    }

    /**
     * <p>Creates a new {@link IEventFilter} instance to filter the given {@link IEvent} instances by the given
     * {@code eventClass}.</p>
     *
     * @param eventClass the {@link Class} of the {@link IEvent} instances to be accepted by the returned
     * {@link IEventFilter} instance
     *
     * @return the {@link IEventFilter} instance based on the given {@code eventClass}
     */
    public static IEventFilter eventClass(Class<? extends IEvent> eventClass)
    {
        // Compare instanceOf, whose documentation also covers subclasses; pick between the two by
        // whether subclasses of eventClass must match.
        return new EventClassEventFilter(eventClass);
    }

    /**
     * <p>Creates a new {@link IEventFilter} instance to filter the given {@link IEvent} instances by their
     * event code.</p>
     *
     * @param eventCode the event code of the {@link IEvent} instances to be accepted by the returned 
     *                 {@link IEventFilter} instance
     *
     * @return the {@link IEventFilter} instance based on the given {@code eventCode}
     */
    public static IEventFilter eventCode(IEventCode eventCode)
    {
        // Suited to keying an EventHandlerMapping by code, for example
        // eventCode(ErrorEventCode.ER_RUNTIME) to select the error events raised for runtime
        // exceptions.
        return new EventCodeEventFilter(eventCode);
    }

    /**
     * <p>Creates a new {@link IEventFilter} instance to filter the given {@link IEvent} instances that are
     * instances of the given {@code eventClass}.</p>
     *
     * @param eventClass the {@link Class} of the {@link IEvent} instances to be handled by the returned
     * {@link IEventFilter} instance. Only the given {@link IEvent} instances whose classes are equal to or
     * subclasses of the given {@code eventClass} will be tested for validity
     *
     * @return the {@link IEventFilter} instance based on the given {@code eventClass}
     */
    public static IEventFilter instanceOf(Class<? extends IEvent> eventClass)
    {
        // Each call returns a new filter instance.
        return new InstanceOfEventFilter(eventClass);
    }

    /**
     * <p>Creates a new {@link IEventFilter} instance to filter the given {@link IEvent} instances that
     * are valid to at least one of the given {@code filters}.</p>
     *
     * @param filters the {@link IEventFilter} instances to be tested by the returned {@link IEventFilter} instance
     * for event validity. This cannot have {@code null} values
     *
     * @return the {@link IEventFilter} instance based on the given {@code filters}
     */
    public static IEventFilter or(IEventFilter... filters)
    {
        // As with and, the array is handed on unchanged, including an empty one.
        return new OrEventFilter(filters);
    }

    /**
     * <p>Creates a new {@link IEventFilter} instance that returns the opposite of what the given
     * {@link IEventFilter} returns.</p>
     *
     * @param filter the {@link IEventFilter} instance to be negated
     *
     * @return the corresponding {@link IEventFilter} instance
     */
    public static IEventFilter not(IEventFilter filter)
    {
        // Combines with the other factories, for example
        // not(eventCode(ErrorEventCode.ER_RUNTIME)).
        return new NotEventFilter(filter);
    }
}
