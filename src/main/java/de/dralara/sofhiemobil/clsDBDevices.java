/*
 * Loads the stored records tagged "Devices" and offers static helpers that each build a fresh
 * instance, read every row with their own database connection and answer from FArr. The first row
 * serves as the device record.
 */
package de.dralara.sofhiemobil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class clsDBDevices extends clsDBJSON_Type {

    public clsDBDevices.clsFields F = new clsDBDevices.clsFields();
    public ArrayList<clsDBDevices.clsFields> FArr = new ArrayList<clsDBDevices.clsFields>();

    /**
     * Reads through an already open database. On a null result FArr keeps its previous content and
     * 0 is returned; otherwise FArr holds all N rows and N is returned.
     */
    public int fGetArr(cls_DB DB) {
        clsDBDevices.clsFields[] Arr = (clsDBDevices.clsFields[]) super.fGetArr(DB, clsDBDevices.clsFields.class.getName(), F.typ);
        if (Arr != null) FArr = new ArrayList<clsDBDevices.clsFields>(Arrays.asList(Arr));
        return (Arr != null) ? Arr.length : 0;
    }

    /**
     * Opens a connection on the inherited context and closes it after reading.
     */
    public int fGetArr() {
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(mContext);
        int len = fGetArr(DB);
        DB.CloseDB();
        return len;
    }

    /**
     * Returns row 0, or null when no row is stored.
     */
    public static clsDBDevices.clsFields fGetDevice() {
        clsDBDevices oD = new clsDBDevices();
        oD.fGetArr();
        if (oD.FArr.size() > 0) return oD.FArr.get(0);
        else return null;
    }

    public static boolean fExists() {
        clsDBDevices oD = new clsDBDevices();
        oD.fGetArr();
        return (oD.FArr.size() > 0);
    }

    public static void fCheckVersion() {
        clsDBDevices oD = new clsDBDevices();
        oD.fGetArr();
        Collections.sort(oD.FArr);
    }

    public static void fInitData(cls_Activity act) {
        cls_REST.fCheckDevices(act);
    }

    /**
     * A non-static inner class, so each instance belongs to an outer clsDBDevices; its constructor
     * sets the type tag and version that fGetArr passes on through F.typ.
     */
    public class clsFields extends clsDBJSON_Type.clsFields {

        public String device_typ;
        public String device_name;
        public String device_nr;
        public String lizenz_erstkontakt;
        public String lizenz_gueltig_von;
        public String lizenz_gueltig_bis;
        public Integer loglevel;
        public Integer download_db_flag;
        public Boolean aktiv_flag;
        public Integer stammdaten_aktualisieren_flag;

        clsFields(){
            super();
            typ = "Devices";
            version = "1.0.0.1";
        }
    }

}
