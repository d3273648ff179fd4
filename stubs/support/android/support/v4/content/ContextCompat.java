// Stand-in for Google's support library (android.support.v4.content.ContextCompat), which no
// registry reachable here serves: only the one method the app calls, handed on to the platform.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
