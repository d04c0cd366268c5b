package com.tortaro.search.core;

import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A specialized QueryRunner that keeps an internal position
 * over several {@link QueryFactory}s, moved with <code>moveNext()</code>,
 * <code>movePrevious()</code> and <code>setPosition(int)</code>.
 * The {@link SearchQuery} is created by the factory at the current position.
 * 
 * {@link #create(QueryExecutors)} builds a QueryPager with a single
 * empty {@link QueryFactory}.
 *
 * @param <Param> Query Parameter type.
 */
public class QueryPager<Param> 
	extends QueryRunner<Param>
{
	
	/**
	 * Private copy of the caller's list. It is never changed afterwards, so its size is fixed and
	 * at least 1.
	 */
	private final List<QueryFactory<Param>> factories;
	/**
	 * Index into factories, kept within 0 to size - 1. It is atomic so that moves from several
	 * threads do not lose updates.
	 */
	private final AtomicInteger position;
	
	/**
	 * Creates a QueryPager with the specified list of <code>QueryFactories</code>.
	 * 
	 * @param executors
	 *    QueryExecutors instance.
	 * @param factories 
	 *    List of QueryFactories.
	 * @throws IllegalArgumentException If <code>factories</code> is empty.
	 *    
	 * @see #create(QueryExecutors) 
	 */
	public QueryPager(QueryExecutors executors, List<QueryFactory<Param>> factories) {
		super(executors);
		// A null list fails here with NullPointerException before the empty check can throw.
		if (factories.size() == 0) {
			throw new IllegalArgumentException("There must be at least one QueryFactory");
		}
		// Copied so that later changes to the caller's list cannot shift factories under the
		// current position.
		this.factories = new ArrayList<>(factories);
		// Starts at 0, the first factory.
		this.position = new AtomicInteger();
	}
	
	/**
	 * Shorthand for <code>QueryPager(executors, singletonList(factory))</code>.
	 */
	public QueryPager(QueryExecutors executors, QueryFactory<Param> factory) {
		// A null factory fails here with NullPointerException instead of later, when a query is
		// created.
		this(executors, Collections.singletonList(Objects.requireNonNull(factory)));
	}
	
	/**
	 * Moves pager position to specified index.
	 * 
	 * @param position 0-index into Factories.
	 * @throws IndexOutOfBoundsException If position is out-of-bounds.
	 */
	public final void setPosition(int position) {
		if (position < 0 || position >= this.getQueryCount()) {
			throw new IndexOutOfBoundsException(
					String.format("Index %1$d, Size: %2$d", 
						position, getQueryCount()));
		}
		this.position.set(position);
	}
	
	/**
	 * Advances the internal position forward by 1,
	 * staying at the last query if already there.
	 */
	public final void moveNext() {
		// Clamped, not wrapped: with 3 factories, position 2 stays 2. The range is valid because
		// the count is never below 1.
		position.updateAndGet(p -> Ints.constrainToRange(p + 1, 0, this.getQueryCount() - 1));
	}
	
	/**
	 * Moves the internal position backward by 1,
	 * staying at the first query if already there.
	 */
	public final void movePrevious() {
		position.updateAndGet(p -> Ints.constrainToRange(p - 1, 0, this.getQueryCount() - 1));
	}
	
	/**
	 * Returns true if this Pager is positioned at the
	 * first position.
	 */
	public final boolean isFirst() {
		return this.position.get() == 0;
	}
	
	/**
	 * Returns a number indicating the Pager's currently
	 * selected position (0-index based).
	 * 
	 * @return A number from 0 to getQueryCount() - 1.
	 */
	public final int getPosition() {
		return this.position.get();
	}
	
	/**
	 * Gets the number of queries in this QueryPager.
	 * 
	 * @return Number of QueryFactories in this Pager.
	 */
	private final int getQueryCount() {
		return this.factories.size();
	}
	
	/**
	 * Creates the <code>SearchQuery</code> at the current position.
	 * 
	 * @return SearchQuery from currently selected <code>QueryFactory</code>.
	 */
	@Override
	protected final SearchQuery buildQuery(Param param) {
		return queryAt(this.getPosition(), param);
	}
	
	/**
	 * Creates the <code>SearchQuery</code> in the specified position. 
	 * 
	 * @return SearchQuery for specified <code>QueryFactory</code>.
	 */
	protected final SearchQuery queryAt(int position, Param param) {
		// No bounds check here; an invalid position throws IndexOutOfBoundsException from
		// List.get.
		return this.factories.get(position).createQuery(param);
	}
	
	/**
	 * Convenience method for constructing a QueryPager
	 * with a single <code>QueryFactory</code> that returns an <code>EmptyPageSource</code>.
	 *
	 * @param executors 
	 *    QueryExecutors instance.
	 *
	 * @return QueryPager with only 1 QueryFactory, which returns an EmptyPageSource if run.
	 *
	 * @see EmptyPageSource
	 * @param <P> The type of query.
	 */
	public static <P> QueryPager<P> create(QueryExecutors executors) {
		return new QueryPager<>(executors, QueryFactory.emptyFactory());
	}

}
