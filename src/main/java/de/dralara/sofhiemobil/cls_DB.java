/*
 * Wraps one SQLite database file. Each instance opens its own connection with OpenDB, runs
 * statements and queries through it, and is closed with CloseDB. Calls before OpenDB or after
 * CloseDB find no connection. OpenDB also stores its context in a static field shared by all
 * instances, and getContext returns it.
 */
package de.dralara.sofhiemobil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

// Jede Instanz hat ihre eigene Verbindung: wird eine innere geschlossen, bleibt die äußere offen.
public class cls_DB {
    private static Context mContext = null;

    private String mFilename;
    private SQLiteDatabase mDB = null;

    public cls_DB(String sFilename) {
        mFilename = sFilename;
    }

    public void OpenDB(Context context) {
        mContext = context;
        mDB = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(mFilename), null);
    }

    public void CloseDB() {
        if (mDB != null) mDB.close();
        mDB = null;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Uses SQLite's text datetime layout, so stored values sort and compare correctly as strings.
     */
    public static String fDateToSQLite(Date D) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(D);
    }

    public boolean TableExists(String sTable) {
        Cursor c = mDB.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{sTable});
        boolean b = c.getCount() > 0;
        c.close();
        return b;
    }

    // Mehrere Anweisungen, getrennt durch ';' außerhalb von Anführungszeichen, werden einzeln ausgeführt
    public void execSQL(String sql) {
        StringBuilder sAnweisung = new StringBuilder();
        char cQuote = 0;
        // The appended ';' flushes the last statement. For example, "INSERT INTO t VALUES('a;b');
        // DELETE FROM t" runs as two statements, and the quoted ';' stays inside the first.
        for (char ch : (sql + ";").toCharArray()) {
            if (cQuote == 0 && (ch == '\'' || ch == '"')) cQuote = ch;
            else if (ch == cQuote) cQuote = 0;

            if (ch == ';' && cQuote == 0) {
                // Blank pieces, such as those left by ';;' or a trailing ';', are skipped.
                if (sAnweisung.toString().trim().length() > 0) mDB.execSQL(sAnweisung.toString());
                sAnweisung.setLength(0);
            } else {
                sAnweisung.append(ch);
            }
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDB.rawQuery(sql, selectionArgs);
    }

    public int Update(String sTable, ContentValues values, String sWhere) {
        // The where string is used as given, without bound arguments; a null where applies to
        // every row.
        return mDB.update(sTable, values, sWhere, null);
    }

    public int Delete(String sTable, String sWhere) {
        return mDB.delete(sTable, sWhere, null);
    }
}
