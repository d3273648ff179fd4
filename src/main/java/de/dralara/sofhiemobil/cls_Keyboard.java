/*
 * A numeric keypad view that inflates R.layout.keyboard and finds which key was hit by the colour
 * of a hidden hotspot image under the touch point. setTouchListener must be called with the
 * hosting activity, which must be a cls_Activity, before any touch is handled. On release, the
 * pixel colour is mapped to a list index, the index to a key string, and the string is passed to
 * KeyboardPressed together with mID. An unknown colour produces an empty key string.
 */
package de.dralara.sofhiemobil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class cls_Keyboard extends RelativeLayout {
    public cls_Keyboard(Context context) {
        super(context);
        initializeViews(context);
    }

    public cls_Keyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public cls_Keyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }
    /**
     * Passed with every key press so the activity can tell which keyboard sent it; setID replaces
     * this placeholder string as it stands.
     */
    private String mID = "indefined";
    private Activity MainActivity ;

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.keyboard, this);

    }


    /**
     * Both image IDs are looked up in the activity rather than in this view, so they must be
     * unique in that activity's layout.
     */
    public void setTouchListener(Activity act) {
        MainActivity = act;
        final ImageView keyboard = (ImageView) MainActivity.findViewById(R.id.id_imgKeyboard);
        keyboard.setOnTouchListener(new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Nothing is done on ACTION_DOWN, but returning true for it is what lets the listener
            // receive the ACTION_UP that follows.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
            }
            if(event.getAction() == MotionEvent.ACTION_UP) {
                int[] viewCoords = new int[2];
                keyboard.getLocationOnScreen(viewCoords);
                // the key is identified by the color of the hotspot image at the touch point
                int touchColor = getHotspotColor(R.id.id_imgKeyboardPressed, (int) event.getX(), (int) event.getY());
                // The touch coordinates are relative to the visible keyboard image and are used
                // as-is on the hotspot bitmap, so both images need the same size and position.
                String sKey = convertToString(convertColor(touchColor));
                ((cls_Activity)MainActivity).KeyboardPressed(mID,sKey);
            }
            return true;
            }
        });

    }

    /**
     * Copies the hotspot view's drawing cache into a new bitmap on each touch. A point outside the
     * bitmap returns -1, which equals opaque white (0xFFFFFFFF). That value is not in the colour
     * list, so it ends up as "".
     */
    private int getHotspotColor(int hotspotId, int x, int y) {
        ImageView img = (ImageView) MainActivity.findViewById(hotspotId);
        img.setDrawingCacheEnabled(true);
        Bitmap hotspots = Bitmap.createBitmap(img.getDrawingCache());
        img.setDrawingCacheEnabled(false);
        if ((x < 0) || (x >= hotspots.getWidth()) || (y < 0) || (y >= hotspots.getHeight())) return -1;
        return hotspots.getPixel(x, y);
    }


    /**
     * Needs an exact ARGB match. Smoothed edges or a scaled image give colours outside the list
     * and so index -1. The list position is the key index: Color.RED sits at 2, which maps to "9",
     * and Color.BLUE at 12, which maps to "enter".
     */
    private int convertColor(int c) {
        ArrayList<Integer> iList = new ArrayList<>();
        iList.add(Color.BLACK);
        iList.add(0xFF800000);
        iList.add(Color.RED);

        iList.add(0xFF008000);
        iList.add(0xFF808000);
        iList.add(0xFFFF8000);

        iList.add(Color.GREEN);
        iList.add(0xFF80FF00);
        iList.add(Color.YELLOW);

        iList.add(0xFF000080);
        iList.add(0xFF800080);
        iList.add(0xFFFF0080);

        iList.add(Color.BLUE);
        iList.add(0xFF8000FF);
        iList.add(Color.MAGENTA);

        return iList.indexOf(c);
    }


    /**
     * The list has 13 keys (indices 0 to 12), so the last two colours, 13 and 14, and -1 all give
     * "".
     */
    private String convertToString(int i) {
        String s = "";
        ArrayList<String> sList = new ArrayList<>();
        sList.add("7");
        sList.add("8");
        sList.add("9");
        sList.add("back");

        sList.add("4");
        sList.add("5");
        sList.add("6");
        sList.add("1");


        sList.add("2");
        sList.add("3");
        sList.add("0");
        sList.add(",");


        sList.add("enter");




        if ((i<0) || (i>=sList.size())) s="";
        else s =  sList.get(i);
        return s;
    }

    public void setID(String id) {
        this.mID = id;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

}
