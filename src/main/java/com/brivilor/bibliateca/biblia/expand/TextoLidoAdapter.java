/*
 * Keeps the given Context and builds a BibliasDBAdapter from it when constructed.
 */
package com.brivilor.bibliateca.biblia.expand;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;

import java.util.List;

public class TextoLidoAdapter {

    private Context context;
    private BibliasDBAdapter db;

    public TextoLidoAdapter(List<?> textoLidoList, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        this.context = context;
        // The database adapter is only constructed here; nothing in this class opens or queries
        // it.
        this.db = new BibliasDBAdapter(context);
    }
}
