/*
 * Reads the cross-reference rows of the verse in the extras from BibliasDBAdapter. For each row,
 * it collects the text of every verse in the referenced range from the chosen module. It then
 * builds a Favorito labelled like "Name 3:16-18" and hands the list to ReferenciaAdapter. Both
 * databases are opened before the loop and closed after it, because each row runs several module
 * queries.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.biblia.database.ReferenciaAdapter;
import com.brivilor.bibliateca.biblia.favorito.Favorito;
import com.brivilor.bibliateca.utils.Util;

import java.util.ArrayList;

/**
 * Cross-references (referencia_cruzada) of one verse, each with its text from the reader's Bible
 * module. Extras: livro, capitulo, versiculo (1-based), VERSAO_BIBLIA (module index) and
 * texto_completo (the verse's reference, the title).
 */
public class ReferenciaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biblia_referencia);
        setTitle(getIntent().getStringExtra("texto_completo"));
        int idVersao = getIntent().getIntExtra("VERSAO_BIBLIA", 0);

        // The module index from the extra is used as given to pick the module file.
        ModuloDBAdapter dbm = new ModuloDBAdapter(this, new Util().getModulosDir(this).get(idVersao).getCaminhoFicheiro());
        BibliasDBAdapter db = new BibliasDBAdapter(this);
        dbm.open();
        db.open();
        Cursor ref = db.getReferencia(getIntent().getIntExtra("livro", 1),
                getIntent().getIntExtra("capitulo", 1), getIntent().getIntExtra("versiculo", 1));
        ArrayList<Favorito> referencias = new ArrayList<>();
        while (!ref.isAfterLast()) {
            // Columns are book, chapter, first verse and last verse. ate is raised to at least de,
            // so a last verse of 0 or one below the first gives a single verse: de 5 and end 0
            // give ate 5.
            int livro = ref.getInt(0), capitulo = ref.getInt(1), de = ref.getInt(2), ate = Math.max(de, ref.getInt(3));
            StringBuilder texto = new StringBuilder();
            for (int v = de; v <= ate; v++) {
                Cursor verso = dbm.getModuloBibliaVersiculo(livro, capitulo, v);
                // A verse this module lacks is skipped, so the text can hold fewer verses than the
                // range; verses found are joined with single spaces.
                if (verso.getCount() > 0) {
                    texto.append(texto.length() > 0 ? " " : "").append(verso.getString(0));
                }
                verso.close();
            }
            Favorito referencia = new Favorito();
            referencia.setVersao(idVersao);
            referencia.setLivro(livro);
            referencia.setCapitulo(capitulo);
            // Only the first verse of the range is stored as the position.
            referencia.setVersiculo(de);
            Cursor cursorLivro = dbm.getLivro(livro);
            // Column 2 of the book row is the name; the "-ate" suffix appears only for ranges
            // longer than one verse: de 16 and ate 18 give "3:16-18", while de 16 and ate 16 give
            // "3:16".
            referencia.setReferencia(cursorLivro.getString(2) + " " + capitulo + ":" + de + (ate > de ? "-" + ate : ""));
            cursorLivro.close();
            referencia.setTexto(texto.toString());
            referencias.add(referencia);
            ref.moveToNext();
        }
        ref.close();
        db.close();
        dbm.close();

        RecyclerView lista = findViewById(R.id.recyclerview);
        lista.setLayoutManager(new LinearLayoutManager(this));
        lista.setAdapter(new ReferenciaAdapter(referencias, this));
    }
}
