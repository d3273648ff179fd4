package de.dralara.sofhiemobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

public class clsActivityTest extends clsAppTest {

    @Test
    public void Start_zeigtLoginMitGespeichertemBetriebUndLegtTabellenAn() {
        assertEquals("00000", ((EditText) act.findViewById(R.id.id_editBetriebAlias)).getText().toString());
        for (String sTabelle : new String[]{"log", "rest", "etiketthistory", "Daten"})
            assertEquals(sTabelle, 1, fZeilen("SELECT name FROM sqlite_master WHERE type='table' AND name='" + sTabelle + "'"));
    }
}
