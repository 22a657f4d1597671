/*
 * Lists the module database files of one kind (books, bibles, dictionaries or commentaries) found
 * in a folder for that kind under the app's external files directory, and opens the chosen one.
 * onCreateView turns the "tipo_modulo" argument into a folder through getTipoModulo, which also
 * records the kind in tipoModulo. getDataBases then reads each .db file's details into Modulo
 * entries, sorts them and binds them to the list. A tap replaces the main content with a
 * ModuloLivroFragment for books and dictionaries, or starts a reader activity for commentaries and
 * bibles, with a start position taken from BibliaTecaManager.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.app.utils.BibliaTecaManager;
import com.brivilor.bibliateca.biblia.actividades.ModuloBibliasActivity;
import com.brivilor.bibliateca.biblia.actividades.ModuloComentariosActivity;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.biblia.database.OutroModuloAdapter;
import com.brivilor.bibliateca.utils.DataActual;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.brivilor.bibliateca.utils.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

public class ModulosFragment extends Fragment {
	private static final String NOME_PREF = "BibliaTecaPref";
	int cap, vers;
	DataActual dataRegistada;
	private String hoje;
	TextView tvTextoDia;
	private TextView referencia, versiculo;
	Button verNaBiblia;
	private int numCap, numVers = 0, idLivro, idVersao;
	private ListView listaModulos;
	private BibliaTecaManager btGestor;
	private Intent mServiceIntent;
	private BibliasDBAdapter db;
	Cursor cursorLivro;
	ArrayList<Modulo> modulos;
	String tipoModulo;

	/**
	 * Called on an existing instance, yet returns a new fragment. The kind is stored under
	 * "tipo_modulo", the key onCreateView reads back, so it should be one of the four kinds
	 * getTipoModulo handles.
	 */
	public ModulosFragment newInstance(String tipo) {
	    ModulosFragment fragment = new ModulosFragment();
	    Bundle bundle = new Bundle();
	    bundle.putString("tipo_modulo", tipo);
	    fragment.setArguments(bundle);

	    return fragment;
	}
	
	/**
	 * Maps a kind to its folder and, as a side effect, stores the kind in the tipoModulo field
	 * that getDataBases and the click handler branch on. For example, "biblias" gives the external
	 * files directory followed by "/biblia". Any other string returns an empty path and leaves the
	 * field unchanged.
	 */
	public String getTipoModulo(String tipoModulo){
		String caminho = "";
		
		switch (tipoModulo){
			case "livros":
				this.tipoModulo = tipoModulo;
				caminho = getContext().getExternalFilesDir(null)+"/livro";
				break;
			case "biblias":
				this.tipoModulo = tipoModulo;
				caminho = getContext().getExternalFilesDir(null)+"/biblia";
				break;
			case "dicionarios":
				this.tipoModulo = tipoModulo;
				caminho = getContext().getExternalFilesDir(null)+"/dicionario";
				break;
			case "comentarios":
				this.tipoModulo = tipoModulo;
				caminho = getContext().getExternalFilesDir(null)+"/comentario";
				break;
			default:
				
		}
		
		return caminho;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.biblia_fragment_modulo, container, false);

		listaModulos = (ListView) rootView.findViewById(R.id.lista_modulos);
		btGestor = new BibliaTecaManager(getContext());

		// getTipoModulo runs before getDataBases because it is that call's argument, so the
		// tipoModulo field is already set when getDataBases reads it.
		getDataBases(getTipoModulo(getArguments().getString("tipo_modulo")));
		
		TiposDeLetras tipoLetra = new TiposDeLetras(getContext());

		definirPrefs();
		
		return rootView;
	}

	/**
	 * Reads the display preferences from the default shared preferences and applies the
	 * keep-screen-on and fullscreen choices to the host activity's window. The Bible name maps to
	 * idVersao 1 to 4; an unknown name leaves idVersao at its previous value, which is 0 by
	 * default.
	 */
	public void definirPrefs() {
		SharedPreferences minhasPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		boolean telaAcesa = minhasPref.getBoolean("tela_acesa", false);
		boolean modoNoitePrefs = minhasPref.getBoolean("modo_noite", false);
		String nomeDestaLetra = minhasPref.getString("tipo_letra", "Gotham Book");
		boolean telaCompleta = minhasPref.getBoolean("tela_completa", false);
		String nomeBibliaPref = minhasPref.getString("versao_biblia", "Almeida Corrigida Fiel");

		switch (nomeBibliaPref) {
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
		default:
		}

		if (telaAcesa) {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// The fullscreen flag and the forced-not-fullscreen flag are switched as a pair, so
		// turning one on always clears the other.
		if (telaCompleta) {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (!telaCompleta) {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	/**
	 * Builds the module list from every file in folderPath whose name ends in ".db", ignoring
	 * case. Each file is opened through ModuloDBAdapter, and every row of its details cursor
	 * becomes a Modulo that records the name, author, abbreviation, file name, path, folder and
	 * the file's index. listFileName keeps one display name per file index, and both reader
	 * activities receive it.
	 */
	private void getDataBases(String folderPath) {
		File f = new File(folderPath);
		
		File[] files = f.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.toLowerCase().endsWith(".db");
			}
		});
		
		// listFiles returns null when the folder is missing or cannot be read; replacing that with
		// an empty array just leaves the list empty.
		if (files == null)
			files = new File[0];
		
		String[] listFileName = new String[files.length];
		modulos = new ArrayList<>();

		for (int i = 0; i < files.length; i++) {
			ModuloDBAdapter helper = new ModuloDBAdapter(getContext(), files[i].getPath());
			helper.open();
			Cursor cursor;
			// Only Bibles use getDetalhesBiblia; every other kind, including an unexpected one,
			// uses getDetalhes.
			if (tipoModulo.equals("biblias"))
				cursor = helper.getDetalhesBiblia();
			else if (tipoModulo.equals("livros"))
				cursor = helper.getDetalhes();
			else if (tipoModulo.equals("dicionarios"))
				cursor = helper.getDetalhes();
			else if (tipoModulo.equals("comentarios"))
				cursor = helper.getDetalhes();
			else
				cursor = helper.getDetalhes();
			helper.close();
			// A file whose details have several rows adds several modules that share its index. In
			// that case listFileName[i] keeps the name from the last row.
			do {
				Modulo modulo = new Modulo();
				modulo.setNome(cursor.getString(0));
				modulo.setAutor(cursor.getString(1));
				modulo.setAbreviacao(cursor.getString(2));
				modulo.setNomeFicheiro(files[i].getName());
				modulo.setCaminhoFicheiro(files[i].getPath());
				modulo.setDirectorio(folderPath);
				// The id is the file's index in the unsorted array, so it still matches the slot
				// in listFileName after sorting reorders modulos.
				modulo.setIdVersao(i);
				modulo.setTipo(tipoModulo);
				listFileName[i] = cursor.getString(0);
				modulos.add(modulo);

			} while (cursor.moveToNext());
			cursor.close();
		}
		
		// Sorting happens after the ids are assigned, so a list position need not equal an id; the
		// click handler therefore always goes through modulos.get(position).
		Collections.sort(modulos, Util.ModuloComparator);
		
		OutroModuloAdapter adapter = new OutroModuloAdapter(getContext(), modulos);
		listaModulos.setAdapter(adapter);

		listaModulos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


				// position indexes the sorted modulos list, which is what the adapter shows.
				if (tipoModulo.equals("livros") || tipoModulo.equals("dicionarios")) {
					MainActivity.mFragment = new ModuloLivroFragment().newInstance(modulos.get(position));

					MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();

					MainActivity.mLastPosition = 18;
				} else if (tipoModulo.equals("comentarios")) {
					
					// For a commentary, the opening book defaults to the first column of the
					// cursor that BibliasDBAdapter returns for the commentary's book list, and the
					// chapter defaults to 0.
					Intent sIntent = new Intent(getContext(), ModuloComentariosActivity.class);
					ModuloDBAdapter helper = new ModuloDBAdapter(getContext(), modulos.get(position).getCaminhoFicheiro());
					
					int livroVer = 0, capVers = 0;
					
					db = new BibliasDBAdapter(getContext());
					db.open();
					helper.open();
					// The commentary's books come back as one comma-separated string. It is passed
					// whole to getLivrosFromLista and also split so that each entry can be checked
					// below.
					String listaLivros = helper.getLivrosFromComentario();
					String[] livrosComentados = listaLivros.split(",");
					Cursor cursosLivrosComentarios = db.getLivrosFromLista(listaLivros);
					livroVer = cursosLivrosComentarios.getInt(0);
					cursosLivrosComentarios.close();
					helper.close();
					db.close();
					
					// A saved commentary position (book not -1) is used only if its book appears
					// in this commentary's list. For example, saved book 43, chapter 3 with the
					// list "40,43" opens book 43, chapter 3; with the list "1,2" the defaults
					// stay. Each entry must be a plain integer, or Integer.valueOf throws
					// NumberFormatException.
					if (btGestor.getModuloComentarioTexto()[0] != -1) {
						int liv = btGestor.getModuloComentarioTexto()[0];
						int cap = btGestor.getModuloComentarioTexto()[1];

						for (String livro : livrosComentados) {
							if (liv == Integer.valueOf(livro)) {
								livroVer = liv;
								capVers = cap;
							}
						}
					}

					sIntent.putExtra("livro_comentario", livroVer);
					sIntent.putExtra("capitulo_comentario", capVers);
					sIntent.putExtra("VERSAO_COMENTARIO_MODULO", modulos.get(position).getIdVersao());
					sIntent.putExtra("lista_comentarios", listFileName);
					sIntent.putExtra("caminho_comentarios", modulos.get(position).getCaminhoFicheiro());
					sIntent.putExtra("directorio_comentarios", folderPath);

					getActivity().startActivity(sIntent);
				} else if (tipoModulo.equals("biblias")) {
					
					btGestor = new BibliaTecaManager(getContext());
					
					Intent sIntent = new Intent(getContext(), ModuloBibliasActivity.class);

					// With no saved Bible position (book -1), reading starts at book 1, chapter 0,
					// verse 0.
					if (btGestor.getBibliaTexto()[0] != -1) {

						sIntent.putExtra("livro", btGestor.getBibliaTexto()[0]);
						sIntent.putExtra("capitulo", btGestor.getBibliaTexto()[1]);
						sIntent.putExtra("versiculo", btGestor.getBibliaTexto()[2]);

					} else {
						sIntent.putExtra("livro", 1);
						sIntent.putExtra("capitulo", 0);
						sIntent.putExtra("versiculo", 0);
					}

					// The version id is the file index, so the activity can find this file's name
					// at that index in lista_biblias.
					sIntent.putExtra("VERSAO_BIBLIA_MODULO", modulos.get(position).getIdVersao());
					sIntent.putExtra("lista_biblias", listFileName);
					sIntent.putExtra("caminho", modulos.get(position).getCaminhoFicheiro());
					sIntent.putExtra("directorio", folderPath);

					getActivity().startActivity(sIntent);
				}
			}
		});
	}
}
