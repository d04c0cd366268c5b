package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.readstatus.ReadStatus;
import com.tortaro.security.Timestamp2;

import java.time.Instant;
import java.util.Objects;

/**
 * A target reference ID together with its {@code ReadStatus}, a temporary flag and
 * a timestamp.
 */
public class LinkTarget {
    /**
     * The target and source are never null. The timestamp may be null.
     */
    private final String target;
    private final ReadStatus source;
    private final boolean temporary;
    private final Instant timestamp;

    /**
     * Creates a {@code LinkTarget} stamped with the current time.
     *
     * @param targetId
     *         the target reference ID
     * @param source
     *         the {@code ReadStatus} associated with this {@code LinkTarget}
     * @param isTemporary
     *         whether this {@code LinkTarget} is temporary
     */
    public LinkTarget(String targetId, ReadStatus source, boolean isTemporary) {
        this(targetId, source, isTemporary, Instant.now());
    }

    /**
     * A target made with an explicit timestamp is never temporary, and the timestamp may be null.
     */
    public LinkTarget(String targetId, ReadStatus source, Instant timestamp) {
        this(targetId, source, false, timestamp);
    }

    /**
     * Creates a {@code LinkTarget}.
     *
     * @param targetId
     *         the target reference ID, not {@code null}
     * @param source
     *         the {@code ReadStatus} associated with this {@code LinkTarget}, not {@code null}
     * @param isTemporary
     *          whether this {@code LinkTarget} is temporary
     * @param timestamp
     *          an optional timestamp
     */
    public LinkTarget(String targetId, ReadStatus source, boolean isTemporary, Instant timestamp) {
        // Throws NullPointerException for a null id or source.
        this.target = Objects.requireNonNull(targetId);
        this.source = Objects.requireNonNull(source);
        this.temporary = isTemporary;
        this.timestamp = timestamp;
    }

    public String getTarget() {
        return target;
    }

    public ReadStatus getSource() {
        return source;
    }

    /**
     * Whether the associated {@code ReadStatus} is unread.
     */
    public boolean isValid() {
        // The result follows the source's read state at call time, not at construction.
        return source.isUnread();
    }

    public boolean isTemporary() {
        return temporary;
    }

    public Instant getTimestamp() {
        return timestamp;
    }

    /**
     * The timestamp in string form (empty if there is no timestamp).
     */
    public String getTimestampText() {
        // A null timestamp yields "" rather than an exception.
        return timestamp == null ? "" : new Timestamp2(timestamp).toString();
    }
}
