package com.brivilor.bibliateca.biblia.fragmentos;

import android.database.Cursor;
import android.os.Bundle;

import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;

/**
 * Dicionário Wycliffe (table dicionario_wycliffe, MainActivity code 28): the list
 * screen of DicAlmeidaFragment over its own table.
 */
public class DicWycliffeFragment extends DicAlmeidaFragment {

	public DicWycliffeFragment newInstance() {
		DicWycliffeFragment fragment = new DicWycliffeFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	protected Cursor getLista() {
		return db.getWyclife();
	}

	@Override
	protected Cursor pesquisar(BibliasDBAdapter db, String termo) {
		return db.pesquisarWycliffe(termo);
	}
}
