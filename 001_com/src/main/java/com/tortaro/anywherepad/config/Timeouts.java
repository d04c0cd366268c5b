/*
 * Holds delay, timeout, interval and retry-count constants as plain ints and longs; the names
 * carry the values and units, which the types do not enforce. Many entries are aliases assigned
 * from another constant, so changing the source value moves each alias with it. Entries written as
 * literals stay independent, even when they hold the same number. Long variants sit next to int
 * ones of equal value.
 */
package com.tortaro.anywherepad.config;

/**
 * Timeouts and delays for various app functions.
 */
public final class Timeouts
{

    public static final int INTERVAL_60 = 60;
    public static final int DELAY_500_MS = 500;

    /**
     * Evaluated left to right in int arithmetic: 1000 * 60 = 60000, then / 2 = 30000. Changing
     * INTERVAL_60 changes this too; for example, 90 would give 45000.
     */
    public static final int TIMEOUT_30000_MS = 1000 * INTERVAL_60 / 2;
    public static final int DELAY_300_MS = 300;
    public static final long DELAY_500_MS_LONG = 500;
    public static final int DELAY_1000_MS = 1000;
    public static final int DELAY_50_MS = 50;
    /**
     * Repeats the literal 50 rather than referring to DELAY_50_MS, so the two can drift apart if
     * only one is edited.
     */
    public static final int DELAY_50_MS_ALT = 50;
    public static final int DELAY_200_MS = 200;


    public static final long TIMEOUT_2000_MS_LONG = 2000L;
    public static final long TIMEOUT_2000_MS_LONG_ALT = 2000L;
    public static final int TIMEOUT_2000_MS = 2000;
    public static final long DELAY_50_MS_LONG = 50L;
    public static final int TIMEOUT_3000_MS = 3000;
    public static final int RETRY_LIMIT_10 = 10;
    public static final long DELAY_750_MS = 750L;
    public static final int DELAY_300_MS_ALT = 300;
    public static final int DELAY_150_MS = 150;
    public static final long DELAY_50_MS_LONG_ALT = 50L;
    public static final int DELAY_1000_MS_ALT = 1000;
    public static final int DELAY_200_MS_ALT = 200;
    /**
     * Follows DELAY_200_MS, while DELAY_200_MS_ALT above is its own literal. Every alias must stay
     * below the constant it reads, since Java rejects a static initializer that reads a later
     * field by simple name.
     */
    public static final int DELAY_200_MS_ALT2 = DELAY_200_MS;
    public static final long DELAY_350_MS = 350L;
    public static final int RETRY_LIMIT_4 = 4;
    public static final long TIMEOUT_5000_MS_LONG = 5000L;
    public static final long DELAY_200_MS_LONG = 200L;
    public static final long TIMEOUT_60000_MS_LONG = 60000L;
    public static final int TIMEOUT_3000_MS_ALT = TIMEOUT_3000_MS;
    /**
     * 5 * 60 * 1000 = 300000, i.e. five minutes, computed in int far below Integer.MAX_VALUE.
     */
    public static final int TIMEOUT_300000_MS = 5 * 60 * 1000;
    public static final int TIMEOUT_5000_MS = 5 * 1000;
    public static final int TIMEOUT_60000_MS = 60 * 1000;
    public static final int TIMEOUT_60000_MS_ALT = 60 * 1000;
    public static final int TIMEOUT_10000_MS = 10 * 1000;
    public static final int TIMEOUT_10000_MS_ALT = 10 * 1000;
    public static final int TIMEOUT_60000_MS_ALT2 = 60000;
    public static final int TIMEOUT_25000_MS = 25000;
    public static final int TIMEOUT_2000_MS_ALT = 2000;
    /**
     * 320000 ms is 5 minutes 20 seconds, 20000 more than TIMEOUT_300000_MS.
     */
    public static final int TIMEOUT_320000_MS = 320000;

