/*
 * Tests bookings end to end: time recording by button, by scan with a countdown and by the
 * collecting dialog, GetIn quantities by keyboard or scan, label scans with double-scan detection
 * and remembered selections, and menu settings. Results are read from the bookings the server
 * received and from table rest.
 */
package de.dralara.sofhiemobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

public class clsBuchungTest extends clsAppTest {

    List<JsonObject> fZeitbuchungen() {
        // Bookings of the given type in the order the server received them.
        return server.fBuchungen("insert_zeitbuchungen");
    }

    String fWert(JsonObject JO, String sFeld) {
        // The first element of the array under items.sFeld, as a string.
        return JO.getAsJsonObject("items").getAsJsonArray(sFeld).get(0).getAsString();
    }

    //Start, Pause und wieder Start wie erwartet; sind die Pausen verbraucht, wird Stopp erwartet und Pause erst nach Rückfrage gebucht
    @Test
    public void Zeiterfassung_VonHand_ErwarteteAktionUndRueckfrage() {
        // was 31 and wo 11; wer is typed again before each press.
        fMaske(R.id.id_btnZeiterfassung, "31", "11");
        int[] Knoepfe = {R.id.id_button_start, R.id.id_button_pause, R.id.id_button_start};
        for (int n = 0; n < Knoepfe.length; n++) {
            fTippen(R.id.id_edit_wer, "1");
            fKlick(Knoepfe[n]);
            // Each press books at once: after press n there are n+1 bookings.
            assertEquals(n + 1, fZeitbuchungen().size());
        }
        assertEquals("1", fWert(fZeitbuchungen().get(0), "anmelden_flag"));
        assertEquals("1001", fWert(fZeitbuchungen().get(0), "sofhie_id_mitarbeiter"));
        assertEquals("0", fWert(fZeitbuchungen().get(1), "anmelden_flag"));
        // All three requests are in rest with status 1.
        assertEquals(3, fZeilen("SELECT id FROM rest WHERE status=1 AND typ='insert_zeitbuchungen'"));

        fTippen(R.id.id_edit_wer, "1");
        fKlick(R.id.id_button_pause);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog only asks; nothing is booked until the positive button is pressed.
        assertEquals("Erwartet: 'stopp' wirklich 'pause' ausführen?", shadowOf(dlg).getMessage().toString());
        assertEquals(3, fZeitbuchungen().size());
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(4, fZeitbuchungen().size());
    }

    //Auch ein Scan ohne wo wird abgelehnt; danach bucht die Eingabe von Hand wieder
    @Test
    public void Zeiterfassung_OhneWo_Abgelehnt() {
        // wo is left empty.
        fMaske(R.id.id_btnZeiterfassung, "31", null, "1");
        fKlick(R.id.id_button_start);
        assertEquals("Bitte Auswahl vervollständigen.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, fZeilen("SELECT id FROM rest"));

        fScan("MA1");
        // A scan of an employee also books nothing while wo is empty.
        assertEquals(0, fZeilen("SELECT id FROM rest"));
        fTippen(R.id.id_edit_wo, "11");
        fTippen(R.id.id_edit_wer, "1");
        fKlick(R.id.id_button_start);
        // Six idle seconds let any countdown left over from the scan expire; only the manual
        // booking arrives.
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, fZeitbuchungen().size());
    }

    @Test
    public void Zeiterfassung_Scan_BuchtNachCountdown() {
        fMaske(R.id.id_btnZeiterfassung, "31", "11");
        fScan("MA2");
        // The scan only starts a countdown, so nothing is booked yet.
        assertEquals(0, fZeitbuchungen().size());
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // After six seconds there is one booking, a start for employee 2.
        assertEquals(1, fZeitbuchungen().size());
        assertEquals("2", fWert(fZeitbuchungen().get(0), "sofhie_nr_mitarbeiter"));
        assertEquals("1", fWert(fZeitbuchungen().get(0), "anmelden_flag"));
    }

