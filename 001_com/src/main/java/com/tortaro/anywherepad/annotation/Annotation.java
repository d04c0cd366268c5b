/*
 * Adds editable metadata to AnnotationBase: title, author, creation time, change count and
 * visibility. It also drives persistence. Insert, update and delete each run the subclass's detail
 * step first; then, when a document id is set, they write an audit row and raise an
 * annotation-changed event. The private flag and the visibility mode are kept in step by their
 * setters. Subclasses supply the record work and their AnnotationType.
 */
package com.tortaro.anywherepad.annotation;

import com.tortaro.anywherepad.annotation.model.AnnotationBase;
import com.tortaro.anywherepad.dao.tables.UploadedAnnotation;
import com.tortaro.anywherepad.link.ViewerEventCode;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.util.MiscUtils;

import java.sql.Connection;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Objects;

/**
 * Base class of all annotations. {@code AnnotationBase} contains the common fields, whereas {@code Annotation} here
 * contains the editable metadata
 */
public abstract class Annotation extends AnnotationBase
{
    // Name of the annotation
    private String name;

    /**
     * Kept in step with colorMode: setPrivate derives the mode from this flag, and setColorMode
     * derives this flag from the mode.
     */
    private boolean privateFlag;

    // Id of the user who creates the annotation
    private Long authorId;

    private String authorName;

    private LocalDateTime createDate;
    
    /**
     * Written to audit rows as CHANGE_COUNT; incrementChangeCount raises it by one.
     */
    private int changeCount;

    /**
     * Null until setPrivate or setColorMode runs.
     */
    private AnnotationVisibility colorMode;

    protected Annotation()
    {
    }

    /**
     * Copy constructor that copies fields one by one. createDate goes through plusDays(0), which
     * yields an equal LocalDateTime.
     */
    protected Annotation(Annotation source)
    {
        super(source);
        name = source.name;
        privateFlag = source.privateFlag;
        authorId = source.authorId;
        authorName = source.authorName;
        createDate = source.createDate != null ? source.createDate.plusDays(0) : null;
        changeCount = source.changeCount;
        colorMode = source.colorMode;
    }

    /**
     * Returns name, which serves as the annotation's id in audit rows and in findById lookups; it
     * is not the author.
     */
    public String getTitle()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Deprecated
    public boolean isPrivate()
    {
        return this.privateFlag;
    }

    @Deprecated
    public void setPrivate(boolean privateFlag)
    {
        this.privateFlag = privateFlag;
        this.colorMode = AnnotationVisibility.fromFlag(this.privateFlag);
    }

    public Long getAuthorId()
    {
        return this.authorId;
    }

    /**
     * Compares the author id with the session's last active value. Unboxing throws
     * NullPointerException if authorId is null.
     */
    public boolean isOwnedByCurrentUser()
    {
        return getAuthorId().longValue() == SessionInfo.getCurrent().getLastActive();
    }

    public void setAuthorId(Long authorId)
    {
        this.authorId = authorId;
    }

    /**
     * Never returns null: a missing author name becomes a fixed placeholder text, and audit rows
     * store that text.
     */
    public String getAuthorNameOrPlaceholder()
    {
        if(this.authorName == null)
        {
            return "UNKNOWN - Please fix";
        }
        else
        {
        return this.authorName;
        }
    }

    public String getAuthorName()
    {
        return this.authorName;
    }

    public void setAuthorName(String authorName)
    {
        this.authorName = authorName;
    }

    /**
     * Assigns a random UUID as the name only when none is set, so an existing name is never
     * overwritten.
     */
    protected void assignDefaultName()
    {
        if(getTitle() == null)
        {
            setName(MiscUtils.randomUuid());
        }
    }

    /**
     * Sets authorName, the author name, not the name that getTitle returns.
     */
    public void setTitle(String createBy)
    {
        this.authorName = createBy;
    }

    /**
     * With no stored date, freehand annotations get the epoch start in UTC and keep it. Other
     * types return the current time on each call without storing it, so two calls can differ.
     */
    public LocalDateTime getTime()
    {
        if(this.createDate == null)
        {
            if(getAnnotationType().equals(AnnotationType.FREEHAND))
            {
                this.createDate = LocalDateTime.ofEpochSecond(0, 0, ZoneOffset.UTC);
                return this.createDate;
            }
            return LocalDateTime.now();
        }
        return this.createDate;
    }

    public void setCreateDate(LocalDateTime localDateTime)
    {
        this.createDate = localDateTime;
    }

    public int getChangeCount()
    {
        return changeCount;
    }

    public void setChangeCount(int changeCount)
    {
        this.changeCount = changeCount;
    }

    public AnnotationVisibility getColorMode()
    {
        // Falls back to the private flag when no mode has been set.
        if(this.colorMode == null)
        {
            return AnnotationVisibility.fromFlag(this.privateFlag);
        }
        return this.colorMode;
    }

