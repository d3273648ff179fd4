/*
 * Builds a crash report for an uncaught throwable and sends it out. The constructor logs the
 * thread name and stack trace to logcat, then fills a clsErr with the time, settings aliases,
 * device ID, SDK level and throwable details. It serializes that with Gson, writes it to the local
 * DB log at level "F", and starts two separate clsPost tasks that POST the same JSON to two
 * endpoints. Each clsPost runs off the UI thread, and a network failure is only logged.
 */
package de.dralara.sofhiemobil;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class cls_Error {

    /**
     * All the work happens here, so creating the object is what sends the report. thread and
     * throwable are dereferenced right away, so neither may be null.
     */
    public cls_Error(Activity act, Thread thread, Throwable throwable) {
        Log.e("SMB", "uncaught error");
        Log.e("SMB", "Thread:" + thread.getName() + "Detailmessage:" + throwable.getMessage());
        Log.e("SMB", "Thread-Stacktrace:" + Log.getStackTraceString(throwable));
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();

        clsErr Err = new clsErr();
        Err.Datum = cls_DB.fDateToSQLite(new Date());
        Err.Version = "1.43";
        Err.AliasKunde =F.kunde_alias;
        Err.AliasMitarbeiter = F.mitarbeiter_alias;
        Err.DeviceID = cls_Utils.fGetDeviceID(act);
        Err.DeviceTyp = "Android SDK:" + Build.VERSION.SDK_INT;
        Err.ThreadName = thread.getName();
        Err.Message = throwable.getMessage();
        Err.StackTrace = Log.getStackTraceString(throwable);
        // Gson takes the JSON keys from clsErr's field names, such as "AliasKunde", so renaming a
        // field changes what the receivers get. By Gson's default, null fields such as a missing
        // message are left out.
        String ErrJSON = new Gson().toJson(Err);
        Log.d("SMB", "ErrJSON:" + ErrJSON);
        clsDBLog.Log(act,"F","cls_Error",ErrJSON);
        // An AsyncTask may run only once, so each endpoint gets its own clsPost. The two posts are
        // independent, and a failure on one does not stop the other.
        new clsPost().execute("https://www.errors-a.example/smb/error/error.php",ErrJSON);
        new clsPost().execute("https://debug-b.example/smb_debug/error.php",ErrJSON);

    }

    /**
     * Holds data only for Gson serialization; nothing reads these fields back.
     */
    private class clsErr{
        String Version;
        String AliasKunde;
        String AliasMitarbeiter;
        String DeviceID;
        String DeviceTyp;
        String ThreadName;
        String Message;
        String StackTrace;
        String Datum;

    }

    private class clsPost extends AsyncTask<String, String, String> {

        public clsPost() { }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Expects params[0] as the URL and params[1] as the JSON body, and returns an empty string
         * whatever the outcome.
         */
        @Override
        protected String doInBackground(String... params) {
            String urlString = params[0]; // URL to call
            String data = params[1]; //data to post

            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();

                try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"))) {
                    writer.write(data);
                    writer.flush();
                }
                // Reading the status code makes the connection finish the request and read the
                // response before disconnect runs; the code itself is not used.
                urlConnection.getResponseCode();

            } catch (Exception e) {
                Log.e("SMB ex cls_Error", e.getMessage());

            } finally {
                // Runs both after success and after a caught exception, so the connection is
                // released either way.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return "";
        }

    }

}
