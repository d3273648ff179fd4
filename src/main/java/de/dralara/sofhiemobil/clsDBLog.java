/*
 * Keeps a local SQLite table "log" of app messages. CheckLogTable creates the table if it is
 * absent. Log appends one row per call, stamped with the current time, the customer and employee
 * aliases from the settings, and a fixed version string. Clean deletes rows older than four days.
 * Each method opens its own cls_DB on the same database file and closes it before returning, and
 * Log and Clean need the table that CheckLogTable creates.
 */
package de.dralara.sofhiemobil;

import android.app.Activity;
import android.content.Context;

import java.util.Date;

public class clsDBLog {

    public static void CheckLogTable(Context context) {
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);

        if (!DB.TableExists("log")) {
            String sql;

            sql = "CREATE TABLE log (";
            sql += "id INTEGER PRIMARY KEY AUTOINCREMENT,";
            sql += "datum TEXT NULL,";
            sql += "level TEXT NULL,";
            sql += "function TEXT NULL,";
            sql += "content TEXT NULL,";
            sql += "kunde_alias TEXT NULL,";
            sql += "mitarbeiter_alias TEXT NULL,";
            sql += "version TEXT NULL";
            sql += ")";
            DB.execSQL(sql);
        }
        DB.CloseDB();
    }


    public static void Log(Context  context, String level, String function, String content){
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        String sql;

        cls_DB d = new cls_DB(cls_Const.C_DBFilename);
        d.OpenDB(context);

        sql = "INSERT INTO log (datum,level,function,content,kunde_alias,mitarbeiter_alias,version) VALUES (";
        // Clean compares datum as text against a date made by the same fDateToSQLite call, so both
        // sides must use that one format.
        sql += StrOrNull(cls_DB.fDateToSQLite(new Date())) + ",";
        sql += StrOrNull(level) + ",";
        sql += StrOrNull(function) + ",";
        sql += StrOrNull(content) + ",";
        sql += StrOrNull(F.kunde_alias) + ",";
        sql += StrOrNull(F.mitarbeiter_alias) + ",";
        sql += StrOrNull("1.43") + ")";
        d.execSQL(sql);
        d.CloseDB();
    }

    /**
     * Null input returns null, which string concatenation turns into the word null, so SQL stores
     * NULL; any other value is quoted, e.g. O'Neil becomes 'O''Neil'.
     */
    private static Object StrOrNull(Object o) {
        if (o == null) {
            return null;
        }
        else {
            // Hochkommas verdoppeln, damit der Text das SQL nicht bricht
            return ("'" + o.toString().replace("'", "''") + "'");
        }
    }


    //Löscht alle ältrern als vier Tage
    public static void Clean(Activity act) {
        Date now = new Date();
        // 4 days in milliseconds: 4 × 24 × 3600 × 1000 = 345,600,000.
        long diff = 4l * 24l * 3600l * 1000l;
        Date now_before4Days = new Date(now.getTime() - diff);
        String minDate = cls_DB.fDateToSQLite(now_before4Days);
        // VACUUM after the delete lets SQLite give the freed pages back and shrink the file.
        String sql = "DELETE FROM log WHERE datum < '" + minDate + "'; VACUUM;";

        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(act);
        DB.execSQL(sql);
        DB.CloseDB();

    }

}
