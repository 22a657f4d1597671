/*
 * Reads the extras and resolves the module path, then opens that module's database. It builds one
 * Versiculo per verse row of the chapter, sets the title from the book name, the chapter and verse
 * and the module's detail row, and closes both cursors and the database before building the UI.
 * CapituloAdapter receives the verse list and the linked verse number to mark; the list is then
 * scrolled to that verse.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.biblia.livros.CapituloAdapter;
import com.brivilor.bibliateca.biblia.livros.Versiculo;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.Util;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A linked passage on its own screen: the chapter with the linked verse marked and scrolled to.
 * Extras: livro, livro_nome, capitulo and versiculo (0-based), and caminho (module path) where the
 * caller has it; without caminho the module chosen in the VERSAO_BIBLIA pref is read, as in the
 * reader.
 */
public class LinkTextoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biblia_texto_link);
        int livro = getIntent().getIntExtra("livro", 1);
        // The capitulo extra is 0-based, while the query expects the chapter number: extra 2 gives
        // chapter 3.
        int capitulo = getIntent().getIntExtra("capitulo", 0) + 1;
        int versiculo = getIntent().getIntExtra("versiculo", 0);

        String caminho = getIntent().getStringExtra("caminho");
        if (caminho == null) {
            ArrayList<Modulo> modulos = new Util().getModulosDir(this);
            int idVersao = new Prefs(this).getInt("VERSAO_BIBLIA", 0);
            // A stored index at or past the number of modules found falls back to module 0; for
            // example, index 5 with three modules reads module 0.
            caminho = modulos.get(idVersao < modulos.size() ? idVersao : 0).getCaminhoFicheiro();
        }
        ModuloDBAdapter dbm = new ModuloDBAdapter(this, caminho);
        dbm.open();
        LinkedList<Versiculo> ll = new LinkedList<>();
        Cursor c = dbm.getModuloBibliaVersiculos(livro, capitulo);
        // The loop starts from the cursor's current row with no moveToFirst, so it relies on the
        // query returning a cursor already on its first row.
        while (!c.isAfterLast()) {
            Versiculo verso = new Versiculo();
            // Column 2 holds the verse number and column 3 its text, for example "16. text".
            verso.setTexto(c.getInt(2) + ". " + c.getString(3));
            ll.add(verso);
            c.moveToNext();
        }
        c.close();
        Cursor detalhes = dbm.getDetalhesBiblia();
        setTitle(getIntent().getStringExtra("livro_nome") + " " + capitulo + ":" + (versiculo + 1)
                + " • " + detalhes.getString(1));
        detalhes.close();
        dbm.close();

        ArrayList<String> marcado = new ArrayList<>();
        // The mark is the 1-based verse number as a string, while setSelection takes the 0-based
        // row: versiculo 4 marks "5" and scrolls to row 4, the fifth verse.
        marcado.add(String.valueOf(versiculo + 1));
        ListView lista = findViewById(R.id.list_cap);
        lista.setAdapter(new CapituloAdapter(this, R.layout.biblia_item_capitulo, ll, marcado));
        lista.setSelection(versiculo);
    }
}
