/*
 * Binds Day items to cells showing the day number and a date label, and reports clicks to an
 * OnItemListener with the position and item. A cell whose day number equals
 * CalendarUtils.selectedDate gets the selected background and white text. Otherwise a cell dated
 * today gets the today background, and any other cell gets none, with the default text colour.
 */
package com.brivilor.bibliateca.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.readingplan.calendar.Day;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal day strip sized so seven days fill the parent's width. The selected plan day
 * (CalendarUtils.selectedDate) and today are marked.
 */
public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.ViewHolder> {
    public interface OnItemListener {
        void onItemClick(int position, Day day);
    }

    private final Context context;
    private final List<Day> items;
    private final OnItemListener listener;
    /**
     * Colour taken from the day text of the most recently created holder; cells that are not
     * selected are reset to it.
     */
    private int defaultTextColor;

    public CalendarAdapter(Context context, ArrayList<Day> items, OnItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvDay;
        TextView tvWeekDay;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.day);
            tvWeekDay = itemView.findViewById(R.id.date);

            // Read at creation, before any bind recolours the text, so it holds the layout's own
            // colour.
            defaultTextColor = tvDay.getTextColors().getDefaultColor();
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the holder's current adapter position, which can differ from the position it
            // was bound at once the data changes.
            listener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_picker_item_day, parent, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Integer division: a 1080-pixel-wide parent gives 154-pixel cells, so the seven cells
        // cover 1078 pixels and leave 2 unused.
        layoutParams.width = parent.getWidth() / 7;
        layoutParams.height = parent.getHeight();

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Day item = getItem(position);

        holder.tvDay.setText(String.valueOf(item.getDay()));
        // Day of month as two digits followed by the short month name in the default locale.
        holder.tvWeekDay.setText(String.format("%s %s", item.getDate().toString("dd"), item.getDate().monthOfYear().getAsShortText()));

        // The day number spans its cell, whose width onCreateViewHolder set to a seventh of the strip.
        holder.tvDay.setWidth(holder.itemView.getLayoutParams().width);

        // Compares the plan day number, not the date, and this selected style takes precedence
        // over the today style.
        if (item.getDay() == CalendarUtils.selectedDate) {
            holder.itemView.setBackground(getDaySelectedBackground(holder.itemView));
            holder.tvDay.setTextColor(Color.WHITE);
            holder.tvWeekDay.setTextColor(Color.WHITE);
        } else {
            // This branch resets background and colours because a recycled holder may still carry
            // the selected style.
            holder.itemView.setBackground(item.getDate().equals(LocalDate.now()) ? getDayTodayBackground(holder.itemView) : null);
            holder.tvDay.setTextColor(defaultTextColor);
            holder.tvWeekDay.setTextColor(defaultTextColor);
        }
    }

    private Drawable getDaySelectedBackground(View v) {
        return context.getDrawable(R.drawable.background_day_selected);
    }

    private Drawable getDayTodayBackground(View v) {
        return context.getDrawable(R.drawable.background_day_today);
    }

    /**
     * Throws for a position outside the list, as List.get does.
     */
    public Day getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
