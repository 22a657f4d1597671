/*
 * Lists dictionary-style terms read from the database through getDeusExiste, narrows them as the
 * user types, and runs a fuller database search when the search button is tapped. onCreateView
 * turns cursor rows into TermoDicionario objects in listaResultados and binds them to a
 * PalavrasAdapter. Every keystroke feeds the adapter's filter. The button stores the query in the
 * activity's private preferences and starts Pesquisar, which reads it back on a worker thread,
 * queries pesquisarDEX and rebinds the list on the UI thread. Tapping a row replaces the main
 * content frame with a PalavraFragment for that term.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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

public class DeusExisteFragment extends Fragment {
		/**
		 * Keeps each animated view's height as first measured, so a later expand returns to that
		 * full height. A view that is collapsed to zero is still restored to its full height. The
		 * weak keys let views that are gone be dropped from the map.
		 */
		WeakHashMap<View, Integer> mOriginalViewHeightPool = new WeakHashMap<View, Integer>();

		private static final String TEXTO_PERQUISA = "txt_pesquisa";
		SharedPreferences minhasPref;
		private int liv, cap, ver;
		String[] descricao;
		PalavrasAdapter adapter;
		public ArrayList<TermoDicionario> listaResultados;

		ListView listview;
		EditText textoPesq;
		ImageButton pesquisar;
		BibliasDBAdapter db;
		private ProgressDialog mProgressDialog = null;
		private ArrayList<TermoDicionario> todasPalavras;
		private TextView semRes;

		/**
		 * This is an instance method, so it is called on an existing fragment. It returns a fresh
		 * fragment with an empty arguments Bundle.
		 */
		public DeusExisteFragment newInstance() {
				DeusExisteFragment mFragment = new DeusExisteFragment();
				Bundle mBundel = new Bundle();
				mFragment.setArguments(mBundel);
				return mFragment;
		}

		class AnimationExecutor implements
				ExpandableStickyListHeadersListView.IAnimationExecutor {

				@Override
				public void executeAnim(final View target, final int animType) {
						// Nothing is animated when the view is already in the requested state:
						// expanding a visible view, or collapsing a hidden one.
						if (animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND
								&& target.getVisibility() == View.VISIBLE
								|| (ExpandableStickyListHeadersListView.ANIMATION_COLLAPSE == animType && target
								.getVisibility() != View.VISIBLE)) {
								return;
						}
						if (mOriginalViewHeightPool.get(target) == null) {
								mOriginalViewHeightPool.put(target, target.getHeight());
						}
						final int viewHeight = mOriginalViewHeightPool.get(target);
						// Expanding animates the height from 0 up to the saved height, and
						// collapsing does the reverse. For a saved height of 120, an expand runs 0
						// → 120 over 200 ms.
						float animStartY = animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND ? 0f
								: viewHeight;
						float animEndY = animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND ? viewHeight
								: 0f;
						final ViewGroup.LayoutParams lp = target.getLayoutParams();
						final ValueAnimator animator = ValueAnimator.ofFloat(animStartY,
								animEndY);
						animator
								.setDuration(200L);
						// The view is made visible before the animator starts, so the shrinking
						// height can be seen during a collapse.
						target.setVisibility(View.VISIBLE);
						animator.addListener(new Animator.AnimatorListener() {

								@Override
								public void onAnimationStart(Animator animation) {

								}

								@Override
								public void onAnimationRepeat(Animator animation) {
								}

								@Override
								public void onAnimationEnd(Animator animation) {
										// Only at the end does a collapse hide the view with GONE.
										// The height is then reset so the next expand starts from
										// correct layout params.
										if (animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND) {
												target.setVisibility(View.VISIBLE);
										} else {
												target.setVisibility(View.GONE);
										}
										// Clean up...
										target.getLayoutParams().height = viewHeight;
								}

								@Override
								public void onAnimationCancel(Animator animation) {
								}
						});
						animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

								@Override
								public void onAnimationUpdate(ValueAnimator animation) {
										// On each frame the animated float is truncated to whole
										// pixels and applied, and a new layout pass is requested.
										lp.height = ((Float) animation.getAnimatedValue())
												.intValue();
										target.setLayoutParams(lp);
										target.requestLayout();
								}
						});
						animator.start();
				}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
		                         @Nullable Bundle savedInstanceState) {
				View view = inflater.inflate(R.layout.fragment_contents_list, container, false);
				semRes = (TextView) view.findViewById(R.id.nao_res);
				textoPesq = (EditText) view.findViewById(R.id.texto_pesquisa);
				pesquisar = (ImageButton) view.findViewById(R.id.bt_conjugar);

				listview = (ListView) view.findViewById(R.id.contents_list);

				// Keeps the soft keyboard hidden when the screen opens, even though it contains a
				// text field.
				getActivity().getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

				db = new BibliasDBAdapter(getContext());
				db.open();
				// Column 0 holds a 1-based id, column 1 the term and column 2 its description. The
				// do-while reads a row before moving, so the cursor must already be on its first
				// row when returned.
				Cursor cursorPalavras = db.getDeusExiste();
				listaResultados = new ArrayList<>();
				if (cursorPalavras.getCount() > 0) {
						do {
								TermoDicionario termoDicionario = new TermoDicionario();
								// Stores the position as 0-based: id 5 becomes position 4.
								termoDicionario.setPosicao(cursorPalavras.getInt(0) - 1);
								termoDicionario.setTermo(cursorPalavras.getString(1));
								termoDicionario.setDescricao(cursorPalavras.getString(2));
								listaResultados.add(termoDicionario);
						} while (cursorPalavras.moveToNext());
						db.close();
				}
				cursorPalavras.close();
				adapter = new PalavrasAdapter(getActivity(), R.layout.biblia_dicionario_termo, listaResultados);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Uses the row's stored position rather than the list index. This
								// means a filtered list still opens the correct term.
								MainActivity.mFragment = new PalavraFragment().newInstance(adapter.getItem(position).getPosicao());
								MainActivity.fragmentManager.beginTransaction()
										.replace(R.id.content_frame, MainActivity.mFragment)
										.commit();
								MainActivity.mLastPosition = 18;
						}
				});

				textoPesq.setTypeface(TiposDeLetras.ROBOTO_LIGHT());

				textoPesq.addTextChangedListener(textWatcher);

				pesquisar.setOnClickListener(botaoPesquisar);
				return view;
		}

		public TextWatcher textWatcher = new TextWatcher() {

				public void afterTextChanged(Editable s) {

				}

				public void beforeTextChanged(CharSequence s, int start,
				                              int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
				                          int before, int count) {
						// When text is removed, count is smaller than before (deleting one
						// character gives before 1, count 0). resetData is then called before the
						// new, shorter text is filtered.
						if (count < before) {
								adapter.resetData();
						}
						adapter.getFilter().filter(s.toString());
				}
		};

		private View.OnClickListener botaoPesquisar = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// The query goes to the activity's private preferences under
						// TEXTO_PERQUISA. Pesquisar reads it from there instead of receiving it as
						// a parameter.
						SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
						minhasPref = getActivity().getPreferences(Context.MODE_PRIVATE);

						InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(textoPesq.getWindowToken(), 0);

						editor.putString(TEXTO_PERQUISA, textoPesq.getText().toString());
						// commit writes synchronously, so the value is already stored when the
						// task reads it.
						editor.commit();
						new Pesquisar().execute();
				}
		};

		@Override
		public void onPause() {
				// The field db is closed on pause and reopened on resume, so it is only open while
				// the screen is in the foreground.
				db.close();
				super.onPause();
		}

		@Override
		public void onResume() {
				db.open();
				super.onResume();
		}

		/**
		 * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
		 * thread. The results pass between them through the todasPalavras field.
		 */
		private class Pesquisar extends AsyncTask<Void, Void, Void> {

				@Override
				protected void onPreExecute() {
						super.onPreExecute();
						minhasPref = getActivity().getPreferences(Context.MODE_PRIVATE);
						// Clears the visible list before the search starts, so old entries do not
						// stay on screen behind the progress dialog.
						adapter.clear();
						mProgressDialog = new ProgressDialog(getContext());
						mProgressDialog.setMessage("A pesquisar palavra...");
						mProgressDialog.setCancelable(true);
						mProgressDialog.setIndeterminate(false);

						// Cancelling the dialog cancels the task. AsyncTask then skips
						// onPostExecute, so the list is not rebound.
						mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
										Pesquisar.this.cancel(true);
								}
						});

						mProgressDialog.show();
				}

				@Override
				protected Void doInBackground(Void... params) {
						// A missing key or a blank query both fall back to searching for "a".
						String strPesquisa = minhasPref.getString(TEXTO_PERQUISA, "a");

						if (strPesquisa.trim().equals("")) {
								strPesquisa = "a";
						}
						// Its own connection, as onPause closes the screen's db while the search may
						// still run.
						BibliasDBAdapter dbPesquisa = new BibliasDBAdapter(adapter.getContext());
						dbPesquisa.open();
						// Rows have the same column layout as in onCreateView, and the cursor must
						// likewise already be on its first row.
						Cursor planos = dbPesquisa.pesquisarDEX(strPesquisa);
						// The results are collected in todasPalavras and moved to
						// listaResultados in onPostExecute.
						todasPalavras = new ArrayList<>();

						if (planos.getCount() > 0) {
								do {
										TermoDicionario termoDicionario = new TermoDicionario();
										termoDicionario.setPosicao(planos.getInt(0) - 1);
										termoDicionario.setTermo(planos.getString(1));
										termoDicionario.setDescricao(planos.getString(2));
										todasPalavras.add(termoDicionario);
								} while (planos.moveToNext());
						}
						planos.close();
						dbPesquisa.close();
						return null;
				}

				@Override
				protected void onPostExecute(Void result) {
						// A screen left while the search ran (rotated or replaced) has no activity
						// to show it in.
						if (!isAdded()) return;
						ArrayList<String> arrayList = new ArrayList<>();

						for (int i = 0; i < todasPalavras.size(); i++) {
								arrayList.add(todasPalavras.get(i).getTermo());
						}
						// A new adapter replaces the field, and the text watcher uses that field.
						// Filtering after a search therefore works on the new results.
						listaResultados.addAll(todasPalavras);
						adapter = new PalavrasAdapter(getActivity(), R.layout.biblia_dicionario_termo, listaResultados);
						listview.setAdapter(adapter);

						mProgressDialog.dismiss();

						if (adapter.isEmpty()) {
								semRes.setVisibility(View.VISIBLE);
								// The no-results message shows the query as stored in preferences,
								// in bold and inside quotes.
								semRes.setText(Html.fromHtml("Sem resultados para <b>\"" + minhasPref.getString(TEXTO_PERQUISA, "") + "\"</b>!"));
						} else {
								semRes.setVisibility(View.GONE);
						}
				}
		}

}
