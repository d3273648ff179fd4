/*
 * Keeps a log of scanned label codes in the etiketthistory table of the app database. Each public
 * method opens its own connection, runs its SQL and closes the connection again. CheckTable
 * creates the table and has to have run before Add, Clear or EtikettExists use it. Add stores the
 * current timestamp with the code and then deletes rows dated before the start of today.
 * EtikettExists therefore reports whether a code is still in that trimmed history.
 */
package de.dralara.sofhiemobil;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import java.util.Date;

public class clsDBEtikettHistory {
    public static void CheckTable(Context context) {
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);

        if (!DB.TableExists("etiketthistory")) {
            String sql = "CREATE TABLE etiketthistory (id INTEGER PRIMARY KEY AUTOINCREMENT,datum TEXT NULL,scancode TEXT NULL)";
            DB.execSQL(sql);
        }
        DB.CloseDB();
    }

    public static void Add(Context context, String scancode) {
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);

        String sql = "INSERT INTO etiketthistory (datum,scancode) VALUES (";
        sql += StrOrNull(cls_DB.fDateToSQLite(new Date())) + ",";
        sql += StrOrNull(scancode) + ")";
        DB.execSQL(sql);

        Clean(DB);

        DB.CloseDB();
    }

    /**
     * Quotes a value as an SQL string literal and doubles any single quotes, so O'Neil becomes
     * 'O''Neil'. Null is returned as null, and string concatenation in Add then writes the word
     * null, which SQL reads as NULL.
     */
    private static Object StrOrNull(Object obj) {
        if (obj == null) return null;
        else return "'" + obj.toString().replace("'", "''") + "'";
    }

    //Entfernt alle Einträge, die vor dem heutigen Tag liegen
    private static void Clean(cls_DB DB) {
        // This is a plain text comparison, so it depends on datum being stored in the same
        // year-month-day-time layout as this string.
        String minDate = cls_Utils.fFormatedDate(new Date(), "yyyy-MM-dd 00:00:00");
        String sql = "DELETE FROM etiketthistory WHERE datum < '" + minDate + "'; VACUUM;";
        DB.execSQL(sql);
    }

    public static void Clear(Activity act) {
        String sql = "DELETE FROM etiketthistory; VACUUM;";
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(act);
        DB.execSQL(sql);
        DB.CloseDB();
    }

    public static Boolean EtikettExists(Activity act, String scancode) {
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(act);

        Boolean exists = false;
        // String.valueOf turns a null code into the text null, and the query then looks for that
        // literal.
        String sql = "SELECT id FROM etiketthistory WHERE scancode='" + String.valueOf(scancode).replace("'", "''") + "'";
        Cursor c = DB.rawQuery(sql, null);
        // Any match counts, so duplicate rows from repeated Add calls do not change the result.
        if (c.getCount() > 0) exists = true;
        c.close();

        DB.CloseDB();
        return exists;
    }
}
