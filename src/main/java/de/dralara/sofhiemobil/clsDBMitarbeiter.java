/*
 * Loads employee records that clsDBJSON_Type stores under the type name "Mitarbeiter", and looks
 * them up by sofhie_nr or by id. fGetArr replaces FArr with whatever the base class returns for
 * that type. Each static helper builds a fresh instance, loads it, then scans linearly, so every
 * lookup rereads the database. fInitData hands the download of the records to cls_REST.
 */
package de.dralara.sofhiemobil;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class clsDBMitarbeiter extends clsDBJSON_Type {

    public class clsFields extends clsDBJSON_Type.clsFields {
        public int sofhie_id;
        public int sofhie_nr;
        public int id_betrieb;
        public String mitarbeiter_alias;
        public int id_zeitraum;
        public String nachname;
        public String vorname;
        public int pausenanzahl;

        /**
         * typ is the key that fGetArr passes to the base class to select the stored records.
         */
        clsFields() {
            super();
            typ = "Mitarbeiter";
            version = "1.0.0.1";
        }

        @Override
        public int compareTo(Object o) {
            int res;
            clsFields F2 = (clsFields) o;

            // Orders ascending by sofhie_nr, e.g. 3 against 7 gives -4, so 3 sorts first.
            res = this.sofhie_nr - F2.sofhie_nr;
            return res;
        }
    }
    public clsFields F = new clsFields();

    public ArrayList<clsFields> FArr = new ArrayList<clsFields>();


    public int fGetArr(cls_DB DB) {
        clsFields Arr[];
        Arr  = (clsFields[]) super.fGetArr(DB, clsFields.class.getName(), F.typ);
        // When the base class returns null, FArr keeps its previous contents and the method
        // returns 0.
        if (Arr!=null) {
            FArr = new ArrayList<clsFields>(Arrays.asList(Arr));
        }
        return (Arr != null) ? Arr.length : 0;
    }

    public int fGetArr() {
       // Opens a connection of its own and closes it once the list is loaded.
       cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
       DB.OpenDB(mContext);

       int n = fGetArr(DB);

       DB.CloseDB();

       return n;
    }


    /**
     * Returns the first record whose sofhie_nr equals Nr, or null if none does.
     */
    public static clsFields fGetMitarbeiter(int Nr) {
        clsDBMitarbeiter oMA = new clsDBMitarbeiter();
        oMA.fGetArr();

        for (int n = 0; n < oMA.FArr.size(); n++) {
            if (oMA.FArr.get(n).sofhie_nr == Nr) {
                return oMA.FArr.get(n);
            }
        }
        return null;
    }

    /**
     * Matches on the base-class id string and returns the first match or null.
     */
    public static clsFields fGetMitarbeiter(String id) {
        clsDBMitarbeiter oMA = new clsDBMitarbeiter();
        oMA.fGetArr();

        for (int n = 0; n < oMA.FArr.size(); n++) {
            if (oMA.FArr.get(n).id.equals(id)) {
                return oMA.FArr.get(n);
            }
        }
        return null;
    }


    public static boolean fExists() {
        clsDBMitarbeiter oD = new clsDBMitarbeiter();
        oD.fGetArr();
        return oD.FArr.size() > 0;
    }


    /**
     * Loads the records and sorts them by sofhie_nr with the compareTo above.
     */
    public static void fCheckVersion() {
        clsDBMitarbeiter oD = new clsDBMitarbeiter();
        oD.fGetArr();
        Collections.sort(oD.FArr);
    }

    public static void fInitData(Activity act) {
        cls_REST.fGetMitarbeiter(act);
    }


}
