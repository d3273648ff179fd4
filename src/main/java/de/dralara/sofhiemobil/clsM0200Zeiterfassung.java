/*
 * Drives a time-recording screen where an employee (wer), a Satz (wo) and an activity (was) are
 * chosen by scan, by on-screen keyboard or by spinner, and start, pause or stop bookings are
 * written. For a scanned employee, the action is predicted from the stored sign-in status and that
 * button is lit. A five-second countdown then runs, during which another button can change the
 * action. When it ends, InsertZeitbuchung updates the status record, queues an
 * insert_zeitbuchungen request in the local REST store and triggers sending. Taps without a
 * pending scan book at once, or after a confirmation dialog when the tapped action differs from
 * the prediction; long presses collect employees for SammelBuchung, which books them all with one
 * timestamp.
 */
package de.dralara.sofhiemobil;

import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;

public class clsM0200Zeiterfassung {

    /**
     * Action of a booking; undefined means no action and is passed to HighlightButton to reset all
     * three buttons and return to idle.
     */
    enum eAction {
        start,
        pause,
        stopp,
        undefined
    }

    private EditText et_was;
    private EditText et_wo;
    private EditText et_wer;
    /**
     * On-screen keyboard from the layout; soft input is switched off on the three fields, and
     * KeyboardPressed edits their text.
     */
    private cls_Keyboard keyboard;
    /**
     * Field that currently has focus, kept by focusListener; while null, KeyboardPressed ignores
     * every key.
     */
    private View focusedView = null;
    /**
     * Ticks of the running countdown; reset to 0 when a countdown starts and used to size the
     * progress view.
     */
    private int mTicker = 0;
    /**
     * True when no scan-driven booking is waiting on the countdown, so PerformClick books manually
     * and requires all three selections. MitarbeiterScanned sets it false;
     * HighlightButton(undefined) sets it back to true.
     */
    private Boolean isIdle = true;
    /**
     * When true, employee scans join the collective dialog list instead of being booked; set by
     * the three long-click handlers.
     */
    public Boolean isSammelModus = false;
    /**
     * Collective-booking dialog opened by a long click; its list adapter holds one "Nr Nachname,
     * Vorname" string per employee.
     */
    private AlertDialog currentAlertDlg=null;

    /**
     * Action currently lit on the buttons; InsertZeitbuchung and InsertOrUpdateHelferAnmeldestatus
     * book with this value.
     */
    eAction mSelectedAction = eAction.undefined;
    public cls_Activity MainActivity;
    /**
     * Employee awaiting the next booking; while its gebucht is false, a booking for it is still
     * owed.
     */
    clsMitarbeiterInfo mitarbeiterInfo = new clsMitarbeiterInfo();

    /**
     * Sign-in status record of the pending employee from the local DB, or null when the employee
     * has none yet.
     */
    clsDBMitarbeiterAnmeldeStatus.clsFields mas = null;

