package com.tortaro.anywherepad.organiser.agenda;

/**
 * An enumeration of the possible agenda modes: upload agendas and smart agendas.
 */
public enum AgendaMode {

    UPLOAD_AGENDA_MODE("U"), SMART_AGENDA_MODE("E");

    private final String code;

    private AgendaMode(String code) {
        this.code = code;
    }

    /**
     * toString gives the code ("U" or "E"), not the constant name.
     */
    @Override
    public String toString() {
        return code;
    }
}
