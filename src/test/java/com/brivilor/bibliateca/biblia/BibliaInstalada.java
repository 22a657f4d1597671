package com.brivilor.bibliateca.biblia;

import android.app.Application;

import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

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

    /** The module files the build makes (data/build-assets.sh puts them beside the assets of test_config.properties). */
    public static File modulos() throws Exception {
        Properties config = new Properties();
        try (InputStream in = BibliaInstalada.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return new File(new File(config.getProperty("android_merged_assets")).getParentFile(), "modules");
    }

    /** Installs one built module (e.g. "hinario/HarpaCrista.db") where the catalogue leaves it. */
    public static void instalarModulo(String caminho) throws Exception {
        File destino = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), caminho);
        destino.getParentFile().mkdirs();
        Files.copy(new File(modulos(), caminho).toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
