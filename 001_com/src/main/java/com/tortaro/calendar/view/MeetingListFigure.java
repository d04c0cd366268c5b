/*
 * Draws the meeting list as an ongoing section and an upcoming section. On construction,
 * installPaintListener splits the filtered sessions into the two timeframes. Ongoing sessions come
 * from the meeting store and upcoming ones from the source's future sessions, and both groups are
 * handed to renderPages. Upcoming rows are capped by a day horizon and a row count taken from
 * system parameters; ongoing rows are not capped. An empty section shows its header and a
 * no-meetings message.
 */
package com.tortaro.calendar.view;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting3.MeetingOccurrence;
import com.tortaro.anywherepad.meeting3.MeetingStore;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.meetingcalendar.SearchCriteria;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.binder.DrawLabelBinder;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingListFigure extends MeetingSection {

   public static final Logger LOG3 = LoggerFactory.getLogger(MeetingListFigure.class);

   /**
    * Sessions per timeframe, filled through addRowsToGroup together with stateSections and passed
    * to renderPages.
    */
   protected Map<MeetingTimeframe, List<MeetingOccurrence>> meetingsByState =
      new HashMap<MeetingTimeframe, List<MeetingOccurrence>>();
   protected List<MeetingTimeframe> sectionList = new ArrayList<MeetingTimeframe>();
   protected List<MeetingTimeframe> stateSections = new ArrayList<MeetingTimeframe>();

   /**
    * These limits are static, so values read in initMaxRows replace the defaults for every
    * instance.
    */
   private static int firstShownDays = 180;
   private static int addPerClick = 30;
   private static int emptyShownCount = 10;


   /**
    * @param criteria The search criteria for which this view is displayed
    */
   public MeetingListFigure(FigureCanvas canvas, MeetingStore store, MeetingStore searchStore, SearchCriteria criteria,
      int maxMeetingSessions) {

      // Grouping must come before renderPages, which reads the collections that
      // installPaintListener fills.
      super(canvas, store, searchStore, criteria);

      installPaintListener();

      renderPages(this, stateSections, sectionList, filteredRows, meetingsByState, maxMeetingSessions);
   }


   /**
    * Initializes max rows values {@link SysPar#NO_DAY_MEETING_FIRST_SHOWN}, {@link SysPar#NO_MEETING_ADD_PER_CLICK}
    * and {@link SysPar#NO_MEETING_IF_EMPTY} from the corresponding syspars.
    *
    */
   @Override
   protected void initMaxRows() {

      super.initMaxRows();

      // Each limit is read only if its parameter is defined and has a value. A non-integer value
      // is logged, and the current value is kept.
      if (SysPar.NO_DAY_MEETING_FIRST_SHOWN.isDefined() && SysPar.NO_DAY_MEETING_FIRST_SHOWN.hasValue())
      {
         try
         {
            firstShownDays = Integer.parseInt(SysPar.NO_DAY_MEETING_FIRST_SHOWN.getValue());
         }
         catch (NumberFormatException e)
         {
            LOG3.warn("Value of syspar NO_DAY_MEETING_FIRST_SHOWN is not an integer");
         }
      }
      if (SysPar.NO_MEETING_ADD_PER_CLICK.isDefined() && SysPar.NO_MEETING_ADD_PER_CLICK.hasValue())
      {
         try
         {
            addPerClick = Integer.parseInt(SysPar.NO_MEETING_ADD_PER_CLICK.getValue());
         }
         catch (NumberFormatException e)
         {
            LOG3.warn("Value of syspar NO_MEETING_ADD_PER_CLICK is not an integer");
         }
      }
      if (SysPar.NO_MEETING_IF_EMPTY.isDefined() && SysPar.NO_MEETING_IF_EMPTY.hasValue())
      {
         try
         {
            emptyShownCount = Integer.parseInt(SysPar.NO_MEETING_IF_EMPTY.getValue());
         }
         catch (NumberFormatException e)
         {
            LOG3.warn("Value of syspar NO_MEETING_IF_EMPTY is not an integer");
         }
      }
   }


   /**
    * Groups the ongoing and upcoming sessions that match the filter.
    */
   @Override
   protected void installPaintListener() {

      super.installPaintListener();

      List<MeetingOccurrence> sessionsInProgress =
         meetingStore.getUniqueSessions().stream().filter(this::matchesFilter).collect(Collectors.toList());

      List<MeetingOccurrence> sessionsUpcoming = new ArrayList<>();

      for (MeetingOccurrence session : source.getFutureSessions())
      {
         // Skips future sessions already listed as ongoing, so that no session shows in both
         // sections. This check runs before the replacements below.
         if (matchesFilter(session) && !sessionsInProgress.contains(session))
         {
            sessionsUpcoming.add(session);
         }
      }

      for (int index = 0; index < sessionsInProgress.size(); index++)
      {
         MeetingOccurrence session = sessionsInProgress.get(index);

         // When the source knows the remote meeting by its actual online meeting id, the row shows
         // that meeting's first session instead.
         final RemoteMeetingDetails meeting =
            source.getMeetingById(session.getMeeting().getActualOnlineMeetingId());
         if (meeting != null)
         {
            sessionsInProgress.set(index, meeting.getMeetingSessions().first());
         }
      }

      // The ongoing group is added only when it has sessions. The upcoming group is always added,
      // so its section is drawn even when empty.
      if (!sessionsInProgress.isEmpty())
      {
         allRows.addAll(sessionsInProgress);
         addRowsToGroup(meetingsByState, stateSections, sessionsInProgress, MeetingTimeframe.ONGOING);
      }

      allRows.addAll(sessionsUpcoming);
      addRowsToGroup(meetingsByState, stateSections, sessionsUpcoming, MeetingTimeframe.UPCOMING);
   }


   /**
    * Returns true when the section was drawn completely; false comes only from addMeetingRows,
    * when a limit stopped it.
    */
   @Override
   protected boolean renderRow(Figure target, MeetingTimeframe timeframe,
      List<MeetingOccurrence> foundSessions, List<MeetingOccurrence> hiddenSessions) {

      final boolean sectionInProgress = timeframe.isOngoing();

      if (sectionInProgress && foundSessions.isEmpty())
      {
         // An empty ongoing section is drawn only when listPanel holds a value, but the section
         // counts as done either way.
         if (listPanel.getValue() != null)
         {
            addEmptyMessage(target, timeframe);
         }
         return true;
      }
      else if (!sectionInProgress && foundSessions.isEmpty())
      {
         addEmptyMessage(target, timeframe);
         return true;
      }
      else
      {
         return addMeetingRows(target, timeframe, foundSessions, hiddenSessions);
      }
   }


   /**
    * @return false when the row limit or the day limit stopped adding rows.
    */
   private boolean addMeetingRows(Figure target, MeetingTimeframe timeframe,
      List<MeetingOccurrence> foundSessions, List<MeetingOccurrence> hiddenSessions) {

      // Stays true until a hidden session is met; after that, the day horizon no longer stops or
      // reshapes the list.
      boolean updateMaxRows = true;
      // These shared counters are reset on each call, so counting restarts with a limit of
      // addPerClick rows (30 by default).
      addedCount = 0;
      maxRows = addPerClick;
      boolean firstAdded = false;

      LocalDate currentDay = LocalDate.now();
      boolean firstSession = true;
      LocalDate lastDate = null;

      CalendarView lastElement = null;

      for (MeetingOccurrence session : foundSessions)
      {
         final LocalDate date = resolveDate(session);

         boolean sameDay = DateTimeUtil.isSameDay((Temporal) lastDate, (Temporal) date);

         // Hidden sessions draw nothing, but they still advance lastDate and clear firstSession
         // below.
         if (hiddenSessions.contains(session))
         {
            updateMaxRows = false;
         }
         else
         {
            // The first session in the list gets the section header. A new day gets a divider, and
            // a further row on the same day makes the previous row lay out its items again.
            if (firstSession)
            {
               addSectionHeader(target, timeframe);
            }
            else if (!sameDay)
            {
               FigureUtils.addDivider(target, scrolledContainer, false);
            }
            else if (lastElement != null)
            {
               lastElement.layoutItems();
            }

            if (timeframe.isOngoing())
            {
               // Ongoing rows are never counted, so the limits apply only to upcoming rows.
               lastElement = addRow(target, hiddenSessions, date, session, !sameDay);
            }
            else
            {
               final LocalDate milestoneDate = session.getMeeting().getMeetingSchedule().getStartZoned().toLocalDate();
               // Measured from today to the meeting's scheduled start, not to the resolved row
               // date.
               final int diffDays = (int) ChronoUnit.DAYS.between(currentDay, milestoneDate);
               // If even the first upcoming meeting lies beyond the horizon, up to emptyShownCount
               // rows are still shown. With the defaults, a first meeting 200 days away sets
               // maxRows to 10, and rows are then added regardless of distance.
               if (firstSession && updateMaxRows && diffDays > firstShownDays)
               {
                  maxRows = emptyShownCount;
                  firstAdded = true;
               }
               // Otherwise, the first meeting past the horizon ends the list. With the defaults,
               // meetings 5, 40 and 190 days away give two rows and return false.
               if (!firstAdded && updateMaxRows && diffDays > firstShownDays)
               {
                  return false;
               }
               lastElement = addRow(target, hiddenSessions, date, session, !sameDay);

               addedCount++;
               // With the defaults, the 30th added row returns false.
               if (addedCount >= maxRows)
               {
                  return false;
               }
            }
         }

         if (!sameDay)
         {
            lastDate = date;
         }
         firstSession = false;
      }
      return true;
   }


   @Override
   protected void renderEmptyState(Figure target) {

      // Shows the upcoming header and the no-upcoming message as the whole list's empty state.
      addEmptyMessage(target, MeetingTimeframe.UPCOMING);
   }


   private void addEmptyMessage(Figure target, MeetingTimeframe timeframe) {

      addSectionHeader(target, timeframe);

      if (timeframe.isOngoing())
      {
         addLabel(target, MessageKey.MEETING_LIST_NO_ONGOING_MSG);
      }
      else
      {
         addLabel(target, MessageKey.MEETING_LIST_NO_UPCOMING_MSG);
      }
   }


   /**
    * Adds the header label of the given timeframe's section.
    */
   protected void addSectionHeader(Figure target, MeetingTimeframe timeframe) {

      Panel meetingPanel = super.addPanel(target);

      // The supplier reads the message text on each call instead of fixing it here; any timeframe
      // that is not ongoing gets the upcoming title.
      final StringSupplier supplier = () -> {
         if (timeframe.isOngoing())
         {
            return MessageKey.MEETING_IN_PROGRESS.getText();
         }
         else
         {
            return MessageKey.MEETING_TODAY_UPCOMING.getText();
         }
      };
      Label meetingLabel = new Label();
      // Registers the built binder in getItems(), binding the label to the supplier, the alternate
      // bold font and the header label colour.
      getItems().add(new DrawLabelBinder().setTarget(meetingLabel).setDataSource(supplier)
         .setFont((FontSupplier) SwtUiUtils::getDefaultBoldFontAlt).setForeground(Theme.headerLabelColor).build());
      meetingPanel.add(meetingLabel, FigureUtils.createGridData());
   }


   @Override
   public boolean isVisible(MeetingOccurrence session) {

      if (super.isVisible(session))
      {
         // A session is visible only if the superclass allows it and it is one of the meeting
         // store's unique sessions.
         return meetingStore.getUniqueSessions().contains(session);
      }
      return false;
   }
}
