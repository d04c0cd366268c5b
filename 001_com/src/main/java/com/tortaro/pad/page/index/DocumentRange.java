package com.tortaro.pad.page.index;

/**
 * The bounds must stay fixed once the range sits in PageRangeIndex's sorted set, whose order
 * depends on them.
 */
final class DocumentRange {

    private final String documentId;
    int minPage = -1;
    int maxPage = -1;

    /**
     * Seeds both bounds from the first page, so -1 never survives construction.
     */
    public DocumentRange(Page page) {
        this.documentId = page.getDocumentKey();
        minPage = page.getPageIndex();
        maxPage = page.getPageIndex();
    }

    /**
     * Widens the min and max page indexes to include the given page, if it belongs to the same document.
     * @param page - the page to include.
     */
    public void includePage(Page page) {
        // Pages of another document are ignored without error.
        if(!this.documentId.equals(page.getDocumentKey())){
            return;
        }

        int newPageNo = page.getPageIndex();
        if(minPage > newPageNo){
            minPage = newPageNo;
        }
        if(maxPage < newPageNo){
            maxPage = newPageNo;
        }
    }

    public String getDocumentId() {
        return documentId;
    }

    public int getMinPage() {
        return minPage;
    }

    public int getMaxPage() {
        return maxPage;
    }

}
