/*
 * Drives a booking screen where a quantity is entered for three selections: "was" (activity), "wo"
 * (Satz) and "wer" (employee). Input comes from a custom on-screen keyboard instead of the system
 * soft keyboard. Resume inflates the layout and attaches one shared focus listener to the four
 * edit fields. It fills the three spinners from clsDBTaetigkeiten, clsDBSaetze and
 * clsDBMitarbeiter, and restores the last choices and quantity from mGlob. Keyboard presses, scans
 * and spinner changes all write into the focused field or et_menge, and lead to Buchen. Buchen
 * validates, builds a JSON insert request, stores it through clsDBRest and then calls
 * SendRequests.
 */
package de.dralara.sofhiemobil;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Each instance is bound to one cls_Activity and builds its screen as soon as it is constructed.
 * Every view is looked up through that activity.
 */
public class clsM0300GetIn {

    /**
     * Host activity. It supplies the view lookups, colours, the mGlob settings store, and the
     * context for database and request calls.
     */
    private  cls_Activity MainActivity;
    private  cls_Keyboard keyboard;

    /**
     * The EditText that currently has focus. focusListener sets and clears it, and KeyboardPressed
     * does nothing while it is null.
     */
    private View focusedView = null;

    private EditText et_was;
    private EditText et_wo;
    private EditText et_wer;
    private EditText et_menge;

    /**
     * Only the "was" and "wer" inputs register this listener, so changing the "wo" spinner neither
     * updates the Gebinde text nor moves focus.
     */
    OnSelectionChangeListener mListener = new SelectionChangeHandler();

