/*
 * Draws a strip of equal-width buttons over a stretched background bitmap and reports taps by
 * their position from the left. The constructor builds the "LIVE" or "SEARCH" button set and
 * stores each item in both m_vecItem, used for drawing and hit-testing, and m_aBottomBarItem, used
 * for lookup by the BB_ constants, so both hold the same objects. Callers change enabled and
 * checked state through SetItemEnable and SetItemCheck, which post a redraw. onTouchEvent marks a
 * press on ACTION_DOWN, and on ACTION_UP toggles check-mode items and calls the Listener with the
 * item's position.
 */
package com.evrorex.viewtron.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.evrorex.R;
import com.synorio.Global;

import java.util.Vector;

public class BottomBar extends View
{
	/**
	 * Positions of the live-view buttons; each value is both the index into m_aBottomBarItem and
	 * the position later passed to onBottomBarTouch.
	 */
	public static final int BB_LIVE_LAYOUT = 0;
	public static final int BB_LIVE_PTZ = 1;
	public static final int BB_LIVE_PRESET = 2;
	public static final int BB_LIVE_SCALE = 3;
	public static final int BB_LIVE_OPTION = 4;
	
	/**
	 * Positions of the playback buttons built for the "SEARCH" type; they reuse the 0 to 4 range
	 * of the live constants, so the meaning of an index depends on the type the bar was built
	 * with.
	 */
	public static final int BB_VOD_CHANNEL = 0;
	public static final int BB_VOD_BACKWARD = 1;
	public static final int BB_VOD_PAUSE = 2;
	public static final int BB_VOD_FORWARD = 3;	
	public static final int BB_VOD_GOTO = 4;
	
	static public interface Listener
	{
		/**
		 * Called on ACTION_UP over an enabled item whose press began on it; any check toggle is
		 * applied before the call, so IsItemCheck already returns the new state.
		 */
		void onBottomBarTouch(int iItemID);
	}
	
	/**
	 * Per-button state: m_bCheckMode makes a tap flip m_bChecked, and m_bTouch marks a press in
	 * progress. A disabled item ignores touches and draws m_IMG_Disable if one is set, otherwise
	 * m_IMG_Normal.
	 */
	static public class BottomBarItem
	{
		public Bitmap m_IMG_Normal = null;
		public Bitmap m_IMG_Disable = null;
		public Bitmap m_IMG_Touch = null;
		
		public boolean m_bCheckMode = false;
		
		public boolean m_bChecked = false;		
		public boolean m_bTouch = false;
		public boolean m_bEnable = false;
	}
	
	private Vector<BottomBarItem>				m_vecItem = new Vector<BottomBarItem>();
	private Listener                            m_Listener = null;
	private Paint                               m_stPaint = new Paint();
	private Resources							m_Resource;
	
	private Bitmap								m_IMG_Back;
	private Bitmap								m_IMG_BtnEnable;
	
	private Rect								m_rcBackDest;
	private Rect								m_rcBackSrc;
	private Rect								m_rcBtnEnableDest;
	private Rect								m_rcBtnEnableSrc;
	
	/**
	 * Holds the same objects as m_vecItem, indexed by the BB_ constants; it has five slots and
	 * they stay null when the type is neither "LIVE" nor "SEARCH".
	 */
	private BottomBarItem[]						m_aBottomBarItem = new BottomBarItem[5];
	
