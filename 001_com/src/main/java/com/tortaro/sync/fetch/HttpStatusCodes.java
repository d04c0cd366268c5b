/*
 * Holds the numeric response codes the sync fetch code checks, and answers two questions about a
 * code: is it a gateway timeout (504 only), and is it in the retryable set.
 */
package com.tortaro.sync.fetch;

import java.util.ArrayList;
import java.util.List;

public final class HttpStatusCodes {

    // 200 Series
    public static final int HTTP_OK = 200;

    // 500 Series
    public static final int ERROR_550 = 550;
    public static final int ERROR_551 = 551;
    public static final int ERROR_552 = 552;
    public static final int ERROR_553 = 553;
    public static final int ERROR_500 = 500;

    public static final int GATEWAY_TIMEOUT = 504;
    public static final int ERROR_564 = 564;

    public static final int ERROR_1007 = 1007;

    // 10k Series
    public static final int ERROR_10000 = 10000;

    // Sets
    private static final List<Integer> RETRYABLE_CODES = new ArrayList<>();

    static {
        // Retryable codes are 500, 504, 550 to 553 and 564. 200, 1007 and 10000 are not in the
        // set, so isRetryableCode(1007) returns false.
        RETRYABLE_CODES.add(550);
        RETRYABLE_CODES.add(551);
        RETRYABLE_CODES.add(552);
        RETRYABLE_CODES.add(553);
        RETRYABLE_CODES.add(500);
        RETRYABLE_CODES.add(504);
        RETRYABLE_CODES.add(564);
    }

    private HttpStatusCodes() {}

    public static boolean isGatewayTimeout(int responseCode) {
        return responseCode == GATEWAY_TIMEOUT;
    }

    public static boolean isRetryableCode(int responseCode) {
        return RETRYABLE_CODES.contains(responseCode);
    }
}
