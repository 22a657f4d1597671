/*
 * Builds the settings screen from the preferencias XML resource and keeps each list-style
 * preference's summary showing its stored value. At creation the summaries are read from the
 * default SharedPreferences. After that, onSharedPreferenceChanged refreshes them as values change
 * and recreates the host activity for keys that alter what is shown, such as full screen, night
 * mode, Bible version and theme. The ads-consent switch and the hymn-download checkbox are set
 * from values held by Prefs, a separate store that the change handler also writes to.
 */
package com.brivilor.bibliateca.app.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.FontsizeActivity;
import com.brivilor.bibliateca.utils.Prefs;

@SuppressWarnings("ConstantConditions")
public class FragmentPreference extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
  private static final String TAM_LETRA = "letra_tam";
  private static final String TIPO_LETRA = "tipo_letra";
  private static final String VERSAO_BIBLIA = "versao_biblia";
  private static final String DICIONARIO = "dicionario";
  private SharedPreferences getPref;
  private SwitchPreference adsConsent;
  private CheckBoxPreference downloadHymns;
  Prefs prefs;

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    // Load the preferences from an XML resource
    addPreferencesFromResource(R.xml.preferencias);

    // The fragment registers itself as the listener before reading any summaries, so changes made
    // while this screen exists reach onSharedPreferenceChanged.
    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    getPref = PreferenceManager.getDefaultSharedPreferences(getContext());

    Preference type_font = findPreference(TIPO_LETRA);
    // Each summary shows the stored value, or a fixed fallback text when that key has never been
    // saved.
    type_font.setSummary(getPref.getString(TIPO_LETRA, "Padrão"));

    Preference size_font = findPreference("tamanho_letra");
    // The font size is stored as an int, so it is turned into text for the summary. When unset it
    // falls back to FontsizeActivity.FONTSIZE_DEFAULT.
    size_font.setSummary(String.valueOf(getPref.getInt("tamanho_letra", FontsizeActivity.FONTSIZE_DEFAULT)));

    Preference version = findPreference(VERSAO_BIBLIA);
    version.setSummary(getPref.getString(VERSAO_BIBLIA, "Almeida Corrigida Fiel"));

    Preference dicionario = findPreference(DICIONARIO);
    dicionario.setSummary(getPref.getString(DICIONARIO, "Dicionário Almeida"));

    Preference theme = findPreference("app_tema");
    theme.setSummary(getPref.getString("app_tema", "Padrão"));

    prefs = new Prefs(requireContext());

    // Set the switch's initial state from the saved preference value
    adsConsent = findPreference("conf_ads_consent");
    if (adsConsent != null) {
      // The switch shows consent, which is the inverse of keepShowingAds. With nothing stored,
      // keepShowingAds reads false and the switch starts checked.
      boolean keepShowingAds = prefs.getBoolean("keepShowingAds", false);
      adsConsent.setChecked(!keepShowingAds);
      // The switch is disabled once prefs.isRemoveAd() returns true, so it can no longer be
      // toggled.
      adsConsent.setEnabled(!prefs.isRemoveAd());
    }

    downloadHymns = findPreference("baixar_hinos");
    // The checkbox is enabled only when the premium subscription value is exactly 1. Any other
    // value, including 0, leaves it disabled.
    downloadHymns.setEnabled(prefs.getPremiumSubscription() == 1);
  }


  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Keys not listed here fall through without any action.
    switch (key) {
      case "tela_completa":
      case "modo_noite":
      {
        if (getActivity() != null) {
          // recreate rebuilds the activity so the new display setting takes effect. The null check
          // skips it when the fragment is not attached.
          getActivity().recreate();
        }
      }
      break;
      case "tipo_letra":
        findPreference(key).setSummary(sharedPreferences.getString(key, "Gotham Book"));
        break;
      case "tamanho_letra":
        findPreference(key).setSummary(String.valueOf(sharedPreferences.getInt(key, FontsizeActivity.FONTSIZE_DEFAULT)));
        break;
      // A version change both refreshes the summary and recreates the activity, unlike the
      // dictionary key, which only refreshes its summary.
      case VERSAO_BIBLIA:
        findPreference(key).setSummary(sharedPreferences.getString(key, "Almeida Corrigida Fiel"));
        if (getActivity() != null) {
          getActivity().recreate();
        }
        break;
      case DICIONARIO:
        findPreference(key).setSummary(sharedPreferences.getString(key, "Dicionário Almeida"));
        break;
      case "app_tema":
        // noinspection DataFlowIssue
        findPreference("app_tema").setSummary(sharedPreferences.getString(key, "Padrão"));
        if (getActivity() != null) {
          getActivity().recreate();
        }
        break;
      // This reads the switch's own checked state rather than the new value from
      // sharedPreferences. Both Prefs flags are always written together as opposites.
      case "conf_ads_consent": {
        // the switch shows consent, so "keepShowingAds" is stored
        // as the inverse of the checked state
        if (adsConsent.isChecked()) {
          prefs.setBoolean("adConsent", true);
          prefs.setBoolean("keepShowingAds", false);
        } else {
          // just keep showing ads
          prefs.setBoolean("keepShowingAds", true);
          prefs.setBoolean("adConsent", false);
        }
      }
      break;
    }
  }
}
