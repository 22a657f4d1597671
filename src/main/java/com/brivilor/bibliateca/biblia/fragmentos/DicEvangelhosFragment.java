package com.brivilor.bibliateca.biblia.fragmentos;

import android.database.Cursor;
import android.os.Bundle;

import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;

/**
 * Dicionário dos Evangelhos (table dicionario_evangelho, MainActivity code 15): the list
 * screen of DicAlmeidaFragment over its own table.
 */
public class DicEvangelhosFragment extends DicAlmeidaFragment {

	public DicEvangelhosFragment newInstance() {
		DicEvangelhosFragment fragment = new DicEvangelhosFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	protected Cursor getLista() {
		return db.getDicEvangelho();
	}

	@Override
	protected Cursor pesquisar(BibliasDBAdapter db, String termo) {
		return db.pesquisarDE(termo);
	}
}