	public BottomBar(Context context, Listener listener, String strType)
	{
		super(context);
		
		m_Resource = context.getResources();
		m_IMG_Back=BitmapFactory.decodeResource(m_Resource, R.drawable.normal, Global.m_BitmapOption);
		m_IMG_BtnEnable=BitmapFactory.decodeResource(m_Resource, R.drawable.over, Global.m_BitmapOption);
		
		m_rcBackDest = new Rect();
		// The source rectangle covers the whole bitmap, so drawBitmap scales it to whatever
		// destination onDraw sets.
		m_rcBackSrc = new Rect(0, 0, m_IMG_Back.getWidth(), m_IMG_Back.getHeight());
	
		m_rcBtnEnableDest = new Rect();
		m_rcBtnEnableSrc = new Rect(0, 0, m_IMG_BtnEnable.getWidth(), m_IMG_BtnEnable.getHeight());
		
		//Create and add item
		if(strType.compareTo("LIVE") == 0) 
		{
			// In the live set only layout and option start enabled, and they have no disabled
			// image; PTZ, preset and zoom start disabled in check mode until the caller enables
			// them.
			m_aBottomBarItem[0] = new BottomBarItem();
			m_aBottomBarItem[0].m_IMG_Disable = null; 
			m_aBottomBarItem[0].m_IMG_Normal = BitmapFactory.decodeResource(m_Resource, R.drawable.layout, Global.m_BitmapOption);
			m_aBottomBarItem[0].m_IMG_Touch = BitmapFactory.decodeResource(m_Resource, R.drawable.layout_click, Global.m_BitmapOption);
			m_aBottomBarItem[0].m_bCheckMode = false;
			m_aBottomBarItem[0].m_bEnable = true;
			m_vecItem.add(m_aBottomBarItem[0]);
			
			m_aBottomBarItem[1] = new BottomBarItem();
			m_aBottomBarItem[1].m_IMG_Disable = BitmapFactory.decodeResource(m_Resource, R.drawable.ptz_disable, Global.m_BitmapOption); 
			m_aBottomBarItem[1].m_IMG_Normal = BitmapFactory.decodeResource(m_Resource, R.drawable.ptz, Global.m_BitmapOption);
			m_aBottomBarItem[1].m_IMG_Touch = BitmapFactory.decodeResource(m_Resource, R.drawable.ptz_click, Global.m_BitmapOption);
			m_aBottomBarItem[1].m_bCheckMode = true;
			m_aBottomBarItem[1].m_bEnable = false;
			m_vecItem.add(m_aBottomBarItem[1]);
			
			m_aBottomBarItem[2] = new BottomBarItem();
			m_aBottomBarItem[2].m_IMG_Disable = BitmapFactory.decodeResource(m_Resource, R.drawable.preset_disable, Global.m_BitmapOption);
			m_aBottomBarItem[2].m_IMG_Normal = BitmapFactory.decodeResource(m_Resource, R.drawable.preset, Global.m_BitmapOption);
			m_aBottomBarItem[2].m_IMG_Touch = BitmapFactory.decodeResource(m_Resource, R.drawable.preset_click, Global.m_BitmapOption);
			m_aBottomBarItem[2].m_bCheckMode = true;
			m_aBottomBarItem[2].m_bEnable = false;
			m_vecItem.add(m_aBottomBarItem[2]);
			
			m_aBottomBarItem[3] = new BottomBarItem();
			m_aBottomBarItem[3].m_IMG_Disable = BitmapFactory.decodeResource(m_Resource, R.drawable.zoom_disable, Global.m_BitmapOption);
			m_aBottomBarItem[3].m_IMG_Normal = BitmapFactory.decodeResource(m_Resource, R.drawable.zoom, Global.m_BitmapOption);
			m_aBottomBarItem[3].m_IMG_Touch = BitmapFactory.decodeResource(m_Resource, R.drawable.zoom_touch, Global.m_BitmapOption);
			m_aBottomBarItem[3].m_bCheckMode = true;
			m_aBottomBarItem[3].m_bEnable = false;
			m_vecItem.add(m_aBottomBarItem[3]);
			
			m_aBottomBarItem[4] = new BottomBarItem();
			m_aBottomBarItem[4].m_IMG_Disable = null;
			m_aBottomBarItem[4].m_IMG_Normal = BitmapFactory.decodeResource(m_Resource, R.drawable.option, Global.m_BitmapOption);
			m_aBottomBarItem[4].m_IMG_Touch = BitmapFactory.decodeResource(m_Resource, R.drawable.option_click, Global.m_BitmapOption);
			m_aBottomBarItem[4].m_bCheckMode = false;
			m_aBottomBarItem[4].m_bEnable = true;
			m_vecItem.add(m_aBottomBarItem[4]);
		}		
		else if(strType.compareTo("SEARCH") == 0) {
			
			// Every playback button starts disabled and none sets a disabled image, so all five
			// draw their normal image until SetItemEnable turns them on.
			m_aBottomBarItem[0] = new BottomBarItem();			
			m_aBottomBarItem[0].m_IMG_Normal = BitmapFactory.decodeResource(m_Resource, R.drawable.ch, Global.m_BitmapOption);
			m_aBottomBarItem[0].m_IMG_Touch = BitmapFactory.decodeResource(m_Resource, R.drawable.ch_touch, Global.m_BitmapOption);
			m_aBottomBarItem[0].m_bCheckMode = false;
			m_aBottomBarItem[0].m_bEnable = false;
			m_vecItem.add(m_aBottomBarItem[0]);
			
			m_aBottomBarItem[1] = new BottomBarItem();			
			m_aBottomBarItem[1].m_IMG_Normal = BitmapFactory.decodeResource(m_Resource, R.drawable.back_ward_play, Global.m_BitmapOption);
			m_aBottomBarItem[1].m_IMG_Touch = BitmapFactory.decodeResource(m_Resource, R.drawable.back_ward_play_touch, Global.m_BitmapOption);
			m_aBottomBarItem[1].m_bCheckMode = true;
			m_aBottomBarItem[1].m_bEnable = false;
			m_vecItem.add(m_aBottomBarItem[1]);
			
			m_aBottomBarItem[2] = new BottomBarItem();			
			m_aBottomBarItem[2].m_IMG_Normal = BitmapFactory.decodeResource(m_Resource, R.drawable.pause, Global.m_BitmapOption);
			m_aBottomBarItem[2].m_IMG_Touch = BitmapFactory.decodeResource(m_Resource, R.drawable.pause_touch, Global.m_BitmapOption);
			m_aBottomBarItem[2].m_bCheckMode = true;
			m_aBottomBarItem[2].m_bEnable = false;
			m_vecItem.add(m_aBottomBarItem[2]);
			
			m_aBottomBarItem[3] = new BottomBarItem();			
			m_aBottomBarItem[3].m_IMG_Normal = BitmapFactory.decodeResource(m_Resource, R.drawable.for_ward_play, Global.m_BitmapOption);
			m_aBottomBarItem[3].m_IMG_Touch = BitmapFactory.decodeResource(m_Resource, R.drawable.for_ward_play_touch, Global.m_BitmapOption);
			m_aBottomBarItem[3].m_bCheckMode = true;
			m_aBottomBarItem[3].m_bEnable = false;
			m_vecItem.add(m_aBottomBarItem[3]);
			
			m_aBottomBarItem[4] = new BottomBarItem();			
			m_aBottomBarItem[4].m_IMG_Normal = BitmapFactory.decodeResource(m_Resource, R.drawable.goto_1, Global.m_BitmapOption);
			m_aBottomBarItem[4].m_IMG_Touch = BitmapFactory.decodeResource(m_Resource, R.drawable.goto_1_touch, Global.m_BitmapOption);			
			m_aBottomBarItem[4].m_bCheckMode = false;
			m_aBottomBarItem[4].m_bEnable = false;
			m_vecItem.add(m_aBottomBarItem[4]);
		}
		m_Listener = listener;
	}
	
