package com.brivilor.bibliateca.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.brivilor.bibliateca.R;
import com.google.android.material.navigation.NavigationView;

import java.util.function.BooleanSupplier;

/** The main screen as the tests drive it: a drawer item tapped, the screen it shows, background work awaited. */
public final class Ecra {

    private Ecra() {
    }

    /** Taps the drawer item as the user does and returns the screen then shown. */
    public static Fragment abrir(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return mostrado(main);
    }

    /** As abrir(main, item), checking that the screen shown is of this class. */
    public static <T extends Fragment> T abrir(MainActivity main, int item, Class<T> ecra) {
        abrir(main, item);
        return mostrado(main, ecra);
    }

    /** Runs what the main thread has queued and returns the screen in content_frame. */
    public static Fragment mostrado(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** As mostrado(main), checking that the screen is of this class. */
    public static <T extends Fragment> T mostrado(MainActivity main, Class<T> ecra) {
        Fragment f = mostrado(main);
        assertEquals(ecra, f.getClass());
        return ecra.cast(f);
    }

    /** Runs the main looper until the condition holds (background work ends on it), for at most 10 s. */
    public static void esperar(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 500 && !condicao.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condicao.getAsBoolean());
    }
}
