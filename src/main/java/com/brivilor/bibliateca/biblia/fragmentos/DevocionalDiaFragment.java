/*
 * Shows today's devotional text with its Bible references as tappable links, and lets the user
 * share the plain text. onCreateView first loads the list of Bible modules and applies the display
 * preferences in definirPrefs. It then picks today's month and day and queries one of two
 * devotional tables depending on the device language. The HTML body has its date heading removed
 * and is rendered with every link turned into a ClickableSpan, which opens LinkTextoActivity at
 * the referenced verse in the selected Bible module. The share menu item sends the same text,
 * without markup, through the system chooser.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.FontsizeActivity;
import com.brivilor.bibliateca.biblia.actividades.LinkTextoActivity;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.utils.DataActual;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.brivilor.bibliateca.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class DevocionalDiaFragment extends Fragment {


		/**
		 * Plain-text copy of the devotional, filled in onCreateView and sent by the share action.
		 */
		String strDevocional;
		private int mes;
		private int dia;
		/**
		 * Database Source
		 ***/
		private BibliasDBAdapter db;
		Prefs prefs;

		Util util;
		Calendar cal;
		ArrayList<Modulo> modulosBiblias;

		private String hoje;

		private TextView devocional;
		/**
		 * Index into modulosBiblias of the Bible module that links open. definirPrefs resets it to
		 * 0 when it is out of range.
		 */
		private int idVersao;

		public DevocionalDiaFragment newInstance() {
				DevocionalDiaFragment mFragment = new DevocionalDiaFragment();
				Bundle mBundel = new Bundle();

				mFragment.setArguments(mBundel);
				return mFragment;
		}

		TextView dataHoje;

		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
		                         @Nullable Bundle savedInstanceState) {
				View view = inflater.inflate(R.layout.devocional_fragment_mensagem, container, false);

				dataHoje = view.findViewById(R.id.tv_versdia);
				devocional = view.findViewById(R.id.versiculo);
				TiposDeLetras innitTipos = new TiposDeLetras(getContext());
				devocional.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());

				prefs = new Prefs(requireContext());
				// Vai buscar os nomes dos ficheiros com as biblias
				util = new Util();
				modulosBiblias = util.getModulosDir(requireContext());

				// Must run after the views, prefs and modulosBiblias are set, because definirPrefs
				// reads all of them.
				definirPrefs();

				db = new BibliasDBAdapter(getContext());
				db.open();
				hoje = new DataActual().DiaMes();
				cal = new GregorianCalendar();
				dia = cal.get(Calendar.DAY_OF_MONTH);
				// Calendar months are 0-based, so March gives 2 + 1 = 3.
				mes = cal.get(Calendar.MONTH) + 1;

				// 29 de fevereiro usa o devocional do dia 28
				if(dia == 29 && mes == 2){
						dia = dia - 1;
				}

				Cursor devDia;
				// Any language other than Portuguese uses getPelaGracaDia.
				if (!Locale.getDefault().getLanguage().equalsIgnoreCase("pt")) {
						// Outros idiomas
						devDia = db.getPelaGracaDia(mes, dia);

				}else{
						// Moody devocional em Português
						devDia = db.getDevocionalMoody(mes, dia);

				}

				// Column 3 holds the HTML body, and the cursor must already be on a row. Both
				// replace calls remove the heading paragraph that repeats today's date (from
				// DataActual.DiaMes()), with and without a trailing <br/>.
				String noHTMLString = devDia.getString(3).replace("<p><strong><em>" + hoje + "<br/></em></strong></p>", "").replace("<p><strong><em>" + hoje + "</em></strong></p>", "");
				setTextViewHTML(devocional, noHTMLString);

				// Strips the same heading, then drops the markup to get the text used for sharing.
				strDevocional = Html.fromHtml(devDia.getString(3).replace("<p><strong><em>" + hoje + "<br/></em></strong></p>", "").replace("<p><strong><em>" + hoje + "</em></strong></p>", "")).toString();
				devDia.close();
				LocalDate hoje = new DateTime().toLocalDate();

				// %S upper-cases its argument. On a Thursday, 5 March, in an English locale this
				// gives "THU, 05/03".
				dataHoje.setText(String.format("%S, %S/%S", hoje.dayOfWeek().getAsShortText(), hoje.toString("dd"), hoje.toString("MM")));


				return view;
		}

		/**
		 * Reads the display settings from the default shared preferences and applies them to the
		 * window and both text views.
		 */
		public void definirPrefs() {
				SharedPreferences prefmanager = PreferenceManager.getDefaultSharedPreferences(getContext());
				boolean telaAcesa = prefmanager.getBoolean("tela_acesa", false);
				boolean janelaFullscreen = prefmanager.getBoolean("tela_completa", false);
				boolean lightTheme = prefmanager.getBoolean("modo_noite", false);
				int tamanhoLetra = prefmanager.getInt("tamanho_letra", FontsizeActivity.FONTSIZE_DEFAULT);
				String tipoLetra = prefmanager.getString("tipo_letra", "Gotham Book");
				idVersao = prefs.getInt("VERSAO_BIBLIA", 0);

				// Guards against a stored module index that no longer exists. With 2 modules, a
				// stored 3 becomes 0 and is saved back.
				if (idVersao >= modulosBiblias.size()) {
						idVersao = 0;
						prefs.setInt("VERSAO_BIBLIA", 0);
				}

				if (telaAcesa) {
						getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
						getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				// Fullscreen needs FORCE_NOT_FULLSCREEN cleared as well as FULLSCREEN added, and
				// the opposite pair is set to leave it.
				if (janelaFullscreen) {
						getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				} else if (!janelaFullscreen) {
						getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				}
				// A font name not listed here leaves the typefaces already set on the views. The
				// default "Gotham Book" maps to GMedium.
				switch (tipoLetra) {
						case "Padrão":
								dataHoje.setTypeface(Typeface.DEFAULT);
								devocional.setTypeface(Typeface.DEFAULT);
								break;
						case "Roboto Light":
								dataHoje.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
								devocional.setTypeface(TiposDeLetras.ROBOTO_LIGHT());

								break;
						case "Segoe UI":

								dataHoje.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
								devocional.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());

								break;
						case "Gotham Book":

								dataHoje.setTypeface(TiposDeLetras.GMedium());
								devocional.setTypeface(TiposDeLetras.GMedium());

								break;
						case "AvantGarde":
								dataHoje.setTypeface(TiposDeLetras.AVG());
								devocional.setTypeface(TiposDeLetras.AVG());

								break;
						case "Bookerly":
								dataHoje.setTypeface(TiposDeLetras.BOOKERLY());
								devocional.setTypeface(TiposDeLetras.BOOKERLY());
								break;

				}
		}

		@Override
		public void onPause() {
				// The db field is closed on pause and reopened on resume, matching the open in
				// onCreateView.
				db.close();
				super.onPause();
		}

		@Override
		public void onResume() {
				db.open();
				super.onResume();
		}

		/**
		 * Swaps an HTML link for a ClickableSpan over the same range with the same flags, so a tap
		 * runs app code instead of opening a URL.
		 */
		private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
				int start = strBuilder.getSpanStart(span);
				int end = strBuilder.getSpanEnd(span);
				int flags = strBuilder.getSpanFlags(span);
				ClickableSpan clickable = new ClickableSpan() {
						public void onClick(View view) {
								if (span.getURL().contains("t=")) {
										String tnva = span.getURL().replace("t=", "");
										Log.i("Link", "Clicou no link: " + tnva);
										int biblia = Integer.parseInt(tnva.split(" ")[0]);
										String nomeLivroStr = tnva.split(" ")[1];
								} else {
										// With no Bible modules there is no file path to pass, so
										// the tap does nothing.
										if (modulosBiblias.isEmpty()) return;

										// A reference has the form "book.chapter.verse",
										// optionally followed by "-…". Only the part before the
										// dash is used.
										String linkBibl = span.getURL().replace("#b", "");
										Log.i("Link", "Clicou no link: " + linkBibl);
										int livro, capitulo, versiculo;
										if (linkBibl.contains("-")) {
												String nomeLivroStr = linkBibl.split("\\-")[0];
												String seg = linkBibl.split("\\-")[1];
												String n[] = nomeLivroStr.split("\\.");
												livro = Integer.parseInt(n[0]);
												capitulo = Integer.parseInt(n[1]) - 1;
												versiculo = Integer.parseInt(n[2]);
										} else {
												String nomeLivroStr = linkBibl;
												String n[] = nomeLivroStr.split("\\.");
												livro = Integer.parseInt(n[0]);
												capitulo = Integer.parseInt(n[1]) - 1;
												versiculo = Integer.parseInt(n[2]);
										}
										// Chapter and verse are passed 0-based. "#b43.3.16" gives
										// book 43, chapter 2 and verse 15.
										versiculo = versiculo - 1;
										// A separate adapter is opened and closed here, so the
										// db field opened in onCreateView is left as it is.
										BibliasDBAdapter dbLink = new BibliasDBAdapter(getContext());
										dbLink.open();
										Cursor readerLivro = dbLink.getLivro(livro);
										dbLink.close();

										// Column 0 holds the book id and column 2 the book name
										// passed to the reader.
										readerLivro.moveToFirst();

										Intent intent = new Intent(getActivity(), LinkTextoActivity.class);
										// NEW_TASK is added to the intent before starting
										// LinkTextoActivity.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtra("livro", readerLivro.getInt(0));
										intent.putExtra("VERSAO_BIBLIA", idVersao);
										// The reader opens the file of the module chosen in
										// preferences.
										intent.putExtra("caminho", modulosBiblias.get(idVersao).getCaminhoFicheiro());
										intent.putExtra("livro_nome", readerLivro.getString(2));
										readerLivro.close();
										intent.putExtra("capitulo", capitulo);
										intent.putExtra("versiculo", versiculo);
										startActivity(intent);
								}

						}
				};
				// The new span is attached before the URLSpan is removed, because the range and
				// flags were read from the URLSpan.
				strBuilder.setSpan(clickable, start, end, flags);
				strBuilder.removeSpan(span);
		}

		/**
		 * Parses the HTML and copies it into a SpannableStringBuilder so its link spans can be
		 * replaced. LinkMovementMethod is needed for taps to reach the ClickableSpans.
		 */
		private void setTextViewHTML(TextView text, String html) {
				CharSequence sequence = Html.fromHtml(html);
				SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
				URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
				for (URLSpan span : urls) {
						makeLinkClickable(strBuilder, span);
				}
				text.setText(strBuilder);
				text.setMovementMethod(LinkMovementMethod.getInstance());
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
				super.onActivityCreated(savedInstanceState);

				// Without this call, onCreateOptionsMenu is never invoked and the share item does
				// not appear.
				setHasOptionsMenu(true);

		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
				super.onCreateOptionsMenu(menu, inflater);
				inflater.inflate(R.menu.menu_devocional, menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
				// Appends the app name as the source after a blank line. The method returns true
				// for every item.
				if(item.getItemId() == R.id.partilhar){
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("text/plain");
						share.putExtra(Intent.EXTRA_TEXT, strDevocional + "\n\nFonte: " + getString(R.string.app_name));
						startActivity(Intent.createChooser(share, getString(R.string.app_name)));
				}

				return true;
		}
}
