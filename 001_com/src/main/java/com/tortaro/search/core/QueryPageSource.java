/*
 * Fetches one page from a network service on every call, with no caching. The adapter turns the
 * page number into request parameters, the service returns a future, execute blocks on it, and the
 * adapter converts the response into a ResultGroup. Every failure leaves as a SearchException, or
 * as a QueryFailedException when the cause was an I/O or coded response error.
 */
package com.tortaro.search.core;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import com.tortaro.anywherepad.network.BaseNetworkService;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.sync.fetch.error.CodedException;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A lazy data source, that accesses the backend WebServices every time some page result is
 * requested.
 * 
 * @param <R> the response class
 * @param <P> the request specification type
 */
public class QueryPageSource<R, P extends RequestParams> implements SearchQuery {
    private static final Logger LOG = LoggerFactory.getLogger(QueryPageSource.class);

    private final BaseNetworkService<R, P> service;
    private final PageAdapter<R, P> adapter;

    public QueryPageSource(BaseNetworkService<R, P> service, PageAdapter<R, P> adapter) {
        this.service = service;
        this.adapter = adapter;
    }

    @Override
    @SneakyThrows
    public ResultGroup execute(int page) {
        R results = null;
        Future<R> request = service.request(adapter.requestFor(page));
        try {
            results = request.get();
        } catch (InterruptedException e) {
            LOG.info("WebQuery WebService was interrupted.");
            // The interrupt flag is restored before wrapping, so the calling thread still knows it
            // was interrupted.
            Thread.currentThread().interrupt();
            throw new SearchException(e);
        } catch (CancellationException e) {
            LOG.info("WebQuery WebService was cancelled.");
            throw new SearchException(e);
        } catch (ExecutionException e) {
            LOG.error("WebQuery WebService failed during execution.");
            // The cause is tested for IOException first, then CodedException; any other cause
            // falls through to a plain SearchException.
            if (e.getCause() instanceof IOException) {
                throw new QueryFailedException(
                        "WebQuery WebService execution failed due to IOException", e);
            }
            if (e.getCause() instanceof CodedException) {
                throw new QueryFailedException(
                        "WebQuery WebService execution failed due to response code", e);
            }
            throw new SearchException("WebQuery WebService execution failed", e);
        } finally {
            // Interrupt pending download task
            request.cancel(true);
        }
        return adapter.toPageResult(results);
    }

    @Override
    public int size() {
        // -1 reports that no page size is known here, unlike PagedResults.
        return -1;
    }
}
