/*
 * Holds one file-backed document's id and file, and reports the file name as the document name;
 * being abstract, concrete subclasses complete the AbstractPadDocument behaviour.
 */
package com.tortaro.anywherepad.ui.viewer.docdata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public abstract class PadPDFDocument extends AbstractPadDocument {
	private File file;
	private String filename;
	private String documentId;
	
	public PadPDFDocument(String documentId, File file){
		this.documentId = documentId;
		this.file=file;
		// The file must be non-null, since its name is read here.
		this.filename = file.getName();
	}
	
	/**
	 * Maps the whole file read-only from offset 0 to its size; the mapping stays valid after the
	 * channel and file are closed, and I/O errors are rethrown unchecked.
	 */
	private MappedByteBuffer getAsMappedByteBuffer(File file) {
		try {
			RandomAccessFile raf = new RandomAccessFile(file,"r");
			MappedByteBuffer buffer = null;
			try {
				FileChannel fc = raf.getChannel();
				try {
					buffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
				} finally {
					fc.close();
				}
			} finally {
				raf.close();
			}
			return buffer;
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Ids starting with MEETING_COVER, COVER or RESTRICTED count as program-generated, so "COVER3"
	 * matches.
	 */
	public static boolean isProgramGeneratedFile(String documentId) {
		if( documentId != null ) {
			return documentId.startsWith("MEETING_COVER") ||
				   documentId.startsWith("COVER") ||
				   documentId.startsWith("RESTRICTED");
		}
		// A null id is also treated as program-generated.
		return true;
	}
	
	
	public String getDocumentName(){
		return this.filename;
	}
	
	public String getDocumentId(){
		return this.documentId;
	}

	protected File getFile() {
		return file;
	}
	
	public void dispose(){
		super.dispose();
	}
}
