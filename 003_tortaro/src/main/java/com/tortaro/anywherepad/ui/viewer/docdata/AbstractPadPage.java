package com.tortaro.anywherepad.ui.viewer.docdata;

import java.awt.Dimension;

/**
 * An abstract implementation of a {@link IPadPage}. A PadPage should always refer to a parent document and also
 * store the pageNo so that other classes can reference it 
 */
public abstract class AbstractPadPage implements IPadPage {
    /* Render size for previews */
    public static final int PREVIEW_WIDTH  = 1;
    public static final int PREVIEW_HEIGHT = 1;
    
    /* Render size for thumbnails */
    public static final int THUMBS_WIDTH  = 1;
    public static final int THUMBS_HEIGHT = 1;
    
    private int pageNo;
    private IPadDocument parentDocument;
    
    /**
     * Constructor. This constructor will be called by subclasses.
     */
    protected AbstractPadPage(int pageNo, IPadDocument parentDocument) {
        this.pageNo = pageNo;
        this.parentDocument = parentDocument;
    }
    
    protected void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
    
    public int getPageNo() {
        return pageNo;
    }
    
    /**
     * A page with zero height gives an infinite or NaN ratio, because this is float division and
     * does not throw.
     */
    public float getAspectRatio() {
        return (float)getWidth() / (float)getHeight();
    }
    
    public Dimension getDimension() {
        return new Dimension(getWidth(), getHeight());
    }
    
    public IPadDocument getParent() {
        return parentDocument;
    }
    
    /**
     * A page built with a null parent document throws a NullPointerException here and in
     * getDocumentName.
     */
    public String getDocumentId() {
        return getParent().getDocumentId();
    }
    
    public String getDocumentName() {
        return getParent().getDocumentName();
    }
}
