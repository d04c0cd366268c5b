/*
 * Lists the two search scopes, each with a display label, a position index, a document-only flag
 * and a string key, and looks scopes up by any of the last three.
 */
package com.tortaro.anywherepad.ui.search;

import com.tortaro.anywherepad.config.UiText;

public enum SearchScope {
    DOCUMENT(UiText.FREE_TEXT_SEARCH_DOCUMENT, 0, true, "THIS_DOC"), WHOLE_PACK(UiText.FREE_TEXT_SEARCH_WHOLE_PACK, 1, false, "WHOLE_PACK");

    private final UiText searchType;
    private final int index;
    private final boolean documentOnly;
    private final String key;

    SearchScope(UiText searchType, int index, boolean documentOnly, String key){
        this.searchType = searchType;
        this.index = index;
        this.documentOnly = documentOnly;
        this.key = key;
    }

    public String getLabel() {
        return searchType.getText();
    }

    public int getIndex() {
        return index;
    }

    public boolean isDocumentOnly() {
        return documentOnly;
    }
    public String getKey(){
        return key;
    }

    /**
     * Each lookup scans values() and returns null when nothing matches, for example fromIndex(2),
     * a null key or an unknown key. fromDocumentOnly always finds a match, since the two constants
     * hold opposite flags.
     */
    public static SearchScope fromDocumentOnly(boolean documentOnly){
        for(SearchScope scope : values()){
            if(scope.documentOnly == documentOnly)
                return scope;
        }
        return null;
    }

    public static SearchScope fromIndex(int index){
        for(SearchScope scope : values()){
            if(scope.index == index)
                return scope;
        }
        return null;
    }

    public static SearchScope fromKey(String k){
        for(SearchScope scope : values()){
            if(scope.key.equals(k))
                return scope;
        }
        return null;
    }

    public boolean isDocument(){
        return this.equals(DOCUMENT);
    }

    public boolean isWholePack(){
        return this.equals(WHOLE_PACK);
    }
}
