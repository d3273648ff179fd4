/*
 * Reads stored settings rows, each a name with its value and value type, and looks values up by
 * name. Every static helper loads all rows through a new instance that opens and closes its own
 * database connection.
 */
package de.dralara.sofhiemobil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class clsDBEinstellungen extends clsDBJSON_Type {

    public clsDBEinstellungen.clsFields F = new clsDBEinstellungen.clsFields();
    public ArrayList<clsDBEinstellungen.clsFields> FArr = new ArrayList<  clsDBEinstellungen.clsFields>();

    /**
     * FArr is replaced only when the read yields an array; a null read leaves it unchanged and
     * returns 0.
     */
    public int fGetArr(cls_DB DB) {
        clsDBEinstellungen.clsFields[] Arr = (clsDBEinstellungen.clsFields[]) super.fGetArr(DB, clsDBEinstellungen.clsFields.class.getName(), F.typ);
        if (Arr != null) FArr = new ArrayList<clsDBEinstellungen.clsFields>(Arrays.asList(Arr));
        return (Arr != null) ? Arr.length : 0;
    }

    public int fGetArr() {
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(mContext);
        int len = fGetArr(DB);
        DB.CloseDB();
        return len;
    }

    /**
     * A linear scan returns the val of the first row whose setting matches exactly, or null when
     * none matches or the table is empty. Example: with rows A and B, asking for B returns B's val
     * after two comparisons.
     */
    public static String fGetEinstellung(String setting) {
        clsDBEinstellungen oD = new clsDBEinstellungen();
        oD.fGetArr();
        for (int n = 0; n < oD.FArr.size(); n++)
            if (oD.FArr.get(n).setting.equals(setting))
                return oD.FArr.get(n).val;
        return null;
    }

    public static boolean fExists() {
        clsDBEinstellungen oD = new clsDBEinstellungen();
        oD.fGetArr();
        return (oD.FArr.size() > 0);
    }

    public static void  fCheckVersion() {
        clsDBEinstellungen oD = new clsDBEinstellungen();
        oD.fGetArr();
        Collections.sort(oD.FArr);
    }

    public static void fInitData(cls_Activity act) {
        cls_REST.fGetEinstellungen(act);
    }

    /**
     * The constructor sets the tag "Einstellungen" that selects these rows.
     */
    public class clsFields extends clsDBJSON_Type.clsFields {

        public String setting;
        public String val;
        public String valtype;

        clsFields(){
            super();
            typ = "Einstellungen";
            version = "1.0.0.1";
        }
    }

}
