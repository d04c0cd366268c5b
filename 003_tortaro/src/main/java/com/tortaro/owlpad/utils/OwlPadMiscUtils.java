package com.tortaro.owlpad.utils;

import com.tortaro.owlpad.constant.OwlPadConst;
import com.tortaro.owlpad.ui.utils.ResourceUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import javax.swing.UIManager;

/**
 * Misc utilities.
 */
public final class OwlPadMiscUtils {

	
	/**
	 * Pauses the thread for the default period.
	 */
	public static void pauseThread() {
		pauseThread( DEFAULT_PAUSE_PERIOD );
	}
	
	/**
	 * Pauses the thread for the specified time period in milliseconds.
	 * 
	 * @param pausePeriod Time period to pause.
	 */
	public static void pauseThread( long pausePeriod ) {
		try {
			Thread.sleep( pausePeriod );
		} catch ( InterruptedException e ) {
			Thread.currentThread().interrupt();
		}
	}
	
	public static String getFormattedDateAndTime( Date date ) {
		String formattedDateAndTime = null;
		
		// get relation status (today/yesterday) of the given date and current date
		Calendar calendarInput = Calendar.getInstance();
		calendarInput.setTime( date );
		Date now = new Date();
		Calendar calendarCurrent = Calendar.getInstance();
		calendarCurrent.setTime( now );
		
		// Dates from today or yesterday show a label plus the time; other dates show the full date
		// and time.
		if ( OwlPadMiscUtils.hasSameYearMonthDay( calendarCurrent, calendarInput ) ) { // same day?			
			formattedDateAndTime = ResourceUtils.getLabel( "date.today" );
		} else {
			// Subtracting a day through Calendar handles month and year boundaries, e.g. 1 March
			// becomes 28 or 29 February.
			calendarCurrent.add( Calendar.DAY_OF_YEAR, -1 ); // minus a day from current date				
			if ( OwlPadMiscUtils.hasSameYearMonthDay( calendarCurrent, calendarInput ) ) { // same day?
				formattedDateAndTime = ResourceUtils.getLabel( "date.yesterday" );
			}
		}
			
		// get formatted date-time text
		if ( formattedDateAndTime == null ) {
			formattedDateAndTime = OwlPadMiscUtils.getDateTimeString( date );
		} else {
			formattedDateAndTime = formattedDateAndTime + ", " + OwlPadMiscUtils.getTimeString( date );
		}
		
		return formattedDateAndTime;
	}
	
	/**
	 * Fields are compared in each calendar's own time zone; both come from Calendar.getInstance,
	 * so the default zone.
	 */
	private static boolean hasSameYearMonthDay( Calendar cal1, Calendar cal2 ) {
		if (
				cal1.get( Calendar.YEAR ) == cal2.get( Calendar.YEAR ) &&
				cal1.get( Calendar.MONTH ) == cal2.get( Calendar.MONTH ) &&
				cal1.get( Calendar.DAY_OF_MONTH ) == cal2.get( Calendar.DAY_OF_MONTH )
		) { // same day?
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns a formatted date time string.
	 * @param date Date.
	 * @return Formatted date time string.
	 */
	public static String getDateTimeString( Date date ) {
		// A null date shows as "-".
		if ( date == null ) {
			return "-";
		} else {
			return OwlPadConst.AAPAD_DATE_TIME_FORMAT.format( date );
		}
	}
	
	/**
	 * Returns a formatted time string.
	 * @param date Date.
	 * @return Formatted time string.
	 */
	public static String getTimeString( Date date ) {
		if ( date == null ) {
			return "-";
		} else {
			return OwlPadConst.AAPAD_TIME_FORMAT.format( date );
		}
	}
	
	/**
	 * Generates a UUID string.
	 * @return UUID string.
	 */
	/**
	 * The time a duration in minutes (as the DMS sends agenda durations) after cal, as a new
	 * calendar; a duration that is not a number adds nothing.
	 */
	public static java.util.Calendar addDurationToCalendar(String duration, java.util.Calendar cal) {
		java.util.Calendar result = (java.util.Calendar) cal.clone();
		try {
			result.add(java.util.Calendar.MINUTE, Integer.parseInt(duration.trim()));
		} catch (NumberFormatException e) {
			// not a number of minutes: the time stays
		}
		return result;
	}

	public static String generateUUIDString() {
		// Upper-cased, e.g. "3F2504E0-4F89-11D3-9A0C-0305E82C3301".
		return UUID.randomUUID().toString().toUpperCase();
	}
	
	/**
	 * <p>
	 * Initializes the {@link javax.swing.LookAndFeel} to the system's look and feel. 
	 * </p>
	 */
	public static void initAWTLookAndFeel() {
		try {
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
		} catch ( Exception e ) {
			// Any look-and-feel failure is rethrown unchecked, so startup stops instead of
			// continuing with the default look.
			throw new RuntimeException( e );
		}
	}
	
	/**
	 * Gets number of seconds since some arbitrarily-chosen marker date. This can be used to profile the execution of a
	 * series of method calls by calling this method at the code spots of interest.
	 * 
	 * @return Number of seconds since some arbitrarily-chosen marker date.
	 */
	public static double getSecondsSinceMarker() {
		// Returns milliseconds since ORIGIN_TIME converted to seconds with a fractional part, e.g.
		// 1500 ms gives 1.5.
		return ( System.currentTimeMillis() - ORIGIN_TIME ) / 1000.0;
	}
	
	private OwlPadMiscUtils() { }
	
	
	//statics
	public static final long DEFAULT_PAUSE_PERIOD = 500L;
	/**
	 * Fixed epoch-millisecond offset used only as the zero point for getSecondsSinceMarker.
	 */
	public static final long ORIGIN_TIME = 978278400000L;
}
