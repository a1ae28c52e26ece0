/*
 * Adapts a Vector of DVR_Manager.DVRItem to a list, making one DVRListItem per item and caching it
 * so the same view comes back for that item each time. SetEditMode switches every cached view, and
 * the mode is also applied to views created later.
 */
package com.evrorex.viewtron.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Vector;

public class SiteAdapter extends BaseAdapter {
	private Vector<DVR_Manager.DVRItem> m_arrSrc;
	private Vector<DVRListItem> m_vecItemView;
	private DVRListItem.Listener m_Listener = null;
	private boolean m_bEditMode = false;
	 public SiteAdapter(Context context, Vector<DVR_Manager.DVRItem> src, DVRListItem.Listener listener) {
		 m_arrSrc = src;
		 m_Listener = listener;
		 m_vecItemView = new Vector<DVRListItem>();
	 }

	public int getCount() {
		return m_arrSrc.size();
	}

	public Object getItem(int position) {
		return m_arrSrc.elementAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The cache is searched linearly by reference identity rather than by recycling
		// convertView. An equal but different item object gets a new view, and cached views stay
		// in m_vecItemView.
		DVR_Manager.DVRItem item = m_arrSrc.elementAt(position);
		for(int i=0;i<m_vecItemView.size();i++)
		{
			DVRListItem siv = m_vecItemView.elementAt(i);
			if(siv.GetDVRItem() == item)
				return siv;
		}
		DVRListItem siv = new DVRListItem(parent.getContext(), item, m_Listener);
		if(m_bEditMode)
			siv.SetEditMode(true);
		m_vecItemView.add(siv);
		return siv;
	}
	/**
	 * Views already created receive the mode now. Views made later receive it when they are built.
	 */
	public void SetEditMode(boolean bMode)
	{
		m_bEditMode = bMode;
		for(int i=0;i<m_vecItemView.size();i++)
		{
			DVRListItem v = m_vecItemView.elementAt(i);
			v.SetEditMode(bMode);	
		}
	}
}
