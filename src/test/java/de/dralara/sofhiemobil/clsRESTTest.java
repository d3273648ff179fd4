/*
 * Tests login, the request queue and HTTP handling: server messages for unknown employees, loading
 * master data and the device name, removing unreadable rows, the hash format, error statuses from
 * a raw local HttpServer, offline login, queued bookings sent later, reloading master data when
 * the server sets a flag, and rejected and old queue entries.
 */
package de.dralara.sofhiemobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import de.dralara.sofhiemobil.stubs.clsSofHieServer;

public class clsRESTTest extends clsAppTest {

    //Ein weiterer Mitarbeiter (Nr. 4) auf dem Server
    void fNeuerMitarbeiter(String sAlias) {
        // Adds employee number 4 with the given alias and one pause.
        server.fAddMitarbeiter(JsonParser.parseString("{\"sofhie_id\": 1004, \"sofhie_nr\": 4, \"id_betrieb\": 1, \"mitarbeiter_alias\": \"" + sAlias + "\", "
                + "\"id_zeitraum\": 26, \"nachname\": \"Nowak\", \"vorname\": \"Piotr\", \"pausenanzahl\": 1}").getAsJsonObject());
    }

    //Eine Anfrage an einen eigenen Server, der mit Handler antwortet
    cls_HttpRequest.clsResponse fAnfrage(HttpHandler Handler) throws Exception {
        // Port 0 picks a free port on the loopback address; the handler decides the response.
        HttpServer hs = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        hs.createContext("/", Handler);
        hs.start();
        cls_HttpRequest.clsResponse R = new cls_HttpRequest(act).performCall("http://127.0.0.1:" + hs.getAddress().getPort() + "/", "POST", null, "{}", false);
        // performCall has returned before the server is stopped.
        hs.stop(0);
        return R;
    }


    @Test
    public void Login_UnbekannterMitarbeiter_MeldungDesServers() {
        fLogin("4711", "9999");
        // The toast shows the server's text, the login mask stays, and no employee is stored.
        assertEquals("Mitarbeiter unbekannt", ShadowToast.getTextOfLatestToast());
        assertNotNull(act.findViewById(R.id.id_btnLogin));
        assertEquals(0, new clsDBMitarbeiter().fGetArr());
    }

    @Test
    public void Login_GuteAliase_LaedtStammdatenUndZeigtLizenzVerweigerung() {
        fLogin("4711", "1234");
        assertEquals(clsSofHieServer.C_KeineLizenz, ShadowToast.getTextOfLatestToast());
        assertNotNull(act.findViewById(R.id.id_btnLogin));
        // Master data are stored even though the licence refusal keeps the login mask.
        assertEquals(3, new clsDBMitarbeiter().fGetArr());
        assertEquals(4, new clsDBTaetigkeiten().fGetArr());
        assertEquals(2, new clsDBSaetze().fGetArr());
        assertEquals("MA", act.mGlob.fGetScancode_mitarbeiter_praefix());
        assertEquals(Integer.valueOf(1001), act.mGlob.fGetID_Mitarbeiter());
        assertEquals("2025-12-31 00:00:00", act.mGlob.fGetLizenzBis());
        // The device name collects logged-in aliases, each with a leading bar.
        assertEquals("|1234", server.fDevice(ANDROID_ID).get("device_name").getAsString());
    }

    //Der Gerätename sammelt die Aliase, auch nach einem Neustart und wenn ein Alias in einem anderen steckt
    @Test
    public void Login_Geraetename_SammeltAliaseUeberNeustart() {
        fNeuerMitarbeiter("234");
        fLogin("4711", "1234");
        // A new activity stands for a restart.
        act = Robolectric.buildActivity(cls_Activity.class).setup().get();
        fLogin("4711", "234");
        // "234" is appended although it appears inside "1234".
        assertEquals("|1234|234", server.fDevice(ANDROID_ID).get("device_name").getAsString());
    }

    //Unlesbare Datensätze (z. B. einer älteren Version) werden bei der Anmeldung neu geladen
    @Test
    public void Login_UnlesbareStammdaten_WerdenNeuGeladen() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(act.getDatabasePath(cls_Const.C_DBFilename).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Rows with wrong value types are deleted at login and the master data are loaded again.
        db.execSQL("INSERT INTO Daten (ID, Typ, Tag, JSON) VALUES ('m1', 'Mitarbeiter', '', '{\"sofhie_nr\":\"A1\"}'), "
                + "('s1', 'MitarbeiterAnmeldeStatus', '', '{\"flag_pause\":\"ja\"}')");
        db.close();
        fLogin("4711", "1234");
        assertEquals(3, new clsDBMitarbeiter().fGetArr());
        assertEquals(0, fZeilen("SELECT ID FROM Daten WHERE ID IN ('m1', 's1')"));
    }

    //Der Hash der Anmeldung hat immer 64 Hex-Ziffern, auch mit führender Null
    @Test
    public void Anmeldung_HashMitFuehrenderNull() {
        // Must keep all 64 hex digits, including a leading zero.
        assertEquals("0c892f2923697ced6825c9ce1dc0d9163067b3e562c27dc324589d0c1892c8bb", cls_Utils.fGetHash("20261211093000-20"));
    }

    //Ein Fehlerstatus ohne Text bleibt der Status des Servers
    @Test
    public void Anfrage_FehlerstatusOhneText_BehaeltStatus() throws Exception {
        // A 503 without a body keeps its status and gives an empty message.
        cls_HttpRequest.clsResponse R = fAnfrage(ex -> { ex.sendResponseHeaders(503, -1); ex.close(); });
        assertEquals(503, R.HttpStatus);
        assertEquals("", R.Message);
    }

