/*
 * Groups the page's annotation records by author name and, on request, builds a separate
 * page-annotations object holding only the records the author filter lets through. The class of
 * that object comes from the constructor and is created by reflection. getPageAnnotations rebuilds
 * it when none exists yet or when the filter's last-update date has changed since the last build.
 * A rebuild makes a fresh instance, merges the chosen authors' records and feeds them to that
 * instance's processAnnotationRecordList.
 */
package com.tortaro.owlpad.annotations;

import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.annot.userfilter.PadAnnotationAuthorFilter;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedPadPageAnnotations extends PadPageAnnotations {
	
	/**
	 * Key is the author name and value is that author's records in arrival order; a null author is
	 * kept under the null key, which HashMap allows.
	 */
	protected Map<String, List<OwlpadAnnotationRecord>> annotationMapByAuthor = new HashMap<String, List<OwlpadAnnotationRecord>>();
	
	private Class<? extends PadPageAnnotations> pageAnnotationClass;
	private PadPageAnnotations padPageAnnotations;
	private Map<String, PadPageAnnotations> freehandPadPageAnnotationsMap;
	/**
	 * Filter update date seen at the last rebuild; getPageAnnotations compares it with equals to
	 * decide whether the filtered instance is stale.
	 */
	private Date lastUpdateDate;
	
	/**
	 * pageAnnotationClass must declare a public constructor taking (ViewerEventManager, String,
	 * int, int, boolean), or createNewSharedPageAnnotationsInstance fails.
	 */
	public SharedPadPageAnnotations(ViewerEventManager eventManager, Class<? extends OwlpadAnnotationRecord> recClass, Class<? extends PadPageAnnotations> pageAnnotationClass, String documentId, int documentPageNo, int viewerPageNo) {
		super(eventManager, recClass, documentId, documentPageNo, viewerPageNo, false);
		this.pageAnnotationClass = pageAnnotationClass;
	}
	
	@Override
	protected void processAnnotationRecordList(List<OwlpadAnnotationRecord> pageRecs) {
		// Records are only appended and the map is never emptied here, so passing the same records
		// twice stores them twice.
		for (OwlpadAnnotationRecord pageRec : pageRecs) {
			String author = pageRec.getAuthorName();
			pageRec.getMeetingId();
			getAnnotationListFor(author, annotationMapByAuthor).add(pageRec);
		}
	}
	
	/**
	 * Get-or-create: the first lookup for a key puts an empty list in the map, so later records
	 * for that key land in the same list.
	 */
	private List<OwlpadAnnotationRecord> getAnnotationListFor(String key, Map<String, List<OwlpadAnnotationRecord>> map) {
		List<OwlpadAnnotationRecord> annotationList = map.get(key);
		if (annotationList == null) {
			annotationList = new ArrayList<OwlpadAnnotationRecord>();
			map.put(key, annotationList);
		}
		return annotationList;
	}
	
	public PadPageAnnotations getPageAnnotations() {
		// For example, if the filter changed after the last build, its date no longer equals
		// lastUpdateDate and the instance is rebuilt; with equal dates the cached instance is
		// returned unchanged.
		if (padPageAnnotations == null || lastUpdateDate == null || (!lastUpdateDate.equals(PadAnnotationAuthorFilter.getInstance().getLastUpdateDate()))) {
			clearPageAnnotations();
			filterAnnotations(PadAnnotationAuthorFilter.getInstance().getUsersWithVisibleAnnotations());
			// Recorded only after filtering succeeds, so an exception during the rebuild leaves
			// the old date and forces another rebuild on the next call.
			lastUpdateDate = PadAnnotationAuthorFilter.getInstance().getLastUpdateDate();
		}
		return padPageAnnotations;
	}
	
	public PadPageAnnotations createNewSharedPageAnnotationsInstance() {
		try {
			// getConstructor finds public constructors only; a missing constructor or an exception
			// thrown inside it is rethrown wrapped in a RuntimeException.
			Constructor<? extends PadPageAnnotations> constructor = pageAnnotationClass.getConstructor(ViewerEventManager.class, String.class, int.class, int.class, boolean.class);
			PadPageAnnotations pageAnnotations = constructor.newInstance(getEventManager(), getDocumentId(), getDocumentPageNo(), getViewerPageNo(), isPrivate());
			return pageAnnotations;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private void clearPageAnnotations() {
		padPageAnnotations = createNewSharedPageAnnotationsInstance();
	}
	
	/**
	 * Needs padPageAnnotations to exist already, which getPageAnnotations guarantees by creating a
	 * new instance first.
	 */
	public void filterAnnotations(Collection<String> authors) {
		List<OwlpadAnnotationRecord> annotationList = getCombinedAnnotationList(authors);
		padPageAnnotations.processAnnotationRecordList(annotationList);
	}
	
	/**
	 * This base version merges the lists of the given authors and of authors the filter does not
	 * list, so only authors hidden in the filter are left out; subclasses override it.
	 */
	protected List<OwlpadAnnotationRecord> getCombinedAnnotationList(Collection<String> authors) {
		Collection<String> listed = PadAnnotationAuthorFilter.getInstance().getAllUsersWithAnnotations();
		List<OwlpadAnnotationRecord> annotationList = new ArrayList<OwlpadAnnotationRecord>();
		for (Map.Entry<String, List<OwlpadAnnotationRecord>> entry : annotationMapByAuthor.entrySet()) {
			// Example: authors {A}, filter lists {A, B}, map holds A, B and C, so A is kept as
			// visible, B is dropped and C is kept because the filter does not know it.
			if (authors.contains(entry.getKey()) || !listed.contains(entry.getKey())) {
				annotationList.addAll(entry.getValue());
			}
		}
		return annotationList;
	}

	@Override
	public void deletePageAnnotationsContents(Connection conn, boolean isPrivate) {
	}

	@Override
	public void addToPageAnnotations(PadAnnotation annotation) {
	}

	@Override
	public void removeFromPageAnnotations(PadAnnotation annotation) {
	}

	@Override
	protected String getAnnotationTableName() {
		// Reads the table name from the filtered instance, so it is null-dereferenced until
		// getPageAnnotations has built one.
		return padPageAnnotations.getAnnotationTableName();
	}
	
	@Override
	protected void clearAnnotations() {
	}

	@Override
	protected void addToDB(PadAnnotation annotation) {
	}

	@Override
	protected void removeFromDB(PadAnnotation annotation) {	
	}
}
