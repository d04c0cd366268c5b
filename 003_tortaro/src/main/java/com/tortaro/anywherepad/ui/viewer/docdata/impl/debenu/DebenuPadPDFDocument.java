/*
 * A PDF document opened through the Debenu native library. Construction borrows a PdfInstance from
 * the shared pool, then opens the file and reads the page count. The resulting handle is public so
 * DebenuPadPDFPage can pass it to the render and size calls made with the same instance. dispose
 * closes the handle, hands the instance back and, for cover documents, deletes the file.
 */
package com.tortaro.anywherepad.ui.viewer.docdata.impl.debenu;

import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadPage;
import com.tortaro.anywherepad.ui.viewer.docdata.PadPDFDocument;
import com.tortaro.anywherepad.utils.PdfSecurityUtils;
import com.sun.jna.WString;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

public class DebenuPadPDFDocument extends PadPDFDocument {

    /**
     * Native document handle from DPLDAOpenFile; it stays 0 if unlocking does not return 1.
     */
    public int handle;
    private int instance;
    /**
     * Read once at open time; getNoOfPages returns it without asking the library again, and it is
     * 0 if the file was never opened.
     */
    private int pageCount;
    private PdfInstance pdfInstance;
    private final PDDocument pdDocument;

    public DebenuPadPDFDocument(String documentId, File file) {
        super(documentId, file);
        PdfInstancePool pool = PdfInstancePool.getInstance();
        pdfInstance = pool.newInstance();
        pdDocument = getAsPDDocument(file);
        getLoadInstance();
    }

    /**
     * Cover documents open with an empty password; others use the one PdfSecurityUtils supplies
     * for the identifier. Any exception moves the borrowed instance back to the front of the pool
     * before being rethrown inside a RuntimeException.
     */
    private int getLoadInstance() {
        try {
            int lKey = DebenuPDFLibraryDLL1011Library.DPLUnlockKey(instance, new WString("YOUR_DEBENU_LICENSE_KEY"));
            if (lKey == 1) {
                String password = MeetingUtils.isCover(getDocumentId()) ? "" : PdfSecurityUtils.getPassword(getDocumentId());
                int h = DebenuPDFLibraryDLL1011Library.DPLDAOpenFile(getPdfInstance().getId(), new WString(getFile().getAbsolutePath()), new WString(password));
                this.handle = h;
                pageCount = DebenuPDFLibraryDLL1011Library.DPLDAGetPageCount(getPdfInstance().getId(), handle);
            }
            return instance;
        } catch (Exception e) {
            PdfInstancePool pool = PdfInstancePool.getInstance();
            pool.release(pdfInstance);
            throw new RuntimeException(e);
        }
    }

	@Override
	public int getNoOfPages() {
		return pageCount;
	}

    private PDDocument getAsPDDocument(File file) {
        return null;
    }

    public int getInstance() {
        return instance;
    }

    /**
     * When no instance is held, this borrows a new one from the pool on each call, because the
     * result is not stored.
     */
    public PdfInstance getPdfInstance() {
        if(pdfInstance != null) {
            return pdfInstance;
        }
        PdfInstancePool pool = PdfInstancePool.getInstance();
        return pool.newInstance();
    }

	@Override
	protected IPadPage generatePage(int pageNo) {
	    // No PDFBox page is supplied, so every page is built with a null PDPage.
	    PDPage pdPage = null;
	    return new DebenuPadPDFPage(pageNo, this, pdPage);
	}

	protected PDDocument getPdDocument() {
	    return pdDocument;
	}

	@Override
    public void dispose() {
	    // Closes the native handle with the same instance it was opened with, then returns that
	    // instance to the pool and releases its library. An IOException is only printed, and the
	    // cover file is still deleted afterwards.
	    super.dispose();
	    try {			
	        DebenuPDFLibraryDLL1011Library.DPLDACloseFile(getPdfInstance().getId(), handle);
	        PdfInstancePool.getInstance().release(pdfInstance);
	        getPdfInstance().release();
        } catch (IOException e) {
	        e.printStackTrace();
        }
	    if(MeetingUtils.isCover(getDocumentId())) {
	        getFile().delete();
	    }
    }
}
