package com.tortaro.anywherepad.annotation3;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.b.markup.highlight.AbstractHighlight;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.dao.tables.Highlight;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.postit.PostItData;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.sql.Connection;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.LoggerFactory;

/**
 * A highlight annotation stored in HIGHLIGHT; a post-it note may be attached to it.
 */
public class HighlightAnnotation extends AbstractHighlight {

	private String postItId;
	private boolean deleted;
	/** The attached note's text that publish() sends; none is sent as "". */
	private String pendingText;

	public HighlightAnnotation(ColorStyle colorStyle) {
		super(colorStyle);
	}

	public static HighlightAnnotation create(ColorStyle colorStyle) {
		return new HighlightAnnotation(colorStyle);
	}

	public String getId() {
		return getTitle();
	}

	public void setId(String id) {
		setName(id);
	}

	public String getAnnotationId() {
		return getTitle();
	}

	public void setAnnotationId(String id) {
		setName(id);
	}

	public String getHighlightId() {
		return getTitle();
	}

	public void setHighlightId(String id) {
		setName(id);
	}

	public String getPostItId() {
		return postItId;
	}

	/** The note (post-it) attached to this highlight: its id, as getPostItId. */
	public String getNote() {
		return getPostItId();
	}

	public void setPostItId(String postItId) {
		this.postItId = postItId;
	}

	/** The post-it attached to this highlight; same as {@link #setPostItId(String)}. */
	public void setLastRectangle(String postItId) {
		this.postItId = postItId;
	}

	public String findLastRectangle() {
		return postItId;
	}

	public Long getCreatorId() {
		return getAuthorId();
	}

	public void setCreatorId(long creatorId) {
		setAuthorId(creatorId);
	}

	public void setAuthor(String authorName) {
		setAuthorName(authorName);
	}

	/** The user whose copy of the page holds this highlight (CREATE_BY). */
	public Long getCreatedBy() {
		return getCreatedAt();
	}

	public void setCreatedBy(Long createdBy) {
		setCreatedAt(createdBy == null ? 0L : createdBy);
	}

	public void setCreateBy(Long createdBy) {
		setCreatedBy(createdBy);
	}

	public int getPageIndex() {
		return getPageNo();
	}

	/** The page the highlight is on, which an undo step of it is grouped by. */
	public int getGroupId() {
		return getPageNo();
	}

	public void setPageNumber(int pageNo) {
		setPageNo(pageNo);
	}

