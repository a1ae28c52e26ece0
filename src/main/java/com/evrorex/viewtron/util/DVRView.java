/*
 * A FrameLayout that shows video for one to sixteen camera channels. Frames are painted into a
 * shared bitmap, Global.m_abitmapMain[getId()], which is set as the background of one of two child
 * views: a plain full-size view, or a zoomable view nested in horizontal and vertical scroll
 * views. An overlay draws camera titles, playback speed and PTZ icons. It turns horizontal swipes
 * into prev/next callbacks and queues taps to a worker thread, which tells single taps from double
 * taps. Size changes and frame-size mismatches are posted to a Handler, and handleMessage applies
 * the new layout params or rebuilds the bitmap.
 */
package com.evrorex.viewtron.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evrorex.compat.ViewUtil;
import com.synorio.Global;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Only the six-argument constructor builds the child views, arrays and handler. Instances made by
 * the other two constructors have none of them.
 */
public class DVRView extends FrameLayout implements View.OnTouchListener, Handler.Callback{
	
	private final int	 VIEWTYPE_LIVE			= 0;
	private final int	 VIEWTYPE_VOD			= 1;
	/**
	 * Self reference used by the inner views and the touch worker. Its getId() also selects this
	 * view's slot in Global.m_abitmapMain, so each DVRView needs a distinct id.
	 */
	private DVRView m_DVRView;
	private ScrollView m_VScrollView;
	private HorizontalScrollView m_HScrollView;
	/**
	 * True while zoom mode is on. It decides which bitmap view holds the shared bitmap and
	 * receives frames and taps.
	 */
	private boolean m_bScale;
	/**
	 * Raw screen position of the previous one-finger move; (0,0) means no drag is in progress.
	 */
	protected int m_iScrollCurrentX = 0;
	protected int m_iScrollCurrentY = 0;
	/**
	 * Finger spacing at the previous pinch move; 0 means no pinch has started. The Y value is set
	 * only when a pinch starts.
	 */
	protected int m_iScaleCurrentX = 0;
	protected int m_iScaleCurrentY = 0;
	protected float m_fScrollCenterRatioX = 0;
	protected float m_fScrollCenterRatioY = 0;
	/**
	 * Zoom multiple of this view's size. It is clamped to 0.5–3.5 during a pinch, snapped to 1–3
	 * on release and reset to 1 when zoom mode ends.
	 */
	private float		 m_fScaleFactor				= 1f;
	public float m_flScale;
	/**
	 * Created with this object as the callback, so messages are handled by handleMessage on the
	 * looper of the thread that ran the constructor.
	 */
	public Handler	 	 m_ViewEvent;
	private int				 m_iPlayStatus;
	private int				 m_iViewType;
	/**
	 * Grid side: mode n gives n×n tiles (1, 4, 9 or 16). Start and end are the first and last
	 * channel shown, and count caps end.
	 */
	private int				 m_iLayoutMode;
	public int				 m_iLayoutStart;
	public int				 m_iLayoutEnd;
	public int				 m_iLayoutCount;
	/**
	 * Per-slot rectangles, indexed by channel minus m_iLayoutStart. m_arcDraw is the tile, and
	 * m_arcDrawImage is the letterboxed image area inside it. An all-zero image rect means it has
	 * not been computed yet.
	 */
	private Rect[]			 m_arcDraw;
	private Rect[]			 m_arcDrawImage;
	private String[]		 m_astrCameraTitle;
	private boolean[]		 m_abPTZEnable;
	private BitmapView		 m_BitmapView;
	private BitmapView		 m_BitmapScaleView;
	private TitleView		 m_TitleView;
	private Bitmap 			 m_IMG_PTZ;
	private UIPTZView		 m_PTZView;
	private UIPresetAndChannelView	m_ChannelView;
	private LinearLayout	 m_VLinerLayout;
	private LinearLayout 	 m_BitmapViewLinerLayout;
	
	/**
	 * Callbacks fired from the overlay, the bitmap views and the touch worker thread. Double and
	 * single taps arrive on that worker thread, not the UI thread.
	 */
	public interface DVRViewListener
	{
		void onDVRViewDoubleTouch(DVRView View, int iChannel );
		void onDVRViewFlingPrev(DVRView View );
		void onDVRViewFlingNext(DVRView View );
		void onDVRViewSingleTouch(DVRView View );
		void onDVRViewScaleMode( boolean bScale );
	}
	
	private DVRViewListener m_Listener;
	
	public DVRView(Context context)
	{
		super(context);
		
	}
	
