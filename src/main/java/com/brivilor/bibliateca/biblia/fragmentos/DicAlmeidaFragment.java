/*
 * Lists a dictionary table and lets the user narrow it by typing or replace it with a database
 * search. onCreateView loads every row of getLista into listaResultados behind a PalavrasAdapter.
 * Typing filters that adapter in place. The search button saves the term to the activity's private
 * preferences and starts Pesquisar, which queries through pesquisar on its own connection and
 * swaps in a new adapter over the results. Tapping a row opens PalavraFragment for that term's
 * zero-based posicao, and subclasses reuse all of this by overriding getLista and pesquisar.
 * AnimationExecutor animates a view's height for expand and collapse.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.PalavrasAdapter;
import com.brivilor.bibliateca.biblia.dicionario.TermoDicionario;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.WeakHashMap;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class DicAlmeidaFragment extends Fragment {

	ListView listview;
	PalavrasAdapter adapter;
	BibliasDBAdapter db;
	String[] descricao;
	SharedPreferences minhasPref;
	private final static String TEXTO_PERQUISA = "txt_pesquisa";
	public ArrayList<TermoDicionario> listaResultados;
	private int liv;
	private int cap;
	private int ver;

	EditText textoPesq;
	
	ImageButton pesquisar;
	WeakHashMap<View, Integer> mOriginalViewHeightPool = new WeakHashMap<View, Integer>();
	private ArrayList<TermoDicionario> todasPalavras;
	private TextView semRes;
	private ProgressDialog mProgressDialog = null;
	
	public DicAlmeidaFragment newInstance() {
		DicAlmeidaFragment fragment = new DicAlmeidaFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The table this screen lists and searches. DicNomesFragment and the other reference lists
	 * are this same screen over their own table, so they override these two. pesquisar runs on
	 * the search's own connection db.
	 */
	protected Cursor getLista() {
		return db.getDicAlmeida();
	}

	/**
	 * Uses the connection passed in, not the field db, so a subclass override must query through
	 * that argument too.
	 */
	protected Cursor pesquisar(BibliasDBAdapter db, String termo) {
		return db.pesquisarDA(termo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_contents_list, container, false);
		semRes = (TextView) v.findViewById(R.id.nao_res);
		textoPesq = (EditText) v.findViewById(R.id.texto_pesquisa);
		pesquisar = (ImageButton) v.findViewById(R.id.bt_conjugar);
		listview = (ListView) v.findViewById(R.id.contents_list);
		// Keeps the keyboard hidden when the screen opens, even though it starts with a text
		// field.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		//db
		db = new BibliasDBAdapter(this.getContext());

		//preferences
		SharedPreferences minhasPref = PreferenceManager.getDefaultSharedPreferences(getContext());

		// Read from the default preferences through a local variable; the field minhasPref is
		// later pointed at the activity's own preferences, which is a separate file.
		boolean modo_noite = minhasPref.getBoolean("modo_noite", false);

		if (modo_noite) {
			textoPesq.setBackgroundColor(getResources().getColor(R.color.monsoon));
		}
		
		db.open();
		Cursor listia = getLista();
		listaResultados = new ArrayList<TermoDicionario>();
		// The cursor is read from its current row without moving to the first, so getLista must
		// return it already on its first row.
		if (listia.getCount() > 0) {
			do {
				TermoDicionario dicionario = new TermoDicionario();
				// The first column is stored minus one, so a row with id 1 gets posicao 0; that
				// value is what a tap passes to PalavraFragment.
				dicionario.setPosicao(listia.getInt(0) - 1);
				dicionario.setTermo(listia.getString(1));
				dicionario.setDescricao(listia.getString(2));
				listaResultados.add(dicionario);
			} while (listia.moveToNext());
			db.close();
		}
		listia.close();
		
		adapter = new PalavrasAdapter(getActivity(), R.layout.biblia_dicionario_termo, listaResultados);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// adapter.getItem uses the adapter's current, possibly filtered, contents, so the
				// tapped row's own posicao is used rather than its list position.
				MainActivity.mFragment = new PalavraFragment().newInstance(adapter.getItem(position).getPosicao());
				MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();
				MainActivity.mLastPosition = 18;
			}
		});
		
		textoPesq.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
		textoPesq.addTextChangedListener(textWatcher);
		pesquisar.setOnClickListener(botaoPesquisar);
		return v;
	}
	
	@Override
	public void onPause() {
		db.close();
		super.onPause();
	}

	@Override
	public void onResume() {
		db.open();
		super.onResume();
	}
	
	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// count < before means the edit removed more than it added; one backspace gives before
			// 1 and count 0, so resetData runs before the shorter text is filtered.
			if(count < before) {
				adapter.resetData();
			}
			adapter.getFilter().filter(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s,int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	private View.OnClickListener botaoPesquisar = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// getPreferences reads the activity's private file, so the saved term stays apart from
			// the default preferences that hold modo_noite.
			SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
			minhasPref = getActivity().getPreferences(Context.MODE_PRIVATE);
			
			//Fechar teclado
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			 imm.hideSoftInputFromWindow(textoPesq.getWindowToken(), 0);
			 
			// commit writes the term before execute starts, and doInBackground reads it back from
			// the same preferences.
			editor.putString(TEXTO_PERQUISA, textoPesq.getText().toString());
			editor.commit();
			
			new Pesquisar().execute();
			
		}
	};
	
	/*
	 * Pesquisar palavra listview
	 */
	private class Pesquisar extends AsyncTask<Void, Void, Void>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Fetched on the UI thread so doInBackground can read the term without calling
			// getActivity from the background thread.
			minhasPref = getActivity().getPreferences(Context.MODE_PRIVATE);
			adapter.clear();
			mProgressDialog = new ProgressDialog(getContext());
			mProgressDialog.setMessage("A pesquisar palavra...");
			mProgressDialog.setCancelable(true);
			mProgressDialog.setIndeterminate(false);
			// Cancelling the dialog cancels the task, and a cancelled AsyncTask skips
			// onPostExecute, so the cleared list stays empty.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			mProgressDialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			//recuperar preferencias
			String termoAprocurar = "a";
			// A missing or blank term falls back to "a"; "   " trims to "" and is replaced the
			// same way.
			termoAprocurar = minhasPref.getString(TEXTO_PERQUISA, "a");
			
			if(termoAprocurar.trim().equals("")) {
				termoAprocurar = "a";
			}
			
			// Its own connection, as onPause closes the screen's db while the search may still run.
			BibliasDBAdapter dbPesquisa = new BibliasDBAdapter(adapter.getContext());
			dbPesquisa.open();
			Cursor palavras = pesquisar(dbPesquisa, termoAprocurar);
			todasPalavras = new ArrayList<TermoDicionario>();
			if (palavras.getCount() > 0) {
				do {
					TermoDicionario dicionario = new TermoDicionario();
					dicionario.setPosicao(palavras.getInt(0) - 1);
					dicionario.setTermo(palavras.getString(1));
					dicionario.setDescricao(palavras.getString(2));
					
					// Results go into todasPalavras, a fresh list that onPostExecute hands to the
					// new adapter.
					todasPalavras.add(dicionario);

				} while (palavras.moveToNext());
			}  
			
			palavras.close();
			dbPesquisa.close();
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void resultado) {
			// A screen left while the search ran (rotated or replaced) has no activity to show it in.
			if (!isAdded()) return;
			
			ArrayList<String> palavras = new ArrayList<String>();
			for(int i=0; i<todasPalavras.size(); i++) {
				palavras.add(todasPalavras.get(i).getTermo());
			}
			
			listaResultados = todasPalavras;
			// A new adapter over the results makes later typing filter these results rather than
			// the full list.
			adapter = new PalavrasAdapter(getActivity(), R.layout.biblia_dicionario_termo, listaResultados);
			listview.setAdapter(adapter);

			mProgressDialog.dismiss();
			
			if(adapter.isEmpty()) {
				semRes.setVisibility(View.VISIBLE);
				// htmlEncode escapes the saved term before it is placed inside the bold markup, so
				// a term like a<b shows literally as a<b instead of being read as a tag.
				semRes.setText(Html.fromHtml("Sem resultados para <b>\""+ TextUtils.htmlEncode(minhasPref.getString(TEXTO_PERQUISA, "")) +"\"</b>!"));
			}else {
				semRes.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Animates a view's height between 0 and its original height for the expandable list's expand
	 * and collapse requests.
	 */
	class AnimationExecutor implements  ExpandableStickyListHeadersListView.IAnimationExecutor {

		@Override
		public void executeAnim(final View target, final int animType) {
			// Nothing runs when the view is already in the requested state: expanding a visible
			// view or collapsing a hidden one returns at once.
			if(animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND && target.getVisibility() == View.VISIBLE
					|| ExpandableStickyListHeadersListView.ANIMATION_COLLAPSE == animType && target.getVisibility() != View.VISIBLE){
				return;
			}
			// The first height seen for a view is cached and reused, because after a collapse its
			// height would read as 0; the weak keys let views that are no longer used be
			// collected.
			if(mOriginalViewHeightPool.get(target) == null){
				mOriginalViewHeightPool.put(target, target.getHeight());
			}
			final int viewHeight = mOriginalViewHeightPool.get(target);
			// For a view cached at 120 px, expanding runs 0 to 120 and collapsing runs 120 to 0.
			float animStartY = animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND? 0f : viewHeight;
			float animEndY = animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND? viewHeight : 0f;
			final ViewGroup.LayoutParams lp = target.getLayoutParams();
			ValueAnimator animator = ValueAnimator.ofFloat(animStartY, animEndY);
			animator.setDuration(200);
			// Made visible before the animation starts so a collapse can be seen shrinking and an
			// expand grows from 0.
			target.setVisibility(View.VISIBLE);
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {}

				@Override
				public void onAnimationRepeat(Animator animation) {}

				@Override
				public void onAnimationEnd(Animator animation) {
					if(animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND){
						target.setVisibility(View.VISIBLE);
					} else {
						target.setVisibility(View.GONE);
					}
					// The full height is restored at the end so the next expand or layout starts
					// from the original size; a collapsed view is by then GONE and takes no space.
					target.getLayoutParams().height = viewHeight;
				}

				@Override
				public void onAnimationCancel(Animator animation) {}
			});
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// The animated float is truncated to whole pixels, so 59.7 becomes 59.
					lp.height = ((Float) animation.getAnimatedValue()).intValue();
					target.setLayoutParams(lp);
					target.requestLayout();
				}
	        } );
			animator.start();
		}

	}

}
