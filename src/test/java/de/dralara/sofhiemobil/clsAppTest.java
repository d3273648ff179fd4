/*
 * Base class for the app tests. Before each test it starts a local server from clsSofHieServer,
 * points both server URLs of cls_Const at it, fixes the device's ANDROID_ID and builds the
 * activity through its full lifecycle. The helpers click, type, scan through a broadcast, touch
 * keyboard cells, switch the network and count rows in the app's SQLite file. Each UI helper then
 * idles the main looper, so posted work has finished before the assertions run.
 */
package de.dralara.sofhiemobil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import de.dralara.sofhiemobil.stubs.clsSofHieServer;

//Startet die App wie Android (Launcher-Activity) gegen den SofHie-Server-Stand-in
@RunWith(RobolectricTestRunner.class)
public abstract class clsAppTest {
    /**
     * A fixed value, so the server's device entry and the menu line can be found by it.
     */
    static final String ANDROID_ID = "a1b2c3d4e5f60718";

    clsSofHieServer server;
    ActivityController<cls_Activity> controller;
    cls_Activity act;

    @Before
    public void fStart() throws Exception {
        server = new clsSofHieServer();
        // Set before the activity is built, because onCreate copies one of them into C_BaseUrl.
        // These static fields outlive a single test, so they are set again each time.
        cls_Const.C_BaseUrl_Produktion = server.fUrl("/produktion");
        cls_Const.C_BaseUrl_Test = server.fUrl("/test");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // setup runs create, start and resume, so the scan receiver is already registered
        // afterwards.
        controller = Robolectric.buildActivity(cls_Activity.class).setup();
        act = controller.get();
    }

    @After
    public void fStop() {
        // Stops the server after every test, so the next test starts with an empty one.
        server.fStop();
    }

    void fLogin(String sBetrieb, String sMitarbeiter) {
        ((EditText) act.findViewById(R.id.id_editBetriebAlias)).setText(sBetrieb);
        ((EditText) act.findViewById(R.id.id_editMitarbeiter)).setText(sMitarbeiter);
        fKlick(R.id.id_btnLogin);
    }

    //Anmeldung lädt die Stammdaten; der Stand-in verweigert die Lizenz, also geht es hinter der Prüfung weiter
    void fAnmelden() {
        fLogin("4711", "1234");
        // After this, the stack holds 50 and then 100, so one back returns to login.
        act.Inflate_M0100Start();
    }

    //Netz an/aus wie auf dem Gerät
    void fOnline(boolean b) {
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first call saves the active network so it can be restored later; null reports the
        // device as offline.
        if (mNetz == null) mNetz = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(b ? mNetz : null);
    }
    /**
     * Stays null until fOnline is called for the first time.
     */
    private NetworkInfo mNetz;

    //Anmelden, Maske über ihren Knopf der Startmaske öffnen, was, wo, wer tippen (null lässt das Feld leer)
    void fMaske(int iKnopf, String... Eingaben) {
        fAnmelden();
        fKlick(iKnopf);
        // Entries map by position to was, wo and wer, so at most three may be passed.
        int[] Felder = {R.id.id_edit_was, R.id.id_edit_wo, R.id.id_edit_wer};
        for (int n = 0; n < Eingaben.length; n++) if (Eingaben[n] != null) fTippen(Felder[n], Eingaben[n]);
    }

    void fKlick(int id) {
        act.findViewById(id).performClick();
        // Runs work posted by the click before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    void fTippen(int id, String sText) {
        EditText et = act.findViewById(id);
        // Focus comes first, so the field that takes the text is also the one the keyboard would
        // type into.
        et.requestFocus();
        et.setText(sText);
        ShadowLooper.idleMainLooper();
    }

    void fScan(String sCode) {
        act.sendBroadcast(new Intent(cls_Const.C_ScanAction).putExtra(cls_Const.C_ScanExtra, sCode));
        ShadowLooper.idleMainLooper();
    }

    //Tippt eine Taste: Berührung auf ihrem Feld der Tastatur (4 x 4 Felder zu 60 px), durch die Beschriftung hindurch
    void fTaste(int iSpalte, int iZeile) {
        // Touches go to the keyboard's parent view, so the labels on top do not swallow them.
        View Tastatur = (View) act.findViewById(R.id.id_imgKeyboard).getParent();
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            Tastatur.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, iSpalte * 60 + 30, iZeile * 60 + 30, 0));
        ShadowLooper.idleMainLooper();
    }

    String fText(int id) {
        return ((android.widget.TextView) act.findViewById(id)).getText().toString();
    }

    int fZeilen(String sql) {
        // Opens the app's database file separately, read-only, so counting does not change it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(act.getDatabasePath(cls_Const.C_DBFilename).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery(sql, null);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }
}
