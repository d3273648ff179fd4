/*
 * Stores records as JSON text in one generic table whose rows hold an ID, a type name (Typ), a Tag
 * and the JSON body. fCreateJSONTable creates that table and writes a default settings record when
 * none is loaded. The read helpers each open a connection, run a SELECT with a WHERE suffix
 * supplied by the caller and return plain arrays, where null means no rows matched. fReadAllJSON
 * parses the bodies that fReadAll returns. fCreateTableFromJsonObjects flattens a set of parsed
 * objects into a temporary table with one TEXT column per key.
 */
package de.dralara.sofhiemobil;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class clsDBJSON {
    /**
     * The same table is named by clsDBJSON_Type, which inserts typed records into it.
     */
    static String mTablename = "Daten";
    /**
     * fReadAll reads this column order by position, so reordering the columns here breaks those
     * reads.
     */
    static String sFullSelect = "SELECT " +
            "ID, " +
            "Typ, " +
            "Tag, " +
            "JSON " +
            "FROM " +
            mTablename;

    public String[] sIgnoreFields = { "" };

    public static void fCreateJSONTable() {
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        // The global context must already be set before this method is called.
        DB.OpenDB(clsGlobals.context);
        String SQL = "CREATE TABLE IF NOT EXISTS '" + mTablename + "' (ID TEXT, Typ TEXT, Tag TEXT, JSON TEXT)";
        DB.execSQL(SQL);
        DB.CloseDB();

        clsDBSettings Settings = new clsDBSettings();
        Settings.fGetArr();

        // Defaults are saved only when no settings are loaded, so calling this on every start does
        // not add a second settings record.
        if (Settings.FArr.size() == 0) {
            Settings.F.kunde_alias = "";
            Settings.F.mitarbeiter_alias = "";
            Settings.F.smb_id_mitarbeiter = -1;
            Settings.F.passwortspeichern = 1;
            Settings.F.lizenz_von = "";
            Settings.F.lizenz_bis = "";
            Settings.F.fSave(true);
        }
    }

    /**
     * sWhere is appended verbatim after the SELECT, so it must begin with WHERE or be empty. The
     * method returns null rather than an empty array when nothing matches.
     */
    static clsFields[] fReadAll(Context context, String sWhere) {
        clsFields[] HArr = null;
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);
        int i = 0;
        Cursor c = DB.rawQuery(sFullSelect + " " + sWhere, null);
        if (c.getCount() > 0) {
            HArr = new clsFields[c.getCount()];
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                clsFields H = new clsFields();
                int n = 0;
                // The indices follow sFullSelect: 0 is ID, 1 is Typ, 2 is Tag and 3 is JSON.
                H.ID = c.getString(n++);
                H.Typ = c.getString(n++);
                H.Tag = c.getString(n++);
                H.JSON = c.getString(n++);
                HArr[i++] = H;
            }
        }
        c.close();
        DB.CloseDB();
        return HArr;
    }

    static clsID[] fReadAllID(Context context, String sTyp, String sWhere) {
        clsID[] HArr = null;
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);
        int i = 0;
        // Only the sWhere suffix filters these rows. The method returns the matching IDs, or null
        // when there are none.
        Cursor c = DB.rawQuery("SELECT ID FROM " + mTablename + " " + sWhere, null);
        if (c.getCount() > 0) {
            HArr = new clsID[c.getCount()];
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                clsID H = new clsID();
                int n = 0;
                H.id = c.getString(n++);
                HArr[i++] = H;
            }
        }
        c.close();
        DB.CloseDB();
        return HArr;
    }

    static boolean fDBHasTyp(Context context, String sTyp) {
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);
        // sTyp is placed inside the quotes as given.
        Cursor c = DB.rawQuery("SELECT ID FROM '" + mTablename + "' WHERE Typ='" + sTyp + "'", null);
        int iCount = c.getCount();
        c.close();
        DB.CloseDB();
        return (iCount > 0);
    }

    static JsonObject[] fReadAllJSON(Context context, String sWhere) {
        JsonObject[] JArr = null;
        clsFields[] HArr = fReadAll(context, sWhere);
        // A null from fReadAll is passed on unchanged, so callers have to test for null rather
        // than for length zero.
        if (HArr == null) return null;
        else {
            JsonParser JP = new JsonParser();
            JArr = new JsonObject[HArr.length];
            // Each stored body has to be a JSON object, because getAsJsonObject throws for an
            // array or a primitive.
            for (int n = 0; n < HArr.length; n++) JArr[n] = JP.parse(HArr[n].JSON).getAsJsonObject();
        }
        return JArr;
    }

    /**
     * Builds a table named tmp plus sTableName. It first collects the union of keys across all
     * objects, then drops and recreates the table, and finally inserts one row per object. Each
     * insert names only the keys that object has, so the other columns stay null.
     */
    static void fCreateTableFromJsonObjects(cls_DB DB, JsonObject[] JArr, String sTableName) {
        String sTableNameTMP = "tmp" + sTableName;
        Map<String, String> FieldMap = new HashMap<String, String>();

        //Ermittlung der Felder
        for (int n = 0; n < JArr.length; n++) {
            Set<Map.Entry<String, JsonElement>> entries = JArr[n].entrySet();
            for (Map.Entry<String, JsonElement> entry : entries) {
                String sKey = entry.getKey();
                // Every column is TEXT, so the order in which keys are found never changes a
                // column's type. HashMap iteration leaves the column order unspecified.
                if (!FieldMap.containsKey(sKey)) FieldMap.put(sKey, "TEXT");
            }
        }
        for (Map.Entry<String, String> Field : FieldMap.entrySet())
            Log.d("SMB Fields:", Field.getKey() + " -> " + Field.getValue());

        //Falls es die temporäre Tabelle bereits gibt, löschen wir sie erst mal vorsichtshalber:
        if (DB.TableExists(sTableNameTMP))
            DB.execSQL("DROP TABLE '" + sTableNameTMP + "'");

        //Anlegen der temporären Tabelle
        String sFelder = "";
        for (Map.Entry<String, String> Field : FieldMap.entrySet())
            sFelder = sFelder + Field.getKey() + " " + Field.getValue() + ", ";
        // Removes the trailing separator, so "a TEXT, b TEXT, " becomes "a TEXT, b TEXT".
        if (sFelder.endsWith(", ")) sFelder = sFelder.substring(0, sFelder.length() - 2);
        DB.execSQL("CREATE TABLE '" + sTableNameTMP + "' ( " + sFelder + " )");

        //Nun für jeden JsonObject der Tabelle einen Datensatz hinzufügen.
        for (int n = 0; n < JArr.length; n++) {
            String sInsert = "INSERT INTO '" + sTableNameTMP + "' (";
            String sValues = "";
            Set<Map.Entry<String, JsonElement>> entries = JArr[n].entrySet();
            for (Map.Entry<String, JsonElement> entry : entries) {
                String sKey = entry.getKey();
                sInsert = sInsert + sKey + ",";
                // Trace: the JSON string "abc" serializes with double quotes, becomes 'abc', loses
                // its outer quotes and is wrapped again as "abc". The number 5 comes out as "5".
                String sValue = entry.getValue().toString().replace("\"", "'");
                if (sValue.startsWith("'")) sValue = sValue.substring(1);
                if (sValue.endsWith("'")) sValue = sValue.substring(0, sValue.length() - 1);
                sValue = "\"" + sValue + "\"";
                sValues = sValues + sValue + ",";
            }
            // Removes the trailing comma from both the column list and the value list.
            sInsert = sInsert.substring(0, sInsert.length() - 1);
            sValues = sValues.substring(0, sValues.length() - 1);
            sInsert = sInsert + ") VALUES (" + sValues + ")";
            Log.d("PSP insert:", sInsert);
            DB.execSQL(sInsert);
        }
    }

    /**
     * Holds one ID read by fReadAllID.
     */
    static class clsID {
        public String id;
    }

    /**
     * One raw row of the JSON table, in the same column order as sFullSelect.
     */
    static class clsFields {
        String ID;
        String Typ;
        String Tag;
        String JSON;
    }

}
