/*
 * Backs the RecyclerView of installed hymnal modules: each row shows the module name and its hymn
 * count, and tapping it opens HymnListFragment for that module. The count is computed during
 * binding by opening the module's database, loading all its hymns and closing it again, so every
 * bind of a row costs a full read of that module.
 */
package com.brivilor.bibliateca.hinario.hymnal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.hinario.database.Hymn;
import com.brivilor.bibliateca.utils.Linguas;

import java.util.ArrayList;
import java.util.List;

public class HymnalListAdapter extends RecyclerView.Adapter<HymnalListAdapter.ViewHolder> {

    private final Context context;
    private final List<Modulo> items;
    /**
     * Reused by every bind; it only refers to the database of the most recently bound row.
     */
    private ModuloDBAdapter mdb;

    public HymnalListAdapter(Context context, List<Modulo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public HymnalListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hymnal_list, parent, false));
    }

    @Override
    public void onBindViewHolder(HymnalListAdapter.ViewHolder holder, int position) {
        Modulo hinario = items.get(position);

        mdb = new ModuloDBAdapter(context, hinario.getCaminhoFicheiro());// Obtem acesso à BD
        // Abre a BD
        mdb.open();

        ArrayList<Hymn> hinos = mdb.getHymnal();

        // Fecha a BD
        mdb.close();

        holder.title.setText(hinario.getNome());
        // For example, a module with 300 hymns shows "300" followed by the R.string.hymns text.
        holder.subtitle.setText(hinos.size() + " " + context.getString(R.string.hymns));

        final SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The icon is tinted white only when the "app_tema" preference is "Escuro"; the default
        // "Padrão" leaves it as inflated.
        if (sharedpreferences.getString("app_tema", "Padrão").equals("Escuro")) {
            holder.imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
        }

        holder.itemView.setOnClickListener(v -> {
            MainActivity.mFragment = new HymnListFragment().newInstance(hinario);
            MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();
            MainActivity.mLastPosition = 6;
            // Besides opening the module's list, the click records position 6 and the language
            // derived from the module name in MainActivity's static fields.
            MainActivity.mLingua = Linguas.getLingua(hinario.getNome());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.status_title);
            subtitle = itemView.findViewById(R.id.status_subtitle);
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
