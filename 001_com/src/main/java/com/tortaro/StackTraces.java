package com.tortaro;

/**
 * Builds log text made of a message and the current thread's stack, for diagnostics.
 */
public final class StackTraces {

    private StackTraces() {
    }

    /**
     * Joins the message parts and appends the calling thread's stack, one frame a line.
     */
    public static String captureStack(String... messageParts) {
        StringBuilder sb = new StringBuilder();
        for (String part : messageParts) {
            sb.append(part);
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // frame 0 is getStackTrace, frame 1 is this method
        for (int i = 2; i < trace.length; i++) {
            sb.append(System.lineSeparator()).append("\tat ").append(trace[i]);
        }
        return sb.toString();
    }
}
