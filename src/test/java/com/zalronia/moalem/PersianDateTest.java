/*
 * Checks that PersianDate converts Gregorian dates, taken at noon, to the Persian calendar. It
 * also checks the toString patterns yyyy/MM/dd, month yyyy and yy. The dates sit on year starts, a
 * leap year's last day and month boundaries, where an off-by-one would show first.
 */
package com.zalronia.moalem;

import static org.junit.Assert.assertEquals;

import com.zalronia.moalem.utils.PersianDate;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PersianDateTest {

    private static String persian(int year, int month, int day, String pattern) {
        // The month argument is 1-based and becomes GregorianCalendar's 0-based month.
        return new PersianDate(new GregorianCalendar(year, month - 1, day, 12, 0).getTime()).toString(pattern);
    }

    @Test
    public void yearsStartAtNowruzAndLeapYearsEndOnTheThirtieth() {
        assertEquals("1399/01/01", persian(2020, 3, 20, "yyyy/MM/dd"));
        assertEquals("1398/12/29", persian(2020, 3, 19, "yyyy/MM/dd"));
        // 2021-03-20 is day 30 of the last month of 1399, so 1399 is a leap year, while 1398 and
        // 1400 end on day 29.
        assertEquals("1399/12/30", persian(2021, 3, 20, "yyyy/MM/dd"));
        assertEquals("1400/01/01", persian(2021, 3, 21, "yyyy/MM/dd"));
        assertEquals("1400/12/29", persian(2022, 3, 20, "yyyy/MM/dd"));
        assertEquals("1403/12/30", persian(2025, 3, 20, "yyyy/MM/dd"));
    }

    @Test
    public void monthsOfThirtyOneThenThirtyDays() {
        // Month 6 still has a day 31, and month 7 begins the next day.
        assertEquals("1399/06/31", persian(2020, 9, 21, "yyyy/MM/dd"));
        assertEquals("1399/07/01", persian(2020, 9, 22, "yyyy/MM/dd"));
        assertEquals("1399/10/11", persian(2020, 12, 31, "yyyy/MM/dd"));
        assertEquals("1399/10/12", persian(2021, 1, 1, "yyyy/MM/dd"));
    }

    @Test
    public void namesTheMonthAndShortensTheYear() {
        assertEquals("اسفند 1399", persian(2021, 3, 20, "month yyyy"));
        assertEquals("فروردین 1400", persian(2021, 3, 21, "month yyyy"));
        assertEquals("99", persian(2020, 6, 1, "yy"));
        // yy keeps the last two digits, so 1400 gives 00.
        assertEquals("00", persian(2021, 6, 1, "yy"));
    }
}
