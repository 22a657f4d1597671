/*
 * Lists parables from BibliasDBAdapter in a filterable list and opens a PalavraFragment for the
 * one that is tapped. onCreateView loads every row, and typing filters the adapter as the text
 * changes. The search button saves the typed text in the activity's private preferences and starts
 * the Pesquisar task, which queries the database off the UI thread and rebuilds the list. The
 * saved preference is the only way the text reaches the task, so it is committed before execute.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.PalavrasAdapter;
import com.brivilor.bibliateca.biblia.dicionario.TermoDicionario;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class ParabolasFragment extends Fragment {
	private ProgressDialog mProgressDialog = null;
	private TextView semRes;
	WeakHashMap<View, Integer> mOriginalViewHeightPool = new WeakHashMap<View, Integer>();
	ListView listview;
	EditText textoPesq;
	ImageButton pesquisar;
	PalavrasAdapter adapter;
	private static final String TEXTO_PERQUISA = "txt_pesquisa";
	private int cap;
	SharedPreferences minhasPref;
	BibliasDBAdapter db;
	String[] descricao;
	public ArrayList<TermoDicionario> listaResultados;
	private ArrayList<TermoDicionario> todasPalavras;
	private int liv, ver;

	/**
	 * Returns a new fragment whose arguments bundle is empty.
	 */
	public ParabolasFragment newInstance() {
		ParabolasFragment fragment = new ParabolasFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_contents_list, container, false);

		semRes = (TextView) rootView.findViewById(R.id.nao_res);
		textoPesq = (EditText) rootView.findViewById(R.id.texto_pesquisa);
		pesquisar = (ImageButton) rootView.findViewById(R.id.bt_conjugar);
		listview = (ListView) rootView.findViewById(R.id.contents_list);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		db = new BibliasDBAdapter(getContext());

		SharedPreferences minhasPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		boolean modoNoitePrefs = minhasPref.getBoolean("modo_noite", false);

		// Night mode changes only the search field's background here.
		if (modoNoitePrefs) {
			textoPesq.setBackgroundColor(getResources().getColor(R.color.monsoon));
		}

		db.open();
		Cursor cursor = db.getParabolas();

		listaResultados = new ArrayList<TermoDicionario>();
		if (cursor.getCount() > 0) {
			do {
				TermoDicionario dic = new TermoDicionario();
				// The id in column 0 becomes a zero-based position, so id 1 gives 0. Because the
				// position comes from the data, it stays correct after filtering or a new search.
				dic.setPosicao(cursor.getInt(0) - 1);
				dic.setTermo(cursor.getString(1));
				dic.setDescricao(cursor.getString(2));

				listaResultados.add(dic);
			} while (cursor.moveToNext());

			// The connection is closed here only when rows were found; otherwise it stays open
			// until onPause.
			db.close();
		}
		cursor.close();
		adapter = new PalavrasAdapter(getActivity(), R.layout.biblia_dicionario_termo, listaResultados);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Unlike the volume list, only the position is passed to PalavraFragment.
				MainActivity.mFragment = new PalavraFragment().newInstance(adapter.getItem(position).getPosicao());

				MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();

				MainActivity.mLastPosition = 18;
			}
		});

		textoPesq.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
		textoPesq.addTextChangedListener(textWatcher);
		pesquisar.setOnClickListener(botaoPesquisar);
		return rootView;
	}

	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// A deletion (count below before, such as before 1 and count 0) calls resetData before
			// the whole current text is filtered again; typed additions filter directly.
			if (count < before) {
				adapter.resetData();
			}
			adapter.getFilter().filter(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Hides the keyboard, saves the typed text and starts a search.
	 */
	private View.OnClickListener botaoPesquisar = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			
			// Pesquisar reads this text back from the same activity preferences. commit writes it
			// synchronously, so the value is stored before the task starts.
			SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
			
			minhasPref = getActivity().getPreferences(Context.MODE_PRIVATE);
			
			InputMethodManager input = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			input.hideSoftInputFromWindow(textoPesq.getWindowToken(), 0);

			editor.putString(TEXTO_PERQUISA, textoPesq.getText().toString());

			editor.commit();

			new Pesquisar().execute();
		}
	};

	private class Pesquisar extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Start Showing the Progress Dialog

			minhasPref = getActivity().getPreferences(Context.MODE_PRIVATE);
			// Empties the shown entries before the search begins.
			adapter.clear();

			mProgressDialog = new ProgressDialog(getContext());
			mProgressDialog.setMessage("A pesquisar palavra...");
			// With a cancelable dialog, the back key cancels the task through the listener below.
			// AsyncTask then calls onCancelled instead of onPostExecute, so the list is not
			// rebuilt.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setIndeterminate(false);

			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel AsyncTask
					cancel(true);
				}
			});
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// An empty or blank search falls back to "a", and so does a missing saved value.
			String palavra = minhasPref.getString(TEXTO_PERQUISA, "a");
			if (palavra.trim().equals("")) {
				palavra = "a";
			}

			// Its own connection, as onPause closes the screen's db while the search may still run.
			BibliasDBAdapter dbPesquisa = new BibliasDBAdapter(adapter.getContext());
			dbPesquisa.open();
			Cursor cursor = dbPesquisa.pesquisarParabolas(palavra);
			todasPalavras = new ArrayList<TermoDicionario>();

			if (cursor.getCount() > 0) {
				do {
					TermoDicionario dic = new TermoDicionario();
					dic.setPosicao(cursor.getInt(0) - 1);
					dic.setTermo(cursor.getString(1));
					dic.setDescricao(cursor.getString(2));
					// Results go into todasPalavras and are moved into listaResultados on the UI
					// thread in onPostExecute.
					todasPalavras.add(dic);
				} while (cursor.moveToNext());
			}
			cursor.close();
			dbPesquisa.close();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A screen left while the search ran (rotated or replaced) has no activity to show it in.
			if (!isAdded()) return;
			ArrayList<String> palavras = new ArrayList<String>();

			for (int i = 0; i < todasPalavras.size(); i++) {
				palavras.add(todasPalavras.get(i).getTermo());
			}
			// Found entries are appended to listaResultados and bound through a new adapter, which
			// also becomes the one later text changes filter.
			listaResultados.addAll(todasPalavras);
			adapter = new PalavrasAdapter(getActivity(), R.layout.biblia_dicionario_termo, listaResultados);
			listview.setAdapter(adapter);

			// The dialog is dismissed only after the new adapter is in place.
			mProgressDialog.dismiss();

			// No results shows a message that quotes the search in bold; otherwise the message is
			// hidden.
			if (adapter.isEmpty()) {
				semRes.setVisibility(View.VISIBLE);
				// The text shown is the saved raw text, not the "a" fallback, so a blank search
				// appears as empty quotes.
				semRes.setText(Html.fromHtml("Sem resultados para <b>\"" + minhasPref.getString(TEXTO_PERQUISA, "") + "\"</b>!"));
			} else {
				semRes.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Closes the screen's own connection; a running search keeps its separate one.
	 */
	@Override
	public void onPause() {
		db.close();
		super.onPause();
	}

	/**
	 * Reopens the connection closed in onPause, before the fragment resumes.
	 */
	@Override
	public void onResume() {
		db.open();
		super.onResume();
	}
}
