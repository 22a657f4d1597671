/*
 * Runs under the pt qualifier, where the installed data holds the Portuguese Bible, the Almeida
 * dictionary, Strong's and the commentaries. Each test builds the intent the reader screen would
 * send, starts the look-up activity with Robolectric and checks its text views. Values that the
 * caller would take from the database are read here through BibliasDBAdapter or Util. The
 * dictionary test also fires the description's ClickableSpan and reads the resulting intent from
 * the application's shadow.
 */
package com.brivilor.bibliateca.biblia.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.BibliaInstalada;
import com.brivilor.bibliateca.biblia.database.BaseDadosHelper;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.utils.Util;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The verse look-ups of the reader: compare, dictionary, Strong's entry and commentary (a pt install carries them all). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt")
public class ConsultaActivitiesTest {

    /**
     * This context is shared by the intents, the adapters and Util in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void compareShowsTheVerseInEveryInstalledBible() throws Exception {
        BibliaInstalada.instalar();
        // With ASV copied in, compare has exactly two Bibles whose names can be checked.
        new BaseDadosHelper(app).copiarModuloASV(); // a second Bible beside the pt install's ACF
        // As BibliaFragment.compararVerso sends John 3:16.
        Intent pedido = new Intent(app, CompararActivity.class).putExtra("livro_comparar", 43)
                .putExtra("VERSAO_BIBLIA", 0).putExtra("texto_comparar", "Jo 3:16")
                .putExtra("capitulo_comparar", 3).putExtra("versiculo_comparar", 16);
        CompararActivity comparar = Robolectric.buildActivity(CompararActivity.class, pedido).setup().get();

        assertEquals("COMPARAR Jo 3:16", texto(comparar.findViewById(R.id.versao_biblia)));
        String versoes = texto(comparar.findViewById(R.id.versiculo));
        // Each Bible appears as "- " plus its name, then a blank line, then the verse text.
        assertTrue(versoes, versoes.contains("- Almeida Corrigida Fiel\n\nDeus amou o mundo a ponto de dar o Filho"));
        assertTrue(versoes, versoes.contains("- American Standard Version\n\nGod loved the world"));

        // A verse no installed Bible holds (Gn 2:4) leaves every Bible out instead of failing.
        pedido = new Intent(app, CompararActivity.class).putExtra("livro_comparar", 1)
                .putExtra("VERSAO_BIBLIA", 0).putExtra("texto_comparar", "Gn 2:4")
                .putExtra("capitulo_comparar", 2).putExtra("versiculo_comparar", 4);
        comparar = Robolectric.buildActivity(CompararActivity.class, pedido).setup().get();
        assertEquals("COMPARAR Gn 2:4", texto(comparar.findViewById(R.id.versao_biblia)));
        versoes = texto(comparar.findViewById(R.id.versiculo));
        // The result is judged by neither Bible name appearing, not by an exact empty text.
        assertTrue(versoes, !versoes.contains("Almeida") && !versoes.contains("American"));
    }

    @Test
    public void dictionaryEntryShowsItsTextAndItsVerseLinkOpensThePassage() {
        BibliaInstalada.instalar();
        // As BibliaFragment's dictionary dialog sends an entry of the Almeida dictionary.
        BibliasDBAdapter db = new BibliasDBAdapter(app);
        db.open();
        // The cursor is read at once without moveToFirst, so this relies on pesquisarDicionario
        // returning a cursor on its first row; column 0 is the term and column 1 the description.
        Cursor termo = db.pesquisarDicionario("DA", "Pastor");
        Intent pedido = new Intent(app, DicionarioActivity.class).putExtra("termo", termo.getString(0))
                .putExtra("descricao", termo.getString(1)).putExtra("dicionario", "Dicionário Almeida");
        // The adapter is closed only after both values have been copied into the intent as
        // strings.
        db.close();
        DicionarioActivity dicionario = Robolectric.buildActivity(DicionarioActivity.class, pedido).setup().get();

        assertEquals("Dicionário Almeida", texto(dicionario.findViewById(R.id.versao_biblia)));
        TextView descricao = dicionario.findViewById(R.id.versiculo);
        // The expected text carries no link markup: "(Sl 23:1)" shows as plain text with a
        // clickable span over it.
        assertEquals("Quem cuida de ovelhas. Figura do cuidado de Deus (Sl 23:1).", texto(descricao));

        // The link "#b19.23.1" opens Psalm 23:1 with 0-based chapter and verse.
        ((Spanned) descricao.getText()).getSpans(0, descricao.length(), ClickableSpan.class)[0].onClick(descricao);
        // The started intent is recorded on the application's shadow, so it is read there.
        Intent passagem = shadowOf(app).getNextStartedActivity();
        assertEquals(LinkTextoActivity.class.getName(), passagem.getComponent().getClassName());
        assertEquals(19, passagem.getIntExtra("livro", -1));
        // Worked from "#b19.23.1": the book stays 19, chapter 23 becomes 22 and verse 1 becomes 0.
        assertEquals(22, passagem.getIntExtra("capitulo", -1));
        assertEquals(0, passagem.getIntExtra("versiculo", -1));

        // A link to another entry ("#dGraça" in Fé) is not a passage: the tap opens nothing.
        db.open();
        termo = db.pesquisarDicionario("DA", "Fé");
        // The same intent is reused: only termo and descricao change, and the dictionary name
        // stays.
        pedido.putExtra("termo", termo.getString(0)).putExtra("descricao", termo.getString(1));
        db.close();
        dicionario = Robolectric.buildActivity(DicionarioActivity.class, pedido).setup().get();
        descricao = dicionario.findViewById(R.id.versiculo);
        ((Spanned) descricao.getText()).getSpans(0, descricao.length(), ClickableSpan.class)[0].onClick(descricao);
        // The earlier intent was already taken by the previous getNextStartedActivity, so null
        // here means the tap started nothing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void strongEntryShowsItsDefinition() {
        BibliaInstalada.instalar();
        // As CapituloAdapter opens a tagged word of ACF's John 3:16.
        Intent pedido = new Intent(app, StrongDicionarioActivity.class).putExtra("termo", "G25")
                .putExtra("dic_strong", app.getExternalFilesDir(null) + "/dicionario/Strong.db").putExtra("lingua", "pt");
        StrongDicionarioActivity strong = Robolectric.buildActivity(StrongDicionarioActivity.class, pedido).setup().get();

        assertEquals("G25", texto(strong.findViewById(R.id.livro)));
        // The lemma, its transliteration and the definition are shown as one string.
        assertEquals("ἀγαπάω (agapaō): amar, querer bem.", texto(strong.findViewById(R.id.versiculo)));
    }

    @Test
    public void commentaryShowsTheChosenCommentaryOnTheChapter() {
        BibliaInstalada.instalar();
        // As BibliaFragment's commentary dialog opens the Moody commentary on Psalm 23 (0-based chapter 22).
        ArrayList<Modulo> comentarios = new Util().getModulosDirCom(app, 19, 23);
        String[] nomes = new String[comentarios.size()];
        // If no module file is named Moody.db, moody stays -1 and comentarios.get(-1) throws,
        // failing the test.
        int moody = -1;
        for (int i = 0; i < nomes.length; i++) {
            nomes[i] = comentarios.get(i).getNome();
            if (comentarios.get(i).getNomeFicheiro().equals("Moody.db")) moody = i;
        }
        // VERSAO_COMENTARIO_MODULO is an index into lista_comentarios; the path and directory are
        // taken from the module at that same index.
        Intent pedido = new Intent(app, ModuloComentariosUnoActivity.class).putExtra("livro_comentario", 19)
                .putExtra("VERSAO_COMENTARIO_MODULO", moody).putExtra("capitulo_comentario", 22)
                .putExtra("lista_comentarios", nomes)
                .putExtra("caminho_comentarios", comentarios.get(moody).getCaminhoFicheiro())
                .putExtra("directorio_comentarios", comentarios.get(moody).getDirectorio());
        ModuloComentariosUnoActivity comentario = Robolectric.buildActivity(ModuloComentariosUnoActivity.class, pedido).setup().get();

        assertEquals("MDY", texto(comentario.findViewById(R.id.versao_biblia)));
        // The chapter extra 22 is shown as "Salmos 23".
        assertEquals("Salmos 23", texto(comentario.findViewById(R.id.livro)));
        String texto = texto(comentario.findViewById(R.id.versiculo));
        assertTrue(texto, texto.startsWith("O pastor conhece, guia e sustenta as suas ovelhas."));
        assertTrue(texto, texto.contains("Mesmo no vale escuro o pastor está presente"));
    }

    private static String texto(TextView v) {
        return v.getText().toString();
    }
}
