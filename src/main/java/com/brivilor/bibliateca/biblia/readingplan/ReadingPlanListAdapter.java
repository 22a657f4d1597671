/*
 * Lists the reading plan modules; each row shows the module name, its number of days and a ring
 * with the share of readings marked done. For each bound row it opens that module's database,
 * reads every plan row into allVerses and takes the last row's day number as the day count. It
 * then compares the row ids with the completed ids from the saved JSON plan. Tapping a row opens
 * ReadingPlanDetailFragment for that module.
 */
package com.brivilor.bibliateca.biblia.readingplan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.biblia.database.TextoLido;

import java.util.ArrayList;
import java.util.List;

public class ReadingPlanListAdapter extends RecyclerView.Adapter<ReadingPlanListAdapter.ViewHolder> {
    private final Context context;
    private final List<Modulo> items;
    private ModuloDBAdapter mdb;
    /**
     * These fields are scratch state for the row being bound; onBindViewHolder replaces all of
     * them each time, so they hold only the last bound row's data.
     */
    FileManager fileManager;
    ReadingPlan readingPlan;
    List<String> completedItemIds;
    public ArrayList<TextoLido> allVerses;

    public ReadingPlanListAdapter(Context context, List<Modulo> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_readingplan_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Modulo module = items.get(position);

        // Uses the same file naming as the detail fragment, so both read the same
        // readingplan/<name>.json.
        fileManager = new FileManager(context, module.getNomeFicheiro().replace(".SQLite3", ""));
        readingPlan = fileManager.loadData(context);

        mdb = new ModuloDBAdapter(context, module.getCaminhoFicheiro());
        mdb.open();

        Cursor cPlan = mdb.getReadingPlan();
        allVerses = new ArrayList<>();
        completedItemIds = new ArrayList<>();

        getAllVerses(cPlan);

        mdb.close();
        // Every cursor row is added to allVerses here, so size - 1 is the last row, and column 0
        // there gives the plan's day count.
        cPlan.moveToPosition(allVerses.size() - 1);
        int lastDay = cPlan.getInt(0);
        cPlan.close();

        holder.title.setText(module.getNome());
        holder.subtitle.setText(new StringBuilder().append(lastDay).append(" ").append(context.getString(R.string.days)));

        // Without a saved plan the empty list stays, so progress is 0.
        if (readingPlan != null) {
            completedItemIds = readingPlan.getCompletedItemIds();
        }

        // Same measure as the detail screen: done readings over all readings, so 15 of 60 shows
        // 25%.
        int progress = 0;
        for (int i = 0; i < allVerses.size(); i++) {
            if (completedItemIds.contains(allVerses.get(i).getItemId())) {
                progress += 1;
            }
        }
        holder.circleProgressBar.setMax(allVerses.size());
        // The listener sets the same fixed progress on each frame, over three four-second runs.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100); // 0 to 100
        int finalProgress = progress;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                holder.circleProgressBar.setProgress(finalProgress);
            }
        });
        valueAnimator.setRepeatCount(2);
        valueAnimator.setDuration(4000); // 4 seconds
        valueAnimator.start();

        holder.circleProgressBar.setProgressFormatter(new MyProgressFormatter());

        // Opens the detail screen with the same replace call and mLastPosition value as the detail
        // fragment's restart action.
        holder.itemView.setOnClickListener(view -> {
            MainActivity.mFragment = new ReadingPlanDetailFragment().newInstance(module);
            MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();
            MainActivity.mLastPosition = 43;
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subtitle;
        public CircleProgressBar circleProgressBar;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.status_title);
            subtitle = itemView.findViewById(R.id.status_subtitle);
            circleProgressBar = itemView.findViewById(R.id.line_progress);
        }
    }

    private static final class MyProgressFormatter implements CircleProgressBar.ProgressFormatter {
        private static final String DEFAULT_PATTERN = "%d%%";

        @Override
        public CharSequence format(int progress, int max) {
            return String.format(DEFAULT_PATTERN, (int) ((float) progress / (float) max * 100));
        }
    }


    /**
     * Unlike the detail fragment's version, this keeps only the day and item id and needs no Bible
     * database, since only ids are compared. The id format, day + "00" + row id, must match the
     * one stored as completed.
     */
    public void getAllVerses(Cursor c) {
        allVerses = new ArrayList<>(); // All verses of the plan
        if (c.getCount() > 0) { // Verses Exists
            do {
                TextoLido versiculo = new TextoLido();
                int c_dia = c.getInt(0); // Day #
                String c_itemId = c.getString(1);
                versiculo.setDia(c_dia);
                versiculo.setItemId(c_dia + "00" + c_itemId);
                allVerses.add(versiculo); // Add to Bible Verses
            } while (c.moveToNext());
        }
    }

}
