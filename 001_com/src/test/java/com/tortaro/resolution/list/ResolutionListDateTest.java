package com.tortaro.resolution.list;

import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.config.DateFormatKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.SyncOperation;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionActionEvent;
import com.tortaro.anywherepad.resolution.handler.ResolutionUpdateHandler;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.azelf.event.Events;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.meetingcalendar.company.CompanyFilter;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * A resolution published by the list update (UPDATE_RESOLUTION_LIST -> ResolutionUpdateHandler.populateDates)
 * shows its due date in the Resolutions list's date column (ResolutionListPanel.addResolutionRows -> addDateLabels:
 * day, month, year), in the form the meeting list's date column has (MeetingSection.addDateHeader). The update is
 * raised synchronously here, so the registry holds the resolution before the list is drawn.
 */
public class ResolutionListDateTest {

    private static final String ID = "R-DATE";
    private Shell shell;

    @After
    public void cleanUp() {
        ResolutionRegistry.removeResolution(ID);
        ResolutionRegistry.removeResolutionByReference(ID);
        shell.dispose();
    }

    @Test
    public void aResolutionRowShowsItsDueDate() {
        // as the program starts: the language, then the event bus with the list update's handler
        AppContext.applyLocale(LocaleManager.getCurrent());
        Application.initialize(new ApplicationData.Builder().build());
        Application.registerHandler(VotingEvent.UPDATE_RESOLUTION_LIST, ResolutionUpdateHandler.class);
        LocalDate due = LocalDate.of(2031, 5, 14);
        Meeting resolution = new Meeting();
        resolution.setId(ID);
        resolution.setSubject("Approve the auditors");
        resolution.setStatus("C");
        resolution.setTimezone("UTC");
        resolution.setDueDate(String.valueOf(due.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli()));
        Application.raiseSyncEvent(Events.newLogicEvent(VotingEvent.UPDATE_RESOLUTION_LIST,
                new ResolutionActionEvent(SyncOperation.UPDATE, resolution), null).build());

        shell = new Shell(Display.getDefault());
        ResolutionsView view = new ResolutionsView(shell, SWT.NONE);
        ResolutionListPanel list = new ResolutionListPanel(new FigureCanvas(shell), view);
        ResolutionFilter past = new ResolutionFilter();
        past.setDisplayType(ResolutionsView.PAST_ITEMS);
        past.setCompanyFilter(CompanyFilter.ALL_COMPANIES);
        list.populateSections(past, 1);

        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        List<String> date = List.of(DateFormatKey.MTG_DATE_FORMAT.format(due),
                DateTimeUtil.formatMonthShort(due.getMonthValue()), "2031");
        assertTrue("the row's date column shows " + date + ": " + texts, Collections.indexOfSubList(texts, date) >= 0);
    }

    private static void collectTexts(IFigure figure, List<String> texts) {
        if (figure instanceof Label) {
            texts.add(((Label) figure).getText());
        }
        for (Object child : figure.getChildren()) {
            collectTexts((IFigure) child, texts);
        }
    }
}
