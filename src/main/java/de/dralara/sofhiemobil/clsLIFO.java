package de.dralara.sofhiemobil;

import android.util.Log;

import java.util.ArrayList;

public class clsLIFO {

    ArrayList<Integer> SList = new ArrayList<Integer>();

    // Wenn eine Activity sich abmeldet, soll Sie komplett aus dem Stack gelöscht werden
    public void RemoveID(int ID) {
        for (int i = SList.size() - 1; i >= 0; i--) {
            if (SList.get(i) == ID)
                SList.remove(i);
        }
    }

    private void RemoveFrom(int index) {
        if(index <= SList.size()-1) {
            for (int i = SList.size()-1; i >= index ; i--) {
                SList.remove(i);
            }
        }
    }

    public void push(Integer ID) {
        for (int i = 0; i < SList.size(); i++) {
            if (ID == null ? SList.get(i) == null : ID.equals(SList.get(i))) {
                RemoveFrom(i + 1);
                return;
            }
        }
        SList.add(ID);
        Dump("after add " + ID);
    }

    public Integer top() {
        return (SList.size() > 0) ? SList.get(SList.size() - 1) : null;
    }

    public Integer back() {
        Integer RetID = null;
        if (SList.size() > 0) {
            SList.remove(SList.size() - 1);        // pop Aktuelle Activity vom stack und lösche
            if (SList.size() > 0) {
                RetID = SList.get(SList.size() - 1);   // hole neues Top vom Stack
                SList.remove(SList.size() - 1);        // pop das neue Top, da dies ja wieder gleich eingefügt wird
            }
        }
        return RetID;
    }

    public void Dump(String Caption) {
        Log.d("PSP LIFO","Dump LIFO " + Caption);
        for (int i = 0; i < SList.size(); i++)
            Log.d("PSP LIFO",""+ SList.get(i));
        Log.d("PSP LIFO","---");
    }

    public int GetCurrentActivity() {
        return SList.get(SList.size() - 1);
    }

}
