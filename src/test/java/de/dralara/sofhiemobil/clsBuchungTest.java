package de.dralara.sofhiemobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class clsBuchungTest extends clsAppTest {

    void fZeiterfassung(String sWas, String sWo) {
        fAnmelden();
        fKlick(R.id.id_btnZeiterfassung);
        fTippen(R.id.id_edit_was, sWas);
        fTippen(R.id.id_edit_wo, sWo);
    }

    List<JsonObject> fZeitbuchungen() {
        return server.fBuchungen("insert_zeitbuchungen");
    }

    String fWert(JsonObject JO, String sFeld) {
        return JO.getAsJsonObject("items").getAsJsonArray(sFeld).get(0).getAsString();
    }

    @Test
    public void Zeiterfassung_VonHand_StartDannAbweichendeAktionMitRueckfrage() {
        fZeiterfassung("31", "11");
        fTippen(R.id.id_edit_wer, "1");
        fKlick(R.id.id_button_start);
        assertEquals(1, fZeitbuchungen().size());
        assertEquals("1", fWert(fZeitbuchungen().get(0), "anmelden_flag"));
        assertEquals("1001", fWert(fZeitbuchungen().get(0), "sofhie_id_mitarbeiter"));
        assertEquals(1, fZeilen("SELECT id FROM rest WHERE status=1 AND typ='insert_zeitbuchungen'"));

        fTippen(R.id.id_edit_wer, "1");
        fKlick(R.id.id_button_stopp);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Erwartet: 'pause' wirklich 'stopp' ausführen?", shadowOf(dlg).getMessage().toString());
        assertEquals(1, fZeitbuchungen().size());
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, fZeitbuchungen().size());
        assertEquals("0", fWert(fZeitbuchungen().get(1), "anmelden_flag"));
    }

    @Test
    public void Zeiterfassung_OhneWo_Abgelehnt() {
        fAnmelden();
        fKlick(R.id.id_btnZeiterfassung);
        fTippen(R.id.id_edit_was, "31");
        fTippen(R.id.id_edit_wer, "1");
        fKlick(R.id.id_button_start);
        assertEquals("Bitte Auswahl vervollständigen.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, fZeilen("SELECT id FROM rest"));
    }

    @Test
    public void Zeiterfassung_Scan_BuchtNachCountdown() {
        fZeiterfassung("31", "11");
        fScan("MA2");
        assertEquals(0, fZeitbuchungen().size());
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, fZeitbuchungen().size());
        assertEquals("2", fWert(fZeitbuchungen().get(0), "sofhie_nr_mitarbeiter"));
        assertEquals("1", fWert(fZeitbuchungen().get(0), "anmelden_flag"));
    }

    @Test
    public void Sammelerfassung_ZweiMitarbeiter_BeideAngemeldet() {
        fZeiterfassung("31", "11");
        act.findViewById(R.id.id_button_start).performLongClick();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        fScan("MA1");
        fScan("MA2");
        fScan("MA1");
        assertEquals(2, dlg.getListView().getAdapter().getCount());
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, fZeitbuchungen().size());
        assertEquals("1", fWert(fZeitbuchungen().get(1), "anmelden_flag"));

        fTippen(R.id.id_edit_wer, "2");
        fKlick(R.id.id_button_start);
        assertEquals("Erwartet: 'pause' wirklich 'start' ausführen?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void Sammelerfassung_NichtsGescannt_Hinweis() {
        fZeiterfassung("31", "11");
        act.findViewById(R.id.id_button_pause).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Es wurde noch nichts gescannt.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, fZeitbuchungen().size());
    }
}
