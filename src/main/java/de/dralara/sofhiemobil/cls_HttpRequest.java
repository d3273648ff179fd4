/*
 * Sends HTTP requests to the server and wraps the outcome in a clsResponse holding the status,
 * body text and error text. performCall can first merge authentication fields into a JSON body
 * through AddAuth, writes the body for POST and PUT, and then reads the response body from the
 * input stream on 200/201 or from the error stream otherwise. Any exception along the way is
 * caught and turned into status 0, with the exception text as both message and error, so
 * performCall does not throw. The static AddAuth adds the same fields to a JsonObject the caller
 * has already built, and getSelector builds URL path segments. The Context is needed for the
 * device ID and for DB logging.
 */
package de.dralara.sofhiemobil;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class cls_HttpRequest {

    Context context;
    public cls_HttpRequest(Context context) {
        this.context = context;
    }

    /**
     * Only these codes count as success; any other status, such as 204, is read through the
     * error-stream branch.
     */
    private static final int[] miSuccessCodes = { 200, 201 };

    public static boolean bCodeSuccess(int Code) {
        for (int n = 0; n < miSuccessCodes.length; n++) {
            if (miSuccessCodes[n]==Code) return true;
        }

        return false;
    }

    /**
     * PostString must be a JSON object. If it isn't, getAsJsonObject throws, performCall catches
     * it, and the call ends with status 0. Each call makes a fresh token (a timestamp plus a UUID)
     * and its matching hash. addProperty replaces any key of the same name, and serializeNulls
     * keeps unset aliases as explicit JSON nulls instead of dropping them.
     */
    private String AddAuth(String PostString) {
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();

        JsonParser jp = new JsonParser();
        JsonElement je = jp.parse(PostString);
        JsonObject JO = je.getAsJsonObject();
        JO.addProperty("zugangsart",cls_Const.C_Zugangsart);
        String token = cls_Utils.fNewToken();
        JO.addProperty("token",token);
        JO.addProperty("hash",cls_Utils.fGetHash(token));
        JO.addProperty("kunde_alias",F.kunde_alias);
        JO.addProperty("mitarbeiter_alias",F.mitarbeiter_alias);
        JO.addProperty("id_benutzer",F.smb_id_mitarbeiter);
        JO.addProperty("id_device",cls_Utils.fGetDeviceID(context));
        JO.addProperty("requestdatum",cls_Utils.fFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        String sPost = new GsonBuilder().serializeNulls().create().toJson(JO);
        return sPost;
    }

    /**
     * Same fields as the instance version, but added straight into the caller's JsonObject, so the
     * caller's object keeps them after the call.
     */
    public static String AddAuth(Context context, JsonObject JO) {
        clsDBSettings.clsFields F = clsDBSettings.fGetSettings();
        JO.addProperty("zugangsart",cls_Const.C_Zugangsart);
        String token = cls_Utils.fNewToken();
        JO.addProperty("token",token);
        JO.addProperty("hash",cls_Utils.fGetHash(token));
        JO.addProperty("kunde_alias",F.kunde_alias);
        JO.addProperty("mitarbeiter_alias",F.mitarbeiter_alias);
        JO.addProperty("id_benutzer",F.smb_id_mitarbeiter);
        JO.addProperty("id_device",cls_Utils.fGetDeviceID(context));
        JO.addProperty("requestdatum",cls_Utils.fFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        String sPost = new GsonBuilder().serializeNulls().create().toJson(JO);
        return sPost;
    }


    /**
     * Always returns a clsResponse. HttpStatus 0 means no HTTP status was obtained, and in that
     * case Message and Error both hold the exception text. postString is written only for POST and
     * PUT, and only after the optional AddAuth.
     */
    public clsResponse performCall(String requestURL,
                                   String method,
                                   HashMap<String, String> postDataParams,
                                   String postString,
                                   Boolean addAuth) {

        String response = "";
        int responseCode = 0;
        String error = "";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(requestURL);

            conn = (HttpURLConnection) url.openConnection();
            // openConnection does not connect yet, so the body can still be rewritten here before
            // any request settings or writes.
            if (addAuth) postString = AddAuth(postString);

            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            Log.d("SMB", "Request:" + method + " " + requestURL + " " + postString);


            if ((method=="GET") || (method=="DELETE")) conn.setDoOutput(false);
            if ((method=="POST") || (method=="PUT")) {
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // Closing the writer also closes the connection's output stream, which marks the
                // end of the request body.
                try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8))) {
                    writer.write(postString);
                    writer.flush();
                }
            }


                try {
                    // This sends the request and can block for up to the 15-second timeouts. The
                    // IOException is logged here and then rethrown, so the outer catch still
                    // builds the status-0 response.
                    responseCode = conn.getResponseCode();
                }catch (IOException e) {
                    clsDBLog.Log(context,"E","performCall" ,e.getMessage());
                    Log.d("SMB ex performCall" ,e.getMessage());
                    throw e;
                }

                if (bCodeSuccess(responseCode)) {
                    // Lines are joined with no separators, so a multi-line body comes back as one
                    // line without its line breaks.
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        String line;
                        while ((line = br.readLine()) != null) response += line;
                    }
                } else {
                    // A failing status with no body leaves the response as "", while responseCode
                    // still holds the real status.
                    if (conn.getErrorStream() == null) Log.d("SMB", "errStream is null");
                    else {
                        try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getErrorStream()))) {
                            String line;
                            while ((line = br.readLine()) != null) response += line;
                        }
                    }
                }

        } catch (Exception e) {
            // Reached on any failure, including a malformed URL, a non-object body in AddAuth and
            // timeouts. The log entry includes the full body, along with any token and hash added
            // to it.
            clsDBLog.Log(context,"E","performCall" ,e.toString() + " req:" + requestURL + " post:" + postString);
            Log.d("SMB exHttpRequest" ,e.toString() + " req:" + requestURL + " post:" + postString);
            error = e.toString();
            response = e.toString();
            responseCode = 0;

        } finally {
            if (conn != null) conn.disconnect();
        }
        return new clsResponse(responseCode, response, error);
    }

    /**
     * Error is empty whenever a status was obtained, even for 4xx/5xx, so callers must check
     * HttpStatus through bCodeSuccess rather than Error.
     */
    public class clsResponse {
        int HttpStatus;
        String Message;
        String Error;
        clsResponse(int HttpStatus, String Message, String Error) {
            this.HttpStatus = HttpStatus;
            this.Message = Message;
            this.Error = Error;
        }
    }

    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {

            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            if (!entry.getKey().equals("")) {
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
            }
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));

        }

        result.delete(0, result.length());

        result.append("{'typ':'zeitbuchung'}");
        Log.d("SMB PostData", result.toString());
        return result.toString();
    }

    /**
     * Encodes each element in place, which changes the caller's array, then joins them with "/"
     * and drops the trailing slash. For example, {"a b","x/y"} gives "a+b/x%2Fy". An empty array
     * gives "", and an element that fails to encode is kept unencoded.
     */
    public static String getSelector(String[] params){
        String sReturn = "";
        for ( int n=0; n<params.length;n++) {
            try {
                params[n] = URLEncoder.encode(params[n],"UTF-8");
            } catch (Exception e) {
                Log.e("SMB getSelector", e.toString());
            }
            sReturn +=params[n] + "/";
        }
        if (sReturn.endsWith("/")) sReturn = sReturn.substring(0, sReturn.length() - 1);
        return sReturn;
    }

}
