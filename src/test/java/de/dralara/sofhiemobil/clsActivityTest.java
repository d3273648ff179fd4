/*
 * Tests the activity as a whole through the helpers of clsAppTest: start-up state, going from the
 * start mask into each mask and back, the on-screen keyboard driven by touches on grid cells,
 * hiding and showing the keyboard, scan routing by prefix, and writing a crash into table log.
 * Each test starts from a freshly built activity.
 */
package de.dralara.sofhiemobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

public class clsActivityTest extends clsAppTest {

    @Test
    public void Start_ZeigtLoginMitGespeichertemBetriebUndLegtTabellenAn() {
        assertEquals("00000", fText(R.id.id_editBetriebAlias));
        // The field holds the stored alias, but its rendered layout shows only asterisks, so the
        // value is displayed hidden.
        assertEquals("*****", ((EditText) act.findViewById(R.id.id_editBetriebAlias)).getLayout().getText().toString());
        // Each table name must appear exactly once in sqlite_master.
        for (String sTabelle : new String[]{"log", "rest", "etiketthistory", "Daten"})
            assertEquals(sTabelle, 1, fZeilen("SELECT name FROM sqlite_master WHERE type='table' AND name='" + sTabelle + "'"));
    }

    @Test
    public void Navigation_StartmaskeZuJederMaskeUndZurueck() {
        fAnmelden();
        // Each pair is a button on the start mask and a view that exists only in the mask it
        // opens.
        int[][] Masken = {
                {R.id.id_btnZeiterfassung, R.id.id_keyboard_zeitkontrol},
                {R.id.id_btnLeistung, R.id.id_keyboard_getin},
                {R.id.id_btnEtiketten, R.id.id_keyboard_etiketten},
                {R.id.id_btnMenu, R.id.id_PrefList},
                {R.id.id_btnTest, R.id.id_keyboard1}};
        for (int[] M : Masken) {
            fKlick(M[0]);
            assertNotNull(act.findViewById(M[1]));
            // The start mask lies just below each opened mask on the stack, so one back always
            // returns to it.
            act.onBackPressed();
            assertNotNull(act.findViewById(R.id.id_btnZeiterfassung));
        }
        // After the loop, one back reaches login and a second one empties the stack and finishes
        // the activity.
        act.onBackPressed();
        assertNotNull(act.findViewById(R.id.id_btnLogin));
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void Tastatur_BeruehrungTipptZifferInsFokussierteFeld() {
        fMaske(R.id.id_btnZeiterfassung);
        EditText et = act.findViewById(R.id.id_edit_wo);
        et.requestFocus();
        // fTaste takes column, then row; the trailing comments name the key in that cell, for
        // example column 2, row 2 is 3.
        fTaste(2, 2);   // 3
        fTaste(0, 2);   // 1
        fTaste(1, 0);   // 8
        assertEquals("318", et.getText().toString());
        // The back key removes the last character, so "318" becomes "31".
        fTaste(3, 0);   // back
        assertEquals("31", et.getText().toString());
    }

    @Test
    @Config(qualifiers = "w480dp-h960dp")
    public void Tastatur_WegUndZurueck() {
        fMaske(R.id.id_btnLeistung);
        View Tastatur = act.findViewById(R.id.id_keyboard_getin);
        fKlick(R.id.id_keyboard_hide);
        // One idle second lets the hide animation finish before the offset is read.
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Hidden means moved down by 500; the second toggle brings it back to 0.
        assertEquals(500f, Tastatur.getTranslationY(), 0);
        fKlick(R.id.id_keyboard_hide);
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, Tastatur.getTranslationY(), 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void Testseite_MitTastatur() {
        fMaske(R.id.id_btnTest);
        assertNotNull(act.findViewById(R.id.id_keyboard1));
        // The test page has no KeyboardPressed receiver, yet a touch still shows the pressed-key
        // image.
        fTaste(0, 0);
        assertNotNull(act.findViewById(R.id.id_imgKeyboardPressed));
    }

    @Test
    public void Scan_SatzPraefixWaehltSatz_UnbekanntesPraefixAendertNichts() {
        fMaske(R.id.id_btnLeistung);
        Spinner sp = act.findViewById(R.id.id_spinner_wo);
        // Satz prefix followed by 12 selects Satz 12 in the wo spinner. The unknown prefix that
        // follows leaves the selection unchanged.
        fScan("SZ12");
        assertEquals(12, ((InputItemSpinnerData) sp.getSelectedItem()).nr);
        fScan("XX11");
        assertEquals(12, ((InputItemSpinnerData) sp.getSelectedItem()).nr);
    }

    @Test
    public void Absturz_WirdInTabelleLogGeschrieben() throws Exception {
        // The exception is thrown on a background thread, so it reaches the default handler
        // installed in onCreate.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("Absturz; mit Semikolon");
            }
        });
        t.start();
        // join waits for the handler to finish, so the log row exists before the query runs.
        t.join();
        // The semicolon checks that the message is stored intact.
        assertEquals(1, fZeilen("SELECT id FROM log WHERE level='F' AND content LIKE '%Absturz; mit Semikolon%'"));
    }
}
