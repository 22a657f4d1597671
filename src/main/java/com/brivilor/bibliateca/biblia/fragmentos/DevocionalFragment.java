/*
 * Shows a daily devotional in a swipeable pager, opening on the page chosen for today's date.
 * onCreateView opens the database and copies each row of getPelaGraca into listaGraca. It hands
 * that list to DevocionalPagerAdapter, then reads today's row from getPelaGracaDia to pick the
 * starting page. The bubble indicator follows the pager and is recoloured in night mode. The db
 * connection is closed in onPause and reopened in onResume, and the share menu item sends the text
 * at the listaGraca index of the current page.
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

public class DevocionalFragment extends Fragment{
	
	public Context context;
	private int dia;
	private int mes;
	Calendar cal;
	private ViewPager mPager;
	private DevocionalPagerAdapter mPagerAdapter;
	private BubblePageIndicator indicator;
	private ArrayList<Devocional> listaGraca;
	private BibliasDBAdapter db;

	public DevocionalFragment newInstance() {
		DevocionalFragment fragment = new DevocionalFragment();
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
		// Calendar.MONTH counts from zero, so adding one gives 1 to 12; February reads as 1 and
		// becomes 2, matching the check below.
		mes = cal.get(Calendar.MONTH) + 1;
		// 29 de fevereiro usa o devocional do dia 28
		if (dia == 29 && mes == 2) {
			dia = 28;
		}
		Cursor devocionais = db.getPelaGraca();
		
		// Rows are read from the cursor's current position without a move to the first row, so
		// this relies on getPelaGraca returning a cursor already on its first row; an empty result
		// leaves listaGraca empty.
		if (devocionais.getCount() > 0) {
			do {
				Devocional devocional = new Devocional();
				devocional.setDia(devocionais.getInt(0));
				devocional.setMes(devocionais.getString(1));
				devocional.setTexto(devocionais.getString(2));
				// Columns are read by index: 0 day, 1 month, 2 text, 3 title.
				devocional.setTitulo(devocionais.getString(3));

				listaGraca.add(devocional);

			} while (devocionais.moveToNext());
		}
		devocionais.close();
		
		// criação da ViewPager
		mPager = (ViewPager) estrutura.findViewById(R.id.viewPager);
		// preencher coms os fragmentos
		mPagerAdapter = new DevocionalPagerAdapter(listaGraca, context);
		mPager.setAdapter(mPagerAdapter);
		Cursor pelaGraca = db.getPelaGracaDia(mes, dia);
		// The first column of today's row is taken as a 1-based page number, so a value of 1
		// selects page 0 and 365 selects page 364.
		mPager.setCurrentItem(pelaGraca.getInt(0) - 1);
		pelaGraca.close();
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
		// Pairs with onResume, which reopens the same adapter before the fragment is used again.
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

		// Night mode is off unless the preference has been set to true.
		boolean modo_noite = minhasPref.getBoolean("modo_noite", false);
		if (modo_noite) {
			indicator.setFillColor(getResources().getColor(R.color.monsoon));
			indicator.setPageColor(getResources().getColor(R.color.monsoon));
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the share item never appears.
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
			// The stored text is HTML; Html.fromHtml turns it into styled text, and concatenation
			// with a String keeps only the plain characters, followed by a blank line and the app
			// name as source.
			shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(listaGraca.get(mPager.getCurrentItem()).getTexto()) + "\n\nFonte: "+ getString(R.string.app_name));
			startActivity(Intent.createChooser(shareIntent, null));
		}
		// Every item is reported as handled, not only partilhar.
		return true;
	}
}
