/*
 * Checks the two lists of the user's verses: Bible favourites, opened from the reader's star, and
 * notes, opened from the drawer. Setup installs the bundled Bible, whose data already holds
 * favourites and a note, keeps its path in asv, and starts MainActivity past the first-launch
 * flow. A row tap opens an options dialog, and escolher picks an entry from it. The inner List
 * class reads rows by binding fresh view holders from the RecyclerView's adapter.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.Ecra;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.BibliaInstalada;
import com.brivilor.bibliateca.biblia.actividades.VerAnotacaoActivity;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The lists of the user's verses: Bible favourites (code 39) and notes (code 7). */
@RunWith(RobolectricTestRunner.class)
public class ListasVersiculosTest {

    private MainActivity main;
    /**
     * asv holds the installed Bible's path, which the note action must pass on as "caminho".
     */
    private String asv;

    @Before
    public void abrirApp() {
        asv = BibliaInstalada.instalar();
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        prefs.setBoolean("FIRST_LAUNCH", false);
        prefs.setBoolean("keepShowingAds", true); // the ads choice made, so the reader opens from the drawer
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void favouritesListTheirVersesAndATapReopensTheVerse() {
        // The reader's star opens the favourites with the reader's Bible.
        Ecra.abrir(main, R.id.nav_biblia_acf);
        Ecra.mostrado(main).getView().findViewById(R.id.favorito).performClick();
        // Idling lets the posted fragment change finish before the shown screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Ecra.mostrado(main) instanceof BibliasFavoritosFragment);

        List linhas = new List(Ecra.mostrado(main).getView());
        // The bundled data holds two favourites, listed John 3:16 first and then Psalms 23:1.
        assertEquals(2, linhas.tamanho());
        assertEquals("John 3:16", linhas.texto(0, R.id.referencia));
        assertTrue(linhas.texto(0, R.id.favorito).startsWith("God loved the world"));
        assertEquals("Psalms 23:1", linhas.texto(1, R.id.referencia));

        linhas.linha(1).performClick();
        escolher(0); // "Ir para o versículo"
        Fragment leitor = Ecra.mostrado(main);
        assertTrue(leitor instanceof BibliaFragment);
        // The reader gets a 1-based book but a 0-based chapter and verse: Psalms 23:1 becomes 19,
        // 22, 0.
        assertEquals(19, leitor.getArguments().getInt("livro"));
        assertEquals(22, leitor.getArguments().getInt("capitulo"));
        assertEquals(0, leitor.getArguments().getInt("versiculo"));
    }

    @Test
    public void notesListTheirVersesAndATapOpensTheNote() {
        Ecra.abrir(main, R.id.nav_anotacoes);
        assertTrue(Ecra.mostrado(main) instanceof AnotacoesFragment);

        List linhas = new List(Ecra.mostrado(main).getView());
        assertEquals(1, linhas.tamanho());
        assertEquals("Romans 8:28", linhas.texto(0, R.id.referencia));
        assertEquals("Lembrar este versículo nos dias difíceis.", linhas.texto(0, R.id.favorito));

        linhas.linha(0).performClick();
        escolher(0); // "Ver anotação"
        Intent ver = shadowOf(main).getNextStartedActivity();
        assertEquals(VerAnotacaoActivity.class.getName(), ver.getComponent().getClassName());
        // The note screen, unlike the reader, gets 1-based extras: Romans 8:28 arrives as 45, 8,
        // 28.
        assertEquals(45, ver.getIntExtra("livro", -1));
        assertEquals(8, ver.getIntExtra("capitulo", -1));
        assertEquals(28, ver.getIntExtra("versiculo", -1));
        assertEquals(asv, ver.getStringExtra("caminho"));
    }

    @Test
    public void withoutNotesTheListSaysSo() {
        BibliasDBAdapter db = new BibliasDBAdapter(main);
        db.open();
        // Deleting the bundled note, the only one, leaves the notes list empty.
        db.apagarAnotacao(45, 8, 28);
        db.close();
        Ecra.abrir(main, R.id.nav_anotacoes);
        // With no rows, the empty message is shown and the list is hidden.
        assertEquals(View.VISIBLE, Ecra.mostrado(main).getView().findViewById(R.id.nenhum_favorito).getVisibility());
        assertEquals(View.GONE, Ecra.mostrado(main).getView().findViewById(R.id.list_favoritos).getVisibility());
    }

    private static void escolher(int opcao) {
        // Options are picked through the shadow of the dialog's list. Idling then lets the chosen
        // action run before the test checks the screen.
        AlertDialog opcoes = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(opcoes.getListView()).performItemClick(opcao);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of a screen's list_favoritos, bound as the RecyclerView binds them. */
    private static class List {
        /**
         * The RecyclerView is found under list_favoritos, an id that both list screens use.
         */
        private final RecyclerView lista;

        List(View raiz) {
            lista = raiz.findViewById(R.id.list_favoritos);
        }

        int tamanho() {
            return lista.getAdapter().getItemCount();
        }

        /**
         * Every call builds and binds a new holder with view type 0, so rows can be read whether
         * or not they are laid out. Each call returns a different View.
         */
        View linha(int i) {
            RecyclerView.Adapter adapter = lista.getAdapter();
            RecyclerView.ViewHolder holder = adapter.createViewHolder(lista, 0);
            adapter.bindViewHolder(holder, i);
            return holder.itemView;
        }

        String texto(int i, int id) {
            return ((TextView) linha(i).findViewById(id)).getText().toString();
        }
    }
}
