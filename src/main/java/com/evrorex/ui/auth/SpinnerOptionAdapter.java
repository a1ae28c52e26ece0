package com.evrorex.ui.auth;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Shows the labels of spinner options; the selected item is the option itself.
 */
public class SpinnerOptionAdapter extends BaseAdapter implements SpinnerAdapter
{
	private List<SpinnerOption> options;
	private LayoutInflater inflater;

	public SpinnerOptionAdapter(List<SpinnerOption> options, Context context)
	{
		this.options = options;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount()
	{
		return options.size();
	}

	public Object getItem(int position)
	{
		return options.get(position);
	}

	public long getItemId(int position)
	{
		return position;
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
		((TextView) view.findViewById(android.R.id.text1)).setText(options.get(position).toString());
		return view;
	}
}
