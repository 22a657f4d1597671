/*
 * Shows one book of the Bible chapter by chapter in a swipeable pager, reading verses from the
 * local database for the version given by the "VERSAO_BIBLIA" extra. The reader can select verses
 * and then add notes, read commentary, copy, share, mark favorites or stream the chapter's audio.
 * onCreate reads preferences and intent extras and builds the audio player and the version and
 * book pickers. It then builds either a floating action menu (SDK above 10) or a bottom toolbar,
 * and attaches ChapterPagerAdapter, which fills each page through loadChapter. Taps toggle verse
 * numbers in the static selectedVerses list; the action methods sort and read that list, and each
 * page-change callback clears it and resets the player. The database is opened in onResume and for
 * each page build, and closed in onPause and onStop, where the reading position is also saved.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.t;
import android.support.v7.app.d;
import android.support.v7.app.e;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.MainActivity;
import com.brivilor.bibliateca.app.PositionStore;
import com.brivilor.bibliateca.biblia.b.BibleDatabase;
import com.brivilor.bibliateca.biblia.b.DictionaryAdapter;
import com.brivilor.bibliateca.biblia.c.DictionaryEntry;
import com.brivilor.bibliateca.biblia.f.Verse;
import com.brivilor.bibliateca.biblia.f.VerseListAdapter;
import com.brivilor.bibliateca.hinario.a.BookListAdapter;
import com.brivilor.bibliateca.utils.ActivityHelper;
import com.brivilor.bibliateca.utils.BibleUtils;
import com.rey.material.widget.Spinner;
import com.viewpagerindicator.TabPageIndicator;
import com.wangjie.androidbucket.c.a_2;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.c_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity is its own buffering listener, seek bar touch listener and label-list callback
 * receiver, so player events and floating menu taps come back into its onBufferingUpdate, onTouch,
 * b and c methods.
 */
public class ResultadosTextoActivity extends e implements MediaPlayer.OnBufferingUpdateListener, SeekBar.OnTouchListener, com.wangjie.rapidfloatingactionbutton.b.a.b.a {
    /**
     * Holds the numbers of the tapped verses in the current chapter, as 1-based decimal strings.
     * It is static, so every instance shares one list. onCreate replaces it with a new list, and
     * it is cleared on page changes and by the back press that hides the action bar.
     */
    private static ArrayList<String> selectedVerses;

    /**
     * Points at the most recently created instance, assigned in onCreate.
     */
    public static e currentActivity;
    /**
     * Zero-based position of the open book in the book list, set in onCreate to the book id minus
     * one; -1 until then.
     */
    public static int selectedBookIndex = -1;
    /**
     * Orders verse-number strings by their integer value, so "2" sorts before "10", where plain
     * string order would put "10" first. Integer.parseInt throws NumberFormatException for any
     * entry that is not a decimal integer.
     */
    public static Comparator<String> numericOrder = new Comparator<String>() {
        public int compare(String lhs, String rhs) {
            int numLhs = Integer.parseInt(lhs);
            int numRhs = Integer.parseInt(rhs);
            return numLhs - numRhs;
        }
    };
    /**
     * Verses of the chapter last loaded by loadChapter. Each call replaces this list, and the
     * pager adapter calls loadChapter for every page it builds, neighbouring pages included. For
     * that reason, callers reload the current chapter just before handing the list to an adapter.
     */
    private LinkedList<Verse> verses;
    private ArrayList<String> bookNames;
    /**
     * Adapter of the list that was tapped last, assigned in the item click handler;
     * toggleFavorites and onBackPressed push reloaded verses into it.
     */
    VerseListAdapter verseAdapter;
    TextView bookLabel, chapterLabel, versionLabel;
    Spinner bookSpinner;
    ViewPager chapterPager;
    BibleDatabase database;
    /**
     * bookId is the database id read from the book cursor, while bookPosition is that id minus
     * one, matching positions in the book pickers. primaryColor and backgroundColor get either
     * night-mode or light colors in onCreate.
     */
    int bookId, primaryColor, backgroundColor, bookPosition;
    /**
     * chapterCount sets the number of pager pages. verseNumber is the 1-based number of the last
     * tapped verse and is what openNote queries. verseIndex is the 0-based list position of that
     * same tap, seeded from the "versiculo" extra; it is saved as the reading position and carried
     * over when switching versions. versionId picks the text version, and version 2's text is
     * treated as HTML markup.
     */
    private int chapterCount, verseNumber, versionId, verseIndex;
    /**
     * Default commentary key, mapped in onCreate from the stored preference name; the "Ver padrão"
     * buttons and the pre-11 page listener use it.
     */
    String commentaryKey;
    /**
     * dictionaryKey names the table queried on a long press, and dictionaryName titles the lookup
     * dialog and goes to the dictionary screen. versionAbbrev closes copied and shared text in
     * parentheses.
     */
    private String dictionaryKey, commentaryName, dictionaryName, versionAbbrev;
    /**
     * Action bar used in place of the floating menu when SDK_INT is 10 or lower; it is only
     * assigned on that path.
     */
    private Toolbar bottomToolbar;
    // -------------PLAYER-----------
    private MediaPlayer player;
    /**
     * Track length in milliseconds, read when the player is prepared and on each play/pause tap;
     * progress updates and seeks scale by it.
     */
    private int duration;
    /**
     * Player bar, shown by startAudio and hidden by its close button and by page changes.
     */
    private Toolbar playerToolbar;
    private ImageView playControl, hideBarButton;
    private SeekBar progressBar;
    // RapidFloatingActionButton
    private RapidFloatingActionLayout fabLayout;
    /**
     * On SDK levels above 10 this button is visible while at least one verse is selected, and
     * onBackPressed tests that visibility.
     */
    private RapidFloatingActionButton fab;
    /**
     * Menu helper built at the end of the floating setup; b and c call through it after handling
     * an item.
     */
    private c_2 fabMenu;
    com.wangjie.rapidfloatingactionbutton.b.a.b fabLabelList;
    List<com.wangjie.rapidfloatingactionbutton.b.a.a> fabItems;
    /**
     * Assigned the activity itself in onCreate, so anything built from it gets an activity
     * context.
     */
    private Context appContext;
    /**
     * Stores the reading position (book extra, pager index, verseIndex) in onPause and onStop.
     */
    private PositionStore readingProgress;
    /**
     * Queues the once-per-second progress refresh; onDestroy empties its queue before releasing
     * the player.
     */
    private final Handler handler = new Handler();