    public static final int TIMEOUT_3000_MS_ALT2 = 3000;
    /**
     * Chained alias: it resolves through TIMEOUT_3000_MS_ALT to TIMEOUT_3000_MS, so the whole
     * chain follows that one value.
     */
    public static final int TIMEOUT_3000_MS_ALT3 = TIMEOUT_3000_MS_ALT;
    public static final int DELAY_500_MS_ALT = DELAY_500_MS;
    public static final int DELAY_200_MS_ALT3 = DELAY_200_MS;
    public static final int RETRY_LIMIT_10_ALT = RETRY_LIMIT_10;
    /**
     * Follows TIMEOUT_2000_MS_ALT, which is a separate literal, not TIMEOUT_2000_MS; editing
     * TIMEOUT_2000_MS leaves this one unchanged, unlike TIMEOUT_2000_MS_ALT3 below.
     */
    public static final int TIMEOUT_2000_MS_ALT2 = TIMEOUT_2000_MS_ALT;
    public static final int DELAY_1000_MS_ALT2 = DELAY_1000_MS;
    public static final int TIMEOUT_60000_MS_ALT3 = TIMEOUT_60000_MS;

    public static final int TIMEOUT_2000_MS_ALT3 = TIMEOUT_2000_MS;
    public static final int TIMEOUT_30000_MS_ALT = TIMEOUT_30000_MS;
    public static final int TIMEOUT_2000_MS_ALT4  = TIMEOUT_2000_MS;
    /**
     * Computed as 25000 - 5000 = 20000, so changing either operand changes it; for example, a
     * first operand of 30000 would give 25000.
     */
    public static final int TIMEOUT_20000_MS = TIMEOUT_25000_MS - TIMEOUT_5000_MS;
    public static final int TIMEOUT_2000_MS_ALT5 = TIMEOUT_2000_MS;
    public static final int TIMEOUT_10000_MS_ALT2 = TIMEOUT_10000_MS;
    public static final long TIMEOUT_5000_MS_LONG_ALT = TIMEOUT_5000_MS_LONG;
    /**
     * The int TIMEOUT_30000_MS is widened to long here without loss, giving 30000L.
     */
    public static final long TIMEOUT_30000_MS_LONG = TIMEOUT_30000_MS;

    public static final int TIMEOUT_30000_MS_ALT2 = TIMEOUT_30000_MS;
    public static final int TIMEOUT_10000_MS_ALT3 = TIMEOUT_10000_MS;
    public static final int DELAY_200_MS_ALT4 = DELAY_200_MS;
    public static final int DELAY_500_MS_ALT2 = DELAY_500_MS;
    public static final int DELAY_1000_MS_ALT3 = DELAY_1000_MS;
    public static final int TIMEOUT_30000_MS_ALT3 = TIMEOUT_30000_MS;

    public static final int TIMEOUT_3000_MS_ALT4 = TIMEOUT_3000_MS;
    public static final int TIMEOUT_5000_MS_ALT = TIMEOUT_5000_MS;
    public static final int DELAY_1000_MS_ALT4 = DELAY_1000_MS;
    public static final int TIMEOUT_5000_MS_ALT2 = TIMEOUT_5000_MS;
    public static final int TIMEOUT_10000_MS_ALT4 = TIMEOUT_10000_MS;
    public static final int DELAY_200_MS_ALT5 = DELAY_200_MS;
    public static final int TIMEOUT_3000_MS_ALT5 = TIMEOUT_3000_MS;
    public static final int TIMEOUT_60000_MS_ALT4 = TIMEOUT_60000_MS;

    public static final int DELAY_50_MS_ALT2 = DELAY_50_MS;
    public static final int TIMEOUT_2000_MS_ALT6 = TIMEOUT_2000_MS;
    public static final int DELAY_200_MS_ALT6 = DELAY_200_MS;
    public static final int DELAY_1000_MS_ALT5 = DELAY_1000_MS;
    public static final int DELAY_500_MS_ALT3 = DELAY_500_MS;
    public static final long DELAY_500_MS_LONG_ALT = DELAY_500_MS_LONG;
    public static final int DELAY_100_MS = 100;
    public static final int TIMEOUT_3000_MS_ALT6 = TIMEOUT_3000_MS;

    public static final int TIMEOUT_3000_MS_ALT7 = TIMEOUT_3000_MS;
    public static final int TIMEOUT_5000_MS_ALT3 = TIMEOUT_5000_MS;
    public static final int TIMEOUT_2000_MS_ALT7 = TIMEOUT_2000_MS;
    public static final int TIMEOUT_10000_MS_ALT5 = TIMEOUT_10000_MS;
    public static final int TIMEOUT_10000_MS_ALT6 = TIMEOUT_10000_MS;
    public static final int TIMEOUT_30000_MS_ALT4 = TIMEOUT_30000_MS;

    public static final int DELAY_450_MS = 450;
    public static final int DELAY_500_MS_ALT4 = DELAY_500_MS;

    public static final long DELAY_170_MS_LONG = 170L;
}
