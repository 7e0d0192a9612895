/*
 * Shows the splash layout and brings the local database up to date from the web services before
 * opening MainActivityNew. getDatas copies the bundled maps once, waits two seconds and, when a
 * network is up, calls checkUpdates to learn which services changed; parseCheckUpdates clears one
 * flag per changed service and starts the matching fetch. Each fetch callback stores its reply as
 * ActiveAndroid rows inside a transaction, sets its flag and calls startMainApp, which launches
 * the main screen only when all six flags are true. Halls also start file downloads, tracked by
 * filesDownloaded against filesToDownload. Offline, or when the update check fails,
 * startExpressApp opens the main screen from stored exhibitors or shows a dialog that closes the
 * splash.
 */
package it.mce_2018.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import it.mce_2018.R;
import it.mce_2018.Utils.DownloaderManager;
import it.mce_2018.Utils.Utils;
import it.mce_2018.api.ApiWebServices;
import it.mce_2018.base.BaseSharedPreferences;
import it.mce_2018.base.CallableArrayList;
import it.mce_2018.base.CallableHashMap;
import it.mce_2018.db.Convegno;
import it.mce_2018.db.Espositore;
import it.mce_2018.db.Evento;
import it.mce_2018.db.MacroMerceologia;
import it.mce_2018.db.Padiglione;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {

    private final static String TAG = SplashScreenActivity.class.getSimpleName();
    /**
     * Six completion flags, one per part of the update; a flag is true once its part has finished,
     * failed or was not needed. startMainApp reads all six, so they are the only shared state
     * between the independent callbacks.
     */
    private boolean espositori_ended = false;
    private boolean merceologie_end = false;
    private boolean padiglioni_end = false;
    private boolean download_files = false;
    private boolean eventi_end = false;
    private boolean convegni_end = false;
    /**
     * Handler built on the thread that runs onCreate, used only to post mRunnable once after
     * SPLASH_TIME_OUT.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    private ApiWebServices mApiWebservices;
    private ProgressBar mProgressBar;
    private BaseSharedPreferences mPrefs;
    /**
     * Delay in milliseconds before the network check runs, so the splash layout stays visible for
     * at least this long.
     */
    private int SPLASH_TIME_OUT = 2000;
    /**
     * Two files per stored hall, set in downloadPadiglioni before any download starts.
     */
    private int filesToDownload;
    /**
     * Incremented by every download callback, success or error; compared with filesToDownload in
     * checkFilesDownloaded.
     */
    private int filesDownloaded;

    //carica la activity di benvenuto
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        // All work is started from here; the activity itself only waits for the callbacks to call
        // startMainApp or startExpressApp.
        getDatas();
    }

    /**
     * Creates the API client and preferences first, because both writeMapsFromAssetToFile and the
     * delayed runnable depend on them. The map copy runs right away on the calling thread, before
     * the two-second wait begins.
     */
    public void getDatas() {
        mApiWebservices = new ApiWebServices(this);
        mPrefs = new BaseSharedPreferences(this);

        // The saved flag is set only after the asset folder could be listed, so a failed listing
        // makes the next launch try the copy again.
        if(!mPrefs.areMapsSaved()) {
            Log.d(TAG, "bisogna copiare le mappe da assets su file");
            writeMapsFromAssetToFile();
        }

        // Both language values are only logged; nothing below depends on them.
        String language = Locale.getDefault().getDisplayLanguage();
        Log.d(TAG, "The current displayed language is: "+language);
        String systemLanguage = Locale.getDefault().getLanguage();
        Log.d(TAG, "The current system language is: "+systemLanguage);

        mHandler = new Handler();
        // Decides online or offline only when it runs, after the delay, not when it is created.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if(isOnline()) {
                    checkUpdates();
                }
                else {
                    startExpressApp();
                }
            }
        };
        mHandler.postDelayed(mRunnable, SPLASH_TIME_OUT);
    }

    /**
     * Offline path: the app can start only if earlier runs stored at least one exhibitor. Other
     * tables are not checked, so stored events or halls alone are not enough.
     */
    private void startExpressApp() {

        List<Espositore> tmp = new Select().from(Espositore.class).execute();
        if (tmp.size() > 0) {
            //fa partire la mainactivity
            Log.d(TAG, "STARTING EXPRESS APP");
            Intent startMain = new Intent(this, MainActivityNew.class);
            // NEW_TASK together with CLEAR_TASK removes the existing task, this splash included,
            // before the main screen starts, so no finish call is needed on this path.
            startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(startMain);

        } else {
            //no internet message
            Log.d(TAG, "NO DATA TO BE DISPLAYED!!");
            // With no stored exhibitors and no usable network there is nothing to show, so the
            // only choice offered ends the activity.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // set title
            alertDialogBuilder.setTitle(R.string.nointernetboot_title);
            // set dialog message
            alertDialogBuilder.setMessage(getResources().getString(R.string.nointernetboot_msg));
            alertDialogBuilder.setIcon(android.R.drawable.stat_notify_error);
            alertDialogBuilder.setPositiveButton(R.string.nointernetboot_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    //die application die
                    dialog.dismiss();
                    finish();
                }
            });
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        }

    }

    /**
     * Returns true only when an active network exists and reports itself both connected and
     * available; a null network info, as in airplane mode, gives false.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null
                && netInfo.isConnected()
                && netInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Gate reached from every callback. Each finished part calls it, but it does nothing until the
     * last of the six flags turns true; only then is the update time saved and the main screen
     * started.
     */
    void startMainApp() {
        if(espositori_ended && merceologie_end && padiglioni_end && download_files && eventi_end && convegni_end) {
            Log.d(TAG, "STARTING MAIN APP");
            BaseSharedPreferences prefs = new BaseSharedPreferences(this);
            // The time stored here is when all parts finished, not when the update check began.
            String timeStamp = Utils.getActualTimeStamp().toString();
            prefs.setLastUpdate(Utils.getDateAPI(timeStamp));

            Intent i = new Intent(SplashScreenActivity.this, MainActivityNew.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            // close this activity
            finish();
        }
    }

    /**
     * Receives the list of changed services from checkUpdates. For example, entries with WS_Url
     * "Eventi" and "Mapimages" clear eventi_end, padiglioni_end and download_files; the other
     * three flags stay true, and only getEvents and getPadiglioni are called.
     */
    void parseCheckUpdates(final ArrayList<JsonObject> list) {
        //teoricamente loro partono da true, quindi allo start mettile tutte a true.
        espositori_ended = true;
        merceologie_end = true;
        padiglioni_end = true;
        download_files = true;
        eventi_end = true;
        convegni_end = true;

        Log.d(TAG, "PARSING WEBSERVICES TO BE CALLED");

        Log.d(TAG, "THERE ARE " + list.size() + " WEBSERVICES TO UPDATE");
        // With an empty list every flag is still true, so this call opens the main screen, once.
        if (list.isEmpty() || list == null || list.size() == 0) {
            startMainApp();
            return;
        }
        List<String> apis = new ArrayList<>();
        //let's put in the list the diverse WEBServices to be called
        for (int i = 0; i < list.size(); i++) {
            String webService = list.get(i).get("WS_Url").getAsString();
            apis.add(webService);
        }
        // Every needed flag is cleared before any fetch starts. If clearing and fetching were
        // mixed, a callback finishing early could find the flags of services not yet started still
        // true and open the main screen too soon.
        for (String api : apis) {
            if (api.equalsIgnoreCase("Espositori")) {
                espositori_ended = false;
            } else if (api.equalsIgnoreCase("Eventi")) {
                eventi_end = false;
            } else if (api.equalsIgnoreCase("MacroMerceologie")) {
                merceologie_end = false;
            } else if (api.equalsIgnoreCase("Mapimages")) {
                padiglioni_end = false;
                // Mapimages clears two flags. padiglioni_end is set once the rows are saved.
                // download_files is set only when checkFilesDownloaded sees the count of finished
                // downloads reach filesToDownload, or when the halls can't be had.
                download_files = false;
            } else if(api.equalsIgnoreCase("Convegni")){
                convegni_end = false;
            }
        }
        // Same name matching as the loop above, ignoring case, so each cleared flag has exactly
        // one fetch that will set it again.
        for (String api : apis) {
            if (api.equalsIgnoreCase("Espositori")) {
                getEspositori();
            } else if (api.equalsIgnoreCase("Eventi")) {
                getEvents();
            } else if (api.equalsIgnoreCase("MacroMerceologie")) {
                getMacromerceologie();
            } else if (api.equalsIgnoreCase("Mapimages")) {
                getPadiglioni();
            } else if (api.equalsIgnoreCase("convegni")){
                getConvegni();
            }
        }

        // Opens the main screen only if every cleared flag is already set again; for a list
        // holding only unknown names, such as a single "Foo", no flag was cleared and the screen
        // opens here.
        startMainApp();
    }
    /**
     * On success the service list goes to parseCheckUpdates. On failure a toast is shown and the
     * offline path is taken instead of waiting for fetches.
     */
    private void checkUpdates() {
        final CallableArrayList funcok = new CallableArrayList() {
            @Override
            public Void call() throws Exception {
                ArrayList<JsonObject> list = getArray();

                parseCheckUpdates(list);

                return null;
            }
        };
        Callable funcNotOK = new Callable() {
            @Override
            public Void call() throws Exception {
                Log.e("Splash", "Errore inizio");
                Toast.makeText(SplashScreenActivity.this, R.string.boot_error, Toast.LENGTH_LONG).show();

                // With all six flags true, any later startMainApp call would pass its gate.
                espositori_ended = true;
                merceologie_end = true;
                padiglioni_end = true;
                download_files = true;
                eventi_end = true;
                convegni_end = true;
                startExpressApp();
                return null;
            }
        };
        Log.d(TAG, "CALLING CHECK UPDATES");
        mApiWebservices.checkUpdates(funcok, funcNotOK);
    }

    /**
     * Fetches all exhibitors. Unlike the other services, the reply under "response" is cast to a
     * JsonArray, not a String, so there is no check for the text "null".
     */
    private void getEspositori() {

        final CallableHashMap funcOK = new CallableHashMap() {
            @Override
            public Void call() throws Exception {
                // A missing response ends this part with no change to the stored exhibitors.
                JsonArray result = (JsonArray) getHashMap().get("response");
                if (result != null) {
                    parseEspositori(result);
                } else {
                    espositori_ended = true;
                    startMainApp();
                }
                return null;
            }
        };
        Callable funcNotOK = new Callable() {
            @Override
            public Void call() throws Exception {
                espositori_ended = true;
                startMainApp();
                return null;
            }
        };
        Log.d(TAG, "GETTING ESPOSITORI");
        mApiWebservices.getEspositoriAsArray(funcOK, funcNotOK);

    }

    /**
     * Fetches the halls; both padiglioni_end and download_files depend on this call, so every path
     * out of it must set both, directly or through parsePadiglioni and checkFilesDownloaded.
     */
    private void getPadiglioni() {
        final CallableHashMap funcOK = new CallableHashMap() {
            @Override
            public Void call() throws Exception {
                // A reply that is the literal text "null", in any letter case, is handled like a
                // missing reply.
                String result = (String) getHashMap().get("response");
                if (result != null && !result.equalsIgnoreCase("null")) {
                    parsePadiglioni(result);
                } else {
                    padiglioni_end = true;
                    download_files = true;
                    startMainApp();
                }
                return null;
            }
        };
        Callable funcNotOK = new Callable() {
            @Override
            public Void call() throws Exception {
                // With no halls there is no file to wait for either.
                padiglioni_end = true;
                download_files = true;
                startMainApp();
                return null;
            }
        };
        Log.d(TAG, "GETTING PADIGLIONI");
        mApiWebservices.getPadiglioni(funcOK, funcNotOK);
    }

    /**
     * Same pattern as getPadiglioni for product categories: a missing reply, a "null" reply or a
     * failed call sets merceologie_end with no data change.
     */
    private void getMacromerceologie() {
        final CallableHashMap funcOK = new CallableHashMap() {
            @Override
            public Void call() throws Exception {
                String result = (String) getHashMap().get("response");
                if (result != null && !result.equalsIgnoreCase("null")) {
                    parseMacromerceologie(result);
                } else {
                    merceologie_end = true;
                    startMainApp();
                }
                return null;
            }
        };
        Callable funcNotOK = new Callable() {
            @Override
            public Void call() throws Exception {
                merceologie_end = true;
                startMainApp();
                return null;
            }
        };
        Log.d(TAG, "GETTING MACROMERCEOLOGIE");
        mApiWebservices.getMacroMerceologie(funcOK, funcNotOK);
    }

    /**
     * Same pattern for events: every path sets eventi_end exactly once, either here or in
     * parseEvents.
     */
    private void getEvents() {
        final CallableHashMap funcOK = new CallableHashMap() {
            @Override
            public Void call() throws Exception {
                String result = (String) getHashMap().get("response");
                if (result != null && !result.equalsIgnoreCase("null")) {
                    parseEvents(result);
                } else {
                    eventi_end = true;
                    startMainApp();
                }
                return null;
            }
        };
        Callable funcNotOK = new Callable() {
            @Override
            public Void call() throws Exception {
                eventi_end = true;
                startMainApp();
                return null;
            }
        };
        Log.d(TAG, "GETTING EVENTS");
        mApiWebservices.getEvents(funcOK, funcNotOK);
    }

    /**
     * Same pattern for conventions, ending in convegni_end.
     */
    private void getConvegni(){
        final CallableHashMap funcOK = new CallableHashMap() {
            @Override
            public Void call() throws Exception {
                String result = (String) getHashMap().get("response");
                if (result != null && !result.equalsIgnoreCase("null")) {
                    parseConvegni(result);
                } else {
                    convegni_end= true;
                    startMainApp();
                }
                return null;
            }
        };
        Callable funcNotOK = new Callable() {
            @Override
            public Void call() throws Exception {
                convegni_end = true;
                startMainApp();
                return null;
            }
        };
        Log.d(TAG, "GETTING EVENTS");
        mApiWebservices.getConvegni(funcOK, funcNotOK);
    }

    /**
     * Saves every exhibitor in one ActiveAndroid transaction. The finally block sets
     * espositori_ended and calls startMainApp whether the loop ends normally or returns early.
     */
    void parseEspositori(final JsonArray espositori_json) {
        Log.d(TAG, "Ci sono " + espositori_json.size() + " espositori da caricare");
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0, size = espositori_json.size(); i < size; i++) {
                try {
                    JsonObject espositore_json = espositori_json.get(i).getAsJsonObject();

                    Espositore espositore = new Espositore();
                    // These three fields are read directly, so a missing key makes get return null
                    // and the call throws. For example, ten exhibitors with the fourth lacking
                    // "CdaEspositore" end the loop at the fourth, and the first three are rolled
                    // back.
                    espositore.codice_espositore = espositore_json.get("CdaEspositore").getAsString();
                    espositore.des_espositore = espositore_json.get("DesEspositore").getAsString();
                    espositore.des_espositore_eng = espositore_json.get("DesEspositoreEng").getAsString();
                    // The remaining fields go through getJsonString, so a missing or null key
                    // gives an empty string instead of failing the batch.
                    espositore.codice_manifestazione = getJsonString(espositore_json, "CdaManifestazione");
                    espositore.ragione_sociale = getJsonString(espositore_json, "DesRagSoc");
                    espositore.indirizzo = getJsonString(espositore_json, "DesIndirizzo");
                    espositore.cap = getJsonString(espositore_json, "DesCap");
                    espositore.comune = getJsonString(espositore_json, "DesComune");
                    espositore.provincia = getJsonString(espositore_json, "DesProvincia");
                    espositore.nazione = getJsonString(espositore_json, "DesNazione");
                    espositore.telefono = getJsonString(espositore_json, "DesTelefono");
                    espositore.fax = getJsonString(espositore_json, "DesFax");
                    espositore.email = getJsonString(espositore_json, "DesEmail");
                    espositore.sito = getJsonString(espositore_json, "DeSito");
                    espositore.padiglione = getJsonString(espositore_json, "DesPadiglione");
                    espositore.stand = getJsonString(espositore_json, "DesStand");
                    espositore.merceologie = getJsonString(espositore_json, "DesMerceologie");
                    espositore.merceologie_en = getJsonString(espositore_json, "DesMerceologie_en");
                   // A missing or null "FlgAbilitaCatalogo" gives false and the catalogue stays
                   // hidden.
                   espositore.setShowCatalogo(getJsonBooleanField(espositore_json, "FlgAbilitaCatalogo"));
                    espositore.prgEspositore = getJsonString(espositore_json,"PrgEspositore");
                    espositore.urlLogo = getJsonString(espositore_json, "DesLogo");
                    espositore.FlgExhibitorType = getJsonString(espositore_json, "FlgExhibitorType");
                    espositore.id_nominativoPadre = getJsonString(espositore_json, "id_nominativoPadre");

                    Long id = espositore.save();
                    Log.i("Splash", "Espositore salvato ID: " + id + " - codice_espositore: " + espositore.codice_espositore);
                } catch (Exception exp) {
                    Log.e("Splash", "Errore parsing");
                    exp.printStackTrace();
                    // Returning inside the try skips setTransactionSuccessful. endTransaction then
                    // rolls back every exhibitor saved in this batch; the flag is still set below,
                    // so one failing service does not hold the splash.
                    return;
                }
            }
            // Reached only when every exhibitor was saved; only then does endTransaction commit.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
            Log.i("Splash", "###FINE");
            espositori_ended = true;
            startMainApp();
        }
    }

    /**
     * The reply is parsed once for the null check and again for the array; a reply that is valid
     * JSON but not an array makes getAsJsonArray throw before the transaction begins.
     */
    void parseMacromerceologie(String result) {
        JsonParser parser = new JsonParser();
        if (!parser.parse(result).isJsonNull()) {
            final JsonArray macromerceologie_json = parser.parse(result).getAsJsonArray();

            Log.d(TAG, "Ci sono " + macromerceologie_json.size()
                    + " macromerceologie da caricare");

            ActiveAndroid.beginTransaction();
            try {
                // As with exhibitors, the first failing entry stops the loop and returns, which
                // skips setTransactionSuccessful.
                for (int i = 0, size = macromerceologie_json.size(); i < size; i++) {
                    try {
                        JsonObject macromerceologia_json = macromerceologie_json.get(i).getAsJsonObject();
                        Log.i("yyyy", macromerceologia_json.toString());
                        MacroMerceologia macromerceologia = new MacroMerceologia();
                        macromerceologia.cdaMacroMerceologia = getJsonString(macromerceologia_json, "CdaMacroMerceologia");
                        macromerceologia.cdaManifestazione = getJsonString(macromerceologia_json, "CdaManifestazione");
                        macromerceologia.prgMacroMerceologia = getJsonString(macromerceologia_json, "PrgMacroMerceologia");
                        macromerceologia.numAnno = getJsonString(macromerceologia_json, "NumAnno");
                        macromerceologia.desMacroMerceologia_en = getJsonString(macromerceologia_json, "DesMacroMerceologia_en");
                        macromerceologia.desMacroMerceologia = getJsonString(macromerceologia_json, "DesMacroMerceologia");

                        macromerceologia.save();

                    } catch (Exception exp) {
                        Log.e("Splash", "Errore parsing");
                        exp.printStackTrace();
                        return;
                    }
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                // A failed batch is rolled back, and its flag is set all the same.
                ActiveAndroid.endTransaction();
                merceologie_end = true;
                startMainApp();
            }
        } else {
            // An answer that parses to JSON null, such as an empty body, has nothing to load.
            merceologie_end = true;
            startMainApp();
        }
    }


    /**
     * Unlike the category parser there is no JSON null check here; getPadiglioni has already
     * turned away null replies and the text "null".
     */
    void parsePadiglioni(String result) {
        JsonParser parser = new JsonParser();
        JsonArray padiglioni_json = parser.parse(result).getAsJsonArray();
        Log.d(TAG, "###Ci sono " + padiglioni_json.size()
                + " padiglioni da caricare");
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0, size = padiglioni_json.size(); i < size; i++) {
                try {
                    JsonObject padiglione_json = padiglioni_json.get(i).getAsJsonObject();

                    Padiglione padiglione = new Padiglione();
                    // The hall code is taken from "DesPadiglione", the same field exhibitors use
                    // for their hall, which links an exhibitor to its map.
                    padiglione.codice_padiglione = getJsonString(padiglione_json, "DesPadiglione");
                    padiglione.nome_padiglione_en = getJsonString(padiglione_json, "DesPadiglione_en");
                    padiglione.nome_padiglione_it = getJsonString(padiglione_json, "DesPadiglione_it");
                    padiglione.url_html = getJsonString(padiglione_json, "UrlHtmlAndroid");
                    padiglione.url_image = getJsonString(padiglione_json, "UrlImageAndroid");
                    padiglione.last_mod = getJsonString(padiglione_json, "DatDataLastMod");

                    Log.i("Splash", "###url_html: " + padiglione.url_html);
                    padiglione.save();

                } catch (Exception exp) {
                    Log.e("Splash", "Errore parsing");
                    exp.printStackTrace();
                    return;
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            // A failed batch is rolled back, and the halls stored before are downloaded again.
            ActiveAndroid.endTransaction();
            // Downloads start after the transaction ends, so downloadPadiglioni reads the
            // committed rows, or only the old ones after a rollback.
            downloadPadiglioni();
            padiglioni_end = true;
            startMainApp();
        }
    }

    /**
     * Events are saved in one transaction; Evento.parse builds each row from one JSON object.
     */
    void parseEvents(String result) {
        ActiveAndroid.beginTransaction();
        try {
            try {
                // A reply that is not a JSON array throws here, before any row is saved, so the
                // commit below stores nothing.
                JSONArray items = new JSONArray(result);
                Log.d(TAG, "events size: " + items.length());
                for (int i = 0; i < items.length(); i++) {

                    JSONObject item = items.getJSONObject(i);

                    Evento event = Evento.parse(item);
                    Long id = event.save();
                    Log.i("Splash", "Record manifestazione salvato con ID " + id);
                }

            } catch (JSONException e) {
                // A JSONException, such as the third of five items not being an object, stops the
                // loop but still reaches setTransactionSuccessful, so the two events saved before
                // it are committed.
                Log.e(TAG, "error parse events");
                e.printStackTrace();
            }

            // Reached after a normal loop or a JSONException; only other exceptions skip it.
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "error parse events");
            e.printStackTrace();
        } finally {
            // Other exceptions roll the batch back, and the flag is set all the same.
            ActiveAndroid.endTransaction();
            eventi_end = true;
            startMainApp();
        }

    }

    /**
     * Same transaction layout as parseEvents, using Convegno.parse for each item.
     */
    void parseConvegni(String result){
        ActiveAndroid.beginTransaction();
        try {
            try {
                JSONArray items = new JSONArray(result);
                Log.d(TAG, "convegni size: " + items.length());
                for (int i = 0; i < items.length(); i++) {

                    JSONObject item = items.getJSONObject(i);

                    Convegno convegno = Convegno.parse(item);
                    Long id = convegno.save();
                    Log.i("Splash", "Record manifestazione salvato con ID " + id);
                }

            } catch (JSONException e) {
                // Same rule as in parseEvents: a JSONException keeps the rows saved so far, and
                // other exceptions roll back; convegni_end is set either way.
                Log.e(TAG, "error parse convegno 1");
                e.printStackTrace();
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "error parse convegno 2");
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
            convegni_end = true;
            startMainApp();
        }

    }
    /**
     * Reads every stored hall, not only the ones just received, and downloads each hall's page and
     * image into the private "filesdir" directory.
     */
    void downloadPadiglioni(){
        // This query sees the committed state, so halls kept from earlier runs are downloaded
        // again along with new ones.
        List<Padiglione> padiglioni = new Select().from(Padiglione.class).execute();
        Log.d("ppp", "###alla fine ho " +padiglioni.size() +" padiglioni");

        // Each hall has two files, its page and its image.
        filesToDownload = padiglioni.size() * 2;
        for(Padiglione padiglione: padiglioni) {
            // Downloads go to the same private "filesdir" that the preloaded maps were copied
            // into. A download with the same name replaces the asset copy.
            File file_html = new File(getApplicationContext().getDir("filesdir", Context.MODE_PRIVATE) + "/"
                    + DownloaderManager.extractFileName(padiglione.url_html).replaceAll("%20", "_"));
            Log.i("ppp", "###file_html: " + file_html.getAbsolutePath());
            // The page name has each "%20" replaced with "_", so a page named hall%20A.html is
            // saved as hall_A.html; the image name below keeps the name exactly as
            // DownloaderManager.extractFileName returns it.
            if (file_html.exists()) {
                Log.i("ppp", "###file_html.delete()");
                file_html.delete();
            }
            // Ion downloads in the background and calls onCompleted later, so this loop starts all
            // downloads at once and ends before any of them finishes.
            Ion.with(this)
                    .load(padiglione.url_html)
                    .write(file_html)
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            // download done...
                            if (e != null) {
                                Log.e("ppp", "Error downloading file");
                                e.printStackTrace();
                            } else {
                                Log.d("ppp", "###file salvato in " + file.getAbsolutePath());
                            }
                            // Counted on error too, so filesDownloaded always reaches
                            // filesToDownload once every download has reported.
                            filesDownloaded++;
                            checkFilesDownloaded();
                        }
                    });
            File file_img = new File(getApplicationContext().getDir("filesdir", Context.MODE_PRIVATE) + "/"
                    + DownloaderManager.extractFileName(padiglione.url_image));
            if (file_img.exists()) {
                Log.i("ppp", "###file_png.delete()");
                file_img.delete();
            }
            // The existing image is deleted before its download starts, so a failed download
            // leaves no image with this name.
            Ion.with(this)
                    .load(padiglione.url_image)
                    .write(file_img)
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            // download done...
                            if (e != null) {
                                Log.e("ppp", "Error downloading file");
                                e.printStackTrace();
                            } else {
                                Log.d("ppp", "###file salvato in " + file.getAbsolutePath());
                            }
                            filesDownloaded++;
                            checkFilesDownloaded();
                        }
                    });
        }
        // padiglioni_end is still false at this point, because parsePadiglioni sets it after this
        // method returns. This call therefore cannot open the gate; with no file to download it
        // sets download_files.
        checkFilesDownloaded();

    }
    /**
     * Called after each download and once by downloadPadiglioni itself. With three halls
     * filesToDownload is 6, and the sixth callback sets download_files; with no halls 0 equals 0
     * and the flag is set at once.
     */
    private void checkFilesDownloaded(){
        // Failed downloads are counted too, so that one missing file does not hold the splash.
        if(filesDownloaded == filesToDownload){
            download_files = true;
            startMainApp();
        }
    }

    /**
     * Copies every file in the "preloaded_maps" asset folder into the private "filesdir"
     * directory, so hall maps exist before any download.
     */
    void writeMapsFromAssetToFile(){
        AssetManager assetManager = getAssets();

        String[] files = null;
        try {
            // When the folder can't be listed, files stays null and the copy and the saved flag
            // are both skipped.
            files = assetManager.list("preloaded_maps");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if(files != null){
            Log.d(TAG, "sto copiando le mappe da asset a file");
            for(String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                  in = assetManager.open("preloaded_maps/"+filename);
                    // Each file keeps its asset name and overwrites any file with that name
                    // already in the directory.
                    File tmp = new File(getApplicationContext().getDir("filesdir", Context.MODE_PRIVATE), filename);
                    Log.d("ppp", "from assets copying to directory " + tmp.getAbsolutePath());
                  out = new FileOutputStream(tmp);
                  copyFile(in, out);
                } catch(IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                }
                finally {
                    // Both streams are closed separately, so a failure closing the input does not
                    // stop the output from being closed.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            Log.e(TAG, "file write exception: " + e);
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            Log.e(TAG, "file write exception: " + e);
                        }
                    }
                }
            }
            // Set once the folder was listed, even if some single copies failed; an empty folder
            // also marks the maps as saved.
            mPrefs.setMapSaved(true);
        }
    }

    /**
     * Copies the stream in 1024-byte blocks until read returns -1, writing only the bytes each
     * read returned, so the last short block is not padded. Neither stream is closed here; the
     * caller closes them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Returns the trimmed string value of key, for example "  Hall 1 " gives "Hall 1". A missing
     * key, JSON null or nested object gives an empty string; an object is also logged as an error.
     */
    private String getJsonString(JsonObject json, String key) {

        String value = "";
        if (json.has(key)) {
            if (json.get(key).isJsonNull()) {
                value = "";
            } else if (json.get(key).isJsonObject()) {
                Log.e("getJsonString", "WRONG JSON field!!");
            } else {
                value = json.get(key).getAsString().trim();
            }
        }
        return value;
    }

    /**
     * A missing or null key gives false, and only a missing key is logged. Gson reads a JSON
     * string through Boolean.parseBoolean, so "true" in any case gives true while "1" gives false.
     */
    public boolean getJsonBooleanField(JsonObject json_object, String key) {
        boolean value = false;
        if (json_object.has(key)) {
            if (!json_object.get(key).isJsonNull()) {
                value = json_object.get(key).getAsBoolean();
            }
        } else {
            Log.d("JsonUtil", "Missing value for key " + key + "!");
        }
        return value;
    }

    /**
     * Reads the bundled manifestazioni.json as UTF-8 text, or returns null when the asset can't be
     * opened or read. The buffer is sized from available() and filled with a single read call.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("manifestazioni.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

}
