/*
 * Drives a label booking screen. Resume loads the layout, wires the two number fields to the
 * on-screen cls_Keyboard and fills the Taetigkeit and Satz spinners, preselecting the last used
 * entries. Scans arrive through RunScanResult: Satz and Taetigkeit codes move the spinners, and an
 * Etikett code is split into an employee number, a year digit and a six-digit label number. Buchen
 * then validates the label, updates the screen and counter, and builds an insert_getin JSON
 * request. It stores that request and the label in history and triggers sending. The m-fields
 * carry the last parsed label between these steps, while mGlob persists the counter and last
 * selections.
 */
package de.dralara.sofhiemobil;

import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class clsM0400Etiketten
{
    private cls_Activity MainActivity;
    /**
     * The EditText that currently has focus, set and cleared by focusListener; KeyboardPressed
     * ignores keys while it is null.
     */
    private View focusedView = null;
    private EditText et_was;
    private EditText et_wo;
    private EditText et_wer;
    private cls_Keyboard keyboard;
    /**
     * Raw scancode of the last Etikett scan; fGetMitarbeiterForScancode measures its length, and
     * CreateGetInBuchung stores it as etikett_scancode.
     */
    private String mLastEtikett = "";
    private String mEtikettNr = "";
    /**
     * Four-digit year rebuilt from the scancode's year digit; it is 0 when the employee part or
     * the digit fails to parse.
     */
    private Integer mEtikettJahr = null;
    /**
     * Booked-label counter, mirrored in mGlob so Resume can restore it after the layout is
     * rebuilt.
     */
    private int mAnzahl = 0;

    clsM0400Etiketten(cls_Activity act)
    {
        MainActivity = act;
        Resume();
    }

    public void Resume()
    {
        MainActivity.fShowHeader(R.drawable.header_etiketten);
        // The layout is inflated anew on each Resume, so every view reference below must be
        // fetched again here rather than kept from an earlier call.
        MainActivity.fShowDynamicLayout(R.layout.a0400etiketten);

        ImageView iv = (ImageView) MainActivity.findViewById(R.id.id_imagegetin);
        iv.setVisibility(View.VISIBLE);

        et_was = (EditText)MainActivity.findViewById(R.id.id_edit_was);
        et_wo = (EditText)MainActivity.findViewById(R.id.id_edit_wo);

        // Keeps the system soft keyboard from opening on focus, so digits come only from
        // cls_Keyboard through KeyboardPressed.
        et_was.setShowSoftInputOnFocus(false);
        et_was.setOnFocusChangeListener(focusListener);
        et_wo.setShowSoftInputOnFocus(false);
        et_wo.setOnFocusChangeListener(focusListener);

        keyboard = (cls_Keyboard) MainActivity.findViewById(R.id.id_keyboard_etiketten);
        keyboard.setTouchListener(MainActivity);
        keyboard.setID("M0400");

        // When the setting says not to show the keyboard, it is pushed off-screen at once, without
        // animation.
        if(MainActivity.mGlob.fGetTastaturEinblenden()== false)
            HideKeyboard();

        InitInputItems();
        mAnzahl = MainActivity.mGlob.fGetAnzahl_Etiketten();
        ShowAnzahlKisten();
    }

    public void RunScanResult(cls_Const.eScanTyp Tag, int Data, String RawData)
    {
        Log.d("SMB", "Etiketten - scan detected");

        if (Tag == cls_Const.eScanTyp.Mitarbeiter)  {// Mitarbeiter
            cls_Utils.PlaySound(5);
        }
        else if(Tag == cls_Const.eScanTyp.Satz)
        {// Satz
            Spinner sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_wo);
            InputItemSpinnerAdapter adapter = (InputItemSpinnerAdapter) sp.getAdapter();
            // GetIdx maps the scanned number to a spinner position; a null result leaves the
            // current selection unchanged.
            Integer pos = adapter.GetIdx(Data);

            if (pos != null)
                sp.setSelection(pos);
        }
        else if (Tag == cls_Const.eScanTyp.Taetigkeit )
        {// Taetigkeit
            Spinner sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_was);
            InputItemSpinnerAdapter adapter = (InputItemSpinnerAdapter) sp.getAdapter();
            Integer pos = adapter.GetIdx(Data);
            Log.d("SMB", "pos:" + pos);

            if (pos != null)
                sp.setSelection(pos);
        }
        else if (Tag == cls_Const.eScanTyp.Etikett )
        {// Etikett

            mLastEtikett = RawData;
            Log.d("SMB","Etikett:" + mLastEtikett);

            String et_Praefix = MainActivity.mGlob.fGetScancode_etikett_praefix();

            int len = mLastEtikett.length();
            int lenNr = 6;
            int lenJahr = 1;
            int lenPraefix = et_Praefix.length();
            // The employee number takes whatever length remains between the prefix and the last
            // seven characters. For a 14-character code with a 2-character prefix: 14 - 6 - 1 - 2
            // = 5, so the employee part is characters 2 to 6, the year digit is character 7 and
            // the label number is characters 8 to 13.
            int lenMitarbeiterNr = len - lenNr - lenJahr - lenPraefix;

            // Aufbau: Praefix + Mitarbeiternummer + Jahresziffer + 6-stellige Etikettennummer

            mEtikettNr = mLastEtikett.substring(len - lenNr);
            String JahrDigit = mLastEtikett.substring(len-lenNr-lenJahr, len-lenNr);
            String sMitarbeiterNr = mLastEtikett.substring(lenPraefix, lenPraefix + lenMitarbeiterNr);

            Log.d("SMB","EtikettNr:" + mEtikettNr);
            Log.d("SMB","JahrDigit:" + JahrDigit);
            Log.d("SMB","MitarbeiterNr:" + sMitarbeiterNr);

            int year = Calendar.getInstance().get(Calendar.YEAR);

            mEtikettJahr = 0;
            try
            {
                // Parsing the employee part first means a non-numeric employee segment throws
                // before the year is built, leaving mEtikettJahr at 0.
                int MANr = Integer.parseInt(sMitarbeiterNr);

                // Joins the first three digits of the current year with the scanned digit to get a
                // year in the current decade.
                mEtikettJahr = Integer.parseInt(String.valueOf(year).substring(0, 3) + JahrDigit);

                // Results five or more years ahead are moved back one decade. If the current year
                // ends in 4, digit 7 gives a year 3 ahead and is kept, while digit 9 gives one 5
                // ahead and becomes 5 years back.
                if(mEtikettJahr >= (year+5))
                    mEtikettJahr -= 10;
            }
            catch(Exception ex)
            {
                Log.d("SMB","ex:"+ ex.getMessage());
            }

            // A label is only booked when its employee segment resolves to a known employee;
            // otherwise only the error sound plays.
            clsDBMitarbeiter.clsFields MA = fGetMitarbeiterForScancode(mLastEtikett, et_Praefix);

            Log.d("SMB","MA:" + MA);

            if(MA != null)
            {
                Log.d("SMB","Jahr:" + year + " Scanjahr:" + mEtikettJahr);

                TextView tv_scancode = (TextView) MainActivity.findViewById(R.id.id_txtScancode);
                tv_scancode.setText(mLastEtikett);

                TextView tv_jahr = (TextView) MainActivity.findViewById(R.id.id_txtJahr);
                String sJahr = "" + mEtikettJahr;
                Log.d("SMB","sJahr:" + sJahr + " " + sJahr.substring(2,4));
                // Shows the last two digits of the four-digit year.
                tv_jahr.setText(sJahr.substring(2,4));

                // Buchen runs its own validation, so this point is reached even for duplicates or
                // missing spinner entries.
                Buchen();
            }
            else
                cls_Utils.PlaySound(5);
        }
        else
        {
            cls_Utils.PlaySound(5);
        }
    }

    private ArrayList<String> GetSpinnerStrings(Spinner sp)
    {
        ArrayList<String> strarr = new ArrayList<String>();
        int n;
        for(n = 0; n < sp.getCount(); n++)
        {
            strarr.add((String)sp.getItemAtPosition(n));

        }
        return strarr;
    }

    public void OpenSpinner(View v)
    {
        Spinner sp = null;
        // Maps each arrow image to its spinner; performClick opens that spinner's dropdown, and
        // any other view id does nothing.
        if(v.getId() == R.id.id_imgPfeil_Spinner_was)
        {
            sp = (Spinner)MainActivity.findViewById(R.id.id_spinner_was);
        }
        else if(v.getId() == R.id.id_imgPfeil_Spinner_wo)
        {
            sp = (Spinner)MainActivity.findViewById(R.id.id_spinner_wo);
        }
        else if(v.getId() == R.id.id_imgPfeil_Spinner_wer)
        {
            sp = (Spinner)MainActivity.findViewById(R.id.id_spinner_wer);
        }

        if(sp!= null)
            sp.performClick();
    }

    public void KeyboardPressed(String value)
    {
        Log.d("SMB", "etiketten keyboard pressed:" + value);
        if(focusedView != null)
        {
            EditText et = (EditText)focusedView;
            String txt = et.getText().toString();

            switch(value)
            {
                // Removes the last character if there is one, then reselects so the cursor stays
                // at the end.
                case "back":
                    if(txt.length()>0)
                        txt = txt.substring(0, txt.length()-1);
                    et.setText(txt);
                    selectEditText(et);
                    break;
                case "enter":
                    // switch to next focus
                    if(et==et_was)
                        selectEditText(et_wo);
                    if(et==et_wo)
                        selectEditText(et_was);
                    break;
                default:
                    // numbers
                    // restrict one ","
                    if((",".equals(value)) && txt.contains(","))
                        break;
                    else if((",".equals(value)) && (txt.equals("")==true))
                        break;
                    else
                    {
                        txt += value;
                        et.setText(txt);
                        selectEditText(et);
                        break;
                    }
            }
        }
    }

    private void selectEditText(EditText et)
    {
        et.requestFocus();
        et.setSelection(et.getText().length());
        et.setActivated(true);
        et.setPressed(true);
    }

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            EditText et = (EditText)v;
            String txt = et.getText().toString();
            // The field shows the placeholder "Nr." while empty. It is cleared on focus and put
            // back when focus leaves an empty field.
            if(hasFocus) {
                focusedView = v;

                // highlight background
                if(txt.equals("Nr."))
                    et.setText("");

                et.setBackgroundColor( ContextCompat.getColor(MainActivity, R.color.edittext_selected_background_color));
                selectEditText(et);
            }
            else {
                // reset background
                if(txt.equals(""))
                    et.setText("Nr.");
                et.setBackgroundColor( ContextCompat.getColor(MainActivity, R.color.edittext_background_color));
                // Clearing focusedView on blur stops keyboard input from reaching a field that no
                // longer has focus.
                focusedView = null;
            }
        }
    };

    public void MoveKeyboard(View v)
    {
        RelativeLayout r = (RelativeLayout)MainActivity.findViewById(R.id.id_keyboard_etiketten);

        final int[] location = new int[2];
        r.getLocationOnScreen(location);
        Log.d("SMB","pos:" + location[1]);

        // A screen y below 1000 is taken as the keyboard being shown. It then slides the keyboard
        // down 500 pixels and the toggle view 480; otherwise both slide back to 0.
        if(location[1] < 1000) {
            // move down
            v.animate().translationY(480);

            r.animate().translationY(500);
        }
        else {
            // move up
            v.animate().translationY(0);

            r.animate().translationY(0);
        }
    }

    public void HideKeyboard()
    {
        RelativeLayout r = (RelativeLayout)MainActivity.findViewById(R.id.id_keyboard_etiketten);
        View v = MainActivity.findViewById(R.id.id_keyboard_hide);
        final int[] location = new int[2];
        r.getLocationOnScreen(location);

        // Same position test as MoveKeyboard, but it only hides and sets the offsets directly,
        // without animation.
        if(location[1] < 1000) {
            // move down
            v.setTranslationY(480);
            r.setTranslationY(500);
        }
    }

    private void ShowInfo(String info, int MANr)
    {
        TextView tv = (TextView) MainActivity.findViewById(R.id.id_txtEtikettenInfo);
        tv.setText(info);

        Spinner sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_was);
        InputItemSpinnerData data = (InputItemSpinnerData) sp.getSelectedItem();
        // Stores the selected Taetigkeit and Satz numbers and the employee number in mGlob;
        // InitInputItems reads the first two back to preselect the spinners on the next Resume.
        MainActivity.mGlob.fSetLastTaetigkeit_Etikett(data.nr);

        Spinner sp1 = (Spinner) MainActivity.findViewById(R.id.id_spinner_wo);
        InputItemSpinnerData data1 = (InputItemSpinnerData) sp1.getSelectedItem();
        MainActivity.mGlob.fSetLastSatz_Etikett(data1.nr);

        MainActivity.mGlob.fSetLastMitarbeiter_Etikett(MANr);
    }

    /**
     * The split lengths come from mLastEtikett while the characters come from scancode. Every
     * caller here passes mLastEtikett, so both agree. Any parse or lookup exception yields null.
     */
    private clsDBMitarbeiter.clsFields fGetMitarbeiterForScancode(String scancode, String Praefix)
    {
        int len = mLastEtikett.length();
        int lenNr = 6;
        int lenJahr = 1;
        int lenPraefix = Praefix.length();
        int lenMitarbeiterNr = len - lenNr - lenJahr - lenPraefix;
        String sMitarbeiterNr = scancode.substring(lenPraefix, lenPraefix + lenMitarbeiterNr);

        clsDBMitarbeiter.clsFields fields = null;

        try
        {
        int MANr = Integer.parseInt(sMitarbeiterNr);
        fields = clsDBMitarbeiter.fGetMitarbeiter(MANr);
        }
        catch(Exception ex)
        {

        }

        return fields;
    }

    private int ValidateBuchung(String lastEtikett)
    {
        // hier muss auch die aktuelle Buchung auf
        // volle Eintragung geprüft werden

        int iError = 0;

        Log.d("SMB","ValidateBuchung" + " was:" + GetSelectedSpinnerItem(R.id.id_spinner_was).nr);

        if(GetSelectedSpinnerItem(R.id.id_spinner_was).nr == 0)
            iError |= 1;

        if(GetSelectedSpinnerItem(R.id.id_spinner_wo).nr == 0)
            iError |= 1;

        clsDBMitarbeiter.clsFields MA = fGetMitarbeiterForScancode(mLastEtikett, MainActivity.mGlob.fGetScancode_etikett_praefix());

        if(MA == null)
            iError |= 2;

        if(clsDBEtikettHistory.EtikettExists(MainActivity, lastEtikett))
            iError |= 4;

        if(iError!=0)
            clsDBLog.Log(MainActivity, "W", "ValidateBuchung Etikett", "" + iError);

        return iError;
    }

    private void UpdateScreen()
    {
        clsDBMitarbeiter.clsFields MA = fGetMitarbeiterForScancode(mLastEtikett, MainActivity.mGlob.fGetScancode_etikett_praefix());

        TextView tv_Nr = (TextView) MainActivity.findViewById(R.id.id_txtMitarbeiterNr);
        // Writes the employee number into id_txtMitarbeiterNr, where CreateGetInBuchung reads it
        // back, so this must run first.
        String sNr = "" + MA.sofhie_nr;
        tv_Nr.setText(sNr);

        TextView tv_name = (TextView) MainActivity.findViewById(R.id.id_txtMitarbeiterName);
        String sName = MA.nachname + ", " + MA.vorname;
        tv_name.setText(sName);

        // Increments the counter and persists it before showing it, so the count survives Resume.
        mAnzahl++;
        MainActivity.mGlob.fSetAnzahl_Etiketten(mAnzahl);
        ShowAnzahlKisten();

        String sInfo = MA.nachname + ", " + MA.vorname + "  " + mEtikettNr;

        ShowInfo(sInfo, MA.sofhie_nr);
    }

    private void Buchen()
    {
        // The bits are tested one by one, so several messages can appear for a single scan.
        int iError = ValidateBuchung(mLastEtikett);

        if(iError == 0)
        {
            Log.d("SMB","ValidateBuchung positiv");

            // Order matters: UpdateScreen fills the employee number read by CreateGetInBuchung,
            // which queues the request and records the label; SendRequests then sends the queued
            // requests.
            UpdateScreen();
            CreateGetInBuchung("1");
            clsDBRest.SendRequests(MainActivity);
        }
        else
        {
            Log.d("SMB","ValidateBuchung negativ");
            cls_Utils.PlaySound(5);

            if((iError & 1)==1)
                clsDialoge.fShowInfo(MainActivity, "Es fehlen Einträge.");
            if((iError & 2)==2)
                clsDialoge.fShowInfo(MainActivity, "Mitarbeiter nicht zuordbar.");
            if((iError & 4)==4)
                cls_Utils.MsgBox(MainActivity, "Doppelscan");
        }

    }

    private String CreateGetInBuchung(String sMenge)
    {
        clsDBLog.Log(MainActivity, "D", "CreateGetInBuchung Etiketten", "");
        // Each value is set on the GetIn record and added to JItems in pairs, so the JSON items
        // mirror the record's fields.
        clsDBGetIn.clsFields GetIn = new clsDBGetIn().new clsFields();
        JsonObject JO = new JsonObject();
        JO.addProperty("type", "insert_getin");
        JsonObject JItems = new JsonObject();
        GetIn.id =  cls_Utils.fCreateGUID();
        cls_Utils.AddArray(JItems, "id", GetIn.id);
        GetIn.id_kunde = 0;
        cls_Utils.AddArray(JItems, "id_kunde", GetIn.id_kunde);
        GetIn.id_device = MainActivity.mGlob.fGetDeviceId();
        cls_Utils.AddArray(JItems, "id_device", GetIn.id_device);
        GetIn.android_device_id = cls_Utils.fGetDeviceID(MainActivity);
        cls_Utils.AddArray(JItems, "android_device_id", GetIn.android_device_id);
        GetIn.sofhie_id_getin_typ = 1;
        cls_Utils.AddArray(JItems, "sofhie_id_getin_typ", GetIn.sofhie_id_getin_typ);
        GetIn.getin_typ_bezeichnung = "Mitarbeiter";
        cls_Utils.AddArray(JItems, "getin_typ_bezeichnung", GetIn.getin_typ_bezeichnung);

        Spinner sp =(Spinner)MainActivity.findViewById(R.id.id_spinner_was);
        InputItemSpinnerData data = (InputItemSpinnerData)sp.getSelectedItem();
        clsDBTaetigkeiten.clsFields tf = clsDBTaetigkeiten.fGetTaetigkeit(data.id);
        GetIn.sofhie_id_taetigkeit = tf.sofhie_id;
        cls_Utils.AddArray(JItems, "sofhie_id_taetigkeit", GetIn.sofhie_id_taetigkeit);
        GetIn.sofhie_nr_taetigkeit = tf.sofhie_nr;
        cls_Utils.AddArray(JItems, "sofhie_nr_taetigkeit", GetIn.sofhie_nr_taetigkeit);
        GetIn.taetigkeit = tf.taetigkeit;
        cls_Utils.AddArray(JItems, "taetigkeit", GetIn.taetigkeit);

        Spinner sp1 = (Spinner) MainActivity.findViewById(R.id.id_spinner_wo);
        InputItemSpinnerData data1 = (InputItemSpinnerData) sp1.getSelectedItem();
        clsDBSaetze.clsFields sf = clsDBSaetze.fGetSatz(data1.id);
        GetIn.sofhie_id_satz = sf.sofhie_id;
        cls_Utils.AddArray(JItems, "sofhie_id_satz", GetIn.sofhie_id_satz);
        GetIn.sofhie_nr_satz = sf.sofhie_nr;
        cls_Utils.AddArray(JItems, "sofhie_nr_satz", GetIn.sofhie_nr_satz);
        GetIn.satz = sf.satz;
        cls_Utils.AddArray(JItems, "satz", GetIn.satz);

        TextView tv = (TextView) MainActivity.findViewById(R.id.id_txtMitarbeiterNr);
        // The employee is looked up again from the number UpdateScreen displayed, not from the
        // scan.
        int Nr = Integer.parseInt((String)tv.getText());
        clsDBMitarbeiter.clsFields wf = clsDBMitarbeiter.fGetMitarbeiter(Nr);
        GetIn.sofhie_id_mitarbeiter = wf.sofhie_id;
        cls_Utils.AddArray(JItems, "sofhie_id_mitarbeiter", GetIn.sofhie_id_mitarbeiter);
        GetIn.sofhie_nr_mitarbeiter = wf.sofhie_nr;
        cls_Utils.AddArray(JItems, "sofhie_nr_mitarbeiter", GetIn.sofhie_nr_mitarbeiter);
        GetIn.nachname = wf.nachname;
        cls_Utils.AddArray(JItems, "nachname", GetIn.nachname);
        GetIn.vorname = wf.vorname;
        cls_Utils.AddArray(JItems, "vorname", GetIn.vorname);
        GetIn.id_zeitraum = wf.id_zeitraum;
        cls_Utils.AddArray(JItems, "id_zeitraum", GetIn.id_zeitraum);

        GetIn.sofhie_id_vorarbeiter = MainActivity.mGlob.fGetID_Mitarbeiter();
        cls_Utils.AddArray(JItems, "sofhie_id_vorarbeiter", GetIn.sofhie_id_vorarbeiter);

        GetIn.datum = cls_Utils.fFormatedDate(new Date(), "yyyy-MM-dd");
        cls_Utils.AddArray(JItems, "datum", GetIn.datum);

        GetIn.scanzeit = cls_Utils.fFormatedDate(new Date(), "HH:mm:ss");
        cls_Utils.AddArray(JItems, "scanzeit", GetIn.scanzeit);

        // Accepts a decimal comma: "1,5" becomes "1.5" and parses as 1.5. Buchen always passes
        // "1".
        String decMenge = sMenge.replace(",",".");
        GetIn.menge = Double.parseDouble(decMenge);
        cls_Utils.AddArray(JItems, "menge", GetIn.menge);

        GetIn.bruttonettoverbucht_flag = 0;
        cls_Utils.AddArray(JItems, "bruttonettoverbucht_flag", GetIn.bruttonettoverbucht_flag);

        GetIn.etikett =  mEtikettNr;
        cls_Utils.AddArray(JItems, "etikett", GetIn.etikett);

        GetIn.etikett_jahr =  mEtikettJahr;
        cls_Utils.AddArray(JItems, "etikett_jahr", GetIn.etikett_jahr);

        GetIn.etikett_scancode = mLastEtikett;
        cls_Utils.AddArray(JItems, "etikett_scancode", GetIn.etikett_scancode);

        // Combines the employee number with a timestamp of the form yyMMdd_HHmmss_S.
        GetIn.getineingabeid = GetIn.sofhie_nr_mitarbeiter + "_" + cls_Utils.fFormatedDate(new Date(), "yyMMdd_HHmmss_S");
        cls_Utils.AddArray(JItems, "getineingabeid", GetIn.getineingabeid);

        GetIn.uploadtodds_time = null;
        cls_Utils.AddArray(JItems, "uploadtodds_time", GetIn.uploadtodds_time);

        GetIn.uploadtosofhie_time = null;
        cls_Utils.AddArray(JItems, "uploadtosofhie_time", GetIn.uploadtosofhie_time);

        GetIn.verarbeitet_flag = 0;
        cls_Utils.AddArray(JItems, "verarbeitet_flag", GetIn.verarbeitet_flag);

        GetIn.id_getin = null;
        cls_Utils.AddArray(JItems, "id_getin", GetIn.id_getin);
        GetIn.id_lohnbuchung = null;
        cls_Utils.AddArray(JItems, "id_lohnbuchung", GetIn.id_lohnbuchung);
        GetIn.created_time = null;
        cls_Utils.AddArray(JItems, "created_time", GetIn.created_time);

        JO.add("items", JItems);

        // The requestdatum, id_device and token keys read below were not added in this method.
        // AddAuth is the only later step here that can supply them, so it must run before these
        // reads.
        cls_HttpRequest.AddAuth(MainActivity, JO);

        // serializeNulls makes Gson write null members instead of dropping them.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String req = gson.toJson(JO);


        clsDBRest.Request request = new clsDBRest().new Request();
        request.requestdatum = JO.get("requestdatum").getAsString();
        request.typ = JO.get("type").getAsString();
        request.subtyp = null;
        request.computername = JO.get("id_device").getAsString();
        request.request = req;
        request.token = JO.get("token").getAsString();
        clsDBRest.SaveRequest(MainActivity, request);

        // Recording the scancode here makes ValidateBuchung set bit 4 on a later scan of the same
        // label, until ResetAnzahl clears the history.
        clsDBEtikettHistory.Add(MainActivity, GetIn.etikett_scancode);

        return req;
    }

    public void InitInputItems()
    {
        // getin was
        // last selected
        int iLastTaetigkeit = MainActivity.mGlob.fGetLastTaetigkeit_Etikett();

        EditText et = (EditText)MainActivity.findViewById(R.id.id_edit_was);
        Spinner sp = (Spinner)MainActivity.findViewById(R.id.id_spinner_was);
        // Each InputItems pairs an EditText with its spinner. The entries added below form the
        // list, and SetSpinnerAdapter preselects the stored last entry.
        InputItems i_was = new InputItems(MainActivity, et, sp, null);

        clsDBTaetigkeiten t = new clsDBTaetigkeiten();
        // Only the Taetigkeiten returned by fFilter_Getin are offered, while every Satz loaded by
        // fGetArr is offered.
        ArrayList<clsDBTaetigkeiten.clsFields>tfilter = t.fFilter_Getin();
        for(int n=0;n<tfilter.size(); n++)
            i_was.AddToSpinner(tfilter.get(n).id, tfilter.get(n).sofhie_nr, tfilter.get(n).taetigkeit);

        i_was.SetSpinnerAdapter("was", iLastTaetigkeit);

        // getin wo
        // last selected
        int iLastSatz = MainActivity.mGlob.fGetLastSatz_Etikett();

        EditText et1 = (EditText)MainActivity.findViewById(R.id.id_edit_wo);
        Spinner sp1 = (Spinner)MainActivity.findViewById(R.id.id_spinner_wo);
        InputItems i_wo = new InputItems(MainActivity, et1, sp1, null);

        clsDBSaetze s = new clsDBSaetze();
        // fGetArr fills s.FArr, which the loop then reads.
        s.fGetArr();
        for(int n=0;n<s.FArr.size(); n++)
        {
            i_wo.AddToSpinner(s.FArr.get(n).id, s.FArr.get(n).sofhie_nr, s.FArr.get(n).satz);
        }

        i_wo.SetSpinnerAdapter("wo", iLastSatz);
    }

    private InputItemSpinnerData GetSelectedSpinnerItem(int id)
    {
        Spinner sp = (Spinner) MainActivity.findViewById(id);
        InputItemSpinnerData data = (InputItemSpinnerData) sp.getSelectedItem();
        // The cast assumes the spinner's items are InputItemSpinnerData, as set up by
        // InitInputItems.
        return data;
    }

    public void ResetAnzahl(View v)
    {
        mAnzahl = 0;
        MainActivity.mGlob.fSetAnzahl_Etiketten(mAnzahl);
        ShowAnzahlKisten();
        // Clearing the history along with the counter allows labels booked before the reset to be
        // scanned again without a Doppelscan.
        clsDBEtikettHistory.Clear(MainActivity);
        clsDBLog.Log(MainActivity, "D", "ResetAnzahl", "clear EtikettHistory");
    }

    public void ShowAnzahlKisten()
    {
        TextView tv_anzahl = (TextView) MainActivity.findViewById(R.id.id_txtAnzahl);
        tv_anzahl.setText("" + mAnzahl);
        TextView tv_kisten = (TextView) MainActivity.findViewById(R.id.id_txtKisten);
        tv_kisten.setText("Kisten");
    }
}
