/*
 * Test screen that shows its layout, makes an image visible and wires a cls_Keyboard to the host
 * activity's touch handling under the ID M0900. Two private helpers form a hotspot lookup.
 * getHotspotColor reads the ARGB pixel at a point of an image view. convertColor turns that color
 * into an index in a fixed list, and convertToString maps the index to a key label in the same
 * order.
 */
package de.dralara.sofhiemobil;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

//****************************************************************************************************
// Testseite
//****************************************************************************************************
public class clsM0900Test
{
	private cls_Activity MainActivity;

	//****************************************************************************************************
	//****************************************************************************************************
	clsM0900Test(cls_Activity act)
	{
		this.MainActivity   = act;
		Resume();
	}

	//****************************************************************************************************
	//****************************************************************************************************
	public void Resume()
	{
		this.MainActivity.fShowHeader(R.drawable.header);
		this.MainActivity.fShowDynamicLayout(R.layout.a0900test);

		ImageView iv = (ImageView) this.MainActivity.findViewById(R.id.id_imagezeit);
		iv.setVisibility(View.VISIBLE);

		// Touches on the keyboard go to the activity, and the keyboard is given the ID M0900.
		cls_Keyboard kb = (cls_Keyboard) this.MainActivity.findViewById(R.id.id_keyboard1);
		kb.setTouchListener(this.MainActivity);
		kb.setID("M0900");

		Log.d("SMB", "keyboard loaded");
	}

	//****************************************************************************************************
	private int getHotspotColor(int hotspotId, int x, int y)
	{
		ImageView img = (ImageView) MainActivity.findViewById(hotspotId);
		// The drawing cache is enabled only long enough to copy it into a new Bitmap, and the
		// pixel is then read from that copy; x and y must lie inside the bitmap, or getPixel
		// throws IllegalArgumentException.
		img.setDrawingCacheEnabled(true);
		Bitmap hotspots = Bitmap.createBitmap(img.getDrawingCache());
		img.setDrawingCacheEnabled(false);
		return hotspots.getPixel(x, y);
	}

	//****************************************************************************************************
	// Index der Hotspot-Farbe, passend zur Reihenfolge in convertToString
	//****************************************************************************************************
	private int convertColor(int c)
	{
		// The list is rebuilt on every call. indexOf returns the position of an exact ARGB match,
		// or -1 for any other color, including one that differs only in alpha.
		ArrayList<Integer> iList = new ArrayList<Integer>();
		iList.add(Color.BLACK);	// 7
		iList.add(0xFF800000);	// 8
		iList.add(Color.RED);	// 9
		iList.add(0xFF008000);	// back

		iList.add(0xFF808000);	// 4
		iList.add(0xFFFF8000);	// 5
		iList.add(Color.GREEN);	// 6
		iList.add(0xFF80FF00);	// 1

		iList.add(Color.YELLOW);	// 2
		iList.add(0xFF000080);	// 3
		iList.add(0xFF800080);	// 0
		iList.add(0xFFFF0080);	// komma

		iList.add(Color.BLUE);	// enter
		iList.add(0xFF8000FF);
		iList.add(Color.MAGENTA);

		return iList.indexOf(c);
	}

	//****************************************************************************************************
	private String convertToString(int i)
	{
		ArrayList<String> sList = new ArrayList<String>();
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

		// Index 12 gives "enter"; -1 from convertColor, and indices 13 and 14, fall outside the 13
		// labels and yield "undefined".
		if (i >= 0 && i < sList.size()) return sList.get(i);
		else return "undefined";
	}
}
