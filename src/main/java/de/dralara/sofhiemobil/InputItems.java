/*
 * Keeps a numeric EditText and a Spinner of numbered entries in step: typing a number selects the
 * matching entry, and picking an entry writes its number back. Callers add entries with
 * AddToSpinner, then call SetSpinnerAdapter once to bind them, optionally prepend a caption row
 * and preselect a number. The constructor already hooks up the text watcher. Both listeners index
 * the shared spinnerData list by spinner position.
 */
package de.dralara.sofhiemobil;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

//Bezieht insgesamt 3 Elemente ein (EditText, Spinner und ImageView - das ImageView wird derzeit nicht verwendet).
//Die Nummer im EditText und die Auswahl im Spinner werden gegenseitig abgeglichen.
public class InputItems {
    private OnSelectionChangeListener mListener = null;
    private Activity act;
    private EditText editText = null;
    private Spinner spinner = null;
    private ImageView imageView = null;
    private boolean locked = false;

    /**
     * Index n in this list is spinner position n, which both listeners rely on.
     */
    private List<InputItemSpinnerData> spinnerData = new ArrayList<InputItemSpinnerData>();
    private InputItemSpinnerAdapter adapter;

    public InputItems(Activity activity, EditText et, Spinner sp, ImageView iv) {
        act = activity;
        editText = et;
        spinner = sp;
        imageView = iv;
        SetListenerForEditText();
    }

    public void registerOnSelectionChangedListener(OnSelectionChangeListener listener) {
        mListener = listener;
    }

    public void SetListenerForEditText() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text is ignored, so the empty string written back for a caption or
                    // zero entry triggers no reselection.
                    if (!s.toString().equals("")) {
                        int nr = cls_Utils.StringToInt(s.toString());
                        Boolean found = false;
                        for (int n = 0; n < spinnerData.size(); n++) {
                            if (spinnerData.get(n).nr == nr) {
                                found = true;
                                // Moving the selection only when it differs stops the round trip
                                // through onItemSelected, which sets the text again. Example:
                                // entries 5, 7, 9; typing 7 selects position 1 once.
                                if (spinner.getSelectedItemPosition() != n) spinner.setSelection(n);
                                break;
                            }
                        }
                        // An unknown number falls back to position 0, which is the caption row
                        // when one was added.
                        if (!found) spinner.setSelection(0);
                    }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * Call before SetSpinnerAdapter; duplicates are allowed, and text input then finds the first.
     */
    public void AddToSpinner(String id, int nr, String display) {
        InputItemSpinnerData iisp = new InputItemSpinnerData();
        iisp.id = id;
        iisp.nr = nr;
        iisp.display = display;
        spinnerData.add(iisp);
    }

    public void SetSpinnerAdapter(String Caption, int preselectNr) {
        adapter = new InputItemSpinnerAdapter(act, android.R.layout.simple_spinner_item, spinnerData);
        spinner.setAdapter(adapter);
        // The caption row goes in at index 0 with nr 0 and an empty id, shifting every added entry
        // down one position.
        if (Caption != null) {
            InputItemSpinnerData iisp = new InputItemSpinnerData();
            iisp.id = "";
            iisp.nr = 0;
            iisp.display = Caption;
            spinnerData.add(0, iisp);
        }

        // A null index from GetIdx selects position 0.
        Integer pos = adapter.GetIdx(preselectNr);
        if (pos != null) spinner.setSelection(pos);
        else spinner.setSelection(0);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                InputItemSpinnerData iisp = spinnerData.get(position);
                String s = String.valueOf(iisp.nr);
                // nr 0, as on the caption row, shows an empty field instead of "0".
                if (s.equals("0")) s = "";
                editText.setText(s);
                if (mListener != null) mListener.onCalled(act, view, iisp);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });
    }
}
