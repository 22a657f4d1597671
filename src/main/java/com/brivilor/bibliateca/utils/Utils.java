package com.brivilor.bibliateca.utils;

import android.content.Context;
import android.widget.Toast;

import com.brivilor.bibliateca.R;

/**
 * Small helpers for screens: the title of a screen code, a short message and the network check.
 */
public class Utils {

    /**
     * Title of a MainActivity screen code (utils/IndiceMenus), from R.array.nav_menu_items, which is
     * indexed by code.
     */
    public static String getTitleItem(Context context, int codigo) {
        return context.getResources().getStringArray(R.array.nav_menu_items)[codigo];
    }

    public static void showMessage(Context context, String mensagem) {
        Toast.makeText(context, mensagem, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        return Util.isNetworkAvailable(context);
    }
}
