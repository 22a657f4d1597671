/*
 * Shows the credits screen, with social-media icons and a button that opens an email to the
 * developers. onCreateView inflates the layout and restyles the button, footer and icons when the
 * app_tema preference is Escuro. It then registers this fragment as the click listener of all four
 * views. onClick routes by view id either to a browser intent or to feedbackForm, which checks
 * connectivity first and reports failures through showMessage toasts.
 */
package com.brivilor.bibliateca.hinario.fragmentos;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.utils.Utils;

public class FragmentCreditos extends Fragment implements View.OnClickListener {

    ImageView devimagem, scloud, blooger, facebook;
    Button visitar;

    /**
     * Reused by each social link click in onClick, it holds the last view intent started.
     */
    Intent it = null;

    /**
     * This instance method builds a separate fragment with an empty argument Bundle and does not
     * touch the instance it is called on.
     */
    public FragmentCreditos newInstance() {
        FragmentCreditos f = new FragmentCreditos();

        Bundle args = new Bundle();
        f.setArguments(args);


        return f;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_creditos,
                null);

        blooger = root.findViewById(R.id.blogger);
        scloud = root.findViewById(R.id.soundcloud);
        facebook = root.findViewById(R.id.facebook);
        visitar = root.findViewById(R.id.bt_pg_app);

        LinearLayout botao = root.findViewById(R.id.sobre_rodape);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (getContext());
        boolean escuro = prefs.getBoolean("modo_noite", false);
        // The theme name defaults to Padrão when the preference is unset, which falls to the
        // default case and keeps the layout's own look.
        String tema = prefs.getString("app_tema", "Padrão");

        switch (tema) {
            case "Rosa":
                break;
            // Only the Escuro theme changes anything: it sets dark drawables on the footer and
            // button and uses the dark-mode text colour as the tint on the three icons.
            case "Escuro":
                botao.setBackground(getResources().getDrawable(R.drawable.botao_login_dark));
                visitar.setBackground(getResources().getDrawable(R.drawable.botao_login_dark));

                blooger.setImageTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.texto_modo_escuro)));
                scloud.setImageTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.texto_modo_escuro)));
                facebook.setImageTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.texto_modo_escuro)));

                break;
            default:
                break;
        }

        
        facebook.setOnClickListener(this);
        scloud.setOnClickListener(this);
        blooger.setOnClickListener(this);
        visitar.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        // Each case matches one of the four views given this listener in onCreateView, and any
        // other id does nothing.
        switch (v.getId()) {

            case R.id.bt_pg_app: {

                feedbackForm();
                break;
            }

            case R.id.soundcloud: {
                // An ACTION_VIEW intent with a web address lets the system choose a browser or app
                // to open it.
                it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse("http://soundcloud.com/example-artist/"));
                startActivity(it);
                break;
            }

            case R.id.blogger: {
                it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse("http://blog.example/"));
                startActivity(it);
                break;
            }

            case R.id.facebook: {
                it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse("http://facebook.com/example-page/"));
                startActivity(it);
                break;
            }
        }
    }

    private void feedbackForm() {
        // Without a network the email is not prepared at all, and the connection message is shown
        // instead.
        if (Utils.isNetworkAvailable(getContext())) {
            Intent it = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a mailto URI limits handlers to email apps, and the recipient
            // comes from a string resource through EXTRA_EMAIL.
            it.setData(Uri.parse("mailto:"));
            it.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{
                            getResources().getString(R.string.JACRIATIVOS_EMAIL_CONTACT)
                    });
            it.putExtra(Intent.EXTRA_SUBJECT, "Feedback" + " BíbliaTeca");
            try {
                // A chooser titled with the app name is shown, and if no app can take the intent
                // the catch shows a toast instead of crashing.
                startActivity(Intent.createChooser(it,
                        getString(R.string.app_name)));
            } catch (ActivityNotFoundException e) {
                showMessage("Não há aplicativo de email instalado.");
            }
        } else {
            showMessage(getString(R.string.conexao_internet));
        }
    }

    public void showMessage(String m) {
        Toast.makeText(getContext(), m, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the filesystem path of the installed APK as reported by ApplicationInfo.sourceDir.
     */
    public String obterAPK() {
        // Caminho onde esta instalado o APK
        String file = getActivity().getApplicationInfo().sourceDir;
        return file;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