	public DVRView(Context context, int iCh, DVRViewListener Viewlistener, UIPTZView.PTZViewListener PTZListener, UIPresetAndChannelView.ChannelViewListener PresetListener, String strType)
	{
		super(context);
		m_DVRView		 = this;
		m_ViewEvent 	 = new Handler(this);
		// PC_Pause matches none of the 1X/FF cases in TitleView, so no speed label is drawn
		// until setVODPlayStatus is called.
		m_iPlayStatus	 = Global.PC_Pause;

		// Only the exact string "LIVE" selects live view; any other value selects playback.
		if(strType.compareTo("LIVE") == 0)
			m_iViewType = VIEWTYPE_LIVE;
		else
			m_iViewType = VIEWTYPE_VOD;
		
		// Starts as a 4×4 grid over channels 0–15. Sixteen is the fixed size of every per-channel
		// array, so no higher channel or slot can be addressed.
		m_iLayoutMode	 = 4;
		m_iLayoutStart	 = 0;
		m_iLayoutEnd 	 = 16 - 1;
		m_iLayoutCount	 = 16;
		m_arcDraw		 = new Rect[16];
		m_arcDrawImage	 = new Rect[16];
		m_astrCameraTitle= new String[16];
		m_abPTZEnable	 = new boolean[16];
		// Titles start empty and every Rect is created here, so later code can call set on them
		// without null checks.
		for(int i = 0 ; i < 16; i++)
		{
			m_astrCameraTitle[i] = new String();
			m_arcDraw[i] 		 = new Rect();
			m_arcDrawImage[i]	 = new Rect();
		}
		
		// Plain mode: a centered LinearLayout holding m_BitmapView, which carries the shared
		// bitmap as its background.
		m_BitmapViewLinerLayout = new LinearLayout(context);
		m_BitmapViewLinerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_BitmapViewLinerLayout.setGravity(Gravity.CENTER);
				
		m_BitmapView	 = new BitmapView(context);
		m_BitmapView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		m_BitmapViewLinerLayout.addView(m_BitmapView);
		
		addView(m_BitmapViewLinerLayout);
		
		// Zoom mode: HorizontalScrollView > ScrollView > LinearLayout > m_BitmapScaleView. Both
		// scroll views send their touches to onTouch. The stack stays invisible until
		// setScaleMode(true).
		m_HScrollView = new HorizontalScrollView(context);
		m_HScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_HScrollView.setFillViewport(true);
		m_VScrollView = new ScrollView(context);
		m_VScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_VScrollView.setFillViewport(true);
		
		m_VLinerLayout = new LinearLayout(context);
		m_VLinerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_VLinerLayout.setGravity(Gravity.CENTER);
		m_BitmapScaleView = new BitmapView(context);
		m_BitmapScaleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		m_VLinerLayout.addView(m_BitmapScaleView);
		
		m_VScrollView.setScrollContainer(true);
		m_VScrollView.addView(m_VLinerLayout);
        m_VScrollView.setOnTouchListener(this);
        
		m_HScrollView.addView(m_VScrollView);
		m_HScrollView.setOnTouchListener(this);
		m_HScrollView.setVisibility(View.INVISIBLE);
		addView(m_HScrollView);		
		
		// Added after the bitmap layers, so titles, PTZ controls and channel controls draw on top
		// of the video.
		m_TitleView		 = new TitleView(context);
		m_TitleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(m_TitleView);
		
		m_PTZView 		 = new UIPTZView(context, PTZListener);
		m_PTZView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(m_PTZView);
		m_PTZView.setVisibility(View.INVISIBLE);
		
		m_ChannelView 	 = new UIPresetAndChannelView(context, true, PresetListener);
		m_ChannelView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(m_ChannelView);
		m_ChannelView.setVisibility(View.INVISIBLE);
		
		m_Listener		 = Viewlistener;
		
	}
	
	public DVRView(Context context, AttributeSet attributes)
	{
		super(context, attributes);
	}
	
	public void SetChannelCount(int iChannelcount)
	{
		m_ChannelView.SetChannelCount(iChannelcount);		
	}
	
    /**
     * Sends X to the horizontal scroll view and Y to the vertical one, so drags pan the zoomed
     * image rather than this FrameLayout.
     */
    @Override
    public void scrollBy(int x, int y) {
    	m_HScrollView.scrollBy(x, 0);
    	m_VScrollView.scrollBy(0, y);
	}
    
