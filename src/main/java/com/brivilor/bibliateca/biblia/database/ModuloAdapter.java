/*
 * RecyclerView adapter that shows one row per Modulo, binding only the module's name into the
 * TextView with id referencia of the biblia_item_textolido layout. The adapter keeps the list
 * passed in by reference and reads its size and items each time they are needed.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;

import java.util.ArrayList;

public class ModuloAdapter extends RecyclerView.Adapter<ModuloAdapter.ModuloHolder> {

    private Context context;
    private ArrayList<Modulo> modulos;
    private BibliasDBAdapter db;

    public ModuloAdapter(ArrayList<Modulo> modulos, Context context) {
        this.modulos = modulos;
        this.context = context;
    }

    @Override
    public ModuloAdapter.ModuloHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so its layout params apply, but not attached, since
        // RecyclerView attaches the row itself.
        return new ModuloHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.biblia_item_textolido, parent, false));
    }

    @Override
    public void onBindViewHolder(ModuloAdapter.ModuloHolder holder, int position) {

        final Modulo modulo = modulos.get(position);

        holder.nome.setText(modulo.getNome());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public int getItemCount() {
        // Changes to the caller's list show only after the caller notifies the adapter.
        return modulos.size();
    }

    class ModuloHolder extends RecyclerView.ViewHolder {

        TextView nome;

        ModuloHolder(View itemView) {
            super(itemView);

            nome = itemView.findViewById(R.id.referencia);
        }
    }
}
