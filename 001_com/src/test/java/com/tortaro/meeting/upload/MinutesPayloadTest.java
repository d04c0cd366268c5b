package com.tortaro.meeting.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.convene.minutes.MinutesRecord;

import java.util.Arrays;

import org.junit.Test;

/**
 * The minutes upload: the queued minutes go to the DMS as the mtg / mnts / agd XML it reads and
 * the client's MinutesDigester reads back.
 */
public class MinutesPayloadTest {

    private static MinutesRecord record(String agendaId, String escapedMinutes) {
        return new MinutesRecord() {
            @Override
            public String getMtgAgendaId() {
                return agendaId;
            }

            @Override
            public String getXMLEscapedMinutes() {
                return escapedMinutes;
            }
        };
    }

    private final UploadRequest request = new UploadRequest("7", "S1", "M1", "1700000000000", false,
            Arrays.asList(record("A1", "Budget &amp; plan"), record("A2", "")));

    @Test
    public void minutesAreRenderedPerAgendaItem() {
        String xml = new MinutesTemplateRenderer().render(request);
        String body = xml.substring(xml.indexOf("<mtg"));
        assertEquals("<mtg id=\"M1\"><mnts modDt=\"1700000000000\" rls=\"N\">"
                + "<agd id=\"A1\">Budget &amp; plan</agd><agd id=\"A2\"></agd></mnts></mtg>", body.trim());
    }

    @Test
    public void batchedSaveLeavesTheTextsOut() {
        String xml = new MinutesTemplateRenderer().renderWithoutNotes(request);
        assertTrue(xml.contains("<agd id=\"A1\"/><agd id=\"A2\"/>"));
        assertTrue(!xml.contains("Budget"));
    }
}
