/*
 * Identifies one rendered page image by document, page, height and resolution flag, and derives
 * the relative path where that image is stored. The encryption key travels with the key to the
 * CachedImage that createData builds. It is left out of equals and hashCode, so two keys that
 * differ only in encryption key match the same cache entry.
 */
package com.tortaro.cache;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheKey2 extends CacheKey {

	private static final Logger LOG = LoggerFactory.getLogger(CacheKey2.class);
	private final String documentId;
	private final int page;
	private final int height;
	private final String encryptionKey;
	private final boolean highRes;
	private final Path path;

	public CacheKey2(final String documentId, final int page, final int height, final String encryptionKey, final boolean highRes) {
		super();
		Preconditions.checkNotNull(documentId, "Document ID must not be null");
		this.documentId = documentId;
		this.page = page;
		this.height = height;
		this.encryptionKey = encryptionKey;
		this.highRes = highRes;
		// The path is computed once here, since every field it reads is final.
		this.path = buildPath(); // cache path
		if (LOG.isDebugEnabled()) {
			LOG.debug("Cache path is set to: " + path);
		}
	}

	private Path buildPath() {
		String id = documentId;
		if (id.startsWith(File.separator)) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Initial path starts with separator '" + File.separator + "'. Removing.");
			}
			// Only one leading separator is removed, so "/docs/a" becomes "docs/a" and the built
			// path stays relative.
			id = id.substring(File.separator.length(), id.length());
		}
		// Example: id "docs/a", page 3, height 800 and highRes true give docs/a/p3-h800-hres; with
		// highRes false the "-hres" suffix is dropped.
		return Paths.get(id, "p" + page + "-h" + height + (highRes ? "-hres" : ""));
	}

	public String getDocumentId() {
		return documentId;
	}

	public int getPage() {
		return page;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public CacheData createData() {
		return new CachedImage(this);
	}

	@Override
	public Path getPath() {
		return path;
	}

	@Override
	public String getKey() {
		return encryptionKey;
	}

	@Override
	public boolean equals(final Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof CacheKey2)) {
			return false;
		}
		final CacheKey2 that = (CacheKey2)other;
		return Objects.equal(page, that.page)
				&& Objects.equal(height, that.height)
				&& Objects.equal(documentId, that.documentId)
				&& Objects.equal(highRes, that.highRes);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(documentId, page, height, highRes);
	}

}
