/*
 * On each broadcast, reads the devotional entry for today's month and day from the Bible database,
 * keeps a short excerpt and posts it as notification 0. Tapping the notification opens
 * MainActivity with extra "devocional" set to 1. onReceive checks two values in the BibliaTecaPref
 * file, then calls definirPrefs and cafeDaManha, which fill the instance fields versiculo, hoje
 * and db used by the rest of onReceive. cafeDaManha must run before the notification is built,
 * because it sets the text and opens the database that onReceive closes at the end.
 */
package com.brivilor.bibliateca.app.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;

import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.utils.DataActual;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class AlarmReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "bibliateca.notification.channelId";
	private static final String NOME_PREF = "BibliaTecaPref";

	public int idLivro, numCap, cap, vers, numVers;
	Cursor cursorLivro;
    Calendar cal;
    private int dia, mes;
    private BibliasDBAdapter db;
    private String hoje, versiculo, referencia;
    private int idVersao;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		SharedPreferences prefs = context.getSharedPreferences(NOME_PREF, 0);
		String dia_salvo = prefs.getString("primeiro_dia", "");
		hoje = new DataActual().DiaMesAno();
        DataActual data = new DataActual();
        boolean mostranotif = prefs.getBoolean("mostranotif", false);
		
		// Skipped only when mostranotif is true and the stored primeiro_dia equals today's
		// DiaMesAno string; in every other case the notification is posted.
		if(!mostranotif || !dia_salvo.equals(hoje)){
			definirPrefs(context);

            cafeDaManha(context);

			Intent notificationIntent = new Intent(context, MainActivity.class);
			notificationIntent.putExtra("devocional", 1);
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		    stackBuilder.addParentStack(MainActivity.class);
		    stackBuilder.addNextIntent(notificationIntent);
		    PendingIntent pIntent;
			// From Android 12 every PendingIntent must declare its mutability, so FLAG_IMMUTABLE
			// is used there; older versions get FLAG_UPDATE_CURRENT instead.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);
			} else {
				pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			}

			DateTime dateTime = new DateTime();
			LocalDate now = dateTime.toLocalDate();
			String dia = now.dayOfWeek().getAsShortText();
			// Short weekday name in the default locale, then the two-digit day and month, e.g.
			// Monday 5 March gives "Mon, 05/03" in English.
			String date = String.format("%s, %s/%s", dia, now.toString("dd"), now.toString("MM"));

			Notification.Builder not = new Notification.Builder(context);
		    Resources res = context.getResources();
		    Bitmap largeIcon = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				not.setChannelId(CHANNEL_ID);
			}
			Notification notification = not.setContentTitle(context.getString(R.string.mana_de, date))
					.setTicker(context.getString(R.string.mana_de, date))
						.setSmallIcon(R.drawable.ic_stat_book).setLargeIcon(largeIcon)
						.setStyle(new Notification.BigTextStyle().bigText(versiculo))
					.setAutoCancel(true)
					.setContentIntent(pIntent).build();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// From Android 8 a notification is shown only on an existing channel; creating a
			// channel whose id already exists does not add a second one.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
				notificationManager.createNotificationChannel(channel);
			}
			// Fixed id 0, so each new notification replaces the previous one if it is still
			// showing.
			notificationManager.notify(0, notification);
			db.close();
		}
	}

    private void cafeDaManha(Context context) {
        db = new BibliasDBAdapter(context);
        db.open();

        // Overwrites the DiaMesAno value set in onReceive with the day-month form that the heading
        // removal below matches against.
        hoje = new DataActual().DiaMes();

        cal = new GregorianCalendar();
        dia = cal.get(Calendar.DAY_OF_MONTH);
        mes = cal.get(Calendar.MONTH)+1;

        // Entries are looked up by month and day; on 29 February dia becomes 28, so the 28
        // February entry is shown.
        if (dia == 29 && mes == 2)
            dia--;

        // Devices whose language is Portuguese read getDevocionalMoody and all others read
        // getPelaGracaDia; both branches then process column 3 the same way.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("pt")) {
            Cursor cur = db.getDevocionalMoody(mes, dia);
            // Removes today's heading paragraph, in both its forms with and without a trailing br,
            // before the HTML is turned into plain text.
            String text = Html.fromHtml(cur.getString(3).replace("<p><strong><em>" + hoje + "<br/></em></strong></p>","").replace("<p><strong><em>" + hoje + "</em></strong></p>","")).toString();
            cur.close();
            // split with limit 4 gives at most four pieces, and the excerpt joins piece 0 and
            // piece 2 with a space, e.g. "A\nB\nC\nrest" gives "A C". Text with fewer than three
            // pieces throws ArrayIndexOutOfBoundsException.
            versiculo = text.split("\n", 4)[0] + " " + text.split("\n", 4)[2];
        }else {
            Cursor cur = db.getPelaGracaDia(mes, dia);
            String text = Html.fromHtml(cur.getString(3).replace("<p><strong><em>" + hoje + "<br/></em></strong></p>","").replace("<p><strong><em>" + hoje + "</em></strong></p>","")).toString();
            cur.close();
            versiculo = text.split("\n", 4)[0] + " " + text.split("\n", 4)[2];
        }
    }

    /**
     * Reads the version name from the default preferences file, not BibliaTecaPref, and maps the
     * five listed names to idVersao 1 to 5; any other name leaves idVersao unchanged.
     */
    public void definirPrefs(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		String versaoBiblia = preferences.getString("versao_biblia", "Almeida Corrigida Fiel");

		switch (versaoBiblia) {
			case "Almeida Corrigida Fiel":
				idVersao = 1;
				break;
			case "King James Actualizada":
				idVersao = 2;
				break;
			case "Nova Versão Internacional":
				idVersao = 3;
				break;
			case "Nova Tradução na Linguagem de Hoje":
				idVersao = 4;
				break;
			case "JFA Revista e Actualizada":
				idVersao = 5;
				break;
		}
	}
}
