package com.brivilor.bibliateca.app.activity;

import android.app.Application;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * The Application: gives the app context and the app-wide EventBus to code without a context.
 */
public class BibliaTecaApp extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static EventBus eventBus() {
        return EventBus.getDefault();
    }
}
