package com.tortaro.anywherepad.ui.annotation.colorpicker;

/**
 * Fixed values for the different kinds of agenda items.
 */
enum AgendaKind {
    /** An agenda item that has an url */
    AGENDA_WITH_URL,

    /** A regular, ordinary agenda item */
    AGENDA,

    /** An agenda item that represents a file. */
    FILE;

    /**
     * AGENDA_WITH_URL has a URL and FILE is a file. AGENDA answers false to both.
     */
    public boolean hasUrl() {
        return this.equals( AGENDA_WITH_URL );
    }

    public boolean isFile() {
        return this.equals( FILE );
    }
}
