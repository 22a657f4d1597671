package com.brivilor.bibliateca.biblia;

import android.app.Application;

import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The bundled databases as SplashActivity leaves them: bibliateca.db and the Bible module (ASV outside pt). */
public final class BibliaInstalada {

    private BibliaInstalada() {
    }

    /** Returns the path of the installed Bible module. */
    public static String instalar() {
        Application app = RuntimeEnvironment.getApplication();
        File ext = app.getExternalFilesDir(null);
        for (String pasta : new String[]{"default", "biblia", "comentario", "dicionario"}) {
            new File(ext, pasta).mkdirs(); // SplashActivity makes the folders at start
        }
        BibliasDBAdapter db = new BibliasDBAdapter(app);
        db.open();
        db.close();
        return new File(ext, "biblia/ASV.db").getPath();
    }
}
