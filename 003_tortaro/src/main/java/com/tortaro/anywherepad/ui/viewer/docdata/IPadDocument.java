package com.tortaro.anywherepad.ui.viewer.docdata;

/**
 * Document abstraction for PadControl Class
 */
public interface IPadDocument {
    /** @param pageNo 0 based page index
     *  @return the page */
    public IPadPage getPage(int pageNo);
    
    /** @return number of pages in document */
    public int getNoOfPages();
    
    /** 
     * release all resources related to this document
     */
    public void dispose();
    
    /** @return the document's draw width of the widest page*/
    public int getWidestPageWidth();
    
    /** @return the document's unique identifier */
    public String getDocumentId();
    
    /** @return the document name */
    public String getDocumentName();
}
