/*
 * Shows the entries of one volume, chosen by the "volume" argument, as a filterable list and opens
 * a PalavraFragment for the entry that is tapped. onCreateView loads the volume's rows into
 * TermoDicionario items, binds them through PalavrasAdapter and puts the volume number in the
 * action bar title. Typing in the search field filters that adapter. The database connection is
 * closed in onPause and reopened in onResume.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.PalavrasAdapter;
import com.brivilor.bibliateca.biblia.dicionario.TermoDicionario;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.ArrayList;

public class OQRFragment extends Fragment {
	private TextView semRes;
	BibliasDBAdapter db;
	ListView listview;
	EditText textoPesq;
	PalavrasAdapter adapter;
	public ArrayList<TermoDicionario> listaResultados;
	private int volume;
	
	/**
	 * Called on an existing instance, yet returns a new fragment carrying the volume under
	 * "volume", the key onCreateView reads.
	 */
	public OQRFragment newInstance(int volume) {
	    OQRFragment fragment = new OQRFragment();
	    Bundle bundle = new Bundle();
	    bundle.putInt("volume", volume);
	    fragment.setArguments(bundle);
	    
	    return fragment;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_contents_list, container, false);

		listview = (ListView) rootView.findViewById(R.id.contents_list);
		semRes = (TextView) rootView.findViewById(R.id.nao_res);
		textoPesq = (EditText) rootView.findViewById(R.id.texto_pesquisa);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		db = new BibliasDBAdapter(getContext());
		db.open();
		
		volume = getArguments().getInt("volume");
		
		Cursor cursor = db.getOQRespondi(volume);
		
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("O Que Respondi » Vol."+volume);

		listaResultados = new ArrayList<TermoDicionario>();
		// Positions count rows in cursor order from 0, so the third row gets 2. That index and the
		// volume are what a tap passes on.
		int posicao = 0;
		if (cursor.getCount() > 0) {
			do {
				TermoDicionario dic = new TermoDicionario();
				dic.setPosicao(posicao++);
				dic.setTermo(cursor.getString(1));
				dic.setDescricao(cursor.getString(2));

				listaResultados.add(dic);
			} while (cursor.moveToNext());

			// The connection is closed here only when the volume had rows; with an empty result it
			// stays open until onPause.
			db.close();
		}
		cursor.close();
		adapter = new PalavrasAdapter(getActivity(), R.layout.biblia_dicionario_termo, listaResultados);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem reads from the adapter, whose shown items can be filtered, so the stored
				// posicao, not the list position, identifies the entry.
				MainActivity.mFragment = new PalavraFragment().newInstance(adapter.getItem(position).getPosicao(), volume);

				MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();

				MainActivity.mLastPosition = 18;
			}
		});

		textoPesq.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
		textoPesq.addTextChangedListener(textWatcher);

		return rootView;
	}

	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// A deletion has count below before; for example, removing one character gives before
			// 1 and count 0. Deletions call resetData before the whole current text is filtered
			// again, while typed additions filter directly.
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
	 * Paired with onResume so the connection is open only while the screen is in the foreground.
	 */
	@Override
	public void onPause() {
		db.close();
		super.onPause();
	}

	@Override
	public void onResume() {
		db.open();
		super.onResume();
	}
}
