/*
 * Builds verse rows for a chapter shown from a module, like CapituloAdapter but with only the
 * verse text, selection background and an annotation strip. The theme comes from the modo_noite
 * boolean rather than a named theme. Strong codes become links whenever they appear, with no
 * preference check and no superscript. The dictionary file depends on the lingua given to the
 * constructor, and each link opens StrongDicionarioActivity directly. makeLinkClickable and
 * setTextViewHTML are a separate pair: they render HTML and swap its URL spans for spans that show
 * a toast, and getView does not call them.
 */
package com.brivilor.bibliateca.biblia.livros;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.FontsizeActivity;
import com.brivilor.bibliateca.biblia.actividades.StrongDicionarioActivity;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CapituloModuloAdapter extends ArrayAdapter<Versiculo> {
    private LinkedList<Versiculo> ll;
    private LayoutInflater li;
    private int versaoB;

    private int corSel;
    private int corDes;
    private int corFav;
    private int corAnot;
    private Context context;
    /**
     * Language fixed at construction. 'pt' and 'eng' each pick a dictionary file; any other value
     * leaves dicionario_strong as it was, or null if it was never set.
     */
    String lingua;
    /**
     * Read by the link spans when tapped, so a tap uses the path set by the latest row that built
     * links.
     */
    private String dicionario_strong;

    ArrayList<String> textoSelec;
    /**
     * Colour resource id for link text. The link spans read this field each time they draw, so
     * they take the value the latest getView call left.
     */
    int color;

    /**
     * Stores the caller's selection list by reference. lingua must not be null, because getView
     * calls equals on it once Strong codes are found.
     */
    public CapituloModuloAdapter(Context context, int resource, LinkedList<Versiculo> objects, ArrayList<String> textoSelecionado,String lingua) {
        super(context, resource, objects);
        ll = objects;
        li = LayoutInflater.from(context);
        ArrayList<String> listaTemp = new ArrayList<>();
        textoSelec = textoSelecionado;
        this.context = context;
        this.lingua = lingua;

        TiposDeLetras tipo = new TiposDeLetras(context);
    }

    /**
     * This constructor starts with an empty selection and no language set.
     */
    public CapituloModuloAdapter(Context context, int resource, LinkedList<Versiculo> objects) {
        super(context, resource, objects);
        ll = objects;
        li = LayoutInflater.from(context);
        textoSelec = new ArrayList<>();
        this.context = context;
        this.lingua = "";
        TiposDeLetras tipo = new TiposDeLetras(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //push the linked list entries to references
        Holder ref;
        //see if the layout is inflated
        if (convertView == null) {
            // This holder has only the row, label and text; the layout's header and icons keep
            // their inflated state.
            ref = new Holder();
            convertView = li.inflate(R.layout.biblia_item_capitulo, null);

            ref.label = convertView.findViewById(R.id.label);
            ref.linha = convertView.findViewById(R.id.llinha);
            ref.texto = convertView.findViewById(R.id.versiculo);
            convertView.setTag(ref);
        } else {
            ref = (Holder) convertView.getTag();
        }

        //preferencias para tipo de letra
        SharedPreferences prefers = PreferenceManager.getDefaultSharedPreferences(getContext());
        String tipoLetra = prefers.getString("tipo_letra", "Gotham Book");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean modoN = prefs.getBoolean("modo_noite", false);
        String versao_biblia = prefs.getString("versao_biblia", "Almeida Corrigida Fiel");
        // Default link colour; only night mode changes it, to monsoon.
        color = R.color.blue_splash;
        int colorC;

        switch (versao_biblia) {
            case "Almeida Corrigida Fiel":
                versaoB = 1;
                break;
            case "King James Actualizada":
                versaoB = 2;
                break;
        }

        //controlar o tema da aplicacao
        if (modoN) {
            ref.texto.setTextColor(getContext().getResources().getColor(R.color.texto_modo_escuro));
            colorC = getContext().getResources().getColor(R.color.white);

            corSel = getContext().getResources().getColor(R.color.monsoon);
            corDes = getContext().getResources().getColor(R.color.colorBackground);
            corFav = getContext().getResources().getColor(R.color.toolbar_fundo);
            corAnot = getContext().getResources().getColor(R.color.azul_ciano_um);
            color = R.color.monsoon;
        } else {
            colorC = getContext().getResources().getColor(R.color.oil);

            corSel = getContext().getResources().getColor(R.color.azul_ciano_um);
            corDes = getContext().getResources().getColor(R.color.white);
            corFav = getContext().getResources().getColor(R.color.fundo_favorito);
            corAnot = getContext().getResources().getColor(R.color.blue_light);
        }
        //auterar o tipo de letra
        switch (tipoLetra) {
            case "Padrão":
                ref.texto.setTypeface(Typeface.DEFAULT);
                break;
            case "Roboto Light":
                ref.texto.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                break;
            case "AvantGarde":
                ref.texto.setTypeface(TiposDeLetras.AVG());
                break;
            case "Segoe UI":
                ref.texto.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                break;
            case "Gotham Book":
                ref.texto.setTypeface(TiposDeLetras.GMedium());
                break;
            case "Bookerly":
                ref.texto.setTypeface(TiposDeLetras.BOOKERLY());
        }

        //TAMANHO DA LETRA
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(getContext());
        int tamanhoLetra = prefs.getInt("tamanho_letra", FontsizeActivity.FONTSIZE_DEFAULT);

        //mudar o tamanho da letra
        ref.texto.setTextSize(tamanhoLetra);

        //show the reference text
        /*
        *   Provide clickable links to strong dictionary
        * */
        String texto = ll.get(position).getTexto().replace("<CM>","").trim();
        Pattern pattern = Pattern.compile("(H\\d+|G\\d+)", Pattern.CASE_INSENSITIVE);

        // Links are built whenever a code is found; unlike CapituloAdapter, num_strong is not
        // consulted.
        if (pattern.matcher(texto).find()) {

            //replace the special markers
            texto = texto.replace("<W"," ").replace("<"," ").replace(">","").trim();
            Matcher matcher = pattern.matcher(texto);
            SpannableString spannToTextView = new SpannableString(texto);

            //initialise dic_strong
            if (lingua.equals("pt"))
                dicionario_strong = context.getExternalFilesDir(null) + "/dicionario/Strong.db";
            else if (lingua.equals("eng"))
                dicionario_strong = context.getExternalFilesDir(null) + "/dicionario/strong_lite_eng.db";

            while (matcher.find()) {
                int begin = matcher.start();
                int end = matcher.end();
                // Only a clickable span is added, with flags 0 and no superscript.
                spannToTextView.setSpan(new ClickableSpan() {
                    public void onClick(View view) {
                        TextView readingTxt = ((TextView) view);
                        Spanned s = (Spanned) readingTxt.getText();
                        int start = s.getSpanStart(this);
                        int end = s.getSpanEnd(this);
                        String key = s.subSequence(start, end).toString();
                        // Copies the field so the extra carries the adapter's language at click
                        // time.
                        String lingu = lingua;
                        // Unlike CapituloAdapter, there is no check that the term exists before
                        // the dictionary activity starts. context is the application context, hence NEW_TASK.
                        Intent intent = new Intent(context, StrongDicionarioActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("termo", key);
                        intent.putExtra("dic_strong", dicionario_strong);
                        intent.putExtra("lingua", lingu);
                        context.startActivity(intent);

                    }

                    public void updateDrawState(TextPaint textPaint) {
                        textPaint.setColor(context.getResources().getColor(color));
                        textPaint.setUnderlineText(true);
                    }
                }, begin, end, 0);
            }
            //destacar o numero do versiculo
            int end = texto.indexOf(".");
            spannToTextView.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, ColorStateList.valueOf(colorC), null), 0, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ref.texto.setText(spannToTextView, TextView.BufferType.SPANNABLE);
            ref.texto.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            // Plain branch: renders the original verse text and bolds the number on the rendered
            // string.
            ref.texto.setText(Html.fromHtml(ll.get(position).getTexto()));
            String texto2 = ref.texto.getText().toString();
            int end2 = texto2.indexOf(".");
            end2 = end2 + 1;
            SpannableString sp2 = new SpannableString(ref.texto.getText());
            //destacar o numero do versiculo
            sp2.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, ColorStateList.valueOf(colorC), null), 0, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ref.texto.setText(sp2);
        }

        // Selection background, keyed by position + 1 as a string. The favourite step below
        // overrides it.
        if (!textoSelec.isEmpty()) {
            if (textoSelec.contains(String.valueOf(position + 1)))
                ref.linha.setBackgroundColor(corSel);
            else
                ref.linha.setBackgroundColor(corDes);
        } else
            ref.linha.setBackgroundColor(corDes);

        //anotacao
        if (ll.get(position).getAnotacao() == 1) {
            ref.label.setVisibility(View.VISIBLE);
            ref.label.setBackgroundColor(corAnot);
        } else {
            ref.label.setVisibility(View.GONE);
            ref.label.setBackgroundColor(0);
        }
        // This runs last, so a favourite keeps corFav even when it is also selected.
        if (ll.get(position).getFavorito() == 1)
            ref.linha.setBackgroundColor(corFav);

        return convertView;
    }

    /**
     * Replaces the list getView reads; it must hold an entry for every position the adapter
     * reports.
     */
    public void setLl(LinkedList<Versiculo> ll) {
        this.ll = ll;
    }

    /**
     * View holder stored in each row's tag.
     */
    class Holder {
        LinearLayout linha, label;
        TextView texto;
    }

    //link handler that gets called when links are clicked inside of the TextView
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {

        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                String url = span.getURL();

                Toast.makeText(context, "Clicou em " + url, Toast.LENGTH_LONG).show();
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Renders the HTML, converts every link span through makeLinkClickable, then sets
     * LinkMovementMethod so the new spans receive taps.
     */
    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        // A SpannableStringBuilder lets spans be added and removed in place.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);

        // getSpans returns a fixed array, so removing spans inside the loop does not disturb the
        // iteration.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (URLSpan span : urls) {

            makeLinkClickable(strBuilder, span);

        }

        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());

    }
}
