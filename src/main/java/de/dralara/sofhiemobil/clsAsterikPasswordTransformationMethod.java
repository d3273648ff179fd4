/*
 * Masks password input by wrapping the entered text in a character sequence that keeps its length
 * but shows '*' for every character.
 */
package de.dralara.sofhiemobil;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

//Zeigt für jedes Zeichen einen '*'
public class clsAsterikPasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new clsAsterikCharSequence(source);
    }

    private static class clsAsterikCharSequence implements CharSequence {
        private final CharSequence mSource;

        clsAsterikCharSequence(CharSequence source) {
            mSource = source;
        }

        public char charAt(int index) {
            return '*';
        }

        public int length() {
            // The length follows the source, so cursor and selection positions still match the
            // real text.
            return mSource.length();
        }

        public CharSequence subSequence(int start, int end) {
            return new clsAsterikCharSequence(mSource.subSequence(start, end));
        }

        @Override
        public String toString() {
            // Builds length() NUL characters and turns each into '*', so three typed characters
            // give "***".
            return new String(new char[length()]).replace('\0', '*');
        }
    }
}