	/**
	 * m_stPaint is the one Paint used by every drawBitmap call in onDraw, so the alpha fades the
	 * highlight and icons as well as the background; there is no invalidate here, so it shows at
	 * the next redraw.
	 */
	public void SetBackgroundAlpha(int iAlpha)
	{
		if(m_stPaint != null)
			m_stPaint.setAlpha(iAlpha);
	}
	
	/**
	 * iItemID must be 0 to 4 with its item built; a redraw is posted only when the state actually
	 * changes, and postInvalidate may be called from a non-UI thread.
	 */
	public void SetItemEnable(int iItemID, boolean bEnable)
	{
		if(m_aBottomBarItem[iItemID].m_bEnable != bEnable)
		{
			m_aBottomBarItem[iItemID].m_bEnable = bEnable;
			postInvalidate();
		}
	}
	
	/**
	 * Reflects both SetItemCheck calls and the toggles made by taps on check-mode items.
	 */
	public boolean IsItemCheck(int iItemID)
	{
		return m_aBottomBarItem[iItemID].m_bChecked;
	}
	
	/**
	 * Changing the flag does not call the listener; a checked item draws highlighted only while it
	 * is also enabled.
	 */
	public void SetItemCheck(int iItemID, boolean bCheck)
	{
		if(m_aBottomBarItem[iItemID].m_bChecked != bCheck)
		{
			m_aBottomBarItem[iItemID].m_bChecked = bCheck;
			postInvalidate();
		}
	}
		
