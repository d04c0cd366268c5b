/*
 * Names the kinds of entity a document can belong to, each with a short code and an alternate
 * code, and chooses the kind for an open document from its permissions and viewer state.
 */
package com.tortaro.anywherepad.watermark;

import com.tortaro.annotation.state.FileSource;

import java.util.Objects;

/**
 * Entity types.
 */
public enum EntityType {
	MEETING("MT"), REVIEW_ROOM("RR"), RESOLUTION("RS"), DOCUMENT("DO", "DL");

	private final String code;
	/** alternate code; same as the code unless given */
	private final String alternateCode;

	private EntityType(String code) {
		// The single code is also used as the alternate code, so only DOCUMENT has two distinct
		// codes.
		this(code, code);
	}

	private EntityType(String code, String alternateCode) {
		this.code = Objects.requireNonNull(code);
		this.alternateCode = Objects.requireNonNull(alternateCode);
	}

	public String getCode() {
		return code;
	}

	public String getAlternateCode() {
		return alternateCode;
	}

	public boolean isDocument() {
		return EntityType.DOCUMENT.equals(this);
	}

	public boolean isResolution() {
		return EntityType.RESOLUTION.equals(this);
	}

	public static EntityType fromCode(String code) {
		for (EntityType e : EntityType.values()) {
			// Only the primary code is matched, so "DL" finds nothing, and an unknown or null code
			// gives null.
			if (e.code.equals(code)) {
				return e;
			}
		}
		return null;
	}

	public static EntityType forDocument(DocumentViewerData doc) {
		FileSource permissions = doc.getPermissions();
		// && binds tighter than ||, so local or shared files are always MEETING, but library files
		// are MEETING only for a session document; the checks run in order and the first match
		// wins.
		if (permissions.isLocalOrShared() || permissions.isLibrary() && doc.isSessionDocument()) {
			return MEETING;
		}
		if (doc.isPresenting()) {
			return REVIEW_ROOM;
		}
		if (doc.isPrivateMode()) {
			return RESOLUTION;
		}
		return DOCUMENT;
	}
}
