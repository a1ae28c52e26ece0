/*
 * Builds a cross-shaped pan/tilt/zoom control pad from six image buttons and reports when each one
 * is pressed and released to a PTZViewListener. The constructor creates the images and makes this
 * view the touch listener of each. It then nests them in three stacked rows: up on top; left, zoom
 * in, zoom out and right in the middle; down at the bottom. onTouch maps each touch on one of
 * those images to its matching _Down or _Up callback and swaps the image to its pressed or normal
 * drawable. The listener is stored once at construction and called on every touch without a null
 * check, so one must be supplied.
 */
package com.evrorex.viewtron.util;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrorex.R;

/**
 * Acts as its own OnTouchListener, so one handler serves all six images and tells them apart by
 * reference.
 */
public class UIPTZView extends LinearLayout implements View.OnTouchListener {

	/**
	 * Image buttons compared by reference in onTouch; each is created once in the constructor and
	 * never replaced.
	 */
	private ImageView m_IV_View_Up = null;
	private ImageView m_IV_View_Down = null;
	private ImageView m_IV_View_Left = null;
	private ImageView m_IV_View_Right = null;
	private ImageView m_IV_View_ZoomIn = null;
	private ImageView m_IV_View_ZoomOut = null;
	/**
	 * Row containers stacked top to bottom: 1 holds up, 2 holds the four middle cells, 3 holds
	 * down.
	 */
	private LinearLayout m_Horizontal1 = null;
	private LinearLayout m_Horizontal2 = null;
	private LinearLayout m_Horizontal3 = null;
	/**
	 * Cells of the middle row, one control each, from left to right: left, zoom in, zoom out,
	 * right.
	 */
	private LinearLayout m_Horizontal2_1 = null;
	private LinearLayout m_Horizontal2_2 = null;
	private LinearLayout m_Horizontal2_3 = null;
	private LinearLayout m_Horizontal2_4 = null;
	
	/**
	 * Receiver of all twelve callbacks; set only in the constructor.
	 */
	private PTZViewListener m_Listener = null;
	
	/**
	 * Each control has a pair of callbacks: _Down when a finger lands on it and _Up when that
	 * touch ends by lift or cancel, so the time between can be treated as a hold.
	 */
	public interface PTZViewListener
	{
		void OnPTZ_Up_Down();
		void OnPTZ_Up_Up();
		void OnPTZ_Down_Down();
		void OnPTZ_Down_Up();
		void OnPTZ_Left_Down();
		void OnPTZ_Left_Up();
		void OnPTZ_Right_Down();
		void OnPTZ_Right_Up();
		void OnPTZ_ZoomIn_Down();
		void OnPTZ_ZoomIn_Up();
		void OnPTZ_ZoomOut_Down();
		void OnPTZ_ZoomOut_Up();
	}
	
	public UIPTZView( Context context, PTZViewListener listener)
	{
		super(context);
		
		// Set Listener
		m_Listener = listener;
		
		// Set Orientation
		setOrientation(LinearLayout.VERTICAL);
		
		// Set ImageView
		m_IV_View_Down = new ImageView(context);
		m_IV_View_Up = new ImageView(context);
		m_IV_View_Left = new ImageView(context);
		m_IV_View_Right = new ImageView(context);
		m_IV_View_ZoomIn = new ImageView(context);
		m_IV_View_ZoomOut = new ImageView(context);
		
		// Set ImageView Image
		m_IV_View_Up.setBackgroundResource(R.drawable.up);
		m_IV_View_Down.setBackgroundResource(R.drawable.down);
		m_IV_View_Left.setBackgroundResource(R.drawable.left);
		m_IV_View_Right.setBackgroundResource(R.drawable.right);
		m_IV_View_ZoomIn.setBackgroundResource(R.drawable.zoom_in);
		m_IV_View_ZoomOut.setBackgroundResource(R.drawable.zoom_out);
		
		// Register Touch Listener
		m_IV_View_Up.setOnTouchListener(this);
		m_IV_View_Down.setOnTouchListener(this);
		m_IV_View_Left.setOnTouchListener(this);
		m_IV_View_Right.setOnTouchListener(this);
		m_IV_View_ZoomIn.setOnTouchListener(this);
		m_IV_View_ZoomOut.setOnTouchListener(this);
		
		// Create LinearLayout
		m_Horizontal1 = new LinearLayout(context);
		m_Horizontal2 = new LinearLayout(context);
		m_Horizontal3 = new LinearLayout(context);
		// Rows are added to this vertical layout in this order, which fixes their top-to-bottom
		// placement.
		addView(m_Horizontal1);
		addView(m_Horizontal2);
		addView(m_Horizontal3);

		// 1st Horizontal
		LinearLayout.LayoutParams lpWidth = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1 );
		// Width fills the parent, and weight 1 on each of the three rows splits spare height
		// equally between them.
		m_Horizontal1.setLayoutParams(lpWidth);
		m_Horizontal1.setGravity(Gravity.CENTER);
		m_Horizontal1.addView(m_IV_View_Up);

