package com.tortaro.anywherepad.signature2;

import com.tortaro.anywherepad.annotation.Annotation;
import com.tortaro.anywherepad.annotation.AnnotationType;
import com.tortaro.anywherepad.dao.tables.AnnotationSignatureTable;
import com.tortaro.util.MiscUtils;

import java.sql.Connection;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.geometry.Point;

/**
 * Signature annotation holding the visual signature image, stored in {@link AnnotationSignatureTable}.
 */
public class SignatureRecord extends Annotation {

	/**
	 * These fields live only on this object. locked, visible and enabled are never read from or
	 * written to the table.
	 */
	private String signatureImage;
	private int originX, originY;

	private int width, height;
	
	private boolean locked;
	private boolean visible;
	
	/**
	 * When false, saveWithAudit writes nothing.
	 */
	private boolean enabled;

	/**
	 * The meeting the signature is made in, written to MEETING_ID: its makers pass it to setAuthorName (AnnotationTask,
	 * SignatureSaveHandler with the meeting id of a received signature) after naming the signer through setTitle, so it
	 * is kept apart from the signer's name (AUTHOR_NAME, getAuthorNameOrPlaceholder).
	 */
	private String meetingName;

	/**
	 * A new signature gets a random UUID name and starts unlocked, invisible and enabled.
	 */
	public SignatureRecord() {
		setName(MiscUtils.randomUuid());
		setLocked(false);
		setVisible(false);
		setEnabled(true);
	}
	
	/**
	 * Copies the stored row. getRecordId becomes the name and getCreateBy becomes createdAt. The
	 * in-memory flags are reset to the same defaults as a new record.
	 */
	public SignatureRecord(final AnnotationSignatureTable row) {
		setDocumentId(row.getDocumentId());
		setAuthorName(row.getAuthorName());
		setName(row.getRecordId());
		setMeetingId(row.getMeetingId());
		setSignatureImage(row.getSigImg());
		setOriginX(row.getOrigX());
		setOriginY(row.getOrigY());
		setWidth(row.getWidth());
		setHeight(row.getHeight());
		setPageNo(row.getPageNo());
		setCreatedAt(row.getCreateBy());
		setCreateDate(row.getCreateDate());
		setAuthorId(row.getAuthorId());
		setTitle(row.getTitle());
		setChangeCount(row.getChangeCount());
		setLocked(false);
		setVisible(false);
		setEnabled(true);
	}
	
	/**
	 * Sets only the key columns (SIG_ID from the title, PAGE_NO, DOCUMENT_ID, SERVER_ID from the
	 * meeting id, CREATE_BY) and looks the row up by them. No column is written here.
	 */
	@Override
	public void insertBase(Connection conn) {
		final AnnotationSignatureTable t = new AnnotationSignatureTable();
		t.setValue("SIG_ID", getTitle());
		t.setValue("PAGE_NO", getPageNo());
		t.setValue("DOCUMENT_ID", getDocumentId());
		t.setValue("SERVER_ID", getMeetingId());
		t.setValue("CREATE_BY", getCreatedAt());
		t.retrieveByPk(conn);
	}
	
	/**
	 * Writes the full row with the same key columns that deleteDetails and updateImage use to find
	 * it.
	 */
	@Override
	protected void insertDetails(Connection conn) {
		final AnnotationSignatureTable t = new AnnotationSignatureTable();
		t.setValue("SIG_ID", getTitle());
		t.setValue("DOCUMENT_ID", getDocumentId());
		t.setValue("PAGE_NO", getPageNo());
		t.setValue("SERVER_ID", getMeetingId());
		t.setValue("SIG_IMG", getSignatureImage());
		t.setValue("ORIG_X", getOriginX());
		t.setValue("ORIG_Y", getOriginY());
		t.setValue("WIDTH", getWidth());
		t.setValue("HEIGHT", getHeight());
		t.setValue("CREATE_BY", getCreatedAt());
		t.setValue("MEETING_ID", getAuthorName());
		t.setValue("AUTHOR_ID", getAuthorId());
		t.setValue("AUTHOR_NAME", getAuthorNameOrPlaceholder());
		t.setValue("CREATE_DATE", getTime());
		t.setValue("CHANGE_COUNT", getChangeCount());
		
		t.save(conn);
	}
	
	@Override
	protected void updateDetails(Connection conn) {
	}
	
	/**
	 * Deletes by the same key columns as insertBase. If any key value changed since insert, the
	 * stored row is not matched.
	 */
	@Override
	protected void deleteDetails(Connection conn) {
		final AnnotationSignatureTable t = new AnnotationSignatureTable();
		t.setValue("SIG_ID", getTitle());
		t.setValue("PAGE_NO", getPageNo());
		t.setValue("DOCUMENT_ID", getDocumentId());
		t.setValue("SERVER_ID", getMeetingId());
		t.setValue("CREATE_BY", getCreatedAt());
		t.deleteByPk(conn);
	}
	
	@Override
	protected AnnotationType getAnnotationType() {
		return AnnotationType.SIGNATURE;
	}

	/**
	 * Finds the row by the insert-time key columns and writes only SIG_IMG. The other columns keep
	 * their stored values.
	 */
	public void updateImage(Connection conn) {
		final AnnotationSignatureTable t = new AnnotationSignatureTable();
		t.setValue("SIG_ID", getTitle());
		t.setValue("PAGE_NO", getPageNo());
		t.setValue("DOCUMENT_ID", getDocumentId());
		t.setValue("SERVER_ID", getMeetingId());
		t.setValue("CREATE_BY", getCreatedAt());
		
		t.setValue("SIG_IMG", getSignatureImage());
		t.setUpdateFields("SIG_IMG");
		
		t.update(conn);
	}

	/**
	 * A disabled record writes neither the annotation nor its audit entry.
	 */
	@Override
	protected void saveWithAudit(Connection conn, String annotChangeLog) {
		//do not save this one if this is not enabled.
		if (isEnabled()) {
			super.saveWithAudit(conn, annotChangeLog);
		}
	}

	@Override
	public String getAuthorName() {
		return meetingName;
	}

	/** The meeting, as the row keeps it (insertDetails). */
	@Override
	protected String getAuditMeetingId() {
		return getAuthorName();
	}

	@Override
	public void setAuthorName(String meetingName) {
		this.meetingName = meetingName;
	}

	public String getSignatureImage() {
		return signatureImage;
	}

	public void setSignatureImage(String signatureImage) {
		this.signatureImage = signatureImage;
	}

	public int getOriginX() {
		return originX;
	}

	public void setOriginX(int originX) {
		this.originX = originX;
	}

	public int getOriginY() {
		return originY;
	}

	public void setOriginY(int originY) {
		this.originY = originY;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * <code>visible</code> is set to false by default.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * A null, empty or whitespace-only image counts as no image.
	 */
	public boolean hasSignatureImage() {
		return StringUtils.isNotBlank(getSignatureImage());
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * @return the point at the origin x and the origin y plus the height
	 */	
	public Point getAnchorPoint() {
		// For example, origin (10, 20) and height 30 give (10, 50), the bottom-left corner when y
		// grows downward.
		return new Point(originX, originY + height);
	}
}
