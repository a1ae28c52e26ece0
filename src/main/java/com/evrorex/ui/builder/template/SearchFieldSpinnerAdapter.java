package com.evrorex.ui.builder.template;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.evrorex.service.util.TemplateParser;
import com.evrorex.ui.framework.Session;

/**
 * Shows the search field titles, filled from the localization values as the search toast does;
 * the selected item is the entry itself.
 */
public class SearchFieldSpinnerAdapter extends BaseAdapter implements SpinnerAdapter
{
	private List<SearchFieldEntry> entries;
	private LayoutInflater inflater;

	public SearchFieldSpinnerAdapter(List<SearchFieldEntry> entries, Context context)
	{
		this.entries = entries;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount()
	{
		return entries.size();
	}

	public Object getItem(int position)
	{
		return entries.get(position);
	}

	public long getItemId(int position)
	{
		return entries.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		return bindView(android.R.layout.simple_spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return bindView(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
	}

	private View bindView(int layout, int position, View convertView, ViewGroup parent)
	{
		View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
		String title = entries.get(position).getText();
		if (Session.getInstance().getLocalization() != null)
		{
			title = TemplateParser.getInstance().parse(title, Session.getInstance().getLocalization().getValues());
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(title);
		return view;
	}
}
