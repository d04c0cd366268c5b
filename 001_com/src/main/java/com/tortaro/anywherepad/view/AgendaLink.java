package com.tortaro.anywherepad.view;

/**
 * A link to one agenda item of the open meeting: its number in the agenda and its id, which must
 * still match the agenda at that number for the link to be kept.
 */
public class AgendaLink {

    private final int agendaNumber;
    private final String agendaId;

    public AgendaLink(int agendaNumber, String agendaId) {
        this.agendaNumber = agendaNumber;
        this.agendaId = agendaId;
    }

    public int getAgendaNumber() {
        return agendaNumber;
    }

    public String getAgendaId() {
        return agendaId;
    }
}
