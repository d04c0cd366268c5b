/*
 * Serves pages from a collection that is loaded in full on the first execute call. That call
 * filters the collection with the ResultSpec, converts each match to a Candidate, sorts the
 * candidates with the spec's comparator and slices them into pages of pageSize. Later calls reuse
 * the cached pages and never read the source again. Page indexes start at 0, and size() reports
 * the page size.
 */
package com.tortaro.search.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PagedResults<R> implements SearchQuery {

    public static final int DEFAULT_PAGE_SIZE = 30;

    /**
     * Stays null until the first load; once it is set, loadAll returns at once and pagesByIndex is
     * never rebuilt.
     */
    private ResultGroup allResults;
    private Map<Integer, ResultGroup> pagesByIndex;
    private final int pageSize;

    private final ResultSpec<R> filter;

    private final CollectionSupplier<R> source;

    public PagedResults(CollectionSupplier<R> source, ResultSpec<R> filter) {
        this(source, filter, DEFAULT_PAGE_SIZE);
    }

    public PagedResults(CollectionSupplier<R> source, ResultSpec<R> filter, int pageSize) {
        if (pageSize <= 0) {
            throw new IllegalArgumentException("pageSize must be greater than 0");
        }
        this.source = source;
        this.filter = filter;
        this.pageSize = pageSize;
        this.pagesByIndex = new HashMap<>();
    }

    /**
     * Fetches all of the results that match the filter, sorts them and splits them into pages.
     * 
     * @return a {@link ResultGroup} containing all of the results
     */
    private final ResultGroup loadAll() throws SearchException {
        if (this.allResults != null) {
            return allResults;
        }
        List<Candidate<R>> results = new ArrayList<>();
        Collection<R> collection = null;
        // The interrupt flag is restored before the interruption is wrapped in a SearchException,
        // so callers further up can still see it.
        try {
            collection = source.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new SearchException(e);
        }
        // Filtering comes before conversion, so toCandidate is only called for values that match.
        results.addAll(collection.stream()
                .filter(filter::matches)
                .map(filter::toCandidate)
                .collect(Collectors.toList()));
        results.sort(filter.comparator());
        List<Candidate<R>> pageResults = new ArrayList<>();
        int size = size();
        if (size <= 0) {
            size = PagedResults.DEFAULT_PAGE_SIZE;
        }
        // With a size of 30 and 65 results, i=30 stores page 0, i=60 stores page 1, and i=65
        // stores page 65/30=2 holding the last 5. With exactly 60 results, i=60 takes the first
        // branch, so no empty trailing page is made. With no results, no page is stored.
        for (int i = 1; i <= results.size(); i++) {
            pageResults.add(results.get(i - 1));
            if (i % size == 0 && i != 0) {
                pagesByIndex.put((i / size) - 1,
                        ResultGroup.of(new ArrayList<>(pageResults)));
                pageResults.clear();
            } else if (i == results.size()) {
                pagesByIndex.put((i / size), ResultGroup.of(new ArrayList<>(pageResults)));
                pageResults.clear();
            }
        }
        this.allResults = ResultGroup.of(results);
        return this.allResults;
    }

    @Override
    public final ResultGroup execute(int page) throws SearchException {
        loadAll();
        // A negative index, or one past the last page, gives an empty group rather than an error.
        if (!pagesByIndex.containsKey(page)) {
            return ResultGroup.empty();
        }
        return pagesByIndex.get(page);
    }

    @Override
    public final int size() {
        return pageSize;
    }
}
