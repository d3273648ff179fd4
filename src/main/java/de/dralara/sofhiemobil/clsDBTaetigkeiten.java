/*
 * Loads activity records stored through clsDBJSON_Type under the type name "Taetigkeiten". It
 * finds one by sofhie_nr or id and splits the list by buchungsart. Static lookups build a fresh
 * instance and reread the database each time. The two filter methods work on the instance's FArr
 * and load it only when it is empty, so they reuse a list that is already loaded.
 */
package de.dralara.sofhiemobil;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class clsDBTaetigkeiten extends clsDBJSON_Type {

    public class clsFields extends clsDBJSON_Type.clsFields {
        public int sofhie_id;
        public int sofhie_nr;
        public String taetigkeit;
        public String gebinde;
        public int zk_satzerforderlich;
        public int buchungsart;

        clsFields() {
            super();
            typ = "Taetigkeiten";
            version = "1.0.0.1";
        }
        @Override
        public int compareTo(Object o) {
            int res;
            clsFields F2 = (clsFields) o;

            // Ascending by sofhie_nr, e.g. 2 against 9 gives -7.
            res = this.sofhie_nr - F2.sofhie_nr;
            return res;
        }
    }
    public clsFields F = new clsFields();

    public ArrayList<clsFields> FArr = new ArrayList<clsFields>();


    public int fGetArr(cls_DB DB) {
        clsFields Arr[];
        Arr  = (clsFields[]) super.fGetArr(DB, clsFields.class.getName(), F.typ);
        // A null result keeps the old FArr and returns 0.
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
     * Returns the first activity with this sofhie_nr, or null.
     */
    public static clsFields fGetTaetigkeit(int Nr) {
        clsDBTaetigkeiten oD = new clsDBTaetigkeiten();
        oD.fGetArr();

        for (int n = 0; n < oD.FArr.size(); n++) {
            if (oD.FArr.get(n).sofhie_nr == Nr) {
                return oD.FArr.get(n);
            }
        }
        return null;
    }

    /**
     * Returns the first activity whose id equals the argument, or null.
     */
    public static clsFields fGetTaetigkeit(String id) {
        clsDBTaetigkeiten oD = new clsDBTaetigkeiten();
        oD.fGetArr();

        for (int n = 0; n < oD.FArr.size(); n++) {
            if (oD.FArr.get(n).id.equals(id)) {
                return oD.FArr.get(n);
            }
        }
        return null;
    }

    /**
     * Returns a new list of the activities with buchungsart 0.
     */
    public ArrayList<clsFields> fFilter_Getin() {
        int n;

        // A list that is already loaded is not refreshed. If the database holds no activities,
        // every call reloads.
        if (FArr.size() == 0) {
            fGetArr();
        }
        ArrayList<clsFields> FFilter = new ArrayList<clsFields>();

        for (n = 0; n < FArr.size(); n++) {
            if (FArr.get(n).buchungsart == 0) {
                FFilter.add(FArr.get(n));
            }
        }
        return FFilter;
    }

    /**
     * Returns a new list of the activities with buchungsart 1. A record with any other buchungsart
     * is in neither this list nor the one from fFilter_Getin.
     */
    public ArrayList<clsFields> fFilter_Zeitbuchung() {
        int n;

        if (FArr.size() == 0) {
            //Daten nachladen, damit FArr enthalten
            fGetArr();
        }
        ArrayList<clsFields> FFilter = new ArrayList<clsFields>();

        for (n = 0; n < FArr.size(); n++) {
            if (FArr.get(n).buchungsart == 1) {
                FFilter.add(FArr.get(n));
            }
        }
        return FFilter;
    }

    public static boolean fExists() {
        clsDBTaetigkeiten oD = new clsDBTaetigkeiten();
        oD.fGetArr();
        return oD.FArr.size() > 0;
    }


    public static void fCheckVersion() {
        clsDBTaetigkeiten oD = new clsDBTaetigkeiten();
        oD.fGetArr();
        // Sorts by sofhie_nr with the compareTo above.
        Collections.sort(oD.FArr);
    }


    public static void fInitData(Activity act) {
        cls_REST.fGetTaetigkeiten(act);
    }



}
