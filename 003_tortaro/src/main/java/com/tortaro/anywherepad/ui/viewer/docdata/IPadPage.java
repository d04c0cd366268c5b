package com.tortaro.anywherepad.ui.viewer.docdata;

import com.tortaro.anywherepad.constants.Resolution;
import com.tortaro.anywherepad.ui.viewer.docdata.annotation.PageLinkAnnotation;

import java.awt.Image;
import java.util.List;

/**
 * Page abstraction for {@link PadControl}
 */
public interface IPadPage {

    /** @return 0 based Page index*/
    public int getPageNo();
    
    /** @return the last rendered page image if this page has been rendered, otherwise
      * return a placeholder image */
    public Image getPageImage();
    
    /**
     * The meaning of originalPageNo is left to each implementor; PadAgendaPage ignores it.
     */
    public Image getPageImage(int originalPageNo);
    
    public Image getPageImage(Resolution resolution);
    
    /** @return draw width */
    public int getWidth();
    
    /** @return draw height */
    public int getHeight();
    
    /** @return aspect ratio */
    public float getAspectRatio();
    
    /** @return representative thumbnail */ 
    public Image getThumbImage();
    
    /** @return parent document */
    public IPadDocument getParent();
    
    /** @return the identification of the document this page is derived from */
    public String getDocumentId();
    
    /** @return the name of the document this page is derived from */
    public String getDocumentName();
    
    /**
     * Reload the PdfPage image in a background task.
     */
    public void renderNextPage(final int count, final Resolution resolution);
    
    /**
     * Re-endures the pageImage is not null. Useful for example when a 
     * low-resolution image is to be replaced with a higher resolution one.
     */
    public void refreshImage();
    
    /**
     * False means the viewer should not allow annotations on this page, as with the agenda page.
     */
    public boolean canBeAnnotated();
    
    /**
     * Link areas are in page draw coordinates; each one maps a rectangle on the page to a target
     * page number.
     */
    public List<PageLinkAnnotation> getLinks();
}
