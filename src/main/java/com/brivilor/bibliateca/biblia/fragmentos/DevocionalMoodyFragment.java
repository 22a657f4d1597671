/*
 * Shows the Moody daily devotionals in a swipeable pager, opening on the page for today's date.
 * onCreateView opens the database and copies each row of getDevocionalMoody into listaGraca,
 * building each title from the day and month. It then calls the two-argument getDevocionalMoody
 * for today's row to pick the starting page. The indicator follows the pager and is recoloured in
 * night mode. The connection closes in onPause and reopens in onResume, and the share item sends
 * the current page's text from listaGraca.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.Devocional;
import com.brivilor.bibliateca.biblia.database.DevocionalPagerAdapter;
import com.brivilor.bibliateca.utils.bpi.BubblePageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DevocionalMoodyFragment extends Fragment {

	public Context context;
	private int dia;
	private int mes;
	Calendar cal;
	private ViewPager mPager;
	private DevocionalPagerAdapter mPagerAdapter;
	private BubblePageIndicator indicator;
	private ArrayList<Devocional> listaGraca;
	private BibliasDBAdapter db;

	public DevocionalMoodyFragment newInstance() {
		DevocionalMoodyFragment fragment = new DevocionalMoodyFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		context = getContext();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup estrutura = (ViewGroup) inflater.inflate(R.layout.fragment_devocional, null);
		context = getContext();

		indicator = (BubblePageIndicator) estrutura.findViewById(R.id.indicator);

		// db
		db = new BibliasDBAdapter(this.getContext());
		db.open();
		cal = new GregorianCalendar();
		listaGraca = new ArrayList<Devocional>();
		dia = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so adding one gives 1 to 12; February becomes 2, which the
		// leap-day check below relies on.
		mes = cal.get(Calendar.MONTH) + 1;
		// 29 de fevereiro usa o devocional do dia 28
		if (dia == 29 && mes == 2) {
			dia = 28;
		}
		Cursor devocionais = db.getDevocionalMoody();

		// The loop reads from the cursor's current row without moving to the first, so it relies
		// on getDevocionalMoody returning a cursor already positioned there; no rows leaves the
		// pager empty.
		if (devocionais.getCount() > 0) {
			do {
				Devocional devocional = new Devocional();
				devocional.setDia(devocionais.getInt(0));
				devocional.setMes(devocionais.getString(1));
				devocional.setTexto(devocionais.getString(2));
				// These rows carry no title column, so the title is built from day and month; day
				// 5 with month string "Março" gives "5 de Março".
				devocional.setTitulo(devocionais.getInt(0) + " de " + devocionais.getString(1));

				listaGraca.add(devocional);

			} while (devocionais.moveToNext());
		}

		devocionais.close();

		// criação da ViewPager
		mPager = (ViewPager) estrutura.findViewById(R.id.viewPager);
		// preencher coms os fragmentos
		mPagerAdapter = new DevocionalPagerAdapter(listaGraca, context);
		mPager.setAdapter(mPagerAdapter);
		Cursor devocional = db.getDevocionalMoody(mes, dia);
		// The first column of today's row is used as a 1-based page number: 1 selects page 0, 31
		// selects page 30.
		mPager.setCurrentItem(devocional.getInt(0) - 1);
		devocional.close();
		indicator.setViewPager(mPager);
		indicator.setOnSurfaceCount(4);

		definirPrefs();

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int pos) {

			}
		});

		return estrutura;
	}

	@Override
	public void onPause() {
		// Closed here and opened again in onResume, so the connection is only held while the
		// screen is in front.
		db.close();
		super.onPause();
	}

	@Override
	public void onResume() {
		db.open();
		super.onResume();
	}

	public  void definirPrefs() {
		SharedPreferences minhasPref = PreferenceManager.getDefaultSharedPreferences(getContext());

		// Defaults to false when the preference was never saved, leaving the indicator's own
		// colours.
		boolean modo_noite = minhasPref.getBoolean("modo_noite", false);
		if (modo_noite) {
			indicator.setFillColor(getResources().getColor(R.color.monsoon));
			indicator.setPageColor(getResources().getColor(R.color.monsoon));
		}	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Required so the fragment's onCreateOptionsMenu is called and the share item is added.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_devocional, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.partilhar) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
            // Html.fromHtml renders the stored HTML, and joining it to a String keeps plain text
            // only; the app name follows after a blank line as the source.
            shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(listaGraca.get(mPager.getCurrentItem()).getTexto()) + "\n\nFonte: "+ getString(R.string.app_name));
			startActivity(Intent.createChooser(shareIntent, null));
		}
		// Returns true for any item, so other menu items are also treated as consumed here.
		return true;
	}
}
