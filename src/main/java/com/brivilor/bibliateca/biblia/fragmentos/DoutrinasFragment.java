package com.brivilor.bibliateca.biblia.fragmentos;

import android.database.Cursor;
import android.os.Bundle;

import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;

/**
 * Doutrinas da Bíblia (table doutrinas, MainActivity code 21): the list
 * screen of DicAlmeidaFragment over its own table.
 */
public class DoutrinasFragment extends DicAlmeidaFragment {

	public DoutrinasFragment newInstance() {
		DoutrinasFragment fragment = new DoutrinasFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	protected Cursor getLista() {
		return db.getDoutrinas();
	}

	@Override
	protected Cursor pesquisar(BibliasDBAdapter db, String termo) {
		return db.pesquisarDoutrinas(termo);
	}
}
