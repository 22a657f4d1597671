/*
 * Provides a verse search screen over the Bible module chosen by the stored version index.
 * onCreateView binds the views, restores the saved scope and fills both spinners through
 * obterNomeLivro. The scope code, the zero-based book position, the search method and the search
 * term are kept in the activity's private preferences under "opcaoEscolhida", "livro",
 * "metodo_pesquisa" and "textoPesquisa". A search started from the keyboard or the button commits
 * these values and then runs the Pesquisar task, which reads them back, queries the module off the
 * UI thread and shows the matches in the RecyclerView with a count. The voltar button swaps the
 * results panel back to the form.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import static android.content.Context.MODE_PRIVATE;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.biblia.database.ResultadoPesquisaAdapter;
import com.brivilor.bibliateca.biblia.favorito.Favorito;
import com.brivilor.bibliateca.hinario.database.SpinnerAdapter;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.brivilor.bibliateca.utils.Util;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener only for the voltar button; the other controls use the anonymous
 * listeners declared as fields.
 */
public class PesquisarFragment extends Fragment implements View.OnClickListener {
	TextView numeroRes;
	TextView nFavorito;
	TextView voltar;
	TextView mlivro;
	RecyclerView listF;
	EditText textoPesq;
	ImageButton pesquisar;
	/**
	 * Each button maps to one scope code from 0 to 9, in declaration order. The same mapping is
	 * written out in onCreateView, both search handlers, checar and doInBackground, so all of them
	 * must change together.
	 */
	AppCompatRadioButton todaBiblia,antigoTesta,novoTesta,noLivro,pentateuco,historicos,poeticos,profeticos,evangelhos,epistolas;
	LinearLayout lPesquisa,lResultado;
	/**
	 * Scope code 0–9 that doInBackground switches on; it is read back from preferences just before
	 * each task starts.
	 */
	int opcaoEscolhida;
	/**
	 * Connection used for the book list, opened in obterNomeLivro and closed in onStop.
	 */
	private ModuloDBAdapter db;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the running search.
	 */
	private ProgressDialog mProgressDialog = null;
	SharedPreferences minhasPref;
	AppCompatSpinner nomeLivro,metodoPesquisa;
	private ArrayList<String> listaLivros;
	private ArrayList<String> listaMetodos;
	/**
	 * Static, so every instance shares these two values. Each doInBackground rebuilds them and
	 * onPostExecute reads them.
	 */
	private static ArrayList<Favorito> listaResultados;
	private static int contaRes;
	/**
	 * livroSelecionado is the stored zero-based book position plus one, and mpSelecionado is the
	 * method spinner position: 0 for the first entry of listaMetodos, 1 for the second.
	 */
	private int livroSelecionado,mpSelecionado;
	/**
	 * Public static flag, set to true in onCreateView and onResume and to false in onPause and
	 * onStop.
	 */
	public static boolean isPesquisar;
	/**
	 * Index into the module list returned by Util.getModulosDir; it is clamped in onCreateView
	 * before obterNomeLivro uses it.
	 */
	int idVersao;
	// File of the module at idVersao, found once by obterNomeLivro; the search task opens it too.
	private String caminhoModulo;
	/**
	 * Instance method that builds a separate fragment with an empty argument bundle, so it must be
	 * called on an existing fragment.
	 */
	public PesquisarFragment newInstance() {
		PesquisarFragment fragment = new PesquisarFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layoutDaBiblia = inflater.inflate(R.layout.biblia_pesquisar,container,false);
		// These are the activity-scoped private preferences, which are separate from the default
		// shared preferences read for "app_tema".
		minhasPref = getActivity().getPreferences(MODE_PRIVATE);
		// The instance is discarded; the constructor runs only for its own effect, before the
		// static ROBOTO_ typeface getters are called below.
		new TiposDeLetras(getContext());
		isPesquisar=true;
		idVersao= new Prefs(requireContext()).getInt("VERSAO_BIBLIA",0);
		// A stored index past the end of the module list is reset to 0 and saved back. For
		// example, a stored 3 with two modules becomes 0, which keeps the get(idVersao) call in
		// obterNomeLivro in range.
		if (idVersao >= new Util().getModulosDir(requireContext()).size()){
			idVersao = 0;
			new Prefs(requireContext()).setInt("VERSAO_BIBLIA", idVersao);
		}
		nomeLivro= (AppCompatSpinner) layoutDaBiblia.findViewById(R.id.livros);
		metodoPesquisa = (AppCompatSpinner) layoutDaBiblia.findViewById(R.id.metodo_pesquisa);
		todaBiblia = layoutDaBiblia.findViewById(R.id.na_bilia);
		antigoTesta = layoutDaBiblia.findViewById(R.id.a_testa);
		novoTesta = layoutDaBiblia.findViewById(R.id.n_testa);
		noLivro = layoutDaBiblia.findViewById(R.id.n_livro);
		pentateuco = layoutDaBiblia.findViewById(R.id.pentateuco);
		historicos = layoutDaBiblia.findViewById(R.id.historicos);
		poeticos = layoutDaBiblia.findViewById(R.id.poeticos);
		profeticos = layoutDaBiblia.findViewById(R.id.profeticos);
		evangelhos = layoutDaBiblia.findViewById(R.id.evangelhos);
		epistolas = layoutDaBiblia.findViewById(R.id.epistolas);
		todaBiblia.setTypeface(TiposDeLetras.ROBOTO_REGULAR());
		antigoTesta.setTypeface(TiposDeLetras.ROBOTO_REGULAR());
		novoTesta.setTypeface(TiposDeLetras.ROBOTO_REGULAR());
		noLivro.setTypeface(TiposDeLetras.ROBOTO_REGULAR());
		pentateuco.setTypeface(TiposDeLetras.ROBOTO_REGULAR());
		historicos.setTypeface(TiposDeLetras.ROBOTO_REGULAR());
		poeticos.setTypeface(TiposDeLetras.ROBOTO_REGULAR());
		profeticos.setTypeface(TiposDeLetras.ROBOTO_REGULAR());
		evangelhos.setTypeface(TiposDeLetras.ROBOTO_REGULAR());
		epistolas.setTypeface(TiposDeLetras.ROBOTO_REGULAR());
		textoPesq = (EditText) layoutDaBiblia.findViewById(R.id.texto_pesquisa);
		pesquisar = (ImageButton) layoutDaBiblia.findViewById(R.id.bt_pesquisar);
		lPesquisa = (LinearLayout) layoutDaBiblia.findViewById(R.id.pesqlayout);
		lResultado = (LinearLayout) layoutDaBiblia.findViewById(R.id.resultlayout);
		listF = layoutDaBiblia.findViewById(R.id.list_favoritos);
		nFavorito = layoutDaBiblia.findViewById(R.id.nenhum_favorito);
		voltar = layoutDaBiblia.findViewById(R.id.voltar);
		mlivro = layoutDaBiblia.findViewById(R.id.livro);
		View view_separador = layoutDaBiblia.findViewById(R.id.linha_sep);
		numeroRes = layoutDaBiblia.findViewById(R.id.numero_res);
		// Lays the results out top to bottom. Both flags are set to false explicitly, and false is
		// their default.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setReverseLayout(false);
		linearLayoutManager.setStackFromEnd(false);
		listF.setLayoutManager(linearLayoutManager);
		textoPesq.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
		numeroRes.setTypeface(TiposDeLetras.ROBOTO_BOLD());
		opcaoEscolhida = minhasPref.getInt("opcaoEscolhida",0);
		// Only the exact value "Escuro" under "app_tema" applies the dark colours; any other value
		// or a missing key keeps the layout's own colours.
		if (PreferenceManager.getDefaultSharedPreferences(getContext()).getString("app_tema", "Padrão").equals("Escuro")){
			textoPesq.setBackgroundColor(getResources().getColor(R.color.monsoon));
			voltar.setBackgroundResource(R.drawable.botao_login_dark);
			view_separador.setBackground(getResources().getDrawable(R.color.colorBackground));
			pesquisar.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.texto_modo_escuro)));
			nFavorito.setTextColor(getResources().getColor(R.color.monsoon));
		}

		// This must run after the views are bound, because it fills the spinners and sets mlivro.
		// It also opens db, which reads the book names.
		obterNomeLivro();
		// Restores the scope saved by an earlier click or search. Only code 3 enables the book
		// spinner and the mlivro label. A stored value outside 0–9 matches no case, so no button
		// is checked.
		switch (opcaoEscolhida){
			case 0:
				todaBiblia.setChecked(true);
				nomeLivro.setEnabled(false);
				mlivro.setEnabled(false);
				break;
			case 1:
				antigoTesta.setChecked(true);
				nomeLivro.setEnabled(false);
				mlivro.setEnabled(false);
				break;
			case 2:
				novoTesta.setChecked(true);
				nomeLivro.setEnabled(false);
				mlivro.setEnabled(false);
				break;
			case 3:
				noLivro.setChecked(true);
				nomeLivro.setEnabled(true);
				mlivro.setEnabled(true);
				break;
			case 4:
				pentateuco.setChecked(true);
				nomeLivro.setEnabled(false);
				mlivro.setEnabled(false);
				break;
			case 5:
				historicos.setChecked(true);
				nomeLivro.setEnabled(false);
				mlivro.setEnabled(false);
				break;
			case 6:
				poeticos.setChecked(true);
				nomeLivro.setEnabled(false);
				mlivro.setEnabled(false);
				break;
			case 7:
				profeticos.setChecked(true);
				nomeLivro.setEnabled(false);
				mlivro.setEnabled(false);
				break;
			case 8:
				evangelhos.setChecked(true);
				nomeLivro.setEnabled(false);
				mlivro.setEnabled(false);
				break;
			case 9:
				epistolas.setChecked(true);
				nomeLivro.setEnabled(false);
				mlivro.setEnabled(false);
				break;
		}
		// All ten scope buttons share one listener, which saves the code as soon as the choice
		// changes.
		todaBiblia.setOnClickListener(checar);
		antigoTesta.setOnClickListener(checar);
		novoTesta.setOnClickListener(checar);
		pentateuco.setOnClickListener(checar);
		historicos.setOnClickListener(checar);
		poeticos.setOnClickListener(checar);
		profeticos.setOnClickListener(checar);
		evangelhos.setOnClickListener(checar);
		epistolas.setOnClickListener(checar);
		noLivro.setOnClickListener(checar);
		pesquisar.setOnClickListener(botaoPesquisar);
		voltar.setOnClickListener(this);
		// Runs the same steps as botaoPesquisar when the keyboard action fires, plus a separate
		// message for a completely empty field. Returning false leaves the action unconsumed.
		textoPesq.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// A field with no characters at all gets the "Sem palavra chave" toast. Text that is
			// present but shorter than 2 characters once trimmed, such as " a ", gets the "Digite
			// uma palavra" toast instead.
			if (!textoPesq.getText().toString().isEmpty()) {
					if(!(textoPesq.getText().toString().trim().isEmpty()) && textoPesq.getText().toString().trim().length() >= 2){
						SharedPreferences.Editor editor = getActivity().getPreferences(MODE_PRIVATE).edit();
						minhasPref = getActivity().getPreferences(MODE_PRIVATE);
						// The term is saved untrimmed, and it is this exact string that is
						// searched and shown in the dialog.
						editor.putString("textoPesquisa", textoPesq.getText().toString());
						// The book position comes from preferences, not from the spinner, so a
						// choice made through the mlivro dialog also counts; a stored 0 gives 1.
						livroSelecionado = minhasPref.getInt("livro",0) + 1;
						mpSelecionado = minhasPref.getInt("metodo_pesquisa",0);
						if (todaBiblia.isChecked()) {
							editor.putInt("opcaoEscolhida",0);
						} else if (antigoTesta.isChecked()) {
							editor.putInt("opcaoEscolhida",1);
						} else if (novoTesta.isChecked()) {
							editor.putInt("opcaoEscolhida",2);
						}else if (noLivro.isChecked()) {
							editor.putInt("opcaoEscolhida",3);
						}else if (pentateuco.isChecked()) {
							editor.putInt("opcaoEscolhida",4);
						}else if (historicos.isChecked()) {
							editor.putInt("opcaoEscolhida",5);
						}else if (poeticos.isChecked()) {
							editor.putInt("opcaoEscolhida",6);
						}else if (profeticos.isChecked()) {
							editor.putInt("opcaoEscolhida",7);
						}else if (evangelhos.isChecked()) {
							editor.putInt("opcaoEscolhida",8);
						}else if (epistolas.isChecked()) {
							editor.putInt("opcaoEscolhida",9);
						}
						// commit writes synchronously before the task is created, so onPreExecute
						// and doInBackground read this term and scope through minhasPref.
						editor.commit();
						InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(textoPesq.getWindowToken(), 0);
						// The scope is read back from preferences; if no button is checked, the
						// previously saved code is kept.
						opcaoEscolhida = minhasPref.getInt("opcaoEscolhida",0);
						// A fresh task is needed for every search because an AsyncTask instance
						// can be executed only once.
						Pesquisar pesquisar = new Pesquisar();
						pesquisar.execute();
					}else{
						Toast.makeText(getContext(), "Digite uma palavra para pesquisar", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getContext(), "Sem palavra chave para pesquisar", Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		return layoutDaBiblia;
	}

	/**
	 * Starts a search when the trimmed text has at least 2 characters; otherwise it only shows a
	 * toast.
	 */
	private View.OnClickListener botaoPesquisar = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!(textoPesq.getText().toString().trim().isEmpty()) && textoPesq.getText().toString().trim().length() >= 2){
				SharedPreferences.Editor editor = getActivity().getPreferences(MODE_PRIVATE).edit();
				minhasPref = getActivity().getPreferences(MODE_PRIVATE);
				editor.putString("textoPesquisa", textoPesq.getText().toString());
				livroSelecionado = minhasPref.getInt("livro",0) + 1;
				mpSelecionado = minhasPref.getInt("metodo_pesquisa",0);
				if (todaBiblia.isChecked()) {
					editor.putInt("opcaoEscolhida",0);
				} else if (antigoTesta.isChecked()) {
					editor.putInt("opcaoEscolhida",1);
				} else if (novoTesta.isChecked()) {
					editor.putInt("opcaoEscolhida",2);
				}else if (noLivro.isChecked()) {
					editor.putInt("opcaoEscolhida",3);
				}else if (pentateuco.isChecked()) {
					editor.putInt("opcaoEscolhida",4);
				}else if (historicos.isChecked()) {
					editor.putInt("opcaoEscolhida",5);
				}else if (poeticos.isChecked()) {
					editor.putInt("opcaoEscolhida",6);
				}else if (profeticos.isChecked()) {
					editor.putInt("opcaoEscolhida",7);
				}else if (evangelhos.isChecked()) {
					editor.putInt("opcaoEscolhida",8);
				}else if (epistolas.isChecked()) {
					editor.putInt("opcaoEscolhida",9);
				}
				editor.commit();
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(textoPesq.getWindowToken(), 0);
				opcaoEscolhida = minhasPref.getInt("opcaoEscolhida",0);
				Pesquisar pesquisar = new Pesquisar();
				pesquisar.execute();
			}else{
				Toast.makeText(getContext(), "Digite uma palavra para pesquisar", Toast.LENGTH_SHORT).show();
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.voltar:
				lPesquisa.setVisibility(View.VISIBLE);
				lResultado.setVisibility(View.GONE);
				nFavorito.setVisibility(View.GONE);
				break;
		}
	}
	/**
	 * Reads isChecked after the click has already toggled the button, and stores the new code at
	 * once so that onCreateView can restore it even when no search is run.
	 */
	View.OnClickListener checar = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			SharedPreferences.Editor editor = getActivity().getPreferences(MODE_PRIVATE).edit();

			if (todaBiblia.isChecked()) {
				editor.putInt("opcaoEscolhida",0);
				nomeLivro.setEnabled(false);
				mlivro.setEnabled(false);
			} else if (antigoTesta.isChecked()) {
				editor.putInt("opcaoEscolhida",1);
				nomeLivro.setEnabled(false);
				mlivro.setEnabled(false);
			} else if (novoTesta.isChecked()) {
				editor.putInt("opcaoEscolhida",2);
				nomeLivro.setEnabled(false);
				mlivro.setEnabled(false);
			}else if (noLivro.isChecked()) {
				editor.putInt("opcaoEscolhida",3);
				nomeLivro.setEnabled(true);
				mlivro.setEnabled(true);
			}else if (pentateuco.isChecked()) {
				editor.putInt("opcaoEscolhida",4);
				nomeLivro.setEnabled(false);
				mlivro.setEnabled(false);
			}else if (historicos.isChecked()) {
				editor.putInt("opcaoEscolhida",5);
				nomeLivro.setEnabled(false);
				mlivro.setEnabled(false);
			}else if (poeticos.isChecked()) {
				editor.putInt("opcaoEscolhida",6);
				nomeLivro.setEnabled(false);
				mlivro.setEnabled(false);
			}else if (profeticos.isChecked()) {
				editor.putInt("opcaoEscolhida",7);
				nomeLivro.setEnabled(false);
				mlivro.setEnabled(false);
			}else if (evangelhos.isChecked()) {
				editor.putInt("opcaoEscolhida",8);
				nomeLivro.setEnabled(false);
				mlivro.setEnabled(false);
			}else if (epistolas.isChecked()) {
				editor.putInt("opcaoEscolhida",9);
				nomeLivro.setEnabled(false);
				mlivro.setEnabled(false);
			}
			editor.commit();
		}
	};
	/**
	 * onPreExecute and onPostExecute run on the UI thread; doInBackground runs on a worker thread
	 * and only fills the two static fields.
	 */
	private class Pesquisar extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			minhasPref = getActivity().getPreferences(MODE_PRIVATE);
			mProgressDialog = new ProgressDialog(getContext());
			// Html.fromHtml renders the b tag, so the saved term appears in bold inside quotes.
			mProgressDialog.setMessage(Html.fromHtml("A pesquisar por <b>'" + minhasPref.getString("textoPesquisa","") + "'</b>"));
			// Dismissing the dialog with back does not cancel the task, which still finishes and
			// shows its results.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Cursor cursor;
			// Its own connection to the module, as onStop closes the screen's db while the search
			// may still run.
			ModuloDBAdapter db = new ModuloDBAdapter(listF.getContext(), caminhoModulo);
			db.open();
			// The default branch covers codes outside 0–9 and searches the whole Bible, the same
			// as code 0. Only the book scope passes livroSelecionado.
			switch (opcaoEscolhida){
				case 0:
					cursor = db.pesquisarToda(minhasPref.getString("textoPesquisa",""),mpSelecionado);
					break;
				case 1:
					cursor = db.pesquisarAT(minhasPref.getString("textoPesquisa",""),mpSelecionado);
					break;
				case 2:
					cursor = db.pesquisarNT(minhasPref.getString("textoPesquisa",""),mpSelecionado);
					break;
				case 3:
					cursor = db.pesquisarLivro(minhasPref.getString("textoPesquisa",""),livroSelecionado,mpSelecionado);
					break;
				case 4:
					cursor = db.pesquisarPentateuco(minhasPref.getString("textoPesquisa",""),mpSelecionado);
					break;
				case 5:
					cursor = db.pesquisarHistoricos(minhasPref.getString("textoPesquisa",""),mpSelecionado);
					break;
				case 6:
					cursor = db.pesquisarPoeticos(minhasPref.getString("textoPesquisa",""),mpSelecionado);
					break;
				case 7:
					cursor = db.pesquisarProfeticos(minhasPref.getString("textoPesquisa",""),mpSelecionado);
					break;
				case 8:
					cursor = db.pesquisarEvangelhos(minhasPref.getString("textoPesquisa",""),mpSelecionado);
					break;
				case 9:
					cursor = db.pesquisarEpistolasCartas(minhasPref.getString("textoPesquisa",""),mpSelecionado);
					break;
				default:
					cursor = db.pesquisarToda(minhasPref.getString("textoPesquisa",""),mpSelecionado);
					break;
			}
			// Cursor columns are read as 0 book, 1 chapter, 2 verse and 3 text. The reference
			// joins column 2 of the book row, chapter:verse and column 1 of the module details;
			// for example, book X, chapter 3 and verse 16 with detail Y gives "X 3:16 - Y".
			listaResultados = new ArrayList<>();
			contaRes=0;
			// The first row is read without calling moveToFirst, so every pesquisar method must
			// return its cursor already on the first row. The book and details cursors are read
			// the same way.
			if (cursor.getCount()>0) {
				do {
					Favorito favorito= new Favorito();
					Cursor livro= db.getLivro(cursor.getInt(0));
					Cursor detalhes = db.getDetalhesBiblia();
					favorito.setReferencia(livro.getString(2)+" "+cursor.getInt(1)+":"+cursor.getInt(2)+" - "+detalhes.getString(1));
					// fromHtml followed by toString strips any markup from the stored verse text.
					favorito.setTexto(Html.fromHtml(cursor.getString(3)).toString());
					// Tags each result with the module it was found in.
					favorito.setVersao(idVersao);
					favorito.setLivro(cursor.getInt(0));
					favorito.setCapitulo(cursor.getInt(1));
					favorito.setVersiculo(cursor.getInt(2));
					listaResultados.add(favorito);
					contaRes++;
					livro.close();
					detalhes.close();
				} while (cursor.moveToNext());
				cursor.close();
			}
			db.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A screen left while the search ran (rotated or replaced) has no activity to show it in.
			if (!isAdded()) return;
			// Hides the form and shows the results panel, even when there are no matches.
			lPesquisa.setVisibility(View.GONE);
			lResultado.setVisibility(View.VISIBLE);
			ResultadoPesquisaAdapter resultadoPesquisaAdapter = new ResultadoPesquisaAdapter(listaResultados,getContext(),minhasPref.getString("textoPesquisa",""));
			listF.setAdapter(resultadoPesquisaAdapter);
			if (listF.getAdapter().getItemCount()>0){
				nFavorito.setVisibility(View.GONE);
				// One match reads "1 Resultado" and two read "2 Resultados".
				if (contaRes > 1) {
					numeroRes.setText(contaRes +" Resultados");
				}else {
					numeroRes.setText(contaRes +" Resultado");
				}
			}else{
				nFavorito.setVisibility(View.VISIBLE);
				numeroRes.setText("");
			}
			mProgressDialog.dismiss();
		}
	}
	/**
	 * Loads the book names and search methods into the spinners, wires their listeners and
	 * restores the saved positions. The book cursor is read before moveToNext, so getLivros must
	 * return at least one row positioned on the first.
	 */
	public void obterNomeLivro(){
		minhasPref = getActivity().getPreferences(MODE_PRIVATE);
		listaLivros = new ArrayList<>();
		listaMetodos = new ArrayList<>();
		// The order here defines the "metodo_pesquisa" values passed to the queries: 0 is the
		// first string and 1 the second.
		listaMetodos.add(getString(R.string.frase_exacta));
		listaMetodos.add(getString(R.string.palavras_chave));
		caminhoModulo = new Util().getModulosDir(requireContext()).get(idVersao).getCaminhoFicheiro();
		db = new ModuloDBAdapter(getContext(), caminhoModulo);
		db.open();
		Cursor cursor = db.getLivros();
		do {
			listaLivros.add(cursor.getString(1));
		}while(cursor.moveToNext());
		final SpinnerAdapter livros_adapter = new SpinnerAdapter(getContext(), listaLivros,minhasPref.getInt("livro",0));
		SpinnerAdapter metodoAdapter= new SpinnerAdapter(getContext(),listaMetodos,minhasPref.getInt("metodo_pesquisa",0));
		nomeLivro.setAdapter(livros_adapter);
		nomeLivro.setSelection(minhasPref.getInt("livro",0));
		metodoPesquisa.setAdapter(metodoAdapter);
		// The selection is set to 0 before the listener is attached and to the stored value after.
		// The spinner therefore ends on the saved method, and the listener's callback writes back
		// the same position.
		metodoPesquisa.setSelection(0);
		metodoPesquisa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// In the dark theme the shown item, child 0 of the spinner, is recoloured white on
				// each selection; the stored position is then saved.
				if (PreferenceManager.getDefaultSharedPreferences(getContext()).getString("app_tema", "Padrão").equals("Escuro")){
					TextView textView = (TextView) parent.getChildAt(0);
					textView.setTextColor(Color.WHITE);
				}
				SharedPreferences.Editor editor = getActivity().getPreferences(MODE_PRIVATE).edit();
				editor.putInt("metodo_pesquisa",position);
				editor.commit();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		metodoPesquisa.setSelection(minhasPref.getInt("metodo_pesquisa",0));
		nomeLivro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (PreferenceManager.getDefaultSharedPreferences(getContext()).getString("app_tema", "Padrão").equals("Escuro")){
					TextView textView = (TextView) parent.getChildAt(0);
					textView.setTextColor(Color.WHITE);
				}
				SharedPreferences.Editor editor = getActivity().getPreferences(MODE_PRIVATE).edit();
				editor.putInt("livro", position);
				editor.commit();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Set again after the listener is attached, so the callback saves the position that was
		// already stored.
		nomeLivro.setSelection(minhasPref.getInt("livro",0));
		// Shows the name at the stored position; for example, a stored 0 shows the first name from
		// getLivros.
		mlivro.setText(livros_adapter.getItem(minhasPref.getInt("livro",0)));
		// Opens a list dialog that uses the same adapter. A choice updates the label and the
		// stored position, which the next search turns into livroSelecionado.
		mlivro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder listaL = new AlertDialog.Builder(getContext());
				listaL.setAdapter(livros_adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mlivro.setText(livros_adapter.getItem(which));
						SharedPreferences.Editor editor = getActivity().getPreferences(MODE_PRIVATE).edit();
						// "livro" holds the zero-based position, as stored by the spinner
						editor.putInt("livro", which);
						editor.commit();
					}
				});
				AlertDialog caixa= listaL.create();
				caixa.show();
			}
		});
		return;
	}

	@Override
	public void onPause() {
		isPesquisar=false;
		super.onPause();
	}

	@Override
	public void onStop() {
		// The database opened in obterNomeLivro is closed here. The search task opens its own in
		// doInBackground.
		db.close();
		isPesquisar=false;
		super.onStop();
	}
	@Override
	public void onResume() {
		isPesquisar=true;
		super.onResume();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
}
