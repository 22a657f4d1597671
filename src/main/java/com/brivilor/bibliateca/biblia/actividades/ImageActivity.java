/*
 * Fills imageLayout with the text and reference from the extras. The share button and the save
 * menu item both render that layout into a bitmap and insert it into the MediaStore gallery;
 * sharing then sends the returned URI through a chooser. Both paths first call podeGravar. On API
 * levels below 29 without the permission, it requests it and returns false, so nothing is saved
 * until the user taps again after granting.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivilor.bibliateca.R;

/**
 * The selected verses (extra texto) and their reference (referencia) as an image, which the user
 * can share or save to the gallery, as CertificadoActivity does for its certificate.
 */
public class ImageActivity extends AppCompatActivity {

    /**
     * Request code sent with the storage permission request.
     */
    private static final int PEDIDO_ARMAZENAMENTO = 10;
    private View imageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        imageLayout = findViewById(R.id.imageLayout);
        ((TextView) findViewById(R.id.texto_imagem)).setText(getIntent().getStringExtra("texto"));
        ((TextView) findViewById(R.id.referencia)).setText(getIntent().getStringExtra("referencia"));
        findViewById(R.id.partilhar).setOnClickListener(v -> {
            if (podeGravar()) {
                partilharImagem();
            }
        });
    }

    /** Below API 29 the gallery needs the storage permission, which is asked for here. */
    private boolean podeGravar() {
        if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PEDIDO_ARMAZENAMENTO);
            return false;
        }
        return true;
    }

    /** Snapshot of the image layout, stored in the gallery; null when it cannot be stored. */
    private String guardarImagem() {
        // The bitmap takes the layout's current size, so this only works after layout; with a
        // width or height of zero, createBitmap throws. ARGB_8888 uses four bytes per pixel, so
        // for example a 1080×1350 view needs about 5.8 MB.
        Bitmap b = Bitmap.createBitmap(imageLayout.getWidth(), imageLayout.getHeight(), Bitmap.Config.ARGB_8888);
        imageLayout.draw(new Canvas(b));
        // insertImage returns the new image's content URI as a string, or null when the insert
        // fails; both callers check for null. The title is fixed, so every save adds another image
        // with the same title.
        return MediaStore.Images.Media.insertImage(getContentResolver(), b, "versiculo-bibliateca", null);
    }

    public void partilharImagem() {
        String caminho = guardarImagem();
        if (caminho == null) {
            Toast.makeText(this, "Erro", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(caminho));
        shareIntent.setType("image/png");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.partilhar)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_imagem, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item returns true whether or not permission was already granted, so the menu
        // event is consumed even when only the permission request ran.
        if (item.getItemId() == R.id.imagem_guardar) {
            if (podeGravar()) {
                Toast.makeText(this, guardarImagem() != null ? "A imagem foi guardada na Galeria" : "Erro",
                        Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
