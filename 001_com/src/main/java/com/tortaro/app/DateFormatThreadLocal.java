package com.tortaro.app;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Provides a thread safe, reusable instance of a DateFormat.
 * <p>
 * Note on caveats of ThreadLocal. <br>
 * When using this in web server applications or a containerized platform, the usage of this class becomes more complicated. The core problem resides in a situation where the thread local is
 * used within a worker thread pool. When threads are returned to the pool, they are not cleared and therefore so will be the thread locals. Thread locals live as long as the thread. You need to
 * manually clear them when the thread is returned to the pool (if required).
 * 
 * It is difficult to know where managed or unmanaged threads (as in the case of the EJB container) that have the potential to be reused.
 */
public class DateFormatThreadLocal extends ThreadLocal {

    private final String pattern;

    public DateFormatThreadLocal(String pattern) {
        this.pattern = pattern;
    }

    protected SimpleDateFormat createFormat() {
        return new SimpleDateFormat(pattern);
    }

    public Date parse(String d) throws ParseException {
        // DateFormat.parse reads from the start of the string and can ignore trailing text. It
        // throws ParseException if nothing parses.
        return ((SimpleDateFormat) get()).parse(d);
    }

    public String format(Date date) {
        return ((SimpleDateFormat) get()).format(date);
    }

    public String format(Long millis) {
        return formatObject(millis);
    }

    public String formatObject(Object date) {
        // DateFormat accepts a Date or a Number here; any other type throws
        // IllegalArgumentException.
        return ((SimpleDateFormat) get()).format(date);
    }

    @Override
    protected Object initialValue() {
        return createFormat();
    }
}
