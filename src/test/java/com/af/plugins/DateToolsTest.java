/*
 * Checks DateTools against fixed calendar dates and against the clock: today's parts, field
 * extraction, reformatting between patterns, comparison, period starts and ends, stair periods,
 * shifting dates and differences. Tests that read the clock compare against LocalDate.now() or
 * System.currentTimeMillis(). They use a five-second window or compare only date parts, so small
 * timing gaps between the two reads do not matter.
 */
package com.af.plugins;

import org.junit.jupiter.api.Test;

import java.time.LocalDate;

import static org.junit.jupiter.api.Assertions.*;

class DateToolsTest
{
    @Test
    void nowGivesTodaysValues() {
        LocalDate today = LocalDate.now();
        // The 5000 ms window absorbs the gap between the two clock reads.
        assertTrue(Math.abs(DateTools.getNow().getTime() - System.currentTimeMillis()) < 5000);
        assertTrue(Math.abs(DateTools.getCurrentTimeMillis() - System.currentTimeMillis()) < 5000);
        assertTrue(DateTools.getNow2().startsWith(today.toString()));
        assertEquals(today.toString(), DateTools.getNow("yyyy-MM-dd"));
        // Year, month and day come back as unpadded Strings (March is "3"), and getNowMonthAsInt
        // gives the int. The weekday uses ISO numbering, Monday 1 to Sunday 7.
        assertEquals(String.valueOf(today.getYear()), DateTools.getNowYear());
        assertEquals(String.valueOf(today.getMonthValue()), DateTools.getNowMonth());
        assertEquals(today.getMonthValue(), DateTools.getNowMonthAsInt());
        assertEquals(String.valueOf(today.getDayOfMonth()), DateTools.getNowDay());
        assertEquals(String.valueOf(today.getDayOfWeek().getValue()), DateTools.getNowDayOfWeek());
    }

    @Test
    void dateParts() {
        assertEquals(3, DateTools.getMonth("2024-03-15"));
        assertEquals(15, DateTools.getDate("2024-03-15"));
        // Year and two-digit month are joined with no separator: 2024-03-15 gives 202403.
        assertEquals("202403", DateTools.getYearMonth("2024-03-15"));
    }

    @Test
    void formatting() {
        assertEquals("2024/03/15", DateTools.format("2024-03-15 10:20:30", "yyyy/MM/dd"));
        // A bare date widens to yyyy-MM-dd HH:mm:ss at midnight. With two patterns, the first
        // parses the input and the second formats the output.
        assertEquals("2024-03-15 00:00:00", DateTools.formatDateTime("2024-03-15"));
        assertEquals("2024-03-15 00:00:00", DateTools.formatDateTime("15/03/2024", "dd/MM/yyyy"));
        assertEquals("20240315", DateTools.formatDateTime("15/03/2024", "dd/MM/yyyy", "yyyyMMdd"));
    }

    @Test
    void comparingIsTrueWhenFirstIsSameOrLater() {
        // True when the first date is the same as or later than the second, so equal dates give
        // true.
        assertTrue(DateTools.compareDate("2024-03-15", "2024-03-15"));
        assertFalse(DateTools.compareDate("2024-03-14", "2024-03-15"));
        assertTrue(DateTools.compareFormatDate("16/03/2024", "15/03/2024", "dd/MM/yyyy"));
    }

    @Test
    void startAndEndOfPeriod() {
        // Unit names are case-insensitive ("month", "YEAR"); the start is the first second of the
        // period, and an optional pattern formats the result.
        assertEquals("2024-03-01 00:00:00", DateTools.getStartDate("2024-03-15 10:20:30", "month"));
        assertEquals("2024-01-01", DateTools.getStartDate("2024-03-15 10:20:30", "YEAR", "yyyy-MM-dd"));
        assertEquals("2024-03-15 00:00:00", DateTools.getStartDate("2024-03-15 10:20:30", "day"));
        // The end is the last second of the period, so March ends on the 31st at 23:59:59. An
        // unknown unit such as "other" gives the end of that day.
        assertEquals("2024-03-31 23:59:59", DateTools.getEndDate("2024-03-15 10:20:30", "month"));
        assertEquals("2024-12-31", DateTools.getEndDate("2024-03-15", "year", "yyyy-MM-dd"));
        assertEquals("2024-03-15 23:59:59", DateTools.getEndDate("2024-03-15", "other"));
        // A blank date or an empty unit throws rather than returning a value.
        assertThrows(RuntimeException.class, () -> DateTools.getStartDate(" ", "month"));
        assertThrows(RuntimeException.class, () -> DateTools.getEndDate("2024-03-15", ""));
    }

    @Test
    void stairStartDate() throws Exception {
        // The start value may carry a ".0" fraction. With 3 and a current time of 2024-03-15 the
        // result is 2024-01-10 as yyyy-MM-dd; an empty start, null count or null current time
        // throws.
        assertEquals("2024-01-10", DateTools.getStairStartDate("2023-01-10 00:00:00.0", 3, "2024-03-15 12:00:00"));
        assertThrows(Exception.class, () -> DateTools.getStairStartDate("", 3, "2024-03-15 12:00:00"));
        assertThrows(Exception.class, () -> DateTools.getStairStartDate("2023-01-10 00:00:00", null, "2024-03-15 12:00:00"));
        assertThrows(Exception.class, () -> DateTools.getStairStartDate("2023-01-10 00:00:00", 3, null));
    }

    @Test
    void isLowerDayComparesTodaysDay() {
        int day = LocalDate.now().getDayOfMonth();
        // True only when today's day of month is below the argument: today+1 gives true, today
        // gives false.
        assertTrue(DateTools.isLowerDay(day + 1));
        assertFalse(DateTools.isLowerDay(day));
    }

    @Test
    void shiftingDates() {
        // Adding one month to January 31 clamps to the last day of February, 2024-02-29 in a leap
        // year; the unsupported unit WEEK throws.
        assertEquals("2024-02-29 00:00:00", DateTools.getDelayDate("2024-01-31", "MONTH", "1"));
        // The shift amount is passed as a String, here two days from today, and formatted with the
        // given pattern.
        assertEquals(LocalDate.now().plusDays(2).toString(), DateTools.getDiffDate("date", "2", "yyyy-MM-dd"));
        assertThrows(RuntimeException.class, () -> DateTools.getDelayDate("2024-01-31", "WEEK", "1"));
    }

    @Test
    void differences() {
        // The difference is in milliseconds as a String, first minus second by default: one day is
        // 86400000, and passing "false" flips the sign.
        assertEquals("86400000", DateTools.getDateBetween("2024-03-15", "2024-03-14"));
        assertEquals("-86400000", DateTools.getDateBetween("2024-03-15", "2024-03-14", "false"));
        // The two times are only two hours apart but fall on different dates, and with true the
        // result is 1.
        assertEquals("1", DateTools.getDateDayBetween("2024-03-14 23:00:00", "2024-03-15 01:00:00", true));
    }
}
