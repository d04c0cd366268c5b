/*
 * Immutable pairing of memos to send with their attached files, keyed by string.
 */
package com.tortaro.anywherepad.memo.send;

import com.tortaro.anywherepad.conversation.Memo;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MemoSendRequest {
	
	private final List<Memo> memos;
	private final Map<String, File> files;

	public MemoSendRequest(List<Memo> memos, Map<String, File> files) {
		if (memos == null) {
			throw new IllegalArgumentException("List of memos must not be null");
		}
		// Wraps rather than copies, so later changes to the caller's list or map show through; a
		// null map becomes empty.
		this.memos = Collections.unmodifiableList(memos);
		this.files = files == null ?
				Collections.<String, File>emptyMap() :
				Collections.unmodifiableMap(files);
	}
	
	public MemoSendRequest(Memo memo, File attachment) {
		if (memo == null) {
			throw new IllegalArgumentException("Memo must not be null.");
		}
		this.memos = Collections.singletonList(memo);
		// The file is keyed by the memo's ID; a null attachment still gives a one-entry map.
		this.files = Collections.singletonMap(memo.getMemoId(), attachment);
	}
	
	public List<Memo> getMemos() {
		return memos;
	}
	
	public Map<String, File> getFiles() {
		return files;
	}
	
}