    /**
     * Shared by all four edit fields and casts v to EditText, so it must only be attached to
     * EditTexts. The "Nr." placeholder logic and the highlight colour apply to was, wo and wer,
     * but never to the quantity field.
     */
    final private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override public void onFocusChange(View v, boolean hasFocus) {

            EditText et = (EditText) v;
            String txt = et.getText().toString();

            if (hasFocus){
                focusedView = v;

                // Clearing the placeholder on focus means typed digits start a fresh value instead
                // of being appended to "Nr.".
                if ( txt.equals("Nr.")){
                    et.setText("");
                }
                if ( et != et_menge ) {
                    et.setBackgroundColor(ContextCompat.getColor(MainActivity, R.color.edittext_selected_background_color));
                }
                // Puts the cursor at the end, which collapses any selection, so the next key press
                // appends rather than replaces.
                selectEditText(et);
            }
            else {
                // leere Menge wird nicht ( Nr. ) gesetzt!
                if ( et != et_menge ){
                    // A cleared was/wo/wer field shows the placeholder again; for example,
                    // deleting "12" and leaving the field gives "Nr.".
                    if ( txt.equals("") ){
                        et.setText("Nr.");
                    }
                }
                if ( et != et_menge ) {
                    et.setBackgroundColor(ContextCompat.getColor(MainActivity, R.color.edittext_background_color));
                }
                // While this is null, keyboard presses are ignored until another field gains
                // focus.
                focusedView = null;
            }
        }};

    /**
     * The activity must already be able to show layouts, because Resume runs right away.
     */
    clsM0300GetIn(cls_Activity act){
        MainActivity = act;
        Resume();
    }

    /**
     * fShowDynamicLayout must come before the findViewById calls, because the looked-up views
     * belong to that layout. The final selectAll makes the first key press replace the restored
     * quantity, because KeyboardPressed treats a non-empty selection as "clear first".
     */
    public void Resume() {

        MainActivity.fShowHeader(R.drawable.header_getin);

        MainActivity.fShowDynamicLayout(R.layout.a0300getin);
        ImageView iv = (ImageView) MainActivity.findViewById(R.id.id_imagegetin);
        iv.setVisibility(View.VISIBLE);

        et_was = (EditText) MainActivity.findViewById(R.id.id_edit_was);
        et_wo = (EditText) MainActivity.findViewById(R.id.id_edit_wo);
        et_wer = (EditText) MainActivity.findViewById(R.id.id_edit_wer);
        et_menge = (EditText) MainActivity.findViewById(R.id.id_edit_menge);

        // Turning off the soft input on focus leaves the cls_Keyboard view as the way to type into
        // these fields.
        et_was.setShowSoftInputOnFocus(false);
        et_was.setOnFocusChangeListener(focusListener);
        et_wo.setShowSoftInputOnFocus(false);
        et_wo.setOnFocusChangeListener(focusListener);
        et_wer.setShowSoftInputOnFocus(false);
        et_wer.setOnFocusChangeListener(focusListener);
        et_menge.setShowSoftInputOnFocus(false);
        et_menge.setOnFocusChangeListener(focusListener);

        keyboard = (cls_Keyboard) MainActivity.findViewById(R.id.id_keyboard_getin);
        keyboard.setTouchListener(MainActivity);
        keyboard.setID("M0300");

        // Tastatur auf Einstellung anzeigen oder ausblenden
        if ( ! MainActivity.mGlob.fGetTastaturEinblenden() ){
            HideKeyboard();
        }

        InitInputItems();

        et_menge.selectAll();
    }

    /**
     * Each scan type maps the scanned number to a spinner position through the adapter's GetIdx. A
     * null position means no match and leaves the selection unchanged. Only an employee scan
     * triggers Buchen, so "was" and "wo" can be scanned first and the employee scan then books. If
     * the employee number is not found, Buchen still runs with whatever employee was already
     * selected.
     */
    public void RunScanResult(cls_Const.eScanTyp Tag, int Data) {

        Log.d("SMB", "GetIn - scan detected" );

        if ( Tag == cls_Const.eScanTyp.Mitarbeiter ) {
            Spinner sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_wer);
            InputItemSpinnerAdapter adapter = (InputItemSpinnerAdapter) sp.getAdapter();
            Integer pos = adapter.GetIdx(Data);

            Log.d("SMB", "pos:" + pos + " sp.count:" + sp.getCount());
            if (pos != null) {
                sp.setSelection(pos);
            }

            Buchen();
        }
        else if ( Tag == cls_Const.eScanTyp.Satz ) {
            Spinner sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_wo);
            InputItemSpinnerAdapter adapter = (InputItemSpinnerAdapter) sp.getAdapter();
            Integer pos = adapter.GetIdx(Data);

            if (pos != null) {
                sp.setSelection(pos);
            }

        }
        else if ( Tag == cls_Const.eScanTyp.Taetigkeit ) {
            Spinner sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_was);
            InputItemSpinnerAdapter adapter = (InputItemSpinnerAdapter) sp.getAdapter();
            Integer pos = adapter.GetIdx(Data);

            Log.d("SMB", "pos:" + pos);

            if (pos != null) {
                sp.setSelection(pos);
            }
        }

        // Every scan ends with the quantity field focused and fully selected, so the next digit
        // replaces the old quantity.
        selectEditText(et_menge);
        et_menge.selectAll();
    }

    private ArrayList<String> GetSpinnerStrings(Spinner sp) {
        ArrayList<String> strarr = new ArrayList<String>() ;
        for( int n = 0; n < sp.getCount(); n++){
            strarr.add( (String) sp.getItemAtPosition(n) );
        }
        return strarr;
    }

    /**
     * Maps each arrow image id to its spinner, and performClick opens that spinner's dropdown. Any
     * other view id does nothing.
     */
    public void OpenSpinner(View v) {

        Spinner sp = null;
        if ( v.getId() == R.id.id_imgPfeil_Spinner_was ) {
            sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_was);
        }
        else if ( v.getId() == R.id.id_imgPfeil_Spinner_wo ) {
            sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_wo);
        }
        else if ( v.getId() == R.id.id_imgPfeil_Spinner_wer ) {
            sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_wer);
        }

        if ( sp != null ) {
            sp.performClick();
        }
    }

    // Keyboard
    public void KeyboardPressed(String value){

        Log.d("SMB", "zeitkontrol keyboard pressed:" + value );

        if (focusedView != null) {
            EditText et = (EditText) focusedView;
            String txt = et.getText().toString();

            // alles markieren und löschen
            if ( et.getSelectionStart() != et.getSelectionEnd()){
                txt = "";
            }

            switch (value){
                case "back":
                    if ( txt.length()>0) {
                        txt = txt.substring(0,txt.length()-1);
                    }
                    et.setText(txt);
                    selectEditText(et);
                    break;

                // Enter moves focus was → wo → wer → quantity, and books when pressed in the
                // quantity field. et keeps the originally focused field, so only one of these
                // checks matches per press.
                case "enter":
                    if (et == et_was) {
                        selectEditText(et_wo);
                    }

                    if (et == et_wo) {
                        selectEditText(et_wer);
                    }

                    if (et == et_wer) {
                        selectEditText(et_menge);
                    }

                    if (et == et_menge) {
                        Buchen();
                    }

                    break;

                default:
                    // Komma nur 1x einfügen und nicht am Anfang einfügen
                    if ((",".equals(value)) && (txt.contains(","))) {
                            break;
                    }
                    if ((",".equals(value)) && (txt.equals(""))) {
                        break;
                    }

                    txt = txt + value;
                    et.setText(txt);
                    selectEditText(et);

                    break;
            }
        }
    }

    /**
     * requestFocus fires focusListener when focus actually changes, which keeps focusedView in
     * step. The cursor goes to the end so later keys append.
     */
    private void selectEditText (EditText et){
        et.requestFocus();
        et.setSelection( et.getText().length() );
        et.setActivated(true);
        et.setPressed(true);
    }

    /**
     * Toggles the keyboard between its normal place and a lowered place. The keyboard moves down
     * 500 and the toggle view v moves down 480. The keyboard's on-screen top, compared with 1000,
     * decides which state it is in now. The translations are absolute values, not offsets, so
     * repeated calls alternate between the two positions.
     */
    public void MoveKeyboard( View v) {

        RelativeLayout r = (RelativeLayout) MainActivity.findViewById(R.id.id_keyboard_getin);
        int pos[] = new int[2];
        r.getLocationOnScreen( pos );
        Log.d("SMB", "pos:" + pos[1]);

        if (pos[1] < 1000){
            v.animate().translationY(480);
            r.animate().translationY(500);
        } else {
            v.animate().translationY(0);
            r.animate().translationY(0);
        }
    }

    /**
     * Uses the same 1000 threshold as MoveKeyboard but without animation, and it only ever lowers
     * the keyboard, never raises it.
     */
    public void HideKeyboard(){
        RelativeLayout r = (RelativeLayout) MainActivity.findViewById(R.id.id_keyboard_getin);
        View v = MainActivity.findViewById(R.id.id_keyboard_hide);

        int pos[] = new int[2];
        r.getLocationOnScreen( pos );
        if (pos[1] < 1000){
            v.setTranslationY(480.0f);
            r.setTranslationY(500);
        }
    }

    /**
     * The info line has the form "<wer>: <menge> [<Gebinde text>]". The nr of each current
     * selection is then saved to mGlob, and InitInputItems reads these back as the preselected
     * items on the next Resume.
     */
    private void ShowInfo(String wer, String menge) {

        TextView tv = (TextView) MainActivity.findViewById(R.id.id_txtGetInInfo);
        TextView tv_gebinde = (TextView) MainActivity.findViewById(R.id.id_txtGebinde);
        tv.setText(wer +  ": " + menge + " [" + tv_gebinde.getText() + "]");

        // Auswahl merken
        Spinner sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_was);
        InputItemSpinnerData data = (InputItemSpinnerData) sp.getSelectedItem();
        MainActivity.mGlob.fSetLastTaetigkeit_GetIn(data.nr);

        Spinner sp1 = (Spinner) MainActivity.findViewById(R.id.id_spinner_wo);
        InputItemSpinnerData data1 = (InputItemSpinnerData) sp1.getSelectedItem();
        MainActivity.mGlob.fSetLastSatz_GetIn(data1.nr);

        Spinner sp2 = (Spinner) MainActivity.findViewById(R.id.id_spinner_wer);
        InputItemSpinnerData data2 = (InputItemSpinnerData) sp2.getSelectedItem();
        MainActivity.mGlob.fSetLastMitarbeiter_GetIn(data2.nr);
    }

    /**
     * A nr of 0 counts as "nothing selected". All checks run before reporting, so a single sound
     * and message box appear however many fields are missing. Each GetSelectedSpinnerItem result
     * is dereferenced directly, so every spinner must have a selected item.
     */
    private boolean ValidateBuchung() {
        // im Erfolgsfall ist ok = true
        boolean ok = true;

        if ( et_menge.getText().toString().equals("") ) {
            ok = false;
        }

        Log.d("SMB", "wer-nr:" + GetSelectedSpinnerItem(R.id.id_spinner_wer).nr );
        if( GetSelectedSpinnerItem(R.id.id_spinner_was).nr == 0 ){
            ok = false;
        }
        if( GetSelectedSpinnerItem(R.id.id_spinner_wo).nr == 0 ){
            ok = false;
        }
        if( GetSelectedSpinnerItem(R.id.id_spinner_wer).nr == 0 ){
            ok = false;
        }

        if (ok == false )
        {
            cls_Utils.PlaySound(5);
            cls_Utils.MsgBox(MainActivity, "Bitte Auswahl vervollständigen.");
        }

        return ok;
    }

    /**
     * Runs ShowInfo first, which stores the last selections. It then saves the request and only
     * afterwards calls SendRequests. The quantity is kept in mGlob for the next Resume, and
     * re-selected so the next digit starts a new quantity.
     */
    private void Buchen() {
        // Pflichtfelder usw.
        if (ValidateBuchung() == true){
            ShowInfo(GetSelectedSpinnerItem(R.id.id_spinner_wer).display , et_menge.getText().toString());

            // Buchung speichern
            CreateGetInBuchung(et_menge.getText().toString());
            clsDBRest.SendRequests(MainActivity);

            cls_Utils.PlaySound(4);
            MainActivity.mGlob.fSetGetInMenge(et_menge.getText().toString());

            et_menge.selectAll();
        }
    }

    //  Buchung in Requesttabelle
    private String CreateGetInBuchung(String sMenge) {
        clsDBLog.Log(MainActivity, "D", "CreateGetInBuchung", "");

        clsDBGetIn getin = new clsDBGetIn();
        clsDBGetIn.clsFields GetIn = getin.new clsFields();

        // JSON-Zeug
        JsonObject JO = new JsonObject();
        JO.addProperty("type", "insert_getin");
        JsonObject JItems = new JsonObject();

        GetIn.id = cls_Utils.fCreateGUID();
        cls_Utils.AddArray(JItems,"id",GetIn.id);

        GetIn.id_kunde = 0;
        cls_Utils.AddArray(JItems,"id_kunde",GetIn.id_kunde);

        GetIn.id_device = MainActivity.mGlob.fGetDeviceId();
        cls_Utils.AddArray(JItems,"id_device",GetIn.id_device);

        GetIn.id_device = MainActivity.mGlob.fGetDeviceId();
        cls_Utils.AddArray(JItems,"id_device",GetIn.id_device);

        GetIn.android_device_id = cls_Utils.fGetDeviceID(MainActivity);
        cls_Utils.AddArray(JItems,"android_device_id",GetIn.android_device_id);

        GetIn.sofhie_id_getin_typ = 1;
        cls_Utils.AddArray(JItems,"sofhie_id_getin_typ",GetIn.sofhie_id_getin_typ);

        GetIn.getin_typ_bezeichnung = "Mitarbeiter";
        cls_Utils.AddArray(JItems,"getin_typ_bezeichnung",GetIn.getin_typ_bezeichnung);

        Spinner sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_was);
        InputItemSpinnerData data = (InputItemSpinnerData) sp.getSelectedItem();
        clsDBTaetigkeiten.clsFields tf = clsDBTaetigkeiten.fGetTaetigkeit( data.id );

        GetIn.sofhie_id_taetigkeit = tf.sofhie_id;
        cls_Utils.AddArray(JItems,"sofhie_id_taetigkeit",GetIn.sofhie_id_taetigkeit);

        GetIn.sofhie_nr_taetigkeit = tf.sofhie_nr;
        cls_Utils.AddArray(JItems,"sofhie_nr_taetigkeit",GetIn.sofhie_nr_taetigkeit);

        GetIn.taetigkeit = tf.taetigkeit;
        cls_Utils.AddArray(JItems,"taetigkeit",GetIn.taetigkeit);


        Spinner sp1 = (Spinner) MainActivity.findViewById(R.id.id_spinner_wo);
        InputItemSpinnerData data1 = (InputItemSpinnerData) sp1.getSelectedItem();
        clsDBSaetze.clsFields sf = clsDBSaetze.fGetSatz( data1.id );

        GetIn.sofhie_id_satz = sf.sofhie_id;
        cls_Utils.AddArray(JItems,"sofhie_id_satz",GetIn.sofhie_id_satz);

        GetIn.sofhie_nr_satz = sf.sofhie_nr;
        cls_Utils.AddArray(JItems,"sofhie_nr_satz",GetIn.sofhie_nr_satz);

        GetIn.satz = sf.satz;
        cls_Utils.AddArray(JItems,"satz",GetIn.satz);

        Spinner sp2 = (Spinner) MainActivity.findViewById(R.id.id_spinner_wer);
        InputItemSpinnerData data2 = (InputItemSpinnerData) sp2.getSelectedItem();
        clsDBMitarbeiter.clsFields wf = clsDBMitarbeiter.fGetMitarbeiter( data2.id );

        GetIn.sofhie_id_mitarbeiter = wf.sofhie_id;
        cls_Utils.AddArray(JItems,"sofhie_id_mitarbeiter", GetIn.sofhie_id_mitarbeiter);
        GetIn.sofhie_nr_mitarbeiter = wf.sofhie_nr;
        cls_Utils.AddArray(JItems,"sofhie_nr_mitarbeiter",GetIn.sofhie_nr_mitarbeiter);
        GetIn.nachname = wf.nachname;
        cls_Utils.AddArray(JItems,"nachname",GetIn.nachname);
        GetIn.vorname = wf.vorname;
        cls_Utils.AddArray(JItems,"vorname",GetIn.vorname);
        GetIn.id_zeitraum = wf.id_zeitraum;
        cls_Utils.AddArray(JItems,"id_zeitraum",GetIn.id_zeitraum);

        GetIn.sofhie_id_vorarbeiter = MainActivity.mGlob.fGetID_Mitarbeiter();
        cls_Utils.AddArray(JItems,"sofhie_id_vorarbeiter",GetIn.sofhie_id_vorarbeiter);

        GetIn.datum = cls_Utils.fFormatedDate(new Date(), "yyyy-MM-dd");
        cls_Utils.AddArray(JItems,"datum",GetIn.datum);

        GetIn.scanzeit = cls_Utils.fFormatedDate(new Date(), "HH:mm:ss");
        cls_Utils.AddArray(JItems,"scanzeit",GetIn.scanzeit);

        // Dezimalkomma in Punkt umwandeln
        GetIn.menge = Double.parseDouble(sMenge.replace(",","."));
        cls_Utils.AddArray(JItems,"menge",GetIn.menge);

        GetIn.bruttonettoverbucht_flag = 0;
        cls_Utils.AddArray(JItems,"bruttonettoverbucht_flag",GetIn.bruttonettoverbucht_flag);

        GetIn.etikett = "";
        cls_Utils.AddArray(JItems,"etikett",GetIn.etikett);

        GetIn.etikett_jahr = null;
        cls_Utils.AddArray(JItems,"etikett_jahr",GetIn.etikett_jahr);

        GetIn.etikett_scancode = null;
        cls_Utils.AddArray(JItems,"etikett_scancode",GetIn.etikett_scancode);

        // Built as "<sofhie_nr_mitarbeiter>_yyMMdd_HHmmss_S", where S is the millisecond count, so
        // employee nr 17 yields "17_" followed by that timestamp.
        GetIn.getineingabeid = GetIn.sofhie_nr_mitarbeiter + "_" + cls_Utils.fFormatedDate(new Date(), "yyMMdd_HHmmss_S");
        cls_Utils.AddArray(JItems,"getineingabeid",GetIn.getineingabeid);

        GetIn.uploadtodds_time = null;
        cls_Utils.AddArray(JItems,"uploadtodds_time",GetIn.uploadtodds_time);

        GetIn.uploadtosofhie_time = null;
        cls_Utils.AddArray(JItems,"uploadtosofhie_time",GetIn.uploadtosofhie_time);

        GetIn.verarbeitet_flag = 0;
        cls_Utils.AddArray(JItems,"verarbeitet_flag",GetIn.verarbeitet_flag);

        GetIn.id_getin = null;
        cls_Utils.AddArray(JItems,"id_getin",GetIn.id_getin);

        GetIn.id_lohnbuchung = null;
        cls_Utils.AddArray(JItems,"id_lohnbuchung",GetIn.id_lohnbuchung);

        GetIn.created_time = null;
        cls_Utils.AddArray(JItems,"created_time",GetIn.created_time);

        GetIn.created_by = cls_Utils.fGetDeviceID(MainActivity);
        cls_Utils.AddArray(JItems,"created_by",GetIn.created_by);

        // Up to here JO only contains "type" and "items".
        JO.add("items",JItems);

        // Authentifizierung
        cls_HttpRequest.AddAuth(MainActivity, JO);

        // der request wird in der DB gespeichert
        String req = new GsonBuilder().serializeNulls().create().toJson(JO);

        clsDBRest rest = new clsDBRest();
        clsDBRest.Request request = rest.new Request();

        // The request row takes its metadata from the top-level JSON, and the full serialized JSON
        // goes into the request field.
        request.requestdatum = JO.get("requestdatum").getAsString();
        request.typ = JO.get("type").getAsString();
        request.subtyp = null;
        request.computername = JO.get("id_device").getAsString();
        request.request = req;
        request.token = JO.get("token").getAsString();

        // The booking leaves this method only as this stored request; Buchen then calls
        // SendRequests.
        clsDBRest.SaveRequest(MainActivity, request);

        return req;
    }

    /**
     * Builds one InputItems wrapper per spinner. Items are added as (id, nr, text), and
     * SetSpinnerAdapter receives the last-used nr from mGlob to preselect. The listener is
     * attached after the adapter is set, and only for "was" and "wer".
     */
    public void InitInputItems(){
                // "was"
        int iLastTaetigkeit = MainActivity.mGlob.fGetLastTaetigkeit_Getin();

        EditText et = (EditText) MainActivity.findViewById(R.id.id_edit_was);
        Spinner sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_was);
        InputItems i_was = new InputItems(MainActivity, et, sp, null);

        clsDBTaetigkeiten t = new clsDBTaetigkeiten();
        // Activities come from the fFilter_Getin list. Sätze and employees below use the whole
        // FArr that fGetArr fills.
        ArrayList<clsDBTaetigkeiten.clsFields> tfilter = t.fFilter_Getin();

        for (int n=0;n<tfilter.size();n++) {
            i_was.AddToSpinner(tfilter.get(n).id ,tfilter.get(n).sofhie_nr,tfilter.get(n).taetigkeit);
        }
        i_was.SetSpinnerAdapter("was",iLastTaetigkeit);
        i_was.registerOnSelectionChangedListener(mListener);

        // "wo"
        int iLastSatz = MainActivity.mGlob.fGetLastSatz_GetIn();

        EditText et1 = (EditText) MainActivity.findViewById(R.id.id_edit_wo);
        Spinner sp1 = (Spinner) MainActivity.findViewById(R.id.id_spinner_wo);
        InputItems i_wo = new InputItems(MainActivity, et1, sp1, null);

        clsDBSaetze s = new clsDBSaetze();
        s.fGetArr();

        for (int n=0; n<s.FArr.size(); n++) {
            i_wo.AddToSpinner(s.FArr.get(n).id, s.FArr.get(n).sofhie_nr, s.FArr.get(n).satz);
        }
        i_wo.SetSpinnerAdapter("wo",iLastSatz);

        // "wer"
        int iLastMitarbeiter = MainActivity.mGlob.fGetLastMitarbeiter_Getin();

        EditText et2 = (EditText) MainActivity.findViewById(R.id.id_edit_wer);
        Spinner sp2 = (Spinner) MainActivity.findViewById(R.id.id_spinner_wer);
        InputItems i_wer = new InputItems(MainActivity, et2, sp2, null);

        clsDBMitarbeiter m = new clsDBMitarbeiter();
        m.fGetArr();

        for (int n=0; n<m.FArr.size(); n++) {
            // Employees are shown as "nachname, vorname".
            i_wer.AddToSpinner(m.FArr.get(n).id,m.FArr.get(n).sofhie_nr, m.FArr.get(n).nachname + ", " + m.FArr.get(n).vorname  );
        }
        i_wer.SetSpinnerAdapter("wer",iLastMitarbeiter);
        i_wer.registerOnSelectionChangedListener(mListener);

        // Menge
        et_menge.setText(MainActivity.mGlob.fGetGetInMenge());
    }

    /**
     * The Spinner's getSelectedItem returns null when there is no selection, and callers here use
     * .nr or .display on the result without checking.
     */
    private InputItemSpinnerData GetSelectedSpinnerItem(int id){
        Spinner sp = (Spinner) MainActivity.findViewById(id);
        InputItemSpinnerData data = (InputItemSpinnerData) sp.getSelectedItem();

        return data;
    }

    /**
     * An inner class, so it can reach et_menge. It assumes the view's parent is the Spinner and
     * uses that Spinner's id to tell which input changed.
     */
    class SelectionChangeHandler implements OnSelectionChangeListener {
        @Override
        public void onCalled(Activity act, View view, InputItemSpinnerData data) {
            // die Gebindetext wird hier gesetzt
            // wenn neue View Spinner hinzufügen dann muss hier unterschieden werden welcher Spinner es ist
            int SpinnerID = ((Spinner) view.getParent()).getId();

            // The Gebinde text comes from the activity record for the selected id, and falls back
            // to "kg" if the record or its gebinde is null.
            if ( SpinnerID == R.id.id_spinner_was ){
                Log.d("SMB", "view id was:" + R.id.id_spinner_was );

                // gebinde aus taetigkeiten
                clsDBTaetigkeiten.clsFields tf = clsDBTaetigkeiten.fGetTaetigkeit( data.id );

                TextView tv = (TextView) act.findViewById(R.id.id_txtGebinde);
                if (  (tf != null ) && (tf.gebinde != null) ){
                    tv.setText(tf.gebinde);
                }
                else {
                    tv.setText("kg");
                }
            }
            // Choosing an employee moves focus to the quantity with its text selected, ready for
            // the next quantity to be typed over it.
            if ( SpinnerID == R.id.id_spinner_wer){
                // Menge übernehmen
                et_menge.requestFocus();
                et_menge.selectAll();
            }

        }
    }
}
