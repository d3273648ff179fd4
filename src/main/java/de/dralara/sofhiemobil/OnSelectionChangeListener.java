/*
 * Callback handed the activity, the view and the chosen entry when a selection changes.
 */
package de.dralara.sofhiemobil;

import android.app.Activity;
import android.view.View;

interface OnSelectionChangeListener {
    void onCalled(Activity act, View view, InputItemSpinnerData iisp);
}
