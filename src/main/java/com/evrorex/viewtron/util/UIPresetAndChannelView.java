/*
 * Shows up to sixteen buttons in a grid of four rows of four and reports presses to a
 * ChannelViewListener by button index. Buttons are labelled 1 to 16 for presets or CH1 to CH16 for
 * channels. The constructor creates all sixteen buttons and four rows at once, and SetChannelCount
 * later rebuilds which rows and buttons are attached, reusing those same objects. onTouch finds
 * the touched button through its id, which equals its array index.
 */
package com.evrorex.viewtron.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class UIPresetAndChannelView extends LinearLayout implements View.OnTouchListener {

	private Button m_Button[] = new Button[16];
	private LinearLayout m_aHorizontal[] = null;
	private int m_iChannelCount = 0;
	
	private ChannelViewListener m_ChannelViewListener = null;
	
	public interface ChannelViewListener
	{
		void OnChannelButton_Down( int nButton );
		void OnChannelButton_Up( int nButton );
	};

	public UIPresetAndChannelView( Context context, boolean bPreset, ChannelViewListener listener )
	{
		super(context);
		
		// Set Orientation
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		
		// Set Listener
		m_ChannelViewListener = listener;
		
		// Create Horizontal Layout
		m_aHorizontal = new LinearLayout[4];

		// Create Text View
		LinearLayout.LayoutParams lpLayoutParam = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		// One params object is shared by all buttons, giving each a 10 pixel margin.
		lpLayoutParam.setMargins( 10, 10, 10, 10);
		for( int y=0; y<16; y++ )
		{
			m_Button[y] = new Button(context);
			m_Button[y].setLayoutParams(lpLayoutParam);
			if( bPreset )
				m_Button[y].setText("" + (y+1));
			else
				m_Button[y].setText("CH" + (y+1));
			// The id equals the array index so onTouch can find the button with
			// m_Button[v.getId()]; changing it breaks that lookup.
			m_Button[y].setId(y);
			m_Button[y].setGravity(Gravity.CENTER);
			m_Button[y].setBackgroundColor(0x80FFFFFF);
			m_Button[y].setTextColor(Color.BLACK);
			m_Button[y].setEnabled(true);
			m_Button[y].setOnTouchListener(this);
			m_Button[y].setPadding(10, 10, 10, 10);
		}
		
		// Add Horizontal Layout
		for( int x=0, y=0; x<4; x++ )
		{
			m_aHorizontal[x] = new LinearLayout(context);
			m_aHorizontal[x].setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
			m_aHorizontal[x].setOrientation(LinearLayout.HORIZONTAL);
			m_aHorizontal[x].setGravity(Gravity.LEFT);
			addView(m_aHorizontal[x]);

			// Add Channel Button
			for( int i=0; i<4; i++, y++ )
			{
				m_aHorizontal[x].addView(m_Button[y]);
				// After both loops the count is 16, matching all buttons attached.
				m_iChannelCount++;
			}
		}
	}

	public int GetChannelCount()
	{
		return m_iChannelCount;
	}
	
	public void SetChannelCount(int iChannelCount)
	{
		// An unchanged count returns early; otherwise all rows are detached and rebuilt. Example:
		// 6 attaches row 0 with buttons 0 to 3 and row 1 with buttons 4 and 5, then breaks before
		// row 2 because 8 checks have passed. 0 leaves the view empty; anything above 16 shows all
		// 16.
		if( m_iChannelCount == iChannelCount )
			return;
		
		removeAllViews();
		
		int iCheckCount = 0;
		for( int x=0, y=0; x<4; x++ )
		{
			if( iChannelCount <= iCheckCount )
				break;
			
			m_aHorizontal[x].removeAllViews();
			addView( m_aHorizontal[x] );
			
			for( int i=0; i<4; i++, y++, iCheckCount++ )
			{
				if( iChannelCount <= iCheckCount )
					continue;
				
				m_aHorizontal[x].addView(m_Button[y]);
				m_iChannelCount++;
			}
		}
		
		// The stored count is the requested value, replacing the increments made in the loop.
		m_iChannelCount = iChannelCount;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Down
		if( event.getAction() == MotionEvent.ACTION_DOWN )
		{
			if( m_Button[v.getId()] == v )
			{
				// The pressed colour stays until UP or CANCEL restores the white one.
				m_Button[v.getId()].setBackgroundColor(0x80C5C5FF);
				m_ChannelViewListener.OnChannelButton_Down(v.getId());
			}
		}
		// Up
		else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL )
		{
			if( m_Button[v.getId()] == v )
			{
				m_Button[v.getId()].setBackgroundColor(0x80FFFFFF);
				// Cancel only restores the colour; OnChannelButton_Up fires only for a real lift.
				if( event.getAction() == MotionEvent.ACTION_UP )
					m_ChannelViewListener.OnChannelButton_Up(v.getId());
			}
		}
		
		return true;
	}

}
