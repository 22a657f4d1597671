package com.brivilor.bibliateca.biblia.fragmentos;

import android.database.Cursor;
import android.os.Bundle;

import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;

/**
 * Enciclopédia Temática da Bíblia (table enciclopedia, MainActivity code 23): the list
 * screen of DicAlmeidaFragment over its own table.
 */
public class EnciclopediaFragment extends DicAlmeidaFragment {

	public EnciclopediaFragment newInstance() {
		EnciclopediaFragment fragment = new EnciclopediaFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	protected Cursor getLista() {
		return db.getEnciclopedia();
	}

	@Override
	protected Cursor pesquisar(BibliasDBAdapter db, String termo) {
		return db.pesquisarENC(termo);
	}
}
