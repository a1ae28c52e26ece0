/*
 * Shows a vertical panel with a navigation bar on top and a single-choice list of date strings
 * below, and reports back through ListViewTimeInfoListener. Callers fill the list with ClearItems
 * and AddItem. A tap on a row sends its string to onListViewItemSelect, and the bar's left button
 * sends onListViewClose. While the panel is made visible it hides the host activity's
 * navbar_holder layout, and closing it shows that layout again, so the context passed in must be
 * an Activity.
 */
package com.evrorex.viewtron.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrorex.R;

import java.util.ArrayList;

public class ListViewTimeInfo extends LinearLayout implements NavigateBarView.Listener, ListView.OnItemClickListener {
	public interface ListViewTimeInfoListener {
		public void onListViewClose(View view);
		public void onListViewItemSelect(View view, String strItem);
	}
	private ListView m_ListViewDates;
	private NavigateBarView m_NavigateBarView;
	private ArrayAdapter<String> m_arrayAdapterDate;
	private ArrayList<String> m_arrayListDates;
	private ListViewTimeInfoListener m_ListViewTimeInfoListener;
	
	/**
	 * Builds the bar with a title and a left button but no right button, since the right text is
	 * null; the list gets weight 1 so it takes the height left below the bar.
	 */
	public ListViewTimeInfo(Context context, ListViewTimeInfoListener ListViewTimeInfoListener)
	{
		super(context);
		setOrientation(LinearLayout.VERTICAL);

		m_ListViewTimeInfoListener = ListViewTimeInfoListener;
		m_NavigateBarView = new NavigateBarView(context, "Select Date", "Prev.", null, this);
		m_NavigateBarView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		addView(m_NavigateBarView);
		
		m_ListViewDates = new ListView(context);
		m_ListViewDates.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		m_arrayListDates = new ArrayList<String>();
       
		// The adapter wraps m_arrayListDates, so its add and clear calls change that list and
		// refresh the rows.
		m_arrayAdapterDate = new ArrayAdapter<String>(context, R.layout.listitem, m_arrayListDates);
		m_ListViewDates.setAdapter(m_arrayAdapterDate);
		m_ListViewDates.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		m_ListViewDates.setBackgroundColor(Color.WHITE);
		m_ListViewDates.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		m_ListViewDates.setOnItemClickListener(this);
		
		addView(m_ListViewDates);
	}
	@Override
	public void setVisibility(int visibility) {
	  super.setVisibility(visibility);
	  
	  // The layout is hidden only when the value is VISIBLE; other values leave navbar_holder
	  // alone, and the close button restores it.
	  LinearLayout navigateBarLayout = (LinearLayout) ((Activity)getContext()).findViewById(R.id.navbar_holder);
	  if (navigateBarLayout != null && visibility == View.VISIBLE) {
	    navigateBarLayout.setVisibility(View.GONE);
	  }
	}
	public void SetTitle(String strTitle)
	{
		m_NavigateBarView.SetTitle(strTitle);
	}
	public void ClearItems()
	{
		m_arrayAdapterDate.clear();
	}
	public void AddItem(String strItem)
	{
		// getPosition compares with equals, so a string already in the list is skipped and each
		// date appears once.
		int iPos = m_arrayAdapterDate.getPosition(strItem);
		if(-1 == iPos)
			m_arrayAdapterDate.add(strItem);
	}
	@Override
	public void OnNavigateBar_LButton(NavigateBarView navigateBarView) {
		m_ListViewTimeInfoListener.onListViewClose(this);
		LinearLayout navigateBarLayout = (LinearLayout) ((Activity)getContext()).findViewById(R.id.navbar_holder);
		if (navigateBarLayout != null) {
		  navigateBarLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void OnNavigateBar_RButton(NavigateBarView navigateBarView) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (m_ListViewDates == parent) {
			m_ListViewTimeInfoListener.onListViewItemSelect(this, m_arrayAdapterDate.getItem(position));
		}

	}
}
