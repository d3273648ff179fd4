/*
 * Hosts every mask in one activity and routes all input to the mask that is currently shown. Each
 * Inflate_ method pushes the mask number on mLIFO, then builds the mask object on the first visit
 * or calls Resume on the same object on later visits. onBackPressed asks mLIFO for the number to
 * reopen and finishes the activity when it gets null. Layout clicks, keyboard presses and scanner
 * broadcasts reach a mask in one of two ways: either through the number that mLIFO reports as
 * current, or directly through a mask field. onCreate sets the static context, checks the tables,
 * reads the settings, installs the crash handler and opens the login mask last.
 */
package de.dralara.sofhiemobil;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

//Startet die App und verbindet die Masken: Navigation (clsLIFO), Klicks, Tastatur und Scans
public class cls_Activity extends Activity {

    /**
     * Holds settings and server data read in onCreate. ScanResult reads the scan prefixes from it,
     * which works because the receiver is only registered in onResume, after onCreate.
     */
    public clsGlobals mGlob;

    /**
     * Stack of mask numbers (50, 100, 200, 300, 400, 800, 900). onBackPressed, OpenSpinner,
     * MoveKeyboard and ScanResult compare against these same numbers.
     */
    private clsLIFO mLIFO = new clsLIFO();
    /**
     * Each mask stays null until its Inflate_ method runs for the first time. Handlers that call a
     * mask field directly, such as Login_Clicked, ResetAnzahl or the menu handlers, only work once
     * that mask has been built.
     */
    private clsM0050Login mM0050;
    private clsM0100Start mM0100;
    private clsM0200Zeiterfassung mM0200;
    private clsM0300GetIn mM0300;
    private clsM0400Etiketten mM0400;
    private clsM0800Menu mM0800;
    private clsM0900Test mM0900;

    /**
     * Static, so it survives when the activity is built again, as the tests do several times.
     * Without it, a second onCreate would record the wrapper installed by the first one as the
     * previous handler and chain the crash handlers.
     */
    private static boolean bHandlerGesetzt = false;
    /**
     * The default handler found at the first onCreate. Every wrapper installed later forwards to
     * this one.
     */
    private static Thread.UncaughtExceptionHandler mVorherigerHandler;

