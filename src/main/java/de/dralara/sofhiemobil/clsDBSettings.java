/*
 * Reads the app's settings, stored as JSON-typed database rows of type "Settings", and returns the
 * first stored record or a default-filled one when none exists. The nested field class holds
 * device, licence, last-used scan values and scan code settings. The no-argument fGetArr and
 * fGetSettings open and close their own database, while fGetArr(DB) needs one that is already
 * open.
 */
package de.dralara.sofhiemobil;

import java.util.ArrayList;
import java.util.Arrays;

public class clsDBSettings extends clsDBJSON_Type {

    public class clsFields extends clsDBJSON_Type.clsFields {
        public String device_id;
        public String android_id;
        public String device_name;
        public String lizenz_von;
        public String lizenz_bis;

        public String kunde_alias;
        public String mitarbeiter_alias;

        public int last_Satz_Etikett;
        public int last_Satz_GetIn;
        public int last_Satz_Zeitbuchung;

        public int last_Taetigkeit_Etikett;
        public int last_Taetigkeit_Getin;
        public int last_Taetigkeit_Zeitbuchung;

        public int last_Mitarbeiter_Etikett;
        public int last_Mitarbeiter_Getin;


        public int passwortspeichern;

        /**
         * These initial values are what callers see when nothing is stored, because fGetSettings
         * then returns F unchanged.
         */
        public int hcddsserver = 1;
        public int anzahl_etiketten = 0;
        public String scancode_etikett_praefix;
        public String scancode_taetigkeit_format;
        public String scancode_taetigkeit_praefix;
        public String scancode_mitarbeiter_format;
        public String scancode_mitarbeiter_praefix;
        public String scancode_satz_format;
        public String scancode_satz_praefix;
        public Integer smb_id_mitarbeiter;

        public String getin_menge = "1";

        public Boolean tastatur_einblenden = true;

        clsFields() {
            super();
            // typ is passed by fGetArr to the base query to select the rows of this kind.
            typ = "Settings";
            version = "1.0.0.4";
        }

        @Override
        public int compareTo(Object o) {
            //Hier wird immer nur ein Satz geliefert
            return 1;
        }

    }
    public clsFields F = new clsFields();

    public ArrayList<clsFields> FArr = new ArrayList<clsFields>();

    public void fGetArr(cls_DB DB) {
        clsFields Arr[];
        Arr  = (clsFields[]) super.fGetArr(DB, clsFields.class.getName(), F.typ);
        // A null result leaves FArr as it was, which is empty for a new object.
        if (Arr!=null) {
            FArr = new ArrayList<clsFields>(Arrays.asList(Arr));
        }
    }

    public void fGetArr() {
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(mContext);

        fGetArr(DB);

        DB.CloseDB();
    }

    public static void fCheckVersion() {
        clsDBSettings oD = new clsDBSettings();
        oD.fGetArr();
        for (clsFields F : oD.FArr) {

        }


    }


    /**
     * Opens and closes its own connection, so it needs no open database from the caller; if
     * several rows exist, only the first is returned.
     */
    public static clsDBSettings.clsFields fGetSettings() {
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(mContext);

        clsDBSettings Settings = new clsDBSettings();
        Settings.fGetArr(DB);

        DB.CloseDB();

        if (Settings.FArr.size() > 0) {
            return Settings.FArr.get(0);
        } else {
            //Settings.F enthält den Defaultzustand
            return Settings.F;
        }

    }


}
