/*
 * Feeds a list of annotations to a ListView, one row per annotation showing its reference and its
 * text. getView reuses recycled rows through a Holder kept in the view tag, so the row layout is
 * inflated and its typefaces are set only once per row view. Annotations whose version is 2 have
 * their text shown as HTML with a leading <n>number</n> stripped, and other versions show the text
 * as is.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.anotacao.Anotacao;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.LinkedList;
import java.util.List;

public class AnotacaoAdapter extends ArrayAdapter<Anotacao> {

    private LayoutInflater inflater;
    private LinkedList<Anotacao> anotacoes;

    public AnotacaoAdapter(Context context, int textViewResourceId, List<Anotacao> objects) {
        super(context, textViewResourceId, objects);
        // The list passed in must be a LinkedList or this cast throws; getView reads each row's
        // annotation from this field by position.
        anotacoes = (LinkedList<Anotacao>) objects;
        inflater = LayoutInflater.from(context);
        // prepara os tipos de letra usados abaixo
        new TiposDeLetras(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A row is built only when no recycled view is given; the typefaces are set here, so
        // recycled rows keep them without setting them again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.biblia_item_anotacao, null);
            holder = new Holder();
            holder.referencia = (TextView) convertView.findViewById(R.id.referencia);
            holder.favorito = (TextView) convertView.findViewById(R.id.favorito);
            holder.favorito.setTypeface(TiposDeLetras.GBook());
            holder.referencia.setTypeface(TiposDeLetras.GMedium());
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.referencia.setText(anotacoes.get(position).getReferencia());
        if (anotacoes.get(position).getVersao() == 2) {
            String versiculo = anotacoes.get(position).getTexto();
            if (versiculo.startsWith("<n>")) {
                String versiculoSemNumeroTags = versiculo.replace("<n>", "*").replace("</n>", "&");
                // Takes the text between the first * and the first &; for <n>3</n>No princípio the
                // tagged copy is *3&No princípio and sNumero is 3.
                String sNumero = versiculoSemNumeroTags.substring(versiculoSemNumeroTags.indexOf("*")+1, versiculoSemNumeroTags.indexOf("&"));
                // Only the first occurrence of the number, the one inside the tags, is removed
                // from the original string, so digits inside the verse body are kept.
                String sVersiculoSemNumero = versiculo.replace("*", "")
                        .replaceFirst(java.util.regex.Pattern.quote(sNumero), "");
                holder.favorito.setText(Html.fromHtml(sVersiculoSemNumero));
                // Returns early so the plain-text branch below does not overwrite the HTML text.
                return convertView;
            }
            holder.favorito.setText(Html.fromHtml(versiculo));
            return convertView;
        }
        // Any version other than 2 is shown as plain text, with no HTML parsing.
        holder.favorito.setText(anotacoes.get(position).getTexto());

        return convertView;
    }

    class Holder{
        TextView referencia;
        TextView favorito;
    }
}
