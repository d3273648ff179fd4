/*
 * Builds the AlertDialogs used by the time-recording screen: a yes/no check before a booking, a
 * plain info box, and the collective-recording list dialog. fMitarbeiterSammelerfassung creates
 * its list through fShowListDaten, shows it, and then swaps the button handlers so that each
 * button decides for itself whether the dialog closes. fShowConfirm is called from that dialog's
 * cancel button. Every path that ends collective recording sets the screen's isSammelModus to
 * false.
 */
package de.dralara.sofhiemobil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class clsDialoge {


    /**
     * A single listener serves both buttons and switches on which: "ja" calls ManuellBuchen on
     * cls, and "nein" closes the dialog without a booking.
     */
    public static void fConfirmStartPauseStopp(final clsM0200Zeiterfassung cls, clsM0200Zeiterfassung.eAction predictedAction, clsM0200Zeiterfassung.eAction selectedAction)
    {
        DialogInterface.OnClickListener dialogBuchen = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        cls.ManuellBuchen();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(cls.MainActivity);
        // The actions are rendered with their toString, for example "Erwartet: 'start' wirklich
        // 'pause' ausführen?".
        builder.setMessage("Erwartet: '" + predictedAction + "' wirklich '" + selectedAction + "' ausführen?");
        builder.setPositiveButton("ja", dialogBuchen);
        builder.setNegativeButton("nein", dialogBuchen);
        builder.show();

    }

    /**
     * The ok listener is empty, and the dialog closes on its own when ok is pressed.
     */
    public static void fShowInfo(Activity act, String Info){

        DialogInterface.OnClickListener dlg = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setMessage(Info);
        builder.setPositiveButton("ok", dlg);
        builder.show();
    }

    // Liste
    private static AlertDialog fShowListDaten(Activity act)
    {
        // The adapter starts out empty; fMitarbeiterSammelerfassung later reads its count through
        // the list view to learn whether anything was scanned.
        final ArrayAdapter<String> sListe = new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1);
        AlertDialog.Builder builder = new AlertDialog.Builder(act);

        // Item taps on the list are ignored.
        builder.setAdapter(sListe, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) { }

        });

        AlertDialog SL = builder.create();
        return SL;
    }

    /**
     * "ja" clears isSammelModus and dismisses SL; "nein" closes only this question, so SL stays
     * open and scanning can go on.
     */
    public static void fShowConfirm(final clsM0200Zeiterfassung cls, String Info, final AlertDialog SL){

        DialogInterface.OnClickListener dlg = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        cls.isSammelModus = false;
                        SL.dismiss(); // Sammlerfassung beenden
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(cls.MainActivity);
        builder.setMessage(Info);
        builder.setPositiveButton("ja", dlg);
        builder.setNegativeButton("nein", dlg);
        builder.show();
    }

    public static AlertDialog fMitarbeiterSammelerfassung(final clsM0200Zeiterfassung act, final clsM0200Zeiterfassung.eAction action)
    {
        final AlertDialog SL = fShowListDaten(act.MainActivity);
        final ListView LV = SL.getListView();
        // Draws grey one-pixel lines between the scanned entries.
        LV.setDivider(new ColorDrawable(0xff888888));
        LV.setDividerHeight(1);

        String okLabel = "ok";
        // Any action other than start, pause or stopp keeps the label "ok".
        if ( action == clsM0200Zeiterfassung.eAction.start ) okLabel = "Buchen: Start";
        if ( action == clsM0200Zeiterfassung.eAction.pause ) okLabel = "Buchen: Pause";
        if ( action == clsM0200Zeiterfassung.eAction.stopp ) okLabel = "Buchen: Stopp";

        SL.setTitle("Sammelerfassung\nBitte scannen Sie.");
        // Not cancelable, so the back key or a tap outside cannot close the dialog while
        // isSammelModus is still true.
        SL.setCancelable(false);

        SL.setButton(AlertDialog.BUTTON_POSITIVE, okLabel  , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // dummy oncklick diese Listenrer wird in clickHandler überschrieben
                // aber wir brauchen das für die Formatierung beim Builder
            }
        });

        SL.setButton(AlertDialog.BUTTON_NEGATIVE, "Abbruch                   ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // dummy oncklick diese Listenrer wird in clickHandler überschrieben
                // aber wir brauchen das für die Formatierung beim Builder
                Log.d("SMB","Sammelerfassung Abbruch");
                clsDialoge.fShowInfo(act.MainActivity, "Abbruch");
                act.isSammelModus = false;
            }
        });

        // getButton only returns the buttons after show(). A View.OnClickListener set on a button
        // also stops the automatic dismiss, so the dialog stays open until dismiss is called
        // explicitly.
        SL.show();
        // Custom OnClick
        SL.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d("SMB", "Sammelerfassung ok");
                // With no scans yet, an info box appears on top and the list dialog stays open.
                if ( LV.getAdapter().getCount() == 0 ) {
                    clsDialoge.fShowInfo(act.MainActivity, "Es wurde noch nichts gescannt.");
                } else {
                    // The collective booking runs first, and only then are the mode cleared and
                    // the dialog closed.
                    act.SammelBuchung(action);
                    act.isSammelModus = false;
                    SL.dismiss(); // Sammlerfassung beenden
                }
            }
        });

        SL.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d("SMB", "Sammelerfassung ok");
                // If entries are already listed, the user must confirm, and SL is dismissed only
                // when fShowConfirm gets "ja".
                if ( LV.getAdapter().getCount() > 0 ) {
                    clsDialoge.fShowConfirm(act, "Es wurden bereits Mitarbeiter gescannt. Wirklich abbrechen?", SL);
                } else {
                    Log.d("SMB", "Sammelerfassung Abbruch");
                    act.isSammelModus = false;
                    SL.dismiss(); // Sammlerfassung beenden
                }
            }
        });
        // Returned already showing.
        return SL;
    }
}
