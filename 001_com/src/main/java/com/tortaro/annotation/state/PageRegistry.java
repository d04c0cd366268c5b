/*
 * Keeps the ordered list of pages for one layout source, a map from page type to the sorted pages
 * of that type, and a range index used to step between documents. Each page is built from a source
 * element and bound to a DaoFactory looked up in a cache by sub label and scale. A factory found
 * only under a temporary key is first persisted and then moved to the real key. After insertPage
 * or shiftPages change the list, page orders are recomputed and the range index is rebuilt, and
 * resolveTarget and canMove read that index.
 */
package com.tortaro.annotation.state;

import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.pad.page.index.NavigationStep;
import com.tortaro.pad.page.index.Page;
import com.tortaro.pad.page.index.PageRangeIndex;
import com.tortaro.anywherepad.annotation.AnnotationBase;
import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.ui.agenda.LayoutContext;
import com.tortaro.anywherepad.ui.agenda.LayoutElement;
import com.tortaro.anywherepad.ui.annotation.render.DaoFactory;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.google.common.primitives.Ints;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages pages for a given file.
 * 
 * 
 */
public class PageRegistry extends BaseState implements Cloneable {


	/** Logger */
	private static final Logger log = LoggerFactory.getLogger(PageRegistry.class);
	/** Pages indexed by type. */
	private Map<String, List<Page>> pagesByKey;
	/** Total pages, either existing pages or temporary pages. */
	private List<Page> pages;
	/** Source. */
	private final LayoutContext source;

	private final Map<String, DaoFactory> cache;
	/**
	 * Built from the page list and replaced rather than updated, so any change to the list needs
	 * rebuildIndex before moving by document.
	 */
	private PageRangeIndex index;


	/**
	 * Copy constructor
	 */
	private PageRegistry(PageRegistry other) {

		super(other.session, null);
		this.source = other.source;
		// A new map, but the DaoFactory objects in it are the same instances as in the other
		// registry, so data held by a factory is shared between copies.
		this.cache = new HashMap<String, DaoFactory>(other.getCache());
		// Pages are duplicated first, and the type map and range index are built from the
		// duplicates, so they point at this copy's pages.
		this.pages = copyPages(other.pages);
		this.pagesByKey = indexPages(pages);
		this.index = new PageRangeIndex(pages);
	}


	/**
	 * Fundamental constructor.
	 */
	public PageRegistry(DocumentViewerData session, EventDispatcher eventDispatcher, LayoutContext source) {
		super(session, eventDispatcher);
		this.source = source;
		this.cache = new HashMap<String, DaoFactory>(source.getPageCount());
		this.pages = buildPages(eventDispatcher, source.getPageCount());
		this.pagesByKey = indexPages(pages);
		this.index = new PageRangeIndex(pages);
	}


	/**
	 * Utility method to copy pages.
	 */
	private List<Page> copyPages(final List<Page> source) {

		List<Page> copied = new ArrayList<>(source.size());
		for (Page page : source) {
			copied.add(page.duplicate());
		}
		return copied;
	}


	/**
	 * Utility method to index pages by key.
	 */
	private Map<String, List<Page>> indexPages(final List<Page> collection) {

		// Groups pages by getPageType, then sorts each group by Page's own ordering, so a group
		// need not keep the input order.
		Map<String, List<Page>> indexed = new HashMap<>();
		for (Page page : collection) {
			String key = page.getPageType();
			List<Page> pages = indexed.get(key);
			if (pages == null) {
				pages = new ArrayList<Page>();
				indexed.put(key, pages);
			}
			pages.add(page);
		}
		indexed.values().forEach(Collections::sort);
		return indexed;
	}


	/**
	 * Puts a new page at the current page's position and moves that page and all later ones up by
	 * one. The source must already count the new page: with current page 2 and page count 6,
	 * elements 4, 3 and 2 move to 5, 4 and 3 and the new page fills index 2.
	 */
	public void insertPage(EventDispatcher eventDispatcher, LayoutContext source) {
		int pageCount = source.getPageCount();
		int pageIndex = session.getCurrentPage() + 1;
		Page page = createPage(eventDispatcher, pageIndex - 1, pageIndex - 1);
		// Appending first makes the list long enough for the loop to set index pageCount - 1, and
		// copying from the top down moves each element before it is overwritten.
		pages.add(page);
		for (int i = pageCount - 1; i >= pageIndex; i--) {
			pages.set(i, pages.get(i - 1));
			pages.get(i).setPageIndex(i);
		}
		pages.set(pageIndex - 1, page);

		updateIndices(source);

		rebuildIndex();
	}


