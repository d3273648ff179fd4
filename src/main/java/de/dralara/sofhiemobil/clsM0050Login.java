/*
 * Builds the login screen inside the shared activity and decides whether the entered customer and
 * employee aliases allow entry to the start screen. Resume fills and masks the two input fields;
 * fCheckLogin then stores any changed alias, asks the server when an alias changed or
 * cls_REST.getOnline reports true, and refreshes the local tables. It also records the employee on
 * the device and checks the device licence. Without the server, only a stored employee ID with
 * unchanged aliases passes.
 */
package de.dralara.sofhiemobil;

import android.util.Log;
import android.widget.EditText;

public class clsM0050Login {
    private cls_Activity MainActivity;

    private EditText KundeAlias = null;
    private EditText MitarbeiterAlias = null;

    /**
     * Resume runs here so the EditText fields are bound before fCheckLogin reads them; they stay
     * null until then.
     */
    clsM0050Login(cls_Activity act) {
        MainActivity = act;
        Resume();
    }

    public void Resume() {
        MainActivity.fShowHeader(R.drawable.header_login);
        MainActivity.fShowDynamicLayout(R.layout.a0050login);

        MitarbeiterAlias = (EditText) MainActivity.findViewById(R.id.id_editMitarbeiter);
        KundeAlias = (EditText) MainActivity.findViewById(R.id.id_editBetriebAlias);

        KundeAlias.setTransformationMethod(new clsAsterikPasswordTransformationMethod());
        MitarbeiterAlias.setTransformationMethod(new clsAsterikPasswordTransformationMethod());

        KundeAlias.setText(MainActivity.mGlob.fGetKunde_Alias());

        // The employee alias is only prefilled when the save flag is set; the customer alias is
        // always restored.
        if (MainActivity.mGlob.fGetPasswortSpeichern()) {
            MitarbeiterAlias.setText(MainActivity.mGlob.fGetMitarbeiter_Alias());
        }

    }

    public void fCheckLogin() {
        clsDBLog.Clean(MainActivity);
        clsDBLog.Log(MainActivity,"D","fCheckLogin","MitarbeiterAlias:*** KundeAlias:***");
        Log.d("SMB", "MitarbeiterAlias:*** KundeAlias:***");

        boolean bOK = false;
        boolean bChange = false;
        boolean bChangeKundeAlias = false;
        String sKundeAlias = KundeAlias.getText().toString();
        String sMitarbeiterAlias = MitarbeiterAlias.getText().toString();

        // Changed aliases are saved before the server check, and a new customer alias forces all
        // five local tables below to reload.
        if (!MainActivity.mGlob.fGetKunde_Alias().equals(sKundeAlias)) {
            MainActivity.mGlob.fSetKunde_Alias(sKundeAlias);
            bChange = true;
            bChangeKundeAlias = true;
        }
        if (!MainActivity.mGlob.fGetMitarbeiter_Alias().equals(sMitarbeiterAlias)) {
            MainActivity.mGlob.fSet_Mitarbeiter_Alias(sMitarbeiterAlias);
            bChange = true;
        }

        if (bChange || cls_REST.getOnline(MainActivity)) {
            String sAntwort = cls_REST.fCheckAnmeldung(MainActivity);
            Log.d("SMB", sAntwort);

            if (!sAntwort.equals("ok")) {
                cls_Utils.MsgBox(MainActivity, sAntwort);
            } else {
                // Each table is reloaded when it is empty (fGetArr returns 0) or the customer
                // alias changed.
                if (new clsDBMitarbeiter().fGetArr() == 0 || bChangeKundeAlias)
                    clsDBMitarbeiter.fInitData(MainActivity);
                if (new clsDBEinstellungen().fGetArr() == 0 || bChangeKundeAlias)
                    clsDBEinstellungen.fInitData(MainActivity);
                if (new clsDBSaetze().fGetArr() == 0 || bChangeKundeAlias)
                    clsDBSaetze.fInitData(MainActivity);
                if (new clsDBTaetigkeiten().fGetArr() == 0 || bChangeKundeAlias)
                    clsDBTaetigkeiten.fInitData(MainActivity);
                if (new clsDBMitarbeiterAnmeldeStatus().fGetArr() == 0 || bChangeKundeAlias)
                    clsDBMitarbeiterAnmeldeStatus.fInitData(MainActivity);

                // Lizenz für das Gerät prüfen; enthält die Antwort "nehme freie Lizenz",
                // ist die Anmeldung trotzdem gültig
                String sAntwort2 = cls_REST.fCheckDevices(MainActivity);
                String sDeviceName = MainActivity.mGlob.fGetDeviceName();
                // The device name holds pipe-separated aliases; a trailing pipe makes the test
                // match whole entries, e.g. "Tab|Max|" contains "|Max|" but not "|Ma|", so "Ma" is
                // appended as "Tab|Max|Ma".
                if(!(sDeviceName + "|").contains("|" + sMitarbeiterAlias + "|"))
                {
                    sDeviceName = sDeviceName + "|" + sMitarbeiterAlias;
                    MainActivity.mGlob.fSetDeviceName(sDeviceName);
                    // The new name reaches the server only when a local device record exists.
                    clsDBDevices.clsFields DEV = clsDBDevices.fGetDevice();
                    if(DEV!=null) {
                        DEV.device_name = sDeviceName;
                        cls_REST.fUpdateDevice(MainActivity,DEV);
                    }
                }
                if (!sAntwort2.equals("ok")) {
                    cls_Utils.MsgBox(MainActivity, sAntwort2);
                } else {
                    bOK = true;
                }

                // A free-licence answer still shows its message box, but login succeeds anyway.
                if (sAntwort2.contains("nehme freie Lizenz"))
                    bOK = true;
            }
        } else {
            // Offline path: entry is allowed only with a known employee ID (not -1) and no changed
            // alias.
            if((MainActivity.mGlob.fGetID_Mitarbeiter() != -1) && !bChange )
               bOK = true;
            if (!bOK) {
                cls_Utils.MsgBox(MainActivity, "Anmeldung ungültig");
            }
        }

        if (bOK) {
            MainActivity.Inflate_M0100Start();
            cls_REST.CheckForStammDatenUpdate(MainActivity);
        }

        // Runs whether or not the login succeeded.
        clsDBRest.Clean(MainActivity);
    }

}
