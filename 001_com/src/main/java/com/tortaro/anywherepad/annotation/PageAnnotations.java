/*
 * Holds the per-page state that annotation managers share: the viewer context, the event
 * dispatcher, the page info and a loaded flag. A load runs fetch and then apply on one connection,
 * either directly or through Database.runAsync. Subclasses implement those two steps and
 * resetState. Changing the page number or calling reset clears the loaded flag.
 */
package com.tortaro.anywherepad.annotation;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.sql.Connection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PageAnnotations<T extends TableRecord> {
	private static final Logger logger = LoggerFactory
	      .getLogger(PageAnnotations.class);
	private boolean loaded = false;
	private final DocumentViewerData context;
	private final EventDispatcher queryType;
	private final AnnotationBase pageInfo;

	public PageAnnotations(DocumentViewerData context, EventDispatcher queryType,
	      AnnotationBase pageInfo) {
		this.context = context;
		this.queryType = queryType;
		this.pageInfo = pageInfo;
	}

	/**
	 * Copies references, so both objects share one page info, and a page change made through
	 * either one is seen by both.
	 */
	public PageAnnotations(PageAnnotations annotations) {
		this.context = annotations.context;
		this.queryType = annotations.queryType;
		this.pageInfo = annotations.pageInfo;
	}

	protected EventDispatcher getQueryType() {
		return this.queryType;
	}

	public int getFilePageNumber() {
		return this.pageInfo.getFilePageNumber();
	}

	public String getDocumentId() {
		return this.pageInfo.getDocumentId();
	}

	public int getPageNumber() {
		return this.pageInfo.getPageNumber();
	}

	public void setPageNumber(int pageNumber) {
		// Returns early when the page is the same, so the loaded flag stays as it was.
		if (getPageNumber() == pageNumber) {
			return;
		}
		this.pageInfo.setPageNumber(pageNumber);
		setLoaded(false);
	}

	public boolean isLoaded() {
		return this.loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public DocumentViewerData getContext() {
		return this.context;
	}

	public void loadAsync() {
		Database.runAsync(this::load, ex -> logger
		      .error("Unable to load page annotations.", ex));
	}

	public void load(Connection conn) {
		try {
			// fetch runs before apply. If fetch throws, apply is skipped and the error is only
			// logged, never rethrown.
			apply(conn, fetch(conn));
		} catch (Exception e) {
			logger.error("Unable to load page annotations.", e);
		}
	}

	protected abstract List<T> fetch(Connection conn);

	protected abstract void apply(Connection conn, List<T> items);

	public void reset() {
		resetState();
		setLoaded(false);
	}

	protected abstract void resetState();
}
