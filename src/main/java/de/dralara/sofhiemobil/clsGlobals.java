/*
 * Holds the app-wide settings in memory (customer and employee alias, license range, device ids,
 * last-used scan numbers, scan-code formats and server choice) and mirrors every change into the
 * settings record from clsDBSettings.fGetSettings. Each setter first updates its field, then loads
 * the settings record, writes the matching column and calls fSave. Most string setters save only
 * when the stored value differs. fReadGlobalsFromSettings fills all fields back from that record
 * and substitutes defaults for missing values; it needs the static context to be set beforehand.
 * The server flag also switches the shared cls_Const.C_BaseUrl between the production and test
 * address.
 */
package de.dralara.sofhiemobil;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class clsGlobals {
    /**
     * Must be set before fReadGlobalsFromSettings runs, because that method passes it to
     * cls_Utils.fGetDeviceID.
     */
    public static Context context;

    /**
     * 60 * 1000 = 60000 milliseconds, which is one minute.
     */
    public static int CheckStammdatenMillis = 60 * 1000;

    /**
     * The default is also restored by fReadGlobalsFromSettings whenever the stored alias is null
     * or empty.
     */
    private String sKunde_Alias = "00000";
    private String sMitarbeiter_Alias = "";
    /**
     * Stays -1 until it is set or loaded from the settings.
     */
    private Integer ismb_ID_Mitarbeiter = -1;
    private Boolean bPasswortSpeichern = true;
    private String sLizenzVon = "";
    private String sLizenzBis = "";
    private String sDeviceName = "";
    private String sDeviceId = "";
    private String sAndroidId = "";
    private int iLastSatz_Zeitbuchung = 0;
    private int iLastTaetigkeit_Zeitbuchung = 0;
    private int iLastSatz_GetIn = 0;
    private int iLastTaetigkeit_GetIn = 0;
    private int iLastMitarbeiter_Getin = 0;
    private int iLastSatz_Etikett = 0;
    private int iLastTaetigkeit_Etikett = 0;
    private int iLastMitarbeiter_Etikett = 0;
    /**
     * Starts at true, which selects the production base URL once fGetHcddsServer or
     * fSetHcddsServer runs.
     */
    private Boolean bHcddsServer = true;
    private int iAnzahl_Etiketten = 0;
    /**
     * Kept as text; the default is "1".
     */
    private String sGetInMenge = "1";
    private String scancode_mitarbeiter_format = "";
    private String scancode_mitarbeiter_praefix = "";
    private String scancode_taetigkeit_format = "";
    private String scancode_taetigkeit_praefix = "";
    private String scancode_satz_format = "";
    private String scancode_satz_praefix = "";
    private String scancode_etikett_praefix = "";
    private Boolean bTastaturEinblenden = true;

    /**
     * An empty alias changes only memory. A non-empty one is saved when the stored alias is null
     * or different, so storing "12345" over "12345" writes nothing. The argument must not be null,
     * because equals is called on it.
     */
    void fSetKunde_Alias(String sKunde_Alias){
        this.sKunde_Alias = sKunde_Alias;
        if ( !sKunde_Alias.equals("") ) {
            clsDBSettings.clsFields F = clsDBSettings.fGetSettings();

            if (F.kunde_alias == null || !F.kunde_alias.equals(sKunde_Alias)) {
                F.kunde_alias = sKunde_Alias;
                F.fSave(true);
            }
        }
    }
    String fGetKunde_Alias(){return this.sKunde_Alias;}
    /**
     * Unlike the customer alias, an empty string is saved here as well.
     */
    void fSet_Mitarbeiter_Alias(String sMitarbeiter_Alias){
        this.sMitarbeiter_Alias = sMitarbeiter_Alias;
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();

        if (F.mitarbeiter_alias == null || !F.mitarbeiter_alias.equals(sMitarbeiter_Alias)) {
            F.mitarbeiter_alias = sMitarbeiter_Alias;
            F.fSave(true);
        }
    }
    String fGetMitarbeiter_Alias(){return this.sMitarbeiter_Alias;}
    /**
     * Saves every time with no comparison, just like the password and keyboard flags.
     */
    void fSetID_Mitarbeiter(Integer i){
        this.ismb_ID_Mitarbeiter = i;
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        F.smb_id_mitarbeiter = i;
        F.fSave(true);
    }
    Integer fGetID_Mitarbeiter(){return this.ismb_ID_Mitarbeiter;}

    void fSetPasswortSpeichern(Boolean b){
        this.bPasswortSpeichern = b;
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        // Stored as 1 or 0; fReadGlobalsFromSettings maps only 1 back to true.
        F.passwortspeichern = b ? 1 : 0;
        F.fSave(true);
    }
    Boolean fGetPasswortSpeichern(){return this.bPasswortSpeichern;}

    /**
     * Follows the compare-then-save pattern: a null or different stored value leads to
     * fSave(true).
     */
    void fSetLizenzVon(String sLizenzVon){
        this.sLizenzVon = sLizenzVon;
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        if (F.lizenz_von == null || !F.lizenz_von.equals(sLizenzVon)) {
            F.lizenz_von = sLizenzVon;
            F.fSave(true);
        }
    }
    String fGetLizenzVon(){return this.sLizenzVon;}

    void fSetLizenzBis(String sLizenzBis){
        this.sLizenzBis = sLizenzBis;
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        if (F.lizenz_bis == null || !F.lizenz_bis.equals(sLizenzBis)) {
            F.lizenz_bis = sLizenzBis;
            F.fSave(true);
        }
    }
    String fGetLizenzBis(){return this.sLizenzBis;}

    /**
     * Same compare-then-save pattern as the license dates.
     */
    void fSetDeviceName(String sDeviceName){
        this.sDeviceName = sDeviceName;

        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        if (F.device_name == null || !F.device_name.equals(sDeviceName)) {
            F.device_name = sDeviceName;
            F.fSave(true);
        }
    }
    String fGetDeviceName(){return this.sDeviceName;}

    /**
     * Keeps the device id; when nothing is stored, fReadGlobalsFromSettings falls back to a UUID
     * built from two zero longs.
     */
    void fSetDeviceId(String sDeviceId){
        this.sDeviceId = sDeviceId;

        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        if (F.device_id == null || !F.device_id.equals(sDeviceId)) {
            F.device_id = sDeviceId;
            F.fSave(true);
        }
    }
    String fGetDeviceId(){return this.sDeviceId;}

    /**
     * Keeps the Android id; when nothing is stored, fReadGlobalsFromSettings asks cls_Utils for
     * it.
     */
    void fSetAndroidId(String sAndroidId){
        this.sAndroidId = sAndroidId;

        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        if (F.android_id == null || !F.android_id.equals(sAndroidId)) {
            F.android_id = sAndroidId;
            F.fSave(true);
        }
    }
    String fGetAndroidId(){return this.sAndroidId;}

    /**
     * Passes false to fSave, as do all the last-number setters, fSetAnzahl_Etiketten and
     * fSetGetInMenge. The identity, license, server, scan-code and keyboard setters pass true.
     */
    void fSetLastSatz_Zeitbuchung(int nr){
        iLastSatz_Zeitbuchung = nr;
        Log.d("SMB", "set last Satz:"  + nr);
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        F.last_Satz_Zeitbuchung = nr;
        F.fSave(false);
    }
    int fGetLastSatz_Zeitbuchung(){return this.iLastSatz_Zeitbuchung;}

    void fSetLastTaetigkeit_Zeitbuchung(int nr){
        iLastTaetigkeit_Zeitbuchung = nr;
        Log.d("SMB", "set last Tätigkeit:"  + nr);
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        F.last_Taetigkeit_Zeitbuchung = nr;
        F.fSave(false);
    }
    int fGetLastTaetigkeit_Zeitbuchung(){return this.iLastTaetigkeit_Zeitbuchung;}

    /**
     * The GetIn numbers are kept apart from the time-booking and label numbers, so each screen
     * remembers its own last scan.
     */
    void fSetLastSatz_GetIn(int nr){
        iLastSatz_GetIn = nr;
        Log.d("SMB", "set last Satz:"  + nr);
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        F.last_Satz_GetIn = nr;
        F.fSave(false);
    }
    int fGetLastSatz_GetIn(){return this.iLastSatz_GetIn;}

    void fSetLastTaetigkeit_GetIn(int nr){
        iLastTaetigkeit_GetIn = nr;
        Log.d("SMB", "set last Tätigkeit:"  + nr);
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        F.last_Taetigkeit_Getin = nr;
        F.fSave(false);
    }
    int fGetLastTaetigkeit_Getin(){return this.iLastTaetigkeit_GetIn;}

    void fSetLastMitarbeiter_GetIn(int nr){
        iLastMitarbeiter_Getin = nr;
        Log.d("SMB", "set last Mitarbeiter:"  + nr);
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        F.last_Mitarbeiter_Getin = nr;
        F.fSave(false);
    }
    int fGetLastMitarbeiter_Getin(){return this.iLastMitarbeiter_Getin;}

    /**
     * The label screen's last number also has a column of its own in the settings.
     */
    void fSetLastSatz_Etikett(int nr){
        iLastSatz_Etikett = nr;
        Log.d("SMB", "set last Satz:"  + nr);
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        F.last_Satz_Etikett = nr;
        F.fSave(false);
    }
    int fGetLastSatz_Etikett(){return this.iLastSatz_Etikett;}

    void fSetLastTaetigkeit_Etikett(int nr){
        iLastTaetigkeit_Etikett = nr;
        Log.d("SMB", "set last Tätigkeit:"  + nr);
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        F.last_Taetigkeit_Etikett = nr;
        F.fSave(false);
    }
    int fGetLastTaetigkeit_Etikett(){return this.iLastTaetigkeit_Etikett;}

    void fSetLastMitarbeiter_Etikett(int nr){
        iLastMitarbeiter_Etikett = nr;
        Log.d("SMB", "set last Mitarbeiter:"  + nr);
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        F.last_Mitarbeiter_Etikett = nr;
        F.fSave(false);
    }
    int fGetLastMitarbeiter_Etikett(){return this.iLastMitarbeiter_Etikett;}

    /**
     * Changes the static C_BaseUrl right away, so later requests anywhere in the app use the new
     * server. The flag is then saved as 1 or 0.
     */
    void fSetHcddsServer(Boolean b){
        bHcddsServer = b;
        if (this.bHcddsServer) {
            cls_Const.C_BaseUrl = cls_Const.C_BaseUrl_Produktion;
        } else {
            cls_Const.C_BaseUrl = cls_Const.C_BaseUrl_Test;
        }
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        F.hcddsserver = b ? 1 : 0;
        F.fSave(true);
    }
    /**
     * Reading the flag sets C_BaseUrl again. This lines the URL up after fReadGlobalsFromSettings,
     * which sets bHcddsServer without touching the URL.
     */
    Boolean fGetHcddsServer(){
        if (bHcddsServer)
            cls_Const.C_BaseUrl = cls_Const.C_BaseUrl_Produktion;
        else
            cls_Const.C_BaseUrl = cls_Const.C_BaseUrl_Test;

        return bHcddsServer;
    }

    /**
     * Saves the label count on every call, with no comparison.
     */
    void fSetAnzahl_Etiketten(int anz){
        iAnzahl_Etiketten = anz;
        Log.d("SMB", "set Anzahl Etiketten:"  + anz);
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        F.anzahl_etiketten = anz;
        F.fSave(false);
    }
    int fGetAnzahl_Etiketten(){return iAnzahl_Etiketten;}

    /**
     * The quantity is saved unconditionally, like the label count.
     */
    void fSetGetInMenge(String s){
        sGetInMenge = s;
        Log.d("SMB", "set GetInMenge:"  + s);
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        F.getin_menge = s;
        F.fSave(false);
    }
    String fGetGetInMenge(){return this.sGetInMenge;}

    /**
     * All scan-code format and prefix setters save only when the stored value is null or differs
     * from s.
     */
    void fSetScancode_mitarbeiter_format(String s){
        scancode_mitarbeiter_format = s;
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        if (F.scancode_mitarbeiter_format == null || !F.scancode_mitarbeiter_format.equals(s)){
            F.scancode_mitarbeiter_format = s;
            F.fSave(true);
        }
    }
    String fGetScancode_mitarbeiter_format(){return scancode_mitarbeiter_format ;}

    void fSetScancode_mitarbeiter_praefix(String s){
        scancode_mitarbeiter_praefix = s;
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        if (F.scancode_mitarbeiter_praefix == null || !F.scancode_mitarbeiter_praefix.equals(s)) {
            F.scancode_mitarbeiter_praefix = s;
            F.fSave(true);
        }
    }
    String fGetScancode_mitarbeiter_praefix(){return scancode_mitarbeiter_praefix ;}

    void fSetScancode_taetigkeit_format(String s){
        scancode_taetigkeit_format = s;
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        if (F.scancode_taetigkeit_format == null || !F.scancode_taetigkeit_format.equals(s)){
            F.scancode_taetigkeit_format = s;
            F.fSave(true);
        }
    }
    String fGetScancode_taetigkeit_format(){return scancode_taetigkeit_format;}

    void fSetScancode_taetigkeit_praefix(String s){
        scancode_taetigkeit_praefix = s;
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        if (F.scancode_taetigkeit_praefix == null || !F.scancode_taetigkeit_praefix.equals(s)) {
            F.scancode_taetigkeit_praefix = s;
            F.fSave(true);
        }
    }
    String fGetScancode_taetigkeit_praefix(){return scancode_taetigkeit_praefix;}

    void fSetScancode_satz_format(String s){
        scancode_satz_format = s;
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        if (F.scancode_satz_format == null || !F.scancode_satz_format.equals(s)){
            F.scancode_satz_format = s;
            F.fSave(true);
        }
    }
    String fGetScancode_satz_format(){return scancode_satz_format ;}

    void fSetScancode_satz_praefix(String s){
        scancode_satz_praefix = s;
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        if (F.scancode_satz_praefix == null || !F.scancode_satz_praefix.equals(s)) {
            F.scancode_satz_praefix = s;
            F.fSave(true);
        }
    }
    String fGetScancode_satz_praefix(){return scancode_satz_praefix ;}

    void fSetScancode_etikett_praefix(String s){
        scancode_etikett_praefix = s;
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        if (F.scancode_etikett_praefix == null || !F.scancode_etikett_praefix.equals(s)) {
            F.scancode_etikett_praefix = s;
            F.fSave(true);
        }
    }
    String fGetScancode_etikett_praefix(){return scancode_etikett_praefix;}

    /**
     * The Boolean is stored as is; a null read back later turns into true.
     */
    void fSetTastaturEinblenden(Boolean b){
        bTastaturEinblenden = b;
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        F.tastatur_einblenden = b;
        F.fSave(true);
    }
    Boolean fGetTastaturEinblenden(){return this.bTastaturEinblenden;}

    /**
     * Overwrites every in-memory field from the settings record; the setters' side effects, such
     * as saving or setting C_BaseUrl, do not run here.
     */
    void fReadGlobalsFromSettings(){
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        // An empty or null customer alias returns to "00000".
        if (F.kunde_alias == null || F.kunde_alias.equals("")) {
            sKunde_Alias = "00000";
        } else {
            sKunde_Alias = F.kunde_alias;
        }
        if (F.device_id == null || F.device_id.equals("")) {
            // An empty or missing device id becomes the string form of a UUID with both halves
            // zero; the result is not saved back.
            sDeviceId = (new UUID(0, 0)).toString();
        } else {
            sDeviceId = F.device_id;
        }
        if (F.android_id == null || F.android_id.equals("")) {
            // Needs context to be set; the id found this way is kept only in memory.
            sAndroidId = cls_Utils.fGetDeviceID(context);
        } else {
            sAndroidId = F.android_id;
        }
        // Null aliases and names become empty strings, while stored empty strings stay empty.
        if (F.mitarbeiter_alias == null){
            sMitarbeiter_Alias = "";
        }else{
            sMitarbeiter_Alias = F.mitarbeiter_alias;
        }
        if (F.device_name == null){
            sDeviceName = "";
        }else{
            sDeviceName = F.device_name;
        }
        // The stored id replaces the -1 default as it is.
        ismb_ID_Mitarbeiter = F.smb_id_mitarbeiter;
        // Only the value 1 gives true; 0 or any other number gives false.
        bPasswortSpeichern = F.passwortspeichern == 1;
        if (F.lizenz_von == null){
            sLizenzVon = "";
        }else {
            sLizenzVon = F.lizenz_von;
        }
        if (F.lizenz_bis == null){
            sLizenzBis = "";
        }else {
            sLizenzBis = F.lizenz_bis;
        }
        iLastSatz_Zeitbuchung = F.last_Satz_Zeitbuchung;
        iLastTaetigkeit_Zeitbuchung = F.last_Taetigkeit_Zeitbuchung;
        iLastSatz_GetIn = F.last_Satz_GetIn;
        iLastTaetigkeit_GetIn = F.last_Taetigkeit_Getin;
        iLastMitarbeiter_Getin = F.last_Mitarbeiter_Getin;
        iLastSatz_Etikett = F.last_Satz_Etikett;
        iLastTaetigkeit_Etikett = F.last_Taetigkeit_Etikett;
        iLastMitarbeiter_Etikett = F.last_Mitarbeiter_Etikett;
        // Only the flag is loaded here; C_BaseUrl follows on the next fGetHcddsServer call.
        bHcddsServer = F.hcddsserver == 1;
        iAnzahl_Etiketten = F.anzahl_etiketten;
        // The quantity and the scan-code fields are copied with no null check, so a null in
        // storage turns into null here.
        sGetInMenge = F.getin_menge;
        scancode_mitarbeiter_format = F.scancode_mitarbeiter_format;
        scancode_mitarbeiter_praefix = F.scancode_mitarbeiter_praefix;
        scancode_taetigkeit_format = F.scancode_taetigkeit_format;
        scancode_taetigkeit_praefix = F.scancode_taetigkeit_praefix;
        scancode_satz_format = F.scancode_satz_format;
        scancode_satz_praefix = F.scancode_satz_praefix;
        scancode_etikett_praefix = F.scancode_etikett_praefix;
        // A null keyboard setting falls back to true, the same as the field's default.
        if (F.tastatur_einblenden == null) {
            bTastaturEinblenden = true;
        } else {
            bTastaturEinblenden = F.tastatur_einblenden;
        }
    }
}