    //Placeholder "Nr." is cleared on focus and restored when the field is left empty
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        // Besides swapping the placeholder, focus toggles the highlight colour and tracks
        // focusedView, which KeyboardPressed writes into. Losing focus clears it, so key presses
        // are ignored until a field is focused again.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText et = (EditText) v;
            String txt = et.getText().toString();
            if (hasFocus) {
                focusedView = v;
                Log.d("SMB", "" + et.getText());
                if (txt.equals("Nr.")) et.setText("");
                et.setBackgroundColor(ContextCompat.getColor(MainActivity, R.color.edittext_selected_background_color));
                selectEditText(et);
            }
            else {
                if (txt.equals("")) et.setText("Nr.");
                et.setBackgroundColor(ContextCompat.getColor(MainActivity, R.color.edittext_background_color));
                focusedView = null;
            }
        }
    };

    /**
     * Building the object builds the screen at once through Resume, so MainActivity must already
     * be able to show the layout.
     */
    clsM0200Zeiterfassung(cls_Activity act) {
        this.MainActivity = act;
        Resume();
    }
    /**
     * Rebuilds the screen: shows the layout, looks up and wires the three fields and the keyboard,
     * hides the keyboard when the setting says so, and refills the spinners.
     */
    public void Resume() {
        MainActivity.fShowHeader(R.drawable.header_zeitcontrol);
        MainActivity.fShowDynamicLayout(R.layout.a0200zeiterfassung);
        ImplementLongClicks();

        ImageView iv = (ImageView) MainActivity.findViewById(R.id.id_imagezeit);
        iv.setVisibility(View.VISIBLE);

        et_was = (EditText) MainActivity.findViewById(R.id.id_edit_was);
        et_wo = (EditText) MainActivity.findViewById(R.id.id_edit_wo);
        et_wer = (EditText) MainActivity.findViewById(R.id.id_edit_wer);

        et_was.setShowSoftInputOnFocus(false);
        et_was.setOnFocusChangeListener(focusListener);
        et_wo.setShowSoftInputOnFocus(false);
        et_wo.setOnFocusChangeListener(focusListener);
        et_wer.setShowSoftInputOnFocus(false);
        et_wer.setOnFocusChangeListener(focusListener);

        keyboard = (cls_Keyboard) MainActivity.findViewById(R.id.id_keyboard_zeitkontrol);
        keyboard.setTouchListener(MainActivity);
        keyboard.setID("M0200");
        if(!MainActivity.mGlob.fGetTastaturEinblenden())
        {
            HideKeyboard();
        }

        InitInputItems();
        // Marks no booking as owed. The InsertZeitbuchung that MitarbeiterScanned calls first
        // therefore does nothing before any employee has been loaded.
        mitarbeiterInfo.gebucht=true;
    }

    /**
     * Long presses on the three buttons switch to collective booking for that action.
     */
    private void ImplementLongClicks() {
        ImageView img = (ImageView) MainActivity.findViewById(R.id.id_button_start);
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
               Start_LongClicked();
               return true; //false means the actual click wouldn't be done
            }
        });
        ImageView img1 = (ImageView) MainActivity.findViewById(R.id.id_button_pause);
        img1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Pause_LongClicked();
                return true;
            }
        });
        ImageView img2 = (ImageView) MainActivity.findViewById(R.id.id_button_stopp);
        img2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Stopp_LongClicked();
                return true;
            }
        });
    }

    /**
     * Dispatches a scan. An employee number selects the wer spinner and starts a scan booking, or
     * joins the collective list in collective mode. Satz and activity numbers only select their
     * spinner. GetIdx returns null for numbers not in the spinner, which leaves the selection
     * unchanged.
     */
    public void RunScanResult(cls_Const.eScanTyp Tag, int DataNr) {
        if (Tag == cls_Const.eScanTyp.Mitarbeiter) {
            if(!isSammelModus) {
                Spinner sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_wer);
                InputItemSpinnerAdapter adapter = (InputItemSpinnerAdapter) sp.getAdapter();
                Integer pos = adapter.GetIdx(DataNr);
                Log.d("SMB", "pos:" + pos);
                if (pos != null) sp.setSelection(pos);
                MitarbeiterScanned(DataNr);
            }
            else //Sammel_modus
            {
                AddToSammelerfassung(DataNr); //DataNr=Mitarbeiter-Nr
            }
        }
        else if (Tag == cls_Const.eScanTyp.Satz) {
            Spinner sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_wo);
            InputItemSpinnerAdapter adapter= (InputItemSpinnerAdapter)sp.getAdapter();
            Integer pos = adapter.GetIdx(DataNr);
            Log.d("SMB", "pos:" + pos);
            if (pos != null) sp.setSelection(pos);
        }
        else if (Tag == cls_Const.eScanTyp.Taetigkeit) {
            Spinner sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_was);
            InputItemSpinnerAdapter adapter= (InputItemSpinnerAdapter)sp.getAdapter();
            Integer pos = adapter.GetIdx(DataNr);
            Log.d("SMB", "pos:" + pos);
            if (pos != null) sp.setSelection(pos);
        }

    }

    /**
     * Looks the employee up and appends "Nr Nachname, Vorname" to the dialog list unless an
     * identical line exists, so scanning a person twice adds them once. Unknown numbers are
     * ignored. The title shows the new count; for example, the third distinct scan sets
     * "Sammelerfassung: 3". Requires currentAlertDlg to have been opened by a long click.
     */
    private void AddToSammelerfassung(Integer DataNr) {
        clsDBMitarbeiter.clsFields MA = clsDBMitarbeiter.fGetMitarbeiter(DataNr);
        if (MA == null) return;
        ListView lv = currentAlertDlg.getListView();
        ArrayAdapter ad = (ArrayAdapter)lv.getAdapter();
        // The number comes first and is followed by a space; SammelBuchung parses it back from
        // there.
        String toAdd = DataNr + " " + MA.nachname +", " +MA.vorname;
        Boolean exists=false;
        //Check if exists
        for(int n=0;n<ad.getCount();n++) {
            if(toAdd.equals(ad.getItem(n).toString())) exists=true;
        }
        if(!exists) {
            ad.add(toAdd); //DataNr = Mitarbeiter-Nr
            currentAlertDlg.setTitle("Sammelerfassung: " + ad.getCount());
            lv.smoothScrollToPosition(ad.getCount()-1);
        }
    }

    public void Start_Clicked() {

        PerformClick(eAction.start);
    }

    /**
     * Collective start needs Satz and activity, because every booking uses them; a product of 0
     * means at least one is missing. The pause and stopp long clicks skip this check.
     */
    public void Start_LongClicked() {
        Log.d("SMB", "start long click");
        if(GetSelectedSatzNr() * GetSelectedTaetigkeitsNr() == 0)
        {
            cls_Utils.PlaySound(5);
            cls_Utils.MsgBox(MainActivity,"Bitte Auswahl vervollständigen.");
        }
        else {
            isSammelModus=true;
            currentAlertDlg = clsDialoge.fMitarbeiterSammelerfassung(this,eAction.start);
        }
    }

    public void Pause_Clicked() {

        PerformClick(eAction.pause);
    }

    public void Pause_LongClicked() {
        Log.d("SMB", "pause long click");
        isSammelModus=true;
        currentAlertDlg = clsDialoge.fMitarbeiterSammelerfassung(this,eAction.pause);
    }

    public void Stopp_Clicked() {
        PerformClick(eAction.stopp);
    }

    public void Stopp_LongClicked() {
        Log.d("SMB", "stopp long click");
        isSammelModus=true;
        currentAlertDlg = clsDialoge.fMitarbeiterSammelerfassung(this,eAction.stopp);
    }

    /**
     * Shared by taps and scan bookings. When idle, all three selections must be non-zero. The
     * employee is then loaded and the action predicted from the status. The booking is made at
     * once if the tapped action matches; otherwise the confirmation dialog gets both actions. When
     * not idle, only the lit action changes and the countdown restarts, so the pending booking is
     * made later with the new action.
     */
    private void PerformClick(eAction action) {

        //check manueller start without Mitarbeiter:
        if(isIdle && GetSelectedMitarbeiterNr()*GetSelectedSatzNr()*GetSelectedTaetigkeitsNr()==0)
        {
            cls_Utils.PlaySound(5);
            cls_Utils.MsgBox(MainActivity,"Bitte Auswahl vervollständigen.");

        }
        else{
            // Sets mSelectedAction before the prediction is compared with it; when not idle, this
            // also restarts the five-second countdown.
            HighlightButton(action);
            if(isIdle) { //Manuelle Buchung
                int MNr = GetSelectedMitarbeiterNr();
                if (SetMitarbeiterInfoUndMas(MNr)) {
                    eAction predictedAction = PredictStartPauseStopp(mas);
                    Log.d("SMB", "actual:" + mSelectedAction + " predicted:" + predictedAction);
                    if (mSelectedAction != predictedAction){
                        clsDialoge.fConfirmStartPauseStopp(this, predictedAction, mSelectedAction);
                    }
                    else
                    {
                        ManuellBuchen();
                    }
                }

            }
        }
    }

    /**
     * Books the pending employee with the current time; does nothing if that booking was already
     * made.
     */
    public void ManuellBuchen() {
        InsertZeitbuchung(mitarbeiterInfo, mas, new Date());
    }

    /**
     * Books every employee listed in the collective dialog with the given action and one timestamp
     * shared by all entries. Each number is parsed from the text before the first space; for
     * example, "17 Meier, Anna" gives 17. Entries whose employee is not found are skipped. gebucht
     * is set true first, so InsertZeitbuchung will not book the same employee again; the status
     * and booking request are written directly here.
     */
    public void SammelBuchung(eAction action) {
        Date MyDate = new Date();
        ListView lv = currentAlertDlg.getListView();
        ArrayAdapter ad = (ArrayAdapter)lv.getAdapter();

        for(int n=0;n<ad.getCount(); n++) {
            int Nr = Integer.parseInt(ad.getItem(n).toString().split(" ")[0]);

            if (SetMitarbeiterInfoUndMas(Nr)) {
                Log.d("SMB", "Buchung für " + mitarbeiterInfo.Name);
                mitarbeiterInfo.gebucht = true;
                mSelectedAction = action;
                InsertOrUpdateHelferAnmeldestatus(mitarbeiterInfo, mas);
                ShowSammelbuchungInfo(action);

                clsDBMitarbeiter.clsFields wf = clsDBMitarbeiter.fGetMitarbeiter(Nr);

                // The Satz and activity spinners are read again for every entry, so all entries
                // share them; only the wer spinner is reset by CreateZeitbuchung.
                CreateZeitbuchung(action == eAction.start, wf, MyDate);
                clsDBRest.SendRequests(MainActivity);
                // Clears the buttons and returns to idle after each entry.
                HighlightButton(eAction.undefined);
            }
        }
    }

    /**
     * Writes "dd.MM. - HH:mm name - ACTION" for the employee chosen in the wer spinner, cutting
     * names over 20 characters to their first 20 plus "...". For example, a 24-character name
     * loses its last 4. It also stores the chosen activity and Satz numbers in the globals that
     * InitInputItems reads to preselect them on the next Resume.
     */
    private void ShowMitarbeiterInfo(eAction action) {

        String sAction = "";
        if (action == eAction.start)
            sAction = "START";
        else if (action == eAction.pause)
            sAction = "PAUSE";
        else if (action == eAction.stopp)
            sAction = "STOPP";

        Spinner sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_wer);
        InputItemSpinnerData data = (InputItemSpinnerData) sp.getSelectedItem();
        if (data.id != "") {
            String name = data.display;
            if (name.length() > 20) name = name.substring(0, 20) + "...";

            TextView tv = (TextView) MainActivity.findViewById(R.id.id_txtZeitkontrolInfo);
            tv.setText(cls_Utils.fFormatedDate(new Date(), "dd.MM. - HH:mm ") + name + " - " + sAction);

            Spinner sp1 = (Spinner) MainActivity.findViewById(R.id.id_spinner_was);
            InputItemSpinnerData data1 = (InputItemSpinnerData) sp1.getSelectedItem();
            MainActivity.mGlob.fSetLastTaetigkeit_Zeitbuchung(data1.nr);
            Spinner sp2 = (Spinner) MainActivity.findViewById(R.id.id_spinner_wo);
            InputItemSpinnerData data2 = (InputItemSpinnerData) sp2.getSelectedItem();
            MainActivity.mGlob.fSetLastSatz_Zeitbuchung(data2.nr);
        }
    }
    /**
     * Same info line as ShowMitarbeiterInfo, but with a fixed label instead of a name, since many
     * employees are booked at once; it does not store the last selections.
     */
    private void ShowSammelbuchungInfo(eAction action) {

        String sAction = "";
        if (action == eAction.start)
            sAction = "START";
        else if (action == eAction.pause)
            sAction = "PAUSE";
        else if (action == eAction.stopp)
            sAction = "STOPP";

        TextView tv = (TextView) MainActivity.findViewById(R.id.id_txtZeitkontrolInfo);
        tv.setText(cls_Utils.fFormatedDate(new Date(), "dd.MM. - HH:mm ") + "Sammelbuchung" + " - " + sAction);
    }

    private void FadeOut(TextView tv, int ms) {
        AlphaAnimation fadeout = new AlphaAnimation(1.0f, 0.0f);
        tv.startAnimation(fadeout);
        fadeout.setDuration(ms);
        fadeout.setFillAfter(true);
    }

    /**
     * Maps the tapped arrow image to its spinner and opens the dropdown; any other view is
     * ignored.
     */
    public void OpenSpinner(View v)
    {
        Spinner sp=null;

        if(v.getId()==R.id.id_imgPfeil_Spinner_was) sp =  (Spinner) MainActivity.findViewById(R.id.id_spinner_was);
        else if (v.getId()== R.id.id_imgPfeil_Spinner_wo) sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_wo);
        else if (v.getId()== R.id.id_imgPfeil_Spinner_wer) sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_wer);
        if(sp!=null) sp.performClick();
    }

    /**
     * Applies a key of the on-screen keyboard to the focused field. Back deletes the last
     * character, enter moves focus around was, wo, wer and back to was, the comma is ignored, and
     * any other value is appended. The comparisons use the local et, so one enter moves exactly
     * one step even though focus changes between the checks.
     */
    public void KeyboardPressed(String value) {
        Log.d("SMB", "zeitkontrol keyboard pressed:" + value);

        if (focusedView != null) {
            EditText et = (EditText) focusedView;
            String txt = et.getText().toString();
            switch (value) {
                case "back":
                    // An empty field stays empty instead of failing in substring.
                    if (txt.length() > 0) txt = txt.substring(0, txt.length() - 1);
                    et.setText(txt);
                    selectEditText(et);
                    break;
                case "enter":
                    if (et == et_was) selectEditText(et_wo);
                    if (et == et_wo) selectEditText(et_wer);
                    if (et == et_wer) selectEditText(et_was);
                    break;
                case ",":
                    break;
                default:
                    txt += value;
                    et.setText(txt);
            }

        }
    }

    /**
     * The focus request fires focusListener, which updates focusedView; the cursor is placed after
     * the last character so appended text follows it.
     */
    private void selectEditText(EditText et) {
        et.requestFocus();
        et.setSelection(et.getText().length());
        et.setActivated(true);
        et.setPressed(true);
    }

    /**
     * Toggles the keyboard by its current screen position. With its top above y 1000, it slides
     * down by 500 px and the given view by 480; otherwise both return to 0. For example, a
     * keyboard at y 800 is moved away.
     */
    public void MoveKeyboard(View v)
    {
        RelativeLayout r = (RelativeLayout) MainActivity.findViewById(R.id.id_keyboard_zeitkontrol);

        int[] location = new int[2];
        r.getLocationOnScreen(location);
        Log.d("SMB", "pos:" + location[1]);
        int y = location[1];

        if(y<1000){
            v.animate().translationY(480);
            r.animate().translationY(500);
        }
        else {
            v.animate().translationY(0);
            r.animate().translationY(0);
        }
    }

    /**
     * Moves the keyboard away immediately, without animation, and only when it is in its shown
     * position; it never brings it back.
     */
    public void HideKeyboard()
    {
        RelativeLayout r = (RelativeLayout) MainActivity.findViewById(R.id.id_keyboard_zeitkontrol);
        View v = MainActivity.findViewById(R.id.id_keyboard_hide);

        int[] location = new int[2];
        r.getLocationOnScreen(location);
        int y = location[1];

        if(y<1000){
            v.setTranslationY(480);
            r.setTranslationY(500);
        }
    }

    //region Was,Wo,Wer ************************************************************************************************************************************************
    public void InitInputItems() {
        //was
        int iLastTaetigkeit = MainActivity.mGlob.fGetLastTaetigkeit_Zeitbuchung();
        // Fills the three spinners. Activities come from fFilter_Zeitbuchung and Satz entries from
        // the full table, each preselected with the number that ShowMitarbeiterInfo stored.
        // Employees are listed as "Nachname, Vorname".
        EditText et = (EditText)MainActivity.findViewById(R.id.id_edit_was);
        Spinner sp = (Spinner)MainActivity.findViewById(R.id.id_spinner_was);
        InputItems i_was = new InputItems(MainActivity,et,sp,null);
        clsDBTaetigkeiten t = new clsDBTaetigkeiten();
        ArrayList<clsDBTaetigkeiten.clsFields> tfilter = t.fFilter_Zeitbuchung();
        for(int n=0;n<tfilter.size();n++) {
            i_was.AddToSpinner(tfilter.get(n).id,tfilter.get(n).sofhie_nr,tfilter.get(n).taetigkeit);
        }
        i_was.SetSpinnerAdapter("was", iLastTaetigkeit);

        //wo
        int iLastSatz = MainActivity.mGlob.fGetLastSatz_Zeitbuchung();
        EditText et1= (EditText)MainActivity.findViewById(R.id.id_edit_wo);
        Spinner sp1 = (Spinner)MainActivity.findViewById(R.id.id_spinner_wo);

        InputItems i_wo = new InputItems(MainActivity,et1,sp1,null);
        clsDBSaetze s = new clsDBSaetze();
        s.fGetArr();
        for(int n=0;n<s.FArr.size();n++) {
            i_wo.AddToSpinner(s.FArr.get(n).id,s.FArr.get(n).sofhie_nr,s.FArr.get(n).satz);
        }
        i_wo.SetSpinnerAdapter("wo", iLastSatz);

        //wer
        EditText et2= (EditText)MainActivity.findViewById(R.id.id_edit_wer);
        Spinner sp2 = (Spinner)MainActivity.findViewById(R.id.id_spinner_wer);
        InputItems i_wer = new InputItems(MainActivity,et2,sp2,null);
        clsDBMitarbeiter m = new clsDBMitarbeiter();
        m.fGetArr();
        for(int n=0;n<m.FArr.size();n++) {
            i_wer.AddToSpinner(m.FArr.get(n).id,m.FArr.get(n).sofhie_nr,m.FArr.get(n).nachname + ", "+ m.FArr.get(n).vorname);
        }

        i_wer.SetSpinnerAdapter("wer", 0);
    }

    //endregion

    //region Buchungen ************************************************************************************************************************************************

    private void MitarbeiterScanned(int MitarbeiterNr) {
        // Books any employee still pending from an earlier scan before loading the new one, so a
        // second scan during the countdown commits the first at once. Then, with Satz and activity
        // chosen, the new employee is loaded and the scan path leaves idle. PerformClick then
        // lights the predicted action and starts the countdown whose end books it.
        InsertZeitbuchung(mitarbeiterInfo, mas, new Date());

        if(GetSelectedSatzNr() * GetSelectedTaetigkeitsNr() == 0)
        {
            cls_Utils.PlaySound(5);
            cls_Utils.MsgBox(MainActivity,"Bitte Auswahl vervollständigen.");

        }
        else {

            if (SetMitarbeiterInfoUndMas(MitarbeiterNr)) {
                isIdle = false;
                eAction predictedAction = PredictStartPauseStopp(mas);
                PerformClick(predictedAction);
            }
        }
    }

    /**
     * Loads the employee's master data and the chosen activity into mitarbeiterInfo and marks a
     * booking as owed. Returns false and leaves both unchanged when the number is unknown. A
     * stored status record overrides the activity with the one the employee signed in with and
     * receives the allowed pause count, which PredictStartPauseStopp compares against.
     */
    private Boolean SetMitarbeiterInfoUndMas(int MitarbeiterNr) {

        // Refreshes the info line with the action selected so far, before the new employee is
        // loaded.
        ShowMitarbeiterInfo(mSelectedAction);

        //Mitarbeiter Info
        clsDBMitarbeiter.clsFields HelferInfo = clsDBMitarbeiter.fGetMitarbeiter(MitarbeiterNr);
        Boolean b;

        if (HelferInfo != null) {

            mitarbeiterInfo.Vorname = HelferInfo.vorname;
            mitarbeiterInfo.Name = HelferInfo.nachname;
            mitarbeiterInfo.HelferNr = HelferInfo.sofhie_nr;
            mitarbeiterInfo.IDBetrieb = HelferInfo.id_betrieb;
            mitarbeiterInfo.PausenAnzahl = HelferInfo.pausenanzahl;
            mitarbeiterInfo.HelferID = HelferInfo.sofhie_id;
            mitarbeiterInfo.hzid = HelferInfo.id_zeitraum;

            int TaetNr = GetSelectedTaetigkeitsNr();
            // The selected activity number must exist in the activity table, since T is used here
            // without a null check.
            clsDBTaetigkeiten.clsFields T = clsDBTaetigkeiten.fGetTaetigkeit(TaetNr);
            mitarbeiterInfo.TaetigkeitID = T.sofhie_id;
            mitarbeiterInfo.Taetigkeit = T.taetigkeit;
            mitarbeiterInfo.gebucht = false;
            mitarbeiterInfo.TeamID = null;

            //mas from local db
            mas = clsDBMitarbeiterAnmeldeStatus.fGetAnmeldeStatus(MitarbeiterNr);
            if (mas != null) {
                mitarbeiterInfo.TaetigkeitID = mas.taetigkeit_id;
                mitarbeiterInfo.Taetigkeit = mas.taetigkeit_bezeichnung;
                mas.hz_pausenanzahl = mitarbeiterInfo.PausenAnzahl;
            }
            b=true;

        }
        else{
            b=false;
        }
        return b;
    }

    /**
     * Next action from the status. No record or signed off gives start. Signed in and not paused,
     * with pauses left (hz_pausenanzahl greater than pausenanzahl_aktuell), gives pause; with none
     * left, it gives stopp. Paused gives start; anything else gives undefined. For example,
     * allowed 2, taken 1, signed in and not paused gives pause; with 2 taken it gives stopp.
     */
    private eAction PredictStartPauseStopp(clsDBMitarbeiterAnmeldeStatus.clsFields mas) {
        return mas==null ? eAction.start :
                (mas.flag_angemeldet==0 ? eAction.start :
                (mas.flag_angemeldet==1 && mas.flag_pause==0 && mas.hz_pausenanzahl>mas.pausenanzahl_aktuell ? eAction.pause :
                (mas.flag_angemeldet==1 && mas.flag_pause==0 && mas.hz_pausenanzahl<=mas.pausenanzahl_aktuell ? eAction.stopp :
                (mas.flag_pause==1 ? eAction.start :
                eAction.undefined))));
    }

    /**
     * Lights one button and makes it mSelectedAction; undefined also returns to idle. Nothing
     * changes when Satz or activity is missing. A defined action outside idle restarts the
     * countdown, which is how a button pressed after a scan delays the booking by another five
     * seconds.
     */
    private void HighlightButton(eAction action)
    {
        if(!ValidateSpinner())
        {
        }
        else
        {
            mSelectedAction = action;

            ImageView iv_start = (ImageView) MainActivity.findViewById(R.id.id_button_start);
            ImageView iv_pause = (ImageView) MainActivity.findViewById(R.id.id_button_pause);
            ImageView iv_stopp = (ImageView) MainActivity.findViewById(R.id.id_button_stopp);

            if (action == eAction.start) {
                iv_start.setImageResource(R.drawable.btnstart_aktiv);
                iv_pause.setImageResource(R.drawable.btnpause_inaktiv);
                iv_stopp.setImageResource(R.drawable.btnstopp_inaktiv);
            } else if (action == eAction.pause) {
                iv_start.setImageResource(R.drawable.btnstart_inaktiv);
                iv_pause.setImageResource(R.drawable.btnpause_aktiv);
                iv_stopp.setImageResource(R.drawable.btnstopp_inaktiv);
            } else if (action == eAction.stopp) {
                iv_start.setImageResource(R.drawable.btnstart_inaktiv);
                iv_pause.setImageResource(R.drawable.btnpause_inaktiv);
                iv_stopp.setImageResource(R.drawable.btnstopp_aktiv);
            }
            else if (action == eAction.undefined) {
                isIdle = true;
                iv_start.setImageResource(R.drawable.btnstart_inaktiv);
                iv_pause.setImageResource(R.drawable.btnpause_inaktiv);
                iv_stopp.setImageResource(R.drawable.btnstopp_inaktiv);
            }

            if(action != eAction.undefined && !isIdle) StartCountdown(5000, 1000);//5 seconds Warte-Zeit
        }
    }


    /**
     * Replaces any running countdown so only one can book. Each tick widens the progress view by
     * 153 px; for example, 3 ticks make it 459 px wide. On finish, the pending employee is booked
     * with the action lit at that moment.
     */
    private void StartCountdown(long millisekunden, long intervall) {

        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer=null;
            Log.d("SMB", "running timer canceled");
        }

        mTicker = 0;

        mCountDownTimer = new CountDownTimer(millisekunden,intervall) {

            public void onTick(long millisUntilFinished) {
                mTicker++;
                Log.d("SMB","tick " + mTicker);
                View iv = MainActivity.findViewById(R.id.id_keyboard_hide);
                ViewGroup.LayoutParams lp = iv.getLayoutParams();
                lp.width = mTicker * 153;
                iv.setLayoutParams(lp);
            }

            public void onFinish() {
                Log.d("SMB","tick finished");
                InsertZeitbuchung(mitarbeiterInfo, mas, new Date());
                // Cleared so the next StartCountdown finds nothing to cancel.
                mCountDownTimer=null;
            }

        }.start();
    }

    /**
     * Running countdown of a scan booking, or null when none is running.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Returns the number of the chosen spinner entry; the checks in this class treat 0 as nothing
     * chosen.
     */
    private int GetSelectedMitarbeiterNr()
    {
        Spinner sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_wer); //Mitarbeiter
        InputItemSpinnerData data = (InputItemSpinnerData)sp.getSelectedItem();
        return data.nr;
    }

    private int GetSelectedSatzNr() {
        Spinner sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_wo); //Satz
        InputItemSpinnerData data = (InputItemSpinnerData)sp.getSelectedItem();
        return data.nr;
    }

    private int GetSelectedTaetigkeitsNr() {
        Spinner sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_was); //Tätigkeit
        InputItemSpinnerData data = (InputItemSpinnerData)sp.getSelectedItem();
        return data.nr;
    }

    /**
     * True only when both Satz and activity are chosen; the employee is not checked.
     */
    private boolean ValidateSpinner() {

        return !(GetSelectedSatzNr()==0 || GetSelectedTaetigkeitsNr()==0);
    }

    //endregion

    //region Helfer Anmeldestatus *************************************************************************************************************************************************

    class clsMitarbeiterInfo {
        /**
         * Data of the employee awaiting a booking, copied from the employee and activity tables
         * and from the status record.
         */
        public String Vorname;
        public String Name;
        public Integer HelferNr;
        public Integer IDBetrieb;
        public int PausenAnzahl;
        public String StaatID;
        public String rfid;
        public Boolean zk_SatzErforderlich;
        public Integer HelferID;
        public Integer TaetigkeitID;
        public Integer StandardTaetigkeitID;
        public String Taetigkeit;
        /**
         * False from SetMitarbeiterInfoUndMas until InsertZeitbuchung or SammelBuchung books the
         * employee.
         */
        public Boolean gebucht;
        public Integer hzid;
        public String TeamID;
    }

    /**
     * Applies the selected action to the employee's sign-in status and saves it. Start signs in
     * unpaused, pause counts one more pause and marks paused, and stopp signs off and zeroes the
     * count; the activity is replaced only on start. A first booking without a record builds a new
     * one with a generated id, and there only start and pause set the flags. Assigning the new
     * record changes the parameter, not the field of the same name.
     */
    private void InsertOrUpdateHelferAnmeldestatus(clsMitarbeiterInfo mi, clsDBMitarbeiterAnmeldeStatus.clsFields mas)
    {
        if (mas == null) //Erste Buchung
        {
            mas = new clsDBMitarbeiterAnmeldeStatus().new clsFields();
            mas.id = cls_Utils.fCreateGUID(); //lokaler Primärschlüssel
            mas.hz_id = mi.hzid;
            mas.hz_mitarbeiternr = mi.HelferNr;
            mas.hz_id_betrieb = mi.IDBetrieb;
            mas.hz_rfid = mi.rfid;
            mas.hz_pausenanzahl = mi.PausenAnzahl;

            mas.mitarbeiter_id = mi.HelferID;
            mas.nachname = mi.Name;
            mas.vorname = mi.Vorname;

            mas.taetigkeit_id = mi.TaetigkeitID;
            mas.taetigkeit_bezeichnung = mi.Taetigkeit;

            mas.team_id = mi.TeamID;

            if (mSelectedAction == eAction.start) //Anmelden
            {
                mas.pausenanzahl_aktuell = 0;//setzt Pausenzähler auf 0
                mas.flag_pause = 0; //start buchung
                mas.flag_angemeldet = 1; //angemeldet
            }
            if (mSelectedAction == eAction.pause) //wenn pause gedrückt wird, dann ++
            {
                mas.pausenanzahl_aktuell ++;
                mas.flag_pause=1;
                mas.flag_angemeldet=1;
            }
        }
        else
        {
          if (mSelectedAction == eAction.start)
            {
                mas.taetigkeit_id = mi.TaetigkeitID;
                mas.taetigkeit_bezeichnung = mi.Taetigkeit;
                mas.flag_pause = 0; //start buchung
                mas.flag_angemeldet = 1; //angemeldet
            }
            if (mSelectedAction == eAction.pause)
            {
                mas.pausenanzahl_aktuell++;
                mas.flag_pause = 1;
                mas.flag_angemeldet = 1;
            }
            if (mSelectedAction == eAction.stopp)
            {
                mas.flag_angemeldet = 0;
                mas.flag_pause = 0;
                mas.pausenanzahl_aktuell = 0;
            }
            mas.team_id = mi.TeamID;
        }

        Log.d("SMB","->server:"+ mas.nachname + " " + mas.hz_pausenanzahl + "." + mas.pausenanzahl_aktuell + " " + mas.flag_angemeldet + " " + mas.flag_pause);

        clsDBMitarbeiterAnmeldeStatus.UpdateMitarbeiterAnmeldestatus(mas);
    }

    //endregion

    //region Zeitbuchungen ********************************************************************************************************************************************************

    private Boolean InsertZeitbuchung(clsMitarbeiterInfo mi, clsDBMitarbeiterAnmeldeStatus.clsFields mas, Date MyDate){

        // Books the pending employee once: when gebucht is already true, it returns without doing
        // anything, so calls from scans, the countdown and ManuellBuchen book only once. Otherwise
        // it saves the status, updates the info line, queues the booking request, starts sending,
        // resets the buttons to idle and plays a sound. Returns true on both paths.
        Boolean b;
        if(mi.gebucht) b=true;
        else {
            // Set first, so later calls from the countdown or the next scan find the booking done.
            mi.gebucht=true;
            Log.d("SMB", "Zeitbuchung:" + mSelectedAction + " " + mi.Name);

            InsertOrUpdateHelferAnmeldestatus(mi, mas);
            ShowMitarbeiterInfo(mSelectedAction);
            Log.d("SMB", "action:" + mSelectedAction + " " + (mSelectedAction == eAction.start));

            clsDBMitarbeiter.clsFields wf = clsDBMitarbeiter.fGetMitarbeiter(mi.HelferNr);

            // Only start counts as sign-in; pause and stopp are both sent with anmelden_flag 0.
            CreateZeitbuchung(mSelectedAction == eAction.start, wf, MyDate);
            clsDBRest.SendRequests(MainActivity);
            HighlightButton(eAction.undefined);
            cls_Utils.PlaySound(4);
            b=true;
        }
        return b;
    }

    /**
     * Builds an insert_zeitbuchungen request from the chosen activity and Satz, the given employee
     * and the date split into day and time. It adds authentication, serializes the request with
     * Gson and stores it in the local REST table; sending is left to the caller through
     * SendRequests. Returns the JSON string and resets the employee spinner.
     */
    private String CreateZeitbuchung(Boolean anmeldenflag, clsDBMitarbeiter.clsFields wf, Date MyDate) {

        clsDBLog.Log(MainActivity,"D","CreateZeitbuchung","");

        //Create Request
        clsDBZeitbuchungen.clsFields Zeitb = new clsDBZeitbuchungen().new clsFields();
        JsonObject JO = new JsonObject();
        JO.addProperty("type", "insert_zeitbuchungen");
        JsonObject JItems = new JsonObject();

        Zeitb.id = cls_Utils.fCreateGUID();
        cls_Utils.AddArray(JItems, "id", Zeitb.id);
        Zeitb.id_kunde = 0;
        cls_Utils.AddArray(JItems, "id_kunde", Zeitb.id_kunde);
        Zeitb.id_device = MainActivity.mGlob.fGetDeviceId();
        cls_Utils.AddArray(JItems, "id_device", Zeitb.id_device);

        Zeitb.anmelden_flag = anmeldenflag ? 1 : 0;// 1) anmelden 0) abmelden
        cls_Utils.AddArray(JItems, "anmelden_flag", Zeitb.anmelden_flag);

        //Tätigkeit
        Spinner sp = (Spinner) MainActivity.findViewById(R.id.id_spinner_was); //Tätigkeit
        InputItemSpinnerData data = (InputItemSpinnerData) sp.getSelectedItem();
        // Activity and Satz are looked up by the spinner item's id, not by the number used
        // elsewhere in this class.
        clsDBTaetigkeiten.clsFields tf = clsDBTaetigkeiten.fGetTaetigkeit(data.id);
        Zeitb.sofhie_id_taetigkeit = tf.sofhie_id;
        cls_Utils.AddArray(JItems, "sofhie_id_taetigkeit", Zeitb.sofhie_id_taetigkeit);
        Zeitb.sofhie_nr_taetigkeit = tf.sofhie_nr;
        cls_Utils.AddArray(JItems, "sofhie_nr_taetigkeit", Zeitb.sofhie_nr_taetigkeit);
        Zeitb.taetigkeit = tf.taetigkeit;
        cls_Utils.AddArray(JItems, "taetigkeit", Zeitb.taetigkeit);

        //Satz
        Spinner sp1 = (Spinner) MainActivity.findViewById(R.id.id_spinner_wo); //Satz
        InputItemSpinnerData data1 = (InputItemSpinnerData)sp1.getSelectedItem();
        clsDBSaetze.clsFields sf = clsDBSaetze.fGetSatz(data1.id);
        Zeitb.sofhie_id_satz = sf.sofhie_id;
        cls_Utils.AddArray(JItems, "sofhie_id_satz", Zeitb.sofhie_id_satz);
        Zeitb.sofhie_nr_satz = sf.sofhie_nr;
        cls_Utils.AddArray(JItems, "sofhie_nr_satz", Zeitb.sofhie_nr_satz);
        Zeitb.satz = sf.satz;
        cls_Utils.AddArray(JItems, "satz", Zeitb.satz);

        //Mitarbeiter
        Zeitb.sofhie_id_mitarbeiter = wf.sofhie_id;
        cls_Utils.AddArray(JItems, "sofhie_id_mitarbeiter", Zeitb.sofhie_id_mitarbeiter);
        Zeitb.sofhie_nr_mitarbeiter = wf.sofhie_nr;
        cls_Utils.AddArray(JItems, "sofhie_nr_mitarbeiter", Zeitb.sofhie_nr_mitarbeiter);
        Zeitb.nachname = wf.nachname;
        cls_Utils.AddArray(JItems, "nachname", Zeitb.nachname);
        Zeitb.vorname = wf.vorname;
        cls_Utils.AddArray(JItems, "vorname", Zeitb.vorname);
        Zeitb.id_zeitraum = wf.id_zeitraum;
        cls_Utils.AddArray(JItems, "id_zeitraum", Zeitb.id_zeitraum);

        // Both parts come from the same MyDate, so collective entries share the same second.
        Zeitb.datum = cls_Utils.fFormatedDate(MyDate, "yyyy-MM-dd");
        cls_Utils.AddArray(JItems, "datum", Zeitb.datum);
        Zeitb.zeit = cls_Utils.fFormatedDate(MyDate, "HH:mm:ss");
        cls_Utils.AddArray(JItems, "zeit", Zeitb.zeit);

        Zeitb.id_device = MainActivity.mGlob.fGetDeviceId();
        cls_Utils.AddArray(JItems, "id_device", Zeitb.id_device);
        Zeitb.android_device_id = cls_Utils.fGetDeviceID(MainActivity);
        cls_Utils.AddArray(JItems, "android_device_id", Zeitb.android_device_id);
        Zeitb.uploadtodds_time = null;
        cls_Utils.AddArray(JItems, "uploadtodds_time", Zeitb.uploadtodds_time);
        Zeitb.uploadtosofhie_time = null;
        cls_Utils.AddArray(JItems, "uploadtosofhie_time", Zeitb.uploadtosofhie_time);
        Zeitb.verarbeitet_flag = 0;
        cls_Utils.AddArray(JItems, "verarbeitet_flag", Zeitb.verarbeitet_flag);
        Zeitb.id_zeitbuchung = null;
        cls_Utils.AddArray(JItems, "id_zeitbuchung", Zeitb.id_zeitbuchung);
        Zeitb.created_time = null;
        cls_Utils.AddArray(JItems, "created_time", Zeitb.created_time);
        Zeitb.created_by = cls_Utils.fGetDeviceID(MainActivity);
        cls_Utils.AddArray(JItems, "created_by", Zeitb.created_by);

        JO.add("items", JItems);
        // AddAuth must add requestdatum, id_device and token at the top level, because they are
        // read back below; before this call only type and items are set.
        cls_HttpRequest.AddAuth(MainActivity,JO);

        // serializeNulls writes null members, such as the empty upload times, instead of leaving
        // them out of the request.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String req = gson.toJson(JO); //Request as a string

        //Save Request in local DB
        clsDBRest.Request request = new clsDBRest().new Request();
        request.requestdatum = JO.get("requestdatum").getAsString();
        request.typ = JO.get("type").getAsString();
        request.subtyp = null;
        request.computername = JO.get("id_device").getAsString();

        request.request = req;
        request.token = JO.get("token").getAsString();

        //Request in dbRest speichern
        clsDBRest.SaveRequest(MainActivity,request);

        //Reset Mitarbeiter selection
        Spinner sp2 = (Spinner) MainActivity.findViewById(R.id.id_spinner_wer); //Mitarbeiter
        // Clears the employee choice, so the next booking needs a new scan or selection.
        sp2.setSelection(0);

        return req;
    }

    //endregion

}
