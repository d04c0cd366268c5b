/*
 * Gathers the results of a meeting download in memory and writes them later through one JDBC
 * Connection. Cover-template text rows, document annotation keys and downloaded file entries are
 * kept in three separate lists. save writes the rows first, then the documents, then the entries.
 * The getters hand out the live lists and the setters swap them out, so callers share the same
 * list objects.
 */
package com.tortaro.anywherepad.download;

import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.RemoteMeetingFileDownloader;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.utils.CoverTemplates;
import com.tortaro.annotation.Document2;
import com.tortaro.annotation.event.document.DocumentAnnotations;
import com.tortaro.pad.prefs.UserPrefs;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataBatch {

    private static final Logger log = LoggerFactory.getLogger(DataBatch.class);

    List<Document2> files = new ArrayList<>();
    List<DownloadEntry> entries = new ArrayList<>();
    List<TextFigure> rows = new ArrayList<>();

    public DataBatch() {

    }

    /**
     * Null documents are dropped here; saveFiles checks again because setFiles can bring in a list
     * that holds nulls.
     */
    public void addFile(Document2 doc) {
        if (doc != null) {
            files.add(doc);
        }
    }


    /**
     * Synchronized because each FileDownloader calls this from its own worker thread when its file
     * is ready, and several of them run at once.
     */
    public synchronized void addEntry(MeetingFile file, FileSystemObject fso, int size) {
        entries.add(new DownloadEntry(file, fso, size));
    }

    public void addRow(String text, String documentId, String meetingId) {
        rows.add(new TextFigure(text, documentId, meetingId));
    }

    public List<Document2> getFiles() {
        return files;
    }

    public List<DownloadEntry> getEntries() {
        return entries;
    }

    public List<TextFigure> getRows() {
        return rows;
    }

    public void setFiles(List<Document2> files) {
        this.files = files;
    }

    public void setEntries(List<DownloadEntry> entries) {
        this.entries = entries;
    }

    public void setRows(List<TextFigure> rows) {
        this.rows = rows;
    }

    /**
     * Each saver is a static call given the same connection; no commit or rollback happens in this
     * method.
     */
    public void save(Connection connection){
        log.debug("Saving data.");
        saveRows(connection);
        saveFiles(connection);
        saveEntries(connection);
    }

    private void saveRows(Connection connection) {
        for (TextFigure row : rows) {
            CoverTemplates.saveTemplateRecord(row.getText(), row.getDocumentId(), row.getMeetingId(), connection);
        }
    }

    private void saveFiles(Connection connection) {
        for (Document2 doc : this.files) {
            if (doc != null) {
                DocumentAnnotations.saveDocumentKey(doc, connection);
            }
        }
    }

    private void saveEntries(Connection connection) {
        for (DownloadEntry entry : this.entries) {
            RemoteMeetingFileDownloader.saveFile(entry.getFile(), entry.getInfo(), UserPrefs.getInstance(), connection);
        }
    }
}
