/*
 * Builds a fixed list of settings rows once, in the constructor, and serves them to an Android
 * list through the BaseAdapter methods. Each row is a clsPreference holding an id, the setting it
 * stands for, a title, content text, a checked flag and a display type. getView reuses recycled
 * row views through a ViewHolder and switches the checkbox, button, text block and colors
 * according to that display type. The rows are a snapshot: license dates, toggle states and the
 * unsent-data count are read only when the adapter is created, so later changes appear only in a
 * newly built adapter.
 */
package de.dralara.sofhiemobil;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

//****************************************************************************************************
// CLASS clsPreferencesListAdapter
//****************************************************************************************************
public class clsPreferencesListAdapter extends BaseAdapter
{
	/**
	 * Supplies resources and mGlob, and is passed to cls_Utils and clsDBRest while the rows are
	 * built.
	 */
	private cls_Activity activity;
	private final LayoutInflater inflater;				// Wird zum dynamischen Einladen des Klassen-Layouts benötigt.
	private final List<clsPreference> Pref;				// Einträge der Einstellungsliste

    //****************************************************************************************************
    // Konstruktor
    //****************************************************************************************************
	public clsPreferencesListAdapter(cls_Activity activity)
	{
		this.activity       = activity;
		this.inflater		= LayoutInflater.from(activity);
		this.Pref = new ArrayList<clsPreference>();
		// Starts empty for the divider row, then is reused for the license date range.
		String sContent = "";

		// Incremented once per added row, so each id equals the row's position: 0 is the divider,
		// 1 the version, and so on up to 6 for the unsent-data row.
		long iID = 0;
		Pref.add(new clsPreference(iID++, e_PrefItem.none,                  activity.getResources().getString(R.string.txt_Programm), sContent, true, e_PrefType.Divider));

		// The literal "1.43" is inserted into the R.string.txt_Version format string.
		String sAppVersion = String.format(activity.getResources().getString(R.string.txt_Version), "1.43");
		Pref.add(new clsPreference(iID++, e_PrefItem.Programmversion,       activity.getResources().getString(R.string.txt_ProgrammVersion),       sAppVersion, true, e_PrefType.Info));

		// Shown as "start - end", each date shortened by fShortDate.
		sContent  = cls_Utils.fShortDate(this.activity.mGlob.fGetLizenzVon()) + " - "  + cls_Utils.fShortDate(this.activity.mGlob.fGetLizenzBis());
		Pref.add(new clsPreference(iID++, e_PrefItem.Lizenz,                activity.getResources().getString(R.string.txt_Lizenz),                sContent, true, e_PrefType.Info));

		Pref.add(new clsPreference(iID++, e_PrefItem.DeviceNr,              activity.getResources().getString(R.string.txt_DeviceNr),              cls_Utils.fGetDeviceID(this.activity), true, e_PrefType.Info));
		// Checkbox rows take their checked state from mGlob at construction and have empty
		// content.
		Pref.add(new clsPreference(iID++, e_PrefItem.TastaturEinblenden,    "Num. Tastatur einblenden",                                            "", this.activity.mGlob.fGetTastaturEinblenden(), e_PrefType.CheckBox));
		Pref.add(new clsPreference(iID++, e_PrefItem.Testserver,            "hcdds-Server",                                                        "", this.activity.mGlob.fGetHcddsServer(), e_PrefType.CheckBox));

		// The row type depends on the count: 3 unsent records give a Button row titled
		// "Ungesendete Daten:3", while 0 or less gives an Info row; either way seven rows exist.
		int unsentdata = clsDBRest.GetUnsentDataCount(this.activity);
		if (unsentdata > 0)
			Pref.add(new clsPreference(iID++, e_PrefItem.UnsentData,             "Ungesendete Daten:" + unsentdata, "", true, e_PrefType.Button));
		else
			Pref.add(new clsPreference(iID++, e_PrefItem.UnsentData,             "alle Daten wurden gesendet", "", true, e_PrefType.Info));

	}

	//****************************************************************************************************
	//****************************************************************************************************
	@Override
	public int getCount()
	{
		return Pref.size();
	}

	//****************************************************************************************************
	//****************************************************************************************************
	@Override
	public Object getItem(int i)
	{
		return Pref.get(i);
	}

	//****************************************************************************************************
	//****************************************************************************************************
	@Override
	public long getItemId(int i)
	{
		// Because ids were assigned sequentially from 0, this returns the same value as the
		// position.
		return Pref.get(i).mID;
	}

