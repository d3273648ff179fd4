/*
 * Keeps a journal of REST calls in the local table "rest", keyed by a token per request.
 * SaveRequest inserts a row for each outgoing request. SaveResponse later finds that row by token
 * and fills in the response, timing and status. SendRequests posts again, through
 * cls_REST.QuickPOST, every write request whose status is below 1, and GetUnsentDataCount counts
 * those same rows. Clean drops rows with status 1 that are older than five days. Each method opens
 * and closes its own connection to the shared database file.
 */
package de.dralara.sofhiemobil;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import java.util.Date;

public class clsDBRest {

    public static void CheckRestTable(Context  context) {
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);

        if (!DB.TableExists("rest")) {
            String sql;

            sql = "CREATE TABLE rest (";
            sql += "id INTEGER PRIMARY KEY AUTOINCREMENT,";
            sql += "requestdatum TEXT NULL,";
            sql += "typ TEXT NULL,";
            sql += "subtyp TEXT NULL,";
            sql += "iud INTEGER NULL,";         //wird von typ abgeleitet, Insert/Update/Delete
            sql += "computername TEXT NULL,";
            sql += "request TEXT NULL,";
            sql += "response TEXT NULL,";
            sql += "responsedatum TEXT NULL,";
            sql += "duration INTEGER NULL,";
            sql += "token TEXT NULL,";
            sql += "status INTEGER NULL,";
            sql += "statustext TEXT NULL";
            // The table and its index go to execSQL in one string.
            sql += "); ";

            // The token index serves the WHERE token lookup in SaveResponse.
            sql += "CREATE INDEX rest_token_IDX ON rest(token);";
            DB.execSQL(sql);
        }
        DB.CloseDB();
    }


    /**
     * Request and Response are non-static inner classes, so they can only be created through an
     * enclosing clsDBRest instance, e.g. new clsDBRest().new Request().
     */
    public class Request {
        public String requestdatum;
        public String typ;
        public String subtyp;
        public String computername;
        public String request;

        public String response;
        public String responsedatum;

        public String token;
        public int status;
        public String statustext;
    }

    public class Response {
        public String token;
        public String response;
        public String responsedatum;
        public long duration;

        public int status;
        public String statustext;
    }

    public static void SaveRequest(Context  context, Request request){
        // The log entry writes and closes its own connection before this method opens one.
        clsDBLog.Log(context, "D", "SaveRequest", request.typ);

        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);

        String sql;

        sql = "INSERT INTO rest (requestdatum,typ,subtyp,iud,computername,request,response,responsedatum,token,status,statustext) VALUES (";
        sql += StrOrNull(request.requestdatum) + ",";
        sql += StrOrNull(request.typ) + ",";
        sql += StrOrNull(request.subtyp) + ",";
        // typ must not be null. A typ starting with "get" gives iud 0, e.g. "getMitarbeiter", and
        // any other typ gives 1. Only rows with iud 1 are resent or counted as unsent.
        sql += (request.typ.startsWith("get")==true ? 0 : 1) + ",";
        sql += StrOrNull(request.computername) + ",";
        sql += StrOrNull(request.request) + ",";
        sql += StrOrNull(request.response) + ",";
        sql += StrOrNull(request.responsedatum) + ",";
        sql += StrOrNull(request.token) + ",";
        // status is written as a bare number; any value below 1 marks the row as not yet sent.
        sql += request.status + ",";
        sql += StrOrNull(request.statustext) + ")";
        DB.execSQL(sql);

        DB.CloseDB();

    }

    public static void SaveResponse(Context  context, Response resp) {
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);

        String sql;

        sql = "UPDATE rest SET ";
        sql += "response=" + StrOrNull(resp.response) + ",";
        sql += "responsedatum=" + StrOrNull(resp.responsedatum) + ",";
        sql += "duration=" + resp.duration + ",";
        sql += "status=" + resp.status + ",";
        sql += "statustext=" + StrOrNull(resp.statustext);
        // Updates every row carrying this token; if none matches, nothing changes.
        sql += " WHERE token='" + resp.token + "'";

        DB.execSQL(sql);
        DB.CloseDB();

    }

    private static Object StrOrNull(Object o) {
        if (o == null) {
            return null;
        }
        else {
            // Hochkommas verdoppeln, damit der Text das SQL nicht bricht
            return ("'" + o.toString().replace("'", "''") + "'");
        }
    }

    //Versucht nicht gesendete Requests zu senden.
    public static void SendRequests(Activity act) {
        // Returns at once, without opening the database, when cls_REST reports the device offline.
        if (cls_REST.getOnline(act)==false) return;

        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(act);
        String requestStr;
        String token;

        String sql;

        // Same filter as GetUnsentDataCount, so that count equals the number of rows posted here.
        sql = "SELECT request, token FROM rest WHERE status<1 AND iud=1";

        Cursor c = DB.rawQuery(sql, null);
        if (c.getCount() > 0) {

            clsDBLog.Log(act, "D", "SendRequests", "" + c.getCount());

            int n = 0;
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                // Column indexes follow the SELECT order: 0 is request, 1 is token.
                n = 0;
                requestStr = c.getString(n);
                n += 1;
                token = c.getString(n);

                // Rows are posted one by one while the cursor and the connection stay open.
                cls_REST.QuickPOST(act, requestStr, token);
                c.moveToNext();
            }
        }
        c.close();

        DB.CloseDB();
    }

    public static int GetUnsentDataCount(Activity act) {
        int n = 0;
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(act);

        String sql;

        sql = "SELECT request, token FROM rest WHERE status<1 AND iud=1";

        Cursor c = DB.rawQuery(sql, null);
        // Only the row count is used; the selected columns are not read.
        n = c.getCount();
        c.close();
        DB.CloseDB();

        return n;
    }

    public static void Clean(Activity act) {
        Date now = new Date();
        // 5 days in milliseconds: 5 × 24 × 3600 × 1000 = 432,000,000.
        long diff = 5l * 24l * 3600l * 1000l;
        Date now_before5Days = new Date(now.getTime() - diff);
        String minDate = cls_DB.fDateToSQLite(now_before5Days);
        // Only rows with status 1 are removed, so rows still waiting to be sent stay however old
        // they are. VACUUM then shrinks the file.
        String sql = "DELETE FROM rest WHERE requestdatum < '" + minDate + "' AND status=1; VACUUM;";

        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(act);
        DB.execSQL(sql);
        DB.CloseDB();


    }


}