	/**
	 * Adds or removes |direction| pages next to the selected index. With selected index 5 and
	 * direction 2, new pages go in at 3 and 4 and the old ones move to 5 and 6. With direction -2,
	 * elements 6 and then 5 are removed, highest first so the lower index stays valid.
	 */
	public void shiftPages(EventDispatcher eventDispatcher, LayoutContext source, int direction) {
		int pageCount = source.getPageCount();
		int pageIndex = session.getSelectedIndex();

		if (direction > 0) {
			for (int i = pageIndex - direction; i < pageIndex; i++) { // Pages before
				Page page = createPage(eventDispatcher, i, i);
				pages.add(i, page);
			}
		}else if (direction < 0) {
			for (int i = pageIndex - direction - 1; i >= pageIndex; i--) {
				pages.remove(i);
			}
		}

		// Only pages from the selected index onward are renumbered, and inserted pages already
		// carry their own index.
		for (int i = pageCount - 1; i >= pageIndex; i--) {
			pages.get(i).setPageIndex(i);
		}

		updateIndices(source);

		rebuildIndex();
	}


	public void updateIndices(LayoutContext source) {
		int pageCount = source.getPageCount();
		// The counter advances only for the first page and for pages that are neither resolution
		// nor restricted resolution, and the rest get -1. Pages normal, resolution, normal,
		// restricted resolution get orders 0, -1, 1, -1.
		for (int order = 0, i = 0; i < pageCount; i++) {
			Page page = pages.get(i);
			if ((!page.isResolution() && !(page.isRestrictedResolution())) || i == 0) {
				page.setPageOrder(order++);
			}else {
				page.setPageOrder(-1);
			}
			pages.set(i, page);
		}
	}


	public void rebuildIndex() {
		index = new PageRangeIndex(pages);
	}


	/**
	 * Method to build pages.
	 */
	private List<Page> buildPages(EventDispatcher eventDispatcher, int pageCount) {

		List<Page> pageList = new ArrayList<Page>(pageCount);
		int order = 0;
		//set order to -1 for resolution pages other than the first
		for (int i = 0; i < pageCount; i++) {
			if (!isResolutionPage(i) || i == 0) {
				Page page = createPage(eventDispatcher, i, order++);
				pageList.add(page);
			}else {
				Page page = createPage(eventDispatcher, i, -1);
				pageList.add(page);
			}
		}
		return pageList;
	}


	/**
	 * Creates pages for indices from up to to - 1, each with order equal to its index, and appends
	 * them, so position equals index only when from equals the list size. Nothing is added unless
	 * from is below to. Groups that grow in the type map are re-sorted, and rebuildIndex is not
	 * called here.
	 */
	public void addPages(EventDispatcher eventDispatcher, int from, int to) {

		List<Page> addedPages = new ArrayList<>();
		// Add pages
		for (int i = from; i < to; i++) {
			addedPages.add(createPage(eventDispatcher, i, i));
		}
		pages.addAll(addedPages);
		// update page index map
		Map<String, List<Page>> indexedAddedPages = indexPages(addedPages);
		for (Map.Entry<String, List<Page>> e : indexedAddedPages.entrySet()) {
			List<Page> list = pagesByKey.get(e.getKey());
			if (list == null) {
				pagesByKey.put(e.getKey(), e.getValue());
			} else {
				list.addAll(e.getValue());
				Collections.sort(list);
			}
		}
	}

	public void update(EventDispatcher eventDispatcher, int from, int to) {
		addPages(eventDispatcher, from, to);
	}


	/**
	 * Utility method to check whether the page is Resolution page
	 */
	private boolean isResolutionPage(int pageIndex) {

		// A null sub label means not a resolution page; otherwise it must start with RESOLUTION or
		// with RESTRICTED, the hyphen token and RESOLUTION.
		String subLabel = source.getElement(pageIndex).getSubLabel();

		return (subLabel != null) && (subLabel.startsWith("RESOLUTION")
				|| subLabel.startsWith("RESTRICTED" + AppConstants.HYPHEN_TOKEN + "RESOLUTION"));
	}


