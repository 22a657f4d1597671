package com.brivilor.bibliateca.biblia.readingplan.calendar;

import org.joda.time.LocalDate;

/**
 * A day of a reading plan: its number in the plan and its date.
 */
public class Day {

    private int day;
    private LocalDate date;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }
}
