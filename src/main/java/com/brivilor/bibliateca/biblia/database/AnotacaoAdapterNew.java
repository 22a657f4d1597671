/*
 * Binds a list of annotations to a RecyclerView, showing each one's reference and text, with
 * version 2 text rendered as HTML after cutting off a leading <n>number</n>. Each holder styles
 * its two text views from the default shared preferences when it is created. Tapping a row opens a
 * dialog whose first entry starts VerAnotacaoActivity with the annotation's book, chapter, verse,
 * list position and file path. Its second entry replaces MainActivity's content frame with a
 * BibliaFragment opened at that verse. Both entries also update static position fields on
 * MainActivity.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.actividades.VerAnotacaoActivity;
import com.brivilor.bibliateca.biblia.anotacao.Anotacao;
import com.brivilor.bibliateca.biblia.fragmentos.BibliaFragment;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.ArrayList;

public class AnotacaoAdapterNew extends RecyclerView.Adapter<AnotacaoAdapterNew.AnotacaoHolder> {

    private ArrayList<Anotacao> anotacoes;
    private Context context;
    private BibliasDBAdapter db;
    /**
     * Path passed through unchanged to VerAnotacaoActivity as the caminho extra.
     */
    private String caminhoFicheiro;
    SharedPreferences minhasPref;

    public AnotacaoAdapterNew(ArrayList<Anotacao> anotacoes, Context context, String caminhoFicheiro) {
        this.anotacoes = anotacoes;
        this.context = context;
        this.caminhoFicheiro = caminhoFicheiro;
        db = new BibliasDBAdapter(context);
    }

    @Override
    public AnotacaoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.biblia_item_anotacao, parent, false);
        return new AnotacaoHolder(v);
    }

    @Override
    public void onBindViewHolder(AnotacaoHolder holder, int position) {
        // Held final so the anonymous listeners below can read it; they act on the item and
        // position as of this bind.
        final Anotacao anotacao = anotacoes.get(position);

        holder.referencia.setText(anotacao.getReferencia());
        if (anotacao.getVersao() == 2) {
            String versiculo = anotacao.getTexto();
            // Version 2 text is HTML; when it starts with a number in <n> tags, that number is
            // dropped before rendering.
            if (versiculo.startsWith("<n>")) {
                String versiculoSemNumeroTags = versiculo.replace("<n>", "*").replace("</n>", "&");
                String sNumero = versiculoSemNumeroTags.substring(versiculoSemNumeroTags.indexOf("*")+1, versiculoSemNumeroTags.indexOf("&"));
                // The text after the leading number's closing tag is kept, without asterisks.
                String sVersiculoSemNumero = versiculo.substring(versiculo.indexOf("</n>") + 4)
                        .replace("*", "");
                holder.favorito.setText(Html.fromHtml(sVersiculoSemNumero));
            } else
                holder.favorito.setText(Html.fromHtml(versiculo));
        } else {
            holder.favorito.setText(anotacao.getTexto());
        }

        // A new listener is set on every bind, replacing the one left from the item this holder
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder opcoes = new AlertDialog.Builder(context);
                opcoes.setItems(context.getResources().getStringArray(R.array.opcao_anotacao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // i is the index of the tapped entry in the opcao_anotacao array: 0 opens
                        // the annotation view, 1 jumps to the verse in the Bible reader, and any
                        // other index does nothing.
                        if (i == 0) {
                            MainActivity.mLastPosition = 7;
                            Intent intent = new Intent(
                                    context, VerAnotacaoActivity.class);
                            intent.putExtra("livro", anotacao.getLivro());
                            intent.putExtra("capitulo", anotacao.getCapitulo());
                            intent.putExtra("versiculo", anotacao.getVersiculo());
                            // The list position goes both into the intent and, below, into
                            // MainActivity's private preferences under the same key.
                            intent.putExtra("pos_anotacao", position);
                            intent.putExtra("caminho", caminhoFicheiro);
                            SharedPreferences.Editor editor = MainActivity.mActivity.getPreferences(Context.MODE_PRIVATE).edit();
                            minhasPref = MainActivity.mActivity.getPreferences(Context.MODE_PRIVATE);
                            editor.putInt("pos_anotacao", position);
                            // commit writes synchronously, so the stored position is saved before
                            // the activity starts.
                            editor.commit();
                            context.startActivity(intent);
                        } else if (i == 1) {
                            FragmentManager manager = MainActivity.mActivity.getSupportFragmentManager();
                            Fragment fragment = new BibliaFragment().newInstance();
                            Bundle args = new Bundle();
                            args.putInt("livro", anotacao.getLivro());
                            // The current Bible version comes from Prefs, or 0 when it is unset.
                            args.putInt("VERSAO_BIBLIA", new Prefs(context).getInt("VERSAO_BIBLIA",0));
                            // Chapter and verse are passed minus one, so an annotation at chapter
                            // 3 verse 5 opens the fragment with 2 and 4.
                            args.putInt("capitulo", anotacao.getCapitulo()-1);
                            args.putInt("versiculo", anotacao.getVersiculo()-1);
                            fragment.setArguments(args);
                            manager.beginTransaction()
                                    .replace(R.id.content_frame, fragment)
                                    .commit();
                            MainActivity.mLastPosition = 38;
                            MainActivity.mLastPositionAnterior = 7;
                        }
                    }
                });
                AlertDialog dialog = opcoes.create();
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return anotacoes.size();
    }

    class AnotacaoHolder extends RecyclerView.ViewHolder{
        TextView referencia;
        TextView favorito;
        /**
         * Styling is read once per holder creation, so a preference change reaches only holders
         * created afterwards; recycled holders keep their old colors and typeface.
         */
        AnotacaoHolder(View itemView) {
            super(itemView);
            referencia = (TextView) itemView.findViewById(R.id.referencia);
            favorito = (TextView) itemView.findViewById(R.id.favorito);
            // acesso a preferências da app
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            preferences.getBoolean("modo_noite", false);
            String tipoLetra = preferences.getString("tipo_letra",
                    "Gotham Book");
            String temaApp = preferences.getString("app_tema", "Padrão");
            // Only the Escuro theme overrides the colors; any other value keeps the layout's
            // colors.
            if (temaApp.equals("Escuro")) {
                referencia.setTextColor(context.getResources()
                        .getColor(R.color.gray_CDC9C9));
                favorito.setTextColor(context.getResources()
                        .getColor(R.color.texto_modo_escuro));
            }

            // The default value Gotham Book maps to the GMedium typeface; a value matching no case
            // leaves the layout's typeface in place.
            switch (tipoLetra) {
                case "Padrão":
                    referencia.setTypeface(Typeface.DEFAULT);
                    favorito.setTypeface(Typeface.DEFAULT);
                    break;
                case "Bookerly":
                    referencia.setTypeface(TiposDeLetras
                            .BOOKERLY());
                    favorito.setTypeface(TiposDeLetras
                            .BOOKERLY());
                    break;
                case "Gotham Book":
                    referencia.setTypeface(TiposDeLetras
                            .GMedium());
                    favorito.setTypeface(TiposDeLetras
                            .GMedium());
                    break;
                case "Roboto Light":
                    referencia.setTypeface(TiposDeLetras
                            .ROBOTO_LIGHT());
                    favorito.setTypeface(TiposDeLetras
                            .ROBOTO_LIGHT());
                    break;
                case "Segoe UI":
                    referencia.setTypeface(TiposDeLetras
                            .SEGOE_UI_REGULAR());
                    favorito.setTypeface(TiposDeLetras
                            .SEGOE_UI_REGULAR());
                    break;
                case "AvantGarde":
                    referencia.setTypeface(TiposDeLetras
                            .AVG());
                    favorito.setTypeface(TiposDeLetras
                            .AVG());
                    break;
            }
        }
    }
}