	/**
	 * Creates a page.
	 */
	private Page createPage(EventDispatcher eventDispatcher, int pageIndex, int pageOrder) {

		// The cache is searched under sub label and scale joined by an underscore (sub label A
		// with scale 2 gives A_2), then under TEMP, the file id, an underscore and the page index.
		// A null sub label still yields a key, since string concatenation writes it as null.
		LayoutElement element = source.getElement(pageIndex);
		final String subLabel = element.getSubLabel();
		final int scale = element.getScale();
		String key = subLabel + "_" + scale;
		DaoFactory factory = getCache().get(key);
		if (factory == null) {
			String tmpKey = "TEMP" + session.getFileId() + "_" + pageIndex;
			factory = getCache().get(tmpKey);
			if (factory == null) {
				AnnotationBase base = new AnnotationBase(subLabel, scale, pageIndex);
				factory = new DaoFactory(session, eventDispatcher, base);
				getCache().put(key, factory);
			}else {
				// The temporary factory's data is written under the real sub label and scale. The
				// temporary entry is then dropped and the factory is registered under the real
				// key. If persisting fails, the error is logged and the temporary entry is kept,
				// so a later call tries again.
				try (Connection connection = Database.getConnection(false)) {
					persistAll(subLabel, scale, factory, connection);
					getCache().remove(tmpKey);
					getCache().put(key, factory);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
		}
		// The page gets the factory even when persisting failed, and then uses the one still
		// cached under the temporary key.
		return new Page(session, eventDispatcher, source, subLabel, element.getLabel(), scale, pageIndex, factory, pageOrder);
	}


	/**
	 * Persists the data held by a cached factory in one transaction.
	 *
	 * @throws SQLException
	 */
	private void persistAll(String subLabel, int pageNo, DaoFactory factory, Connection connection) throws SQLException {

		// The three saves share one connection and one commit. On any exception the work is rolled
		// back and rethrown, so createPage keeps the temporary entry.
		try {
			saveBookmarks(subLabel, pageNo, factory, connection);
			savePageData(subLabel, pageNo, factory, connection);
			saveAnnotations(subLabel, pageNo, factory, connection);
			connection.commit();
		} catch (Exception e) {
			connection.rollback();
			throw e;
		}
	}


	/**
	 * Saves annotations.
	 */
	private void saveAnnotations(String subLabel, int pageNo,
			DaoFactory factory, Connection connection) {

		for (List<StickyNote> list : factory.getPageDao().getAnnotationsByLocation().values()) {
			for (StickyNote note : list) {
				note.setDocumentId(subLabel);
				note.setPageNo(pageNo);
				note.save(connection);
			}
		}
	}


	/**
	 * Method to save page data.
	 */
	private void savePageData(String subLabel, int pageNo, DaoFactory factory,Connection connection) {

		for (HighlightAnnotation pageData : factory.getFolderDao().getAnnotations()) {
			pageData.setDocumentId(subLabel);
			pageData.setPageNo(pageNo);
			pageData.save(connection);
		}
	}


	/**
	 * Method to save bookmarks.
	 */
	private void saveBookmarks(String subLabel, int pageNo,
			DaoFactory factory, Connection connection) {

		// Each entry is updated when exists reports it present and inserted otherwise.
		for (FreehandRecord entry : factory.getFileDao().getAll()) {
			entry.setDocumentId(subLabel);
			entry.setPageNo(pageNo);
			if (entry.exists(connection)) {
				entry.update(connection);
			} else {
				entry.insert(connection);
			}
		}
	}


	/**
	 * Get the total number of pages for a file.
	 *
	 * @return The page count.
	 */
	public int getPageCount() {
		return source.getPageCount();
	}


	/**
	 * Get the pages.
	 *
	 * @return The pages.
	 */
	public List<Page> getPages() {
		// Returns the live list, and changes made through it reach neither the type map nor the
		// range index.
		return this.pages;
	}


	public List<Page> getPagesFor(String type) {
		// Returns null for a type with no pages.
		return pagesByKey.get(type);
	}


	/**
	 * @return Copy of this PageRegistry.
	 */
	public PageRegistry copy() {
		return new PageRegistry(this);
	}


	public Map<String, DaoFactory> getCache() {
		return cache;
	}


	public void clear() {
		if (getCache() != null) {
			getCache().clear();
		}
		if (getPages() != null) {
			getPages().clear();
		}
		pagesByKey.clear();
	}


	/**
	 * Moves by one page, or by document through the range index, staying put when there is no
	 * neighbouring document. The result is clamped to 0 through page count - 1, so with 10 pages
	 * NEXT_PAGE from 9 gives 10, clamped to 9. With no pages the upper bound is -1 and Guava's
	 * constrainToRange throws IllegalArgumentException.
	 */
	public int resolveTarget(Page page, NavigationStep step) {
		int result;
		switch (step) {
			case PREV_PAGE:
				result = page.getPageIndex() - 1;
				break;
			case NEXT_PAGE:
				result = page.getPageIndex() + 1;
				break;
			case PREV_DOC:
				result = index.findPrevPage(page).orElse(page.getPageIndex());
				break;
			case NEXT_DOC:
				result = index.findNextPage(page).orElse(page.getPageIndex());
				break;
			default:
				result = page.getPageIndex();
		}
		return Ints.constrainToRange(result, 0, getPageCount() - 1);
	}


	/**
	 * False when the clamped target equals the current index, for example NEXT_PAGE on the last
	 * page.
	 */
	public boolean canMove(Page page, NavigationStep step) {
		return page.getPageIndex() != resolveTarget(page, step);
	}


	@Override
	public Object clone() {
		return copy();
	}

}
