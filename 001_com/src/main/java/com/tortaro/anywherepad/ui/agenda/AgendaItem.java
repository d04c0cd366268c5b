package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.anywherepad.meeting.FileHistory;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * One document of an agenda section: its document id (kind; cover pages have ids starting with
 * "COVER"), its file name (label), item number, whether it is restricted, its previous versions,
 * its resolution id, its unread flag ("Y"/"N"), its signers, and the pages it takes.
 */
@Getter
@Setter
public class AgendaItem {

    private String kind;
    private String label;
    private String itemNo;
    private boolean restricted;
    private FileHistory history;
    private String resolutionId;
    private String unread;
    private List<?> signatures;
    /** Number of pages the document takes in the meeting's document set. */
    private int position;

    AgendaItem(String kind, String label, String itemNo, boolean restricted, FileHistory history, String resolutionId,
            String unread, List<?> signatures) {
        this.kind = kind;
        this.label = label;
        this.itemNo = itemNo;
        this.restricted = restricted;
        this.history = history;
        this.resolutionId = resolutionId;
        this.unread = unread;
        this.signatures = signatures;
    }
}
