package com.tortaro.anywherepad.ui.search2;

import com.tortaro.app.NamedThreadFactory;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class that represents a single search and its results.
 */
public class SearchSession {
    /**
     * Shared with SearchFuture so a cancel through the first-result future is logged under this
     * session's tag.
     */
    static final Logger LOG = LoggerFactory.getLogger(SearchSession.class);

    /**
     * Pages that have delivered results. Each page index is stored once, and its keys are what
     * onSessionDisposed receives.
     */
    private final ConcurrentHashMap<Integer, List<PageMatch>> resultsByPage;
    private final SequenceNavigator<PageMatch> results;

    private final ResultSink pageSink;

    /**
     * Set once by finish and never cleared. After it is set, addPageResults ignores any further
     * pages.
     */
    private volatile boolean done;
    private boolean disposed;

    private PageMatch currentResult;

    ListenableFuture<?> future;

    private Executor callbackExecutor;
    /**
     * setListener(null) stores an empty Optional, so callbacks are then skipped.
     */
    private Optional<SearchListener> listener = Optional.empty();

    private Supplier<Runnable> taskFactory;

    /**
     * Constructs a {@code SearchSession} that calls listener callbacks on the given {@code executor}.
     *
     * @param executor the executor on which to call listener callbacks
     */
    public SearchSession(Executor executor) {
        callbackExecutor = Objects.requireNonNull(executor);
        resultsByPage = new ConcurrentHashMap<>();
        results = new SequenceNavigator<>();
        done = false;

        // Bound once, so getPageSink always returns the same sink, and every push goes through the
        // synchronized addPageResults.
        pageSink = this::addPageResults;
        // The default task does nothing. A session started without setTaskFactory therefore
        // completes at once and closes its results.
        taskFactory = () -> () -> {};
    }

    /**
     * Sets the {@code SearchListener} to listen to callback events.
     */
    public synchronized void setListener(SearchListener listener) {
        this.listener = Optional.ofNullable(listener);
    }

    /**
     * Ensures that the {@code SearchSession} has not been started or marked as done.
     */
    private synchronized void ensureNotStarted() {
        if (future != null) {
            throw new IllegalStateException("SearchSession has already been started");
        }
        if (done) {
            throw new IllegalStateException("SearchSession is already marked as done");
        }
    }

    /**
     * Assigns the {@code taskFactory} for generating a {@code Runnable} which is to be run.
     */
    public synchronized void setTaskFactory(Supplier<Runnable> taskFactory) {
        ensureNotStarted();
        this.taskFactory = Objects.requireNonNull(taskFactory);
    }

    /**
     * Runs the search task asynchronously.
     *
     * @return A {@code Future} for the first item
     */
    public synchronized Future<PageMatch> start() {
        ensureNotStarted();

        LOG.info("SearchSession({}) started.", identityHex());

        // One thread per session, named with the identity hash so it can be matched to the log
        // lines.
        ListeningExecutorService service = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor(
                new NamedThreadFactory("Search Session " + identityHex())));

        future = service.submit(createTask());
        // With the direct executor, finish runs on whichever thread completes the future. That
        // covers normal end, failure and cancellation, and all of them close the result sequence.
        future.addListener(this::finish, MoreExecutors.directExecutor());

        // The submitted task still runs but no more work is accepted, so the thread ends with the
        // task.
        service.shutdown();

