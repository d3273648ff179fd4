/*
 * Static helpers used across the app: toasts, device ID, date formatting, the token and hash pair
 * that cls_HttpRequest.AddAuth attaches to requests, Gson element conversions, notification tones
 * and integer parsing. No state is kept between calls; NoSIP is one shared listener instance.
 */
package de.dralara.sofhiemobil;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class cls_Utils {

    /**
     * Hides the soft keyboard on every touch event and returns true, which consumes the event, so
     * the view's own touch handling does not run.
     */
    static View.OnTouchListener NoSIP = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager IMM = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    IMM.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
            };

    static void MsgBox(Context context, String s) {
        clsDBLog.Log(context,"D","MsgBox",s);
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }

    /**
     * Can be called from a background thread because the toast is posted to the UI thread. Unlike
     * MsgBox, it does not write to the DB log.
     */
    static void MsgBoxInThread(final Activity act, final String s) {
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(act, s, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Returns Settings.Secure.ANDROID_ID as it is; an empty or null result is only logged, and
     * callers still receive it.
     */
    static String fGetDeviceID(Context context) {
        String sID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if ((sID==null) || (sID=="")) Log.d("SMB","ERR fGetDeviceID:"+ sID);
        return sID;
    }

    public static String fCreateGUID(){
        return  UUID.randomUUID().toString();
    }

    public static String fToStringOrNull(JsonElement je) {
        return je.isJsonNull() ? null : je.getAsString();
    }

    /**
     * Builds a new SimpleDateFormat on every call, using the default locale and time zone.
     */
    static String fFormatedDate(Date D, String format) {
        String s = (format == "") ? "dd.MM.yy hh:mm:ss" : format;
        SimpleDateFormat sdf = new SimpleDateFormat(s);
        return sdf.format(D);
    }

    /**
     * Turns an SQL date "yyyy-MM-dd..." into "dd.MM.yy" using the characters at 8–9, 5–6 and 2–3.
     * Input shorter than 10 characters gives "".
     */
    public static String fShortDate(String SQL_Date) {
        return (SQL_Date.length() >= 10)
                ? SQL_Date.substring(8, 10) + "." +
                SQL_Date.substring(5, 7) + "." +
                SQL_Date.substring(2, 4)
                : "";
    }

    /**
     * Digests the token followed by the constant from cls_Const. BigInteger with signum 1 keeps
     * the value positive, and %064x pads it to 64 lowercase hex digits so leading zero bytes are
     * not lost. Any exception yields "".
     */
    public static String fGetHash(String token){
        MessageDigest sha256;
        String s = "";
        try {
            sha256 = MessageDigest.getInstance("SHA256");
            String S =  token + cls_Const.C_ZugangsartPasswort;
            byte[] b = sha256.digest(S.getBytes());
            s = String.format("%064x", new BigInteger(1, b));
        } catch (Exception e) {
        }
        return s;
    }


    /**
     * Produces a 14-digit local timestamp, a hyphen and a 36-character UUID: 51 characters in all.
     */
    public static String fNewToken() {
        // construct timestamp followed by uuid
        String date = fFormatedDate(new Date(), "yyyyMMddHHmmss-");
        String result = date + fCreateGUID();
        return result;
    }





    /**
     * Returns the JsonElement itself, not its unwrapped value, unless it is a JSON null.
     */
    public static Object fJValue(JsonElement element) {
        if (element.isJsonNull()) {
            return null;
        } else {
            return element;
        }
    }

    public static Object fValueOrJsonNull(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;  // json object null (Object)
        } else {
            return value;
        }
    }

    /**
     * Modes 0 to 3 block the calling thread for one second; modes 4 and 5 return at once, and any
     * other mode plays nothing. All exceptions, including an interrupt during sleep, are ignored.
     */
    public static void PlaySound(int iMode)
    {
        try
         {
             Log.d("SMB","beep");
             ToneGenerator TG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
             if (iMode == 0) {TG.startTone(ToneGenerator.TONE_CDMA_ALERT_NETWORK_LITE, 1000); Thread.sleep(1000);}
             if (iMode == 1) {TG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 1000);Thread.sleep(1000);}
             if (iMode == 2) {TG.startTone(ToneGenerator.TONE_PROP_ACK, 1000); Thread.sleep(1000);}
             if (iMode == 3) {TG.startTone(ToneGenerator.TONE_PROP_BEEP, 1000);Thread.sleep(1000);}
             if (iMode == 4) {TG.startTone(ToneGenerator.TONE_PROP_BEEP, 1000);}
             if (iMode == 5) {TG.startTone(ToneGenerator.TONE_CDMA_CALLDROP_LITE, 1000);}

         }
         catch (Exception ignored) {}
    }

    /**
     * Null, non-numeric and out-of-range input all return 0, which callers cannot tell apart from
     * a real "0".
     */
    public static int StringToInt(String s) {
        int i=0;
        try {
            i = Integer.parseInt(s);
        }
        catch(Exception e) {
            Log.d("SMB", "ex StringToInt from " + s);
        }
        return i;
    }

    /**
     * Stores a one-element array under name, replacing any existing member. A value of any type
     * other than String, Integer, Double or null gives an empty array.
     */
    public static void AddArray(JsonObject JItems,String name,Object value) {
        JsonArray Arr = new JsonArray();
        if (value instanceof String) Arr.add((String)value);
        else if (value instanceof Integer) Arr.add((Integer)value);
        else if (value instanceof Double) Arr.add((Double)value);
        else if (value == null) Arr.add(JsonNull.INSTANCE);
        JItems.add(name,Arr);
    }

    /**
     * Returns null only for the JsonNull singleton. Any typ other than "Integer" or "String"
     * throws IllegalStateException.
     */
    public static Object SetValueFromJsonElement(JsonElement element,String typ) {
        Object o;
        if (element == JsonNull.INSTANCE) o = null;
        else {
            if (typ.equals("Integer")) o = element.getAsInt();
            else if (typ.equals("String")) o = element.getAsString();
            else throw new IllegalStateException("cls_Utils SetValue: unknown type:"+typ);
        }
        return o ;
    }

    /**
     * The result depends only on whether cls_DB currently holds a context.
     */
    public static boolean AppRunning(Context context){

        boolean ok = true;

        if (cls_DB.getContext()==null) {
            ok = false;
            Log.d("SMB APPS","IniDB context = null" +  " ok=" +ok);
        }


        return ok;

    }

}
