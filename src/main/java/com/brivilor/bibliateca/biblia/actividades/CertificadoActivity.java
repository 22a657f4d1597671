/*
 * Renders a Bible-reading certificate and lets the user share or save a snapshot of it as a
 * gallery image. The certificate text is filled from intent extras, or from sample values when
 * none are given. Both the floating button and the save menu item check write-storage permission
 * first below API 29. If the permission is missing they request it and stop, so the user has to
 * tap again once it is granted. Snapshots are drawn from imageLayout into an ARGB_8888 bitmap and
 * inserted through MediaStore. A picked image can replace the layout background, so it appears in
 * later snapshots.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.utils.StatusBarHelper;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.brivilor.bibliateca.utils.Utils;

import java.io.IOException;
import java.util.Locale;

import org.joda.time.LocalDate;

public class CertificadoActivity extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult for an image chosen from the gallery.
     */
    private final static int PICK_IMAGE = 1;

    /**
     * Container drawn into every snapshot; its size at capture time sets the bitmap size.
     */
    private RelativeLayout imageLayout;

    private TextView textoImagem;
    private TextView tvReferencia;

    private String texto;

    ImageView logo;

    private String referencia;

    private TextView titulo;

    private ImageView addImagem;

    private TextView data;

    /**
     * Request code for the storage permission; onRequestPermissionsResult reacts only to this
     * value.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView so the inflated views take its attributes.
        // Any value other than the three cases keeps the manifest theme.
        String temas = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("app_tema","Padrão");

        // tema
        switch(temas) {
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


        setContentView(R.layout.activity_certificado);

        androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        new TiposDeLetras(this);

        textoImagem = (TextView) findViewById(R.id.texto_imagem);
        titulo = (TextView) findViewById(R.id.titulo);

        imageLayout = (RelativeLayout) findViewById(R.id.imageLayout);
        logo = (ImageView) findViewById(R.id.logo);

        // typefaces
        titulo.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/annamellia.ttf"));
        textoImagem.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Gotham_Medium.ttf"));

        // language
        String language = Locale.getDefault().getLanguage();
        // Any language other than Portuguese, compared ignoring case, swaps the logo for the
        // English drawable.
        if (!language.equalsIgnoreCase("pt")) {
            logo.setImageResource(R.drawable.bibliateca_dark_en);
        }

        String start = getIntent().getStringExtra("start");
        String end = getIntent().getStringExtra("end");
        String verse = getIntent().getStringExtra("verse");
        String name = getIntent().getStringExtra("name");

        // The start extra decides which text is used. Without it, placeholders fill the five
        // format arguments: the example name, today, today plus one year, an empty verse and today
        // as the issue date.
        if(start != null) {
            // texto_certificado takes its arguments in the order name, start, end, verse, issue
            // date, and the formatted string is parsed as HTML.
            textoImagem.setText(Html.fromHtml(getString(R.string.texto_certificado,
                    name, start, end, verse, LocalDate.now().toString("dd-MM-YYYY"))));
        } else {
            textoImagem.setText(HtmlCompat.fromHtml(getString(R.string.texto_certificado,
                    getString(R.string.example_name),
                    LocalDate.now().toString("dd-MM-YYYY"),
                    LocalDate.now().plusYears(1).toString("dd-MM-YYYY"),
                    "",
                    LocalDate.now().toString("dd-MM-YYYY")), HtmlCompat.FROM_HTML_MODE_COMPACT));
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 29, inserting into MediaStore needs WRITE_EXTERNAL_STORAGE at runtime,
                // so the share runs only if it is already granted. From API 29 on it runs
                // directly. When the permission is requested, nothing is shared until the user
                // taps again.
                if (Build.VERSION.SDK_INT < 29) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(CertificadoActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    } else {
                        partilharImagem();
                    }
                } else {
                    partilharImagem();
                }
            }
        });

        definirPrefs();
    }

    /**
     * Draws the current imageLayout, including any picked background, into a new bitmap. It
     * inserts the bitmap into the gallery and offers its content URI through a share chooser. The
     * layout must already be measured, because createBitmap needs a non-zero width and height.
     */
    public void partilharImagem() {
        View v = imageLayout;
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);

        try {
            // insertImage returns the new image's content URI as a string, or null on failure. A
            // null result makes Uri.parse throw, which lands in the catch that shows "Erro".
            String pathofBmp =
                    MediaStore.Images.Media.insertImage(getContentResolver(),
                            b, "certificado-leitura-da-biblia", null);

            Uri imgUri = Uri.parse(pathofBmp);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
            shareIntent.setType("image/png");
            startActivity(Intent.createChooser(shareIntent, "Partilhar"));
        } catch (Exception e) {
            Utils.showMessage(this, "Erro");
            Log.e("ERROR", e.toString());
        } finally {
            v.setDrawingCacheEnabled(false);
        }

    }

    /**
     * Same capture as partilharImagem, but the image is only stored. The message depends on
     * whether insertImage returned a path. Any exception, such as a zero-sized layout, shows
     * "Erro".
     */
    public void savePhoto() {
        try {
            View v = imageLayout;
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.draw(c);

            String caminho = MediaStore.Images.Media.insertImage(getContentResolver(), b,
                    "certificado-leitura-da-biblia", null);
            Utils.showMessage(this, caminho != null ? "A imagem foi guardada na Galeria" : "Erro");
        } catch (Exception e) {
            Utils.showMessage(this, "Erro");
        }

    }

    /**
     * Draws the view's background drawable onto the canvas first, then the view itself, and
     * returns the bitmap. The view passed in must have a non-zero size.
     */
    public Bitmap getBitmap(View v) {
        Bitmap b = Bitmap.createBitmap( v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        Drawable d = v.getBackground();
        if (d != null)
            d.draw(c);
        v.draw(c);

        return b;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_imagem, menu);
        // Returning true makes the menu inflated from menu_imagem visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow just closes this screen.
            case android.R.id.home:
                finish();
                return true;
            case R.id.imagem_guardar:
                // Same permission gate as the floating button. After a grant, the save does not
                // resume on its own.
                if(Build.VERSION.SDK_INT < 29) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(CertificadoActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    } else {
                        savePhoto();
                    }
                } else {
                    savePhoto();
                }
                // Returning true marks the item as handled; any other id falls through to the
                // superclass.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the keep-screen-on preference and sets the status bar colour for the chosen theme.
     * "Padrão" uses colorPrimary and "Rosa" uses pink, both through StatusBarHelper. "Escuro" sets
     * the window colour directly. It runs at the end of onCreate, after the content view exists.
     */
    public void definirPrefs() {
        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(getBaseContext());

        boolean telaAcesa = prefs.getBoolean("tela_acesa", false);
        boolean telaCompleta = prefs.getBoolean("tela_completa", false);
        String tipoFonte = prefs.getString("tipo_letra", "Gotham Book");

        if (telaAcesa)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

       String temas = prefs.getString("app_tema","Padrão");

       switch(temas) {
           case "Padrão":
               setTheme(R.style.AppTheme_Light);
               StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
               break;
           case "Rosa":
               setTheme(R.style.AppTheme_Mulher);
               StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.pink));
               break;
           case "Escuro":
               getWindow().setStatusBarColor(getResources().getColor(R.color.page_indicator));
               setTheme(R.style.ThemeEscuro);
               break;
       }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent, such as a cancelled picker, leaves the background unchanged.
        if (data == null)
            return;
        //Evento petinente ao selecionar imagem da galeria
        if (requestCode == PICK_IMAGE) {
            // getData holds the URI of the picked image. It is decoded to a bitmap and set as the
            // layout background, so later snapshots include it.
            Uri filePath = data.getData();
            try {
                //Obter imagem da galeria
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                //utilizar a imagem
                BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
                imageLayout.setBackground(background);
            } catch (IOException e) {
                // A decoding failure is only logged, and the previous background stays.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            // On a grant only a toast is shown. The pending share or save is not repeated, so the
            // user taps again.
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, "Permissão garantida!", Toast.LENGTH_SHORT).show();


                } else {
                    // Rationale is true after an earlier denial that was not marked permanent. The
                    // dialog's positive button just dismisses it, and the negative one asks again.
                    // Otherwise, as after a permanent denial, only a toast explains the need.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.permissao_negada);
                        builder.setMessage(R.string.permissao_negada_text_img);
                        builder.setPositiveButton("Tenho Certeza", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.setNegativeButton("Conceder Permissão", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Asks again with the same code, so the answer comes back to this
                                // same method.
                                ActivityCompat.requestPermissions(CertificadoActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        Toast.makeText(this, "Necessita permissão de armazenamento para avançar!",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
        }
    }


}
