/*
 * Builds each row of a chapter's verse list. getView inflates or reuses a row and reads display
 * preferences from the default SharedPreferences on every call. It then styles the header, verse
 * text, background and icons from the Versiculo at that position. The theme switch fills colour
 * fields that the rest of the same call reads, so it must run before the selection, favourite and
 * span steps. When the num_strong preference is on and the verse holds Strong codes, each code
 * becomes a superscript link that queries a dictionary database before opening
 * StrongDicionarioActivity.
 */
package com.brivilor.bibliateca.biblia.livros;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.FontsizeActivity;
import com.brivilor.bibliateca.biblia.actividades.StrongDicionarioActivity;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CapituloAdapter extends ArrayAdapter<Versiculo> {
    /**
     * Verses read by position in getView; setLl can swap it for another list.
     */
    private LinkedList<Versiculo> ll;
    private LayoutInflater li;
    private int versaoB;

    /**
     * Theme colours for selected rows, unselected rows, favourites and annotations. The theme
     * switch in getView sets them, so a theme name outside its cases keeps the values from an
     * earlier call, or 0 before any.
     */
    private int corSel;
    private int corDes;
    private int corFav;
    private int corAnot;
    private Context context;
    private boolean numStrong;
    /**
     * Dictionary path given to StrongDicionarioActivity. It is rebuilt for every row that gets
     * Strong links, and click handlers read the field when they fire, so a click uses the path set
     * by the latest such row.
     */
    private String dicionario_strong;

    /**
     * Selected verse numbers as 1-based decimal strings, compared with position + 1.
     */
    ArrayList<String> textoSelec;
    /**
     * Colour resource id, not a resolved colour, used for the note icon tint and the Strong links.
     */
    int color;

    /**
     * Stores the caller's selection list by reference, so the caller's later changes show on the
     * next getView.
     */
    public CapituloAdapter(Context context, int resource, LinkedList<Versiculo> objects, ArrayList<String> textoSelecionado) {
        super(context, resource, objects);
        ll = objects;
        li = LayoutInflater.from(context);
        ArrayList<String> listaTemp = new ArrayList<>();
        textoSelec = textoSelecionado;
        this.context = context;

        TiposDeLetras tipo = new TiposDeLetras(context);
    }

    public CapituloAdapter(Context context, int resource, LinkedList<Versiculo> objects) {
        super(context, resource, objects);
        ll = objects;
        li = LayoutInflater.from(context);
        TiposDeLetras tipo = new TiposDeLetras(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //push the linked list entries to references
        Holder ref;
        //see if the layout is inflated
        if (convertView == null) {
            // New row: each child view is looked up once and kept in a Holder on the row's tag, so
            // recycled rows skip findViewById.
            ref = new Holder();
            convertView = li.inflate(R.layout.biblia_item_capitulo, null);

            ref.label = convertView.findViewById(R.id.label);
            ref.linha = convertView.findViewById(R.id.llinha);
            ref.texto = convertView.findViewById(R.id.versiculo);
            ref.cabecalho = convertView.findViewById(R.id.cabecalho);
            ref.anotacaoFavorito = convertView.findViewById(R.id.anotacao_favorito);
            ref.noteIcon = convertView.findViewById(R.id.note_icon);
            ref.favoriteIcon = convertView.findViewById(R.id.fav_icon);
            ref.anotacaoFavorito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            convertView.setTag(ref);
        } else {
            ref = (Holder) convertView.getTag();
        }

        //preferencias
        SharedPreferences prefers = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Preferences are read on every bind, so a changed setting shows as rows are rebound,
        // without a new adapter.
        String tipoLetra = prefers.getString("tipo_letra", "Gotham Book");
        boolean modoN = prefers.getBoolean("modo_noite", false);
        numStrong = prefers.getBoolean("num_strong", false);
        boolean modo_cabecalho = prefers.getBoolean("modo_cabecalho", false);
        int tamanhoLetra = prefers.getInt("tamanho_letra", FontsizeActivity.FONTSIZE_DEFAULT);
        String versao_biblia = prefers.getString("versao_biblia", "Almeida Corrigida Fiel");
        // Defaults before the theme switch. color is a resource id; colorC is a resolved colour
        // for the verse number.
        color = R.color.blue_splash;
        int colorC = getContext().getResources().getColor(R.color.white);

        switch (versao_biblia) {
            case "Almeida Corrigida Fiel":
                versaoB = 1;
                break;
            case "King James Actualizada":
                versaoB = 2;
                break;
        }

        //controlar o tema da aplicacao
        String tema = prefers.getString("app_tema", "Padrão");
        // Theme switch. Escuro also sets the verse text colour, picked per row by the favourite
        // flag.
        switch (tema) {
            case "Padrão":
                ref.cabecalho.setTextColor(getContext().getResources().getColor(R.color.barraEstado));
                color = R.color.colorPrimary;
                colorC = getContext().getResources().getColor(R.color.oil);
                corSel = getContext().getResources().getColor(R.color.azul_ciano_um);
                corDes = getContext().getResources().getColor(R.color.white);
                corFav = getContext().getResources().getColor(R.color.fundo_favorito);
                corAnot = getContext().getResources().getColor(R.color.blue_light);
                break;

            case "Rosa":
                ref.cabecalho.setTextColor(getContext().getResources().getColor(R.color.rosaEscuro));
                colorC = getContext().getResources().getColor(R.color.oil);

                corSel = getContext().getResources().getColor(R.color.rosaSnow);
                corDes = getContext().getResources().getColor(R.color.white);
                corFav = getContext().getResources().getColor(R.color.rosaWhite);
                corAnot = getContext().getResources().getColor(R.color.rosaEscuro);
                color = R.color.pink;
                break;

            case "Escuro":
                ref.cabecalho.setTextColor(getContext().getResources().getColor(R.color.fundo_favorito_antigo));

                // In the dark theme a favourite row uses colorBackground for its text and number
                // and monsoon for links and the note icon. Other rows use texto_modo_escuro text
                // with white for both.
                if (ll.get(position).getFavorito() == 1) {
                    colorC = getContext().getResources().getColor(R.color.colorBackground);
                    color = R.color.monsoon;
                    ref.texto.setTextColor(colorC);
                } else {
                    colorC = getContext().getResources().getColor(R.color.white);
                    ref.texto.setTextColor(getContext().getResources().getColor(R.color.texto_modo_escuro));
                    color = R.color.white;
                }
                corSel = getContext().getResources().getColor(R.color.monsoon);
                corDes = getContext().getResources().getColor(R.color.colorBackground);
                corFav = getContext().getResources().getColor(R.color.fundo_favorito_antigo);
                corAnot = getContext().getResources().getColor(R.color.azul_ciano_um);
                break;
        }

        //auterar o tipo de letra
        switch (tipoLetra) {
            case "Padrão":
                ref.texto.setTypeface(Typeface.DEFAULT);
                ref.cabecalho.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                break;
            case "Roboto Light":
                ref.texto.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                ref.cabecalho.setTypeface(TiposDeLetras.ROBOTO_LIGHT(), Typeface.ITALIC);
                break;
            case "AvantGarde":
                ref.texto.setTypeface(TiposDeLetras.AVG());
                ref.cabecalho.setTypeface(TiposDeLetras.AVG(), Typeface.ITALIC);
                break;
            case "Segoe UI":
                ref.texto.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                ref.cabecalho.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR(), Typeface.ITALIC);
                break;
            case "Gotham Book":
                ref.texto.setTypeface(TiposDeLetras.GMedium());
                ref.cabecalho.setTypeface(TiposDeLetras.GMedium(), Typeface.ITALIC);
                break;
            case "Bookerly":
                ref.texto.setTypeface(TiposDeLetras.BOOKERLY());
                ref.cabecalho.setTypeface(TiposDeLetras.BOOKERLY(), Typeface.ITALIC);
        }

        //mudar o tamanho da letra
        ref.texto.setTextSize(tamanhoLetra);
        // The header is one unit smaller than the verse; setTextSize with one argument takes
        // scaled pixels.
        ref.cabecalho.setTextSize(tamanhoLetra - 1);

        //mudar a cor do icone de anotacao
        ref.noteIcon.setImageTintList(ColorStateList.valueOf(getContext().getResources().getColor(color)));

        //preencher o cabecalho
        if (modo_cabecalho && ll.get(position).getVersao() != 2) {
            if(ll.get(position).getCabecalho() == null)
                ref.cabecalho.setVisibility(View.GONE);
            else{
                ref.cabecalho.setVisibility(View.VISIBLE);
                ref.cabecalho.setText(Html.fromHtml(ll.get(position).getCabecalho()));
            }
        } else
            ref.cabecalho.setVisibility(View.GONE);
        /*
        *   Provide clickable links to strong dictionary
        * */
        String texto = ll.get(position).getTexto().replace("<CM>","").trim();
        // Matches H or G in either case followed by digits, anywhere in the text, with no word
        // boundary. Links are built only when both a match exists and num_strong is on; otherwise
        // the plain branch runs.
        Pattern pattern = Pattern.compile("(H\\d+|G\\d+)", Pattern.CASE_INSENSITIVE);

        if (pattern.matcher(texto).find() && numStrong) {

            //replace the special markers
            texto = texto.replace("<W"," ").replace("<"," ").replace(">","").trim();
            Matcher matcher = pattern.matcher(texto);
            SpannableString spannToTextView = new SpannableString(texto);

            //initialise dic_strong
            dicionario_strong = context.getExternalFilesDir(null) + "/dicionario/Strong.db";
            if (ll.get(position).getAbreviacaoLivro() != null && ll.get(position).getAbreviacaoLivro().equalsIgnoreCase("KJV"))
                if (new File(context.getExternalFilesDir(null) + "/dicionario/strong_lite_eng.db").exists())
                    dicionario_strong = context.getExternalFilesDir(null) + "/dicionario/strong_lite_eng.db";

            // The anonymous span needs an effectively final value, so the current resource id is
            // copied here.
            final int corLink = color;
            while (matcher.find()) {
                int begin = matcher.start();
                int end = matcher.end();
                // Each code is raised as superscript and also given a clickable span over the same
                // range.
                spannToTextView.setSpan(new SuperscriptSpan(), begin, end, 0);
                spannToTextView.setSpan(new ClickableSpan() {
                    public void onClick(View view) {
                        TextView readingTxt = ((TextView) view);
                        Spanned s = (Spanned) readingTxt.getText();
                        // The span looks up its own range in the view's text at click time, so the
                        // key is exactly the matched code, for example 'H7225'.
                        int start = s.getSpanStart(this);
                        int end = s.getSpanEnd(this);
                        String key = s.subSequence(start, end).toString();

                        Intent intent = new Intent(context, StrongDicionarioActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("termo", key);
                        intent.putExtra("dic_strong", dicionario_strong);
                        // The language extra is always pt here, even when the English file was
                        // chosen above.
                        intent.putExtra("lingua", "pt");

                        //verificar se existe este termo no dicionario de Strong
                        ModuloDBAdapter db = new ModuloDBAdapter(context, dicionario_strong);
                        db.open();
                        Cursor cc = db.pesquisarModuloDicionario(key);
                        db.close();
                        if (cc.getCount() > 0) {
                            if (!cc.getString(1).isEmpty()) {
                                context.startActivity(intent);
                            }
                        }
                        cc.close();
                    }

                    public void updateDrawState(TextPaint textPaint) {
                        // corLink holds a resource id, not a colour value. It is resolved at draw
                        // time, and follows the theme that getView applied to this row.
                        textPaint.setColor(context.getResources().getColor(corLink));
                        textPaint.setUnderlineText(true);
                    }
                }, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            //destacar o numero do versiculo
            int end = texto.indexOf(".");
            spannToTextView.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, ColorStateList.valueOf(colorC), null), 0, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ref.texto.setText(spannToTextView, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod is what delivers taps to the ClickableSpans.
            ref.texto.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            // Renders the verse's original text, not the trimmed copy, and finds the period in the
            // rendered string so the bold range matches what is shown.
            ref.texto.setText(Html.fromHtml(ll.get(position).getTexto()));
            String texto2 = ref.texto.getText().toString();
            int end2 = texto2.indexOf(".");
            end2 = end2 + 1;
            SpannableString sp2 = new SpannableString(ref.texto.getText());
            //destacar o numero do versiculo
            sp2.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, ColorStateList.valueOf(colorC), null), 0, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ref.texto.setText(sp2);
        }

        /*
        * Mudar a cor de fundo do textos seleccionados
        * */
        if (!textoSelec.isEmpty()) {
            if (textoSelec.contains(String.valueOf(position + 1))) {
                ref.linha.setBackgroundColor(corSel);

            } else {
                ref.linha.setBackgroundColor(corDes);
            }
        } else
            ref.linha.setBackgroundColor(corDes);

        /*
         * Mostrar os icones de anotacao e favorito
         * */
        if (ll.get(position).getAnotacao() == 1) {
            if (ll.get(position).getFavorito() == 1)
                ref.anotacaoFavorito.setVisibility(View.VISIBLE);
            else {
                ref.anotacaoFavorito.setVisibility(View.VISIBLE);
                ref.favoriteIcon.setVisibility(View.GONE);
                ref.noteIcon.setVisibility(View.VISIBLE);

            }
        } else {
            ref.anotacaoFavorito.setVisibility(View.GONE);
            ref.label.setVisibility(View.GONE);
            // Colour 0 is fully transparent.
            ref.label.setBackgroundColor(0);
        }

        // This runs after the selection step, so a favourite row keeps corFav even when selected.
        if (ll.get(position).getFavorito() == 1) {
            //show the favorite layout as well
            ref.anotacaoFavorito.setVisibility(View.VISIBLE);

            ref.linha.setBackgroundColor(corFav);
            ref.favoriteIcon.setVisibility(View.VISIBLE);
            if (ll.get(position).getAnotacao() == 0)
                ref.noteIcon.setVisibility(View.GONE);
            else
                ref.noteIcon.setVisibility(View.VISIBLE);

        } else {
            if (ll.get(position).getAnotacao() == 0){
                ref.favoriteIcon.setVisibility(View.GONE);
                ref.anotacaoFavorito.setVisibility(View.GONE);

            }
        }

        return convertView;
    }

    /**
     * Replaces the list getView reads. getView indexes it by position, so it must hold an entry
     * for every position the adapter reports.
     */
    public void setLl(LinkedList<Versiculo> ll) {
        this.ll = ll;
    }

    /**
     * View holder stored in each row's tag.
     */
    class Holder {
        LinearLayout linha, label, anotacaoFavorito;
        TextView texto, cabecalho;
        ImageView noteIcon, favoriteIcon;

    }


}
