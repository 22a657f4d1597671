/*
 * Hosts the modules screen: a ViewPager with tabs whose titles come from the modulos_titles array
 * and whose only page is an AllModulesFragment. The starting page is taken from the POSITION
 * intent extra, defaulting to ALL, and each page change sets the activity title from the same
 * title array. Leaving through the home button or back starts MainActivity and finishes this
 * activity. A state restore restarts the activity with its original intent, without animations.
 */
package com.brivilor.bibliateca.app.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.utils.Prefs;

public class ModulesActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
  public static final String POSITION = "position";
  public static final int ALL = 0;
  public static final int DOWNLOADED = 2;
  protected boolean recreated;
  Long doctorId;
  Prefs prefs;
  TextView doctorName, doctorSpeciality;
  private SelectAdapter mAdapter;
  private ViewPager mPager;
  // state variables
  private volatile boolean stopped;
  String[] titles;

  private TabLayout tabs;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_modulos);

    mPager = findViewById(R.id.view_pager);

    tabs = findViewById(R.id.tabs);
    // The TabLayout follows the pager's adapter, so its tabs are filled from getPageTitle once
    // setAdapter runs below.
    tabs.setupWithViewPager(mPager);

    titles = getResources().getStringArray(R.array.modulos_titles);

    mAdapter = new SelectAdapter(getSupportFragmentManager(),
        getResources().getStringArray(R.array.modulos_titles),
        new Fragment[]{
            AllModulesFragment.newInstance(),
        }
    );

    // With showVerses true, getCount returns the full title count and getItemPosition reports
    // every page as unchanged.
    mAdapter.setShowVerses(true);
    mPager.addOnPageChangeListener(this);
    mPager.setAdapter(mAdapter);

    Intent intent = getIntent();
    // For example, an intent with POSITION 0 opens the first page, and without the extra ALL (0)
    // is used.
    int position= intent.getIntExtra(POSITION, ALL);
    mPager.setCurrentItem(position);
  }

  private void getDoctorData() {
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  private void updateTitle(int position) {
    // titles needs an entry for every position the pager can select.
    setTitle(titles[position]);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // do nothing
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // do nothing
  }

  @Override
  public void onPageSelected(int position) {
    updateTitle(position);
  }

  private void finishSelect() {
    finish();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      startActivity(new Intent(this, MainActivity.class));
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    Intent intent = getIntent();

    // Finishing and then restarting the same intent, with transitions set to 0 and
    // FLAG_ACTIVITY_NO_ANIMATION, rebuilds the screen without a visible animation.
    overridePendingTransition(0, 0);
    super.finish();
    overridePendingTransition(0, 0);

    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(intent);
  }

  @Override
  public void onBackPressed() {
    // super.onBackPressed finishes this activity, and MainActivity is then started in its place.
    super.onBackPressed();
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }

  /**
   * Pager adapter over a fixed array of fragments. getItem hands the pager the fragment stored at
   * the requested index.
   */
  private static class SelectAdapter extends FragmentPagerAdapter {
    private final String[] pageTitles;
    private final Fragment[] fragments;
    private boolean showVerses;

    public SelectAdapter(@NonNull FragmentManager fm, String[] pageTitles, Fragment[] fragments) {
      super(fm);
      this.pageTitles = pageTitles;
      this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int index) {
      return fragments[index];
    }

    @Override
    public int getCount() {
      // With showVerses false, the last title is dropped from the count, so 3 titles give 2 pages.
      return showVerses ? pageTitles.length : pageTitles.length - 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return pageTitles[position];
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
      // The || short-circuits, so when showVerses is true fragments[2] is never read and every
      // page stays in place.
      return showVerses || object != fragments[2] ? POSITION_UNCHANGED : POSITION_NONE;
    }

    public void setShowVerses(boolean showVerses) {
      this.showVerses = showVerses;
      // notifyDataSetChanged makes the pager read getCount and getItemPosition again.
      notifyDataSetChanged();
    }
  }
}
