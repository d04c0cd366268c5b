/*
 * Base for one document of an agenda set. It holds the document's id, which it returns as the
 * secondary label, its export options, and the title read from them once at construction, which it
 * returns as the primary label. Static predicates classify ids by their prefix: meeting cover,
 * cover, restricted, resolution and help. isDocument applies them to the document's own id.
 * mapFile maps a whole file read-only into memory.
 */
package com.tortaro.anywherepad.ui.agenda;

import com.surelogic.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public abstract class Document2 extends ElementCache {

    private ExportOptions file;
    private String name;

    private String id;

    public Document2(String id, ExportOptions file) {
        this.id = id;
        this.file = file;
        name = file.getTitle();
    }

    /**
     * The mapping remains valid after the channel and file are closed, as FileChannel.map
     * guarantees; any I/O failure is rethrown unchecked.
     */
    private MappedByteBuffer mapFile(File file) {
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            MappedByteBuffer buffer;
            try {
                FileChannel channel = raf.getChannel();
                try {
                    buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                } finally {
                    channel.close();
                }
            } finally {
                raf.close();
            }
            return buffer;
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Help ids count as special in addition to every non-document id; a null id is special.
     */
    public static boolean isSpecialId(String fid) {
        return isNonDocumentId(fid) || isHelpId(fid);
    }

    /**
     * A null id is treated as a non-document, so isDocument is false for a document whose id is
     * null.
     */
    public static boolean isNonDocumentId(String fid) {
        return fid == null || isCoverOrMeetingId(fid) || isRestrictedId(fid) || isResolutionId(fid);
    }

    /**
     * True when the id names an entry of the set that is not itself a searchable document (a cover,
     * restricted or resolution entry); a null id matches nothing.
     */
    public static boolean matchesDocument(String fid) {
        return fid != null && isNonDocumentId(fid);
    }

    public static boolean isCoverOrMeetingId(@NonNull String fid) {
        return isMeetingCoverId(fid) || isCoverId(fid);
    }

    public static boolean isMeetingCoverId(@NonNull String fid) {
        // An id starting with MEETING_COVER does not start with COVER, which is why
        // isCoverOrMeetingId checks both prefixes.
        return fid.startsWith("MEETING_COVER");
    }

    public static boolean isCoverId(@NonNull String fid) {
        return fid.startsWith("COVER");
    }

    public static boolean isRestrictedId(@NonNull String fid) {
        return fid.startsWith("RESTRICTED");
    }

    public static boolean isResolutionId(@NonNull String fid) {
        return fid.startsWith("RESOLUTION");
    }

    public static boolean isHelpId(@NonNull String fid) {
        return fid.startsWith("HELP");
    }

    public boolean isDocument() {
        return !isNonDocumentId(getSecondaryLabel());
    }

    @Override
    public String getPrimaryLabel() {
        return name;
    }

    @Override
    public String getSecondaryLabel() {
        return id;
    }

    public ExportOptions getFile() {
        return file;
    }
}