	public void setStartPage(int pageNo) {
		setPageNo(pageNo);
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/** Counts a local change, so that the server copy is replaced on the next sync. */
	public void touch() {
		incrementChangeCount();
	}

	public void markDirty() {
		incrementChangeCount();
	}

	public void markModified() {
		incrementChangeCount();
	}

	@Override
	public boolean exists(Connection connection) {
		Highlight highlight = new Highlight();
		highlight.setAnnotationId(getTitle());
		highlight.addPKField("ANNOTATION_ID");
		return highlight.exists(connection);
	}

	/** Writes the highlight: updated when its row exists, inserted otherwise. */
	public void save(Connection connection) {
		if (exists(connection)) {
			update(connection);
		} else {
			insert(connection);
		}
	}

	/**
	 * Writes the edited highlight and queues its upload (update: the row and its upload row), as
	 * PostItModalHandler saves a note's highlight with markDirty and saveDetails.
	 */
	public void saveDetails(Connection connection) {
		update(connection);
	}

	@Override
	public void insertBase(Connection connection) {
		insertDetails(connection);
	}

	public void setPendingText(String pendingText) {
		this.pendingText = pendingText;
	}

	/**
	 * Sends this highlight to the meeting (message 600, as the older client's highlight sendAdd):
	 * id, rectangles, privacy, colour, author, page and change count, with the pending note text.
	 */
	public void publish() {
		// A highlight with no note goes with an empty one, as the older client's sendAdd does; loadFrom(null)
		// gives it the fields of a note with no action item (the reminder from DEFAULT_ACTION_REMINDER).
		PostItData note = new PostItData(StringUtils.defaultString(pendingText), null, false);
		note.loadFrom(null);
		// A new highlight is named when its row is written, which may come later: it goes with its name.
		assignDefaultName();
		send(note.getTitle(), null, false, note);
	}

	/** Sends this highlight with the attached note's text, date, action-item flag and fields. */
	public void update(PostItData note) {
		send(note.getTitle(), note.getModifiedAt(), note.isHidden(), note);
	}

	/** Applies the note's data to this highlight and sends it (see update). */
	public void applyStyle(PostItData note) {
		update(note);
	}

	/** Sends the new highlight with its pending note text, so its post-it opens (see publish). */
	public void openPostItEditor() {
		publish();
	}

	/**
	 * Writes the highlight with one more change and moves its attached post-it to it, in one
	 * transaction; the undo of a highlight adjustment (undo/entity/ReplaceUndoEvent) runs it, as the
	 * older client's AdjustHighlightUndoEvent runs PadHighlightAnnotation.updateWithPostIt.
	 */
	public void saveWithPostIt() {
		touch();
		NewViewerPanel viewer = SwtUtils.getCurrentViewer();
		Database.execute((SqlAction) connection -> {
			save(connection);
			if (StringUtils.isEmpty(postItId) || viewer == null) {
				return;
			}
			DocumentViewerData viewerData = viewer.getViewerData();
			int pageIndex = viewerData.getPageIndex(getDocumentId(), getPageNo());
			if (pageIndex < 0) {
				return;
			}
			PostItManager notes = viewerData.getPageInfo(pageIndex).getContent().getPageDao(connection);
			StickyNote note = notes.findNoteById(postItId);
			if (note != null) {
				notes.moveToHighlight(connection, note, this);
			}
		}, e -> LoggerFactory.getLogger(HighlightAnnotation.class).error("Could not save highlight {}.", getTitle(), e));
	}

	/**
	 * Shows the adjusted highlight to the meeting: removed, then sent again (as the older client's
	 * PadHighlightAnnotation.sendAdjust: sendRemove then sendAdd).
	 */
	public void saveAndShow() {
		NewViewerPanel viewer = SwtUtils.getCurrentViewer();
		ServerConnection connection = viewer == null ? null : viewer.getViewerData().getServerConnection();
		if (connection != null) {
			connection.removeHighlight(getTitle(), getPageNo());
		}
		publish();
	}

	/** Sends this highlight's colour to the meeting (message 602, as the older client's sendColorChange). */
	public void updateAnnotationColor() {
		NewViewerPanel viewer = SwtUtils.getCurrentViewer();
		ServerConnection connection = viewer == null ? null : viewer.getViewerData().getServerConnection();
		if (connection != null) {
			connection.setHighlightColor(getTitle(), getPageNo(), colorIndex());
		}
	}

	private void send(String noteText, LocalDateTime noteDate, boolean important, PostItData note) {
		NewViewerPanel viewer = SwtUtils.getCurrentViewer();
		ServerConnection connection = viewer == null ? null : viewer.getViewerData().getServerConnection();
		if (connection == null) {
			return;
		}
		DocumentViewerData viewerData = viewer.getViewerData();
		ArrayList<String> rects = RectUtils.formatRects(getAllItems());
		// -1 (the current page) when the highlight names no document.
		int pageIndex = StringUtils.isEmpty(getDocumentId()) ? -1 : viewerData.getPageIndex(getDocumentId(), getPageNo());
		connection.sendHighlightAdd(getTitle(), rects, isPrivate(), noteText, colorIndex(), getAuthorNameOrPlaceholder(), pageIndex,
				noteDate, getAuthorId(), getMeetingId(), important ? 1 : 0, getChangeCount(), note);
	}

	private int colorIndex() {
		return getColorStyle() != null ? getColorStyle().getIndex() : HighlightColor.findIdByColor(getColor());
	}

	@Override
	protected void insertDetails(Connection connection) {
		assignDefaultName();
		toRecord().save(connection);
	}

	@Override
	protected void updateDetails(Connection connection) {
		toRecord().save(connection);
	}

	@Override
	protected void deleteDetails(Connection connection) {
		Highlight highlight = new Highlight();
		highlight.setValue("ANNOTATION_ID", getTitle());
		highlight.setValue("SERVER_ID", getServerId());
		highlight.setValue("CREATE_BY", getCreatedAt());
		highlight.deleteByPk(connection);
	}

	private Highlight toRecord() {
		Highlight highlight = new Highlight();
		highlight.setValue("ANNOTATION_ID", getTitle());
		highlight.setValue("DOCUMENT_ID", getDocumentId());
		highlight.setValue("SERVER_ID", getServerId());
		highlight.setValue("CREATE_BY", getCreatedAt());
		highlight.setValue("PAGE_NO", getPageNo());
		highlight.setValue("PRIVATE", isPrivate() ? 1 : 0);
		highlight.setValue("ANNOT_MODE", getColorMode().getCode());
		highlight.setValue("AUTHOR_ID", getAuthorId());
		highlight.setValue("AUTHOR_NAME", getAuthorNameOrPlaceholder());
		highlight.setValue("MEETING_ID", getMeetingId());
		highlight.setValue("CREATE_DATE", getTime());
		highlight.setValue("CHANGE_COUNT", getChangeCount());
		highlight.setValue("POST_IT_ID", postItId);
		highlight.setValue(Highlight.FIELD_HIGHLIGHT_RECTS, getAllItems().toString());
		highlight.setValue("COLOR", colorIndex());
		return highlight;
	}

	// ---- Used by annotation/sync/AnnotationSyncListener.java (a highlight received from the meeting)
	/** An active highlight is one that is not deleted. */
	public void setActive(boolean active) {
		setDeleted(!active);
	}

	// ---- Used by ui/annotation/markup/region/TextStyleHighlightTool.java (a text markup
	// made from the viewer's text selection)

	/** The page text the highlight covers: the viewer's selected text when it was made. */
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** Takes the style of the markup tool it was made with (see DocumentViewerData.getStyleOptions). */
	public void applyStyle(ColorStyle style) {
		setColorStyle(style);
	}

	// ---- Used by ui/postit/listener/PostItShowResponseListener.java (a received note on a marked-up
	// place becomes a highlight + post-it pair, and the highlight is marked important, as StickyNote.setImportant)
	/** Marked important (the flag a note carries, StickyNote.isImportant). */
	private boolean important;

	public boolean isImportant() {
		return important;
	}

	public void setImportant(boolean important) {
		this.important = important;
	}
}
