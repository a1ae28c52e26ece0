package com.evrorex.ui.builder.module;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrorex.service.config.transfer.ButtonActionItemInfo;

/**
 * Lists the titles of a toolbar button's action items in the options dialog.
 */
public class ToolbarButtonActionItemInfoAdapter extends ArrayAdapter<ButtonActionItemInfo> {

	public ToolbarButtonActionItemInfoAdapter(Context context, int layoutRes, List<ButtonActionItemInfo> items) {
		super(context, layoutRes, android.R.id.text1, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
		return view;
	}
}
