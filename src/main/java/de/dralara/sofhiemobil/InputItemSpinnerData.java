/*
 * Holds one selectable entry: a string id, a number and display text.
 */
package de.dralara.sofhiemobil;

public class InputItemSpinnerData {
    public String id;
    public int nr;
    public String display;
}
