/*
 * Shared helpers for the app: dp-to-pixel conversion, snackbars, audio chapter URLs, module
 * discovery, fonts, theme colours, network checks, file downloads and hymnal lookups. Each module
 * lister scans one subfolder of the app's external files directory for database files. It opens
 * each file through ModuloDBAdapter, turns its details cursor into Modulo objects, and sorts them
 * by name with ModuloComparator. canAccessModule decides which modules count as accessible. It
 * reads modules_links.json, using a downloaded copy if there is one and the bundled asset
 * otherwise, and compares each entry's premium flag with the subscription stored in Prefs. Several
 * helpers read the default SharedPreferences, so their results follow the user's current settings.
 */
package com.brivilor.bibliateca.utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.BibliaTecaApp;
import com.brivilor.bibliateca.app.modules.DownloadLink;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.hinario.database.Hymn;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers sit beside instance methods; the module listers and theme lookups need a Util
 * instance, as getHinosFavoritos shows by creating one with new Util().
 */
public class Util {

	/**
	 * Lets the screen sleep again once audio stops, unless the user keeps it on ("tela_acesa").
	 */
	public static void limparTelaAcesa(Activity activity) {
		// A null activity does nothing; a missing tela_acesa preference counts as false, so by
		// default the keep-screen-on flag is cleared.
		if (activity != null && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("tela_acesa", false)) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public static int dpToPx(Context context, float dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Rounds to the nearest whole pixel: 10 dp at density 2.75 gives 27.5, which becomes 28.
		int px = Math.round(dp * displayMetrics.density);
		return px;
	}

	public static void showSnackBarMessage(View v, String msg) {
		Snackbar mSnackBar = Snackbar.make(v, msg, Snackbar.LENGTH_SHORT);
		// Looks up the Material snackbar's own text view by its library id so the message text can
		// be forced to white.
		TextView mainTextView = mSnackBar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
		mainTextView.setTextColor(Color.WHITE);
		mSnackBar
				.setAction("Action", null)
				.show();
	}

	public static String getAudioBibleUrl(int biblia_livro, String livro, int capitulo, String linguagem) {
		// The language check ignores case. The Portuguese path uses the nomeLivro slug twice, as
		// folder and as file prefix, with an unpadded chapter: book 1, chapter 3 ends in
		// genesis/genesis_3.mp3.
		if (linguagem.equalsIgnoreCase("pt")) {
			return "https://assets.gospelmais.com.br/biblia/"+ nomeLivro(biblia_livro) +"/"+ nomeLivro(biblia_livro) + "_" + capitulo + ".mp3";
		} else {
			// Other languages use the padded book number and the given book name, lowercased with
			// spaces turned into hyphens. Book 9 named "1 Samuel", chapter 5 gives
			// 09_1-samuel/09_1-samuel_005.mp3. Book 40 named "Matthew", chapter 5 gives
			// 01_matthew/01_matthew_05.mp3.
			return "https://audiobible.com/content/KingJames/audio/" +
					Util.formatarComZero(biblia_livro) + "_" +
					livro.toLowerCase().replace(" ", "-") + "/" + Util.formatarComZero(biblia_livro) + "_" +
					livro.toLowerCase().replace(" ", "-") + "_" +
					Util.formatarComZeros(biblia_livro, capitulo) + ".mp3";
		}
	}

	/**
	 * Books after 39 (40 is "mateus" in nomeLivro) are renumbered from 1, and 0–9 are padded to
	 * two digits: 40 gives "01", 45 gives "06", 12 gives "12". Negative numbers come back without
	 * padding.
	 */
	public static String formatarComZero(int biblia_livro) {
		if (biblia_livro > 39)
			biblia_livro = biblia_livro - 39;

		if (biblia_livro >= 0 && biblia_livro <= 9)
			return "0" + biblia_livro;
		else
			return Integer.toString(biblia_livro);
	}

	/**
	 * Pads to three digits: 7 gives "007", 42 gives "042", 150 gives "150"; negative numbers are
	 * left unpadded.
	 */
	public static String formatarComZeros(int capitulo) {
		if (capitulo >= 0 && capitulo <= 9) {
			return "00" + capitulo;
		} else if (capitulo >= 10 && capitulo <= 99) {
			return "0" + capitulo;
		} else {
			return Integer.toString(capitulo);
		}
	}
	
	/**
	 * Chapter padding depends on the book number: books above 39 get two digits through
	 * formatarComZero, the rest three digits through formatarComZeros.
	 */
	public static String formatarComZeros(int biblia_livro, int capitulo) {
		if (biblia_livro > 39)
			return Util.formatarComZero(capitulo);
		else
			return Util.formatarComZeros(capitulo);
	}

	/**
	 * Maps book numbers 1–66 to the lowercase, hyphenated slugs used in the Portuguese audio URLs;
	 * any other number gives an empty string, which getAudioBibleUrl puts into the path as it is.
	 */
	public static String nomeLivro(int book_id) {
		String nomeLivro;
		switch (book_id) {
			case 1:
				nomeLivro = "genesis";
				break;
			case 2:
				nomeLivro = "exodo";
				break;
			case 3:
				nomeLivro = "levitico";
				break;
			case 4:
				nomeLivro = "numero";
				break;
			case 5:
				nomeLivro = "deuteronomio";
				break;
			case 6:
				nomeLivro = "josue";
				break;
			case 7:
				nomeLivro = "juizes";
				break;
			case 8:
				nomeLivro = "rute";
				break;
			case 9:
				nomeLivro = "1-samuel";
				break;
			case 10:
				nomeLivro = "2-samuel";
				break;
			case 11:
				nomeLivro = "1-reis";
				break;
			case 12:
				nomeLivro = "2-reis";
				break;
			case 13:
				nomeLivro = "1-cronicas";
				break;
			case 14:
				nomeLivro = "2-cronicas";
				break;
			case 15:
				nomeLivro = "esdras";
				break;
			case 16:
				nomeLivro = "neemias";
				break;
			case 17:
				nomeLivro = "erster";
				break;
			case 18:
				nomeLivro = "jo";
				break;
			case 19:
				nomeLivro = "salmos";
				break;
			case 20:
				nomeLivro = "proverbios";
				break;
			case 21:
				nomeLivro = "eclesiastes";
				break;
			case 22:
				nomeLivro = "cantares-de-salomao";
				break;
			case 23:
				nomeLivro = "isaias";
				break;
			case 24:
				nomeLivro = "jeremias";
				break;
			case 25:
				nomeLivro = "lamentacoes-de-jeremias";
				break;
			case 26:
				nomeLivro = "ezequiel";
				break;
			case 27:
				nomeLivro = "daniel";
				break;
			case 28:
				nomeLivro = "oseias";
				break;
			case 29:
				nomeLivro = "joel";
				break;
			case 30:
				nomeLivro = "amos";
				break;
			case 31:
				nomeLivro = "obadias";
				break;
			case 32:
				nomeLivro = "jonas";
				break;
			case 33:
				nomeLivro = "miqueias";
				break;
			case 34:
				nomeLivro = "naum";
				break;
			case 35:
				nomeLivro = "habacuque";
				break;
			case 36:
				nomeLivro = "sofonias";
				break;
			case 37:
				nomeLivro = "ageu";
				break;
			case 38:
				nomeLivro = "zacarias";
				break;
			case 39:
				nomeLivro = "malaquias";
				break;
			case 40:
				nomeLivro = "mateus";
				break;
			case 41:
				nomeLivro = "marcos";
				break;
			case 42:
				nomeLivro = "lucas";
				break;
			case 43:
				nomeLivro = "joao";
				break;
			case 44:
				nomeLivro = "atos";
				break;
			case 45:
				nomeLivro = "romanos";
				break;
			case 46:
				nomeLivro = "1-corintios";
				break;
			case 47:
				nomeLivro = "2-corintios";
				break;
			case 48:
				nomeLivro = "galatas";
				break;
			case 49:
				nomeLivro = "efesios";
				break;
			case 50:
				nomeLivro = "filipenses";
				break;
			case 51:
				nomeLivro = "colossenses";
				break;
			case 52:
				nomeLivro = "1-tessalonicenses";
				break;
			case 53:
				nomeLivro = "2-tessalonicenses";
				break;
			case 54:
				nomeLivro = "1-timoteo";
				break;
			case 55:
				nomeLivro = "2-timoteo";
				break;
			case 56:
				nomeLivro = "tito";
				break;
			case 57:
				nomeLivro = "filemon";
				break;
			case 58:
				nomeLivro = "hebreus";
				break;
			case 59:
				nomeLivro = "tiago";
				break;
			case 60:
				nomeLivro = "1-pedro";
				break;
			case 61:
				nomeLivro = "2-pedro";
				break;
			case 62:
				nomeLivro = "1-joao";
				break;
			case 63:
				nomeLivro = "2-joao";
				break;
			case 64:
				nomeLivro = "3-joao";
				break;
			case 65:
				nomeLivro = "judas";
				break;
			case 66:
				nomeLivro = "apocalipse";
				break;
			default:
				nomeLivro = "";
		}
		return nomeLivro;
	}

	public static String getTipoModulo(Context contex, String tipo) {
		// Concatenating with "" turns the File into its path string; if getExternalFilesDir
		// returns null, the prefix becomes the text "null".
		String directorio = contex.getExternalFilesDir(null) + "";

		// Maps a plural category name to its singular subfolder; an unknown category returns an
		// empty string instead of a path.
		switch (tipo) {
			case "biblias":
				return directorio + "/biblia";
			case "livros":
				return directorio + "/livro";
			case "comentarios":
				return directorio + "/comentario";
			case "dicionarios":
				return directorio + "/dicionario";
		}
		return "";
	}

	/**
	 * Lists Bible modules by turning each accessible .db file in the biblia folder into one Modulo
	 * per details row. idVersao is the file index i, so files skipped by canAccessModule leave
	 * gaps in the numbering, and rows from one file all share the same id.
	 */
	public ArrayList<Modulo> getModulosDir(Context context) {
		ArrayList<Modulo> modulos = new ArrayList<>();

		String directoryBiblia = context.getExternalFilesDir(null) + "/biblia";
		// The extension check ignores case, so a file named Bible.DB is included as well.
		File[] files = new File(directoryBiblia).listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.toLowerCase().endsWith(".db");
			}
		});

		// listFiles returns null when the folder is missing or unreadable; the loop condition then
		// leaves the list empty.
		for (int i = 0; files != null && i < files.length; i++) {
			// A SQLiteException drops only the file that raised it; the scan goes on with the next
			// file.
			try {
				if (!canAccessModule(context,files[i].getName())) continue;
				ModuloDBAdapter dbAdapter = new ModuloDBAdapter(context,files[i].getPath());
				dbAdapter.open();

				// Column 0 gives the name, 1 the abbreviation and 3 the language; column 2 is not
				// read here.
				Cursor cursor = dbAdapter.getDetalhesBiblia();
				dbAdapter.close();
				do {
					Modulo mm = new Modulo();
					mm.setNome(cursor.getString(0));
					mm.setAbreviacao(cursor.getString(1));
					mm.setLinguagem(cursor.getString(3));
					mm.setNomeFicheiro(files[i].getName());
					mm.setCaminhoFicheiro(files[i].getPath());
					mm.setDirectorio(directoryBiblia);
					mm.setIdVersao(i);
					modulos.add(mm);
				} while (cursor.moveToNext());
				cursor.close();

			} catch (SQLiteException e) {

			}

		}
		Collections.sort(modulos, ModuloComparator);
		return modulos;
	}

	/**
	 * Lists commentary modules that have an entry for the given book and chapter. The
	 * getModuloCometario cursor only tests whether any rows exist, while the getDetalhes rows fill
	 * in each Modulo.
	 */
	public ArrayList<Modulo> getModulosDirCom(Context context, int livro, int capitulo) {
		ArrayList<Modulo> modulos = new ArrayList<>();

		String directoryBiblia = context.getExternalFilesDir(null) + "/comentario";
		File[] files = new File(directoryBiblia).listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.toLowerCase().endsWith(".db");
			}
		});

		// running id over all modules found, not the file index
		int idVersao = 0;
		for (int i = 0; files != null && i < files.length; i++) {
			try {
				if (!canAccessModule(context,files[i].getName())) continue;

				ModuloDBAdapter dbAdapter = new ModuloDBAdapter(context,files[i].getPath());
				dbAdapter.open();

				Cursor cursor = dbAdapter.getDetalhes();
				Cursor util = dbAdapter.getModuloCometario(livro, capitulo);
				dbAdapter.close();

				// A file with no commentary for this chapter adds nothing, but both of its cursors
				// are still closed below.
				if (util.getCount() > 0) {

					do {
						Modulo mm = new Modulo();
						mm.setNome(cursor.getString(0));
						mm.setAutor(cursor.getString(1));
						mm.setAbreviacao(cursor.getString(2));
						mm.setNomeFicheiro(files[i].getName());
						mm.setCaminhoFicheiro(files[i].getPath());
						mm.setDirectorio(directoryBiblia);
						// Post-increment gives the first module 0, the next 1 and so on in scan
						// order; sorting by name afterwards can reorder them.
						mm.setIdVersao(idVersao++);

						modulos.add(mm);
					} while (cursor.moveToNext());
				}
				cursor.close();
				util.close();

			} catch (SQLiteException e) {
			}

		}
		Collections.sort(modulos, ModuloComparator);
		return modulos;
	}

	/**
	 * A tipo of 1 lists dictionaries and any other value lists books. Unlike the Bible and
	 * commentary listers, this one keeps inaccessible modules and marks them with setAcessivel, so
	 * callers can tell them apart. canAccessModule runs once per details row, and each call reads
	 * and parses modules_links.json again.
	 */
	public ArrayList<Modulo> getModulosLivrosDir(Context context, int tipo) {
		ArrayList<Modulo> modulos = new ArrayList<>();
		String directorio;
		if (tipo == 1)
			directorio = context.getExternalFilesDir(null) + "/dicionario";
		else
			directorio = context.getExternalFilesDir(null) + "/livro";
		File[] files = new File(directorio).listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.toLowerCase().endsWith(".db");
			}
		});

		for (int i = 0; files != null && i < files.length; i++) {
			try {
				ModuloDBAdapter dbAdapter = new ModuloDBAdapter(context,files[i].getPath());
				dbAdapter.open();
				Cursor cursor = dbAdapter.getDetalhes();
				dbAdapter.close();
				do {
					Modulo mm = new Modulo();
					mm.setNome(cursor.getString(0));
					mm.setAutor(cursor.getString(1));
					mm.setAbreviacao(cursor.getString(2));
					mm.setNomeFicheiro(files[i].getName());
					mm.setCaminhoFicheiro(files[i].getPath());
					mm.setDirectorio(directorio);
					mm.setIdVersao(i);
					mm.setAcessivel(canAccessModule(context,files[i].getName()));
					mm.setTipo(tipo == 1 ? "dicionarios" : "livros");
					modulos.add(mm);
				} while (cursor.moveToNext());
				cursor.close();
			} catch (SQLiteException e) {
			}

		}
		Collections.sort(modulos, ModuloComparator);
		return modulos;
	}

	/**
	 * Lists reading plans from .sqlite3 files by passing the device language code, such as "pt" or
	 * "en", to getReadingPlanInfo; a file with no row for that language is skipped. Column 1 gives
	 * both the name and the abbreviation, and only the current row is read, so each file yields at
	 * most one module.
	 */
	public ArrayList<Modulo> getReadingPlanModules(Context context) {
		ArrayList<Modulo> modulos = new ArrayList<>();
		String directorio = context.getExternalFilesDir(null) + "/readingplan";

		File[] files = new File(directorio).listFiles((dir, name) -> name.toLowerCase().endsWith(".sqlite3"));
		// A missing folder returns the empty list straight away.
		if (files == null) return modulos;

		for (File file : files) {
			if (!canAccessModule(context,file.getName())) continue;

			String locale = Locale.getDefault().getLanguage();


			ModuloDBAdapter dbAdapter = new ModuloDBAdapter(context,file.getPath());
			dbAdapter.open();
			Cursor detalhes = dbAdapter.getReadingPlanInfo(locale);
			dbAdapter.close();

			// The count check guards the read of column 1; the cursor is closed on both paths.
			if (detalhes.getCount() <= 0) {
				detalhes.close();
				continue;
			}
			Modulo mm = new Modulo();
			mm.setNome(detalhes.getString(1));
			mm.setAbreviacao(detalhes.getString(1));
			detalhes.close();
			mm.setNomeFicheiro(file.getName());
			mm.setCaminhoFicheiro(file.getPath());
			mm.setDirectorio(directorio);
			mm.setAcessivel(canAccessModule(context,file.getName()));
			modulos.add(mm);
		}
		Collections.sort(modulos, ModuloComparator);

		return modulos;
	}

	/**
	 * Lists hymnals, making at most one Modulo per accessible .db file in the hinario folder from
	 * the current details row (name, author, abbreviation). Files whose details are empty, or that
	 * raise a SQLiteException, are left out.
	 */
	public ArrayList<Modulo> getHymnalModules(Context context) {
		ArrayList<Modulo> modulos = new ArrayList<>();
		String directorio = context.getExternalFilesDir(null) + "/hinario";
		File[] files = new File(directorio).listFiles((dir, name) -> name.toLowerCase().endsWith(".db"));
		if (files == null) return modulos;

		for (File file : files) {
			try {
				if (!canAccessModule(context,file.getName())) continue;
				ModuloDBAdapter dbAdapter = new ModuloDBAdapter(context,file.getPath());
				dbAdapter.open();
				Cursor detalhes = dbAdapter.getDetalhes();
				dbAdapter.close();
				if (detalhes.getCount() <= 0) {
					detalhes.close();
					continue;
				}
				Modulo mm = new Modulo();
				mm.setNome(detalhes.getString(0));
				mm.setAutor(detalhes.getString(1));
				mm.setAbreviacao(detalhes.getString(2));
				detalhes.close();
				mm.setNomeFicheiro(file.getName());
				mm.setCaminhoFicheiro(file.getPath());
				mm.setDirectorio(directorio);
				mm.setAcessivel(canAccessModule(context,file.getName()));
				modulos.add(mm);
			} catch (SQLiteException e){
			}
		}


		Collections.sort(modulos, ModuloComparator);
		return modulos;

	}


	/**
	 * Compares names with String.compareTo, which is case-sensitive, so uppercase letters sort
	 * first: "Zeta" comes before "alfa". A null name on either side throws a NullPointerException
	 * during sorting.
	 */
	public static Comparator<Modulo> ModuloComparator = new Comparator<Modulo>() {
		@Override
		public int compare(Modulo f1, Modulo f2) {
			return f1.getNome().compareTo(f2.getNome());
		}

	};

	/**
	 * Maps the tipo_letra setting to a typeface, defaulting to Gotham Book when the setting is
	 * unset. "Padrão" and any name not listed give Typeface.DEFAULT.
	 */
	public static Typeface getTypeface(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String tipoLetra = preferences.getString("tipo_letra", "Gotham Book");
		TiposDeLetras tiposDeLetras = new TiposDeLetras(context);
		switch (tipoLetra) {
			case "Segoe UI":
				return TiposDeLetras.SEGOE_UI_REGULAR();
			case "AvantGarde":
				return TiposDeLetras.AVG();
			case "Bookerly":
				return TiposDeLetras.BOOKERLY();
			case "Padrão":
				return Typeface.DEFAULT;
			case "Roboto Light":
				return TiposDeLetras.ROBOTO_LIGHT();
			case "Gotham Book":
				return TiposDeLetras.GBook();
		}
		return Typeface.DEFAULT;
	}

	/**
	 * Finds the first download link whose dbName matches the file name, ignoring case. It allows
	 * the file if that link is not premium or the user is premium. A file with no matching link is
	 * allowed, and so is every file when reading or parsing the JSON fails, because the list then
	 * stays empty.
	 */
	private boolean canAccessModule(Context context, String filename)
	{


		ArrayList<DownloadLink> downloadLinks = new ArrayList<>();
		// read the download links from modules_links.json, preferring the downloaded copy over the bundled asset
		try {
			InputStream is;
			File modulesLinksFile = new File(context.getExternalFilesDir(null), "modules_links.json");
			if (modulesLinksFile.exists()) {
				is = new FileInputStream(modulesLinksFile);
			} else {
				is = context.getAssets().open("modules_links.json");
			}

			// The whole stream is read into one buffer sized by available(), using a single read
			// call.
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			// The bytes are decoded as UTF-8 before parsing.
			String json = new String(buffer, "UTF-8");

			JSONObject jsonObject = new JSONObject(json);

			// Expects a download_links object whose values are arrays of objects with name, url,
			// type and isPremium. A missing field throws and stops parsing, but links added before
			// that point are still used.
			JSONObject jsonObjectLinks = jsonObject.getJSONObject("download_links");

			for (Iterator<String> it = jsonObjectLinks.keys(); it.hasNext(); ) {
				String key = it.next();
				JSONArray jsonArray = jsonObjectLinks.getJSONArray(key);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);

					String name = obj.getString("name");
					String url = obj.getString("url");
					String type = obj.getString("type");
					boolean isPremium = obj.getBoolean("isPremium");
					downloadLinks.add(new DownloadLink(name, url, type, isPremium));
				}

			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		for(int i = 0; i < downloadLinks.size(); i++)
		{
			DownloadLink downloadLink = downloadLinks.get(i);
			if(downloadLink.dbName.equalsIgnoreCase(filename))
			{
				// For example, a link with isPremium true is allowed when getPremiumSubscription()
				// returns 1 and refused for any other value.
				return !downloadLink.isPremium || userIsPremium(context);
			}
		}
		return true;


	}

	private boolean userIsPremium(Context context)
	{
		Prefs prefs = new Prefs(context);
		// Only a stored value of exactly 1 counts as premium.
		return prefs.getPremiumSubscription() == 1;


	}

	/**
	 * Theme lookup keyed by the Portuguese values "Escuro" and "Rosa", with "Padrão" as the
	 * default. It returns a colour resource id, not a colour value, so callers must resolve it;
	 * any other value gives navigation_item.
	 */
	public int getThemeColor(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String tema = preferences.getString("app_tema","Padrão");
		switch (tema) {
			case "Escuro":
				return R.color.canvas;
			case "Rosa":
				return R.color.pink;
		}
		return R.color.navigation_item;
	}

	public int getThemeColor() {
		// Uses the application context from BibliaTecaApp instead of taking a parameter.
		Context context=BibliaTecaApp.getContext();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String tema = preferences.getString("app_tema","Default");


		//if darkmode is enabled, return dark color
		UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		int isNightMode = uiModeManager.getNightMode();
		// System night mode takes priority over app_tema: with MODE_NIGHT_YES the dark colour is
		// returned whatever theme is chosen.
		if (isNightMode == UiModeManager.MODE_NIGHT_YES) {
			return R.color.primary_darker;
		}

		// Matches the English theme names; the default "Default" is not listed, so it falls
		// through to blue_app.
		switch (tema) {
			case "Dark":
				return R.color.primary_darker;
			case "Pink":
				return R.color.pink;
			case "Yellow":
				return R.color.yellow;
			case "Red":
				return R.color.error_color;
			case "Blue":
				return R.color.primary;
			case "Teal":
				return R.color.teal;
		}
		return R.color.blue_app;
	}

	/**
	 * Gives the variant colour for the same theme names as getThemeColor(). "Default" maps to
	 * blue_app_inverse here, so only names not listed reach blue_app.
	 */
	public int getColorVariant() {
		Context context=BibliaTecaApp.getContext();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String tema = preferences.getString("app_tema","Default");

		UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		int isNightMode = uiModeManager.getNightMode();
		if (isNightMode == UiModeManager.MODE_NIGHT_YES) {
			return R.color.text_secondary;
		}

		switch (tema) {
			case "Dark":
				return R.color.text_secondary;
			case "Pink":
				return R.color.pink_variant;
			case "Yellow":
				return R.color.yellow_variant;
			case "Red":
				return R.color.error_color_variant;
			case "Blue":
				return R.color.primary_variant;
			case "Teal":
				return R.color.teal_variant;
			case "Default":
				return R.color.blue_app_inverse;
		}

		return R.color.blue_app;
	}


	/**
	 * Returns true only when there is an active network that reports itself both available and
	 * connected. Any exception is printed and treated as no network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm =
					(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			boolean isAvailable = false;
			if (networkInfo != null && networkInfo.isAvailable()
					&& networkInfo.isConnected()) {
				// Network is present and connected
				isAvailable = true;
			}
			return isAvailable;
		} catch (Exception ex) {
			System.out.println("Veriv: " + ex.getMessage());
			return false;
		}
	}

	/**
	 * The module host the setting "servidor_modulos" names (unset: the address the url already has)
	 * in place of https://modules.example/uploads/, https://downloads.example/uploads/ or the mirror.
	 */
	public static String urlModulos(Context context, String url) {
		String servidor = PreferenceManager.getDefaultSharedPreferences(context).getString("servidor_modulos", null);
		// Each regex branch is anchored at the start, and the matched prefix includes its trailing
		// slash, so servidor must supply that separator itself. Because servidor is used as a
		// replacement string, any "$" or "\" in it is treated specially by replaceFirst.
		return servidor == null ? url : url.replaceFirst("^https://(modules|downloads)\\.example/uploads/|^https://mirror\\.example/", servidor);
	}

	public static void downloadFile(String url, File file) {
		// The download runs on a new thread and the method returns at once with no result or
		// callback. The file may be missing or still being written when the caller continues.
		Thread thread = new Thread(() -> {
			try {
				URL u = new URL(url);
				HttpURLConnection c = (HttpURLConnection) u.openConnection();
				c.setRequestMethod("GET");
				c.connect();

				int responseCode = c.getResponseCode();
				// A non-200 response is logged and returns before the output file is opened, so an
				// existing file is left as it was.
				if (responseCode != HttpURLConnection.HTTP_OK) {
					Log.e("TAG", "Server returned HTTP " + responseCode
							+ " " + c.getResponseMessage());
					return;
				}

				// try-with-resources closes both streams and the finally block disconnects, even
				// when copying fails. Opening the FileOutputStream truncates any existing file.
				try (InputStream in = new BufferedInputStream(c.getInputStream());
					 OutputStream out = new FileOutputStream(file)) {
					byte[] data = new byte[4096];
					int count;
					// Copies in 4 KB chunks, writing only the count bytes that each read returned.
					while ((count = in.read(data)) != -1) {
						out.write(data, 0, count);
					}
					out.flush();
				} finally {
					c.disconnect();
				}
				Log.d("TAG", "File downloaded to " + file.getAbsolutePath());
			} catch (Exception e) {
				Log.e("TAG", "Error downloading modules links file", e);
			}
		});
		thread.start();
	}

	/**
	 * Hymn utils
	 */

	public ArrayList<Hymn> getHinosFavoritos(Context context) {
		// Gathers favourite hymns from each accessible hymnal returned by getHymnalModules, in
		// their name order, opening each database only for the getFavoritos call.
		ArrayList<Hymn> favoritos = new ArrayList<>();
		ArrayList<Modulo> hymnalModules = new Util().getHymnalModules(context);

		for (Modulo mm : hymnalModules) {
			ModuloDBAdapter db = new ModuloDBAdapter(context, mm.getCaminhoFicheiro());
			db.open();
			favoritos.addAll(db.getFavoritos());
			db.close();
		}

		return favoritos;
	}

	/**
	 * Maps a hymnal display name to its short table key; an unknown name returns null, so callers
	 * must check for it.
	 */
	public String getTabela(String hinario) {
		String tabela;
		switch (hinario) {
			case "Cantor Cristão":
				tabela = "cc";
				break;
			case "Harpa Cristã":
				tabela = "hc";
				break;
			case "Hinário Metodista":
				tabela = "hm";
				break;
			case "Hinário Adventista":
				tabela = "adv";
				break;
			case "Hinário Adventista Cokwe":
				tabela = "advc";
				break;
			case "HU Português":
				tabela = "hinos_pt";
				break;
			case "HU Cokwe":
				tabela = "hinos_ck";
				break;
			case "HU Nganguela":
				tabela = "hinos_ng";
				break;
			case "Viver Adorando":
				tabela = "hinos_va";
				break;
			case "Hinário Umbundu":
				tabela = "humbundu";
				break;
			default:
				tabela = null;
				break;
		}
		return tabela;
	}

	/**
	 * Resolves the keys from getTabela to database paths; only "cc", "hc", "hm" and "adv" have a
	 * file here, and any other key, "advc" for example, gives an empty string.
	 */
	public String getHymalDir(Context context, String hinario) {
		String directory;
		switch (hinario) {
			case "cc":
				directory = context.getExternalFilesDir(null) + "/hinario/CantorCristao.db";
				break;
			case "hc":
				directory = context.getExternalFilesDir(null) + "/hinario/HarpaCrista.db";
				break;
			case "hm":
				directory = context.getExternalFilesDir(null) + "/hinario/HinarioMetodista.db";
				break;
			case "adv":
				directory = context.getExternalFilesDir(null) + "/hinario/HinarioAdventista.db";
				break;
			default:
				directory = "";
				break;
		}
		return directory;
	}

}
