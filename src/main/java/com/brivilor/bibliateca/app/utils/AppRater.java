/*
 * Counts app launches in the BibliaTecaPref file. Once there have been at least three launches and
 * three days have passed since the first recorded launch, it shows a dialog asking the user to
 * rate the app. app_launched passes its editor to showRateDialog, where rating or "no, thanks"
 * sets dontshowagain, and from then on app_launched returns at once.
 */
package com.brivilor.bibliateca.app.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

public class AppRater {

	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 3;
	private static final String NOME_PREF    = "BibliaTecaPref";
    private static final String APP_TITLE = "BíbliaTeca";
    private static final String APP_PNAME = "com.brivilor.bibliateca";

    public Context context;
    
    public static void app_launched(final Context mContext) {

	    	SharedPreferences prefs = mContext.getSharedPreferences(NOME_PREF, 0);
	    	if (prefs.getBoolean("dontshowagain", false)) { return ; }
			 
			SharedPreferences.Editor editor = prefs.edit();
			 
			//incrementa o numero de lançamentos atual
			long launch_count = prefs.getLong("launch_count", 0) + 1;
			editor.putLong("launch_count", launch_count);
			 
			//Data do primeiro lançamento
			Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", date_firstLaunch);
			}
			 
			//Espera pelo menos n lançamentos e dias antes de pedir um prompt
			if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
				// Three days is 3 × 86,400,000 = 259,200,000 ms, which fits in an int. If the
				// first launch was at time T, the dialog appears on launch 3 or later, but only
				// once the clock reaches T + 259,200,000.
				if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
					showRateDialog(mContext, editor);
				}
			}
			 
			// Runs as soon as show returns, because the dialog does not block, so the launch count
			// and first-launch date are saved before any button is pressed.
			editor.commit();
	}   
	
	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("Se você gosta de usar a BíbliaTeca, por favor, tire um momento para avaliá-la. Obrigado pelo suporte!");
			builder.setPositiveButton("Avaliar BíbliaTeca", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (editor != null) {
						editor.putBoolean("dontshowagain", true);
						editor.commit();
					}
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brivilor.bibliateca")));
					dialog.dismiss();
				}
			});
			// Only dismisses the dialog; since both thresholds are already met, the dialog shows
			// again on every later launch.
			builder.setNegativeButton("Lembra-me mais tarde", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNeutralButton("Não, obrigado", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// "No, thanks" stores dontshowagain, as rating does, so the prompt does not
					// appear again.
					if (editor != null) {
						editor.putBoolean("dontshowagain", true);
						editor.commit();
					}
					dialog.dismiss();
				}
			});
			
			AlertDialog alertD = builder.create();
        alertD.show();
	}
}
