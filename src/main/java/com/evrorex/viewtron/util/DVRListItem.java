/*
 * Builds one list row for a saved DVR: a vertical text block with its name and "ip:port" that
 * takes the spare width, and a button at the right end whose image and action follow the edit
 * mode. Tapping the row reports OnDVRItemSelect to the Listener. The button reports
 * OnDVRItemModify in normal mode and OnDVRItemDelete after SetEditMode(true). The row keeps the
 * DVRItem reference it was given, and GetDVRItem returns that same object.
 */
package com.evrorex.viewtron.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.compat.ViewUtil;
import com.evrorex.viewtron.util.DVR_Manager.DVRItem;
import com.synorio.Global;

/**
 * Implements OnClickListener only for its own modify/delete button; taps on the row itself go
 * through onTouchEvent.
 */
public class DVRListItem extends LinearLayout implements OnClickListener
{		
	static public interface Listener
	{
		void OnDVRItemSelect(DVRItem item);
		void OnDVRItemModify(DVRItem item);
		void OnDVRItemDelete(DVRItem item);
	}
	
	private Button                  		m_BtnModify;
	private TextView						m_TXT_Title;
	private TextView						m_TXT_Description;
	private LinearLayout					m_TextLayout;
	private Bitmap							m_IMG_Button;
	private DVRItem							m_DVRItem;
	private Listener						m_Listener;
	private boolean							m_bEditMode = false;
		
	/**
	 * The two framework constructors build no children and leave the item and listener null, so
	 * onClick and row taps report nothing and GetDVRItem returns null.
	 */
	public DVRListItem(Context context)
	{
		super(context);
	}

	public DVRListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * The text shows the item's values at construction time and is not refreshed if the DVRItem's
	 * fields change later.
	 */
	public DVRListItem(Context context, DVRItem dvritem, Listener listener)
	{			
		super(context);
		
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setBackgroundColor(0xFFFFFFFF);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setPadding(15,0,15,0);
	    
		m_DVRItem = dvritem;
		m_Listener = listener;
		
		//Create text info of dvr
		m_TextLayout = new LinearLayout(context);
		// Weight 1 makes the text block take whatever width the button leaves, which keeps the
		// button at the right edge.
		m_TextLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		m_TextLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Title
		m_TXT_Title = new TextView(context);
		m_TXT_Title.setText(dvritem.m_strName);
		m_TXT_Title.setTextSize(18);
		m_TXT_Title.setTextColor(0xFF000000);
		m_TXT_Title.setPadding(0, 0, 0, 0);
		m_TXT_Title.setGravity(Gravity.CENTER_VERTICAL);
		m_TXT_Title.setMinHeight(50);		
		m_TXT_Title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		m_TextLayout.addView(m_TXT_Title);
		
		//Description
		m_TXT_Description = new TextView(context);
		m_TXT_Description.setText(dvritem.m_strIP + ":" + dvritem.m_iPort);
		m_TXT_Description.setTextSize(12);
		m_TXT_Description.setTextColor(0xFF858585);
		m_TXT_Description.setPadding(0, 0, 0, 0);		
		m_TXT_Description.setMinHeight(30);	
		m_TXT_Description.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));		
		m_TextLayout.addView(m_TXT_Description);
		
		addView(m_TextLayout);
			
		// Starts with the modify image, matching the default false m_bEditMode.
		m_IMG_Button = BitmapFactory.decodeResource(context.getResources(), R.drawable.btnmodify, Global.m_BitmapOption);
		BitmapDrawable btnDrawable = new BitmapDrawable(context.getResources(), m_IMG_Button);
		m_BtnModify = new Button(context);
		ViewUtil.setBackgroundDrawable(m_BtnModify, btnDrawable);
		m_BtnModify.setOnClickListener(this);
		// Sizes the button to its bitmap so the image is not stretched.
		m_BtnModify.setWidth(m_IMG_Button.getWidth());
		m_BtnModify.setHeight(m_IMG_Button.getHeight());
		m_BtnModify.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(m_BtnModify);
		
		
		// AbsListView.LayoutParams lets the row be placed directly as a list child filling the
		// list's width.
		this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	public void onClick(View v)
	{
		if(m_Listener != null) {
			// The mode is read at click time, so the action always matches the image SetEditMode
			// last set.
			if(m_bEditMode) {
				m_Listener.OnDVRItemDelete(m_DVRItem);
			} else {
				m_Listener.OnDVRItemModify(m_DVRItem);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Consuming ACTION_DOWN is what makes the row receive the matching ACTION_UP; the light
		// blue fill marks the press.
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			this.setBackgroundColor(0xFFC5C5FF);
			return true;
		}
		else if(event.getAction()==MotionEvent.ACTION_UP)
		{
			this.setBackgroundColor(0xFFFFFFFF);
			if(m_Listener != null) m_Listener.OnDVRItemSelect(m_DVRItem);
			return true;
		}
		// Other actions, such as ACTION_MOVE and ACTION_CANCEL, drop the highlight and go to
		// default handling; after a cancel no ACTION_UP follows, so no selection is reported.
		this.setBackgroundColor(0xFFFFFFFF);
		return super.onTouchEvent(event);
	}
	
	/**
	 * Return dvr item.
	 * @return - dvr item.
	 */
	public DVRItem GetDVRItem()
	{
		return m_DVRItem;
	}
	
	/**
	 * Set manage mode.
	 * @param bMode - edit/normal mode
	 */
	public void SetEditMode(boolean bMode) {
		
		// Decodes a fresh bitmap on every call, even when the mode is unchanged, and resizes the
		// button to it.
		m_bEditMode = bMode;
		
		if(m_bEditMode) {
			m_IMG_Button = BitmapFactory.decodeResource(m_BtnModify.getContext().getResources(), R.drawable.btndelete, Global.m_BitmapOption);						
		} else {
			m_IMG_Button = BitmapFactory.decodeResource(m_BtnModify.getContext().getResources(), R.drawable.btnmodify, Global.m_BitmapOption);			
		}
		
		BitmapDrawable btnDrawable = new BitmapDrawable(m_BtnModify.getContext().getResources(), m_IMG_Button);				
		ViewUtil.setBackgroundDrawable(m_BtnModify, btnDrawable);		
		m_BtnModify.setWidth(m_IMG_Button.getWidth());
		m_BtnModify.setHeight(m_IMG_Button.getHeight());
	}
}
