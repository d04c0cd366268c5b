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

/**
 * Represents a specific Pad annotation for a particular page
 * 
 */
public abstract class PadAnnotation {
	
	/**
	 * typeStr is the one-letter code stored in ANNOTATION_TYPE of upload records.
	 */
	public enum PadAnnotationType {
		FREEHAND("F"), HIGHLIGHT("H"), POST_IT_ANYWHERE("P");

		private String typeStr;

		PadAnnotationType(String typeStr) {
			this.typeStr = typeStr;
		}

		public String getTypeStr() {
			return typeStr;
		}
	}	

	//TODO: move to theme?
    public static final Color DISABLED_COLOR = Color.GRAY;
	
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
	
	private int changeCount;

	/**
	 * Constructs a new PadAnnotation
	 * 
	 */
	public PadAnnotation() {
	    setServerId(AnywherePadAppUser.getInstance().getServerId());
	    setCreateBy(AnywherePadAppUser.getInstance().getUserId());
	}

	/**
	 * @return the annotationId
	 */
	public String getAnnotationId() {
		return annotationId;
	}

	/**
	 * @param annotationId
	 *            the annotationId to set
	 */
	public void setAnnotationId(String annotationId) {
		this.annotationId = annotationId;
	}

	/**
	 * @param documentId
	 *            the documentId to set
	 */
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	/**
	 * @return the documentId
	 */
	public String getDocumentId() {
		return documentId;
	}

	/**
	 * @return the pageNo
	 */
	public int getPageNo() {
		return pageNo;
	}

	/**
	 * @param pageNo
	 *            the pageNo to set
	 */
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	/**
	 * @return the isPrivate
	 */
	public boolean isPrivate() {
		return isPrivate;
	}

	/**
	 * @param isPrivate
	 *            the isPrivate to set
	 */
	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	/**
	 * @return the authorId
	 */
	public Long getAuthorId() {
		return authorId;
	}

	/**
	 * @param authorId
	 *            the authorId to set
	 */
	public void setAuthorId(Long authorId) {
		this.authorId = authorId;
	}
	
	/**
	 * @return authorName
	 */
	public String getAuthorName() {
		return authorName;
	}
	
	/**
	 * @param author
	 */
	public void setAuthorName(String author) {
		this.authorName = author;
	}

	/**
	 * @return the createDate
	 */
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * @param createDate
	 *            the createDate to set
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * @return the createBy
	 */
	public long getCreateBy() {
		return createBy;
	}

	/**
	 * @param createBy
	 *            the createBy to set
	 */
	public void setCreateBy(long createBy) {
		this.createBy = createBy;
	}

	public String getServerId() {
		return serverId;
	}
	
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * @return the changeCount
	 */
	public int getChangeCount() {
		return changeCount;
	}

	/**
	 * @param changeCount
	 *            the changeCount to set
	 */
	public void setChangeCount(int changeCount) {
		this.changeCount = changeCount;
	}

	public void incrementChangeCount() {
		changeCount++;
	}

	public abstract void retrieve(Connection conn) throws SQLException;

	/**
	 * The subclass writes the row first; the upload trail is written only if that write throws no
	 * exception.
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
	
	/**
	 * Create annotation trail if this is a DMS document
	 * 
	 * @param conn
	 * @param lastAction
	 * @throws SQLException
	 */
	private void recordDMSAnnotationAction(Connection conn, String lastAction) throws SQLException {
		if (this.getDocumentId() != null) {
			insertToUploadAnnotations(conn, lastAction);
		}
	}

	protected abstract void doInsert(Connection conn) throws SQLException;
	
	protected abstract void doUpdate(Connection conn) throws SQLException;
	
	protected abstract void doDelete(Connection conn) throws SQLException;
	
	/**
	 * Insert record to upload annotations
	 * @param conn
	 * @param lastAction
	 * @throws SQLException 
	 */
	protected void insertToUploadAnnotations(Connection conn, String lastAction) throws SQLException {
		insertToUploadAnnotations(conn, lastAction, getAnnotationId(), true);
	}
	