        Future<PageMatch> first = results.first();
        // Cancelling the returned future also cancels this session's task future.
        return new SearchFuture(this, first);
    }

    /**
     * Marks the {@code SearchSession} as finished.
     */
    private synchronized void finish() {
        // finish can be reached from the future listener and from cancel. The guard makes the
        // second call a no-op.
        if (done) {
            return;
        }

        done = true;
        results.close();

        LOG.info("SearchSession({}) has completed.", identityHex());
    }

    /**
     * Immediately cancels the {@code SearchSession} if it is running.
     */
    public synchronized void cancel() {
        if (done) {
            return;
        }

        if (future != null) {
            // The finish listener runs inside this call on the same thread, and the lock is
            // reentrant. The finish call below then matters only for a session that was never
            // started.
            future.cancel(true);
        }
        finish();

        LOG.info("SearchSession({}) has been cancelled.", identityHex());
    }

    /**
     * Disposes the {@code SearchSession}.
     * 
     * <p>Cancels the current task and notifies the listener of the pages that have been searched.
     */
    public synchronized void dispose() {
        if (disposed) {
            return;
        }

        cancel();

        disposed = true;
        // The page list is built when the callback runs on the callback executor, not when dispose
        // is called.
        listener.ifPresent(l -> callbackExecutor.execute(
                () -> l.onSessionDisposed(Collections.list(resultsByPage.keys()))));

        LOG.info("SearchSession({}) has been disposed.", identityHex());
    }

    /**
     * Callback for providing new search results for a single page.
     *
     * @param pageIndex The index of the page being searched for results
     * @param results The results found on the page
     */
    private synchronized void addPageResults(Integer pageIndex, List<PageMatch> results) {
        if (done) {
            return;
        }

        if (!resultsByPage.containsKey(pageIndex)) {
            // Matches are deduplicated and sorted before anything else. The stored list, the
            // sequence and the listener therefore all see the same order.
            List<PageMatch> updatedResults = removeRedundant(results);
            updatedResults.sort(PageMatch.pageOrderComparator());
            resultsByPage.put(pageIndex, Collections.unmodifiableList(updatedResults));

            this.results.appendAll(updatedResults);
            listener.ifPresent(l -> callbackExecutor.execute(
                    () -> l.onPageResults(pageIndex, Collections.unmodifiableList(updatedResults))));
        } else {
            LOG.debug("Search results for page {} already exists. Please check if there is a problem with the logic", pageIndex);
        }
    }

    /**
     * Removes each {@link PageMatch} for which {@link PageMatch#covers(PageMatch)}
     * holds against another entry of the list.
     *
     * @param results the list of matches to process
     * @return a new list containing only the remaining entries
     */
    private List<PageMatch> removeRedundant(List<PageMatch> results) {
        List<PageMatch> validResults = new ArrayList<>(results);
        Queue<PageMatch> resultsQueue = new ArrayDeque<>(results);
        // The outer loop walks a separate copy, so removals from validResults cannot disturb it.
        // The inner iterator is dropped right after each removal.
        for (PageMatch first : resultsQueue) {
            ListIterator<PageMatch> it = validResults.listIterator();
            while (it.hasNext()) {
                PageMatch other = it.next();
                // This is an identity check, so an entry is never tested against itself.
                if (other != first && first.covers(other)) {
                    validResults.remove(first);
                    break;
                }
            }
        }
        return validResults;
    }

    /**
     * Generates the search task to be run for the session.
     */
    private Runnable createTask() {
        return this.taskFactory.get();
    }

    /**
     * Returns a {@code ResultSink} that can be used by a provider to
     * push results to the session.
     */
    public ResultSink getPageSink() {
        return pageSink;
    }

    /**
     * Returns the currently active result in the iteration.
     */
    public PageMatch getCurrentResult() {
        return currentResult;
    }

    /**
     * Sets the current active result in the iteration.
     */
    public void setCurrentResult(PageMatch result) {
        this.currentResult = result;
    }

    /**
     * Indicates whether the given result is currently
     * active in the iteration.
     */
    public boolean isCurrent(PageMatch result) {
        return Objects.equals(currentResult, result);
    }

    /**
     * Returns the {@code Future} for the first search result.
     */
    public Future<PageMatch> firstResult() {
        return results.first();
    }

    /**
     * Returns the {@code Future} for the next search result after the current result.
     */
    public Future<PageMatch> nextResult() {
        return results.next(currentResult);
    }

    /**
     * Returns the {@code Future} for the previous search result before the current result.
     */
    public Future<PageMatch> previousResult() {
        return results.previous(currentResult);
    }

    /**
     * Returns the total number of available search results.
     */
    public int resultCount() {
        return results.size();
    }

    /**
     * Returns {@code true} while the search is still running, otherwise
     * whether there is more than one result.
     */
    public boolean hasMore() {
        if (results.isClosed()) {
            return results.size() > 1;
        } else {
            return true;
        }
    }

    /**
     * Returns a string representing the hash code of the search session.
     */
    public String identityHex() {
        // SearchSession does not override hashCode, so this is the identity hash. It tags log
        // lines and the thread name.
        return Integer.toHexString(hashCode());
    }
}
