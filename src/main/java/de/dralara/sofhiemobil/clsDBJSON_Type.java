/*
 * Base for typed records stored as JSON in the shared Daten table. Gson serializes an instance's
 * fields into the JSON column, with id as the key and typ written to the Typ column. fSave inserts
 * a record that has no id and updates one that has. An insert fills the created audit fields, and
 * optionally the modified ones, from the current settings and generates a GUID. The fSave overload
 * without a connection needs fSetContext to have been called first, and otherwise saves nothing.
 */
package de.dralara.sofhiemobil;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Array;
import java.util.Date;

public class clsDBJSON_Type {
    static Context mContext = null;
    static String mTablename = "Daten";

    public String[] sIgnoreFields = {};

    public class clsFields implements Comparable {

        public String typ;
        public String id;
        public String version;
        public String created_by;
        public String created_userid;
        public String created_time;
        public String modified_by;
        public String modified_userid;
        public String modified_time;
        public String deleted_time;
        public String download_time;
        public String upload_time;

        clsFields() {}

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        /**
         * A null id means the record was never stored. The first save inserts it with a new GUID,
         * and later saves update the row with that id.
         */
        public void fSave(cls_DB DB, boolean bWithModifiedDate) {
            if (this.id == null)
                this.fDBInsert(DB, true, bWithModifiedDate);
            else
                this.fDBUpdate(DB, bWithModifiedDate);
        }

        public void fSave(boolean bWithModifiedDate) {
            // Without a context nothing is written and no error is raised.
            if (mContext != null) {
                cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
                DB.OpenDB(mContext);

                this.fSave(DB, bWithModifiedDate);

                DB.CloseDB();
            }
        }

        //Id wird nur bei create_id=true neu erstellt.
        //Setzt die created-Felder, bei bWithModifiedDate auch die modified-Felder.
        public void fDBInsert(cls_DB DB, boolean create_id, boolean bWithModifiedDate) {
            // The audit fields come from the settings: mitarbeiter_alias gives the name and
            // smb_id_mitarbeiter gives the user id as text, or null when it is unset.
            clsDBSettings.clsFields F = clsDBSettings.fGetSettings();

            created_time = cls_DB.fDateToSQLite(new Date());
            created_by = F.mitarbeiter_alias;
            if (F.smb_id_mitarbeiter != null)
                created_userid = F.smb_id_mitarbeiter.toString();
            else
                created_userid = null;

            if (create_id) id = cls_Utils.fCreateGUID();
            if (bWithModifiedDate) {
                // The modified fields copy the created values, so a new record starts with
                // identical timestamps.
                modified_time = created_time;
                modified_by = created_by;
                if (F.smb_id_mitarbeiter != null)
                    modified_userid = F.smb_id_mitarbeiter.toString();
                else
                    modified_userid = null;
            }
            String sInsert = "INSERT INTO '" + clsDBJSON.mTablename + "' " +
                    "(ID, Typ, Tag, JSON) VALUES ";
            // Serialized only after id and the audit fields are set, so the stored JSON already
            // contains them. The Tag column is left empty.
            String sJSON = this.toString();
            DB.execSQL(sInsert + "('" + id + "','" + typ + "','','" + sJSON + "')");
        }

        public void fDBUpdate(cls_DB DB, Boolean bWithModifiedDate) {
            if (bWithModifiedDate) modified_time = cls_DB.fDateToSQLite(new Date());
            // modified_by is overwritten with the access type constant on every update, even when
            // bWithModifiedDate is false.
            modified_by = cls_Const.C_Zugangsart;

            String sJSON = this.toString();

            ContentValues newValues = new ContentValues();
            newValues.put("JSON", sJSON);
            // Only the JSON column changes; ID and Typ keep the values they had at insert.
            DB.Update(mTablename, newValues, "ID='" + id + "'");
        }

        public void fDBDelete(cls_DB DB) {
            DB.Delete(mTablename, "ID='" + id + "'");
        }

        @Override
        public int compareTo(Object o) {
            return 1;
        }
    }

    public class clsFilterElement {
        public String fieldname;
        public String operation;
        public Object value;
        public String and_or;
        public String typ;
    }

    public static void fSetContext(Context context) {
        mContext = context;
    }

    /**
     * sClassName must be a fully qualified name that Class.forName accepts. Rows are selected by
     * sFieldsType in the Typ column, and each JSON body is parsed into that class. The result is
     * an empty array when no rows match and null when any step throws, such as for an unknown
     * class.
     */
    public Object fGetArr(cls_DB DB, String sClassName, String sFieldsType) {
        Object o;
        try {
            Class clsObj = Class.forName(sClassName);
            Gson gson = new Gson();
            clsDBJSON.clsFields[] oFields = clsDBJSON.fReadAll(cls_DB.getContext(), "WHERE Typ='" + sFieldsType + "'");
            if (oFields == null) {
                o = Array.newInstance(clsObj, 0);
            } else {
                o = Array.newInstance(clsObj, oFields.length);
                for (int n = 0; n < oFields.length; n++) {
                    Array.set(o, n, gson.fromJson(oFields[n].JSON, clsObj));
                }
            }
        } catch (Exception ex) {
            Log.d("SMB fGetArr ex", ex.getMessage());
            o = null;
        }
        return o;
    }
}