    /**
     * Sets the seek bar to the played fraction scaled to 0–100. For example, position 30000 ms of
     * duration 120000 ms gives 0.25 × 100 = 25. While the player is playing it posts itself again
     * after 1000 ms, so the loop stops by itself once playback pauses or ends, and onPrepared and
     * the play button start it again.
     */
    private void updateProgress() {
        progressBar.setProgress((int) (((float) player.getCurrentPosition() / duration) * 100));
        if (player.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    updateProgress();
                }
            };
            handler.postDelayed(notification, 1000);
        }
    }

    /**
     * Rebuilds the verses field for the zero-based chapterPosition. It queries chapter
     * chapterPosition + 1 in the current version and creates one Verse per row, with id, favorite
     * flag, note flag and display text.
     */
    private void loadChapter(int chapterPosition) {
        Cursor rs = database.getChapter(bookId, chapterPosition + 1, versionId);
        // The do-while reads the first row before testing, so this needs the chapter query to
        // return at least one row.
        rs.moveToFirst();

        // A new list rather than a cleared one, so an adapter still holding the previous list
        // keeps it until the caller swaps it in.
        verses = new LinkedList<Verse>();
        do {
            Verse verse = new Verse();
            String verseText;
            // Column 0 is the verse id, 3 its number within the chapter, 4 its text and 5 the
            // favorite flag.
            verse.id = rs.getInt(0);
            verse.favorite = rs.getInt(5);
            // One notes query per verse. Any note row at all for book, chapter and verse sets
            // hasNote to 1, and the cursor is closed right away.
            Cursor versesNotes = database.getNotes(bookId, chapterPosition + 1, rs.getInt(3));

            if (versesNotes.getCount() <= 0) {
                verse.hasNote = 0;
            } else {
                verse.hasNote = 1;
            }
            versesNotes.close();
            // Only version 2 gets bold verse numbers and heading handling, because its text is
            // rendered as markup.
            if (versionId == 2) {
                verseText = rs.getString(4);
                // a section heading comes wrapped in <n>...</n> at the start of the verse
                if (verseText.startsWith("<n>")) {
                    // Marks the heading bounds with "*" and "&" so they can be found by indexOf.
                    // For example, "<n>Title</n>Text" becomes "*Title&Text", and the substring
                    // between the marks is "Title".
                    String title = verseText.replace("<n>", "*").replace("</n>", "&");
                    title = title.substring(title.indexOf("*") + 1, title.indexOf("&"));
                    // Works on the untouched text again. It removes any "*" and the first literal
                    // occurrence of the title (quoted so regex characters in it match as plain
                    // text). "<n>Title</n>Text" becomes "<n></n>Text".
                    verseText = verseText.replace("*", "").replaceFirst(java.util.regex.Pattern.quote(title), "");
                    // Puts the heading in bold on its own line above the bold verse number. For
                    // verse 1 that gives "<br><b>Title</b><br><br><b>1. </b><n></n>Text".
                    verseText = "<br><b>" + title + "</b><br><br>" + "<b>" + rs.getInt(3) + ". </b>" + verseText;
                } else {
                    verseText = "<b>" + rs.getInt(3) + ". </b>" + rs.getString(4);
                }

            } else {
                // Other versions get plain text, for example "16. Text".
                verseText = rs.getInt(3) + ". " + rs.getString(4);
            }
            verse.text = verseText;
            verses.add(verse);
        } while (rs.moveToNext());
        rs.close();
    }

    /**
     * Sends the selected verses of the current chapter as plain text through an ACTION_SEND
     * chooser. Each verse is read again from the database in numeric order, so the result follows
     * verse order, not tap order.
     */
    final void shareVerses() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The pager index is zero-based and database chapters are 1-based.
        int chapterNumber = chapterPager.getCurrentItem() + 1;
        StringBuilder versesText = new StringBuilder();
        Cursor rs;
        // Sorting in place also reorders the shared selectedVerses list for the later callers.
        Collections.sort(selectedVerses, numericOrder);
        for (int i = 0; i < selectedVerses.size(); i++) {
            // getVerse returns the verse text in column 0 for book, chapter, verse and version.
            rs = database.getVerse(bookId, chapterNumber, Integer.valueOf(selectedVerses.get(i)), versionId);
            rs.moveToFirst();
            // Each verse ends with a space, and every verse after the first also starts with one,
            // so verses end up two spaces apart.
            String separator = (i == 0) ? "" : " ";
            if (versionId == 2) {
                String verseText = rs.getString(0);
                // Drops the heading text the same way loadChapter does, so only the verse body is
                // shared.
                if (verseText.startsWith("<n>")) {
                    String title = verseText.replace("<n>", "*").replace("</n>", "&");
                    title = title.substring(title.indexOf("*") + 1, title.indexOf("&"));
                    verseText = verseText.replace("*", "").replaceFirst(java.util.regex.Pattern.quote(title), "");
                }
                // Html.fromHtml turns version 2's markup into plain styled text, which append adds
                // by its character content.
                versesText.append(separator).append(selectedVerses.get(i)).append(". ").append(Html.fromHtml(verseText));
            } else {
                versesText.append(separator).append(selectedVerses.get(i)).append(". ").append(rs.getString(0));
            }
            versesText.append(" ");
            rs.close();
        }
        // More than one verse puts a line break after the colon. Book name "João", chapter 3 and
        // verses 16 and 17 give "João 3:\n16. text  17. text (ABBR)", while a single verse gives
        // "João 3:16. text (ABBR)". The book name comes from the "livro_nome" extra that onCreate
        // stores.
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getIntent().getStringExtra("livro_nome") + " " + chapterNumber + ((selectedVerses.size() > 1) ? ":\n" : ":") + versesText.toString() + "(" + versionAbbrev + ")");
        startActivity(shareIntent);
    }

    /**
     * Opens the commentary screen for this book and the current chapter, for the commentary key
     * netKey.
     */
    public void openCommentary(String netKey) {
        int chapterIndex = chapterPager.getCurrentItem();
        Intent commentaries = new Intent(this, ComentariosActivity.class);
        commentaries.putExtra("livro", bookId);
        // Unlike the note and verse queries, this passes the zero-based pager index, not the
        // 1-based chapter number.
        commentaries.putExtra("capitulo", chapterIndex);
        commentaries.putExtra("comentario", netKey);
        startActivity(commentaries);
    }

    /**
     * Streams the current chapter's audio. It shows the player bar and prepares the stream
     * asynchronously, and the onPrepared listener set in onCreate starts playback.
     */
    private void startAudio() {
        playerToolbar.setVisibility(View.VISIBLE);
        // MediaPlayer accepts setDataSource only in its idle state, which reset returns it to
        // whatever it was doing before.
        player.reset();
        int chapterIndex = chapterPager.getCurrentItem() + 1;
        try {
            // The stream address is built from the book's code and the 1-based chapter number.
            player.setDataSource("http://assets.gospelmais.com.br/biblia/" + BibleUtils.getBookCode(bookId) + "/" + BibleUtils.getBookCode(bookId) + "_" + chapterIndex + ".mp3");
            System.out.println(BibleUtils.getBookCode(bookId) + "_" + chapterIndex + ":" + verseNumber);
            // Returns at once; playback, the duration and the progress loop begin in onPrepared.
            player.prepareAsync();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * True only when there is an active network that reports itself both available and connected.
     * A missing network or any exception from the lookup gives false.
     */
    private boolean isNetworkAvailable() {
        boolean isNetAvailable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            isNetAvailable = ni != null && ni.isAvailable() && ni.isConnected();
        } catch (Exception ex) {
            System.out.println("Veriv: " + ex.getMessage());
        }
        return isNetAvailable;
    }

    /**
     * Copies the selected verses to the clipboard, building the same text as shareVerses. It uses
     * the older text ClipboardManager below API 11 and ClipData from API 11 on.
     */
    public void copyVerses() {
        int chapterNumber = chapterPager.getCurrentItem() + 1;
        StringBuilder versesText = new StringBuilder();
        Cursor rs;
        Collections.sort(selectedVerses, numericOrder);
        for (int i = 0; i < selectedVerses.size(); i++) {
            rs = database.getVerse(bookId, chapterNumber, Integer.valueOf(selectedVerses.get(i)), versionId);
            rs.moveToFirst();
            String separator = (i == 0) ? "" : " ";
            if (versionId == 2) {
                String verseText = rs.getString(0);
                if (verseText.startsWith("<n>")) {
                    String title = verseText.replace("<n>", "*").replace("</n>", "&");
                    title = title.substring(title.indexOf("*") + 1, title.indexOf("&"));
                    verseText = verseText.replace("*", "").replaceFirst(java.util.regex.Pattern.quote(title), "");
                }
                versesText.append(separator).append(selectedVerses.get(i)).append(". ").append(Html.fromHtml(verseText));
            } else {
                versesText.append(separator).append(selectedVerses.get(i)).append(". ").append(rs.getString(0));
            }
            versesText.append(" ");
            rs.close();
        }
        // As in sharing, more than one verse adds a line break after "chapter:" and the toast is
        // plural; otherwise the text runs straight on, as in "João 3:16. text (ABBR)".
        if (selectedVerses.size() > 1) {
            // android.content.ClipboardManager and ClipData exist only from API 11, so older
            // devices use the android.text version.
            if (Build.VERSION.SDK_INT < 11) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(ResultadosTextoActivity.CLIPBOARD_SERVICE);
                clipboard.setText(getIntent().getStringExtra("livro_nome") + " " + chapterNumber + ":\n" + versesText + "(" + versionAbbrev + ")");
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(ResultadosTextoActivity.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Text Label", getIntent().getStringExtra("livro_nome") + " " + chapterNumber + ":\n" + versesText + "(" + versionAbbrev + ")");
                clipboard.setPrimaryClip(clip);
            }
            Toast.makeText(getApplicationContext(), "Versiculos copiados com sucesso!", Toast.LENGTH_SHORT).show();
        } else {
            if (Build.VERSION.SDK_INT < 11) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(ResultadosTextoActivity.CLIPBOARD_SERVICE);
                clipboard.setText(getIntent().getStringExtra("livro_nome") + " " + chapterNumber + ":" + versesText + "(" + versionAbbrev + ")");
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(ResultadosTextoActivity.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Text Label", getIntent().getStringExtra("livro_nome") + " " + chapterNumber + ":" + versesText + "(" + versionAbbrev + ")");
                clipboard.setPrimaryClip(clip);
            }
            Toast.makeText(getApplicationContext(), "Versiculo copiado com sucesso!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Streams only after the connectivity check passes; otherwise a message is shown and the
     * player is left alone.
     */
    public void playChapter() {
        if (isNetworkAvailable()) {
            startAudio();
        } else {
            BibleUtils.showMessage(getCurrentFocus(), "Sem conexão de internet");
        }
    }

    /**
     * Opens the note editor when the last tapped verse has no note, or the note viewer when it has
     * one. Both get book, 1-based chapter and verseNumber.
     */
    public void openNote() {
        int chapterNumber = chapterPager.getCurrentItem() + 1;

        // Uses verseNumber, the last tapped verse, not the full selection, so only one verse's
        // note is opened.
        Cursor notes = database.getNotes(bookId, chapterNumber, verseNumber);
        Intent annotations;
        notes.moveToFirst();
        if (notes.getCount() <= 0) {
            annotations = new Intent(this, EditarAnotacaoActivity.class);
        } else {
            annotations = new Intent(this, VerAnotacaoActivity.class);
        }
        annotations.putExtra("livro", bookId);
        annotations.putExtra("capitulo", chapterNumber);
        annotations.putExtra("versiculo", verseNumber);
        startActivity(annotations);
    }

    /**
     * Flips the favorite flag of each selected verse in numeric order, shows one toast, then
     * reloads the chapter so the list shows the new flags. The selection itself stays in place.
     */
    public void toggleFavorites() {
        Collections.sort(selectedVerses, numericOrder);
        for (int i = 0; i < selectedVerses.size(); i++) {
            int bookIndex, chapterPosition, verseNumber;
            // The book comes from the "livro" extra, defaulting to 0 when absent.
            bookIndex = getIntent().getIntExtra("livro", 0);
            chapterPosition = chapterPager.getCurrentItem();
            verseNumber = Integer.valueOf(selectedVerses.get(i));
            // A true result is reported as an addition, a false one as a removal.
            if (database.toggleFavorite(bookIndex, chapterPosition + 1, verseNumber)) {
                // Only the last verse's result picks the toast. For example, if verse 3 was added
                // and verse 7 removed, the toast says the verses were removed.
                if (selectedVerses.size() == i + 1) {
                    if (selectedVerses.size() > 1) {
                        Toast.makeText(getApplicationContext(), "Os versiculos foram adicionados como favoritos com sucesso!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "O versiculo foi adicionado como favorito com sucesso!", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (selectedVerses.size() == i + 1) {
                    if (selectedVerses.size() > 1) {
                        Toast.makeText(getApplicationContext(), "Os versiculos foram removidos dos favoritos com sucesso!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "O versiculo foi removido dos favoritos com sucesso!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        // Reloads before updating the adapter, because building neighbouring pages may have left
        // another chapter in verses.
        loadChapter(chapterPager.getCurrentItem());
        verseAdapter.verses = verses;
        verseAdapter.notifyDataSetChanged();
    }

    /**
     * Back first undoes verse selection, then leaves. On SDK above 10, an open floating menu is
     * collapsed first; otherwise a visible button is hidden, the selection cleared and the chapter
     * redrawn. Below that level, the bottom toolbar plays the same role. Only when nothing is
     * selected does the activity close.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT > 10) {
            if (fab.getVisibility() == View.VISIBLE) {
                // While fabLayout.j is set, back calls fabLayout.b() and goes no further, so a
                // second press is needed to drop the selection.
                if (fabLayout.j) {
                    fabLayout.b();
                    return;
                } else {
                    // The order matters: the selection is cleared before the reload so that no
                    // verse is drawn as selected.
                    fab.setVisibility(View.GONE);
                    selectedVerses.clear();
                    loadChapter(chapterPager.getCurrentItem());
                    verseAdapter.verses = verses;
                    verseAdapter.notifyDataSetChanged();
                    return;
                }
            }
        } else {
            if (bottomToolbar.getVisibility() == View.VISIBLE) {
                bottomToolbar.setVisibility(View.GONE);
                selectedVerses.clear();
                loadChapter(chapterPager.getCurrentItem());
                verseAdapter.verses = verses;
                verseAdapter.notifyDataSetChanged();
                return;
            }
        }

        // When MainActivity.currentPosition is 10 this screen just finishes. Otherwise it opens
        // BibliasInicioActivity with the same version extra (default 1) before finishing.
        if (MainActivity.currentPosition == 10) {
            finish();
        } else {
            Intent intent = new Intent(this, BibliasInicioActivity.class);
            intent.putExtra("VERSAO_BIBLIA", getIntent().getIntExtra("VERSAO_BIBLIA", 1));
            startActivity(intent);
            finish();
        }
    }

    /**
     * The player reports buffering as 0–100 percent, which fits the seek bar's 0–99 range closely
     * enough to show loaded audio as secondary progress.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        progressBar.setSecondaryProgress(percent);
    }

    /**
     * Sets up the whole screen in order. The order matters because the pager listeners and the
     * adapter read bookId, chapterCount, versionId and the action widgets, which are all assigned
     * before the pager is attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biblia_texto_lista);
        new ActivityHelper(this);

        appContext = this;
        currentActivity = this;

        // Keys and defaults: keep screen on, full screen and night mode all default to false. The
        // commentary and dictionary names default to the Wiersbe and Almeida entries.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean screenOn = prefs.getBoolean("tela_acesa", false);
        boolean hideBar = prefs.getBoolean("tela_completa", false);
        boolean dark = prefs.getBoolean("modo_noite", false);
        String commentary = prefs.getString("comentario", "Comentário Bíblico Wiersbe");
        String dictionary = prefs.getString("dicionario", "Dicionário Almeida");

        // Maps the stored display name to its table key. A name matching no case leaves
        // commentaryKey and commentaryName null.
        switch (commentary) {
            case "Comentário Bíblico Moody":
                commentaryKey = "cmoody";
                commentaryName = "Comentário Bíblico Moody";
                break;
            case "Comentário Bíblico Wiersbe":
                commentaryKey = "cwiersbe";
                commentaryName = "Comentário Bíblico Wiersbe";
                break;
            case "Comentário Bíblico BEACON":
                commentaryKey = "cbeacon";
                commentaryName = "Comentário Bíblico BEACON";
                break;
            case "Comentário Bíblico Shedd":
                commentaryKey = "cshedd";
                commentaryName = "Comentário Bíblico Shedd";
                break;
        }

        // Same mapping for the dictionary; an unknown name leaves dictionaryKey and dictionaryName
        // null.
        switch (dictionary) {
            case "Dicionário Almeida":
                dictionaryKey = "dicionario_almeida";
                dictionaryName = "Dicionário Almeida";
                break;
            case "Dicionário Evangelhos":
                dictionaryKey = "dicionario_evangelho";
                dictionaryName = "Dicionário Evangelhos";
                break;
            case "Dicionário de Nomes":
                dictionaryKey = "dicionario_nomes";
                dictionaryName = "Dicionário de Nomes";
                break;
            case "Enciclopédia Temática da Bíblia":
                dictionaryKey = "enciclopedia";
                dictionaryName = "Enciclopédia Temática da Bíblia";
                break;
            case "Dicionário Wycliffe":
                dictionaryKey = "dicionario_wycliffe";
                dictionaryName = "Dicionário Wycliffe";
                break;
        }


        // Full screen hides the status bar; otherwise it is explicitly forced visible.
        if (hideBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        if (screenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Night mode recolors the version label, header, window background and, from API 21, the
        // status bar.
        if (dark) {
            findViewById(R.id.versao_biblia).setBackgroundColor(getResources().getColor(R.color.canvas));
            findViewById(R.id.cabecalho).setBackgroundColor(getResources().getColor(R.color.canvas));
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.page_indicator));
            }
            getWindow().setBackgroundDrawableResource(R.color.colorBackground);
            primaryColor = getResources().getColor(R.color.monsoon);
            backgroundColor = getResources().getColor(R.color.colorBackground);
        } else {
            // The light path sets the light theme and light colors but leaves the views'
            // backgrounds untouched.
            this.setTheme(R.style.AppTheme_Light);
            primaryColor = getResources().getColor(R.color.azul_ciano_um);
            backgroundColor = getResources().getColor(R.color.white);
        }

        readingProgress = new PositionStore(getApplicationContext());

        playerToolbar = (Toolbar) findViewById(R.id.tocador);
        playControl = (ImageView) findViewById(R.id.player_control);
        progressBar = (SeekBar) findViewById(R.id.SeekBarTestPlay);
        hideBarButton = (ImageView) findViewById(R.id.ocultarBarra);
        // Closing the player bar stops any playback and resets the player to idle, so it can take
        // a new source later.
        hideBarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playerToolbar.setVisibility(View.GONE);
                if (player != null) {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.reset();
                }
            }
        });

        // One player serves the whole activity; startAudio reuses it for each chapter, and
        // onDestroy releases it.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        player.setOnBufferingUpdateListener(this);

        // Runs once prepareAsync finishes. A fresh stream is not playing yet, so this normally
        // takes the start branch, records the duration, shows the pause icon, keeps the screen on
        // and starts the progress loop.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {
                duration = player.getDuration();
                if (player.isPlaying()) {
                    player.pause();
                    playControl.setImageResource(R.drawable.ic_play);
                } else {
                    player.start();
                    playControl.setImageResource(R.drawable.ic_pause);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                updateProgress();
            }
        });
        // At the end of the track only the icon goes back to play; the bar stays open and the
        // progress loop has already stopped itself.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer arg0) {
                playControl.setImageResource(R.drawable.ic_play);
            }
        });
        progressBar.setMax(99);// It means 100% .0-99
        progressBar.setOnTouchListener(this);
        // Toggles between play and pause and swaps the icon to match. updateProgress refreshes the
        // bar and, if playback resumed, restarts the one-second loop.
        playControl.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Reading the duration again here is not limited to prepared players; it depends
                // on the player's state when tapped.
                duration = player.getDuration();
                if (player.isPlaying()) {
                    player.pause();
                    playControl.setImageResource(R.drawable.ic_play);
                } else {
                    player.start();
                    playControl.setImageResource(R.drawable.ic_pause);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                updateProgress();
            }
        });

        bookSpinner = (Spinner) findViewById(R.id.nome_livro);
        chapterLabel = (TextView) findViewById(R.id.capitulo);
        bookLabel = (TextView) findViewById(R.id.livro);
        versionLabel = (TextView) findViewById(R.id.versao_biblia);

        bookLabel.setTypeface(ActivityHelper.getBookTypeface());
        versionLabel.setTypeface(ActivityHelper.getVersionTypeface());

        // Fresh containers for this instance; replacing the static selection here drops any
        // selection left by another instance.
        selectedVerses = new ArrayList<String>();
        verses = new LinkedList<Verse>();
        bookNames = new ArrayList<String>();

        // The database must be opened before the book, version and book-list queries below.
        database = new BibleDatabase(this);
        database.open();
        // Book row for the "livro" extra (default 1): column 0 is its id, 2 its name and 3 its
        // chapter count.
        Cursor rs = database.getBook(getIntent().getIntExtra("livro", 1));
        // Stores the book name on this activity's own intent so that shareVerses and copyVerses
        // can read it later.
        getIntent().putExtra("livro_nome", rs.getString(2));

        // 0-based verse to scroll to; the pager adapter also reads the extra directly and clears
        // it.
        verseIndex = getIntent().getIntExtra("versiculo", 0);
        versionId = getIntent().getIntExtra("VERSAO_BIBLIA", 1);


        String[] versions;
        // Distinct rows of the "versoes" table; only the name column feeds the version picker.
        final Cursor cursor = database.db.query(true, "versoes", new String[]{"id_versao", "nome_versao"}, null, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        // Sized from the cursor, so the dialog lists as many versions as there are rows, in query
        // order.
        versions = new String[cursor.getCount()];

        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                versions[i] = cursor.getString(1);
                cursor.moveToNext();
            }
        }

        // Picking a version restarts this screen on the same book, current chapter and verseIndex,
        // then finishes this one.
        versionLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                d.a dialog = new d.a(ResultadosTextoActivity.this);
                dialog.a("VERSÃO DA BÍBLIA");
                dialog.a(versions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface v, int i) {
                        Intent verseIntent;
                        int chapterIndex;
                        // Rows 0 to 3 map to version ids 1 to 4; any other row closes the dialog
                        // without doing anything. Rows 0 and 2 fall through to the shared start
                        // and finish after the chain.
                        if (i == 0) {
                            chapterIndex = chapterPager.getCurrentItem();
                            verseIntent = new Intent(ResultadosTextoActivity.this, ResultadosTextoActivity.class);
                            verseIntent.putExtra("livro", bookId);
                            verseIntent.putExtra("capitulo", chapterIndex);
                            verseIntent.putExtra("VERSAO_BIBLIA", 1);
                            verseIntent.putExtra("versiculo", verseIndex);
                        } else if (i == 1) {
                            chapterIndex = chapterPager.getCurrentItem();
                            verseIntent = new Intent(ResultadosTextoActivity.this, ResultadosTextoActivity.class);
                            verseIntent.putExtra("livro", bookId);
                            verseIntent.putExtra("capitulo", chapterIndex);
                            verseIntent.putExtra("VERSAO_BIBLIA", 2);
                            verseIntent.putExtra("versiculo", verseIndex);
                            startActivity(verseIntent);
                            finish();
                            return;
                        } else if (i == 2) {
                            chapterIndex = chapterPager.getCurrentItem();
                            verseIntent = new Intent(ResultadosTextoActivity.this, ResultadosTextoActivity.class);
                            verseIntent.putExtra("livro", bookId);
                            verseIntent.putExtra("capitulo", chapterIndex);
                            verseIntent.putExtra("VERSAO_BIBLIA", 3);
                            verseIntent.putExtra("versiculo", verseIndex);
                        } else if (i == 3) {
                            chapterIndex = chapterPager.getCurrentItem();
                            verseIntent = new Intent(ResultadosTextoActivity.this, ResultadosTextoActivity.class);
                            verseIntent.putExtra("livro", bookId);
                            verseIntent.putExtra("capitulo", chapterIndex);
                            verseIntent.putExtra("VERSAO_BIBLIA", 4);
                            verseIntent.putExtra("versiculo", verseIndex);
                            startActivity(verseIntent);
                            finish();
                            return;
                        } else {
                            return;
                        }
                        startActivity(verseIntent);
                        finish();
                    }
                });
                dialog.a().show();
            }
        });

        String title = "";
        // Header label for version ids 1 to 4; any other id shows an empty label.
        switch (versionId) {
            case 1:
                title = "Versão <u>Almeida Corrigida Fiel</u>";
                break;
            case 2:
                title = "Versão <u>King James Actualizada</u>";
                break;
            case 3:
                title = "Versão <u>Nova Versão Internacional</u>";
                break;
            case 4:
                title = "Versão <u>Nova Tradução na Linguagem de Hoje</u>";
                break;
        }
        versionLabel.setText(Html.fromHtml(title));
        // Abbreviation from column 0 of the version row; it ends copied and shared text.
        versionAbbrev = database.getVersion(versionId).getString(0);
        // bookId and chapterCount must be set before the pager adapter is created, since its page
        // count and queries read them.
        bookId = rs.getInt(0);
        chapterCount = rs.getInt(3);

        // Above SDK level 10, a floating action button with a labelled menu carries the verse
        // actions; at 10 and below, a bottom toolbar with the same actions does.
        if (Build.VERSION.SDK_INT > 10) {
            fabLayout = (RapidFloatingActionLayout) findViewById(R.id.label_list_sample_rfal);
            fab = (RapidFloatingActionButton) findViewById(R.id.rfab);

            fabLabelList = new com.wangjie.rapidfloatingactionbutton.b.a.b(appContext);
            fabLabelList.setOnRapidFloatingActionContentLabelListListener(this);
            fabItems = new ArrayList<com.wangjie.rapidfloatingactionbutton.b.a.a>();

            // The six items are added in the same order as cases 0 to 5 in b and c: note,
            // commentary, copy, share, favorite, listen. Reordering them here would route taps to
            // the wrong action.
            com.wangjie.rapidfloatingactionbutton.b.a.a item1 = new com.wangjie.rapidfloatingactionbutton.b.a.a<>();
            item1.g = ("Anotação");
            item1.a = R.drawable.ic_action_anotar;
            item1.c = getResources().getColor(R.color.blue_light);
            item1.d = getResources().getColor(R.color.blue_light);
            item1.h = getResources().getColor(R.color.monsoon);
            item1.i = 14;
            item1.j = com.wangjie.androidbucket.c.a.b.a(getResources().getColor(R.color.white), a_2.a(appContext, 5.0F));
            item1.e = 0;
            fabItems.add(item1);

            com.wangjie.rapidfloatingactionbutton.b.a.a item2 = new com.wangjie.rapidfloatingactionbutton.b.a.a<>();
            item2.g = ("Comentário");
            item2.a = R.drawable.ic_action_comentario;
            item2.c = getResources().getColor(R.color.blue_light);
            item2.d = getResources().getColor(R.color.blue_light);
            item2.h = getResources().getColor(R.color.monsoon);
            item2.i = 14;
            item2.j = com.wangjie.androidbucket.c.a.b.a(getResources().getColor(R.color.white), a_2.a(appContext, 5.0F));
            item2.e = 1;
            fabItems.add(item2);

            com.wangjie.rapidfloatingactionbutton.b.a.a item3 = new com.wangjie.rapidfloatingactionbutton.b.a.a<>();
            item3.g = ("Copiar");
            item3.a = R.drawable.ic_action_copy;
            item3.c = getResources().getColor(R.color.blue_light);
            item3.d = getResources().getColor(R.color.blue_light);
            item3.h = getResources().getColor(R.color.monsoon);
            item3.i = 14;
            item3.j = com.wangjie.androidbucket.c.a.b.a(getResources().getColor(R.color.white), a_2.a(appContext, 5.0F));
            item3.e = 2;
            fabItems.add(item3);

            com.wangjie.rapidfloatingactionbutton.b.a.a item4 = new com.wangjie.rapidfloatingactionbutton.b.a.a<>();
            item4.g = ("Partilhar");
            item4.a = R.drawable.ic_action_share;
            item4.c = getResources().getColor(R.color.blue_light);
            item4.d = getResources().getColor(R.color.blue_light);
            item4.h = getResources().getColor(R.color.monsoon);
            item4.i = 14;
            item4.j = com.wangjie.androidbucket.c.a.b.a(getResources().getColor(R.color.white), a_2.a(appContext, 5.0F));
            item4.e = 3;
            fabItems.add(item4);

            com.wangjie.rapidfloatingactionbutton.b.a.a item5 = new com.wangjie.rapidfloatingactionbutton.b.a.a<>();
            item5.g = ("Favorito");
            item5.a = R.drawable.ic_action_favorite;
            item5.c = getResources().getColor(R.color.blue_light);
            item5.d = getResources().getColor(R.color.blue_light);
            item5.h = getResources().getColor(R.color.monsoon);
            item5.i = 14;
            item5.j = com.wangjie.androidbucket.c.a.b.a(getResources().getColor(R.color.white), a_2.a(appContext, 5.0F));
            item5.e = 4;
            fabItems.add(item5);

            com.wangjie.rapidfloatingactionbutton.b.a.a item6 = new com.wangjie.rapidfloatingactionbutton.b.a.a<>();
            item6.g = ("Ouvir");
            item6.a = R.drawable.ic_action_ouvir;
            item6.c = getResources().getColor(R.color.blue_light);
            item6.d = getResources().getColor(R.color.blue_light);
            item6.h = getResources().getColor(R.color.monsoon);
            item6.i = 14;
            item6.j = com.wangjie.androidbucket.c.a.b.a(getResources().getColor(R.color.white), a_2.a(appContext, 5.0F));
            item6.e = 5;
            fabItems.add(item6);

            // The item list is handed to the label list only when a_2.a(fabItems) returns false.
            if (!a_2.a(fabItems)) {
                fabLabelList.c_3 = fabItems;
            }
            fabLabelList.d_3 = a_2.a(appContext, 2.0F);
            fabLabelList.e = -7829368;
            fabLabelList.f = a_2.a(appContext, 2.0F);

            // Builds the menu from the layout, button and label list; b and c later use its a_3
            // member.
            fabMenu = new c_2(appContext, fabLayout, fab, fabLabelList).a();
        } else {
            // The toolbar menu ids lead to the same methods as the floating menu cases.
            bottomToolbar = (Toolbar) findViewById(R.id.inc_tb_fundo);
            bottomToolbar.setOnMenuItemClickListener(new Toolbar.c() {
                @Override
                public boolean a(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.anotar:
                            openNote();
                            break;
                        case R.id.comentario:
                            d.a alert = new d.a(ResultadosTextoActivity.this);
                            alert.a(R.string.comentario_biblico);
                            // The Wiersbe commentary is checked for this chapter, 1-based. If it
                            // has content, the four-option list and a default button appear; if
                            // not, a three-option list without Wiersbe is shown.
                            if (database.getCommentary("cwiersbe", bookId, chapterPager.getCurrentItem()+1).getCount() > 0) {
                                alert.a(getResources().getStringArray(R.array.opcao_com), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 0) {
                                            openCommentary("cmoody");
                                        } else if (which == 1) {
                                            openCommentary("cwiersbe");
                                        } else if (which == 2) {
                                            openCommentary("cbeacon");
                                        } else if (which == 3) {
                                            openCommentary("cshedd");
                                        }
                                    }
                                });
                                // "Ver padrão" opens whichever commentary the preferences chose,
                                // through commentaryKey.
                                alert.b("Ver padrão", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openCommentary(commentaryKey);
                                    }
                                });
                            } else {
                                // In this shorter list, option indexes 0, 1 and 2 map to the
                                // Moody, BEACON and Shedd keys.
                                alert.a(getResources().getStringArray(R.array.opcao_com_dois), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 0) {
                                            openCommentary("cmoody");
                                        } else if (which == 1) {
                                            openCommentary("cbeacon");
                                        } else if (which == 2) {
                                            openCommentary("cshedd");
                                        }
                                    }
                                });
                            }
                            alert.a().show();
                            break;
                        case R.id.ouvir:
                            playChapter();
                            break;
                        case R.id.copiar:
                            copyVerses();
                            break;
                        case R.id.partilhar:
                            shareVerses();
                            break;
                        case R.id.favorito:
                            toggleFavorites();
                            break;
                    }
                    return true;
                }
            });
            // The menu is inflated and then hidden until a verse is tapped.
            bottomToolbar.a(R.menu.biblia_menu_toolbar_fundo);
            bottomToolbar.setVisibility(View.GONE);
        }
        // Book names in cursor order, from column 1. The do-while reads the first row before
        // testing, so at least one book row is needed.
        Cursor books = database.getBooks();

        do {
            bookNames.add(books.getString(1));
        } while (books.moveToNext());

        // List positions are book ids minus one, which is what the spinner, the label and the book
        // dialog rely on.
        selectedBookIndex = rs.getInt(0) - 1;
        final BookListAdapter bookAdapter = new BookListAdapter(appContext, bookNames, selectedBookIndex);
        bookSpinner.setAdapter(bookAdapter);

        bookSpinner.setSelection(rs.getInt(0) - 1);

        bookPosition = rs.getInt(0) - 1;
        // Picking another book snaps the spinner back to the current one and opens
        // BibliasContinuarActivity for the picked book. This screen stays open.
        bookSpinner.setOnItemSelectedListener(new Spinner.d() {
            @Override
            public void a(int pos) {
                if (pos != bookPosition) {
                    bookSpinner.setSelection(bookId - 1);

                    Cursor rs = database.getBook(pos + 1);
                    rs.moveToFirst();

                    Intent intent = new Intent(getApplicationContext(), BibliasContinuarActivity.class);
                    intent.putExtra("livro", rs.getInt(0));
                    intent.putExtra("VERSAO_BIBLIA", versionId);
                    intent.putExtra("livro_nome", rs.getString(2));
                    // Passes the picked book's chapter count, from column 3, as "capitulo".
                    intent.putExtra("capitulo", rs.getInt(3));
                    startActivity(intent);
                }
            }
        });

        bookLabel.setText(bookAdapter.getItem(rs.getInt(0) - 1));
        // Tapping the book label offers the same book list in a dialog. Picking a different book
        // restarts this screen at chapter index 0 of that book and finishes this one.
        bookLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                d.a builder = new d.a(ResultadosTextoActivity.this);
                builder.a(bookAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int pos) {
                        if (pos != bookPosition) {
                            Cursor rs = database.getBook(pos + 1);
                            rs.moveToFirst();
                            // The helper is closed before the new instance starts, which opens the
                            // database again in its own onCreate.
                            database.helper.close();
                            Intent intent = new Intent(getApplicationContext(), ResultadosTextoActivity.class);
                            intent.putExtra("livro", rs.getInt(0));
                            intent.putExtra("VERSAO_BIBLIA", versionId);
                            intent.putExtra("livro_nome", rs.getString(2));
                            intent.putExtra("capitulo", 0);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
                builder.a().show();
            }
        });

        // Attached after every field it reads has been set above.
        ChapterPagerAdapter adapter = new ChapterPagerAdapter();

        chapterPager = (ViewPager) findViewById(R.id.my_pager);

        chapterPager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        indicator.setViewPager(chapterPager);

        // The "capitulo" extra is a zero-based page index, default 0.
        chapterPager.setCurrentItem(getIntent().getIntExtra("capitulo", 0));
        indicator.setCurrentItem(getIntent().getIntExtra("capitulo", 0));

        // All three callbacks run the same reset on any page movement. They hide the action button
        // or toolbar, hide the player bar, reset the player and clear the selection, so the
        // actions never apply old verse numbers to a new chapter.
        chapterPager.a(new ViewPager.f() {

            @Override
            public void b(int position) {
                if (Build.VERSION.SDK_INT > 10) {
                    fab.setVisibility(View.GONE);
                } else {
                    // On the toolbar path, the menu item at index 2 is shown only when the
                    // preferred commentary has content for the current 1-based chapter.
                    if (database.getCommentary(commentaryKey, bookId, chapterPager.getCurrentItem() + 1).getCount() <= 0) {
                        bottomToolbar.getMenu().getItem(2).setVisible(false);
                    } else {
                        bottomToolbar.getMenu().getItem(2).setVisible(true);
                    }
                    bottomToolbar.setVisibility(View.GONE);
                }
                playerToolbar.setVisibility(View.GONE);
                // Any audio for the previous chapter stops, because reset returns the player to
                // idle.
                player.reset();
                selectedVerses.clear();
            }

            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
                if (Build.VERSION.SDK_INT > 10) {
                    fab.setVisibility(View.GONE);
                } else {
                    if (database.getCommentary(commentaryKey, bookId, chapterPager.getCurrentItem() + 1).getCount() <= 0) {
                        bottomToolbar.getMenu().getItem(2).setVisible(false);
                    } else {
                        bottomToolbar.getMenu().getItem(2).setVisible(true);
                    }
                    bottomToolbar.setVisibility(View.GONE);
                }
                playerToolbar.setVisibility(View.GONE);
                player.reset();
                selectedVerses.clear();
            }


            @Override
            public void a(int arg0) {
                if (Build.VERSION.SDK_INT > 10) {
                    fab.setVisibility(View.GONE);
                } else {
                    if (database.getCommentary(commentaryKey, bookId, chapterPager.getCurrentItem() + 1).getCount() <= 0) {
                        bottomToolbar.getMenu().getItem(2).setVisible(false);
                    } else {
                        bottomToolbar.getMenu().getItem(2).setVisible(true);
                    }
                    bottomToolbar.setVisibility(View.GONE);
                }
                playerToolbar.setVisibility(View.GONE);
                player.reset();
                selectedVerses.clear();
            }
        });
    }

    /**
     * Closes the database and saves the book extra, zero-based chapter and verseIndex, then resets
     * the player so audio does not continue in the background.
     */
    @Override
    public void onPause() {
        database.helper.close();
        readingProgress.savePosition(getIntent().getIntExtra("livro", 0), chapterPager.getCurrentItem(), verseIndex);
        if (player != null)
            player.reset();
        super.onPause();
    }

    /**
     * Reopens the database closed in onPause before the activity returns to the foreground.
     */
    @Override
    public void onResume() {
        database.open();
        super.onResume();
    }

    /**
     * Saves the same position again and closes the database a second time.
     */
    @Override
    public void onStop() {
        database.helper.close();
        readingProgress.savePosition(getIntent().getIntExtra("livro", 0), chapterPager.getCurrentItem(), verseIndex);
        super.onStop();
    }

    /**
     * Pending progress runnables are removed before the player is released, so none of them runs
     * against a released player.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * Seeks by the seek bar's 0–99 position while audio plays. Returning false lets the SeekBar go
     * on handling the touch itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.SeekBarTestPlay) {
            if (player.isPlaying()) {
                SeekBar sb = (SeekBar) v;
                // Uses integer division first. For example, duration 125000 ms gives 1250 ms per
                // step, so progress 40 seeks to 50000 ms.
                int playPositionInMillisecconds = (duration / 100) * sb.getProgress();
                player.seekTo(playPositionInMillisecconds);
            }
        }
        return false;
    }

    /**
     * Runs the floating menu action for the item at position, using the same case order as the
     * items added in onCreate, then calls fabMenu.a_3.a().
     */
    @Override
    public void b(int position) {
        switch (position) {
            case 0:
                openNote();
                break;
            case 1:
                d.a alert = new d.a(this);
                alert.a(R.string.comentario_biblico);
                // The same commentary dialog as the toolbar path, including the Wiersbe content
                // check and the default button.
                if (database.getCommentary("cwiersbe", bookId, chapterPager.getCurrentItem()+1).getCount() > 0) {
                    alert.a(getResources().getStringArray(R.array.opcao_com), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                openCommentary("cmoody");
                            } else if (which == 1) {
                                openCommentary("cwiersbe");
                            } else if (which == 2) {
                                openCommentary("cbeacon");
                            } else if (which == 3) {
                                openCommentary("cshedd");
                            }
                        }
                    });
                    alert.b("Ver padrão", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openCommentary(commentaryKey);
                        }
                    });
                } else {
                    alert.a(getResources().getStringArray(R.array.opcao_com_dois), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                openCommentary("cmoody");
                            } else if (which == 1) {
                                openCommentary("cbeacon");
                            } else if (which == 2) {
                                openCommentary("cshedd");
                            }
                        }
                    });
                }
                alert.a().show();
                break;
            case 2:
                copyVerses();
                break;
            case 3:
                shareVerses();
                break;
            case 4:
                toggleFavorites();
                break;
            case 5:
                playChapter();
                break;
        }
        fabMenu.a_3.a();
    }

    /**
     * Same handling as b, so both callbacks give the same action for a given position.
     */
    @Override
    public void c(int position) {
        switch (position) {
            case 0:
                openNote();
                break;
            case 1:
                d.a alert = new d.a(this);
                alert.a(R.string.comentario_biblico);
                if (database.getCommentary("cwiersbe", bookId, chapterPager.getCurrentItem()+1).getCount() > 0) {
                    alert.a(getResources().getStringArray(R.array.opcao_com), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                openCommentary("cmoody");
                            } else if (which == 1) {
                                openCommentary("cwiersbe");
                            } else if (which == 2) {
                                openCommentary("cbeacon");
                            } else if (which == 3) {
                                openCommentary("cshedd");
                            }
                        }
                    });
                    alert.b("Ver padrão", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openCommentary(commentaryKey);
                        }
                    });
                } else {
                    alert.a(getResources().getStringArray(R.array.opcao_com_dois), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                openCommentary("cmoody");
                            } else if (which == 1) {
                                openCommentary("cbeacon");
                            } else if (which == 2) {
                                openCommentary("cshedd");
                            }
                        }
                    });
                }
                alert.a().show();
                break;
            case 2:
                copyVerses();
                break;
            case 3:
                shareVerses();
                break;
            case 4:
                toggleFavorites();
                break;
            case 5:
                playChapter();
                break;
        }
        fabMenu.a_3.a();
    }

    /**
     * Builds one ListView page per chapter: page count is chapterCount and tab labels are 1-based
     * chapter numbers.
     */
    final class ChapterPagerAdapter extends t {

        /**
         * Position 0 is labelled "1", matching the 1-based chapter numbers in the database.
         */
        @Override
        public CharSequence b(int pos) {
            return "" + (pos + 1);
        }

        /**
         * Returns chapterCount, as read from the book row in onCreate.
         */
        @Override
        public int c() {
            return chapterCount;
        }

        /**
         * Inflates a list for the chapter at position, loads it into the shared verses field and
         * adds the list to the pager at index 0. Tap and long-press handlers are attached for
         * selection and dictionary lookup.
         */
        @Override
        public Object a(View containerView, int position) {
            final ListView verseList = (ListView) ((LayoutInflater) containerView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.biblia_capitulo, null);

            // Opens the database before loading, since pages can be built after onPause has closed
            // it.
            database.open();
            loadChapter(position);

            // The adapter shares the static selection list, so the same list that is toggled on
            // tap is the one it reads.
            verseList.setAdapter(new VerseListAdapter(getApplicationContext(), verses, selectedVerses));
            // Scrolls to the requested verse, then sets the extra to 0 so later pages start at the
            // top.
            verseList.setSelection(getIntent().getIntExtra("versiculo", 0));
            getIntent().putExtra("versiculo", 0);

            verseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Toggles the tapped verse in the selection and shows the action button or toolbar
                // while anything is selected. It then redraws this list from a fresh load of the
                // current chapter.
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (Build.VERSION.SDK_INT > 10) {
                        fab.setVisibility(View.VISIBLE);
                    } else {
                        bottomToolbar.setVisibility(View.VISIBLE);
                    }

                    // Assumes list row i is verse i + 1; verseIndex keeps the 0-based position.
                    verseNumber = i + 1;
                    verseIndex = i;
                    // The list holds strings, so remove(String) removes by value rather than by
                    // index.
                    if (!selectedVerses.contains(String.valueOf(verseNumber))) {
                        selectedVerses.add(String.valueOf(verseNumber));
                    } else {
                        selectedVerses.remove(String.valueOf(verseNumber));
                    }

                    // The action button or toolbar is hidden again when the last selected verse is
                    // untapped.
                    if (selectedVerses.isEmpty()) {
                        if (Build.VERSION.SDK_INT > 10) {
                            fab.setVisibility(View.GONE);
                        } else {
                            bottomToolbar.setVisibility(View.GONE);
                        }
                    }
                    verseAdapter = (VerseListAdapter) verseList.getAdapter();
                    // Loads the pager's current chapter, not this page's position, since building
                    // neighbour pages may have overwritten verses.
                    loadChapter(chapterPager.getCurrentItem());
                    verseAdapter.verses = verses;
                    verseAdapter.notifyDataSetChanged();
                }
            });
            verseList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                // Looks up the long-pressed verse's words in the chosen dictionary and offers the
                // matches in a dialog. If no words match, a toast says so.
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int position, long id) {
                    ArrayList<DictionaryEntry> entries = new ArrayList<DictionaryEntry>();
                    ArrayList<String> checkEntries = new ArrayList<String>();

                    Cursor rs = database.getVerse(bookId, chapterPager.getCurrentItem() + 1, position + 1, versionId);
                    rs.moveToFirst();

                    String text;

                    // Version 2 text is converted from markup to plain text so tags are not taken
                    // as words.
                    if (versionId == 2) {
                        text = rs.getString(0);
                        text = "" + Html.fromHtml(text);
                    } else {
                        text = rs.getString(0);
                    }
                    rs.close();

                    // Strips punctuation and " - " so that words match dictionary terms. For
                    // example, "luz, e" becomes "luz e".
                    text = text.replace(";", "").replace(":", "").replace(" - ", "").replace("!", "").replace("?", "").replace(".", "").replace(",", "").replace("\"", "");

                    // Splitting on single spaces can produce empty strings where spaces were
                    // doubled; the length check below skips them.
                    final String[] words = text.split(" ");
                    StringBuilder singleWord = new StringBuilder();

                    for (String word : words) {
                        // Single-character words are not looked up.
                        if (word.length() > 1) {
                            singleWord.append("\n").append(word.replace(" ", ""));
                            System.out.println(singleWord);

                            String term = word.replace(" ", "");
                            // longer words also match dictionary terms that start with them
                            String[] whereArgs;
                            // Words longer than five characters also match terms that start with
                            // them. For example, "princípio" queries "princípio%", while "criou"
                            // must match exactly.
                            if (term.length() > 5) {
                                whereArgs = new String[]{term + "%"};
                            } else {
                                whereArgs = new String[]{term};
                            }
                            // Runs one LIKE query per word against the table named by
                            // dictionaryKey, returning each term and its description.
                            Cursor entryCursor = database.db.query(true, dictionaryKey, new String[]{"termo", "descricao"}, "termo LIKE ?", whereArgs, null, null, null, null);
                            if (entryCursor != null) {
                                entryCursor.moveToFirst();
                            }
                            if (entryCursor.getCount() > 0) {
                                do {
                                    DictionaryEntry entry = new DictionaryEntry();
                                    entry.term = entryCursor.getString(0);
                                    entry.description = entryCursor.getString(1);
                                    // Duplicate terms are dropped by lowercase comparison, so a
                                    // term that matches several words is listed once.
                                    if (!checkEntries.contains(entry.term.toLowerCase())) {
                                        entries.add(entry);
                                        checkEntries.add(entry.term.toLowerCase());
                                    }
                                } while (entryCursor.moveToNext());
                            }
                            entryCursor.close();
                        }
                    }

                    final DictionaryAdapter dictionaryAdapter = new DictionaryAdapter(appContext, R.layout.dicionario_consulta_item, entries);

                    // The dialog appears only when at least one term matched.
                    if (dictionaryAdapter.getCount() > 0) {
                        d.a dialog = new d.a(ResultadosTextoActivity.this);

                        dialog.a(Html.fromHtml("Consultar em <b>" + dictionaryName + "</b> por:"));
                        dialog.a(dictionaryAdapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface v, int i) {

                                // Opens the dictionary screen with the chosen term, its
                                // description and the dictionary's display name.
                                Intent entryIntent = new Intent(appContext, DicionarioActivity.class);
                                entryIntent.putExtra("termo", dictionaryAdapter.getEntry(i).term);
                                entryIntent.putExtra("descricao", dictionaryAdapter.getEntry(i).description);
                                entryIntent.putExtra("dicionario", dictionaryName);
                                startActivity(entryIntent);
                            }
                        });
                        dialog.a().show();
                    } else {
                        Toast.makeText(appContext, "Sem palavras para consultar neste versículo", Toast.LENGTH_LONG).show();
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            ((ViewPager) containerView).addView(verseList, 0);
            return verseList;
        }

        /**
         * A page object is the ListView itself, so identity comparison is enough.
         */
        @Override
        public boolean a(View view, Object object) {
            return view == ((View) object);
        }

        /**
         * Removes the page's ListView from the pager when it is destroyed.
         */
        @Override
        public void b(View container, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

    }
}
