/*
 * Holds the state of one annotation and writes its changes. Subclasses provide the type and the
 * actual insert, update, delete and retrieve. Each public insert, update or delete first runs the
 * subclass step and then, when a document id is set, saves an upload record with the action code
 * and identifying fields. Identity depends on annotation id, server id and creator, all of which
 * the constructor fills from the application user. isDisabled and isGrayedOut decide from privacy,
 * author and viewer mode whether the current user may edit the annotation.
 */
package com.tortaro.owlpad.annotations;

import com.tortaro.anywherepad.db.record.UploadDocumentAnnotationRecord;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;

import java.awt.Color;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Objects;

public abstract class PadAnnotation {

	/**
	 * The one-letter code of each type is what gets written to the upload record's ANNOTATION_TYPE
	 * field.
	 */
	public enum PadAnnotationType {
            FREEHAND("F"),
            HIGHLIGHT("H"),
            POST_IT_ANYWHERE("P");    // free text annotation

            private String typeStr;
            PadAnnotationType(String typeStr) {
                    this.typeStr = typeStr;
            }
            public String getTypeStr() {
                    return typeStr;
            }
	}

	public final static Color DISABLED_COLOR = Color.GRAY;

	private String annotationId;
	private String documentId;
	private String meetingId;
	private int pageNo;
	private boolean isPrivate;

	private Long authorId;
	private String authorName;
	private Date createDate;
	private long createBy;
	private String serverId;

	/**
	 * Version counter copied into the upload record's CHANGE_COUNT unless a caller asks to skip
	 * it.
	 */
	private int changeCount;
	
	/**
	 * Every new instance takes its server id and creator from the application user singleton. That
	 * singleton must be ready before any annotation is built, and these two fields take part in
	 * equals and hashCode.
	 */
	public PadAnnotation() {
	    AnywherePadAppUser appUser = AnywherePadAppUser.getInstance();
	    setServerId(appUser.getServerId());
	    setCreateBy(appUser.getUserId());
	}
	
	public String getAnnotationId() {
		return annotationId;
	}

	public void setAnnotationId(String annotationId) {
		this.annotationId = annotationId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getDocumentId() {
		return documentId;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public boolean isPrivate() {
		return isPrivate;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public Long getAuthorId() {
		return authorId;
	}

	public void setAuthorId(Long authorId) {
		this.authorId = authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String author) {
		this.authorName = author;
	}

	public Date getCreateDate() {
		// A missing date is not stored. Each call returns a fresh current time, so two calls on
		// the same unsaved annotation can return different dates.
		if (createDate == null) {
			return new Date();
		}
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public long getCreateBy() {
		return createBy;
	}

	public void setCreateBy(long createBy) {
		this.createBy = createBy;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public int getChangeCount() {
		return changeCount;
	}

	public void setChangeCount(int changeCount) {
		this.changeCount = changeCount;
	}

	public void incrementChangeCount() {
		this.changeCount++;
	}

	public abstract void retrieve(Connection conn) throws SQLException;

	/**
	 * The upload record is saved only after the subclass insert returns. If doInsert throws, no
	 * "I" record is written. update and delete follow the same pattern with "U" and "D".
	 */
	public void insert(Connection conn) throws SQLException {
		doInsert(conn);
		recordDMSAnnotationAction(conn, "I");
	}

	public void update(Connection conn) throws SQLException {
		doUpdate(conn);
		recordDMSAnnotationAction(conn, "U");
	}

	public void delete(Connection conn) throws SQLException {
		doDelete(conn);
		recordDMSAnnotationAction(conn, "D");
	}

	private void recordDMSAnnotationAction(Connection conn, String action) throws SQLException {
		// Annotations without a document id skip the upload record entirely.
		if (getDocumentId() != null) {
			insertToUploadAnnotations(conn, action);
		}
	}

	protected abstract void doInsert(Connection conn) throws SQLException;
	protected abstract void doUpdate(Connection conn) throws SQLException;
	protected abstract void doDelete(Connection conn) throws SQLException;
	protected void insertToUploadAnnotations(Connection conn, String lastAction) throws SQLException {
	    // Uses this annotation's own id and includes its change count.
	    insertToUploadAnnotations(conn, lastAction, getAnnotationId(), true);
	}
	
	protected void insertToUploadAnnotations(Connection conn, String lastAction, String annotationId, boolean updateChangeCount) throws SQLException {
		AnywherePadAppUser appUser = AnywherePadAppUser.getInstance();
		UploadDocumentAnnotationRecord rec = new UploadDocumentAnnotationRecord();
		rec.setField("ANNOTATION_ID", annotationId);
		rec.setField("ANNOTATION_TYPE", getAnnotationType().getTypeStr());
		rec.setField("DOCUMENT_ID", getDocumentId());
		rec.setField("SERVER_ID", getServerId());
		// CREATE_BY comes from the current application user, not from getCreateBy(), so it can
		// differ from the creator stored on the annotation.
		rec.setField("CREATE_BY", appUser.getUserId());
		rec.setField("AUTHOR_ID", getAuthorId());
		rec.setField("AUTHOR_NAME", getAuthorName());
		rec.setField("MEETING_ID", getMeetingId());
		rec.setField("LAST_ACTION", lastAction);
		rec.setField("PAGE_NO", getPageNo());

		if (updateChangeCount) {
		    rec.setField("CHANGE_COUNT", getChangeCount());
		} else {
		    // Without a change count, the field is taken out of the record's update fields instead
		    // of being set.
		    rec.getUpdateFields().remove("CHANGE_COUNT");
		}
		rec.save(conn);
	}
	

	protected abstract PadAnnotationType getAnnotationType();

	public final String getMeetingId() {
		return meetingId;
	}

    public final void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }
	
	public boolean isDisabled() {
	    AnywherePadAppUser appUser = AnywherePadAppUser.getInstance();
	    String currentUser = appUser.getFullName();
	    
		// The meeting id compared below is always null here, and the comparison uses reference
		// inequality.
		String currentMeetingId = null;
		
		// Private annotations are never disabled.
		if (!isPrivate()) {
			// The author name is compared with the current user's full name. For example, a shared
			// annotation with a null author name is disabled whenever the full name is non-null.
			if (!Objects.equals(getAuthorName(), currentUser)) {
				return true;
			}
			// Because currentMeetingId is null, any shared annotation with a non-null meeting id
			// returns true at this point, even when the author matches.
			if (getMeetingId() != currentMeetingId) {
				return true;
			}
		}
		
		return false;
	}

	public boolean isGrayedOut(ViewerData data) {
		ViewerMode viewMode = data.getMode();

		// All three conditions must hold: disabled, annotating mode, and a shared or library view.
		// A disabled annotation in any other mode is not grayed.
		if (this.isDisabled()
			&& data.getAnnotationMode().isAnnotating()
			&& (viewMode.isShared() || viewMode.isLibrary())) {
			return true;
		}

		return false;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PadAnnotation) {
			PadAnnotation padAnnotation = (PadAnnotation) obj;
			// Equal if it is the same object, or if annotation id, server id and creator all
			// match. A null annotation id or server id equals only null. hashCode uses the same
			// fields.
			if (super.equals(obj) || (Objects.equals(padAnnotation.getAnnotationId(),
					this.getAnnotationId())
						&& Objects.equals(padAnnotation.getServerId(), this.getServerId())
						&& padAnnotation.getCreateBy() == this.getCreateBy())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields that equals compares, so equal annotations hash alike.
		return Objects.hash(getAnnotationId(), getServerId(), getCreateBy());
	}
}
