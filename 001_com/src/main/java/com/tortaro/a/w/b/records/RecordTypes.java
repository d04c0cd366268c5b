/*
 * String constants for the record_type values read from convene_meta. The first group selects the
 * record subclass in RecordDeserializer.createRecord, and several of the second group are child
 * types matched by the meeting converter. Values are compared with equals and switch, so they must
 * match the index strings exactly.
 */
package com.tortaro.a.w.b.records;

/**
 * Thin wrapper around constants.
 */
@SuppressWarnings("checkstyle:LineLength")
public class RecordTypes {

    // Sources
    public static final String DOC_LIB_FILE = "doc_lib_file";
    public static final String DOC_LIB_FOLDER = "doc_lib_folder";
    public static final String MEETING = "meeting";
    public static final String REVIEW_ROOM = "review_room";
    public static final String RESOLUTION = "resolution";

    // Child entries
    public static final String MEETING_AGENDA = "meeting_agenda";
    public static final String MEETING_VOTE_ITEM = "meeting_vote_item";
    public static final String MEETING_FILE_AGENDA = "meeting_file_agenda";
    public static final String MEETING_FILE_MINUTES = "meeting_file_minutes";
    /**
     * This type is not among those buildFileResults nests, so private meeting files are left out.
     */
    public static final String MEETING_FILE_PRIVATE = "meeting_file_private";
    public static final String REVIEW_ROOM_HEADER = "review_room_header";
    public static final String REVIEW_ROOM_FILE = "review_room_file";
    public static final String RESOLUTION_HEADER = "resolution_header";
    public static final String RESOLUTION_FILE = "resolution_file";


    private RecordTypes() {};
}
