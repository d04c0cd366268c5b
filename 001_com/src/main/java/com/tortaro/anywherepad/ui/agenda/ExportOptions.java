package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.anywherepad.sharing.Annotation;
import com.surelogic.NonNull;

import java.io.File;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * POJO holding a file, its title, a page range, annotations and a comment.
 */
public class ExportOptions {

    private File file;
    private String title;
    private boolean selected;

    /**
     * Plain ints that default to 0. No ordering or range between them is enforced.
     */
    private int startPage;
    private int endPage;
    private int pageCount;

    /**
     * Never null: it defaults to Annotation.all(), and the setter rejects null with a
     * NullPointerException.
     */
    @NonNull private Annotation colorScheme = Annotation.all();
    /**
     * This defaults to empty, but setComment() stores null as given.
     */
    private String comment = "";

    public ExportOptions() {
        this.selected = false;
    }
    /**
     * selected stays false through the field default, the same as with the no-arg constructor.
     */
    public ExportOptions(File inFile) {
        this.file = inFile;
    }

    public File getFile() {
        return file;
    }
    public void setFile(File inFile) {
        this.file = inFile;
    }

    public String getTitle() {
        // A null or empty title falls back to the file name. With no file, the result is an empty
        // string, never null.
        if (StringUtils.isEmpty(title) && file != null) {
            return file.getName();
        }
        return StringUtils.defaultString(title);
    }
    public void setTitle(String inTitle) {
        this.title = inTitle;
    }

    /** Takes the page's layer info (its annotation filter) for the export (setColorScheme). */
    public void setTitle(@NonNull Annotation layerInfo) {
        setColorScheme(layerInfo);
    }

    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean inFlag) {
        this.selected = inFlag;
    }

    public int getStartPage() {
        return startPage;
    }
    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public int getEndPage() {
        return endPage;
    }
    public void setEndPage(int endPage) {
        this.endPage = endPage;
    }

    public int getPageCount() {
        return pageCount;
    }
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * True for options that carry no file to decode: the restricted placeholder documents that
     * AgendaRenderer.createDocumentWithPages builds with a page count only.
     */
    public boolean isEncrypted() {
        return file == null;
    }

    public Annotation getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(@NonNull Annotation colorScheme) {
        this.colorScheme = Objects.requireNonNull(colorScheme);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String inComment) {
        this.comment = inComment;
    }
}