	/**
	 * 
	 * Insert record to upload annotations
	 * 
	 * @param conn
	 * @param lastAction
	 * @param annotationId
	 * @param updateChangeCount
	 * @throws SQLException
	 */
	protected void insertToUploadAnnotations(Connection conn, String lastAction, String annotationId, boolean updateChangeCount) throws SQLException {
		AnywherePadAppUser appUser = AnywherePadAppUser.getInstance();

		UploadDocumentAnnotationRecord rec = new UploadDocumentAnnotationRecord();
		rec.setField("ANNOTATION_ID", annotationId);
		rec.setField("ANNOTATION_TYPE", getAnnotationType().getTypeStr());
		rec.setField("DOCUMENT_ID", getDocumentId());
		rec.setField("SERVER_ID", getServerId());
		// CREATE_BY is the current app user, not this annotation's createBy.
		rec.setField("CREATE_BY", appUser.getUserId());
		rec.setField("AUTHOR_ID", getAuthorId());
		rec.setField("AUTHOR_NAME", getAuthorName());
		rec.setField("MEETING_ID", getMeetingId());
		rec.setField("LAST_ACTION", lastAction);
		rec.setField("PAGE_NO", getPageNo());

		if(updateChangeCount) {
			rec.setField("CHANGE_COUNT", getChangeCount());
		} else {
			rec.getUpdateFields().remove("CHANGE_COUNT");
		}

		rec.save(conn);
	}

	protected abstract PadAnnotationType getAnnotationType();

	/**
	 * @return the meetingId
	 */
	public final String getMeetingId() {
		return meetingId;
	}

	/**
	 * @param meetingId
	 *            the meetingId to set
	 */
	public final void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}

	/**
	 * Checks if the annotation is disabled
	 * 
	 * @return true if it is disabled, false otherwise
	 */
	public boolean isDisabled() {

	    AnywherePadAppUser appUser = AnywherePadAppUser.getInstance();
		// Check if this is being annotated a meeting that does not belong to
		// the user
		//TODO: May not work for multi user mode where userId is null.  Handled without userId.
		String currentUser = appUser.getFullName();
		String currentMeetingId = null;		// TODO: fix this

		// Private annotations are okay
		if (!isPrivate()) {
		    if(!Objects.equals(getAuthorName(), currentUser))
		        return true;
		    if(getMeetingId() != currentMeetingId)
		        return true;			
		}
		return false;
	}

	/**
	 * Gets a boolean value indicating that this annotation should be grayed out
	 * and disabled for drawing.
	 * 
	 * @param {ViewerData}
	 *            viewerData the viewer data specifying the info of the page
	 * 
	 */
	public boolean isGrayedOut(ViewerData viewerData) {

		ViewerMode viewMode = viewerData.getMode();

		// Check if the annotation is disabled
		if (isDisabled()) {

			// A disabled annotation is grayed out if we are annotating in a
			// shared or in a previous meeting
			if (viewerData.getAnnotationMode().isAnnotating()
					&& (viewMode.isShared() || viewMode.isLibrary())) {
				return true;
			}
		}

		return false;
	}

    /**
     * Compare two annotations and return true if their contents are the same
     *
     */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PadAnnotation) {
			PadAnnotation padAnnotation = (PadAnnotation) obj;
			// Fields are compared only when this and obj are different objects. A null
			// annotationId or serverId equals only null. hashCode uses the same fields.
			if (!super.equals(obj)) {
                if ((!Objects.equals(padAnnotation.getAnnotationId(), this.getAnnotationId()))
                        || !Objects.equals(padAnnotation.getServerId(), this.getServerId())
                        || (padAnnotation.getCreateBy() != this.getCreateBy())) {
                    return false;
                }
			}
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(getAnnotationId(), getServerId(), getCreateBy());
	}
	
}
