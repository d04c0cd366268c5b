package com.tortaro.upload.sync;

import com.tortaro.anywherepad.annotation.upload.AnnotationUploadData;
import com.tortaro.anywherepad.dao.tables.UploadedAnnotation;

import java.util.List;

/**
 * Holds a name together with its upload data and the annotations for upload.
 */
public class UploadEntry {

    /** The name of this entry. */
    private final String name;

    /** The upload data of this entry. */
    private final AnnotationUploadData source;

    /** The items for upload. */
    private final List<UploadedAnnotation> items;

    /**
     * Creates a new entry.
     * 
     * @param name
     *            The name of the entry.
     * @param source
     *            the {@link AnnotationUploadData} of this entry.
     * @param items
     *            The items for upload.
     */
    public UploadEntry(String name, AnnotationUploadData source, List<UploadedAnnotation> items) {
        // The list is stored as given, not copied, so later changes by the caller show through
        // getItems.
        this.name = name;
        this.source = source;
        this.items = items;
    }

    /**
     * @return the name of this entry.
     */
    public String getName() {
        return name;
    }

    /**
     * @return The {@link AnnotationUploadData} of this entry.
     */
    public AnnotationUploadData getSource() {
        return source;
    }

    /**
     * @return The items for upload.
     */
    public List<UploadedAnnotation> getItems() {
        // Returns that same list; changes made through it affect this entry.
        return items;
    }
}
