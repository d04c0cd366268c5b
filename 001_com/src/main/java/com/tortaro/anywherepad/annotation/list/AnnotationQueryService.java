package com.tortaro.anywherepad.annotation.list;

import com.tortaro.a.I.annotation.AssignedAnnotationListQuery;
import com.tortaro.a.I.annotation.OwnedAnnotationListQuery;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.pad.page.index.DocumentPage;
import com.tortaro.pad.page.index.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Queries all annotations on the document.
 * 
 */
public class AnnotationQueryService {
	/**
	 * One logger for the whole service; every failed query is logged here before an empty list is
	 * returned.
	 */
	private static final Logger LOG = LoggerFactory
			.getLogger(AnnotationQueryService.class);

	/**
	 * Each annotation kind has an all-authors query and an own-only query. Both are built once, so
	 * switching the filter only picks a field.
	 */
	private final HighlightQueryBase allHighlights;
	private final HighlightQueryBase ownHighlights;
	private final FreehandQueryBase allFreehands;
	private final FreehandQueryBase ownFreehands;
	private final AnnotationListQueryBase allTextboxes;
	private final AnnotationListQueryBase ownTextboxes;
	private final DocumentPagesWithPostItQuery allDocumentPages;
	private final DocumentPagesWithPostItQuery ownDocumentPages;
	private final AssignedAnnotationListQuery assignedPostItActionQuery;
	private final OwnedAnnotationListQuery ownedPostItActionQuery;
	private final DocumentViewerData dataSource;

	/**
	 * Creates an annotation query service.
	 * 
	 * @param documentViewerData
	 *            document viewer data
	 */
	public AnnotationQueryService(final DocumentViewerData documentViewerData) {
		// Must be assigned before the calls below, because every create method reads dataSource to
		// choose the mode and the document id.
		this.dataSource = Objects.requireNonNull(documentViewerData);
		// Each query keeps the login user that AppContext returns during construction. A later
		// change of login user is not seen by this instance.
		this.allHighlights = createHighlightQuery(false);
		this.ownHighlights = createHighlightQuery(true);
		this.allFreehands = createFreehandQuery(false);
		this.ownFreehands = createFreehandQuery(true);
		this.allTextboxes = createTextboxQuery(false);
		this.ownTextboxes = createTextboxQuery(true);
		this.allDocumentPages = createDocumentPagesQuery(false);
		this.ownDocumentPages = createDocumentPagesQuery(true);
		this.assignedPostItActionQuery = createAssignedPostItActionQuery();
		this.ownedPostItActionQuery = createOwnedPostItActionQuery();
	}

	/**
	 * Creates an instance of {@link HighlightQueryBase}
	 * 
	 * @param ownOnly
	 *            {@code true} for filtering own annotations, {@code false}
	 *            otherwise
	 * @return an instance of {@link HighlightQueryBase}
	 */
	private HighlightQueryBase createHighlightQuery(final boolean ownOnly) {
		final User loginUser = AppContext.getLoginUser();
		// The mode checks run in this order. Document mode wins even if private mode is also set,
		// and anything else is treated as meeting mode.
		if (dataSource.isDocumentMode()) {
			final String documentId = dataSource.getDocument().getSecondaryLabel();
			return new DocLibHighlightQuery(documentId, loginUser, ownOnly);
		} else if (dataSource.isPrivateMode()) {
			final String resolutionId = dataSource.getDocument().getSecondaryLabel();
			return new ResolutionHighlightsQuery(resolutionId, loginUser,
					ownOnly);
		} else {
			final String meetingId = dataSource.getDocument().getSecondaryLabel();
			return new MeetingHighlightQuery(meetingId, loginUser, ownOnly);
		}
	}

