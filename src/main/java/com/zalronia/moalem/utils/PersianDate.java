package com.zalronia.moalem.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A Gregorian date in the Persian (Solar Hijri) calendar.
 */
public class PersianDate {

    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    private final int year;
    private final int month;
    private final int day;

    public PersianDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int gy = calendar.get(Calendar.YEAR);
        int gm = calendar.get(Calendar.MONTH) + 1;
        int gy2 = gm > 2 ? gy + 1 : gy;
        // Days since the Persian epoch's reference point, counted in 33-year cycles below.
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + calendar.get(Calendar.DAY_OF_MONTH) + DAYS_BEFORE_MONTH[gm - 1];
        int y = -1595 + 33 * (days / 12053);
        days %= 12053;
        y += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            y += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        year = y;
        month = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        day = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
    }

    /**
     * Fills "month" with the month's name, "yyyy" and "yy" with the year, "MM" and "dd" with two
     * digits.
     */
    public String toString(String pattern) {
        return pattern.replace("month", MONTHS[month - 1])
                .replace("yyyy", String.valueOf(year))
                .replace("yy", String.format(Locale.US, "%02d", year % 100))
                .replace("MM", String.format(Locale.US, "%02d", month))
                .replace("dd", String.format(Locale.US, "%02d", day));
    }
}
