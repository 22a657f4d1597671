/*
 * Installs the androidx splash screen, immediately starts SplashActivity and finishes itself, so
 * this activity only hands off and does not stay on the back stack.
 */
package com.brivilor.bibliateca.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

@SuppressLint("CustomSplashScreen")
public class CustomSplashScreen extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
