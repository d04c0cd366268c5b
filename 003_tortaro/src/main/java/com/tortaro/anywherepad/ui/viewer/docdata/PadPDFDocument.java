/*
 * Base for PDF-backed pad documents. It keeps the identifier and source file given at construction
 * and takes the displayed name from the file. Subclasses reach the file through getFile to open
 * and render pages, and isCover sorts identifiers by their prefix.
 */
package com.tortaro.anywherepad.ui.viewer.docdata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/** An {@link IPadDocument} that is of PDF format. */
public abstract class PadPDFDocument extends AbstractPadDocument {
	
	private String documentId = null;
	private String filename = null;
	private File file = null;
	
	public PadPDFDocument(String documentId, File file) {
		this.documentId = documentId;
		this.file = file;		
		// The name is read once from the file's last path element, so a null file throws a
		// NullPointerException here.
		this.filename = file.getName();
	}
	
	@SuppressWarnings("unused") 
	private MappedByteBuffer getAsMappedByteBuffer(File file){
        RandomAccessFile raf = null;
        FileChannel fc = null;
        MappedByteBuffer mbb = null;

        try {
            raf = new RandomAccessFile(file, "r");
            try {
                fc = raf.getChannel();
                try {
                    mbb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                } finally {
                    fc.close();                    
                }
            } finally {
                raf.close();                
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return mbb;
    }
	
	public boolean isCover(String documentId) {
		// The length check keeps substring from throwing on short identifiers: "COVER2" gives true
		// and "COV" gives false. A null identifier throws.
		if(documentId.length() >= 5 && "COVER".equals(documentId.substring(0, 5))) {
			return true;
		}
		return false;
	}

	/**
	 * @return Returns the filename.
	 */
	@Override
	public String getDocumentName() {
		return filename;
	}
	
	@Override
	public String getDocumentId() {
		return documentId;
	}
	
	/**
	 * Lets subclasses open the file themselves; this class never reads its contents.
	 */
	protected File getFile() {
		return file;
	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