		// 2nd Horizontal
		m_Horizontal2.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1 ));
		m_Horizontal2.setGravity(Gravity.CENTER_VERTICAL);

		m_Horizontal2_1 = new LinearLayout(context);
		// Each of the four middle cells has weight 1, so the row width is shared equally four
		// ways; filling the row height lets vertical centering take effect.
		m_Horizontal2_1.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 1 ));
		m_Horizontal2_1.setGravity(Gravity.CENTER_VERTICAL);
		m_Horizontal2_1.addView(m_IV_View_Left);
		m_Horizontal2.addView(m_Horizontal2_1);
		
		m_Horizontal2_2 = new LinearLayout(context);
		m_Horizontal2_2.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 1 ));
		m_Horizontal2_2.setGravity(Gravity.CENTER);
		m_Horizontal2_2.addView(m_IV_View_ZoomIn);
		m_Horizontal2.addView(m_Horizontal2_2);

		m_Horizontal2_3 = new LinearLayout(context);
		m_Horizontal2_3.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 1 ));
		m_Horizontal2_3.setGravity(Gravity.CENTER);
		m_Horizontal2_3.addView(m_IV_View_ZoomOut);
		m_Horizontal2.addView(m_Horizontal2_3);

		m_Horizontal2_4 = new LinearLayout(context);
		m_Horizontal2_4.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 1 ));
		// Right gravity pushes the right arrow to the far edge of its cell, mirroring the left
		// arrow, which sits at its cell's left edge.
		m_Horizontal2_4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		m_Horizontal2_4.addView(m_IV_View_Right);
		m_Horizontal2.addView(m_Horizontal2_4);
		
		// 3rd Horizontal
		m_Horizontal3.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1 ));
		m_Horizontal3.setGravity(Gravity.CENTER);
		m_Horizontal3.addView(m_IV_View_Down);
		
	}

	/**
	 * ACTION_DOWN starts a press. ACTION_UP and ACTION_CANCEL both end it, so the *_Up callback
	 * fires and the normal image returns even if the gesture is cancelled.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Down
		if( event.getAction() == MotionEvent.ACTION_DOWN )
		{
			// Touches are matched by view identity; an event from any other view changes nothing
			// but is still consumed below.
			if( v == m_IV_View_Up )
			{
				m_Listener.OnPTZ_Up_Down();
				// The pressed drawable stays until the matching up or cancel event restores the
				// normal one.
				m_IV_View_Up.setBackgroundResource(R.drawable.up_click);
			}
			else if( v == m_IV_View_Down )
			{
				m_Listener.OnPTZ_Down_Down();
				m_IV_View_Down.setBackgroundResource(R.drawable.down_click);
			}
			else if( v == m_IV_View_Left )
			{
				m_Listener.OnPTZ_Left_Down();
				m_IV_View_Left.setBackgroundResource(R.drawable.left_click);
			}
			else if( v == m_IV_View_Right )
			{
				m_Listener.OnPTZ_Right_Down();
				m_IV_View_Right.setBackgroundResource(R.drawable.right_click);
			}
			else if( v == m_IV_View_ZoomIn )
			{
				m_Listener.OnPTZ_ZoomIn_Down();
				m_IV_View_ZoomIn.setBackgroundResource(R.drawable.zoom_in_click);
			}
			else if( v == m_IV_View_ZoomOut )
			{
				m_Listener.OnPTZ_ZoomOut_Down();
				m_IV_View_ZoomOut.setBackgroundResource(R.drawable.zoom_out_click);
			}
		}
		// Up
		else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL )
		{
			if( v == m_IV_View_Up )
			{
				m_Listener.OnPTZ_Up_Up();
				m_IV_View_Up.setBackgroundResource(R.drawable.up);
			}
			else if( v == m_IV_View_Down )
			{
				m_Listener.OnPTZ_Down_Up();
				m_IV_View_Down.setBackgroundResource(R.drawable.down);
			}
			else if( v == m_IV_View_Left )
			{
				m_Listener.OnPTZ_Left_Up();
				m_IV_View_Left.setBackgroundResource(R.drawable.left);
			}
			else if( v == m_IV_View_Right )
			{
				m_Listener.OnPTZ_Right_Up();
				m_IV_View_Right.setBackgroundResource(R.drawable.right);
			}
			else if( v == m_IV_View_ZoomIn )
			{
				m_Listener.OnPTZ_ZoomIn_Up();
				m_IV_View_ZoomIn.setBackgroundResource(R.drawable.zoom_in);
			}
			else if( v == m_IV_View_ZoomOut )
			{
				m_Listener.OnPTZ_ZoomOut_Up();
				m_IV_View_ZoomOut.setBackgroundResource(R.drawable.zoom_out);
			}
		}
		// Returning true consumes the event, which is what lets the later UP or CANCEL of the same
		// gesture reach this listener.
		return true;
	}
}