    //Bricht der Server die Verbindung ohne Antwort ab, meldet die Anfrage den Fehler
    @Test
    public void Anfrage_OhneAntwort_MeldetFehler() throws Exception {
        // A connection closed without a response gives status 0 and a non-empty error.
        cls_HttpRequest.clsResponse R = fAnfrage(ex -> ex.close());
        assertEquals(0, R.HttpStatus);
        assertNotEquals("", R.Error);
    }

    @Test
    public void Login_Offline_MitGespeicherterAnmeldung_Startmaske() {
        fLogin("4711", "1234");
        fOnline(false);
        // After one successful online login, the offline login opens the start mask.
        fKlick(R.id.id_btnLogin);
        assertNotNull(act.findViewById(R.id.id_btnZeiterfassung));
    }

    @Test
    public void Login_Offline_ErsteInstallation_AnmeldungUngueltig() {
        fOnline(false);
        // Without a stored login, an offline attempt fails and the start mask does not open.
        fKlick(R.id.id_btnLogin);
        assertEquals("Anmeldung ungültig", ShadowToast.getTextOfLatestToast());
        assertNull(act.findViewById(R.id.id_btnZeiterfassung));
    }

    @Test
    @Config(qualifiers = "w480dp-h960dp")   // das ganze Menü unter der Kopfzeile sichtbar
    public void Warteschlange_OfflineGebucht_SpaeterGesendet() {
        fMaske(R.id.id_btnZeiterfassung, "31", "11", "1");
        fOnline(false);
        fKlick(R.id.id_button_start);
        // Booked offline: the row stays in rest with status 0, and nothing reaches the server.
        assertEquals(1, fZeilen("SELECT id FROM rest WHERE typ='insert_zeitbuchungen' AND status=0"));
        assertEquals(0, server.fBuchungen("insert_zeitbuchungen").size());

        act.onBackPressed();
        fKlick(R.id.id_btnMenu);
        android.widget.ListView lv = act.findViewById(R.id.id_PrefList);
        // The last menu row carries the send button with the count of unsent rows.
        View Senden = lv.getChildAt(lv.getChildCount() - 1).findViewById(R.id.id_preferences_child_Button);
        assertEquals("Ungesendete Daten:1", ((TextView) Senden).getText().toString());
        Senden.performClick();
        // While offline, sending only shows a toast and the row stays unsent.
        assertEquals("offline", ShadowToast.getTextOfLatestToast());
        assertEquals(1, fZeilen("SELECT id FROM rest WHERE typ='insert_zeitbuchungen' AND status=0"));

        fOnline(true);
        Senden.performClick();
        // Online, the row is sent and marked status 1, and the start mask is shown afterwards.
        assertEquals(1, fZeilen("SELECT id FROM rest WHERE typ='insert_zeitbuchungen' AND status=1"));
        assertEquals(1, server.fBuchungen("insert_zeitbuchungen").size());
        assertNotNull(act.findViewById(R.id.id_btnZeiterfassung));
    }

    @Test
    public void Stammdaten_ServerMeldetAenderung_WerdenNachgeladen() {
        fLogin("4711", "1234");
        fOnline(false);
        // Offline login reaches the start mask, where the check for changed master data runs.
        fKlick(R.id.id_btnLogin);
        fOnline(true);
        fNeuerMitarbeiter("4567");
        JsonObject DEV = server.fDevice(ANDROID_ID);
        DEV.addProperty("stammdaten_aktualisieren_flag", 1);

        // One check interval later, employee 4 is loaded and the server's flag is reset to 0.
        shadowOf(act.getMainLooper()).idleFor(Duration.ofMillis(clsGlobals.CheckStammdatenMillis));
        assertNotNull(clsDBMitarbeiter.fGetMitarbeiter(4));
        assertEquals(0, DEV.get("stammdaten_aktualisieren_flag").getAsInt());
    }

    @Test
    public void Warteschlange_AbgelehnteBleibtUngesendet_AlteGesendeteWerdenGeloescht() {
        JsonObject JO = new JsonObject();
        JO.addProperty("type", "insert_getin");
        // A queued request without login data, which the server rejects.
        cls_HttpRequest.AddAuth(act, JO);
        clsDBRest.Request R = new clsDBRest().new Request();
        R.requestdatum = JO.get("requestdatum").getAsString();
        R.typ = "insert_getin";
        R.request = JO.toString();
        R.token = JO.get("token").getAsString();
        clsDBRest.SaveRequest(act, R);
        clsDBRest.SendRequests(act);
        // A rejected request stays status 0 and records the server's text.
        assertEquals(1, fZeilen("SELECT id FROM rest WHERE status=0 AND statustext='Betrieb unbekannt'"));

        SQLiteDatabase db = SQLiteDatabase.openDatabase(act.getDatabasePath(cls_Const.C_DBFilename).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Two old rows, one sent and one unsent.
        db.execSQL("INSERT INTO rest (requestdatum, typ, iud, status) VALUES ('2020-01-01 08:00:00', 'insert_getin', 1, 1), ('2020-01-01 08:00:00', 'insert_getin', 1, 0)");
        db.close();
        fLogin("4711", "1234");
        // Login deletes the old sent row, keeps both unsent rows, and no GetIn booking reaches the
        // server.
        assertEquals(0, fZeilen("SELECT id FROM rest WHERE status=1"));
        assertEquals(2, fZeilen("SELECT id FROM rest WHERE status=0"));
        assertEquals(0, server.fBuchungen("insert_getin").size());
    }
}