    /**
     * Handles touches on both scroll views: one finger pans, two fingers pinch to zoom, and
     * ACTION_UP settles the zoom. The return value is this FrameLayout's own onTouchEvent result.
     * When that is false, the scroll view also processes the event itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
		if (1 == event.getPointerCount()) {
			switch(event.getAction())
			{
				case MotionEvent.ACTION_MOVE:
					// The first move after a reset only seeds the anchor, so its delta is zero. A
					// finger lying exactly at raw (0,0) also re-seeds.
					if (0 == m_iScrollCurrentX && 0 == m_iScrollCurrentY) {
						m_iScrollCurrentX = (int) event.getRawX();
						m_iScrollCurrentY = (int) event.getRawY();
					}
					
					int x2 = (int) event.getRawX();
					int y2 = (int) event.getRawY();
					// The delta is old minus new. A finger going from x=300 to x=290 calls
					// scrollBy(10, 0), so the content follows the finger.
					scrollBy(m_iScrollCurrentX - x2, m_iScrollCurrentY - y2);
					m_iScrollCurrentX = (int) event.getRawX();
					m_iScrollCurrentY = (int) event.getRawY();
					break;
				default:
					// Any other single-pointer action ends the drag, so the next move starts from
					// a fresh anchor.
					m_iScrollCurrentX = 0;
					m_iScrollCurrentY = 0;
					break;
			}
		} else if (2 == event.getPointerCount()) {
			int iPosX1 = (int)event.getX(0);
			int iPosX2 = (int)event.getX(1);
			int iPosY1 = (int)event.getY(0);
			int iPosY2 = (int)event.getY(1);
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// At pinch start the current finger spacing is recorded as the baseline.
				if (0 == m_iScaleCurrentX || 0 == m_iScaleCurrentY) {
					m_iScaleCurrentX = Math.abs(iPosX2 - iPosX1);
					m_iScaleCurrentY = Math.abs(iPosY2 - iPosY1);

					int iScrollCenterX = m_HScrollView.getScrollX() + (getWidth() / 2);
					int iScrollCenterY = m_HScrollView.getScrollY() + (getHeight() / 2);

					m_fScrollCenterRatioX = (float) (iScrollCenterX)
							/ (m_BitmapScaleView.getLayoutParams().width);
					m_fScrollCenterRatioY = (float) (iScrollCenterY)
							/ (m_BitmapScaleView.getLayoutParams().height);
				}

				// Only horizontal spacing drives zoom. The same increment is added twice, so the
				// factor changes by 2×Δspacing/width. For example, width 1000 with spacing growing
				// from 200 to 300 takes the factor from 1.0 to 1.2.
				if (m_iScaleCurrentX < Math.abs(iPosX2 - iPosX1)) {
					m_fScaleFactor += (float) (Math.abs(iPosX2 - iPosX1) - m_iScaleCurrentX)
							/ (getWidth());
					m_fScaleFactor += (float) (Math.abs(iPosX2 - iPosX1) - m_iScaleCurrentX)
							/ (getWidth());
					System.out.println(m_fScaleFactor);
				} else {
					m_fScaleFactor -= (float) (m_iScaleCurrentX - Math.abs(iPosX2 - iPosX1))
							/ (getWidth());
					m_fScaleFactor -= (float) (m_iScaleCurrentX - Math.abs(iPosX2 - iPosX1))
							/ (getWidth());
					System.out.println(m_fScaleFactor);
				}

				// The wider band lets the pinch overshoot; the release handler later snaps the
				// factor into 1–3.
				if(0.5 > m_fScaleFactor) {
					m_fScaleFactor = 0.5f;
				}else if(3.5 < m_fScaleFactor) {
					m_fScaleFactor = 3.5f;
				}

				// Resizes the zoomed view to factor × this view's size and scrolls by half the
				// growth to keep the center in place. Going from 1.0 to 1.2 at width 1000 makes
				// the view 1200 wide and scrolls it by 100.
				if(true == m_bScale) {
					int iOldWidth = m_BitmapScaleView.getLayoutParams().width;
					int iOldHeight = m_BitmapScaleView.getLayoutParams().height;
					m_BitmapScaleView
							.setLayoutParams(new LinearLayout.LayoutParams(
									(int)(getWidth() * m_fScaleFactor),
									(int)(getHeight() * m_fScaleFactor)));
					m_HScrollView.scrollBy((m_BitmapScaleView.getLayoutParams().width-iOldWidth) / 2, 0);
					m_VScrollView.scrollBy(0, (m_BitmapScaleView.getLayoutParams().height-iOldHeight) / 2);
				}
				
				// Only X is advanced; the Y value keeps its start value until release clears it.
				m_iScaleCurrentX = Math.abs(iPosX2 - iPosX1);
				break;
			}
		}

		// Runs for any pointer count, so lifting the last finger after a pinch lands here.
		switch(event.getAction())
		{
		case MotionEvent.ACTION_UP:
			// Runs only if a pinch took place. A factor of 0.7 snaps to 1, which returns the
			// zoomed view to exactly this view's size. The baselines are then cleared so the next
			// pinch re-seeds.
			if(0 != m_iScaleCurrentX || 0 != m_iScaleCurrentY) {
				if(1 > m_fScaleFactor) {
					m_fScaleFactor = 1;
				}else if(3 < m_fScaleFactor) {
					m_fScaleFactor = 3;
				}

				if(true == m_bScale) {
					int iOldWidth = m_BitmapScaleView.getLayoutParams().width;
					int iOldHeight = m_BitmapScaleView.getLayoutParams().height;
					m_BitmapScaleView
					.setLayoutParams(new LinearLayout.LayoutParams(
							(int)(getWidth()*m_fScaleFactor),
							(int)(getHeight()*m_fScaleFactor)));
					m_HScrollView.scrollBy((m_BitmapScaleView.getLayoutParams().width-iOldWidth) / 2, 0);
					m_VScrollView.scrollBy(0, (m_BitmapScaleView.getLayoutParams().height-iOldHeight) / 2);
				}
				
				m_iScaleCurrentX = 0;
				m_iScaleCurrentY = 0;
				m_fScrollCenterRatioX = 0;
				m_fScrollCenterRatioY = 0;
			}
			break;
		}

		return super.onTouchEvent(event);
	}
	
	public boolean isShownPTZControl()
	{
		return m_PTZView.isShown();
	}
	
	/**
	 * Uses postInvalidate, so it can be called from a non-UI thread. TitleView reads the status to
	 * draw the 1X/FF label.
	 */
	public void setVODPlayStatus( int iPlayStatus )
	{
		m_iPlayStatus	= iPlayStatus;
		m_TitleView.postInvalidate();
	}

	/**
	 * Both branches hide the channel view and leave zoom mode, which also fires
	 * onDVRViewScaleMode. The flag only decides PTZ visibility.
	 */
	public void setPTZControlVisible(boolean bShow)
	{
		if(true == bShow)
		{
			m_PTZView.setVisibility(View.VISIBLE);
			m_ChannelView.setVisibility(View.INVISIBLE);
			setScaleMode(false);
		}
		else
		{
			m_PTZView.setVisibility(View.INVISIBLE);
			m_ChannelView.setVisibility(View.INVISIBLE);
			setScaleMode(false);
		}
	}
	
	public boolean isShownPresetControl()
	{
		return m_ChannelView.isShown();
	}
	
	/**
	 * Mirror of setPTZControlVisible: the flag only decides whether the channel view is shown.
	 */
	public void setChannelControlVisible(boolean bShow)
	{
		if(true == bShow)
		{
			m_PTZView.setVisibility(View.INVISIBLE);
			m_ChannelView.setVisibility(View.VISIBLE);
			setScaleMode(false);
		}
		else
		{
			m_PTZView.setVisibility(View.INVISIBLE);
			m_ChannelView.setVisibility(View.INVISIBLE);
			setScaleMode(false);
		}
	}
	
	public boolean isShownScale() {
		return m_bScale;
	}

