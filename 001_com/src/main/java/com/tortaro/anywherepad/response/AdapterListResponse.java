/*
 * Holds a parsed eim adapter-list response: status, code, message and the DocLibAdapter entries
 * that AdapterResponseDigester adds one by one through addAdapter.
 */
package com.tortaro.anywherepad.response;

import com.tortaro.anywherepad.doclib.DocumentLibraryList;
import com.tortaro.anywherepad.marker.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdapterListResponse implements Marker {
    private int status;
    private String code;
    private String message;

    private List<DocLibAdapter> adapters = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void addAdapter(final DocLibAdapter adapter) {
        this.adapters.add(adapter);
    }

    /**
     * Sorts the stored list in place by DocLibAdapter's natural order and returns that live list,
     * so later addAdapter calls change what the caller holds.
     */
    public List<DocLibAdapter> getAdapterList() {
        Collections.sort(adapters);
        return adapters;
    }

    /**
     * Copies adapters in their current order, which is insertion order unless getAdapterList has
     * already sorted them.
     */
    public DocumentLibraryList buildResult() {
        DocumentLibraryList result = new DocumentLibraryList(true);
        this.adapters.forEach(result::addItem);
        return result;
    }
}
