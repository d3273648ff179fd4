package de.dralara.sofhiemobil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

//Zeigt im Spinner den Text "display" der Einträge; getItem liefert den InputItemSpinnerData selbst.
public class InputItemSpinnerAdapter extends ArrayAdapter<InputItemSpinnerData> {

    public InputItemSpinnerAdapter(Activity activity, int layout, List<InputItemSpinnerData> data) {
        super(activity, layout, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setText(getItem(position).display);
        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
        tv.setText(getItem(position).display);
        return tv;
    }

    //Position des Eintrags mit dieser Nummer, null wenn es keinen gibt
    public Integer GetIdx(int nr) {
        for (int n = 0; n < getCount(); n++) {
            if (getItem(n).nr == nr) return n;
        }
        return null;
    }
}
