/*
 * Keeps a page's freehand annotations in two views at once. One is the inherited items list,
 * re-sorted by AnnotationComparator after each add. The other is a list of AnnotationCollection
 * groups keyed by visibility, author id and sysVersion name. Adds and removes go through
 * addAnnotation and removeAnnotation, which also run eraser logic: an eraser stroke marks the
 * drawings it crosses as erased when added and un-marks them when removed, raising an
 * UPDATE_ERASED_STATUS database event each time. clearItems, removeItems and the erase marking
 * lock on items; group lookups create a missing group instead of returning null.
 */
package com.tortaro.anywherepad.annotation2;

import com.tortaro.anywherepad.annotation.AnnotationBase;
import com.tortaro.anywherepad.annotation.Annotation;
import com.tortaro.anywherepad.annotation.AnnotationRepositoryBase;
import com.tortaro.anywherepad.annotation.FreehandQuery;
import com.tortaro.anywherepad.annotation.AnnotationQuery;
import com.tortaro.anywherepad.freehand.FreehandEvent;
import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.annotation.event.FreehandEventData;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.Freehand;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.erase.AnnotationTypeSet;
import com.tortaro.anywherepad.ui.canvas.cache.SurfaceCache;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.FreehandRenderer;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.pad.page.index.Page;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class AnnotationLayer<S extends BaseAnnotation> extends AnnotationRepositoryBase<Freehand, S, FreehandQuery> {
	/**
	 * One shared instance sorts the items list and also orders every group made by
	 * getOrCreateGroup.
	 */
	private static final AnnotationComparator comparator = new AnnotationComparator();
	protected final List<AnnotationCollection<S>> groups = new ArrayList<>();
	private final SurfaceCache zoom = new SurfaceCache(0F);
	/**
	 * Changed only by resetCounter and incrementCounter; nothing in this class reads it except
	 * getCounter.
	 */
	private int counter;
	private int pageNumber;

	public AnnotationLayer(DocumentViewerData documentData, EventDispatcher eventDispatcher, AnnotationBase caller) {
		super(documentData, eventDispatcher, caller);
	}

	protected FreehandQuery createRecord(long authorId, String meetingId, String documentId, int pageNo, long clientId) {
		return new FreehandQuery(authorId, meetingId, documentId, pageNo, clientId);
	}

	@Override
	protected Class<Freehand> getRecordClass() {
		return Freehand.class;
	}

	protected Freehand createDefaultStore() {
		return new Freehand();
	}

	public void resetZoom() {
		getZoom().invalidate();
	}

	/**
	 * Annotations from another document are dropped silently; the id compare ignores case. Bounds
	 * are recalculated before markErased because erasing tests intersection against
	 * annotation.getBounds().
	 */
	public void addAnnotation(S annot) {
		if (!getDocumentId().equalsIgnoreCase(annot.getDocumentId())) return;

		annot.recalculateBounds(false);
		if (annot.isErase()) markErased(annot);

		// The super call is needed: this class's addToList calls addAnnotation, so an unqualified
		// call would recurse without end.
		super.addToList(annot);
		addToGroup(annot);
		synchronized (items) {
			// The whole list is re-sorted on every add, under the items lock.
			items.sort(comparator);
		}
	}

	private void addToGroup(S annot) {
		getOrCreateGroup(annot.getVisibility(), annot.getAuthorId(), annot.getSysVersion()).add(annot);
	}

	public List<AnnotationCollection<S>> getGroups() {
		return groups;
	}

	/**
	 * A linear search where the first group matching visibility, author and name wins; otherwise a
	 * new group is appended. So every method here that takes these three keys also creates the
	 * group as a side effect. The groups list itself is not locked.
	 */
	public AnnotationCollection<S> getOrCreateGroup(AnnotationVisibility visibility, long authorId, String name) {
		return groups.stream()
				.filter(g -> g.matchesWithName(visibility, authorId, name))
				.findFirst()
				.orElseGet(() -> {
					AnnotationCollection<S> newGroup = new AnnotationCollection<>(comparator, visibility, authorId, name);
					groups.add(newGroup);
					return newGroup;
				});
	}

	/**
	 * Matches on visibility and author only, so it returns that author's groups of every name.
	 */
	public List<AnnotationCollection<S>> findGroups(AnnotationVisibility visibility, long authorId) {
		return groups.stream()
				.filter(g -> g.matches(visibility, authorId))
				.collect(Collectors.toList());
	}

	public void applyItem(AnnotationVisibility visibility, long authorId, String currentSysVersion, FreehandRecord newItemSet) {
		getOrCreateGroup(visibility, authorId, currentSysVersion).setAnnotationSet(newItemSet);
	}

	public FreehandRecord getItem(AnnotationVisibility visibility, long authorId, String name) {
		return getOrCreateGroup(visibility, authorId, name).getAnnotationSet();
	}

	public void setPosition(AnnotationVisibility visibility, long authorId, String name, double x, double y) {
		setPoint(visibility, authorId, name, new AnnotationPoint(x, y));
	}

	public void setPoint(AnnotationVisibility visibility, long authorId, String name, AnnotationPoint p) {
		getOrCreateGroup(visibility, authorId, name).addPoint(p);
	}

	public void finishGroup(AnnotationVisibility visibility, long authorId, String name) {
		getOrCreateGroup(visibility, authorId, name).flush();
	}

	/**
	 * With both drawings and highlights selected, the base reload runs. Otherwise only items whose
	 * sysVersion equals the chosen group name are reloaded. Afterwards each affected author's
	 * group of that name is flushed and dropped. Example: authorId -1 with highlight items from
	 * authors 7 and 9 flushes and removes the groups (visibility, 7, "H") and (visibility, 9,
	 * "H").
	 */
	@Override
	public void reloadForFilter(AnnotationTypeSet annotationType, Connection connection,
			AnnotationVisibility visibility, long authorId) {
		// all annotations types selected
		if (annotationType.containsDrawings() && annotationType.containsHighlights()) {
			super.reloadForFilter(annotationType, connection, visibility, authorId);
			return;
		}

		// only one type selected: handle the items of that type, then drop their group
		String name = annotationType.containsHighlights() ? "H" : "";
		ServerConnection session = getContext().getServerConnection();
		// An authorId of -1 matches every author; visibility must always match.
		List<BaseAnnotation> matchingItems = ((List<BaseAnnotation>) copyItems()).stream().filter(item -> ((authorId == -1) || (item.getAuthorId() == authorId))
				&& item.getVisibility().equals(visibility)).collect(Collectors.toList());
		for (BaseAnnotation item : matchingItems) {
			if (name.equals(item.getSysVersion())) {
				reloadItem(connection, session, (S) item, visibility);
			}
		}
		// For a specific authorId the group is flushed and removed even when no item matched,
		// because authorIds then returns that id without looking at the items.
		for (long id : authorIds(matchingItems.stream().filter(item -> name.equals(item.getSysVersion())), authorId)) {
			finishGroup(visibility, id, name);
			groups.removeIf(g -> g.matchesWithName(visibility, id, name));
		}
	}

	/** The given author, or for -1 every author among the items. */
	private static List<Long> authorIds(Stream<? extends BaseAnnotation> items, long authorId) {
		return (authorId == -1) ? items.map(BaseAnnotation::getAuthorId).distinct().collect(Collectors.toList())
				: Collections.singletonList(authorId);
	}

	private void reloadItem(Connection connection, ServerConnection session, S item,
			AnnotationVisibility visibility) {
		// Private items are only written to the database; other items are first linked on the
		// server by path name and the user's meeting id.
		if (!visibility.isPrivate()) sendItem(session, item);
		updateInDb(connection, item);
	}

	protected void sendItem(ServerConnection session, S item) {
		session.linkFreehand(item.getPathName(), session.getUser().getMeetingId());
	}

	/**
	 * An eraser is un-marked first so the drawings it covered are restored. The annotation is then
	 * released before it leaves the list and its group.
	 */
	public void removeAnnotation(S annotation) {
		if (annotation.isErase()) unmarkErased(annotation);
		annotation.waitAndRelease();
		// super is required here for the same reason as in addAnnotation: removeItem routes back
		// into this method.
		super.removeItem(annotation);
		removeFromGroup(annotation);
	}

	private void removeFromGroup(S annotation) {
		// If no group exists for the annotation's keys, an empty one is created and then left in
		// groups.
		getOrCreateGroup(annotation.getVisibility(), annotation.getAuthorId(), annotation.getSysVersion()).remove(annotation);
	}

	/**
	 * Under the items lock, every item is released, the base list is cleared, and each group is
	 * flushed before the group list is emptied.
	 */
	@Override
	protected void clearItems() {
		synchronized (items) {
			for (BaseAnnotation sv : items)
				sv.waitAndRelease();
			super.clearItems();
			for (AnnotationCollection<S> g : groups) {
				g.flush();
			}
			groups.clear();
		}
	}

	@Override
	protected void removeItems(AnnotationVisibility visibility, long authorId) {
		synchronized (items) {
			items.stream().filter(item -> ((authorId == -1) || (item.getAuthorId() == authorId)) && item.getVisibility().equals(visibility))
					.forEach(BaseAnnotation::waitAndRelease);

			// Author ids are collected before super.removeItems, because afterwards the items are
			// gone and the -1 case would find no authors. The filter here checks visibility only,
			// since authorIds applies the author choice.
			List<Long> authorIds = authorIds(items.stream().filter(item -> item.getVisibility().equals(visibility)), authorId);
			super.removeItems(visibility, authorId);
			for (long id : authorIds) {
				// Every group of that author and visibility is flushed, whatever its name, before
				// removal.
				findGroups(visibility, id).forEach(AnnotationCollection::flush);
				groups.removeIf(g -> g.matches(visibility, id));
			}
		}
	}

	public void setState(AnnotationVisibility visibility, long authorId, String name, GestureState state) {
		getOrCreateGroup(visibility, authorId, name).setMode(state);
	}

	public GestureState getState(AnnotationVisibility visibility, long authorId, String name) {
		return getOrCreateGroup(visibility, authorId, name).getMode();
	}

	public void resetCounter() {
		counter = 0;
	}

	public void incrementCounter() {
		counter++;
	}

	public int getCounter() {
		return counter;
	}

	public void setLayerPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getLayerPageNumber() {
		return pageNumber;
	}

	public SurfaceCache getZoom() {
		return zoom;
	}

	/**
	 * Reads the current page, then tests each drawn item that is neither an eraser nor already
	 * erased and whose draw bounds meet the eraser's bounds. The eraser's smoothed points are
	 * applied one at a time until the item reports itself erased. Only items erased this way are
	 * put in the event, which is raised even when the list is empty.
	 */
	protected void markErased(BaseAnnotation annotation) {
		synchronized (items) {
			Page page = getContext().getPageInfo(getContext().getCurrentPageIndex());
			List<BaseAnnotation> erasedItems = new ArrayList<>();
			for (BaseAnnotation drawn : (List<BaseAnnotation>) copyItems()) {
				if (!drawn.isErase() && !drawn.isErased() && annotation.getBounds().intersects(drawn.getBoundsForDraw(false))) {
					for (AnnotationPoint point : annotation.getSmoothedPoints()) {
						drawn.eraseAt(point, annotation.getPathName(), page);
						if (drawn.isErased()) {
							erasedItems.add(drawn);
							break;
						}
					}
				}
			}
			Application.raiseEvent(Events.newDatabaseEvent(FreehandEvent.UPDATE_ERASED_STATUS, new FreehandEventData(erasedItems)).build());
		}
	}

	/**
	 * For each non-eraser item whose bounds meet the eraser's, the path name is set from the
	 * eraser's title. Items that are not erased afterwards go into the event, which is raised even
	 * when empty.
	 */
	protected void unmarkErased(BaseAnnotation annotation) {
		synchronized (items) {
			List<BaseAnnotation> itemsToUpdate = new ArrayList<>();
			for (BaseAnnotation item : (List<BaseAnnotation>) copyItems()) {
				if (!item.isErase() && annotation.getBounds().intersects(item.getBoundsForDraw(true))) {
					item.setPathName(annotation.getTitle());
					if (!item.isErased()) {
						itemsToUpdate.add(item);
					}
				}
			}
			Application.raiseEvent(Events.newDatabaseEvent(FreehandEvent.UPDATE_ERASED_STATUS, new FreehandEventData(itemsToUpdate)).build());
		}
	}

	/** Items that are neither eraser strokes nor erased. */
	protected int visibleCount() {
		int count = 0;
		for (BaseAnnotation item : (List<BaseAnnotation>) copyItems()) {
			if (!item.isErase() && !item.isErased()) count++;
		}
		return count;
	}

	/**
	 * Releases each group's annotation set but leaves the groups in place.
	 */
	protected void finishAllGroups() {
		for (AnnotationCollection<S> group : groups) {
			FreehandRecord set = group.getAnnotationSet();
			set.waitAndRelease();
		}
	}

	/**
	 * Only items drawn by erasedByAuthor can match.
	 */
	public List<S> findIntersecting(Rectangle2D screenRect, Page page, long erasedByAuthor) {
		return copyItems().stream().filter(item -> item.getAuthorId() == erasedByAuthor && isHitBy(item, screenRect, page)).collect(Collectors.toList());
	}

	/**
	 * The hit box is a square as wide as the highlighter width for the item's size on this page,
	 * truncated to int. A stroke of at most two points tests only its first point. Longer strokes
	 * test each path point until one hits.
	 */
	private boolean isHitBy(S item, Rectangle2D screenRect, Page page) {
		final int highlighterWidth = (int) FreehandRenderer.computeHighlighterWidth(item.getSize(), page);
		if (item.getPoints().size() <= 2) {
			return intersectsPoint(screenRect, item.getPoints().get(0), highlighterWidth);
		} else {
			for (Point2D p : item.getPathPoints()) {
				if (intersectsPoint(screenRect, p, highlighterWidth)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The half width uses integer division: a width of 5 gives 2, so the square spans x-2 to x+3.
	 */
	private boolean intersectsPoint(Rectangle2D screenRect, Point2D p, final int distToFirstAndLastPoint) {
		return screenRect.intersects(p.getX() - distToFirstAndLastPoint / 2, p.getY() - distToFirstAndLastPoint / 2, distToFirstAndLastPoint,
				distToFirstAndLastPoint);
	}

	@Override
	protected FreehandQuery createQuery(long authorId, String meetingId, String documentId, int pageNo, long clientId) {
		return createRecord(authorId, meetingId, documentId, pageNo, clientId);
	}

	@Override
	protected Freehand createRecord() {
		return createDefaultStore();
	}

	/**
	 * Base-class callers of addToList and removeItem are routed through the annotation methods, so
	 * they also get group and eraser handling.
	 */
	@Override
	public void addToList(S item) {
		addAnnotation(item);
	}

	@Override
	public void removeItem(S item) {
		removeAnnotation(item);
	}

}