    /**
     * Rejects null with NullPointerException, then sets privateFlag from the mode so that
     * isPrivate agrees with it.
     */
    public void setColorMode(AnnotationVisibility colorMode)
    {
        this.colorMode = Objects.requireNonNull(colorMode);
        this.privateFlag = colorMode.isPrivate();
    }

    /**
     * Alias of getColorMode, including its fallback to the private flag.
     */
    public AnnotationVisibility getVisibility()
    {
        return getColorMode();
    }

    public void setVisibility(AnnotationVisibility visibility)
    {
        setColorMode(visibility);
    }

    public void incrementChangeCount()
    {
        this.changeCount++;
    }

    public abstract void insertBase(Connection connection);

    /**
     * The default throws UnsupportedOperationException; subclasses override it to support the
     * check.
     */
    public boolean exists(Connection connection)
    {
        throw new UnsupportedOperationException("Exist checking is unsupported.");
    }

    /**
     * The subclass detail write comes first, then the audit row with operation code I. Update and
     * delete follow the same order with U and D.
     */
    public void insert(Connection connection)
    {
        insertDetails(connection);
        saveWithAudit(connection, "I");
    }

    public void update(Connection connection)
    {
        updateDetails(connection);
        saveWithAudit(connection, "U");
    }

    public void delete(Connection connection)
    {
        deleteDetails(connection);
        saveWithAudit(connection, "D");
    }

    /**
     * Without a document id, no audit row is written and no change event is raised, so only the
     * detail write takes effect.
     */
    protected void saveWithAudit(Connection connection, String operation)
    {
        if(getDocumentId() != null)
        {
            writeAudit(connection, operation);

            // The change event is raised after the audit row is saved, with null event data.
            Application.raiseEvent(Events.newLogicEvent(ViewerEventCode.MARK_VIEWER_ANNOTATION_CHANGED, null).build());
        }
    }

    protected abstract void insertDetails(Connection connection);

    protected abstract void updateDetails(Connection connection);

    protected abstract void deleteDetails(Connection connection);

    protected void writeAudit(Connection connection, String operation)
    {
        writeAuditRecord(connection, operation, getTitle(), true);
    }

    /**
     * Builds and saves one UploadedAnnotation row. With incrementChangeCount true, the current
     * changeCount is stored as it is. With false, CHANGE_COUNT is removed from the update fields
     * and left out of the save.
     */
    protected void writeAuditRecord(Connection connection, String operation, String title, boolean incrementChangeCount)
    {
        SessionInfo sessionInfo = SessionInfo.getCurrent();
        UploadedAnnotation audit = new UploadedAnnotation();
        audit.setValue("ANNOTATION_ID", title);
        audit.setValue("ANNOTATION_TYPE", getAnnotationType().getCode());
        audit.setValue("DOCUMENT_ID", getDocumentId());
        audit.setValue("SERVER_ID", sessionInfo.getServerUrl());
        // CREATE_BY holds the session's last active value, while AUTHOR_ID holds the annotation's
        // author, so the two can differ.
        audit.setValue("CREATE_BY", sessionInfo.getLastActive());
        audit.setValue("AUTHOR_ID", getAuthorId());
        audit.setValue("AUTHOR_NAME", getAuthorNameOrPlaceholder());
        audit.setValue("MEETING_ID", getAuditMeetingId());
        audit.setValue("LAST_ACTION", operation);
        audit.setValue("PAGE_NO", getPageNo());
        if(incrementChangeCount)
        {
            audit.setValue("CHANGE_COUNT", getChangeCount());
        }
        else
        {
            audit.getUpdateFields().remove("CHANGE_COUNT");
        }
        audit.save(connection);
    }

    /**
     * The meeting that audit rows name.
     */
    protected String getAuditMeetingId()
    {
        return getMeetingId();
    }

    protected abstract AnnotationType getAnnotationType();

    /**
     * Private annotations give false. For a non-private one, a set author name gives true; a null
     * author name gives true unless the session user name equals the placeholder text.
     */
    public boolean isModified()
    {
        String currentUsername = SessionInfo.getCurrent().getUserName();
        return !isPrivate()
            && (!Objects.equals(getAuthorNameOrPlaceholder(), currentUsername)
            || getAuthorName() != null);
    }

    /**
     * Equal when the base equality holds, or when title and meeting id match and getCreatedAt
     * values compare equal with ==. The argument's title and meeting id must be non-null, or
     * equals throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(obj == null || !(obj instanceof Annotation))
        {
            return false;
        }
        Annotation another = (Annotation) obj;
        return super.equals(obj) || another.getTitle().equals(getTitle())
            && another.getMeetingId().equals(getMeetingId()) && another.getCreatedAt() == getCreatedAt();
    }
}
