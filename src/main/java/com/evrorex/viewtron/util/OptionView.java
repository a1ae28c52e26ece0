/*
 * Shows one white row with a label and a checkbox, and maps the checkbox to a stream type where
 * checked is 1 and unchecked is 0. Callers set the state with SetStreamType and read it back with
 * GetStreamType.
 */
package com.evrorex.viewtron.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OptionView extends LinearLayout  implements CompoundButton.OnCheckedChangeListener {
	private TextView m_optMenuText;
	private CheckBox m_optCheckBox;

	public OptionView(Context context) {
		super(context);

		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(Color.WHITE);

		m_optMenuText = new TextView(context);
		// Weight 1 gives the label all the width left after the checkbox's fixed 100 pixels.
		m_optMenuText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT , 1.0f));
		m_optMenuText.setPadding(40, 40, 0, 0);
		m_optMenuText.setText("Recording video transmission");
		m_optMenuText.setBackgroundColor(Color.WHITE);
		m_optMenuText.setGravity(Gravity.BOTTOM);
		m_optMenuText.setTextColor(Color.BLACK);

		m_optCheckBox = new CheckBox(context);
		// The checkbox's right and bottom padding of 40 pixels mirrors the label's left and top
		// padding.
		m_optCheckBox.setPadding(0, 0, 40,40);
		m_optCheckBox.setLayoutParams(new LinearLayout.LayoutParams(100, LayoutParams.WRAP_CONTENT));
		m_optCheckBox.setText("");
		m_optCheckBox.setBackgroundColor(Color.WHITE);
		m_optCheckBox.setTextColor(Color.BLACK);
		m_optCheckBox.setChecked(false);
		m_optCheckBox.setGravity(Gravity.CENTER_VERTICAL);

		addView(m_optMenuText);
		addView(m_optCheckBox);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
	
	// stream type 1 is checked, 0 is unchecked
	public void SetStreamType(int iStreamType)
	{
		// Any value other than 1, such as 2 or -1, unchecks the box, so GetStreamType then returns
		// 0.
		if(1 == iStreamType)
			m_optCheckBox.setChecked(true);
		else
			m_optCheckBox.setChecked(false);
	}
	public int GetStreamType()
	{
		return (m_optCheckBox.isChecked()==true?1:0);
	}
}
