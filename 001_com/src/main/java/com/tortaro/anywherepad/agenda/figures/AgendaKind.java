package com.tortaro.anywherepad.agenda.figures;

/**
 * Denotes the kind of agenda that a menu entry may show.
 */
enum AgendaKind {

    AGENDA_WITH_URL,

    AGENDA,

    FILE;

    public boolean isAgendaWithUrl() {
        return this.equals(AGENDA_WITH_URL);
    }

    /**
     * Only FILE counts as a file; AGENDA_WITH_URL and AGENDA do not.
     */
    public boolean isFile() {
        return this.equals(FILE);
    }
}
