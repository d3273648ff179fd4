package de.dralara.sofhiemobil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
    private String mID = "indefined";
    private Activity MainActivity ;

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.keyboard, this);

    }


    public void setTouchListener(Activity act) {
        MainActivity = act;
        final ImageView keyboard = (ImageView) MainActivity.findViewById(R.id.id_imgKeyboard);
        keyboard.setOnTouchListener(new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
            }
            if(event.getAction() == MotionEvent.ACTION_UP) {
                int[] viewCoords = new int[2];
                keyboard.getLocationOnScreen(viewCoords);
                // the key is identified by the color of the hotspot image at the touch point
                int touchColor = getHotspotColor(R.id.id_imgKeyboardPressed, (int) event.getX(), (int) event.getY());
                String sKey = convertToString(convertColor(touchColor));
                ((cls_Activity)MainActivity).KeyboardPressed(mID,sKey);
            }
            return true;
            }
        });

    }

    private int getHotspotColor(int hotspotId, int x, int y) {
        ImageView img = (ImageView) MainActivity.findViewById(hotspotId);
        img.setDrawingCacheEnabled(true);
        Bitmap hotspots = Bitmap.createBitmap(img.getDrawingCache());
        img.setDrawingCacheEnabled(false);
        if ((x < 0) || (x >= hotspots.getWidth()) || (y < 0) || (y >= hotspots.getHeight())) return -1;
        return hotspots.getPixel(x, y);
    }


    private int convertColor(int c) {
        ArrayList<Integer> iList = new ArrayList<>();
        iList.add(-16777216);
        iList.add(-8388608);
        iList.add(-65536);

        iList.add(-16744448);
        iList.add(-8355840);
        iList.add(-32768);

        iList.add(-16711936);
        iList.add(-8323328);
        iList.add(-256);

        iList.add(-16777088);
        iList.add(-8388480);
        iList.add(-65408);

        iList.add(-16776961);
        iList.add(-8388353);
        iList.add(-65281);

        return iList.indexOf(c);
    }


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
