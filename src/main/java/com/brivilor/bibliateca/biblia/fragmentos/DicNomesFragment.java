package com.brivilor.bibliateca.biblia.fragmentos;

import android.database.Cursor;
import android.os.Bundle;

import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;

/**
 * Dicionário de Nomes (table dicionario_nomes, MainActivity code 19): the list
 * screen of DicAlmeidaFragment over its own table.
 */
public class DicNomesFragment extends DicAlmeidaFragment {

	public DicNomesFragment newInstance() {
		DicNomesFragment fragment = new DicNomesFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	protected Cursor getLista() {
		return db.getDicNomes();
	}

	@Override
	protected Cursor pesquisar(BibliasDBAdapter db, String termo) {
		return db.pesquisarDN(termo);
	}
}
