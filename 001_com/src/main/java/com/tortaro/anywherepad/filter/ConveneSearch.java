/*
 * Owns one query pager per search scope, plus the single background thread those pagers run on.
 * The constructor builds every pager from one SearchQueryBuilder, which gets the settings and a
 * QueryExecutors pairing the background executor with the UI executor from SwtUtils. The scope
 * getters only look pagers up. advanceAll and retreatAll move every pager together. close has to
 * be called when searching ends, so that the thread and the queries stop.
 */
package com.tortaro.anywherepad.filter;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.search.core.QueryExecutors;
import com.tortaro.search.core.QueryPager;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConveneSearch {
	private static final Logger LOGGER = LoggerFactory.getLogger(ConveneSearch.class);

	private final Map<SearchScope, QueryPager<SearchOptions>> queriesByScope;
	private final ListeningExecutorService executor;
	private final SearchConfig settings;
	
	/**
	 * Defaults to ConveneSearchSettings, which reads system parameters on each call.
	 */
	public ConveneSearch() {
		this(new ConveneSearchSettings());
	}       
	
	public ConveneSearch(SearchConfig settings) {
		LOGGER.info("Creating Convene Search with the following info: {}", settings.toString());
		this.settings = settings;
		// With a single thread, submitted search tasks run one at a time in submission order. The
		// listening decorator lets callers attach callbacks to the futures they get back.
		this.executor = MoreExecutors.listeningDecorator(createExecutor());
		this.queriesByScope = new HashMap<SearchScope, QueryPager<SearchOptions>>();
		
		QueryExecutors executors = new QueryExecutors(this.executor, SwtUtils.getUiExecutor());
		SearchQueryBuilder builder = new SearchQueryBuilder(settings, executors);
		
		this.queriesByScope.put(SearchScope.Global, builder.everything()); 
		this.queriesByScope.put(SearchScope.Meeting, builder.meetingsQuery());
		this.queriesByScope.put(SearchScope.ReviewRoom, builder.reviewRoomsQuery());
		this.queriesByScope.put(SearchScope.Resolution, builder.resolutionsQuery());
		this.queriesByScope.put(SearchScope.DocLib, builder.documentsQuery());
		
	}
	
	/**
	 * The thread name carries this instance's identity hash in hex, e.g. ConveneSearch@1b6d3586,
	 * which tells apart the threads of several instances.
	 */
	private final ExecutorService createExecutor() {
		return Executors.newSingleThreadExecutor(
				new NamedThreadFactory("ConveneSearch@" + Integer.toHexString(this.hashCode())));
	}
	
	public QueryPager<SearchOptions> globalQuery() {
		return queriesByScope.get(SearchScope.Global);
	}
	
	public QueryPager<SearchOptions> meetingQuery() {
		return queriesByScope.get(SearchScope.Meeting);
	}
	
	public QueryPager<SearchOptions> reviewRoomQuery() {
		return queriesByScope.get(SearchScope.ReviewRoom);
	}
	
	public QueryPager<SearchOptions> resolutionQuery() {
		return queriesByScope.get(SearchScope.Resolution);
	}
	
	public QueryPager<SearchOptions> docLibQuery() {
		return queriesByScope.get(SearchScope.DocLib);
	}
	
	/**
	 * Each pager clamps its own position, so a pager with one factory, or one already on its last
	 * factory, stays where it is.
	 */
	public void advanceAll() {
		queriesByScope.values().forEach(q -> q.moveNext());
	}
	
	public void retreatAll() {
		queriesByScope.values().forEach(q -> q.movePrevious());
	}
	
	public SearchConfig getSettings() {
		return settings;
	}
	
	/**
	 * shutdown lets tasks already queued finish but rejects new ones. The pagers are stopped
	 * afterwards, in the map's iteration order.
	 */
	public void close() {
		executor.shutdown();
		queriesByScope.values().forEach(q -> q.stop());
	}

}
