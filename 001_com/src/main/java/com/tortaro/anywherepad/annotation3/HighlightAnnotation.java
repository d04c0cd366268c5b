package com.tortaro.anywherepad.annotation3;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.b.markup.highlight.AbstractHighlight;
import com.tortaro.anywherepad.dao.tables.Highlight;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;

import java.sql.Connection;

/**
 * A highlight annotation stored in HIGHLIGHT; a post-it note may be attached to it.
 */
public class HighlightAnnotation extends AbstractHighlight {

	private String postItId;
	private boolean deleted;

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

	public void saveDetails(Connection connection) {
		updateDetails(connection);
	}

	@Override
	public void insertBase(Connection connection) {
		insertDetails(connection);
	}

	@Override
	protected void insertDetails(Connection connection) {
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
		highlight.setValue("AUTHOR_NAME", getAuthorName2());
		highlight.setValue("MEETING_ID", getMeetingId());
		highlight.setValue("CREATE_DATE", getTime());
		highlight.setValue("CHANGE_COUNT", getChangeCount());
		highlight.setValue("POST_IT_ID", postItId);
		highlight.setValue(Highlight.FIELD_HIGHLIGHT_RECTS, getAllItems().toString());
		highlight.setValue("COLOR", getColorStyle() != null ? getColorStyle().getIndex() : HighlightColor.findIdByColor(getColor()));
		return highlight;
	}
}