	/**
	 * Creates an instance of {@link FreehandQueryBase}
	 * 
	 * @param ownOnly
	 *            {@code true} for filtering own annotations, {@code false}
	 *            otherwise
	 * @return an instance of {@link FreehandQueryBase}
	 */
	private FreehandQueryBase createFreehandQuery(final boolean ownOnly) {
		final User loginUser = AppContext.getLoginUser();
		if (dataSource.isDocumentMode()) {
			final String documentId = dataSource.getDocument().getSecondaryLabel();
			return new DocLibFreehandQuery(documentId, loginUser, ownOnly);
		} else if (dataSource.isPrivateMode()) {
			final String resolutionId = dataSource.getDocument().getSecondaryLabel();
			return new ResolutionFreehandQuery(resolutionId, loginUser,
					ownOnly);
		} else {
			final String meetingId = dataSource.getDocument().getSecondaryLabel();
			return new MeetingFreehandQuery(meetingId, loginUser, ownOnly);
		}
	}

	/**
	 * Creates an instance of {@link AnnotationListQueryBase}
	 * 
	 * @param ownOnly
	 *            {@code true} for filtering own annotations, {@code false}
	 *            otherwise
	 * @return an instance of {@link AnnotationListQueryBase}
	 */
	private AnnotationListQueryBase createTextboxQuery(final boolean ownOnly) {
		final User loginUser = AppContext.getLoginUser();
		if (dataSource.isDocumentMode()) {
			final String documentId = dataSource.getDocument().getSecondaryLabel();
			return new DocLibTextboxQuery(documentId, loginUser, ownOnly);
		} else if (dataSource.isPrivateMode()) {
			final String resolutionId = dataSource.getDocument().getSecondaryLabel();
			return new AnnotationListQuery(resolutionId, loginUser, ownOnly);
		} else {
			final String meetingId = dataSource.getDocument().getSecondaryLabel();
			return new MeetingTextboxQuery(meetingId, loginUser, ownOnly);
		}
	}

	/**
	 * Creates an instance of {@link DocumentPagesWithPostItQuery}
	 * 
	 * @param ownOnly
	 *            {@code true} for filtering own annotations, {@code false}
	 *            otherwise
	 * @return an instance of {@link DocumentPagesWithPostItQuery}
	 */
	private DocumentPagesWithPostItQuery createDocumentPagesQuery(
			final boolean ownOnly) {
		final User loginUser = AppContext.getLoginUser();
		// Document mode binds the id as DOCUMENT_ID, and meeting mode binds it as MEETING_ID.
		if (dataSource.isDocumentMode()) {
			final String documentId = dataSource.getDocument().getSecondaryLabel();
			return new DocLibDocumentPagesQuery(documentId, loginUser, ownOnly);
		} else if (dataSource.isPrivateMode()) {
			final String resolutionId = dataSource.getDocument().getSecondaryLabel();
			return new MeetingHighlightsQuery(resolutionId, loginUser, ownOnly);
		} else {
			final String meetingId = dataSource.getDocument().getSecondaryLabel();
			return new MeetingDocumentPagesQuery(meetingId, loginUser, ownOnly);

		}
	}

	/**
	 * Creates an instance of {@link AssignedAnnotationListQuery}
	 * 
	 * @return an instance of {@link AssignedAnnotationListQuery}
	 */
	private AssignedAnnotationListQuery createAssignedPostItActionQuery() {
		// Unlike the other queries, the post-it action queries ignore the viewer mode and take no
		// own-only flag.
		final String documentId = dataSource.getDocument().getSecondaryLabel();
		return new AssignedAnnotationListQuery(documentId,
				AppContext.getLoginUser());
	}

	/**
	 * Creates an instance of {@link OwnedAnnotationListQuery}
	 * 
	 * @return an instance of {@link OwnedAnnotationListQuery}
	 */
	private OwnedAnnotationListQuery createOwnedPostItActionQuery() {
		final String documentId = dataSource.getDocument().getSecondaryLabel();
		return new OwnedAnnotationListQuery(documentId,
				AppContext.getLoginUser());
	}

