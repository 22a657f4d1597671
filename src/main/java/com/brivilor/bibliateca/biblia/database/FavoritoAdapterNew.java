/*
 * RecyclerView adapter for favourite verses, with a menu on each row to open the verse in
 * BibliaFragment, remove that favourite, or remove all favourites. Favourites are stored through
 * BibliasDBAdapter. Book names and verse texts come from a ModuloDBAdapter opened on the module
 * file chosen by the saved VERSAO_BIBLIA index. Removing one favourite rebuilds the whole list
 * from both databases and notifies the adapter; removing all runs in an AsyncTask that clears the
 * list afterwards. Each row's styling comes from the default SharedPreferences when its holder is
 * built.
 */
package com.brivilor.bibliateca.biblia.database;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.favorito.Favorito;
import com.brivilor.bibliateca.biblia.fragmentos.BibliaFragment;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.brivilor.bibliateca.utils.Util;

import java.util.ArrayList;

public class FavoritoAdapterNew extends RecyclerView.Adapter<FavoritoAdapterNew.FavoritoHolder>{
    /**
     * The backing list. It is replaced with a fresh list after a single removal and cleared after
     * a full removal; getItemCount and binding always read the current one.
     */
    private ArrayList<Favorito> favoritos;
    private Context context;
    private BibliasDBAdapter db;
    private ModuloDBAdapter mdb;
    /**
     * Shared by onPreExecute, which creates and shows it, and onPostExecute, which dismisses it.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Index of the selected module in the list from getModulosDir; each rebuilt favourite stores
     * it as its version.
     */
    int idVersao;

    SharedPreferences minhasPref;

    public FavoritoAdapterNew(ArrayList<Favorito> favoritos, Context context) {
        this.favoritos = favoritos;
        this.context = context;
        db = new BibliasDBAdapter(context);
        Prefs prefs = new Prefs(context);
        // The saved index defaults to 0 and picks the module file. It must be less than the size
        // of the list from getModulosDir, or get throws IndexOutOfBoundsException.
        int position = prefs.getInt("VERSAO_BIBLIA", 0);
        idVersao = position;
        mdb = new ModuloDBAdapter(context, new Util().getModulosDir(context).get(position).getCaminhoFicheiro());
    }

