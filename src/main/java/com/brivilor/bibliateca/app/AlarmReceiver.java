/*
 * Builds and posts the daily verse notification when the broadcast arrives. onReceive picks a
 * random book, chapter and verse once per calendar day and keeps the pick in the BibliaTecaPref
 * preferences. Later broadcasts on the same day reuse that pick, so every notification of one day
 * shows the same verse. The verse text is read in the translation chosen in the default
 * preferences, the reference is built from the book row, and the pick is recorded through
 * saveDailyVerse. The notification opens ResultadosTextoActivity at that verse, and the database
 * connection is closed in a finally block whatever happens in between.
 */
package com.brivilor.bibliateca.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.actividades.ResultadosTextoActivity;
import com.brivilor.bibliateca.biblia.dados.BibleDatabase;
import com.brivilor.bibliateca.utils.DateHelper;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {
    private String reference;
    private String verseText;
    private int version;
    private String today;
    private BibleDatabase bibleDatabase;

    public int chapterCount, book;
    public int chapter, verse;
    Cursor cursor;

    public int verseCount = 0;


    @Override
    public void onReceive(final Context context, Intent intent) {
        // Recuperar dados
        SharedPreferences pref = context.getSharedPreferences("BibliaTecaPref", Context.MODE_PRIVATE);
        String primeiroDia = pref.getString("primeiro_dia", "");

        DateHelper dataBase = new DateHelper();
        today = dataBase.getCurrentDate();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String valor = prefs.getString("versao_biblia", "Almeida Corrigida Fiel");
        // Maps the stored translation name to the numeric version passed to every verse query; a
        // name not listed leaves version at its current value, which is 0 on a fresh receiver.
        switch (valor) {
            case "Almeida Corrigida Fiel":
                version = 1;
                break;
            case "King James Actualizada":
                version = 2;
                break;
            case "Nova Versão Internacional":
                version = 3;
                break;
            case "Nova Tradução na Linguagem de Hoje":
                version = 4;
                break;
        }

        bibleDatabase = new BibleDatabase(context);
        bibleDatabase.open();
        try {

        dataBase = new DateHelper();
        today = dataBase.getCurrentDate();

        final SharedPreferences preferences = context.getSharedPreferences("BibliaTecaPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = preferences.edit();

        // A stored date different from today, including the empty default on first run, triggers a
        // new pick; otherwise the stored book, chapter and verse are reused, with 1 as the
        // fallback for each.
        if (!preferences.getString("primeiro_dia", "").equals(today)) {
            // random number generators
            Random ran = new Random();

            int iLivro; // livro inicial
            // nextInt(66) yields 0..65, so adding 1 gives a book id in 1..66.
            iLivro = ran.nextInt(66) + 1; // número intervalo
            cursor = bibleDatabase.getBook(iLivro);
            book = cursor.getInt(0); // coluna 0 = ID

            chapterCount = cursor.getInt(3); // coluna 3 = número de capítulos
            cursor.close();
            // The same shift keeps the chapter in 1..chapterCount; for example, 50 chapters gives
            // 1..50.
            int chapterNum = ran.nextInt(chapterCount) + 1; // número intervalo
            chapter = chapterNum;

            Cursor verseCursor = bibleDatabase.getVerses(book, chapterNum, version);

            // Counts the chapter's verses by stepping the cursor; the do-while counts the current
            // row before the first moveToNext, so the count is at least 1.
            do {
                verseCount++;
            } while (verseCursor.moveToNext());
            verseCursor.close();

            int verseNum = ran.nextInt(verseCount) + 1;
            verse = verseNum;

            final String dataVOTD = today;
            editor.putInt("capitulo_dia", chapterNum);
            editor.putInt("versiculo_dia", verseNum);
            editor.putInt("livro_dia", book);
            editor.putString("primeiro_dia", dataVOTD);
            editor.putBoolean("mostranotif", true);
            // commit writes the preferences synchronously before onReceive goes on to read the
            // verse.
            editor.commit();
        } else {
            book = preferences.getInt("livro_dia", 1);
            chapter = preferences.getInt("capitulo_dia", 1);
            verse = preferences.getInt("versiculo_dia", 1);
        }

        final Cursor cursor = bibleDatabase.getVerse(book, chapter, verse, version);

        String k;

        // Only version 2 text is treated as HTML that may carry notes; other versions are shown as
        // stored.
        if (version == 2) {
            String bruto = cursor.getString(0);

            // A note wrapped in <n>...</n> at the start is removed. The tags become * and & only
            // to locate the note text, which is then deleted once from the raw string. For
            // example, "<n>Nota</n>Texto" gives inicio1 "Nota" and bruto2 "<n></n>Texto", and
            // Html.fromHtml turns the rest into plain text.
            if (bruto.startsWith("<n>")) {
                // remove o conteúdo da nota marcada com <n>...</n>
                String mark = bruto.replace("<n>", "*").replace("</n>", "&");
                String inicio1 = mark.substring(mark.indexOf("*") + 1, mark.indexOf("&"));
                String bruto2 = bruto.replace("*", "").replaceFirst(java.util.regex.Pattern.quote(inicio1), "");

                k = Html.fromHtml(bruto2).toString();
            } else {
                k = Html.fromHtml(bruto).toString();
            }
        } else {
            k = cursor.getString(0);
        }

        this.verseText = k;
        cursor.close();

        Cursor bookCursor = bibleDatabase.getBook(book);
        // Column 2 of the book row supplies the book name, giving a reference in the form "<name>
        // chapter:verse".
        this.reference = bookCursor.getString(2) + " " + chapter + ":" + verse;
        bookCursor.close();

        // Criando a intent
        Intent resultIntent = new Intent(context, ResultadosTextoActivity.class);

        resultIntent.putExtra("livro", book);
        // Chapter and verse are sent as zero-based positions, so verse 16 arrives as 15.
        resultIntent.putExtra("capitulo", chapter - 1);
        resultIntent.putExtra("versiculo", verse - 1);

        resultIntent.putExtra("VERSAO_BIBLIA", version);

        bibleDatabase.saveDailyVerse(book, chapter, verse, today);

        // Construir o back stack
        TaskStackBuilder tSBuilder = TaskStackBuilder.create(context);


        // Adiciona pai-activity
        tSBuilder.addParentStack(ResultadosTextoActivity.class);

        // Adiciona a intent que inicia a activity
        tSBuilder.addNextIntent(resultIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with today's verse.
        PendingIntent resultPendingIntent =
                tSBuilder.getPendingIntent(0, android.app.PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);

        Bitmap icon_large = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);  // ícone grande

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("bibliateca.notification.channelId");
        }

        Notification notification = builder.setContentTitle("Maná de " + today)
                .setTicker("Maná de " + today)
                .setContentText(reference)
                .setSmallIcon(R.drawable.ic_stat_book)
                .setLargeIcon(icon_large)
                .setStyle(new Notification.BigTextStyle().bigText(verseText +
                        " (" + reference + ")"))
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent).build();

        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android O and later, the channel named in setChannelId above is created before
        // notify; creating it again on later broadcasts keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("bibliateca.notification.channelId", "NotificationDemo", NotificationManager.IMPORTANCE_DEFAULT);
            nManager.createNotificationChannel(channel);
        }

        // Id 0 makes each new notification replace the previous one.
        nManager.notify(0, notification);

        } finally {
            bibleDatabase.database.close();
        }
    }
}
