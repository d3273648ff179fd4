/*
 * Builds the preferences screen on the host activity and handles clicks inside its list rows.
 * Resume shows the header and layout and binds a new clsPreferencesListAdapter to the list. Each
 * click handler walks up from the clicked view to the row whose tag is the adapter's ViewHolder.
 * It uses that holder's ID as the adapter position, fetches the clsPreference and acts on its
 * mPrefItem. The handlers read the adapter field that Resume sets, so Resume must run before any
 * click arrives.
 */
package de.dralara.sofhiemobil;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

//****************************************************************************************************
//****************************************************************************************************
public class clsM0800Menu
{
	private cls_Activity MainActivity;
	private clsPreferencesListAdapter adapter         = null;
	private ListView                  MyListView      = null;

	//****************************************************************************************************
	//****************************************************************************************************
	clsM0800Menu(cls_Activity act)
	{
		this.MainActivity   = act;

		// Called only after MainActivity is assigned, because Resume dereferences it.
		Resume();
	}

	//****************************************************************************************************
	public void Resume()
	{
		this.MainActivity.fShowHeader(R.drawable.header);
		this.MainActivity.fShowDynamicLayout(R.layout.a0800menu);

		// ListView: adapter/content
		adapter      = new clsPreferencesListAdapter(this.MainActivity);
		// The list is looked up after fShowDynamicLayout has shown the layout.
		MyListView   = (ListView) this.MainActivity.findViewById(R.id.id_PrefList);
		MyListView.setAdapter(adapter);
		MyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
			}
		});
	}

	//****************************************************************************************************
	//****************************************************************************************************
	public void onCheckBoxClick(final View v)
	{
		// The checkbox sits directly in the row LinearLayout, whose tag holds the ViewHolder; its
		// ID, cast to int, is the adapter position.
		LinearLayout Parent = (LinearLayout) v.getParent();
		clsPreferencesListAdapter.ViewHolder VHPref = (clsPreferencesListAdapter.ViewHolder) Parent.getTag();
		clsPreferencesListAdapter.clsPreference Pref = (clsPreferencesListAdapter.clsPreference) adapter.getItem((int) VHPref.ID);
		// Logged before the toggle, so mChecked here is still the old value.
		Log.d("SMB", "CB clicked " + Pref.mPrefItem + " " + Pref.mChecked);
		switch (Pref.mPrefItem)
		{
			// Flip the item's flag, then pass the new value to the global setter; for example,
			// false becomes true and fSetHcddsServer(true) is called. Items not listed here are
			// ignored.
			case Testserver:
				Pref.mChecked = !Pref.mChecked;
				MainActivity.mGlob.fSetHcddsServer(Pref.mChecked);
				break;
			case TastaturEinblenden:
				Pref.mChecked = !Pref.mChecked;
				MainActivity.mGlob.fSetTastaturEinblenden(Pref.mChecked);
				break;
		}
	}

	//****************************************************************************************************
	//****************************************************************************************************
	public void onTextClick(final View v)
	{
		// The text view is nested one level deeper than the checkbox, so two getParent calls are
		// needed to reach the row with the ViewHolder; this handler only logs.
		LinearLayout Parent = (LinearLayout)v.getParent().getParent();
		clsPreferencesListAdapter.ViewHolder VHPref = (clsPreferencesListAdapter.ViewHolder) Parent.getTag();
		clsPreferencesListAdapter.clsPreference Pref = (clsPreferencesListAdapter.clsPreference) adapter.getItem((int) VHPref.ID);
		Log.d("SMB", "Textbox clicked " + Pref.mPrefItem + " " + Pref.mContent);
		switch (Pref.mPrefItem)
		{
		}
	}

	//****************************************************************************************************
	//****************************************************************************************************
	public void onButtonClick(final View v)
	{
		LinearLayout Parent = (LinearLayout)v.getParent();
		clsPreferencesListAdapter.ViewHolder VHPref = (clsPreferencesListAdapter.ViewHolder) Parent.getTag();
		clsPreferencesListAdapter.clsPreference Pref = (clsPreferencesListAdapter.clsPreference) adapter.getItem((int) VHPref.ID);
		switch (Pref.mPrefItem)
		{
			// Three outcomes: with nothing unsent, only a message appears; with unsent data while
			// offline, the offline message appears; otherwise a message is shown, the requests are
			// sent and the screen is left through onBackPressed.
			case UnsentData:
				if (clsDBRest.GetUnsentDataCount(MainActivity) > 0)
				{
					if (cls_REST.isOnline(MainActivity))
					{
						cls_Utils.MsgBox(MainActivity, "Sende Daten ...");
						clsDBRest.SendRequests(MainActivity);
						MainActivity.onBackPressed();
					}
					else
					{
						cls_Utils.MsgBox(MainActivity, "offline");
					}
				}
				else
				{
					cls_Utils.MsgBox(MainActivity, "bereits alle Daten gesendet");
				}
				break;
		}
	}

}
