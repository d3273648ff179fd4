/*
 * Holds each employee's current login state (logged in, on break, current activity, breaks taken),
 * stored through clsDBJSON_Type under the type name "MitarbeiterAnmeldeStatus". fGetArr loads all
 * such records into FArr. fGetAnmeldeStatus finds one record by hz_mitarbeiternr.
 * UpdateMitarbeiterAnmeldestatus uses that lookup to decide between inserting and updating a
 * record. Each static helper creates a fresh instance and rereads the database.
 */
package de.dralara.sofhiemobil;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class clsDBMitarbeiterAnmeldeStatus extends clsDBJSON_Type {

    public class clsFields extends clsDBJSON_Type.clsFields {
        public int hz_id;
        public int hz_id_betrieb;
        public String team_id;
        public String hz_rfid;
        public int hz_mitarbeiternr;
        public String vorname;
        public String nachname;
        public int hz_pausenanzahl;
        public int mitarbeiter_id;
        public String taetigkeit_bezeichnung;
        public int taetigkeit_id;
        public int flag_angemeldet;
        public int flag_pause;
        public int pausenanzahl_aktuell;

        clsFields() {
            super();
            typ = "MitarbeiterAnmeldeStatus";
            version = "1.0.0.1";
        }
        @Override
        public int compareTo(Object o) {
            int res;
            clsFields F2 = (clsFields) o;

            // Sorts ascending by hz_mitarbeiternr, e.g. 12 against 5 gives 7, so 5 comes first.
            res = this.hz_mitarbeiternr - F2.hz_mitarbeiternr;
            return res;
        }

    }
    public clsFields F = new clsFields();

    public ArrayList<clsFields> FArr = new ArrayList<clsFields>();


    public int fGetArr(cls_DB DB) {
        clsFields Arr[];
        Arr  = (clsFields[]) super.fGetArr(DB, clsFields.class.getName(), F.typ);
        // A null result leaves FArr unchanged and returns 0.
        if (Arr!=null) {
            FArr = new ArrayList<clsFields>(Arrays.asList(Arr));
        }
        return (Arr != null) ? Arr.length : 0;
    }

    public int fGetArr() {
       cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
       DB.OpenDB(mContext);

       int n = fGetArr(DB);

       DB.CloseDB();

       return n;
    }


    /**
     * Returns the first record with that employee number, or null.
     */
    public static clsFields fGetAnmeldeStatus(int Nr) {
        clsDBMitarbeiterAnmeldeStatus oMAS = new clsDBMitarbeiterAnmeldeStatus();
        oMAS.fGetArr();

        for (int n = 0; n < oMAS.FArr.size(); n++) {
            if (oMAS.FArr.get(n).hz_mitarbeiternr == Nr) {
                return oMAS.FArr.get(n);
            }
        }
        return null;
    }

    /**
     * Upsert keyed on hz_mitarbeiternr. The lookup opens and closes its own connection before this
     * method opens the write connection, so the two never overlap. No match means insert,
     * otherwise update.
     */
    public static void UpdateMitarbeiterAnmeldestatus(clsFields MAS) {

        //Gibt es den Satz schon?
        clsFields F = fGetAnmeldeStatus(MAS.hz_mitarbeiternr);

        //Speichern
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(mContext);

        // F is used only as an existence test; the values written always come from MAS.
        if (F==null) {
            MAS.fDBInsert(DB, true,true);
        } else {
            MAS.fDBUpdate(DB,true);
        }

        DB.CloseDB();
    }


    public static boolean fExists() {
        clsDBMitarbeiterAnmeldeStatus oD = new clsDBMitarbeiterAnmeldeStatus();
        oD.fGetArr();
        return oD.FArr.size() > 0;
    }


    public static void fCheckVersion() {
        clsDBMitarbeiterAnmeldeStatus oD = new clsDBMitarbeiterAnmeldeStatus();
        oD.fGetArr();
        // Sorts a freshly loaded list by hz_mitarbeiternr.
        Collections.sort(oD.FArr);
    }


    public static void fInitData(Activity act) {
        cls_REST.fGetMitarbeiterAnmeldeStatus(act);
    }


}