    //Der Scanner liefert jeden Code als Broadcast
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a Handler runs on the main thread, so ScanResult can
            // change views directly.
            ScanResult(intent.getStringExtra(cls_Const.C_ScanExtra));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);

        clsGlobals.context = this;
        clsDBJSON_Type.fSetContext(this);

        // The activity test expects the tables Daten, log, rest and etiketthistory to exist after
        // start-up.
        clsDBJSON.fCreateJSONTable();
        clsDBLog.CheckLogTable(this);
        clsDBRest.CheckRestTable(this);
        clsDBEtikettHistory.CheckTable(this);

        mGlob = new clsGlobals();
        mGlob.fReadGlobalsFromSettings();
        // Copies one of the server URLs into cls_Const.C_BaseUrl. Because this runs on every
        // start, a server choice made in the menu takes effect after a restart.
        mGlob.fGetHcddsServer();

        // Captured only once per process, so the wrapper never forwards to a wrapper of its own.
        if (!bHandlerGesetzt) {
            mVorherigerHandler = Thread.getDefaultUncaughtExceptionHandler();
            bHandlerGesetzt = true;
        }
        // A new wrapper is installed on every onCreate and replaces the old one. It refers to
        // cls_Activity.this, so error records use the newest activity.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Built for its side effect: the crash test finds the exception text in table log
                // with level F. After that, the previous handler still gets the exception.
                new cls_Error(cls_Activity.this, thread, throwable);
                if (mVorherigerHandler != null) mVorherigerHandler.uncaughtException(thread, throwable);
            }
        });

        //cls_REST antwortet synchron im UI-Thread
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        // Opened last, so login lies at the bottom of the stack and going back from it finishes
        // the activity.
        Inflate_M0050Login();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scans are received only between onResume and onPause. Codes scanned while the activity
        // is paused are not delivered.
        registerReceiver(mScanReceiver, new IntentFilter(cls_Const.C_ScanAction));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mScanReceiver);
        super.onPause();
    }

    public void fShowHeader(int drawable) {
        ((ImageView) findViewById(R.id.id_imgHeader)).setImageResource(drawable);
    }

    public void fShowDynamicLayout(int layout) {
        FrameLayout frame = (FrameLayout) findViewById(R.id.id_frameDynamic);
        // Clears the frame first, so only one mask layout is present at a time. Ids of the
        // previous mask are no longer found by findViewById.
        frame.removeAllViews();
        getLayoutInflater().inflate(layout, frame, true);
    }

    //region Navigation
    public void Inflate_M0050Login() {
        // The number is pushed before the mask is built or resumed. Every other Inflate_ method
        // keeps this same order.
        mLIFO.push(50);
        // First visit constructs the mask with this activity; later visits call Resume on the same
        // object.
        if (mM0050 == null) mM0050 = new clsM0050Login(this);
        else mM0050.Resume();
    }

    public void Inflate_M0100Start() {
        mLIFO.push(100);
        if (mM0100 == null) mM0100 = new clsM0100Start(this);
        else mM0100.Resume();
    }

    public void Inflate_M0200Zeiterfassung() {
        mLIFO.push(200);
        if (mM0200 == null) mM0200 = new clsM0200Zeiterfassung(this);
        else mM0200.Resume();
    }

    public void Inflate_M0300GetIn() {
        mLIFO.push(300);
        if (mM0300 == null) mM0300 = new clsM0300GetIn(this);
        else mM0300.Resume();
    }

    public void Inflate_M0400Etiketten() {
        mLIFO.push(400);
        if (mM0400 == null) mM0400 = new clsM0400Etiketten(this);
        else mM0400.Resume();
    }

    public void Inflate_M0800Menu() {
        mLIFO.push(800);
        if (mM0800 == null) mM0800 = new clsM0800Menu(this);
        else mM0800.Resume();
    }

    public void Inflate_M0900Test() {
        mLIFO.push(900);
        if (mM0900 == null) mM0900 = new clsM0900Test(this);
        else mM0900.Resume();
    }

    @Override
    public void onBackPressed() {
        // null finishes the activity through super. Otherwise the returned number is reopened
        // through its Inflate_ method, which pushes it again. Example from the tests: after login,
        // start mask, Zeiterfassung, one back shows the start mask again, the next shows login,
        // and the third finishes. A number not listed below does nothing.
        Integer ID = mLIFO.back();
        if (ID == null) super.onBackPressed();
        else if (ID == 50) Inflate_M0050Login();
        else if (ID == 100) Inflate_M0100Start();
        else if (ID == 200) Inflate_M0200Zeiterfassung();
        else if (ID == 300) Inflate_M0300GetIn();
        else if (ID == 400) Inflate_M0400Etiketten();
        else if (ID == 800) Inflate_M0800Menu();
        else if (ID == 900) Inflate_M0900Test();
    }
    //endregion

    //region Klicks aus den Layouts (android:onClick)
    public void Login_Clicked(View v) {
        // mM0050 always exists here, because onCreate opens the login mask.
        mM0050.fCheckLogin();
    }

    public void Zeiterfassung_Clicked(View v) {
        Inflate_M0200Zeiterfassung();
    }

    public void Leistung_Clicked(View v) {
        // Runs while the start mask is still current, before the switch to GetIn.
        mM0100.Leistung_Clicked();
        Inflate_M0300GetIn();
    }

    public void Etiketten_Clicked(View v) {
        mM0100.Etiketten_Clicked();
        Inflate_M0400Etiketten();
    }

    public void Menu_Clicked(View v) {
        Inflate_M0800Menu();
    }

    public void Test_Clicked(View v) {
        Inflate_M0900Test();
    }

    public void Start_Clicked(View v) {
        mM0200.Start_Clicked();
    }

    public void Pause_Clicked(View v) {
        mM0200.Pause_Clicked();
    }

    public void Stopp_Clicked(View v) {
        mM0200.Stopp_Clicked();
    }

    public void OpenSpinner(View v) {
        // Only masks 200, 300 and 400 have spinners; with any other current mask the click is
        // ignored.
        int ID = mLIFO.GetCurrentActivity();
        if (ID == 200) mM0200.OpenSpinner(v);
        else if (ID == 300) mM0300.OpenSpinner(v);
        else if (ID == 400) mM0400.OpenSpinner(v);
    }

    public void MoveKeyboard(View v) {
        int ID = mLIFO.GetCurrentActivity();
        if (ID == 200) mM0200.MoveKeyboard(v);
        else if (ID == 300) mM0300.MoveKeyboard(v);
        else if (ID == 400) mM0400.MoveKeyboard(v);
    }

    public void ResetAnzahl(View v) {
        // Calls the label mask directly; only its layout carries this button.
        mM0400.ResetAnzahl(v);
    }

    public void onCheckBoxClick(View v) {
        // The menu handlers assume that the menu mask has already been built.
        mM0800.onCheckBoxClick(v);
    }

    public void onTextClick(View v) {
        mM0800.onTextClick(v);
    }

    public void onButtonClick(View v) {
        mM0800.onButtonClick(v);
    }
    //endregion

    //Tastatur der Masken; die Testseite (M0900) hat keinen Empfänger
    public void KeyboardPressed(String id, String key) {
        // id is compared with equals, so it must not be null. Any id other than M0200, M0300 or
        // M0400 is only logged, for example one from the test page.
        Log.d(cls_Const.LogTag, "KeyboardPressed " + id + ": " + key);
        if (id.equals("M0200")) mM0200.KeyboardPressed(key);
        else if (id.equals("M0300")) mM0300.KeyboardPressed(key);
        else if (id.equals("M0400")) mM0400.KeyboardPressed(key);
    }

    //Ordnet den Code über die Präfixe der Einstellungen zu und gibt ihn an die aktuelle Maske
    void ScanResult(String sCode) {
        // The order must match the declaration order of eScanTyp (Mitarbeiter, Satz, Taetigkeit,
        // Etikett), because index n selects values()[n].
        String[] Praefixe = {
                mGlob.fGetScancode_mitarbeiter_praefix(),
                mGlob.fGetScancode_satz_praefix(),
                mGlob.fGetScancode_taetigkeit_praefix(),
                mGlob.fGetScancode_etikett_praefix()};
        for (int n = 0; n < Praefixe.length; n++) {
            // Null or empty prefixes are skipped; an empty one would match every code. If one
            // prefix starts another, the earlier one in the array wins.
            if ((Praefixe[n] == null) || Praefixe[n].equals("") || !sCode.startsWith(Praefixe[n])) continue;

            cls_Const.eScanTyp Typ = cls_Const.eScanTyp.values()[n];
            // The number is whatever follows the prefix. In the tests, "SZ12" gives Typ Satz and
            // Nr 12. The label mask also receives the full code.
            int Nr = cls_Utils.StringToInt(sCode.substring(Praefixe[n].length()));
            Log.d(cls_Const.LogTag, "Scan " + Typ + ": " + Nr);
            int ID = mLIFO.GetCurrentActivity();
            if (ID == 200) mM0200.RunScanResult(Typ, Nr);
            else if (ID == 300) mM0300.RunScanResult(Typ, Nr);
            else if (ID == 400) mM0400.RunScanResult(Typ, Nr, sCode);
            // Stops at the first match. A code that matches while a mask other than 200, 300 or
            // 400 is current is dropped without effect.
            return;
        }
        // For example "XX11" in the tests ends here and leaves the selection as it was.
        Log.d(cls_Const.LogTag, "Scan ohne bekanntes Präfix: " + sCode);
    }
}
