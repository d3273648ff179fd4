/*
 * Talks to the server and mirrors its master data into the local database. fPost wraps a request
 * type and optional items in a JSON body and returns the parsed answer, or null. fSaveRows
 * replaces the stored rows of one record type with the answer's columns, and each public fetch
 * method pairs one request type with one record class. CheckForStammDatenUpdate keeps a single
 * repeating check that reloads all master data when the server flags the device. QuickPOST sends a
 * stored request and records its outcome.
 */
package de.dralara.sofhiemobil;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

//Aufrufe des SofHie-Servers: JSON-POST an cls_Const.C_BaseUrl, Zeilen als Spalten-Arrays (cls_Utils.AddArray)
public class cls_REST {

    /**
     * These are static so that only one recurring check exists; the runnable is kept so it can be
     * cancelled.
     */
    private static Handler mHandler = null;
    private static Runnable mStammdatenCheck = null;

    public static boolean getOnline(Activity act) {
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null) && ni.isConnected();
    }

    public static boolean isOnline(Activity act) {
        return getOnline(act);
    }

    //Neuer Request mit Anmeldedaten; liefert die Antwort des Servers oder null
    private static JsonObject fPost(Activity act, String sTyp, JsonObject JItems) {
        JsonObject JO = new JsonObject();
        JO.addProperty("type", sTyp);
        // When items is null the key is left out, so plain fetch requests carry only the type.
        if (JItems != null) JO.add("items", JItems);

        cls_HttpRequest.clsResponse R = new cls_HttpRequest(act).performCall(cls_Const.C_BaseUrl, "POST", null, JO.toString(), true);
        Log.d(cls_Const.LogTag, "Response:" + R.HttpStatus + " " + R.Message);
        // Any non-success HTTP status yields null, which fStatus turns into the no-connection
        // text.
        if (!cls_HttpRequest.bCodeSuccess(R.HttpStatus)) return null;
        return new JsonParser().parse(R.Message).getAsJsonObject();
    }

    private static String fStatus(JsonObject JR) {
        return (JR == null) ? "keine Verbindung zum Server" : JR.get("status").getAsString();
    }

    //Ersetzt die Datensätze vom Typ F.typ durch die Zeilen der Antwort
    private static void fSaveRows(Activity act, JsonObject JR, clsDBJSON_Type.clsFields F) {
        // Without an answer or items, the stored rows stay untouched. Items with no columns still
        // delete the rows and insert nothing.
        if ((JR == null) || !JR.has("items")) return;
        JsonObject JItems = JR.getAsJsonObject("items");
        int iZeilen = 0;
        // The row count is the length of the last column's array, so all columns must have equal
        // length. For example, {"id":[1,2],"name":["A","B"]} gives two rows.
        for (Map.Entry<String, JsonElement> Spalte : JItems.entrySet()) iZeilen = Spalte.getValue().getAsJsonArray().size();

        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(act);
        DB.Delete(clsDBJSON.mTablename, "Typ='" + F.typ + "'");
        for (int n = 0; n < iZeilen; n++) {
            // One field object is reused for every row. Clearing id makes fDBInsert's first
            // argument true whenever the row has no id column. Fields named by a column are
            // overwritten on each row, and fields that are not String, int or Integer keep their
            // values.
            F.id = null;
            for (Field fld : F.getClass().getFields()) {
                if (!JItems.has(fld.getName())) continue;
                JsonElement je = JItems.getAsJsonArray(fld.getName()).get(n);
                try {
                    if (fld.getType() == String.class) fld.set(F, cls_Utils.fToStringOrNull(je));
                    else if ((fld.getType() == int.class) || (fld.getType() == Integer.class)) fld.set(F, cls_Utils.SetValueFromJsonElement(je, "Integer"));
                } catch (IllegalAccessException ex) {
                    Log.d(cls_Const.LogTag, "fSaveRows " + fld.getName() + ": " + ex.getMessage());
                }
            }
            F.fDBInsert(DB, F.id == null, true);
        }
        DB.CloseDB();
    }

    public static String fCheckAnmeldung(cls_Activity act) {
        JsonObject JR = fPost(act, "get_anmeldung", null);
        String sStatus = fStatus(JR);
        if (sStatus.equals("ok")) {
            // Only the first element of the sofhie_id column is used as the employee id.
            JsonElement je = JR.getAsJsonObject("items").getAsJsonArray("sofhie_id").get(0);
            act.mGlob.fSetID_Mitarbeiter((Integer) cls_Utils.SetValueFromJsonElement(je, "Integer"));
        }
        return sStatus;
    }

    public static void fGetMitarbeiter(Activity act) {
        fSaveRows(act, fPost(act, "get_mitarbeiter", null), new clsDBMitarbeiter().new clsFields());
    }

    public static void fGetSaetze(Activity act) {
        fSaveRows(act, fPost(act, "get_saetze", null), new clsDBSaetze().new clsFields());
    }

    public static void fGetTaetigkeiten(Activity act) {
        fSaveRows(act, fPost(act, "get_taetigkeiten", null), new clsDBTaetigkeiten().new clsFields());
    }

    public static void fGetMitarbeiterAnmeldeStatus(Activity act) {
        fSaveRows(act, fPost(act, "get_mitarbeiteranmeldestatus", null), new clsDBMitarbeiterAnmeldeStatus().new clsFields());
    }

    public static void fGetEinstellungen(cls_Activity act) {
        fSaveRows(act, fPost(act, "get_einstellungen", null), new clsDBEinstellungen().new clsFields());

        // These settings are read after the settings rows have been replaced by fSaveRows.
        act.mGlob.fSetScancode_mitarbeiter_format(clsDBEinstellungen.fGetEinstellung("scancode_mitarbeiter_format"));
        act.mGlob.fSetScancode_mitarbeiter_praefix(clsDBEinstellungen.fGetEinstellung("scancode_mitarbeiter_praefix"));
        act.mGlob.fSetScancode_taetigkeit_format(clsDBEinstellungen.fGetEinstellung("scancode_taetigkeit_format"));
        act.mGlob.fSetScancode_taetigkeit_praefix(clsDBEinstellungen.fGetEinstellung("scancode_taetigkeit_praefix"));
        act.mGlob.fSetScancode_satz_format(clsDBEinstellungen.fGetEinstellung("scancode_satz_format"));
        act.mGlob.fSetScancode_satz_praefix(clsDBEinstellungen.fGetEinstellung("scancode_satz_praefix"));
        act.mGlob.fSetScancode_etikett_praefix(clsDBEinstellungen.fGetEinstellung("scancode_etikett_praefix"));
    }

    //Lizenzprüfung: meldet das Gerät, speichert den Geräte-Datensatz und liefert das Urteil des Servers
    public static String fCheckDevices(cls_Activity act) {
        JsonObject JItems = new JsonObject();
        cls_Utils.AddArray(JItems, "android_device_id", act.mGlob.fGetAndroidId());
        cls_Utils.AddArray(JItems, "device_name", act.mGlob.fGetDeviceName());
        JsonObject JR = fPost(act, "get_devices", JItems);

        fSaveRows(act, JR, new clsDBDevices().new clsFields());
        clsDBDevices.clsFields DEV = clsDBDevices.fGetDevice();
        // The license window and device id are taken over only when the server answered and a
        // device record exists; otherwise the globals keep their values.
        if ((JR != null) && (DEV != null)) {
            act.mGlob.fSetLizenzVon(DEV.lizenz_gueltig_von);
            act.mGlob.fSetLizenzBis(DEV.lizenz_gueltig_bis);
            act.mGlob.fSetDeviceId(DEV.id);
        }
        return fStatus(JR);
    }

    public static void fUpdateDevice(cls_Activity act, clsDBDevices.clsFields DEV) {
        JsonObject JItems = new JsonObject();
        cls_Utils.AddArray(JItems, "device_name", DEV.device_name);
        cls_Utils.AddArray(JItems, "stammdaten_aktualisieren_flag", DEV.stammdaten_aktualisieren_flag);
        // The answer is not checked; the record is saved locally in any case.
        fPost(act, "update_devices", JItems);
        DEV.fSave(true);
    }

    //Prüft alle clsGlobals.CheckStammdatenMillis, ob der Server neue Stammdaten für dieses Gerät meldet
    public static void CheckForStammDatenUpdate(final cls_Activity act) {
        // The handler is bound to the main looper, so each check runs on the UI thread.
        if (mHandler == null) mHandler = new Handler(Looper.getMainLooper());
        // A repeated call cancels the pending run before scheduling a new one, so checks never
        // stack up, and the newest activity is used from then on.
        if (mStammdatenCheck != null) mHandler.removeCallbacks(mStammdatenCheck);

        mStammdatenCheck = new Runnable() {
            @Override
            public void run() {
                if (getOnline(act)) {
                    fCheckDevices(act);
                    clsDBDevices.clsFields DEV = clsDBDevices.fGetDevice();
                    // A flag of 1 triggers a full reload; afterwards the flag is set to 0 and sent
                    // back, so the next run does not reload again.
                    if ((DEV != null) && (DEV.stammdaten_aktualisieren_flag != null) && (DEV.stammdaten_aktualisieren_flag == 1)) {
                        Log.d(cls_Const.LogTag, "Stammdaten aktualisieren");
                        clsDBMitarbeiter.fInitData(act);
                        clsDBEinstellungen.fInitData(act);
                        clsDBSaetze.fInitData(act);
                        clsDBTaetigkeiten.fInitData(act);
                        clsDBMitarbeiterAnmeldeStatus.fInitData(act);
                        DEV.stammdaten_aktualisieren_flag = 0;
                        fUpdateDevice(act, DEV);
                    }
                }
                // The check reschedules itself whether or not the device was online, so it keeps
                // running until another call replaces it.
                mHandler.postDelayed(this, clsGlobals.CheckStammdatenMillis);
            }
        };
        // The first check happens only after one interval, not immediately.
        mHandler.postDelayed(mStammdatenCheck, clsGlobals.CheckStammdatenMillis);
    }

    //Sendet einen gespeicherten Request; bei Erfolg Status 1, sonst bleibt er unter 1 und wird später wiederholt
    public static void QuickPOST(Activity act, String request, String token) {
        long lStart = System.currentTimeMillis();
        cls_HttpRequest.clsResponse R = new cls_HttpRequest(act).performCall(cls_Const.C_BaseUrl, "POST", null, request, false);

        clsDBRest.Response resp = new clsDBRest().new Response();
        resp.token = token;
        resp.response = R.Message;
        resp.responsedatum = cls_DB.fDateToSQLite(new Date());
        // The duration covers only the HTTP call, in milliseconds.
        resp.duration = System.currentTimeMillis() - lStart;
        // On success the server's status field becomes the text; otherwise the raw response
        // message does. Status is 1 only for "ok", so an HTTP error gives 0 with the error body as
        // text.
        resp.statustext = cls_HttpRequest.bCodeSuccess(R.HttpStatus) ? fStatus(new JsonParser().parse(R.Message).getAsJsonObject()) : R.Message;
        resp.status = "ok".equals(resp.statustext) ? 1 : 0;
        clsDBRest.SaveResponse(act, resp);
    }
}