    @NonNull
    @Override
    public FavoritoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.biblia_item_favorito, parent, false);
        return new FavoritoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FavoritoHolder holder, int position) {
        final Favorito favorito = favoritos.get(position);
        holder.referencia.setText(favorito.getReferencia());

        db.open();
        mdb.open();
        //Verifica se a versão do modulo é o Ara e se o versiculo favorito contem comand
        //Se existir remove o comando <n> texto de fundo </n>
        if (favorito.getVersao() == 2) {
            String strCommand = favorito.getTexto();

            //Trata comand Ara - Modulo da Biblia
            if (strCommand.startsWith("<n>")){

                String textCommand = strCommand.replace("<n>", "*").replace("</n>", "&");

                String trimmedString = textCommand.substring(textCommand.indexOf("*")+1, textCommand.indexOf("&"));

                // The whole leading tag and its content are dropped: for "<n>abc</n>rest",
                // indexOf("</n>") is 6, plus 4 gives 10, leaving "rest". A text starting with <n>
                // must contain </n>, or indexOf returns -1 and substring throws.
                strCommand = strCommand.substring(strCommand.indexOf("</n>") + 4);

                holder.favorito.setText(Html.fromHtml(strCommand));

            } else {
                holder.favorito.setText(Html.fromHtml(strCommand));
            }
        } else {
            holder.favorito.setText(Html.fromHtml(favorito.getTexto()));
        }

        // The listener captures this row's favorito at bind time, so the menu acts on the item
        // shown when the row was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(context.getResources().getStringArray(R.array.opcao_verso), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped entry in R.array.opcao_verso: 0 opens
                        // the verse, 1 removes this favourite, 2 removes all.
                        if (which == 0) {
                            Cursor cLivro = mdb.getLivro(favorito.getLivro());
                            // The book cursor is moved to its first row before column 0 is read,
                            // and closed once that id is in the bundle.
                            cLivro.moveToFirst();
                            FragmentManager fragmentManager = MainActivity.mActivity.getSupportFragmentManager();
                            Fragment fragment = new BibliaFragment().newInstance();
                            Bundle bundle = new Bundle();
                            bundle.putInt("livro", cLivro.getInt(0));
                            cLivro.close();
                            bundle.putInt("VERSAO_BIBLIA", favorito.getVersao());
                            // Chapter and verse are stored one-based and passed zero-based: a
                            // favourite at 3:16 sends capitulo 2 and versiculo 15.
                            bundle.putInt("capitulo", (favorito.getCapitulo()-1));
                            bundle.putInt("versiculo", (favorito.getVersiculo()-1));
                            fragment.setArguments(bundle);
                            fragmentManager.beginTransaction().replace(R.id.content_frame,fragment).commit();

                            // commit schedules the swap to run later, so these static values are
                            // set before the new fragment starts.
                            MainActivity.mLastPosition = 38;
                            MainActivity.mLastPositionAnterior = 39;
                        }
                        else if (which == 1) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                            builder1.setMessage("Remover " + favorito.getReferencia() + " dos favoritos?");
                            builder1.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only a false result from adicionarRemoverFavorito is handled
                                    // as a removal; on true, nothing else happens here.
                                    boolean apagar = db.adicionarRemoverFavorito(favorito.getLivro(), favorito.getCapitulo(), favorito.getVersiculo());
                                    if (!apagar) {
                                        Toast.makeText(context,favorito.getReferencia() +" "+context.getString(R.string.rem_favoritos),Toast.LENGTH_SHORT).show();
                                        // The list is rebuilt from the database instead of
                                        // dropping one entry, so its order follows getFavoritos;
                                        // notifyDataSetChanged at the end refreshes every row.
                                        favoritos = new ArrayList<>();
                                        Cursor cFavoritos = db.getFavoritos();
                                        // cFavoritos is read from its current row without
                                        // moveToFirst, so the loop relies on getFavoritos
                                        // returning a cursor already on its first row. With zero
                                        // rows the body is skipped and the list stays empty.
                                        if (cFavoritos.getCount() > 0){ //Verifica se existe algum versiculo favorito
                                            do {
                                                Favorito favorito = new Favorito();
                                                // cLivro and cVersiculo are read without moveToFirst
                                                // as well, so they rely on the same positioning;
                                                // each cursor is closed once it has been read.
                                                Cursor cLivro = mdb.getLivro(cFavoritos.getInt(0));
                                                Cursor cVersiculo = mdb.getModuloBibliaVersiculo(cFavoritos.getInt(0),
                                                        cFavoritos.getInt(1), cFavoritos.getInt(2));
                                                // Column 2 of the book row supplies the name, so
                                                // chapter 3, verse 16 gives a reference of that name
                                                // followed by " 3:16".
                                                favorito.setReferencia(cLivro.getString(2) + " " + cFavoritos.getString(1) + ":" + cFavoritos.getString(2));
                                                favorito.setTexto(cVersiculo.getString(0));
                                                cLivro.close();
                                                cVersiculo.close();
                                                // idVersao is the module index the texts were read
                                                // from, so the version-2 tag handling still applies
                                                // on the next bind.
                                                favorito.setVersao(idVersao);
                                                // Columns 0, 1 and 2 of cFavoritos hold book,
                                                // chapter and verse, the same values used as keys in
                                                // the module lookups above.
                                                favorito.setLivro(cFavoritos.getInt(0));
                                                favorito.setCapitulo(cFavoritos.getInt(1));
                                                favorito.setVersiculo(cFavoritos.getInt(2));
                                                favoritos.add(favorito);
                                            } while (cFavoritos.moveToNext());
                                        }
                                        cFavoritos.close();
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                            builder1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            AlertDialog dialog1 = builder1.create();
                            dialog1.show();
                        }
                        else if (which == 2) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                            builder1.setTitle(context.getString(R.string.apagar_favoritos));
                            builder1.setMessage(context.getString(R.string.favoritos_serao_removidos));
                            builder1.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A new task is created on each confirmation, because an
                                    // AsyncTask instance can be executed only once.
                                    new RemoverFavoritos().execute();
                                }
                            });
                            builder1.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            AlertDialog dialog1 = builder1.create();
                            dialog1.show();
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return favoritos.size();
    }

    /**
     * Styling is applied once per holder. "Escuro" recolours both views, and "tipo_letra" (default
     * "Gotham Book", mapped to GMedium) sets the same typeface on both; unknown values keep the
     * layout's look.
     */
    class FavoritoHolder extends RecyclerView.ViewHolder {
        TextView referencia;
        TextView favorito;

        FavoritoHolder(@NonNull View itemView) {
            super(itemView);

            referencia = itemView.findViewById(R.id.referencia);
            favorito = itemView.findViewById(R.id.favorito);
            final SharedPreferences minhasPref = PreferenceManager.getDefaultSharedPreferences(context);
            String tipoLetra = minhasPref.getString("tipo_letra", "Gotham Book");
            String tema = minhasPref.getString("app_tema", "Padrão");

            switch (tema) {
                case "Padrão":
                case "Rosa":
                    break;
                case "Escuro":
                    referencia.setTextColor(context.getResources().getColor(R.color.gray_CDC9C9));
                    favorito.setTextColor(context.getResources().getColor(R.color.texto_modo_escuro));
                    break;
            }

            switch (tipoLetra) {
                case "Padrão":
                    referencia.setTypeface(Typeface.DEFAULT);
                    favorito.setTypeface(Typeface.DEFAULT);
                    break;
                case "Roboto Light":
                    referencia.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                    favorito.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                    break;
                case "Gotham Book":
                    referencia.setTypeface(TiposDeLetras.GMedium());
                    favorito.setTypeface(TiposDeLetras.GMedium());
                    break;
                case "AvantGarde":
                    referencia.setTypeface(TiposDeLetras.AVG());
                    favorito.setTypeface(TiposDeLetras.AVG());
                    break;
                case "Segoe UI":
                    referencia.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                    favorito.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                    break;
                case "Bookerly":
                    referencia.setTypeface(TiposDeLetras.BOOKERLY());
                    favorito.setTypeface(TiposDeLetras.BOOKERLY());
                    break;
            }
        }
    }

    /**
     * Removes all favourites off the main thread. onPreExecute shows a progress dialog that cannot
     * be cancelled. doInBackground opens the database and removes every favourite. onPostExecute,
     * back on the UI thread, empties the list, refreshes the rows and dismisses the dialog.
     */
    private class RemoverFavoritos extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("A remover favoritos...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            db.open();
            db.removerFavoritos(); //Remove todos os textos favoritos
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Clearing the list instead of reloading it is enough because every favourite was
            // removed; getItemCount then returns 0.
            if (favoritos != null){
                favoritos.clear();
            }
            notifyDataSetChanged();
            Toast.makeText(context, "Todos dos textos foram removidos de favoritos",Toast.LENGTH_SHORT).show();
            mProgressDialog.dismiss();
        }
    }
}