	@Override
	protected void onDraw(Canvas c)
	{
		int nWidth = getWidth();
		int nHeight = getHeight();		
		// Each item gets an equal integer share of the width, and any remainder on the right stays
		// empty; a 503-pixel bar with five items gives 100-pixel cells.
		int nItemWidth = nWidth/m_vecItem.size();
		
		//draw background stretched over the whole view
		m_rcBackDest.set(0,0,nWidth,nHeight);
		c.drawBitmap(m_IMG_Back, m_rcBackSrc, m_rcBackDest, m_stPaint);
		
		//draw bottom bar items
		Bitmap img = null;
		int x=0, y=0;
		for(int i=0; i<m_vecItem.size(); i++) {			
			BottomBarItem bbItem = m_vecItem.elementAt(i);
			// Disabled items never get the highlight, even when checked or pressed.
			if(true == bbItem.m_bEnable)
			{
				if(bbItem.m_bTouch == true || bbItem.m_bChecked == true) 
				{
					// The highlight bitmap is stretched over the whole cell; cell 2 of 100-pixel
					// cells spans x 200 to 300.
					m_rcBtnEnableDest.set(nItemWidth*i, 0, nItemWidth*i + nItemWidth, nHeight);
					c.drawBitmap(m_IMG_BtnEnable, m_rcBtnEnableSrc, m_rcBtnEnableDest, m_stPaint);
					
					if(bbItem.m_IMG_Touch != null)
					{
						img = bbItem.m_IMG_Touch;
					}
					else
						img = bbItem.m_IMG_Normal;
				}
				else img = bbItem.m_IMG_Normal;
			}
			else
			{
				if(bbItem.m_IMG_Disable != null) img = bbItem.m_IMG_Disable;
				else img = bbItem.m_IMG_Normal;
			}
			
			if(img != null)
			{
				// Centres the icon in its cell without scaling: a 60-pixel icon in cell 2 of
				// 100-pixel cells lands at x = 200 + 20 = 220; an icon wider than the cell gets a
				// negative offset and spills into its neighbours.
				x = nItemWidth*i + (nItemWidth-img.getWidth())/2;
				y = (nHeight - img.getHeight())/2;				
				c.drawBitmap(img, x, y, m_stPaint);				
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// With no items the event is not consumed, so it can go to other views.
		if(m_vecItem.size() == 0) return false;
		
		int nItemWidth = getWidth()/m_vecItem.size();
		
		int x = (int)event.getX();
		// Maps x to a cell: with 100-pixel cells, x = 257 gives index 2; a touch in the leftover
		// strip past the last cell gives 5 or more and is consumed without any action.
		int nIndex = x/nItemWidth;
		//ignore touches outside the item area
		if(nIndex < 0 || nIndex >= m_vecItem.size()) return true;
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			BottomBarItem bbItem = m_vecItem.elementAt(nIndex);
			if(bbItem.m_bEnable) 
			{				
				bbItem.m_bTouch = true;
			}			
			postInvalidate();
		}
		else if(event.getAction()==MotionEvent.ACTION_UP)
		{			
			BottomBarItem bbItem = m_vecItem.elementAt(nIndex);
			// Only a press that started on this same enabled item counts, so a release over a
			// different item from the one pressed does nothing.
			if(bbItem.m_bEnable && bbItem.m_bTouch) 
			{
				// The toggle happens before the listener call, so the callback sees the new
				// checked state.
				if(bbItem.m_bCheckMode) bbItem.m_bChecked = !bbItem.m_bChecked;
				m_Listener.onBottomBarTouch(nIndex);
				bbItem.m_bTouch = false;
			}
			postInvalidate();
		}
		
		// Returning true for every action, including moves, keeps this view receiving the rest of
		// the gesture, which the ACTION_UP handling depends on.
		return true;
	}
}
