package com.tortaro.anywherepad.meeting.actions;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.net.message.RequestFactory;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;

import java.time.LocalDateTime;

import org.junit.Test;

/** LAN discovery: a host's meeting details survive the code-5 answer the querying client reads. */
public class MeetingInfoHandlerTest {

    @Test
    public void discoveredMeetingDetailsAreReadBackFromTheHostsAnswer() {
        MeetingDetails hosted = new MeetingDetails();
        hosted.setMeetingId("3001");
        hosted.setMeetingTitle("Board meeting");
        // As the host sets them: the device id is its server user id, the user id field its user name.
        hosted.setDeviceId("1001");
        hosted.setUserId("Alice Tan");
        hosted.setFileName("Board Pack.pdf");
        hosted.setCreateDate(LocalDateTime.of(2026, 12, 14, 9, 30));
        hosted.setSchedule(LocalDateTime.of(2026, 12, 15, 10, 0));

        MeetingDetails read = MeetingInfoHandler.parseMeeting(RequestFactory.broadcastInfoRequest(hosted).getPayload());

        assertEquals("3001", read.getMeetingId());
        assertEquals("Board meeting", read.getMeetingTitle());
        assertEquals("1001", read.getDeviceId());
        assertEquals("Alice Tan", read.getUserId());
        assertEquals("Board Pack.pdf", read.getFileName());
        assertEquals(hosted.getSchedule(), read.getSchedule());
        assertEquals(1, read.getNetProtocolVersion());
    }
}
