/*
 * Shows one chapter of a commentary module as HTML, taken from the module database whose path
 * arrives in the launching intent, and turns links in the text into taps that open the referenced
 * Bible verse in LinkTextoActivity. onCreate applies the theme and resolves the book through the
 * selected Bible module. It then reads the chapter's rows with listll, joins them and passes the
 * result to setTextViewHTML, which sends each URLSpan through makeLinkClickable. Reading position
 * is shared through BibliaTecaManager: onPause stores the character offset at the top of the
 * scroll view, and onCreate scrolls back to it when book, chapter and commentary all match.
 * Tapping the commentary label lists other commentaries and restarts this activity with the chosen
 * one.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.FontsizeActivity;
import com.brivilor.bibliateca.app.utils.BibliaTecaManager;
import com.brivilor.bibliateca.app.utils.StatusBarHelper;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.biblia.livros.Versiculo;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.brivilor.bibliateca.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class ModuloComentariosUnoActivity extends Activity {
	TextView texto, tvLivro, vBiblia;
	ScrollView scroll;
	/**
	 * One Versiculo per commentary row of the current chapter; only its text is set and read.
	 */
	private LinkedList<Versiculo> ll;
	BibliaTecaManager btGestor;
	/**
	 * Holds the same intent index as idCom; it selects the entry in comentario for the label.
	 */
	private int idVersao;	
	private int idLivro;
	private String nomeLivro;
	/**
	 * Zero-based chapter; database queries and the header add 1.
	 */
	private int idCapitulo;
	/**
	 * Index into modulosBiblias, read from prefs and reset to 0 when out of range.
	 */
	private int idVersaoBiblia;
	private BibliasDBAdapter db;
	/**
	 * Commentary index saved with the scroll position so a restore only applies to the same
	 * commentary.
	 */
	private int idCom;
	String nomeComentario;
	private ArrayList<Modulo> comentario;
	/**
	 * Static list of installed Bible modules, refreshed on every onCreate and read by the link
	 * handlers.
	 */
	static ArrayList<Modulo> modulosBiblias;
	private ModuloDBAdapter dbm;
	/**
	 * Names shown in the commentary picker; the picked position indexes the sorted comentario
	 * list.
	 */
	private String[] outrosComentarios;
	private String caminhoFicheiro;

	Prefs prefs;

	AdView adView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme must be set before setContentView so the layout inflates with it; an unknown
		// value leaves the manifest theme.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String temaApp = sp.getString("app_tema", "Padrão");

		switch (temaApp) {
			case "Padrão":
				this.setTheme(R.style.AppTheme_Light);
				break;
			case "Rosa":
				this.setTheme(R.style.AppTheme_Mulher);
				break;
			case "Escuro":
				setTheme(R.style.ThemeEscuro);
				break;
		}
		setContentView(R.layout.biblia_comentario_ver);
		// Created before definirPrefs calls the static typeface getters of TiposDeLetras.
		new TiposDeLetras(this);
		tvLivro = (TextView) findViewById(R.id.livro);
		vBiblia = (TextView) findViewById(R.id.versao_biblia);
		texto = (TextView) findViewById(R.id.versiculo);
		scroll = (ScrollView) findViewById(R.id.scrollv);
		adView = (AdView)findViewById(R.id.adView);
		prefs = new Prefs(getApplicationContext());
		modulosBiblias = new Util().getModulosDir(getApplicationContext());
		idVersaoBiblia = new Prefs(getApplicationContext())
				.getInt("VERSAO_BIBLIA", 0);
		// A saved index past the installed Bible modules (say 3 when only 2 exist) falls back to
		// the first one, so later get(idVersaoBiblia) calls stay in range.
		if (idVersaoBiblia >= modulosBiblias.size()){
			idVersaoBiblia = 0;
		}

		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});

		// With the remove-ads preference set, the banner is hidden and no ad request is made.
		if(prefs.isRemoveAd()){
			adView.setVisibility(View.GONE);
		} else {
			loadAd();
		}
		
		btGestor = new BibliaTecaManager(this.getApplicationContext());

		vBiblia.setSelected(true);
		// Must run after the views are bound, because it sets typefaces and colors on them.
		definirPrefs();
		caminhoFicheiro = getIntent().getStringExtra("caminho_comentarios");

		// The book is looked up in the selected Bible module's database, not the commentary one;
		// column 0 gives the book id and column 2 its name.
		ModuloDBAdapter db1 = new ModuloDBAdapter(getApplicationContext(),
				new Util().getModulosDir(getApplicationContext()).get(idVersaoBiblia).getCaminhoFicheiro());
		db1.open();

		Cursor c1 = db1.getLivro(getIntent()
				.getIntExtra("livro_comentario", 1));
		db1.close();
		// Stays open until listll closes it.
		dbm = new ModuloDBAdapter(this, caminhoFicheiro);

		dbm.open();

		idLivro = c1.getInt(0);
		nomeLivro = c1.getString(2);
		c1.close();

		// Defaults to 0, the first commentary.
		idCom = idVersao = getIntent().getIntExtra("VERSAO_COMENTARIO_MODULO", 0);
		idCapitulo = getIntent().getIntExtra("capitulo_comentario", 1);

		// Fetches the commentary modules for this book and one-based chapter; idVersao indexes
		// this list.
		comentario = new Util()
				.getModulosDirCom(getApplicationContext(), idLivro, idCapitulo + 1);


		outrosComentarios = getIntent().getStringArrayExtra("lista_comentarios");

		vBiblia.setText(comentario.get(idVersao).getAbreviacao().trim());
		tvLivro.setText(nomeLivro + " " + (idCapitulo + 1));

		nomeComentario = comentario.get(idVersao).getAbreviacao().trim();

		ll = new LinkedList<>();
		listll(idCapitulo);
		
		// Rows are joined with no separator, so any spacing comes from the HTML inside each row.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ll.size(); i++) {
			sb.append(ll.get(i).getTexto());
		}
		setTextViewHTML(texto, sb.toString());

		// Array of book, chapter, commentary index and character offset, in the order onPause
		// passes them to setComentario.
		final int[] dadosCom = btGestor
				.getComentario();

		// Restore the saved reading position for this commentary and chapter
		if (idLivro == dadosCom[0]
				&& idCapitulo == dadosCom[1]
						&& idCom == dadosCom[2]) {
			// Posted so it runs after layout, since getLayout is null before the first layout
			// pass; for example, offset 250 finds the line containing character 250 and scrolls to
			// that line's top y.
			scroll.post(new Runnable() {
				@Override
				public void run() {
					TextView tv = (TextView) scroll.getChildAt(0);
					int line = tv.getLayout().getLineForOffset(dadosCom[3]);
					int y = tv.getLayout().getLineTop(line);
					scroll.scrollTo(0, y);
				}
			});
		}

		vBiblia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Instance of builder
				AlertDialog.Builder dialogo = new AlertDialog.Builder(ModuloComentariosUnoActivity.this);

				// Title of dialog
				dialogo.setTitle(R.string.mais_comentarios);

				// Add array to builder
				dialogo.setItems(outrosComentarios,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Sorted with Util.ModuloComparator before indexing, so which
								// selects a module by its position in sorted order.
								Collections.sort(comentario, Util.ModuloComparator);

								// Restarts this activity with the new commentary's extras, and
								// finish removes the current one from the back stack.
								Intent intent = new Intent(
										ModuloComentariosUnoActivity.this, ModuloComentariosUnoActivity.class);

								intent.putExtra("livro_comentario", idLivro);
								intent.putExtra("VERSAO_COMENTARIO_MODULO", which);
								intent.putExtra("capitulo_comentario", idCapitulo);
								intent.putExtra("lista_comentarios",
										outrosComentarios);
								String s1 = comentario
										.get(which)
										.getCaminhoFicheiro();
								intent.putExtra("caminho_comentarios", s1);
								String s2 = comentario
										.get(which)
										.getDirectorio();
								intent.putExtra("directorio_comentarios", s2);
								startActivity(intent);
								finish();

								Log.d("which", "which: " + comentario.size());
								Log.d("idversao",
										"versao: "
												+ comentario.get(which).getNome());
							}
						});

				// Create and show dialog
				dialogo.create().show();
			}
		});

	}

	/**
	 * Loads rows for idLivro and one-based chapter i+1 into ll, keeping column 3 as text, then
	 * closes the cursor and dbm, so dbm must be reopened before another call. The do-while reads
	 * the first row unconditionally, so the query must return at least one row.
	 */
	private void listll(int i) {
		Cursor c = dbm.getModuloCometario(idLivro, (i + 1));

		c.moveToFirst();

		// Replaced on every call so repeated loads do not accumulate rows.
		ll = new LinkedList<>();

		do {
			Versiculo v = new Versiculo();
			v.setTexto(c.getString(3));
			ll.add(v);
		} while (c.moveToNext());
		c.close();
		dbm.close();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Applies font family, text size, fullscreen, keep-screen-on and theme colors from the default
	 * SharedPreferences.
	 */
	public void definirPrefs() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		boolean b = sp.getBoolean("tela_acesa", false);
		boolean b1 = sp.getBoolean("tela_completa", false);
		sp.getBoolean("modo_noite", false);
		// The default "Gotham Book" maps to GMedium; an unmatched name keeps the layout's
		// typeface.
		String tipoLetra = sp.getString("tipo_letra", "Gotham Book");
		// setTextSize takes the stored value in sp units and affects only the commentary text.
		int tamanhoLetra = sp.getInt("tamanho_letra", FontsizeActivity.FONTSIZE_DEFAULT);

		switch (tipoLetra) {
			case "Padrão":
				texto.setTypeface(Typeface.DEFAULT);
				vBiblia.setTypeface(Typeface.DEFAULT);
				tvLivro.setTypeface(Typeface.DEFAULT);
				break;
			case "Roboto Light":
				texto.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
				vBiblia.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
				tvLivro.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
				break;
			case "AvantGarde":
				texto.setTypeface(TiposDeLetras.AVG());
				vBiblia.setTypeface(TiposDeLetras.AVG());
				tvLivro.setTypeface(TiposDeLetras.AVG());
				break;
			case "Segoe UI":
				texto.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
				vBiblia.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
				tvLivro.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
				break;
			case "Gotham Book":
				texto.setTypeface(TiposDeLetras.GMedium());
				vBiblia.setTypeface(TiposDeLetras.GMedium());
				tvLivro.setTypeface(TiposDeLetras.GMedium());
				break;
			case "Bookerly":
				texto.setTypeface(TiposDeLetras.BOOKERLY());
				vBiblia.setTypeface(TiposDeLetras.BOOKERLY());
				tvLivro.setTypeface(TiposDeLetras.BOOKERLY());
				break;
		}

		texto.setTextSize(tamanhoLetra);

		// Exactly one of the two fullscreen flags is added, depending on the preference.
		if (b1) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}

		if (b) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// Maps the theme name to an index; -1 for an unknown name leaves every color untouched.
		String val = sp.getString("app_tema", "Padrão");
		int tema = 0;
		switch (val) {
			case "Padrão":
				tema = 0;
				break;
			case "Rosa":
				tema = 1;
				break;
			case "Escuro":
				tema = 2;
				break;
			default:
				tema = -1;
				break;
		}
		// The layout is already inflated, so colors are applied to the views, status bar and
		// window directly.
		switch (tema) {
			case 0:
				setTheme(R.style.AppTheme_Light);
				texto.setTextColor(getResources().getColor(R.color.busy_indicator));
				StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
				break;
			case 1:
				setTheme(R.style.AppTheme_Mulher);
				findViewById(R.id.cabecalho)
						.setBackgroundColor(getResources().getColor(R.color.rosaDark));
				StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.pink));
				texto.setTextColor(getResources().getColor(R.color.busy_indicator));
				break;
			case 2:
				findViewById(R.id.cabecalho).setBackgroundColor(
							getResources().getColor(R.color.canvas));
				getWindow().setStatusBarColor(getResources().getColor(R.color.page_indicator));
				setTheme(R.style.ThemeEscuro);
				texto.setTextColor(getResources().getColor(R.color.white));
				getWindow().setBackgroundDrawableResource(R.color.colorBackground);
				break;
			default:
				break;
		}
	}

	/**
	 * Replaces one URLSpan with a ClickableSpan over the same range and flags. Its tap parses the
	 * href into book, chapter and verse, converts chapter and verse to zero-based values, and
	 * opens LinkTextoActivity on the selected Bible module.
	 */
	protected void makeLinkClickable(SpannableStringBuilder strBuilder,
			final URLSpan span) {
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				// Removes every "#b" marker before parsing.
				String ref = span.getURL().replace("#b", "");

				Log.i("Link", "Clicou no link: " + ref);
				ModuloDBAdapter dbB;
				dbB = new ModuloDBAdapter(getApplicationContext(),
						new Util().getModulosDir(getApplicationContext()).get(idVersaoBiblia).getCaminhoFicheiro());
				dbB.open();
				
				// Range form such as "40.5.3-40.5.10": only the part before the dash is used,
				// giving book 40, chapter 4 and verse 2, and the book is resolved with getLivro.
				if (ref.contains("-") && !ref.contains(":")) {
					String r0 = ref.split("\\-")[0];
					String r1 = ref.split("\\-")[1];

					String[] r2 = r0.split("\\.");
					int livro = Integer.parseInt(r2[0]);
					int capitulo = Integer.parseInt(r2[1]) - 1;
					int versiculo = Integer.parseInt(r2[2]) - 1;

					Cursor c = dbB.getLivro(livro);

					Intent intent = new Intent(getApplicationContext(),
							LinkTextoActivity.class);
					intent.putExtra("livro", c.getInt(0));
					intent.putExtra("VERSAO_BIBLIA", idVersaoBiblia);
					intent.putExtra("caminho",
							modulosBiblias.get(idVersaoBiblia).getCaminhoFicheiro());
					intent.putExtra("livro_nome", c.getString(2));
					intent.putExtra("capitulo", capitulo);
					intent.putExtra("versiculo", versiculo);
					startActivity(intent);
					c.close();
				} else if (ref.contains(":")) {
					ref = ref.toLowerCase();
					ref = ref.replace("b:", "");
					
					String r0 = ref.split("\\s+")[0];
					System.out.println("REF = " + ref);

					String livro_N = r0.substring(0, r0.length());
					System.out.println("Livro N = " + livro_N.trim());
					String r2 = ref.split("\\s+")[1];

					String[] r3 = r2.split("\\:");

					int livro = Integer.parseInt(livro_N);
					int capitulo = Integer.parseInt(r3[0]) - 1;
					// When the second token has no colon, as in "43 3", the verse stays 0, the
					// first verse.
					int versiculo = 0;
					if(r2.contains(":")){
							if(r3[1].contains("-")){
								versiculo = Integer.parseInt(r3[1].split("-")[0]);
							} else {
								versiculo = Integer.parseInt(r3[1]);
							}
							versiculo = versiculo -1;
						}

					Cursor c1 = dbB.getLivroLN(livro);

					Intent intent = new Intent(getApplicationContext(),
							LinkTextoActivity.class);
					intent.putExtra("livro", c1.getInt(0));
					intent.putExtra("VERSAO_BIBLIA", idVersaoBiblia);
					intent.putExtra("caminho",
							modulosBiblias.get(idVersaoBiblia).getCaminhoFicheiro());
					intent.putExtra("livro_nome", c1.getString(2));
					intent.putExtra("capitulo", capitulo);
					intent.putExtra("versiculo", versiculo);
					startActivity(intent);
					c1.close();
				}else{
					String[] r2 = ref.split("\\.");
					int livro = Integer.parseInt(r2[0]);
					int capitulo = Integer.parseInt(r2[1]) - 1;
					int versiculo = Integer.parseInt(r2[2]) - 1;

					Cursor c = dbB.getLivro(livro);

					Intent intent = new Intent(getApplicationContext(),
							LinkTextoActivity.class);
					intent.putExtra("livro", c.getInt(0));
					intent.putExtra("VERSAO_BIBLIA", idVersaoBiblia);
					intent.putExtra("caminho",
							modulosBiblias.get(idVersaoBiblia).getCaminhoFicheiro());
					intent.putExtra("livro_nome", c.getString(2));
					intent.putExtra("capitulo", capitulo);
					intent.putExtra("versiculo", versiculo);
					startActivity(intent);
					c.close();
				}
				dbB.close();
			}

		};

		// Reusing the original flags keeps the span's boundary behavior; removing the URLSpan
		// means LinkMovementMethod fires only this handler instead of opening the href.
		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);

	}

	/**
	 * Parses the HTML into spans, copies them into a mutable builder so each URLSpan can be
	 * swapped, and sets LinkMovementMethod, which is needed for taps to reach the ClickableSpans.
	 */
	protected void setTextViewHTML(TextView text, String html) {
		CharSequence sequence = Html.fromHtml(html);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(),
				URLSpan.class);

		for (URLSpan span : urls) {
			makeLinkClickable(strBuilder, span);
		}

		text.setText(strBuilder);
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}



	/**
	 * Orders numeric strings by their int value, so "9" sorts before "10", unlike plain string
	 * order; a non-numeric string throws NumberFormatException.
	 */
	public static Comparator<String> ComparadorVersiculos = new Comparator<String>() {

		@Override
		public int compare(String o1, String o2) {
			int i1 = Integer.parseInt(o1);
			int i2 = Integer.parseInt(o2);
			return i1 - i2;
		}
	};

	/**
	 * Saves the character offset that starts the first visible line; for example, scrollY 600
	 * finds the line at y 600 and stores its first character. Nothing is saved while the text has
	 * no layout yet.
	 */
	@Override
	public void onPause() {
		final ScrollView sv = (ScrollView) findViewById(R.id.scrollv);
		// Find the line at the top of the displayed region
		TextView tv = (TextView) sv.getChildAt(0);
		if (tv.getLayout() != null) {
			int y = (sv.getScrollY());
			int currentTextLine = tv.getLayout().getLineForVertical(y);
			int charForCurrentTextLineTopLeft = tv.getLayout().getLineStart(
					currentTextLine);
			btGestor.setComentario(idLivro, idCapitulo, idCom, charForCurrentTextLineTopLeft);
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Builds a default request for the banner; only called when ads are not removed.
	 */
	void loadAd(){
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}


}
