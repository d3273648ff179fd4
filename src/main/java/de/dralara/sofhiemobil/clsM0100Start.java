/*
 * Draws the start screen in the given activity, setting its header image and dynamic layout, and
 * logs taps on two buttons.
 */
package de.dralara.sofhiemobil;

import android.util.Log;

public class clsM0100Start {
    private cls_Activity MainActivity;

    clsM0100Start(cls_Activity act) {
        MainActivity = act;
        // Calling Resume here shows the screen as soon as the object is built.
        Resume();
    }

    public void Resume() {
        MainActivity.fShowHeader(R.drawable.header);
        MainActivity.fShowDynamicLayout(R.layout.a0100start);
    }

    public void Leistung_Clicked()
    {
        // Only logs the tap.
        Log.d(cls_Const.LogTag, "Leistung_Clicked");
    }

    public void Etiketten_Clicked()
    {
        Log.d(cls_Const.LogTag, "Etiketten_Clicked");
    }

}