    @Test
    public void Sammelerfassung_ZweiMitarbeiter_BeideAngemeldet() {
        fMaske(R.id.id_btnZeiterfassung, "31", "11");
        // A long click on start opens the collecting dialog, which takes the following scans.
        act.findViewById(R.id.id_button_start).performLongClick();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        fScan("MA1");
        fScan("MA2");
        fScan("MA1");
        fScan("MA9");
        // The repeated MA1 and the unknown MA9 add no row, leaving two.
        assertEquals(2, dlg.getListView().getAdapter().getCount());
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming books one start per collected employee.
        assertEquals(2, fZeitbuchungen().size());
        assertEquals("1", fWert(fZeitbuchungen().get(1), "anmelden_flag"));

        //ein Einzelscan danach bucht nur den Gescannten, nach dem Countdown
        fScan("MA1");
        assertEquals(2, fZeitbuchungen().size());
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(3, fZeitbuchungen().size());
        assertEquals("1", fWert(fZeitbuchungen().get(2), "sofhie_nr_mitarbeiter"));

        fTippen(R.id.id_edit_wer, "2");
        fKlick(R.id.id_button_start);
        // Employee 2 was started by the collection, so a manual start now asks, because pause is
        // expected.
        assertEquals("Erwartet: 'pause' wirklich 'start' ausführen?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    //Abbruch nach Rückfrage beendet die Sammelerfassung: ein Scan danach bucht wieder einzeln
    @Test
    public void Sammelerfassung_NichtsGescannt_Hinweis_AbbruchNachRueckfrage() {
        fMaske(R.id.id_btnZeiterfassung, "31", "11");
        // A long click on pause opens the collecting dialog.
        act.findViewById(R.id.id_button_pause).performLongClick();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with an empty list shows a hint instead of booking.
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Es wurde noch nichts gescannt.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, fZeitbuchungen().size());

        fScan("MA1");
        // Cancelling asks for confirmation; confirming it closes the collection, after which a
        // scan books one employee again.
        dlg.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dlg.isShowing());
        fScan("MA2");
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, fZeitbuchungen().size());
        assertEquals("2", fWert(fZeitbuchungen().get(0), "sofhie_nr_mitarbeiter"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void GetIn_GebindeMengeMitTastaturUndScan() {
        // was 21, wo 12, wer 3; the field shows the container text for that activity.
        fMaske(R.id.id_btnLeistung, "21", "12", "3");
        assertEquals("Schale", fText(R.id.id_txtGebinde));
        fTaste(1, 2);   // 2
        // The comma key gives the decimal separator, so 2,5 is booked as 2.5.
        fTaste(2, 3);   // ,
        fTaste(1, 1);   // 5
        fTaste(3, 1);   // enter
        List<JsonObject> L = server.fBuchungen("insert_getin");
        assertEquals(1, L.size());
        assertEquals(2.5, L.get(0).getAsJsonObject("items").getAsJsonArray("menge").get(0).getAsDouble(), 0);
        assertEquals("21", fWert(L.get(0), "sofhie_nr_taetigkeit"));
        assertEquals("12", fWert(L.get(0), "sofhie_nr_satz"));
        assertEquals("3", fWert(L.get(0), "sofhie_nr_mitarbeiter"));

        // A scan books the same quantity again, this time for employee 2.
        fScan("MA2");
        L = server.fBuchungen("insert_getin");
        assertEquals(2, L.size());
        assertEquals("2", fWert(L.get(1), "sofhie_nr_mitarbeiter"));
        assertEquals("2.5", fWert(L.get(1), "menge"));
    }

    @Test
    public void GetIn_OhneMenge_Abgelehnt() {
        fMaske(R.id.id_btnLeistung, "21", "12", "3");
        // An empty quantity is rejected on enter.
        fTippen(R.id.id_edit_menge, "");
        act.KeyboardPressed("M0300", "enter");
        assertEquals("Bitte Auswahl vervollständigen.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, fZeilen("SELECT id FROM rest"));
    }

    String fEtikett(String sMitarbeiterNr, String sNr) {
        // Code layout: ET, then employee number, then the last digit of the current year, then the
        // serial. Employee 1 and serial 000123 give "ET1" + digit + "000123".
        return "ET" + sMitarbeiterNr + (Calendar.getInstance().get(Calendar.YEAR) % 10) + sNr;
    }

    @Test
    public void Etiketten_EinmalGebucht_DoppelscanBisZumReset() {
        fMaske(R.id.id_btnEtiketten, "22", "11");
        // One label books quantity 1.0 and stores serial, full year and full code.
        fScan(fEtikett("1", "000123"));
        List<JsonObject> L = server.fBuchungen("insert_getin");
        assertEquals(1, L.size());
        assertEquals("1.0", fWert(L.get(0), "menge"));
        assertEquals("000123", fWert(L.get(0), "etikett"));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), fWert(L.get(0), "etikett_jahr"));
        assertEquals(fEtikett("1", "000123"), fWert(L.get(0), "etikett_scancode"));
        assertEquals("Berger, Anna", fText(R.id.id_txtMitarbeiterName));
        // The counter shows one booked label.
        assertEquals("1", fText(R.id.id_txtAnzahl));

        // The same code again only shows a toast and books nothing.
        fScan(fEtikett("1", "000123"));
        assertEquals("Doppelscan", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.fBuchungen("insert_getin").size());

        // The reset sets the counter to 0, and the same code books again after it.
        fKlick(R.id.id_btnResetAnzahl);
        assertEquals("0", fText(R.id.id_txtAnzahl));
        fScan(fEtikett("1", "000123"));
        assertEquals(2, server.fBuchungen("insert_getin").size());

        act.onBackPressed();
        // Reopening the mask shows the last was and wo again.
        fKlick(R.id.id_btnEtiketten);
        assertEquals("wieder geöffnet", "22", fText(R.id.id_edit_was));
        assertEquals("11", fText(R.id.id_edit_wo));

        // A new activity reads the last activity, Satz and employee from the settings.
        clsGlobals G = Robolectric.buildActivity(cls_Activity.class).setup().get().mGlob;
        assertEquals("nach Neustart", 22, G.fGetLastTaetigkeit_Etikett());
        assertEquals(11, G.fGetLastSatz_Etikett());
        assertEquals(1, G.fGetLastMitarbeiter_Etikett());
    }

    @Test
    public void Etiketten_FehlendeEintraegeUndUnbekannterMitarbeiter_BuchenNichts() {
        // Only was is filled, so the scan shows the missing-entries dialog.
        fMaske(R.id.id_btnEtiketten, "22");
        fScan(fEtikett("1", "000124"));
        assertEquals("Es fehlen Einträge.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        fTippen(R.id.id_edit_wo, "11");
        // With wo filled, the unknown employee 9 still books nothing, and the counter stays 0.
        fScan(fEtikett("9", "000125"));
        assertEquals(0, fZeilen("SELECT id FROM rest"));
        assertEquals("0", fText(R.id.id_txtAnzahl));
    }

    View fMenuZeile(int n) {
        ListView lv = act.findViewById(R.id.id_PrefList);
        // Index among the visible rows of the menu list.
        return lv.getChildAt(n);
    }

    @Test
    public void Menu_ZeigtVersionLizenzGeraet_SchaltetTastaturUndServer() {
        fMaske(R.id.id_btnMenu);
        // Rows 1 to 3 show version, licence period and device id.
        assertEquals("Version 1.43", ((TextView) fMenuZeile(1).findViewById(R.id.id_preferences_child_Content)).getText().toString());
        assertEquals("01.01.25 - 31.12.25", ((TextView) fMenuZeile(2).findViewById(R.id.id_preferences_child_Content)).getText().toString());
        assertEquals(ANDROID_ID, ((TextView) fMenuZeile(3).findViewById(R.id.id_preferences_child_Content)).getText().toString());

        // Row 4 hides the keyboard by default, so the Zeiterfassung keyboard opens moved down by
        // 500.
        fMenuZeile(4).findViewById(R.id.id_preferences_child_CheckBox).performClick();
        act.onBackPressed();
        fKlick(R.id.id_btnZeiterfassung);
        assertEquals(500f, act.findViewById(R.id.id_keyboard_zeitkontrol).getTranslationY(), 0);

        act.onBackPressed();
        fKlick(R.id.id_btnMenu);
        fMenuZeile(5).findViewById(R.id.id_preferences_child_CheckBox).performClick();
        // Row 5 switches to the test server at once.
        assertEquals(cls_Const.C_BaseUrl_Test, cls_Const.C_BaseUrl);
        cls_Const.C_BaseUrl = cls_Const.C_BaseUrl_Produktion;
        // C_BaseUrl is reset by hand; the new activity sets it from the stored setting again.
        Robolectric.buildActivity(cls_Activity.class).setup();
        assertEquals("Einstellung gilt nach Neustart", cls_Const.C_BaseUrl_Test, cls_Const.C_BaseUrl);
    }
}