	/**
	 * Runs the assigned post-it action query. Any exception is logged and gives an empty immutable
	 * list, so callers cannot tell a failure from no results.
	 */
	public List<StickyNote> getAssignedPostItActions() {
		try {
			return assignedPostItActionQuery.execute();
		} catch (final Exception e) {
			LOG.error("Failed to query assigned post it action", e);
			return Collections.emptyList();
		}
	}

	/**
	 * Same failure handling as getAssignedPostItActions: log, then return an empty immutable list.
	 */
	public List<StickyNote> getOwnedPostItActions() {
		try {
			return ownedPostItActionQuery.execute();
		} catch (final Exception e) {
			LOG.error("Failed to query owned post it action", e);
			return Collections.emptyList();
		}
	}

	/**
	 * Returns list of {@link Annotation Highlight} annotations
	 * 
	 * @param ownOnly
	 *            {@code true} for filtering own annotations, {@code false}
	 *            otherwise
	 * @return list of {@link Annotation Highlight} annotations
	 */
	public List<Annotation> getHighlights(final boolean ownOnly) {
		// A failed query never reaches the caller as an exception. The empty list returned in that
		// case is immutable.
		try {
			return ownOnly ? ownHighlights.execute()
					: allHighlights.execute();
		} catch (final Exception e) {
			LOG.error("Failed to query highlight", e);
			return Collections.emptyList();
		}
	}

	/**
	 * Returns list of {@link Annotation Freehand} annotations
	 * 
	 * @param ownOnly
	 *            {@code true} for filtering own annotations, {@code false}
	 *            otherwise
	 * @return list of {@link Annotation Freehand} annotations
	 */
	public List<Annotation> getFreehands(final boolean ownOnly) {
		try {
			return ownOnly ? ownFreehands.execute() : allFreehands.execute();
		} catch (final Exception e) {
			LOG.error("Failed to query freehand", e);
			return Collections.emptyList();
		}
	}

	/**
	 * Returns list of {@link Annotation Textbox} annotations
	 * 
	 * @param ownOnly
	 *            {@code true} for filtering own annotations, {@code false}
	 *            otherwise
	 * @return list of {@link Annotation Textbox} annotations
	 */
	public List<Annotation> getTextboxes(final boolean ownOnly) {
		try {
			return ownOnly ? ownTextboxes.execute() : allTextboxes.execute();
		} catch (final Exception e) {
			LOG.error("Failed to query textbox", e);
			return Collections.emptyList();
		}
	}

	/**
	 * Returns the page info for each page that has post-its, in query order, for all authors or
	 * only the login user.
	 */
	public List<Page> getDocumentsWithPostIts(final boolean ownOnly) {
		try {
			final List<Page> documents = new ArrayList<>();
			// DocumentPagesWithPostItQuery extends the raw ReadQuery, so execute() is untyped
			// here. The result is cast to the DocumentPage list that readDocumentPages builds.
			for (final DocumentPage documentPage : (List<DocumentPage>) (ownOnly
					? ownDocumentPages.execute()
					: allDocumentPages.execute())) {
				final Page pageInfo = dataSource.findPageInfo(
						documentPage.getDocument(), documentPage.getPage());
				// Pages the viewer data cannot resolve are dropped instead of failing the whole
				// list.
				if (pageInfo != null) {
					documents.add(pageInfo);
				}
			}
			return documents;
		} catch (final Exception e) {
			LOG.error("Failed to query documents with post its.", e);
			return Collections.emptyList();
		}
	}


	// ---- Used by annotation/list/AnnotationListPanel.java (action item tab)
	/** The post-it action items assigned to the login user, as the assigned post-it action query loads them. */
	public List<StickyNote> getLoadedPostItActionItems() {
		return getAssignedPostItActions();
	}

	/** The post-it action items the login user created, as the owned post-it action query finds them. */
	public List<StickyNote> getStoredPostItActionItems() {
		return getOwnedPostItActions();
	}
}
