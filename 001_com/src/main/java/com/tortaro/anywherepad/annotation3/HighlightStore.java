package com.tortaro.anywherepad.annotation3;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.annotation.Annotation;
import com.tortaro.anywherepad.annotation.AnnotationRepositoryBase;
import com.tortaro.anywherepad.annotation.HighlightAnnotationLoader;
import com.tortaro.anywherepad.annotation.AnnotationBase;
import com.tortaro.anywherepad.annotation.model.AnnotationMapper;
import com.tortaro.anywherepad.b.markup.highlight.AbstractHighlight;
import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.b.markup.highlight.layout.HighlightLayout;
import com.tortaro.anywherepad.dao.tables.Highlight;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.annotation.ItemHolder;
import com.tortaro.anywherepad.ui.search2.PageMatch;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Rectangle;

/**
 * The highlights (and strikethroughs, underlines) of one page, loaded from HIGHLIGHT.
 */
public class HighlightStore extends AnnotationRepositoryBase<Highlight, HighlightAnnotation, HighlightAnnotationLoader>
		implements ItemHolder<AbstractHighlight> {

	private final EventDispatcher dispatcher;
	/** The page's text layout, set once the page is segmented. */
	private HighlightLayout access;
	/** The highlight being drawn by the markup tool, not yet stored. */
	private AbstractHighlight selected;
	/** The current search result's highlight on this page, painted by SelectionRenderer. */
	private AbstractHighlight activeHighlight;
	/** The search matches on this page, as the search reports them. */
	private List<PageMatch> matches = new ArrayList<>();

	public HighlightStore(DocumentViewerData viewerData, EventDispatcher dispatcher, AnnotationBase page) {
		super(viewerData, dispatcher, page);
		this.dispatcher = dispatcher;
	}

	@Override
	protected HighlightAnnotationLoader createQuery(long currentUserId, String serverUrl, String documentId, int pageNumber,
			long currentUserId2) {
		return new HighlightAnnotationLoader(currentUserId, serverUrl, documentId, pageNumber, currentUserId2);
	}

	/** Replaces the held highlights with the loaded rows. */
	@Override
	protected void apply(Connection connection, List<Highlight> records) {
		clearItems();
		for (Highlight record : records) {
			addToList(AnnotationMapper.toPostItAnnotation(record));
		}
	}

	/** Every change goes out as a data-change event with code 1500 and this store as the source. */
	@Override
	protected void applyChange(Annotation annotation) {
		dispatcher.dispatchDataChange(new CodedEvent(this, 1500, null, annotation));
	}

	/**
	 * Deletes this page's rows of the given mode; an author id of -1 means all authors.
	 */
	@Override
	protected void loadFiltered(Connection connection, AnnotationVisibility type, long currentUserId) {
		Highlight record = createRecord();
		record.setValue("SERVER_ID", SessionInfo.getCurrent().getServerUrl());
		record.setValue("CREATE_BY", SessionInfo.getCurrent().getLastActive());
		record.setValue("DOCUMENT_ID", getDocumentId());
		record.setValue("PAGE_NO", getFilePageNumber());
		record.setValue("ANNOT_MODE", type.getCode());
		if (currentUserId == -1L) {
			record.deleteByFields(connection, "DOCUMENT_ID", "PAGE_NO", "ANNOT_MODE");
		} else {
			record.setValue("AUTHOR_ID", currentUserId);
			record.deleteByFields(connection, "DOCUMENT_ID", "PAGE_NO", "ANNOT_MODE", "AUTHOR_ID");
		}
	}

	@Override
	protected void insertIntoDb(Connection connection, HighlightAnnotation item) {
		item.insert(connection);
	}

	@Override
	protected void deleteFromDb(Connection connection, HighlightAnnotation item) {
		item.delete(connection);
	}

	@Override
	protected void updateInDb(Connection connection, HighlightAnnotation item) {
		item.incrementChangeCount();
		item.update(connection);
	}

	@Override
	protected Class<Highlight> getRecordClass() {
		return Highlight.class;
	}

	@Override
	protected Highlight createRecord() {
		return new Highlight();
	}

	@Override
	protected String getTableName() {
		return "HIGHLIGHT";
	}

	@Override
	protected void resetState() {
	}

	/** Adds the highlight to this page and writes it. */
	public void attach(HighlightAnnotation highlight) {
		addAndSave(highlight);
	}

	public void insert(HighlightAnnotation highlight) {
		addAndSave(highlight);
	}

	/** Takes the highlight off this page and deletes its row. */
	public void detach(HighlightAnnotation highlight) {
		deleteItem(highlight);
	}

	public void removeHighlight(HighlightAnnotation highlight) {
		deleteItem(highlight);
	}

	/** Holds the highlight in memory only; nothing is written. */
	public void addHighlight(HighlightAnnotation highlight) {
		addToList(highlight);
	}

	public void update(HighlightAnnotation highlight) {
		deleteItem(highlight);
	}

	public List<HighlightAnnotation> getAnnotations() {
		return copyItems();
	}

	public List<AbstractHighlight> getHighlights() {
		return new ArrayList<>(copyItems());
	}

	@Override
	public void setAccess(HighlightLayout access) {
		this.access = access;
	}

	@Override
	public HighlightLayout getAccess() {
		return access;
	}

	@Override
	public AbstractHighlight getSelected() {
		return selected;
	}

	@Override
	public void setSelected(AbstractHighlight selected) {
		this.selected = selected;
	}

	/** Adds the finished highlight to this page and writes it. */
	@Override
	public void addItem(AbstractHighlight item) {
		addAndSave((HighlightAnnotation) item);
	}

	@Override
	public List<AbstractHighlight> findItems(Rectangle rect) {
		List<AbstractHighlight> found = new ArrayList<>();
		for (HighlightAnnotation highlight : copyItems()) {
			for (HighlightRect r : highlight.getAllItems()) {
				if (rect.intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight())) {
					found.add(highlight);
					break;
				}
			}
		}
		return found;
	}

	public void setHighlight(AbstractHighlight highlight) {
		this.activeHighlight = highlight;
	}

	public AbstractHighlight getActiveHighlight() {
		return activeHighlight;
	}

	/** SelectionRenderer draws the page's search matches and the active highlight as well as the stored highlights. */
	@Override
	public boolean hasItems() {
		return super.hasItems() || !matches.isEmpty() || activeHighlight != null;
	}

	public void setMatches(List<PageMatch> matches) {
		this.matches = matches;
	}

	public void clearMatches() {
		this.matches = new ArrayList<>();
	}

	public List<PageMatch> getMatches() {
		return matches;
	}
}
