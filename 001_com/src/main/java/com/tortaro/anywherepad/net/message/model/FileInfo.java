/*
 * Mutable metadata for one file: naming, ownership, timestamps, location, content type, version
 * markers and transfer progress. Each field has a plain getter and setter with no validation or
 * derived values. All accessors except the expiresAt pair are final, so subclasses can override
 * only those two.
 */
package com.tortaro.anywherepad.net.message.model;

import java.time.LocalDateTime;

public class FileInfo {

	private String name;
	private String owner;
	private String description;
	/**
	 * LocalDateTime carries no zone or offset, so the producer and consumer of these times must
	 * agree on which zone they mean.
	 */
	private LocalDateTime createdAt;
	private String location;	
	private String contentType;
	private LocalDateTime modifiedAt;
	private String etag;
	/**
	 * Starts at 0, so an unset size cannot be told apart from an empty file.
	 */
	private long size = 0;
	/**
	 * Starts at -1, which lets callers tell an unset revision apart from revision 0.
	 */
	private long revision = -1;
	private String hash;
	private String parentId;
	private String remoteUrl;
	/**
	 * Kept separately from size and never checked against it, so nothing stops it from exceeding
	 * size.
	 */
	private long bytesTransferred = 0;
	private LocalDateTime expiresAt;

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final String getOwner() {
		return owner;
	}

	public final void setOwner(final String owner) {
		this.owner = owner;
	}

	public final LocalDateTime getCreatedAt() {
		return createdAt;
	}

	public final void setCreatedAt(final LocalDateTime createdAt) {
		this.createdAt = createdAt;
	}

	public final String getLocation() {
		return location;
	}

	public final void setLocation(final String location) {
		this.location = location;
	}

	public final LocalDateTime getModifiedAt() {
		return modifiedAt;
	}

	public final void setModifiedAt(final LocalDateTime modifiedAt) {
		this.modifiedAt = modifiedAt;
	}

	public final String getEtag() {
		return etag;
	}

	public final void setEtag(final String etag) {
		this.etag = etag;
	}

	public final long getSize() {
		return size;
	}

	public final void setSize(final long size) {
		this.size = size;
	}

	public final long getRevision() {
		return revision;
	}

	public final void setRevision(final long revision) {
		this.revision = revision;
	}

	public final String getHash() {
		return hash;
	}

	public final void setHash(final String hash) {
		this.hash = hash;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(final String description) {
		this.description = description;
	}

	public final String getParentId() {
		return parentId;
	}

	public final void setParentId(final String parentId) {
		this.parentId = parentId;
	}

	public final String getRemoteUrl() {
		return remoteUrl;
	}

	public final void setRemoteUrl(final String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public final long getBytesTransferred() {
		return bytesTransferred;
	}

	public final void setBytesTransferred(long transferred) {
		this.bytesTransferred = transferred;
	}

	public final String getContentType() {
		return contentType;
	}

	public final void setContentType(final String contentType) {
		this.contentType = contentType;
	}

	public LocalDateTime getExpiresAt() {
		return expiresAt;
	}
	
	public void setExpiresAt(final LocalDateTime expiresAt) {
		this.expiresAt = expiresAt;
	}
}
