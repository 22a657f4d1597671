/*
 * Shows a dialog-sized screen for choosing the reading font size with a seek bar and minus/plus
 * icons, previewing each size on a sample text view. onCreate applies the saved theme, sizes the
 * window, loads the stored size and wires the listeners, which all end in changeSize so the
 * preview, the count label and the icons' enabled state stay in step. Save stores the seek bar
 * value under "tamanho_letra" and closes the screen; cancel only closes it. definirPrefs runs last
 * because it recolors views that must already be found.
 */
package com.brivilor.bibliateca.app.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;

public class FontsizeActivity extends Activity {
	private final static String FONTSIZE_KEY = "letra_tam";

	/**
	 * Ceiling for both the seek bar and the plus icon.
	 */
	public final static int FONTSIZE_MAX = 72;
	/**
	 * Used when no size has been saved under "tamanho_letra".
	 */
	public final static int FONTSIZE_DEFAULT = 18;

	private final static String FONTSIZE_TITLE = "fontsize-title";
	private final static String FONTSIZE_VALUE = "fontsize-value";
	private final static String BODY = "body";

	private SeekBar seekbar;
	private TextView textView;
	private Button cancelar;
	private Button guardar;
	private ImageView minus;
	private ImageView plus;
	private TextView size;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Prefs para o tema
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String tema = pref.getString("app_tema", "Padrão");
		// The theme is set before setContentView so the layout inflates with it; an unmatched
		// value keeps the manifest theme.
		switch (tema) {
			case "Padrão":
				setTheme(R.style.AppTheme_Light);
				break;
			case "Rosa":
				setTheme(R.style.AppTheme_Mulher);
				break;
			case "Escuro":
				setTheme(R.style.ThemeEscuro);
				break;
		}

		DisplayMetrics dm = getResources().getDisplayMetrics(); //pegar tamanho da tela
		// The window takes 90% of the screen width and 70% of its height, e.g. 1080x1920 pixels
		// gives 972x1344.
		int largura = (int) (dm.widthPixels * 0.9);
		int altura = (int) (dm.heightPixels * 0.7);

        setContentView(R.layout.fragment_dialog);

		getWindow().setLayout(largura, altura);

		seekbar = (SeekBar) findViewById(R.id.seekbar);
		textView = (TextView) findViewById(R.id.textview);
		minus = (ImageView) findViewById(R.id.minus);
		plus = (ImageView) findViewById(R.id.plus);
		size = (TextView) findViewById(R.id.size);
		cancelar = (Button) findViewById(R.id.cancel);
		guardar = (Button) findViewById(R.id.save);

		int progress = PreferenceManager.getDefaultSharedPreferences(this).getInt("tamanho_letra", FONTSIZE_DEFAULT);
		// Progress is set while the seek bar still has its default maximum of 100, then setMax(72)
		// clamps anything larger down to 72.
		seekbar.setProgress(progress);
		seekbar.setMax(FONTSIZE_MAX);
		// The listener is not attached yet, so the preview is sized here directly and changeSize
		// has not run to set the icons' enabled state.
		textView.setTextSize(progress);
		size.setText(getString(R.string.count, seekbar.getProgress()));

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs for user drags and also for the setProgress calls made by the minus and
				// plus icons.
				changeSize(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Do nothing
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Do nothing
			}
		});

		minus.setOnClickListener(view -> {
            // From 2 the step to 1 is accepted; from 1 the result 0 is rejected, so this icon
            // never goes below 1.
            final int prog = seekbar.getProgress() - 1;
            if (prog >= 1) {
                seekbar.setProgress(prog);
                changeSize(prog);
            }
        });

		plus.setOnClickListener(view -> {
            // From 71 the step to 72 is accepted; from 72 the result 73 is rejected.
            final int prog = seekbar.getProgress() + 1;
            if (prog <= FONTSIZE_MAX) {
                seekbar.setProgress(prog);
                changeSize(prog);
            }
        });

		guardar.setOnClickListener(view -> {
			SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getApplication()).edit();
			// apply writes the value in the background and returns at once, so the screen can
			// close right after.
			e.putInt("tamanho_letra", seekbar.getProgress());
			e.apply();
			onBackPressed();
		});
		cancelar.setOnClickListener(view -> {
			onBackPressed();
		});
		definirPrefs();
	}

	public void changeSize(final int progress) {
		// Minus turns off at 1 or less and plus turns off at 72, matching the limits checked by
		// their click handlers.
		minus.setEnabled(progress > 1);
		plus.setEnabled(progress < FONTSIZE_MAX);

		size.setText(getString(R.string.count, progress));
		textView.setTextSize(progress);
	}

	/**
	 * Reads the display preferences and changes window flags and view colors; it needs the button
	 * and icon fields assigned first.
	 */
	public void definirPrefs() {
        //Definir preferencias
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean acesa = pref.getBoolean("tela_acesa", false);
        boolean completa = pref.getBoolean("tela_completa", false);

        // Exactly one of the two fullscreen flags is added, depending on the "tela_completa"
        // preference.
        if (completa) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        // The screen is kept on only while this window is showing.
        if (acesa) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The dark theme changes the window and button backgrounds but leaves the icon tint as it
        // is; any other theme name changes no colors.
        switch (pref.getString("app_tema", "Padrão")) {
            case "Padrão":
                setTheme(R.style.AppTheme_Light);
                cancelar.setTextColor(getResources().getColor(R.color.white));
                guardar.setTextColor(getResources().getColor(R.color.white));
                //-------icons-----------
				minus.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.navigation_items)));
				plus.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.navigation_items)));
                break;
            case "Rosa":
                setTheme(R.style.AppTheme_Mulher_ActionBar);
                cancelar.setTextColor(getResources().getColor(R.color.white));
                guardar.setTextColor(getResources().getColor(R.color.white));
                getWindow().setStatusBarColor(getResources().getColor(R.color.rosaDark));
				//-------icons-----------
				minus.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.navigation_items)));
				plus.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.navigation_items)));
                break;
            case "Escuro":
                setTheme(R.style.ThemeEscuro);
                this.getWindow().setBackgroundDrawableResource(R.color.colorBackground);
                getWindow().setStatusBarColor(getResources().getColor(R.color.page_indicator));
                cancelar.setBackground(getResources().getDrawable(R.drawable.login_layout_bgdark));
                guardar.setBackground(getResources().getDrawable(R.drawable.login_layout_bgdark));
                cancelar.setTextColor(getResources().getColor(R.color.white));
                guardar.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }
}
