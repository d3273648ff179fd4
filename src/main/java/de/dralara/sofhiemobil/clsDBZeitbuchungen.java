/*
 * Loads the stored time-booking records through the inherited JSON-type loader and keeps them in
 * FArr, with F serving as a template whose typ picks which record type is read. The no-argument
 * fGetArr opens the database file, delegates to fGetArr(DB) and closes it again. fExists and
 * fCheckVersion each build a fresh instance and go through that path.
 */
package de.dralara.sofhiemobil;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class clsDBZeitbuchungen extends clsDBJSON_Type {

    /**
     * Template instance whose typ value "Zeitbuchungen" is handed to the loader; FArr receives the
     * loaded records.
     */
    public clsDBZeitbuchungen.clsFields F = new clsDBZeitbuchungen.clsFields();
    public ArrayList<clsDBZeitbuchungen.clsFields> FArr = new ArrayList<>();

    public static boolean fExists() {
        clsDBZeitbuchungen oD = new clsDBZeitbuchungen();
        oD.fGetArr();
        return (oD.FArr.size() > 0);
    }

    public int fGetArr(cls_DB DB) {
        // A null result from the loader leaves FArr as it was and makes the method return 0.
        clsDBZeitbuchungen.clsFields[] Arr = (clsDBZeitbuchungen.clsFields[])super.fGetArr(DB, clsDBZeitbuchungen.clsFields.class.getName(), F.typ);
        // Arrays.asList is wrapped in a new ArrayList so that FArr can grow and shrink.
        if (Arr != null) FArr = new ArrayList<>(Arrays.asList(Arr));
        return (Arr != null) ? Arr.length : 0;
    }
    public int fGetArr() {
        // The database is opened with the inherited mContext and closed only after the load has
        // finished.
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(mContext);
        int ret = fGetArr(DB);
        DB.CloseDB();
        return ret ;
    }

    public static void fCheckVersion(){
        clsDBZeitbuchungen oD = new clsDBZeitbuchungen();
        oD.fGetArr();
        // Sorts the local instance's list by the element type's natural ordering; nothing outside
        // this method sees the sorted list.
        Collections.sort(oD.FArr);
    }

    public static void fInitData(Activity act){
    }

    public class clsFields extends clsDBJSON_Type.clsFields {
        public Integer id_zeitbuchung;
        public int id_kunde;
        public int sofhie_id_mitarbeiter;
        public int sofhie_nr_mitarbeiter;
        public int sofhie_id_taetigkeit;
        public int sofhie_nr_taetigkeit;
        public int sofhie_id_satz;
        public int sofhie_nr_satz;
        public String zeit;
        public String taetigkeit;
        public String nachname;
        public String vorname;
        public String datum;
        public String satz;
        public int anmelden_flag;
        public String id_device;
        public String android_device_id;
        public int id_zeitraum;
        public String uploadtosofhie_time;
        public int verarbeitet_flag;
        public String uploadtodds_time;


        /**
         * Sets the type name and version that mark these records in the JSON store.
         */
        clsFields() {
            this.typ = "Zeitbuchungen";
            this.version = "1.0.0.1";
        }
    }
}
