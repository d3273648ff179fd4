/*
 * Holds stored GetIn rows, each combining label, set, activity and worker data with scan and
 * upload times. Rows are loaded in full through the inherited JSON-type reader. fGetArr fills
 * FArr, and fExists reports whether at least one row is stored.
 */
package de.dralara.sofhiemobil;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class clsDBGetIn extends clsDBJSON_Type {

    public clsDBGetIn.clsFields F = new clsDBGetIn.clsFields();
    public ArrayList<clsDBGetIn.clsFields> FArr = new ArrayList<clsDBGetIn.clsFields>();

    /**
     * A null read leaves FArr as it was and returns 0; otherwise FArr holds every returned row and
     * its count is returned.
     */
    public int fGetArr(cls_DB DB) {
        clsFields[] Arr = (clsFields[]) super.fGetArr(DB, clsDBGetIn.clsFields.class.getName(), F.typ);
        if (Arr != null) FArr = new ArrayList<clsDBGetIn.clsFields>(Arrays.asList(Arr));
        return (Arr != null) ? Arr.length : 0;
    }

    /**
     * Opens a connection with the inherited context, reads, and closes it before returning the
     * count.
     */
    public int fGetArr() {
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(mContext);
        int len = fGetArr(DB);
        DB.CloseDB();
        return len;
    }

    public static boolean fExists() {
        clsDBGetIn oD = new clsDBGetIn();
        oD.fGetArr();
        return (oD.FArr.size() > 0);
    }

    public static void  fCheckVersion() {
        clsDBGetIn oD = new clsDBGetIn();
        oD.fGetArr();
        Collections.sort(oD.FArr);
    }

    public static void fInitData(Activity act) {
    }

    /**
     * Integer and Double fields can be null when a value is absent, while int fields default to 0,
     * so a missing int id cannot be told apart from a stored 0.
     */
    public class clsFields extends clsDBJSON_Type.clsFields {
        public int verarbeitet_flag;
        public Integer id_getin;
        public Double menge;
        public String etikett;
        public String satz;
        public String taetigkeit;
        public String vorname;
        public String nachname;
        public String scanzeit; //SQLite-Datum
        public int sofhie_id_satz;
        public int sofhie_id_taetigkeit;
        public int sofhie_id_mitarbeiter;
        public int sofhie_nr_taetigkeit;
        public int id_kunde;
        public int id_zeitraum;
        public Integer sofhie_id_vorarbeiter;
        public Integer id_lohnbuchung;
        public int sofhie_nr_satz;
        public String getineingabeid; //GUID
        public int sofhie_nr_mitarbeiter;
        public int sofhie_id_getin_typ;
        public String getin_typ_bezeichnung;
        public String id_device;
        public String android_device_id;
        public String datum; //SQLite-Datum
        public int bruttonettoverbucht_flag;
        public String etikett_scancode;
        public Integer etikett_jahr;
        public String uploadtodds_time;
        public String uploadtosofhie_time;

        clsFields(){
            super();
            typ = "GetIn";
            version = "1.0.0.1";
        }
    }

}
