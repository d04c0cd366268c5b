/*
 * Immutable description of one memo attachment to download: conversation, memo ID and number,
 * attachment ID, file name, size and a forced flag. Its equals and hashCode drive the duplicate
 * checks in DownloadQueueThread, getName returns the conversation ID, and compareTo orders
 * requests by memo number with higher numbers first.
 */
package com.tortaro.anywherepad.memo.download;

import com.tortaro.anywherepad.utils.Named;

public class AttachmentDownloadParams implements Named<AttachmentDownloadParams> {
	
	private final String convId;
	private final String memoId;
	private final int memoNumber;
	private final String attachmentId;
	private final String filename;
	private final int sizeBytes;
	private final boolean forced;
	
	public AttachmentDownloadParams(
			String convId, 
			String memoId, 
			int memoNumber, 
			String attachmentId, 
			String filename,
			int sizeBytes) {
		// Defaults forced to false.
		this(convId, memoId, memoNumber, attachmentId, filename, sizeBytes, false);
	}
	
	public AttachmentDownloadParams(
			String convId, 
			String memoId, 
			int memoNumber, 
			String attachmentId, 
			String filename, 
			int sizeBytes, 
			boolean forced) {
		this.convId = convId;
		this.memoId = memoId;
		this.memoNumber = memoNumber;
		this.attachmentId = attachmentId;
		this.filename = filename;
		this.sizeBytes = sizeBytes;
		this.forced = forced;
	}
	
	/**
	 * Hashes the same six fields that equals compares. forced is left out, so a forced and an
	 * unforced request for the same attachment hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((attachmentId == null) ? 0 : attachmentId.hashCode());
		result = prime * result + ((convId == null) ? 0 : convId.hashCode());
		result = prime * result + sizeBytes;
		result = prime * result + ((filename == null) ? 0 : filename.hashCode());
		result = prime * result + ((memoId == null) ? 0 : memoId.hashCode());
		result = prime * result + memoNumber;
		return result;
	}
	
	/**
	 * Two requests match when attachment ID, conversation ID, size, file name, memo ID and memo
	 * number all match, with a null matching only a null. forced is ignored, so
	 * DownloadQueueThread.enqueue treats a forced re-request of an attachment that is already
	 * queued as a duplicate.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AttachmentDownloadParams other = (AttachmentDownloadParams) obj;
		if (attachmentId == null) {
			if (other.attachmentId != null)
				return false;
		} else if (!attachmentId.equals(other.attachmentId))
			return false;
		if (convId == null) {
			if (other.convId != null)
				return false;
		} else if (!convId.equals(other.convId))
			return false;
		if (sizeBytes != other.sizeBytes)
			return false;
		if (filename == null) {
			if (other.filename != null)
				return false;
		} else if (!filename.equals(other.filename))
			return false;
		if (memoId == null) {
			if (other.memoId != null)
				return false;
		} else if (!memoId.equals(other.memoId))
			return false;
		if (memoNumber != other.memoNumber)
			return false;
		return true;
	}

	/**
	 * The conversation ID serves as the item's name for the generic download queue.
	 */
	@Override
	public String getName() {
		return convId;
	}
	
	public String getConvIdValue() {
		return convId;
	}
	
	public String getMemoId() {
		return memoId;
	}
	
	public int getMemoNumber() {
		return memoNumber;
	}
	
	public String getAttachmentId() {
		return attachmentId;
	}
	
	public String getFilename() {
		return filename;
	}
	
	public int getSizeBytes() {
		return sizeBytes;
	}

	public boolean isForced() {
		return forced;
	}
	
	@Override
	public String toString() {
		// Leaves out file name, size and forced, so log lines show only the IDs and the memo
		// number.
		return "AttachmentDownloadParams [convId=" + convId + ", memoId="
				+ memoId + ", memoNumber=" + memoNumber + ", attachmentId="
				+ attachmentId + "]";
	}
	
	/**
	 * Example: this memo 5 against other memo 9 gives 9 - 5 = 4, a positive result, so memo 5
	 * sorts after memo 9.
	 */
	public int compareMemoNumber(AttachmentDownloadParams o) {
		// higher memo numbers sort first
		return o.memoNumber - memoNumber;
	}

	@Override
	public int compareTo(AttachmentDownloadParams o) {
		return compareMemoNumber(o);
	}

}
