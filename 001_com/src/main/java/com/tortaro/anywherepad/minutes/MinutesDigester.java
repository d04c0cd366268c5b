/*
 * Digester rules that read an eim minutes reply into the objects on the stack. Rules for the
 * meeting ID and the minutes date set properties, each agd element becomes an AgendaMinutes added
 * to an ArrayList, and the finished list is passed to setAgendaMinutes.
 */
package com.tortaro.anywherepad.minutes;

import com.tortaro.anywherepad.response.core.common.EimRuleSet;

import java.util.ArrayList;

import org.apache.commons.digester3.Digester;

/**
 * Minutes digester using Apache Commons Digester.
 */
public class MinutesDigester extends Digester {
    public MinutesDigester() {
        setValidating(false);
        addRuleSet(new EimRuleSet(MeetingMinutesResult.class));
        addSetProperties("eim/params/mtg", "id", "meetingId");
        // Registered before the ArrayList is created for the same path, so at the start of mnts
        // this rule runs while the older object is still on top of the stack, and modDt lands
        // there rather than on the new list.
        addSetProperties("eim/params/mtg/mnts", "modDt", "minutesLastModDt");
        addObjectCreate("eim/params/mtg/mnts", ArrayList.class);
        addObjectCreate("eim/params/mtg/mnts/agd", AgendaMinutes.class);
        addSetProperties("eim/params/mtg/mnts/agd", "id", "agendaId");
        // Copies the text body of agd into the minutes property.
        addBeanPropertySetter("eim/params/mtg/mnts/agd", "minutes");
        addSetNext("eim/params/mtg/mnts/agd", "add");
        addSetNext("eim/params/mtg/mnts", "setAgendaMinutes");
    }
}
