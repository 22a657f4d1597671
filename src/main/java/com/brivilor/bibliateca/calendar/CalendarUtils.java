package com.brivilor.bibliateca.calendar;

/**
 * State shared by the reading-plan day strip: the plan day (1-based) now selected.
 */
public class CalendarUtils {
    public static int selectedDate;
}
