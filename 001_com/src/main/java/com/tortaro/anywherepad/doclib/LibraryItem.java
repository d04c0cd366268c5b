package com.tortaro.anywherepad.doclib;

/**
 * Comparable is raw, so compareTo casts and comparing with a non-LibraryItem throws
 * ClassCastException.
 */
public interface LibraryItem extends Comparable {
	String getDisplayName();

	boolean isFolder();

	default boolean isFile() {
		return !isFolder();
	}

	Integer getSequenceId();

	String getFormattedFileSize();

	String getFormattedLastModifiedDate();

	String getImagePath();

	/** Adaptor method for creating the right view for the various types of document objects. */
	DocumentLibraryRow<?> createView(ItemAction itemAction, DisplaySettings viewInfo);

	/** Sorts by sequence id, then folders before files, then by name ignoring case. */
	default int compareItems(LibraryItem other) {
		int ret;
		
		if (0 != (ret = compareSequence(other))) {
			return ret;
		}
		if (0 != (ret = compareFolders(other))) {
			return ret;
		}
		
		// Case is ignored by upper-casing both names. Equal names give 0.
		return getDisplayName().toUpperCase().compareTo(other.getDisplayName().toUpperCase());
	}

	/** Folders sort before files. */
	default int compareFolders(LibraryItem other) {
		// Result is -1 if only this is a folder, +1 if only the other is, and 0 when both or
		// neither are.
		Boolean thisIsFolder = isFolder();
		Boolean otherIsFolder = other.isFolder();
		int ret = 0;
		
		if (thisIsFolder.booleanValue()) {
			ret--;
		}
		if (otherIsFolder.booleanValue()) {
			ret++;
		}
		
		return ret;
	}

	/** Compares sequence ids only when both items have one. */
	default int compareSequence(LibraryItem other) {
		Integer sequence = getSequenceId();
		Integer otherSequence = other.getSequenceId();
		int ret = 0;
		
		// If either id is null, the items tie here and fall through to folder and name order. For
		// example, ids -4 and -1 give -3, so the first sorts earlier.
		if (sequence != null && otherSequence != null) {
			ret = sequence - otherSequence;
		}
		
		return ret;
	}

	LibraryNode getDirectoryObject();
	
	@Override
	default int compareTo(Object other) {
		// Every element sorted together must be a LibraryItem.
		return compareItems((LibraryItem) other);
	}
}
