package com.tortaro.anywherepad.b.annotation;

import com.tortaro.anywherepad.actionitem.ActionItem;
import com.tortaro.anywherepad.annotation.Annotation;
import com.tortaro.anywherepad.annotation.AnnotationType;
import com.tortaro.anywherepad.annotation.stack.StackableItem;
import com.tortaro.anywherepad.ui.annotation.Placeable;
import com.tortaro.anywherepad.actionitem.ActionItemHelper;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.dao.tables.PostIt;
import com.tortaro.anywherepad.ui.postit.PostItData;

import java.sql.Connection;
import java.time.LocalDateTime;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Point;

/**
 * A post-it note placed on a document page, stored in POST_IT.
 */
public class StickyNote extends Annotation implements StackableItem, Placeable, AnnotationMarker {

	private String highlightId;
	private String message;
	private Point location;
	private boolean important;
	private ActionItem actionItem;
	private Long lastModifiedBy;
	private boolean hidden;
	private boolean deleted;
	private Rectangle bounds;
	/** The note's POST_IT settings record (annotation id, PRIVATE, ANNOT_MODE, author, change count). */
	private PostIt details = new PostIt();

	public StickyNote() {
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

	public String getHighlightId() {
		return highlightId;
	}

	/** What the note refers to: the highlight it is attached to. */
	public String getReferenceId() {
		return getHighlightId();
	}

	public void setHighlightId(String highlightId) {
		this.highlightId = highlightId;
	}

	/** The highlight this note is attached to; same as {@link #setHighlightId(String)}. */
	public void setLastRectangle(String highlightId) {
		setHighlightId(highlightId);
	}

	public boolean hasHighlightId() {
		return highlightId != null && !highlightId.isEmpty();
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getText() {
		return message;
	}

	public void setText(String text) {
		this.message = text;
	}

	public Point getLocation() {
		return location;
	}

	@Override
	public void setLocation(Point location) {
		this.location = location;
	}

	@Override
	public Point getPosition() {
		return location;
	}

	@Override
	public void setPosition(Point point) {
		this.location = point;
	}

	public PostIt getDetails() {
		return details;
	}

	/** Takes the settings record of a received copy of this note. */
	public void setDetails(PostIt details) {
		this.details = details;
	}

	/** The note's icon area on the page; a note without one is a point at its location. */
	@Override
	public Rectangle getBounds() {
		if (bounds != null) {
			return bounds;
		}
		return location == null ? new Rectangle() : new Rectangle(location.x, location.y, 0, 0);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		this.bounds = new Rectangle(x, y, width, height);
		this.location = new Point(x, y);
	}

	public boolean isImportant() {
		return important;
	}

	public boolean isImportantNote() {
		return important;
	}

	public void setImportant(boolean important) {
		this.important = important;
	}

	public ActionItem getActionItem() {
		return actionItem;
	}

	public void setActionItem(ActionItem actionItem) {
		this.actionItem = actionItem;
	}

	public boolean isActionItem() {
		return important;
	}

	public void setActionItemFlag(boolean actionItemFlag) {
		this.important = actionItemFlag;
	}

	/**
	 * Loads the action item kept under this note's id; a note without one gets an empty item, as its
	 * readers (GeometryUtils.drawNote, PostItModalHandler.loadActionItem) use it without a null test.
	 */
	public ActionItem loadActionItem(Connection connection, String postItId, String authorName) {
		ActionItem item = ActionItemTable.loadItem(connection, postItId);
		return item != null ? item : new ActionItem();
	}

	/** Finds the action item kept under the note's id (the post-it of the given highlight); null when none loads. */
	public ActionItem findActionItem(Connection connection, String postItId, String highlightId) {
		return ActionItemTable.loadItem(connection, postItId);
	}

	/**
	 * Writes the note's action item under the current session's server and user. Nothing is
	 * written for a note without an action item.
	 */
	public void saveActionItem(Connection connection, ActionItem item) {
		if (item == null || item.getId() == null) {
			return;
		}
		ActionItemTable row = new ActionItemTable();
		row.setUpdateValue(ActionItemTable.ACTION_ITEM_ID_COLUMN, item.getId());
		row.setUpdateValue(ActionItemTable.ASSIGN_TO_COLUMN, item.getAssignTo());
		row.setUpdateValue(ActionItemTable.ASSIGN_USER_ID_COLUMN, item.getAssignUserId());
		row.setUpdateValue(ActionItemTable.ASSIGN_EMAIL_COLUMN, item.getAssignEmail());
		row.setUpdateValue(ActionItemTable.DUE_DT_COLUMN, item.getDueDate());
		row.setUpdateValue(ActionItemTable.STATUS_COLUMN, item.getStatus());
		row.setUpdateValue(ActionItemTable.COMPL_DT_COLUMN, item.getCompletionDate());
		row.setUpdateValue(ActionItemTable.LAST_MOD_BY_COLUMN, item.getLastModifiedBy());
		row.setUpdateValue(ActionItemTable.HAS_CF_COLUMN, item.getCustomFieldFlag());
		row.setUpdateValue(ActionItemTable.REMINDER_DAYS_COLUMN, item.getReminderDays());
		row.setUpdateValue(ActionItemTable.ASSIGN_PROMPTED_COLUMN, item.getAssignPrompted());
		row.setUpdateValue(ActionItemTable.ASSIGN_NOTIF_SENT_DT_COLUMN, item.getAssignNotifDate());
		row.setUpdateValue(ActionItemTable.SERVER_ID_COLUMN, AppContext.getCurrentSessionName());
		row.setUpdateValue(ActionItemTable.CREATE_BY_COLUMN, AppContext.getUserIdValue());
		row.save(connection);
	}

	/** Builds the action item from the editor's data under the given id, keeps and writes it. */
	public void saveActionItem(Connection connection, PostItData data, String actionItemId) {
		setActionItem(ActionItemHelper.buildActionItem(data, actionItemId));
		saveActionItem(connection, getActionItem());
	}

	public void persistActionItem(Connection connection, PostItData data, String actionItemId) {
		saveActionItem(connection, data, actionItemId);
	}

	public void saveContent(Connection connection) {
		save(connection);
	}

	public Long getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(Long lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public void setLastModifiedBy(long lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public void setUpdatedBy(long lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public int getPageIndex() {
		return getPageNo();
	}

	public int getPageNumber() {
		return getPageNo();
	}

	/** The page number of the note in its document (getPageNumber). */
	public int getDocPageNo() {
		return getPageNumber();
	}

	/** The note's sharing: its visibility (private, shared or organisers only). */
	public com.tortaro.annotation.state.AnnotationVisibility getSharing() {
		return getVisibility();
	}

	public void setPageNumber(int pageNo) {
		setPageNo(pageNo);
	}

	public void setStartPage(int pageNo) {
		setPageNo(pageNo);
	}

	public String getFileId() {
		return getDocumentId();
	}

	public String getDocId() {
		return getDocumentId();
	}

	public Long getCreatorId() {
		return getAuthorId();
	}

	public void setCreatorId(long authorId) {
		setAuthorId(authorId);
	}

	public String getCreatorName() {
		return getAuthorName();
	}

	public void setCreatorName(String authorName) {
		setAuthorName(authorName);
	}

	/**
	 * The user who created the note, its author (AUTHOR_ID): a received note's sender. The user whose copy holds the
	 * note is its CREATE_BY (getCreatedAt), the device's user, as a row loaded or imported keeps them apart.
	 */
	public Long getCreatedBy() {
		return getAuthorId();
	}

	public void setCreatedBy(Long createdBy) {
		setAuthorId(createdBy);
	}

	public LocalDateTime getCreatedTime() {
		return getTime();
	}

	public void setDate(LocalDateTime date) {
		setCreateDate(date);
	}

	/** Sets when the note was created (see setDate). */
	public void setCreatedAt(LocalDateTime date) {
		setDate(date);
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	@Override
	public void setVisible(boolean visible) {
		this.hidden = !visible;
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
		PostIt postIt = new PostIt();
		postIt.setAnnotationId(getTitle());
		postIt.addPKField("ANNOTATION_ID");
		return postIt.exists(connection);
	}

	/** Writes the note: updated when its row exists, inserted otherwise. */
	public void save(Connection connection) {
		if (exists(connection)) {
			update(connection);
		} else {
			insert(connection);
		}
	}

	/**
	 * Writes the edited note and queues its upload (update: the row and its upload row), as
	 * PostItModalHandler saves an edit with markDirty and saveDetails.
	 */
	public void saveDetails(Connection connection) {
		update(connection);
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
		PostIt postIt = new PostIt();
		postIt.setValue("ANNOTATION_ID", getTitle());
		postIt.setValue("SERVER_ID", getServerId());
		postIt.setValue("CREATE_BY", getCreatedAt());
		postIt.deleteByPk(connection);
	}

	/**
	 * Another author's note (one received in a live meeting, which its author uploads) is kept on this device without
	 * an upload row, as a received signature is (SignatureRecord.setEnabled(false)); the user's own notes are queued.
	 */
	@Override
	protected void saveWithAudit(Connection connection, String operation) {
		if (getAuthorId() == null || isOwnedByCurrentUser()) {
			super.saveWithAudit(connection, operation);
		}
	}

	@Override
	protected AnnotationType getAnnotationType() {
		return AnnotationType.POST_IT_ANYWHERE;
	}

	private PostIt toRecord() {
		PostIt postIt = new PostIt();
		postIt.setValue("ANNOTATION_ID", getTitle());
		postIt.setValue("DOCUMENT_ID", getDocumentId());
		postIt.setValue("SERVER_ID", getServerId());
		postIt.setValue("PAGE_NO", getPageNo());
		postIt.setValue("AUTHOR_ID", getAuthorId());
		postIt.setValue("AUTHOR_NAME", getAuthorNameOrPlaceholder());
		postIt.setValue("MEETING_ID", getMeetingId());
		postIt.setValue("CREATE_DATE", getTime());
		postIt.setValue("CHANGE_COUNT", getChangeCount());
		postIt.setValue("CREATE_BY", getCreatedAt());
		postIt.setValue("PRIVATE", isPrivate() ? 1 : 0);
		postIt.setValue("ANNOT_MODE", getColorMode().getCode());
		postIt.setValue(PostIt.HIGHLIGHT_ID, highlightId);
		postIt.setValue(PostIt.MESSAGE, message);
		postIt.setValue(PostIt.LOCATION, PostItGeometry.formatPoint(location));
		postIt.setValue(PostIt.IMPORTANT_IND, important ? 1 : 0);
		postIt.setValue(PostIt.LAST_MOD_BY, lastModifiedBy);
		return postIt;
	}


	/**
	 * The agenda number of a post-it action item of the action item tab: the post-it action queries
	 * (a/I/annotation/AnnotationListQuery.parseAnnotations) keep the row's AGENDA_NO in the note's
	 * change count.
	 */
	public int getAgendaNo() {
		return getChangeCount();
	}


	/** Places the note at a rectangle (the stored note's bounds); nothing for null. */
	public void setBounds(Rectangle bounds) {
		if (bounds != null) {
			setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}

	/** The note's colour style, as its post-it window's data gives it (PostItData.getStyle). */
	private com.tortaro.anywherepad.annotation.ColorStyle style;

	public com.tortaro.anywherepad.annotation.ColorStyle getStyle() {
		return style;
	}

	public void setStyle(com.tortaro.anywherepad.annotation.ColorStyle style) {
		this.style = style;
	}

	/** Whether this note is the one the viewer's post-it window shows now. */
	public boolean isOpen() {
		com.tortaro.anywherepad.link.NewViewerPanel viewer = com.tortaro.anywherepad.utils.SwtUtils.getViewer();
		com.tortaro.anywherepad.watermark.DocumentViewerData data = viewer == null ? null : viewer.getViewerData();
		return data != null && data.isPostItVisible() && data.getPostItHandler() != null
				&& data.getPostItHandler().getCurrentPostIt() == this;
	}
}
