/*
 * Shows one row per book with how many of its chapters appear in the saved reading-progress file,
 * as a count and a whole-number percentage. The adapter builds one ReadingProgressFileManager from
 * the given context in its constructor, and every row bind asks it for that book's stored entries.
 */
package com.brivilor.bibliateca.biblia.reading_progress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.database.Livro;

import java.util.List;

import org.json.JSONArray;

public class ReadingProgressBookAdapter extends RecyclerView.Adapter<ReadingProgressBookAdapter.ViewHolder> {
    private final List<Livro> items;
    private final Context context;

    ReadingProgressFileManager readingProgressFileManager;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reading_progress_verse, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Livro singleItem = items.get(position);
        // The whole progress file is read again for every row that is bound, so scrolling back to
        // a row reflects any change made to the file since.
        JSONArray array = readingProgressFileManager.loadElementsByBookId(singleItem.getIdLivro());
        // Integer arithmetic truncates the result: 3 entries in a 50-chapter book gives 300 / 50 =
        // 6, and 1 of 3 gives 100 / 3 = 33.
        int percent = array.length() * 100 / singleItem.getNumCapitulo();

        holder.book.setText(singleItem.getNomeLivro());
        holder.percent.setText(String.valueOf(percent).concat("%"));
        // The count is the number of stored entries for the book; addElement never stores the same
        // book and chapter twice, so this equals the chapters recorded.
        holder.number.setText(array.length()+"/"+singleItem.getNumCapitulo());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView book;
        public TextView percent;
        public TextView number;

        ViewHolder(View itemView) {
            super(itemView);

            book = itemView.findViewById(R.id.book);
            percent = itemView.findViewById(R.id.percent);
            number = itemView.findViewById(R.id.number);


        }
    }

    public ReadingProgressBookAdapter(Context context, List<Livro> items) {
        this.context = context;
        this.items = items;

         readingProgressFileManager =new ReadingProgressFileManager(context);
    }
}
