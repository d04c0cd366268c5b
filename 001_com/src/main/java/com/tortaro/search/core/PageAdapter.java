package com.tortaro.search.core;

import com.tortaro.anywherepad.network.RequestParams;

/**
 * Converts between pages and specifications for web requests
 *
 * @param <R> the class of the response for a single requested page
 * @param <P> the class of the request specification
 */
public interface PageAdapter<R, P extends RequestParams> {
    /**
     * @param page the page to request
     * @return a specification for the request for the specified page
     */
    P requestFor(int page);

    /**
     * @param response the response to convert
     * @return a {@link ResultGroup} containing the results for the page in the response
     */
    ResultGroup toPageResult(R response);
}
