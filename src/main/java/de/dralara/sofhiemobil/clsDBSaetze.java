/*
 * Loads text records stored through clsDBJSON_Type under the type name "Saetze" into FArr, and
 * finds one by its id. Each static helper makes a fresh instance and rereads the database.
 * fInitData hands the download to cls_REST. There is no compareTo override here, so sorting uses
 * the one in clsDBJSON_Type.clsFields.
 */
package de.dralara.sofhiemobil;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class clsDBSaetze extends clsDBJSON_Type {

    public class clsFields extends clsDBJSON_Type.clsFields {
        public int sofhie_id;
        public int sofhie_nr;
        public String satz;

        clsFields() {
            super();
            typ = "Saetze";
            version = "1.0.0.1";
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
     * Scans linearly and returns the first record whose id equals the argument, or null.
     */
    public static clsFields fGetSatz(String id) {
        clsDBSaetze oD = new clsDBSaetze();
        oD.fGetArr();

        for (int n = 0; n < oD.FArr.size(); n++) {
            if (oD.FArr.get(n).id.equals(id)) {
                return oD.FArr.get(n);
            }
        }
        return null;
    }


    public static boolean fExists() {
        clsDBSaetze oD = new clsDBSaetze();
        oD.fGetArr();
        return oD.FArr.size() > 0;
    }


    public static void fCheckVersion() {
        clsDBSaetze oD = new clsDBSaetze();
        oD.fGetArr();
        // Sorts with the inherited compareTo.
        Collections.sort(oD.FArr);
    }


    public static void fInitData(Activity act) {
        cls_REST.fGetSaetze(act);
    }


}
