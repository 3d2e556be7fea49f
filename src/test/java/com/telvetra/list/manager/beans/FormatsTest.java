/*
 * Plain JUnit tests, run without Robolectric, for the formatting and time helpers in CheckList,
 * MyFilters and MilliMetrics: due-date and clock strings, list defaults, text cutting and the
 * millisecond values per unit.
 */
package com.telvetra.list.manager.beans;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class FormatsTest {

	/**
	 * Month is zero-based as in Calendar; seconds and milliseconds keep the current time's values.
	 */
	static CheckList dueAt(int year, int month, int day, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day, hour, minute);
		CheckList list = new CheckList("x");
		list.setDateTimeDueInMilli(cal.getTimeInMillis());
		return list;
	}

	@Test
	public void checkListDueDatesAndTimes() {
		// The default locale is US only while the Calendar is built, and is restored before any
		// format is checked.
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.US);
		CheckList list = dueAt(2027, Calendar.JANUARY, 5, 9, 5);
		Locale.setDefault(saved);
		// Dates print the day before the month.
		assertEquals("5/1/2027", list.getDateDueString());
		assertEquals("Tue, 5/1/2027", list.getDateDueShortFormatString());
		assertEquals("Tuesday, 5/1/2027", list.getDateDueLongFormatString());
		assertEquals("5/1/27", list.getShortDateAsString());
		assertEquals("9:05AM", list.get12HourTimeDueAsString());
		assertEquals("9:05", list.get24HourTimeAsString());
		// Noon reads as 12 PM and midnight as 12 AM, the two edge cases of 12-hour conversion.
		assertEquals("12:30PM", dueAt(2027, Calendar.JANUARY, 5, 12, 30).get12HourTimeDueAsString());
		assertEquals("12:00AM", dueAt(2027, Calendar.JANUARY, 5, 0, 0).get12HourTimeDueAsString());
		assertEquals("11:59PM", dueAt(2027, Calendar.JANUARY, 5, 23, 59).get12HourTimeDueAsString());
	}

	@Test
	public void newAndRenewedListDefaults() {
		CheckList list = new CheckList("x");
		list.setListNotes("keep");
		list.setDateTimeDueInMilli(5L);
		list.setReminderNumPos(2);
		list.setAutoRenewNumPos(1);
		// Renewing clears the due time and the reminder and renew counts, resets the renew unit to
		// 3, and keeps the notes.
		list.setRenewListDefaults();
		assertEquals(0L, list.getDateTimeDueInMilli());
		assertEquals(-1, list.getReminderNumPos());
		assertEquals(-1, list.getAutoRenewNumPos());
		assertEquals(3, list.getAutoRenewMetricPos());
		assertEquals("keep", list.getListNotes());

		long before = System.currentTimeMillis();
		// New-list defaults clear the notes and set a due time no earlier than just before the
		// call.
		list.setNewListDefaults();
		assertEquals("", list.getListNotes());
		assertTrue(list.getDateTimeDueInMilli() >= before);
	}

	@Test
	public void filtersCutTextAndShortenDates() {
		// The cut keeps 10 characters including the dots: 7 letters plus three dots.
		assertEquals("abcdefg...", MyFilters.maxCharacterString(10, "abcdefghijkl"));
		// A line break ends the text early, before the length limit.
		assertEquals("abc...", MyFilters.maxCharacterString(10, "abc\ndefghijkl"));
		assertEquals("short", MyFilters.maxCharacterString(10, "short"));
		assertEquals("one...", MyFilters.maxCharacterString(10, "one\ntwo"));
		assertEquals("", MyFilters.maxCharacterString(10, null));
		assertEquals("05", MyFilters.getMinuteFormatAsString(5));
		assertEquals("45", MyFilters.getMinuteFormatAsString(45));
		assertEquals("3/12/24", MyFilters.shortenDate("3/12/2024"));
		assertNull(MyFilters.shortenDate(null));

		// getAmPm reports the half of the day from the last conversion, so it must be read after
		// convertTo12HourIntFormat.
		MyFilters filter = new MyFilters();
		assertEquals(1, filter.convertTo12HourIntFormat(13));
		assertEquals("PM", filter.getAmPm());
		assertEquals(12, filter.convertTo12HourIntFormat(0));
		assertEquals("AM", filter.getAmPm());
	}

	@Test
	public void milliMetricsUnitsAndCounts() {
		// Unit 2 with count 3 is three days: 3 × 86,400,000 = 259,200,000.
		assertEquals(259200000L, MilliMetrics.getTimeInMilli(2, 3));
		// Unit 4 is a twelfth of a 365-day year: 31,536,000,000 / 12 = 2,628,000,000 ms.
		assertEquals(2 * 2628000000L, MilliMetrics.getTimeInMilli(4, 2));
		assertEquals("week", MilliMetrics.getUnitString(3));
		// Unit 1 offers 24 counts; unit 5's counts start at 1, so index 9 holds 10.
		assertEquals(24, MilliMetrics.getNumericArray(1).size());
		assertEquals(Arrays.asList("1", "2", "3"), MilliMetrics.getNumericArray(5).subList(0, 3));
		assertEquals("10", MilliMetrics.getNumericArray(5).get(9));
	}
}