	/**
	 * Swaps views only when the mode changes, but the listener is notified on every call. Entering
	 * zoom shrinks the overlay to 30 px high, so taps below it reach the scroll views. It also
	 * moves the shared bitmap to the zoom view and sizes that view to exactly this view, which is
	 * factor 1.
	 */
	public void setScaleMode(boolean bScale) {
		if(m_bScale != bScale) {
			m_bScale = bScale;
			if(true == m_bScale) {
				m_PTZView.setVisibility(View.INVISIBLE);
				m_ChannelView.setVisibility(View.INVISIBLE);
				m_BitmapView.setVisibility(View.INVISIBLE);
				m_HScrollView.setVisibility(View.VISIBLE);
				m_TitleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 30));
				ViewUtil.setBackgroundDrawable(m_BitmapView, null);

				Drawable d = new BitmapDrawable(getContext().getResources(),
						Global.m_abitmapMain[m_DVRView.getId()]);

				ViewUtil.setBackgroundDrawable(m_BitmapScaleView, d);
				m_BitmapScaleView.setLayoutParams(new LinearLayout.LayoutParams(getWidth(), getHeight()));
			}else {
				// Leaving zoom resets the factor and restores the full-size overlay. The shared
				// bitmap goes back onto m_BitmapView.
				m_fScaleFactor = 1f;
				m_BitmapView.setVisibility(View.VISIBLE);
				m_HScrollView.setVisibility(View.INVISIBLE);
				m_TitleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				ViewUtil.setBackgroundDrawable(m_BitmapScaleView, null);

				Drawable d = new BitmapDrawable(getContext().getResources(),
						Global.m_abitmapMain[m_DVRView.getId()]);

				ViewUtil.setBackgroundDrawable(m_BitmapView, d);
			}
		}
		m_Listener.onDVRViewScaleMode(m_bScale);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// For live view the grid is rebuilt for the new size. A resize while zoomed is applied
		// through the handler as DF_VIEW_RESIZE, so the scroll correction below runs against the
		// old layout params.
		if(m_iViewType == VIEWTYPE_LIVE) {
			setViewLayoutMode(m_iLayoutMode, m_iLayoutStart, m_iLayoutEnd, w, h);

			if(true == m_bScale) {
				int iOldWidth = m_BitmapScaleView.getLayoutParams().width;
				int iOldHeight = m_BitmapScaleView.getLayoutParams().height;
				Message msg = new Message();
				msg.what = UserDefineMessage.DF_VIEW_RESIZE;
				// The zoomed target is the new size times the current factor; at w=1200 and factor
				// 1.5 it is 1800 wide.
				msg.arg1 = (int)(w * m_fScaleFactor);
				msg.arg2 = (int)(h * m_fScaleFactor);
				m_ViewEvent.sendMessage(msg);
				m_HScrollView.scrollBy((m_BitmapScaleView.getLayoutParams().width-iOldWidth) / 2, 0);
				m_VScrollView.scrollBy(0, (m_BitmapScaleView.getLayoutParams().height-iOldHeight) / 2);
			}
		} else if(VIEWTYPE_VOD == m_iViewType) {
			// Playback always lays out a single tile, whatever m_iLayoutMode holds. It then
			// letterboxes a 352:240 source into it. At 1080×1920, the image is 1080 wide and
			// 1080/1.4667≈736 high, starting 592 px down.
			ResetDrawRect(1,w,h);
			int iWidth 	= GetDrawRect(m_iLayoutStart, 352, 240).width();
			int iHeight = GetDrawRect(m_iLayoutStart, 352, 240).height();
			
			// The resize is posted only when the plain view's current params differ from the
			// computed image size.
			if(m_BitmapView.getLayoutParams().width != iWidth || m_BitmapView.getLayoutParams().height != iHeight) {
				if(null != m_ViewEvent)
				{
					Message msg = new Message();
					msg.what = UserDefineMessage.DF_VIEW_RESIZE;
					msg.arg1 = iWidth;
					msg.arg2 = iHeight;
					m_ViewEvent.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * Clears all sixteen slot pairs, then tiles the area into an n×n grid in row-major order. In
	 * mode 2 at 800×600, slot 3 becomes (400,300,800,600). Integer division leaves remainder
	 * pixels uncovered. Any mode outside 1–4 leaves every tile empty.
	 */
	private void ResetDrawRect(int iLayoutMode, int iWidth, int iHeight)
	{
		for(int i = 0; i < 16; i++)
		{
			m_arcDrawImage[i].set(0,0,0,0);
			m_arcDraw[i].set(0,0,0,0);
		}
		switch(iLayoutMode)
		{
		case 1:
		{
			int iCameoWidth  = iWidth;
			int iCameoHeight = iHeight;

			m_arcDrawImage[0].set(0,0,0,0);
			m_arcDraw[0].set(0,0,iCameoWidth,iCameoHeight);
			break;
		}
		case 2:
		{
			int iCameoWidth  = iWidth/2;
			int iCameoHeight = iHeight/2;

			for (int i = 0; i < 4; i++)
			{
				m_arcDrawImage[i].set(0,0,0,0);
				m_arcDraw[i].set(	i%2 *iCameoWidth,		i/2 *iCameoHeight,
						i%2 *iCameoWidth + iCameoWidth, i/2 *iCameoHeight + iCameoHeight);
			}
			break;
		}
		case 3:
		{
			int iCameoWidth  = iWidth/3;
			int iCameoHeight = iHeight/3;

			for (int i = 0; i < 9; i++)
			{
				m_arcDrawImage[i].set(0,0,0,0);
				m_arcDraw[i].set(	i%3 *iCameoWidth, 		i/3 *iCameoHeight,
						i%3 *iCameoWidth + iCameoWidth, i/3 *iCameoHeight + iCameoHeight);
			}
			break;
		}
		case 4:
		{
			int iCameoWidth  = iWidth/4;
			int iCameoHeight = iHeight/4;

			for (int i = 0; i < 16; i++)
			{
				m_arcDrawImage[i].set(0,0,0,0);
				m_arcDraw[i].set(	i%4 *iCameoWidth, 		i/4 *iCameoHeight,
						i%4 *iCameoWidth + iCameoWidth, i/4 *iCameoHeight + iCameoHeight);
			}
			break;
		}
		}
	}
	
	/**
	 * A null argument is ignored. Titles longer than ten characters are cut to ten plus " ...", so
	 * "Front Entrance" becomes "Front Entr ...". The camera count must not exceed 16 or the length
	 * of aCameraInfo.
	 */
	public void SetSystemInfo(Global.VMSystemInfo systemInfo)
	{
		if(null != systemInfo)
		{
			m_iLayoutCount	= systemInfo.iCameraCount;
			
			for(int i = 0 ; i < systemInfo.iCameraCount; i++)
			{
				if(10 < systemInfo.aCameraInfo[i].strTitle.length())
					m_astrCameraTitle[i] = systemInfo.aCameraInfo[i].strTitle.substring(0,10).concat(" ...");
				else 
					m_astrCameraTitle[i] = systemInfo.aCameraInfo[i].strTitle;
				m_abPTZEnable[i] = systemInfo.aCameraInfo[i].bPTZEnable;
			}
		}
	}
	
	/**
	 * Shows one channel without changing the grid mode or rebuilding rects. The range fields are
	 * updated here, so a later setViewLayoutMode with the same start, end and mode rebuilds the
	 * bitmap only if its size differs.
	 */
	public void SetSelectChannel( int iSelectChannel)
	{
		m_iLayoutStart	= iSelectChannel;
		m_iLayoutEnd	= iSelectChannel;
		m_TitleView.postInvalidate();
		
		clearView();
	}
	
	/**
	 * A zero width or height makes this a no-op. With a camera count of 9, an end of 15 is capped
	 * to 8. The stored mode and range change only after the bitmap step succeeds.
	 */
	public void setViewLayoutMode( int iLayoutMode, int iStart, int iEnd, int iWidth, int iHeight )
	{		
		if(0 != iWidth && 0 != iHeight)
		{
			if(iEnd >= m_iLayoutCount - 1)
				iEnd 	= m_iLayoutCount - 1;
			
			ResetDrawRect(iLayoutMode, iWidth, iHeight);
			
			// Live view sizes the shared bitmap to the full area. Playback sizes it to the
			// letterboxed rect of iStart at 352:240, using the range stored before this call.
			if(m_iViewType == VIEWTYPE_LIVE)
			{
				if(Global.m_abitmapMain[m_DVRView.getId()] == null)
				{
					try
					{
						Global.m_abitmapMain[m_DVRView.getId()]	= Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
						Drawable d = new BitmapDrawable(getContext().getResources(), Global.m_abitmapMain[m_DVRView.getId()]);
						if(true == m_bScale) {
							ViewUtil.setBackgroundDrawable(m_BitmapScaleView, d);
						} else {
							ViewUtil.setBackgroundDrawable(m_BitmapView, d);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// Locks the current bitmap object, the same lock SetImage and clearView take.
					// The old bitmap is recycled before its replacement is stored in the array.
					// Callers that arrive afterwards lock the new object.
					synchronized(Global.m_abitmapMain[m_DVRView.getId()])
					{
						if(Global.m_abitmapMain[m_DVRView.getId()].getWidth() 	!= iWidth || Global.m_abitmapMain[m_DVRView.getId()].getHeight() != iHeight ||
								m_iLayoutStart != iStart || m_iLayoutEnd != iEnd || m_iLayoutMode != iLayoutMode)
						{
							if(!Global.m_abitmapMain[m_DVRView.getId()].isRecycled())
								Global.m_abitmapMain[m_DVRView.getId()].recycle();
							try
							{
								Global.m_abitmapMain[m_DVRView.getId()] = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								// An allocation failure returns before the mode and range fields
								// are updated, so they keep their previous values.
								return;
							}
						}
						try
						{
							// The background is rebound on every call, even when no rebuild
							// happened, onto whichever view the current mode uses.
							Drawable d = new BitmapDrawable(getContext().getResources(), Global.m_abitmapMain[m_DVRView.getId()]);
							if(true == m_bScale) {
								ViewUtil.setBackgroundDrawable(m_BitmapScaleView, d);
							} else {
								ViewUtil.setBackgroundDrawable(m_BitmapView, d);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							return;
						}
					}
				}
			}
			else
			{
				// Playback variant of the same create-or-rebuild steps; it differs only in the
				// letterboxed bitmap size.
				if(Global.m_abitmapMain[m_DVRView.getId()] == null)
				{
					try
					{
						Global.m_abitmapMain[m_DVRView.getId()]	= Bitmap.createBitmap(GetDrawRect(iStart,352, 240).width(), GetDrawRect(iStart,352, 240).height(), Bitmap.Config.ARGB_8888);
						Drawable d = new BitmapDrawable(getContext().getResources(), Global.m_abitmapMain[m_DVRView.getId()]);
						if(true == m_bScale) {
							ViewUtil.setBackgroundDrawable(m_BitmapScaleView, d);
						} else {
							ViewUtil.setBackgroundDrawable(m_BitmapView, d);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						return;
					}
				}
				else
				{
					synchronized(Global.m_abitmapMain[m_DVRView.getId()])
					{
						if(Global.m_abitmapMain[m_DVRView.getId()].getWidth() 	!= iWidth || Global.m_abitmapMain[m_DVRView.getId()].getHeight() != iHeight ||
								m_iLayoutStart != iStart || m_iLayoutEnd != iEnd || m_iLayoutMode != iLayoutMode)
						{
							if(!Global.m_abitmapMain[m_DVRView.getId()].isRecycled())
								Global.m_abitmapMain[m_DVRView.getId()].recycle();
							try
							{
								Global.m_abitmapMain[m_DVRView.getId()] = Bitmap.createBitmap(GetDrawRect(iStart,352, 240).width(), GetDrawRect(iStart,352, 240).height(), Bitmap.Config.ARGB_8888);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								return;
							}
						}
						try
						{
							Drawable d = new BitmapDrawable(getContext().getResources(), Global.m_abitmapMain[m_DVRView.getId()]);
							if(true == m_bScale) {
								ViewUtil.setBackgroundDrawable(m_BitmapScaleView, d);
							} else {
								ViewUtil.setBackgroundDrawable(m_BitmapView, d);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							return;
						}
					}			
				}
			}
			// Stored last, so the change tests above compare the request against the previous
			// layout.
			m_iLayoutMode	= iLayoutMode;
			m_iLayoutStart	= iStart;
			m_iLayoutEnd	= iEnd;
		}
	}
	
	/**
	 * Must be set before the overlay draws a channel marked PTZ-enabled, because onDraw uses it
	 * without a null check.
	 */
	public void SetImagePTZ(Bitmap IMG_PTZ) 
	{
		m_IMG_PTZ = IMG_PTZ;
	}
	
	public void clearBackgroundDrawable()
	{
		ViewUtil.setBackgroundDrawable(m_BitmapView, null);
		ViewUtil.setBackgroundDrawable(m_BitmapScaleView, null);
	}
	
	/**
	 * Checks for null again under the lock, then paints the shared bitmap black. It invalidates
	 * only the plain bitmap view.
	 */
	public void clearView()
	{
		if(Global.m_abitmapMain[m_DVRView.getId()] != null)
		{
			synchronized(Global.m_abitmapMain[m_DVRView.getId()])
			{
				if(Global.m_abitmapMain[m_DVRView.getId()] != null)
				{
					Global.m_abitmapMain[m_DVRView.getId()].eraseColor(Color.BLACK);
					m_BitmapView.postInvalidate();
				}
			}
		}
	}
	
	/**
	 * Ignores channels outside the shown range, and ignores frames while the active bitmap view
	 * has no background. In live view, aiImage is copied into the channel's image rect using that
	 * rect's width as the stride, and the frame size arguments are not used. The copy is skipped
	 * if the rect would overrun the bitmap.
	 */
	public void SetImage(int iChannel, int[] aiImage, int iImageWidth, int iImageHeight)
	{
		BitmapView BitmapView;
		if(m_iLayoutStart <= iChannel && m_iLayoutEnd >= iChannel &&
			0 <= iChannel - m_iLayoutStart)
		{
			if(m_bScale) {
				BitmapView = m_BitmapScaleView;
			} else {
				BitmapView = m_BitmapView;
			}
			if(BitmapView.getBackground() != null)
			{
				if(Global.m_abitmapMain[m_DVRView.getId()] == null)
				{
					return;
				}				
				if(m_iViewType == VIEWTYPE_LIVE)
				{
					synchronized(Global.m_abitmapMain[m_DVRView.getId()])
					{
						if(Global.m_abitmapMain[m_DVRView.getId()] != null)
						{
							if (Global.m_abitmapMain[m_DVRView.getId()].getWidth() 	>= m_arcDrawImage[iChannel - m_iLayoutStart].left+m_arcDrawImage[iChannel - m_iLayoutStart].width() &&
								Global.m_abitmapMain[m_DVRView.getId()].getHeight() >= m_arcDrawImage[iChannel - m_iLayoutStart].top +m_arcDrawImage[iChannel - m_iLayoutStart].height())						
							{
								Global.m_abitmapMain[m_DVRView.getId()].setPixels(aiImage, 0, m_arcDrawImage[iChannel - m_iLayoutStart].width(),
										m_arcDrawImage[iChannel - m_iLayoutStart].left, m_arcDrawImage[iChannel - m_iLayoutStart].top,
										m_arcDrawImage[iChannel - m_iLayoutStart].width(), m_arcDrawImage[iChannel - m_iLayoutStart].height());
							}
						}
					}
					long lCurrentTimeMillis = System.currentTimeMillis();
					// Frames are grouped into 33 ms buckets within each second (values 0–30), and
					// a redraw is posted only when the bucket changes. At 1234 ms and 1260 ms both
					// land in bucket 7, so the second frame posts no redraw; 1270 ms is bucket 8
					// and does.
					if(BitmapView.m_lBitmapViewDrawTime != lCurrentTimeMillis%1000/33) {
						BitmapView.m_lBitmapViewDrawTime = lCurrentTimeMillis%1000/33;
						BitmapView.postInvalidate();
					}
				}
				else
				{
					synchronized(Global.m_abitmapMain[m_DVRView.getId()])
					{
						if(Global.m_abitmapMain[m_DVRView.getId()] != null)
						{
							// A frame whose size matches the bitmap is copied whole; any other
							// size posts DF_BITMAP_RESIZE, which rebuilds the bitmap through
							// setViewLayoutMode on the handler's thread.
							if(Global.m_abitmapMain[m_DVRView.getId()].getWidth() 	== iImageWidth && 
							   Global.m_abitmapMain[m_DVRView.getId()].getHeight() 	== iImageHeight)
							{
								Global.m_abitmapMain[m_DVRView.getId()].setPixels(aiImage, 0, iImageWidth, 0, 0, iImageWidth, iImageHeight);
							}
							else if(Global.m_abitmapMain[m_DVRView.getId()].getWidth() 	!= iImageWidth || 
							   		Global.m_abitmapMain[m_DVRView.getId()].getHeight() != iImageHeight)
							{
								Message msg = new Message();
								msg.what = UserDefineMessage.DF_BITMAP_RESIZE;
								msg.arg1 = iImageWidth;
								msg.arg2 = iImageHeight;
								m_ViewEvent.sendMessage(msg);
							}
						}
					}
					
					// Playback posts a redraw for every frame, with no throttling.
					BitmapView.postInvalidate();
				}
			}
		}
	}
	
	/**
	 * Returns the cached Rect object itself, so changes by the caller alter the cache. An
	 * out-of-range channel gets a new empty Rect. The letterbox is computed once per
	 * ResetDrawRect, and the source size of later calls is ignored.
	 */
	public Rect GetDrawRect(int iChannel, int iSourceWidth, int iSourceHeight)
	{
		Rect rect = null;
		if(m_iLayoutStart <= iChannel && m_iLayoutEnd >= iChannel &&
			0 <= iChannel - m_iLayoutStart)
		{
			if(m_arcDrawImage[iChannel - m_iLayoutStart].left == 0 &&
					m_arcDrawImage[iChannel - m_iLayoutStart].top == 0 &&
					m_arcDrawImage[iChannel - m_iLayoutStart].right == 0 &&
					m_arcDrawImage[iChannel - m_iLayoutStart].bottom == 0)
			{
				float fRateImage = (float)iSourceWidth / iSourceHeight;
				float fRateRect  = (float)m_arcDraw[iChannel - m_iLayoutStart].width() / m_arcDraw[iChannel - m_iLayoutStart].height();
				
				// A source wider than the tile fills the tile's width and is centered vertically.
				// For a 400×300 tile and a 352×240 source, the height is 272 and the top is 14. A
				// narrower source takes the whole tile and is stretched.
				if(fRateImage > fRateRect)
				{
					int iImageHeight= (int)(m_arcDraw[iChannel - m_iLayoutStart].width() / fRateImage);
					
					m_arcDrawImage[iChannel - m_iLayoutStart].left	 = m_arcDraw[iChannel - m_iLayoutStart].left;
					m_arcDrawImage[iChannel - m_iLayoutStart].top	 = m_arcDraw[iChannel - m_iLayoutStart].top + ((m_arcDraw[iChannel - m_iLayoutStart].height()-iImageHeight)/2);
					m_arcDrawImage[iChannel - m_iLayoutStart].right	 = m_arcDrawImage[iChannel - m_iLayoutStart].left + m_arcDraw[iChannel - m_iLayoutStart].width();
					m_arcDrawImage[iChannel - m_iLayoutStart].bottom = m_arcDrawImage[iChannel - m_iLayoutStart].top + iImageHeight;
				}
				else
				{
					m_arcDrawImage[iChannel - m_iLayoutStart].left	 = m_arcDraw[iChannel - m_iLayoutStart].left;
					m_arcDrawImage[iChannel - m_iLayoutStart].top	 = m_arcDraw[iChannel - m_iLayoutStart].top;
					m_arcDrawImage[iChannel - m_iLayoutStart].right  = m_arcDraw[iChannel - m_iLayoutStart].right;
					m_arcDrawImage[iChannel - m_iLayoutStart].bottom = m_arcDraw[iChannel - m_iLayoutStart].bottom;
				}						
			}
			rect = m_arcDrawImage[iChannel - m_iLayoutStart];
		}else {
			rect =  new Rect();
		}
		
		return rect;
	}	
	
	/**
	 * Overlay drawn above the video. It also owns the tap worker and the touch-down X position
	 * that BitmapView shares.
	 */
	public class TitleView extends View
	{				
		private Paint	 m_paintText 	 = new Paint();
		private float    m_fTouchDownX;
		private RunnableTouchCheck m_RunnableTouchCheck;
		private Thread m_ThreadTouchCheck;
		public TitleView (Context context)
		{
			super(context);
			m_paintText.setColor(Color.WHITE);
			m_paintText.setTextSize(24);
			
			m_RunnableTouchCheck = new RunnableTouchCheck();
			m_ThreadTouchCheck = new Thread(m_RunnableTouchCheck);
		}
		
		@Override
		protected void onAttachedToWindow()
		{
			super.onAttachedToWindow();
			// A Thread can be started only once, so a fresh one is created whenever the old one
			// has already run.
			if(Thread.State.NEW != m_ThreadTouchCheck.getState())
				m_ThreadTouchCheck = new Thread(m_RunnableTouchCheck);
			m_ThreadTouchCheck.start();
		}
		
		@Override
		protected void onDetachedFromWindow()
		{
			// Interrupting ends the worker's wait or sleep, and run then exits.
			m_ThreadTouchCheck.interrupt();
			super.onDetachedFromWindow();
		}
		
		@Override
		public void onDraw(Canvas c)
		{
			// Slot i uses tile m_arcDraw[i], but its title and PTZ flag come from channel
			// m_iLayoutStart + i. Text is drawn 5 px in, on a baseline 29 px below the tile top
			// (24 + 5).
			for(int i = 0; i < m_iLayoutEnd - m_iLayoutStart + 1; i++)
			{
				if( m_iLayoutEnd >= m_iLayoutStart + i )
				{
					if(m_astrCameraTitle[m_iLayoutStart + i] != null)
					{
						c.drawText(m_astrCameraTitle[m_iLayoutStart + i], 
								m_arcDraw[i].left + 5,
								m_arcDraw[i].top + (m_paintText.getTextSize() + 5), 
								m_paintText);
						
						if(m_iViewType == VIEWTYPE_VOD)
						{
							if(m_iPlayStatus == Global.PC_BackwardPlay || Global.PC_ForwardPlay == m_iPlayStatus)
							{
								c.drawText("1X",
										m_arcDraw[i].right - 35,
										m_arcDraw[i].top + (m_paintText.getTextSize() + 5),
										m_paintText);
							}else if(m_iPlayStatus == Global.PC_FastBackwardPlay || m_iPlayStatus == Global.PC_FastForwardPlay)
							{
								c.drawText("FF",
										m_arcDraw[i].right - 35,
										m_arcDraw[i].top + (m_paintText.getTextSize() + 5),
										m_paintText);
							}
							
						}
						
					}
					// The PTZ icon sits 5 px inside the tile's bottom-right corner.
					if(true == m_abPTZEnable[m_iLayoutStart + i])
					{
						c.drawBitmap(m_IMG_PTZ, 
								m_arcDraw[i].right - m_IMG_PTZ.getWidth() - 5, 
								m_arcDraw[i].bottom - m_IMG_PTZ.getHeight() - 5, 
								null);
					}
				}
			}
		}
		
		/**
		 * Acts only outside zoom mode and consumes every event. A horizontal move over 50 px is a
		 * swipe: from 400 to 320 gives +80, which fires next. Shorter moves count as taps and are
		 * queued for the worker.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			if(false == m_bScale) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) 
				{	
					m_fTouchDownX = event.getX();
				}
				else if (MotionEvent.ACTION_UP == event.getAction())
				{				
	
					int iXVector = (int) (m_fTouchDownX - event.getX());	
	
					if (50 < Math.abs(iXVector))
					{
						if( iXVector > 0)
						{
							m_Listener.onDVRViewFlingNext(m_DVRView);
							System.out.println("onDVRViewFlingNext");
						}
						else
						{
							m_Listener.onDVRViewFlingPrev(m_DVRView);
							System.out.println("onDVRViewFlingPrev");
						}		
					}
					else 
					{		
						// AddQueue calls notify on m_WaitKey, which requires the caller to hold
						// that monitor.
						synchronized(m_RunnableTouchCheck.m_WaitKey)
						{						
							m_RunnableTouchCheck.AddQueue(1, (int)event.getX(), (int)event.getY(), System.currentTimeMillis());
						}
					}
				}
			}
			return true;
		}
		
		/**
		 * Worker that classifies taps. After waking on the first tap it sleeps 300 ms. If a second
		 * tap is queued by then, the pair counts as a double tap; otherwise it is a single tap.
		 */
		class RunnableTouchCheck implements Runnable
		{
			private boolean m_bThreadStop = false;
			private Queue<Global.TouchMessage> m_TouchMessageQueue = new LinkedList<Global.TouchMessage>();
			private Object m_WaitKey = new Object();
			/**
			 * Interrupts the worker and blocks the caller for up to 1.2 s, waiting for run to set
			 * m_bThreadStop.
			 */
			public void Stop()
			{						
				if (Thread.State.TERMINATED != m_ThreadTouchCheck.getState())
				{
					m_ThreadTouchCheck.interrupt(); 
					try {
						Thread.sleep(200);
						if(false == m_bThreadStop)
						{
							Thread.sleep(500);
						}
						if(false == m_bThreadStop)
						{
							Thread.sleep(500);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					} 
				}
			}

			/**
			 * Synchronized on the runnable to guard the queue. The caller must also hold
			 * m_WaitKey, or notify throws IllegalMonitorStateException.
			 */
			public synchronized void AddQueue(int iAction, int iTouchX, int iTouchY, long lTouchTime)
			{						
				Global.TouchMessage item = new Global.TouchMessage();
				item.iAction	 = iAction;
				item.iTouchX	 = iTouchX;
				item.iTouchY	 = iTouchY;
				item.lTouchTime	 = lTouchTime;
				m_TouchMessageQueue.add(item);
				m_WaitKey.notify();
			}
	

			/**
			 * Two or more entries: the two oldest are taken and the channel is picked from the
			 * second tap's position. If no tile contains that point, channel 0 is reported. Any
			 * further entries stay queued for the next pass.
			 */
			public synchronized void PolQueue()
			{			
				
				if(2 <= m_TouchMessageQueue.size()) // doubleTap
				{
					Global.TouchMessage itemPTZ1 = m_TouchMessageQueue.poll();
					Global.TouchMessage itemPTZ2 = m_TouchMessageQueue.poll();
					
					if (itemPTZ1 != null && itemPTZ2 != null)
					{
						int iSelectChannel = 0;
						for(int i = 0; i < (m_iLayoutEnd - m_iLayoutStart + 1); i++)
						{	
							if(m_iLayoutEnd >= m_iLayoutStart + i)
							{
								if(true == m_arcDraw[i].contains(itemPTZ2.iTouchX, itemPTZ2.iTouchY))
								{
									iSelectChannel = i + m_iLayoutStart;
									break;
								}
							}
				    	}

						m_Listener.onDVRViewDoubleTouch(m_DVRView, iSelectChannel);
						System.out.println("onDoubleTap");
						return;
					}
				}
				else // singleTap
				{
					Global.TouchMessage itemPTZ1 = m_TouchMessageQueue.poll();					
					
					if (itemPTZ1 != null)
					{
						m_Listener.onDVRViewSingleTouch(m_DVRView);
						System.out.println("onDVRViewSingleTouch");
					}
				}			
				
			}

			@Override
			public void run() {
				try
				{			
					while(!Thread.currentThread().isInterrupted())
					{
						// Queue size is read without the runnable's lock.
						if(m_TouchMessageQueue.size() > 0)
						{
							System.out.println("<<PolQueue");
							PolQueue();
							System.out.println("PolQueue>>");
						}
						else
						{														
							synchronized (m_WaitKey)
							{						
								try
								{			
									System.out.println("Wait");
									// wait releases m_WaitKey until AddQueue notifies it. An
									// interrupt here ends the thread.
									m_WaitKey.wait();
								}
								catch(InterruptedException ie)
								{
									m_bThreadStop = true;	
									return;
								}
							}
						}
						
						// This pause after each wake or poll is the window in which a second tap
						// turns a single tap into a double tap.
						Thread.sleep(300);
					}
				}
		  		catch (InterruptedException ie)
		  		{
		  			m_bThreadStop = true;
		  			ie.printStackTrace();
		  		}
		  		catch (Exception e)
		  		{
		  			m_bThreadStop = true;
		  			e.printStackTrace();
		  		}
		  		finally
		  		{
		  			// Runs on every exit path, so Stop sees the flag however run ends.
		  			m_bThreadStop = true;	
		  			System.out.println("TouchCheck Thread Exited");
		  		}
				
				
			}			
		}
	}
	

	public class BitmapView extends View
	{	
		/**
		 * Last 33 ms bucket in which SetImage posted a redraw for this view.
		 */
		private long m_lBitmapViewDrawTime = 0;
		public BitmapView (Context context)
		{
			super(context);
		}

		/**
		 * Acts only in zoom mode. Taps of 50 px or less go to the overlay's worker, and longer
		 * moves are ignored. It shares the overlay's touch-down X.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if(true == m_bScale) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{	
					m_TitleView.m_fTouchDownX = event.getX();
				}
				else if(MotionEvent.ACTION_UP == event.getAction())
				{

					int iXVector = (int) (m_TitleView.m_fTouchDownX - event.getX());

					if(50 >= Math.abs(iXVector))
					{
						synchronized(m_TitleView.m_RunnableTouchCheck.m_WaitKey)
						{
							m_TitleView.m_RunnableTouchCheck.AddQueue(1, (int)event.getX(), (int)event.getY(), System.currentTimeMillis());
						}
					}
				}
			}

			return true;
		}
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch(msg.what)
		{
		// DF_VIEW_RESIZE resizes whichever bitmap view is active (always the plain one in
		// playback). DF_BITMAP_RESIZE rebuilds the layout at a new frame size.
		case UserDefineMessage.DF_VIEW_RESIZE:
			if(m_iViewType == VIEWTYPE_LIVE) {
				if(true == m_bScale) {
					m_BitmapScaleView.setLayoutParams(new LinearLayout.LayoutParams(msg.arg1, msg.arg2));
				} else {
					m_BitmapView.setLayoutParams(new LinearLayout.LayoutParams(msg.arg1, msg.arg2));
				}
			} else {
				m_BitmapView.setLayoutParams(new LinearLayout.LayoutParams(msg.arg1, msg.arg2));
			}
			break;
		case UserDefineMessage.DF_BITMAP_RESIZE:
			// Rebuilds with the current mode and range, using the frame size as the target area.
			setViewLayoutMode(m_iLayoutMode, m_iLayoutStart, m_iLayoutEnd, msg.arg1, msg.arg2);
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well; a plain Handler's
		// version does nothing.
		return false;
	}
}