	//****************************************************************************************************
	//****************************************************************************************************
	@Override
	public View getView(int position, View view, ViewGroup viewGroup)
	{
		// Wenn man ohne ViewHolder Pattern arbeitet, so muss in der 'getView' Methode das "view" Element
		// jedesmal mit 'inflate' Methode geladen werden. Auch findViewById wird mehrmals ausgeführt.
		// Das verlangsamt das ScrollVerhalten. Mit dem ViewHolder Pattern wird Activity wesentlich flüssiger.

		ViewHolder holder;
		// A layout is inflated only when the list offers no recycled view; attachToRoot is false
		// because the list attaches the row itself.
		if (view == null)
		{
			view = inflater.inflate(R.layout.act_preferences_child, viewGroup, false);
			holder = new ViewHolder();

			holder.ChildTexte = (LinearLayout) view.findViewById(R.id.id_preferences_child_Texte);
			holder.Title   = (TextView) view.findViewById(R.id.id_preferences_child_Title);
			holder.Content = (TextView) view.findViewById(R.id.id_preferences_child_Content);
			holder.CB      = (CheckBox) view.findViewById(R.id.id_preferences_child_CheckBox);
			holder.Butn    = (Button) view.findViewById(R.id.id_preferences_child_Button);

			view.setTag(holder);
		}
		else
		{
			// A recycled view always carries the holder stored in its tag when it was first
			// inflated.
			holder = (ViewHolder) view.getTag();
		}

		Context context = viewGroup.getContext();
		clsPreference P = (clsPreference)getItem(position);
		holder.Title.setText(P.mTitle);
		// The button gets the title as well, since Button rows hide the text block that would
		// otherwise show it.
		holder.Butn.setText(P.mTitle);
		holder.Content.setText(P.mContent);
		holder.ID = P.mID;
		// Every visibility and color below is set in both branches because a recycled view may
		// still hold the state of a row with a different type.
		if (P.mPrefType == e_PrefType.CheckBox)
		{
			holder.CB.setChecked(P.mChecked);
			holder.CB.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.CB.setVisibility(View.GONE);
		}
		if (P.mPrefType == e_PrefType.Button)
		{
			holder.Butn.setVisibility(View.VISIBLE);
			holder.ChildTexte.setVisibility(View.GONE);
		}
		else
		{
			holder.Butn.setVisibility(View.GONE);
			holder.ChildTexte.setVisibility(View.VISIBLE);
		}


		// Only TextInput and ListSelect rows get the editable color; every other type gets the
		// non-editable one.
		if ((P.mPrefType == e_PrefType.TextInput) || (P.mPrefType == e_PrefType.ListSelect))
			holder.Content.setTextColor(ContextCompat.getColor(context, R.color.color_editable));
		else
			holder.Content.setTextColor(ContextCompat.getColor(context, R.color.color_noteditable));

		// Divider rows show only their title, on the divider background, with the content hidden.
		if (P.mPrefType == e_PrefType.Divider)
		{
			holder.Title.setBackgroundColor(ContextCompat.getColor(context, R.color.color_devider));
			holder.Content.setVisibility(View.GONE);
		}
		else
		{
			holder.Title.setBackgroundColor(ContextCompat.getColor(context, R.color.color_PrefTitle));
			holder.Content.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Identifies which setting a row represents; none marks the divider row.
	 */
	enum e_PrefItem
	{
		Programmversion,
		Lizenz,
		DeviceNr,
		TastaturEinblenden,
		Testserver,
		UnsentData,
		PasswortSpeichern,
        none
	}

	/**
	 * Decides in getView which widgets of the row layout are shown and how they are colored.
	 */
	enum e_PrefType
	{
		Divider,
		Info,
		TextInput,
		CheckBox,
		Button,
		ListSelect
	}

    //****************************************************************************************************
    // CLASS clsPreference
    //****************************************************************************************************
	static class clsPreference
	{
		public long         mID;
		public e_PrefItem   mPrefItem;
		public String       mTitle;
		public String       mContent;
		/**
		 * Read by getView only for CheckBox rows; the other rows pass true.
		 */
		public boolean      mChecked;
		public e_PrefType   mPrefType;

        //****************************************************************************************************
        //****************************************************************************************************
		clsPreference(long iID, e_PrefItem tPrefItem, String sTitle, String sContent, boolean bChecked, e_PrefType tPrefType)
		{
			mID         = iID;
			mPrefItem   = tPrefItem;
			mTitle      = sTitle;
			mContent    = sContent;
			mChecked    = bChecked;
			mPrefType   = tPrefType;
		}
	}

	//****************************************************************************************************
	//****************************************************************************************************
	static class ViewHolder
	{
		LinearLayout ChildTexte;
		TextView     Title;
		TextView     Content;
		CheckBox     CB;
		Button       Butn;
		/**
		 * Set to the bound row's mID on every call to getView.
		 */
		long         ID;
	}

}
