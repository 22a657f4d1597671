/*
 * Shows a themed splash screen, prepares the app's storage folders and database, and then opens
 * MainActivity after about one second. onCreate applies the saved theme, creates the folders,
 * starts the billing check and then runs the timed start thread, so the billing callbacks and the
 * move to MainActivity proceed independently of each other. The billing check runs in two async
 * stages: in-app purchases are queried first, and their result is passed into a second query for
 * subscriptions, which decides the premium and ad-removal flags stored in Prefs. A download button
 * can fetch a module database into the app's "default" folder.
 */
package com.brivilor.bibliateca.app.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.utils.StatusBarHelper;
import com.brivilor.bibliateca.biblia.database.BaseDadosHelper;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.utils.Prefs;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class SplashActivity extends AppCompatActivity {

    private final int DURATION = 1000;
    /**
     * Keeps the id returned by DownloadManager.enqueue for the most recent module download.
     */
    private long downloadID;
    BibliasDBAdapter db;
    TextView subtitulo;
    RelativeLayout linearLayout;
    ImageView logo;
    ProgressBar progressBar;
    Button baixar;
    Prefs prefs;
    /**
     * Set by each billing check; handlePurchase acknowledges through whichever client was stored
     * last.
     */
    BillingClient billingClient;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView so that the inflated views use it; a value
        // other than the three listed leaves the activity's default theme in place.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        switch (settings.getString("app_tema", "Padrão")){
            case "Padrão":
                setTheme(R.style.AppTheme_Light);
                break;
            case "Escuro":
                setTheme(R.style.ThemeEscuro);
                break;
            case "Rosa":
                setTheme(R.style.AppTheme_Mulher);
                break;
        }

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);



        setContentView(R.layout.activity_splash);
        // Folders are created before anything else that might write into them, including the
        // database step started at the end of onCreate.
        criarPasta();

        baixar = findViewById(R.id.bt_baixar_modulos);

        linearLayout = findViewById(R.id.splash_ll);

        progressBar = findViewById(R.id.progress);

        logo = findViewById(R.id.logo);

        prefs = new Prefs(SplashActivity.this);

        // Starts asynchronously and returns at once; its results are written to Prefs whenever the
        // billing callbacks arrive, not when the splash ends.
        checkSubscription();




        // Any device language other than Portuguese, such as "en" or "es", gets the English logo.
        if(!Locale.getDefault().getLanguage().equalsIgnoreCase("pt")) {
            logo.setImageResource(R.drawable.bibliateca_logo_en);
        }


        // SRC_IN keeps the spinner's shape and replaces its colour with white.
        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(SplashActivity.this, R.color.white),
                PorterDuff.Mode.SRC_IN);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean modoNoite = sharedPref.getBoolean("modo_noite", false);
        String temas = sharedPref.getString("app_tema", "Padrão");

        // Colours the status bar, button and background to match the same "app_tema" value read
        // above; an unrecognised value leaves the layout's own colours.
        switch (temas){
            case "Padrão":{
                StatusBarHelper.setStatusBarColor(this,this.getResources().getColor(R.color.colorPrimary));
            }
            break;

            case "Escuro":{
                setTheme(R.style.ThemeEscuro);
                baixar.setBackgroundColor(getResources().getColor(R.color.canvas));
                linearLayout.setBackground(getResources().getDrawable(R.drawable.side_nav_bar_black));
                this.getWindow().setStatusBarColor(getResources().getColor(R.color.canvas));
            }
            break;

            case "Rosa":{
                setTheme(R.style.AppTheme_Mulher);
                baixar.setBackgroundColor(getResources().getColor(R.color.rosaDark));
                linearLayout.setBackground(getResources().getDrawable(R.drawable.side_nav_bar_rosa));
                StatusBarHelper.setStatusBarColor(this,this.getResources().getColor(R.color.pink));
            }
            break;
        }



        baixar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API levels below 24 the click does nothing.
                if(Build.VERSION.SDK_INT >= 24){
                    beginDownload();
                }
            }
        });

        subtitulo = findViewById(R.id.splash_titulo);
        // Called last so that the subtitle and all other views are already bound when the start
        // thread begins.
        runBibliaTeca();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    /**
     * finish() removes the splash from the back stack, so pressing back in MainActivity does not
     * return here.
     */
    public void iniciarBibliaTeca(){


        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Opens and immediately closes a BibliasDBAdapter on the application context; whatever the
     * adapter does on open is the only effect kept.
     */
    public  void copiarBD(){
        db = new BibliasDBAdapter(getApplicationContext());
        db.open();
        db.close();
    }


    /**
     * Each folder lives under the app-specific external files directory, and mkdirs is called only
     * when the folder is missing, so repeated launches are harmless; the boolean result of mkdirs
     * is not checked.
     */
    public void criarPasta(){
        File folderlivro = new File(getExternalFilesDir(null), "livro");
        File foldercomentario = new File(getExternalFilesDir(null), "comentario");
        File folderbiblia = new File(getExternalFilesDir(null), "biblia");
        File folderdic = new File(getExternalFilesDir(null), "dicionario");
        File folderdef = new File(getExternalFilesDir(null), "default");
        File folderbk = new File(getExternalFilesDir(null), "backup");
        File foldera = new File(getExternalFilesDir(null), "audio");
        File folderrp = new File(getExternalFilesDir(null), "readingplan");
        File foldermusic = new File(getExternalFilesDir(null), "hinario");


        if(!folderlivro.exists())
        {
            folderlivro.mkdirs();
        }
        if(!foldercomentario.exists())
        {
            foldercomentario.mkdirs();
        }
        if(!folderbiblia.exists())
        {
            folderbiblia.mkdirs();
        }
        if(!folderdic.exists())
        {
            folderdic.mkdirs();
        }
        if(!folderdef.exists())
        {
            folderdef.mkdirs();
        }
        if(!folderbk.exists())
        {
            folderbk.mkdirs();
        }
        if(!foldera.exists())
        {
            foldera.mkdirs();
        }
        if(!folderrp.exists())
        {
            folderrp.mkdirs();
        }
        if(!foldermusic.exists())
        {
            foldermusic.mkdirs();
        }

    }





    /**
     * Runs the database step off the main thread, waits one second so the splash stays visible,
     * and opens MainActivity from the finally block, so an exception in copiarBD or the sleep
     * still leads to the main screen.
     */
    public void runBibliaTeca(){
        Thread t = new Thread() {
            public void run() {
                try {
                    copiarBD();
                    sleep(1000);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    iniciarBibliaTeca();

                }
            }
        };

        t.start();
    }

    /**
     * Runs the same timed start only when BaseDadosHelper.checkDataBase reports true; otherwise
     * the download button is shown and the app stays on the splash.
     */
    public void runBibliaTecaNew(){
        BaseDadosHelper helper = new BaseDadosHelper(this);
        if(helper.checkDataBase()){
            Thread t = new Thread() {
                public void run() {
                    try {

                        criarPasta();
                        copiarBD();
                        sleep(1000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    finally {
                        iniciarBibliaTeca();

                    }
                }
            };

            t.start();
        } else {
            baixar.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class BaixarBiblia extends AsyncTask<Void, Void, String> {
        protected void onPreExecute(){
            super.onPreExecute();
        }
        protected String doInBackground(Void...arg0){

            return null;
        }
        protected void onPostExecute(String resultado){

        }

    }

    private class BTStart extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute(){
            super.onPreExecute();
        }
        protected Void doInBackground(Void...arg0){

            copiarBD();

            return null;
        }
        protected void onPostExecute(Void resultado){

        }

    }

    /**
     * The same database step as runBibliaTeca, but as an AsyncTask, so MainActivity is started
     * from onPostExecute on the main thread and without the one-second wait.
     */
    public class CopyDatabase extends AsyncTask<Void, Void, Void> {
        CopyDatabase() {}

        @Override
        public Void doInBackground(Void... params) {
            copiarBD();
            return null;
        }

        public void onPostExecute(Void param) {
            iniciarBibliaTeca();
        }
    }

    /**
     * Saves the file as default/bibliateca.db under the app's external files directory, the folder
     * that criarPasta creates.
     */
    private void beginDownload(){
        String folderAbsolutePath = getExternalFilesDir(null)+"/default/";
        File file=new File(folderAbsolutePath,"bibliateca.db");

        /*Create a DownloadManager.Request with all the information necessary to start the download*/
        DownloadManager.Request request=new DownloadManager.Request(Uri.parse("https://files.example/s/bibliateca.db"))
                .setTitle("Módulos BíbliaTeca")// Title of the Download Notification
                .setDescription("A baixar...")// Description of the Download Notification
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)// Visibility of the download Notification
                .setDestinationUri(Uri.fromFile(file))// Uri of the destination file
                .setRequiresCharging(false)// Set if charging is required to begin the download
                .setAllowedOverMetered(true)// Set if download is allowed on Mobile network
                .setAllowedOverRoaming(true);// Set if download is allowed on roaming network
        DownloadManager downloadManager= (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The system service runs the download and shows its notification, so the transfer
        // continues even if this activity finishes.
        downloadID = downloadManager.enqueue(request);// enqueue puts the download request in the queue.
    }

    /**
     * Returns the first purchase in the list whose state is PURCHASED, skipping pending ones; a
     * null or empty list, or one with no completed purchase, gives null.
     */
    private static Purchase primeiraCompraConcluida(List<Purchase> list){
        if(list == null) return null;
        for(Purchase purchase : list){
            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                return purchase;
            }
        }
        return null;
    }

    /**
     * Acknowledges only completed purchases that are not yet acknowledged and, on an OK reply,
     * turns on ad removal; any other purchase or response changes nothing.
     */
    void handlePurchase (Purchase purchase){
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()){
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult1 -> {
                if(billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    prefs.setIsRemoveAd(true);
                }
            });
        }
    }


    void checkSubscription(){

        // Purchase updates are ignored here because this screen only reads existing purchases.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {};

        BillingClient billingClient = BillingClient.newBuilder(SplashActivity.this)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();
        this.billingClient = billingClient;

        // If the connection fails or disconnects, no query runs and the second stage is never
        // reached, so Prefs keep the values from an earlier launch.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                    QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();

                    billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult1, list) -> {
                        if(billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK){

                            // Any completed one-time purchase counts, whatever its product id.
                            boolean temSubAntiga = primeiraCompraConcluida(list) != null;

                            // The subscription stage opens its own client and replaces the field
                            // set above.
                            checkSubscriptionNew(temSubAntiga);


                        }
                    });
                }

            }
            @Override
            public void onBillingServiceDisconnected() {}
        });
    }


    void checkSubscriptionNew(boolean temSubAntiga){
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {};


        // A new client is built and connected for the subscription query instead of reusing the
        // one from checkSubscription.
        BillingClient billingClient = BillingClient.newBuilder(SplashActivity.this)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();
        this.billingClient = billingClient;

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                    QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build();


                    // Nothing is written unless both the connection and the query return OK, so a
                    // billing error never clears an existing premium state.
                    billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult1, list) -> {
                        if(billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK){
                            Purchase ativa = primeiraCompraConcluida(list);
                            if(ativa != null){
                                prefs.setString("purchasedToken", ativa.getPurchaseToken());
                                // Only the first product id of the purchase is stored.
                                prefs.setString("purchasedProductId", ativa.getProducts().get(0));
                                prefs.setPremiumSubscription(1);
                                // Only an exact match with the one-month id counts as monthly;
                                // every other product id is recorded as annual.
                                prefs.setString("subType", ativa.getProducts().get(0).equals(getString(R.string.one_month_subscription_id))? getString(R.string.monthly_subscription): getString(R.string.annual_subscription));


                                // Se assinatura aponta para 1, ele é Premium
                                prefs.setIsRemoveAd(true);
                                Log.i("ADS", SplashActivity.this.getString(R.string.purchase_restored));
                            } else {
                                prefs.setString("subType", SplashActivity.this.getString(R.string.no_subscription));
                                prefs.setString("purchasedProductId", "");
                                prefs.setString("purchasedToken", "");
                                prefs.setPremiumSubscription(0);

                                // Se assinatura aponta para 0, ele não é Premium
                                if(temSubAntiga){
                                    prefs.setIsRemoveAd(true);
                                    Log.i("ADS", SplashActivity.this.getString(R.string.subscricao_antiga_restaurada));

                                } else {
                                    prefs.setIsRemoveAd(false);
                                    Log.i("ADS", SplashActivity.this.getString(R.string.no_subscription));
                                }

                            }
                        }

                    });

                }

            }
            @Override
            public void onBillingServiceDisconnected() {}
        });
    }



}
