package com.tortaro.figure.click;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.meeting2.FileUpdateMode;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.MeetingFile;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.SyncOperation;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionActionEvent;
import com.tortaro.anywherepad.resolution.handler.ResolutionUpdateHandler;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.draw2d.Figure;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A resolution published by the list update (UPDATE_RESOLUTION_LIST -> ResolutionUpdateHandler.populateFlags)
 * and clicked in the list (DownloadOrViewClickHandler, as the row's menu runs it): files not yet on the device are
 * downloaded in full; files on the device open in view mode; a waiting file update opens with the update prompt.
 */
public class ResolutionDownloadOrViewTest {

    static final BlockingQueue<String> RAISED = new LinkedBlockingQueue<>();

    public static class Capture extends UIEventHandler {
        @Override
        public void handleEvent(UIEvent event) {
            RAISED.add(event.getEventCode() + " " + event.getEventData().get("downloadAction") + " "
                    + event.getEventData().get("updateAvailable"));
        }
    }

    @BeforeClass
    public static void startEventBus() {
        Application.initialize(new ApplicationData.Builder().build());
        Application.registerHandler(VotingEvent.UPDATE_RESOLUTION_LIST, ResolutionUpdateHandler.class);
        Application.registerHandler(VotingEvent.UPDATE_RESOLUTION_UI, Capture.class);
        Application.registerHandler(VotingEvent.CLICK_DOWNLOAD, Capture.class);
        Application.registerHandler(VotingEvent.CLICK_VIEW, Capture.class);
    }

    @After
    public void clearRegistry() {
        for (FileUpdateMode mode : FileUpdateMode.values()) {
            ResolutionRegistry.removeResolution("R-" + mode);
            ResolutionRegistry.removeResolutionByReference("R-" + mode);
        }
    }

    private String publishAndClick(FileUpdateMode mode) throws InterruptedException {
        Meeting resolution = new Meeting();
        resolution.setId("R-" + mode);
        resolution.setSubject("Approve " + mode);
        resolution.setStatus("C");
        resolution.setUpdateFlag(mode);
        resolution.addFile(new MeetingFile());
        Application.raiseEvent(Events.newLogicEvent(VotingEvent.UPDATE_RESOLUTION_LIST,
                new ResolutionActionEvent(SyncOperation.UPDATE, resolution), null).build());
        assertEquals("UPDATE_RESOLUTION_UI null null", RAISED.poll(10, TimeUnit.SECONDS));

        new ClickActionRunner(new DownloadOrViewClickHandler(new Figure(), null, resolution.getId())).run();
        return RAISED.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void aResolutionIsDownloadedOnlyWhileItsFilesAreNotOnTheDevice() throws Exception {
        assertEquals("CLICK_DOWNLOAD ALL false", publishAndClick(FileUpdateMode.FOR_FILE_DOWNLOAD));
        assertEquals("CLICK_VIEW RESOLUTION_VIEW false", publishAndClick(FileUpdateMode.NO_FILE_UPDATE));
        assertEquals("CLICK_VIEW RESOLUTION_VIEW true", publishAndClick(FileUpdateMode.FOR_FILE_UPDATE));
    }
}
