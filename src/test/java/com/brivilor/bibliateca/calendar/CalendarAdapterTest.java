/*
 * Binds three plan days, from yesterday to tomorrow, through CalendarAdapter into holders under a
 * parent 700 pixels wide. CalendarUtils.selectedDate is set to 3 first. The test then checks each
 * cell's background and text: no background for yesterday, the today drawable for today, and the
 * selected drawable with white text for day 3. It also checks the day number's width.
 */
package com.brivilor.bibliateca.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.readingplan.calendar.Day;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CalendarAdapterTest {

    /** The plan day in CalendarUtils.selectedDate is marked selected, today's date as today, the rest not at all; each number fills its cell. */
    @Test
    public void marksSelectedDayAndToday() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Day> days = new ArrayList<>();
        // Starting yesterday puts today at index 1 and tomorrow at index 2.
        LocalDate inicio = LocalDate.now().minusDays(1);
        for (int i = 0; i < 3; i++) {
            Day day = new Day();
            day.setDay(i + 1);
            day.setDate(inicio.plusDays(i));
            days.add(day);
        }
        // selectedDate is a static compared with the Day number set by setDay, not with the date:
        // 3 marks the third day.
        CalendarUtils.selectedDate = 3;
        CalendarAdapter adapter = new CalendarAdapter(activity, days, (position, day) -> { });
        FrameLayout parent = new FrameLayout(activity);
        // The parent is laid out before holders are created, so each cell takes a seventh of its
        // 700 pixels, 100 each.
        parent.layout(0, 0, 700, 90);

        CalendarAdapter.ViewHolder[] holders = new CalendarAdapter.ViewHolder[3];
        for (int i = 0; i < 3; i++) {
            // Each day gets its own holder, so one cell's background cannot leak into another
            // through recycling.
            holders[i] = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holders[i], i);
        }

        assertNull(holders[0].itemView.getBackground());
        assertEquals(R.drawable.background_day_today, shadowOf(holders[1].itemView.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.background_day_selected, shadowOf(holders[2].itemView.getBackground()).getCreatedFromResId());
        assertEquals(Color.WHITE, ((TextView) holders[2].itemView.findViewById(R.id.day)).getCurrentTextColor());
        // The day number spans its cell, a seventh of the strip.
        assertEquals(100, ((TextView) holders[0].itemView.findViewById(R.id.day)).getMaxWidth());
    }
}
