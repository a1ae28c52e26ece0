package com.evrorex.ui.builder.module.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrorex.R;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.service.util.MultiTypedMap;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.fragments.EmptyNavigationFragment;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.viewtron.util.BottomBar;
import com.evrorex.viewtron.util.DVRView;
import com.evrorex.viewtron.util.JASocket;
import com.evrorex.viewtron.util.NavigateBarView;
import com.evrorex.viewtron.util.OptionView;
import com.evrorex.viewtron.util.PageControlView;
import com.evrorex.viewtron.util.UIPTZView;
import com.evrorex.viewtron.util.UIPresetAndChannelView;
import com.evrorex.viewtron.util.UserDefineMessage;
import com.synorio.Global;

/**
 * 
 * ViewtronLiveFragment class is extended ViewtronDetailFragment class and the class has many event listener interfaces.
 * 
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ViewtronLiveFragment extends ViewtronDetailFragment implements BottomBar.Listener,  DVRView.DVRViewListener, UIPTZView.PTZViewListener, UIPresetAndChannelView.ChannelViewListener, JASocket.JASocketListener, Handler.Callback, NavigateBarView.Listener  {
	
    /** dvr name. */
    private String m_strDVRName="";
    
    /** user id */
	private String m_strUserID="";
	
	/** user password */
	private String m_strPassword="";
	
	/** ipaddress */
	private String m_strIP="";
	
	/** port */
	private int m_nPort;
	
	/** message listener*/
	public Handler m_Activity_LiveEvent;
	
	/** flip layout for video :*/
	private ViewFlipper m_ViewFlipper;
	
	/** page control */
	private PageControlView m_PageControl;
	
	/** video view */
	private DVRView m_aVideoView[] = new DVRView[2];
	
	/** view resource */
	private Resources m_Resource;
	
	/** layout mode */
	private int m_iLayoutMode, m_iLayoutModeMax;
	
	/** Frame layout */
	private FrameLayout m_MainFrameLayout;
	
	/** linearlayout :*/
	private LinearLayout m_LiveLinearLayout, m_LiveTopFiller, m_LiveBottomFiller;
	
	/** option linearlayout */
	private LinearLayout m_OptionLinearLayout, m_OptionTopFiller;

	/** bottom bar linearlayout */
	private LinearLayout m_BottomBarLinearLayout;
	
	
	/** progressbar */
	private ProgressBar m_ProgressBar;
	
	/** progresslayout */
	private LinearLayout m_ProgressLinearLayout;

	
	/** Navigate bar View */
	private NavigateBarView m_NavigateBarView, m_OptionBarView;
	
	
	
	/** option view */
	private OptionView m_OptionView;
	
	
	/** bottom bar */
	private BottomBar m_BottomBar;
	
	/** Textview to show datetime*/
	private TextView m_TextView_DateTime;
	
	
	/** JASocket instance*/
	private JASocket m_JASocket;
	
		
	/** SystemInfo instance */
	private Global.VMSystemInfo m_SystemInfo;
	
	
	/** receive time */
	private long m_lReceiveTimeFPS;
	
	/** last time */
	private long m_uiLastSec;
	
	/** current time */
	private long m_lFirstCurrentTime;
	
	/** image time */
	private long m_lFirstImageTime;
		
	/** fps */
	private int m_iFramePerSec;
	
	/** result */
	private int result;
	
	/** page id */
    public static final int DF_VOD_ACTIVITY = 6;
	
	/**
	 * Builds the live view layout and starts connecting to the DVR.
	 * @param savedInstanceState Bundle
	 * @throws ABSystemException System Exception
	 */
	@Override
	public void populate(Bundle savedInstanceState) throws ABSystemException {

		// Every cross-thread UI change is funnelled through this handler on the main thread.
		// Message codes it understands: 12 date text, 13 layout mode, 14 next page, 15 previous
		// page, 16 toggle bars, 18 switch to playback, 50 hide progress.
		m_Activity_LiveEvent = new Handler(this);

		m_Resource = getResources();
		
		// Starts at the largest mode; socketConnected lowers m_iLayoutModeMax to match the camera
		// count once the DVR reports it.
		m_iLayoutMode = 4;
        m_iLayoutModeMax = 4;
        
        // last time
        m_uiLastSec = 0;
        
        // set system info
		m_SystemInfo = null;
		
		// set background
		getView().setBackgroundColor(Color.BLACK);
	
		// get mainframelayout
		m_MainFrameLayout = (FrameLayout) getView().findViewById(R.id.framelayout);
		// The navigate bars go into the holder from the layout resource, not into the frame, so
		// they sit outside the video area.
		LinearLayout navBarHolder = (LinearLayout) getView().findViewById(R.id.navbar_holder); 
		
		// Control layout
		{
		    // LIVE mode layout
			{
			    // initialize
				m_LiveLinearLayout = new LinearLayout(getActivity());
				m_LiveLinearLayout.setOrientation(LinearLayout.VERTICAL);
				m_LiveLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

				// Top filler
				{
				    // initialize
					m_LiveTopFiller = new LinearLayout(getActivity());				
					// In landscape the fillers, date text and page control get zero height so the
					// video fills the screen; refreshViews re-applies this on rotation.
					if(true ==  Global.isPortrait())
					{
						m_LiveTopFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 90));    		        
					}
					else
					{
						m_LiveTopFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));    		        
					}
					
					// set visibility
					m_LiveTopFiller.setVisibility(View.INVISIBLE);
				}

				// Textview to show date
				{
				    // initialize
					m_TextView_DateTime = new TextView(getActivity());
					m_TextView_DateTime.setBackgroundColor(Color.BLACK);
					m_TextView_DateTime.setTextColor(Color.WHITE);
					m_TextView_DateTime.setGravity(Gravity.CENTER);
					if(true ==  Global.isPortrait())
					{
						m_TextView_DateTime.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));    		       
					}
					else
					{
						m_TextView_DateTime.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));    		        
					}
					
					m_LiveLinearLayout.addView(m_TextView_DateTime);
				}

				// ViewFlipper for video view
				{
				    // initialize
					m_ViewFlipper = new ViewFlipper(getActivity());
					// Weight 1 lets the flipper take all height left after the date text, page
					// control and fillers.
					m_ViewFlipper.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 1));
					
					// Only two DVRView pages exist; page N is always shown by view N%2, so
					// adjacent pages alternate views while the flipper animates between them.
					for(int i=0;i < 2; i++)
					{
					    // initialize
						m_aVideoView[i] = new DVRView(getActivity(), i, this, this, this, "LIVE");						
						m_aVideoView[i].setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				        m_aVideoView[i].setId(i);
				        // The PTZ icon is decoded with the shared Global.m_BitmapOption.
				        m_aVideoView[i].SetImagePTZ(BitmapFactory.decodeResource(m_Resource, R.drawable.ptzicon, Global.m_BitmapOption));
			    	    m_ViewFlipper.addView(m_aVideoView[i]);
					}
					
					m_LiveLinearLayout.addView(m_ViewFlipper);
				}

				// page control
				{
				    // initialize
					m_PageControl = new PageControlView(getActivity());
					if(true ==  Global.isPortrait())
					{
						m_PageControl.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));    		       
					}
					else
					{
						m_PageControl.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));    		        
					}
					
					m_LiveLinearLayout.addView(m_PageControl);
				}
				
				// filler for bottom
				{
				    // initialize
					m_LiveBottomFiller = new LinearLayout(getActivity());
					if(true ==  Global.isPortrait())
					{
						m_LiveBottomFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));    		
					}
					else
					{
						m_LiveBottomFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));    		        
					}
					
					m_LiveLinearLayout.addView(m_LiveBottomFiller);
				}
				
				// Child order in the frame sets the z-order: live layout at the bottom, then
				// option layout, bottom bar, and the progress spinner on top.
				m_MainFrameLayout.addView(m_LiveLinearLayout);
			}

			// NavigateBar
			{
			    // initialize
    			m_NavigateBarView = new NavigateBarView(getActivity(), "Live", "List", "Play", this);
    			m_NavigateBarView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    			
    			// In landscape the live bar starts hidden; a single tap (DF_SCREEN_TOUCH_SINGLE)
    			// shows it again over the video at reduced alpha.
    			if(false ==  Global.isPortrait())
    			{
    				m_NavigateBarView.setVisibility(View.GONE);
    			}
    			
    			navBarHolder.addView(m_NavigateBarView);
			}
			
			// NavigateBar
			{
			    // initialize
    			m_OptionBarView = new NavigateBarView(getActivity(), "Option", "Live", null, this);
    			m_OptionBarView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    			m_OptionBarView.setVisibility(View.GONE);
    			navBarHolder.addView(m_OptionBarView);
			}

			// Option mode
			{
			    // initialize    			
			    m_OptionLinearLayout = new LinearLayout(getActivity());
			    m_OptionLinearLayout.setOrientation(LinearLayout.VERTICAL);
			    m_OptionLinearLayout.setBackgroundColor(Color.WHITE);
			    m_OptionLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    			// Top filler
			    {
			        // initialize
					m_OptionTopFiller = new LinearLayout(getActivity());
					m_OptionTopFiller.setOrientation(LinearLayout.VERTICAL);
					m_OptionTopFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
					m_OptionLinearLayout.addView(m_OptionTopFiller);
			    }

			    // option view
    			{
    			    // initialize
    				m_OptionView = new OptionView(getActivity());
    				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 1);
    				layoutParams.gravity = Gravity.CENTER_VERTICAL;
    				m_OptionView.setLayoutParams(layoutParams);
    				m_OptionView.setBackgroundColor(Color.WHITE);
    				m_OptionView.setPadding(0, 15, 0, 0);
    				m_OptionLinearLayout.addView(m_OptionView);
    			}

    			// INVISIBLE rather than GONE keeps it laid out; other code uses isShown() on this
    			// layout to tell option mode from live mode.
    			m_OptionLinearLayout.setVisibility(View.INVISIBLE);
    			m_MainFrameLayout.addView(m_OptionLinearLayout);
			}
			
			// Bottom Bar
			{
			    // initialize    			
    			m_BottomBarLinearLayout = new LinearLayout(getActivity());
    			m_BottomBarLinearLayout.setOrientation(LinearLayout.VERTICAL);
    			m_BottomBarLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    			m_BottomBarLinearLayout.setGravity(Gravity.BOTTOM);

    			// initialize
    			m_BottomBar = new BottomBar(getActivity(), this, "LIVE");    			
    			m_BottomBar.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 80));
    			m_BottomBarLinearLayout.addView(m_BottomBar);
    			
    			if(false ==  Global.isPortrait())
    			{
    				// In landscape the bottom bar starts hidden and is toggled by single taps.
    				m_BottomBarLinearLayout.setVisibility(View.INVISIBLE);
    			}
    			
    			m_MainFrameLayout.addView(m_BottomBarLinearLayout);
			}

			// progress layout
			{
				m_ProgressLinearLayout = new LinearLayout(getActivity());
				m_ProgressLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				m_ProgressLinearLayout.setGravity(Gravity.CENTER);
				m_ProgressBar = new ProgressBar(getActivity());
				// The spinner stays up until DF_LIVE_CONNECTED arrives after a successful connect.
				m_ProgressBar.setLayoutParams(new FrameLayout.LayoutParams(100, 100));
				m_ProgressLinearLayout.addView(m_ProgressBar);
				m_MainFrameLayout.addView(m_ProgressLinearLayout);
			}
		}	
		
		// get dvr information
		{
		    // get dvr name
            m_strDVRName = getParamString("dvr_name");
            
            // get user id
            m_strUserID = getParamString("dvr_userid");
            
            // get user password
            m_strPassword = getParamString("dvr_password");
            
            // get ipaddress
            m_strIP = getParamString("dvr_ipaddress");
            
            // get port
            m_nPort = getParamInteger("dvr_port");
		}
		
				
		// Global Session ID
		Global.m_strSessionID = "";
		
        // create JASocket instance
		m_JASocket  = new JASocket(this);

		// socket connection
		 new InlineAsyncTask() 
		 {
             // onPostExecute only learns whether the logon call succeeded; the system info arrives
             // separately through OnNetEventOccurred event 1.
             @Override
             protected void onPostExecute(Object result) 
             {
             	// A null or false result counts as a failed logon.
             	Boolean res = (Boolean)result;
                if ((res != null) && (res)) 
                {
                	// refresh display
         			getActivity().runOnUiThread(new Runnable() 
         			{
         			    // Posted to the UI thread via runOnUiThread, so refreshViews always runs
         			    // there.
         			    @Override
         			    public void run() 
         			    {
         			    	// refresh view
         		            refreshViews();
         			    }
         			});
                }
                else
                {
                	// disconnect
					m_JASocket.Close();	
					
					// On failure the fragment finishes with 3 as its result code.
					finish(getParamInteger("result"), 3);
                }
            }
         
             
             // Connect blocks, so it runs off the UI thread.
             @Override
            protected Object doInBackground(Void... arg0) {
            	// socket logon
            	return m_JASocket.Connect(m_strIP, m_nPort, m_strUserID, m_strPassword, "LIVE");
			}
		 }.execute();		 
	}


	/**
	 * called when the fragment is detached from its current activity
	 */
	@Override
	public void onDetach() {
	    // calls detach
        super.onDetach();
        
        // close jasocket
        m_JASocket.Close();
        
        // set default result value
        setResult(Activity.RESULT_CANCELED);
	}
	

	/**
	 * Called when the fragment is no longer in use.
	 */
	@Override
	public void onDestroy() {
	    // close jasocket
	    m_JASocket.Close();	    
		// The socket is closed before the superclass tears down, so no socket callback can reach
		// views being destroyed.
		super.onDestroy();
	}



	/**
	 * Called when the fragment is no longer started.
	 */
	@Override
	public void onStop() {
	    // close jasocket
        m_JASocket.Close();	
        
		// The socket is closed on every stop; nothing shown here reconnects on start.
		super.onStop();
	}
	
	/**
	 * Kept only to forward to the superclass; the stream is not restarted here.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	/**
	 * Kept only to forward to the superclass; the stream is not restarted here.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	/**
	 * Called when the Fragment is no longer resumed.
	 */
	public void onPause() {
	    // close jasocket
		m_JASocket.Close();		
		// Pausing closes the live session; onStop and onDestroy close it again, so Close must
		// tolerate repeated calls.
		super.onPause();
	}
	
	/**
	 * Called when the device configuration changes, e.g. on rotation.
	 * 
	 * @param newConfig
	 */
	public void onConfigurationChanged(Configuration newConfig) 
	{
		// refresh view
		refreshViews();

		// refreshViews runs before the superclass handles the new configuration; it reads
		// orientation from Global.isPortrait(), not from newConfig.
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * refreshViews method refresh views based on configuration.
	 * 
	 */
	public void refreshViews()
	{
		// check portrait mode
		if(true ==  Global.isPortrait())
		{
		    // check option layout visibility
			if(false == m_OptionLinearLayout.isShown())
			{
	    	    // set visibility
				m_NavigateBarView.SetBackgroundAlpha(255);
				// While the option layout is shown nothing is changed, so returning from options
				// sets these sizes itself.
				m_NavigateBarView.setVisibility(View.VISIBLE);
				m_OptionBarView.setVisibility(View.GONE);
				
				// resize layout
				m_LiveTopFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));    		
				// The bottom filler is scaled by density: 90 dp becomes 180 px at density 2.0,
				// leaving room for the bottom bar.
				m_TextView_DateTime.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));    		       		
				m_PageControl.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 20));
				m_LiveBottomFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (90* getResources().getDisplayMetrics().density)));
				
				// set bottom
				m_BottomBar.SetBackgroundAlpha(255);
				m_BottomBarLinearLayout.setVisibility(View.VISIBLE);
			}
		}
		else
		{
		    // check visibility
			if(false == m_OptionLinearLayout.isShown())
			{
			    // set visiblity
				m_NavigateBarView.setVisibility(View.GONE);
				// Landscape hides both bars and collapses every non-video row to zero height.
				m_OptionBarView.setVisibility(View.GONE);
				
				// resize layout
				m_LiveTopFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));    		        
				m_TextView_DateTime.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));    		        
				m_PageControl.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
				m_LiveBottomFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
				
				// set bottombar
				m_BottomBarLinearLayout.setVisibility(View.INVISIBLE);	
			}
		}
	}

	
		
	/**
	 * single touch Event for current view
	 * @param object DVRView
	 */
	public void onDVRViewSingleTouch(DVRView object)
	{				
		// A single tap only posts DF_SCREEN_TOUCH_SINGLE; the toggle runs in handleMessage on the
		// UI thread.
		if(m_Activity_LiveEvent != null)
		{
    		Message msg = new Message();
    		msg.what = UserDefineMessage.DF_SCREEN_TOUCH_SINGLE;
    		msg.arg1 = 0;
    		msg.arg2 = 0;
    		m_Activity_LiveEvent.sendMessage(msg);
		}
	}
	
	/**
	 * The view was touched twice
	 * @param object DVRView
	 */
	public void onDVRViewDoubleTouch(DVRView object, int iSelectChannel)
	{
		// Any exception from the nested checks is logged and the tap is ignored.
		try
		{
			// check system information
			if(m_SystemInfo  != null)
			{
			    // check view information
				if(false == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPresetControl() && false == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPTZControl() && false == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownScale())
				{
				    // check current layout mode
					if(m_iLayoutMode == 1)
					{
						// A double tap in single-camera mode returns to the largest grid, starting
						// at camera 0.
						SetLayoutMode(m_iLayoutModeMax, 0);
					}
					else if(m_aVideoView[m_PageControl.GetCurrentPage()%2] == object )
					{
						// Zooming into one camera applies only when the tapped view is the one on
						// screen; iSelectChannel becomes the page, since mode 1 has one page per
						// camera.
						SetLayoutMode(1, iSelectChannel);
					}
				}
			}
		}
		catch(Exception err)
		{
			// The error is printed and swallowed so a bad tap cannot take down the UI thread.
			err.printStackTrace();
		}
	}
	
	/**
	 * The screen touch flick to the left direction
	 * @param object DVRView
	 */
	public void onDVRViewFlingNext(DVRView object)
	{
		// A fling is ignored while PTZ, preset or zoom is open on the current view, so these
		// gestures do not also change page.
		if(false == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPresetControl() && false == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPTZControl() && false == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownScale())
		{
			// The move is posted rather than done here, so it runs later on the handler's thread.
			MoveNextView();
		}
	}
	
	/**
	 * The screen touch flick to the right direction
	 * @param object DVRView
	 */
	public void onDVRViewFlingPrev(DVRView object)
	{
		// A fling is ignored while PTZ, preset or zoom is open on the current view, so these
		// gestures do not also change page.
		if(false == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPresetControl() && false == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPTZControl() && false == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownScale())
		{
			// The move is posted rather than done here, so it runs later on the handler's thread.
			MovePreviousView();
					
		}
	}
	
	/**
	 * The screen has become a zoom mode.
	 * @param bScale boolean
	 */
	public void onDVRViewScaleMode(boolean bScale)
	{
	    // check scale mode
		if(true == bScale)
		{
			// set date txt visibility 
			m_TextView_DateTime.setVisibility(View.INVISIBLE);
			// set pageview visibility
			m_PageControl.setVisibility(View.INVISIBLE);
		}
		else
		{
		    // set date txt visibility 
		    m_TextView_DateTime.setVisibility(View.VISIBLE);
		    // set pageview visibility
		    m_PageControl.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Set the time string
	 * @param sec long
	 */
	public void onSetDateText(long sec)
	{
		// The output has a fixed width, for example "2013-07-04 09:05:03"; the fields come from
		// the seconds value through Global's time helpers.
		m_TextView_DateTime.setText(String.format("%04d-%02d-%02d %02d:%02d:%02d", 
				Global.GetYear(sec), 
				Global.GetMonth(sec), 
				Global.GetDay(sec), 
				Global.GetHour(sec), 
				Global.GetMinute(sec), 
				Global.GetSec(sec)));
	}
		
	/**
	 * Move to the next page (right).
	 */
	private void MoveNextView()
	{
	    // check message listener
		if(m_Activity_LiveEvent != null)
		{
		    // send flag
			Message msg = new Message();
			// DF_MOVE_NEXTVIEW is handled by onMoveNextView.
			msg.what = UserDefineMessage.DF_MOVE_NEXTVIEW;
			msg.arg1 = 0;
			m_Activity_LiveEvent.sendMessage(msg);
		}
	}
  
	/**
	 * onMoveNextView method move next view for current page
	 * 
	 */
	private void onMoveNextView()
	{
		// check page control   
		if(m_PageControl.GetTotalPage() > (m_PageControl.GetCurrentPage()+1))
		{
			// inanimation
			m_ViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
			// The animations are set before showNext, so the flipper uses them for this move.
			m_ViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));
			// The flipper moves to the other of the two views, and the page counter then advances;
			// after this, GetCurrentPage()%2 names the view that was just shown.
			m_ViewFlipper.showNext();
			// Pages cannot go past total-1; the check above stops at the last page.
			m_PageControl.SetCurrentPage(m_PageControl.GetCurrentPage()+1);
						
			// check video view
			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownScale())
			{
			    // set scale mode
				m_aVideoView[m_PageControl.GetCurrentPage()%2].setScaleMode(false);
				// Bottom bar item 3 is the zoom toggle; its checked state is kept in step with the
				// view.
				m_BottomBar.SetItemCheck(3, false);
			}
			
			// check video ptz view
			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPTZControl())
			{
			    // set ptz control visibility
				m_aVideoView[m_PageControl.GetCurrentPage()%2].setPTZControlVisible(false);
				m_BottomBar.SetItemCheck(1, false);
			}

			// check video preset view
			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPresetControl())
			{
			    // set preset control visibility
				m_aVideoView[m_PageControl.GetCurrentPage()%2].setChannelControlVisible(false);
				m_BottomBar.SetItemCheck(2, false);
			}

			// check layout mode
			switch( m_iLayoutMode )
			{
    			// Mode 1 has one camera per page, so the page index is the camera index into
    			// aCameraInfo. Items 1 and 2 (PTZ and preset) are enabled only for PTZ cameras.
    			case 1 :
    			    // set bottom bar item
        			m_BottomBar.SetItemEnable(1, m_SystemInfo.aCameraInfo[m_PageControl.GetCurrentPage()].bPTZEnable);
        			m_BottomBar.SetItemEnable(2, m_SystemInfo.aCameraInfo[m_PageControl.GetCurrentPage()].bPTZEnable);
        			m_BottomBar.SetItemEnable(3, true);
        							
        			// set layout for current video view
        			m_aVideoView[m_PageControl.GetCurrentPage()%2].setViewLayoutMode(1, m_PageControl.GetCurrentPage(), m_PageControl.GetCurrentPage(), m_ViewFlipper.getWidth(), m_ViewFlipper.getHeight());
        			break;
    			// Page p covers cameras 4p..4p+3; for example page 1 covers cameras 4 to 7.
    			case 2 :
    			    // set bottom bar item
    				m_BottomBar.SetItemEnable(1, false);
    				m_BottomBar.SetItemEnable(2, false);
    				m_BottomBar.SetItemEnable(3, false);

    				// set layout for current video view
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setViewLayoutMode(2, m_PageControl.GetCurrentPage()*4, ((m_PageControl.GetCurrentPage()+1)*4)-1, m_ViewFlipper.getWidth(), m_ViewFlipper.getHeight());
    				break;
    			// Page p covers cameras 9p..9p+8; for example page 1 covers cameras 9 to 17.
    			case 3 :
    			    // set bottom bar item
    				m_BottomBar.SetItemEnable(1, false);
    				m_BottomBar.SetItemEnable(2, false);
    				m_BottomBar.SetItemEnable(3, false);

    				// set layout for current video view
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setViewLayoutMode(3, m_PageControl.GetCurrentPage()*9, ((m_PageControl.GetCurrentPage()+1)*9)-1, m_ViewFlipper.getWidth(), m_ViewFlipper.getHeight());
    				break;
    			// Mode 4 has a single page, so no video request is made.
    			case 4 :
    				return;
			}
			
			// set camera mask 
			int iCameraMask = 0;
			// Builds one bit per camera from the view's start to its end; cameras 4 to 7 give
			// 0xF0. An index of 31 or more wraps within the int shift.
			for(int i=m_aVideoView[m_PageControl.GetCurrentPage()%2].m_iLayoutStart; i <= m_aVideoView[m_PageControl.GetCurrentPage()%2].m_iLayoutEnd; i++)
			{
				iCameraMask |= (0x01 << i);
			}
			
			// requests video
			m_JASocket.LIVE_RequestVideo(iCameraMask, m_OptionView.GetStreamType());
		}
	}

	/**
	 * Move to the previous page (left).
	 */
	private void MovePreviousView()
	{
	    // check message listener
		if(m_Activity_LiveEvent != null)
		{
		    // send flag
			Message msg = new Message();
			// DF_MOVE_PREVIOUSEVIEW is handled by onMovePreviousView.
			msg.what = UserDefineMessage.DF_MOVE_PREVIOUSEVIEW;
			msg.arg1 = 0;
			m_Activity_LiveEvent.sendMessage(msg);
		}
	}

	/**
	 * move to previous view
	 */
	private void onMovePreviousView()
	{
	    // check page control	    
		if((m_PageControl.GetCurrentPage()-1) >= 0)
		{
		    // in animation
			m_ViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));
			m_ViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
			// The previous move mirrors the next move: the flipper steps back and the page goes
			// down by one, never below 0.
			m_ViewFlipper.showPrevious();
			m_PageControl.SetCurrentPage(m_PageControl.GetCurrentPage()-1);
			
			// check DVRView
			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownScale())
			{
			    // set scale mode
				m_aVideoView[m_PageControl.GetCurrentPage()%2].setScaleMode(false);
				m_BottomBar.SetItemCheck(3, false);
			}
			
			// check VideoView
			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPTZControl())
			{			    
				m_aVideoView[m_PageControl.GetCurrentPage()%2].setPTZControlVisible(false);
				m_BottomBar.SetItemCheck(1, false);
			}

			// check preset
			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPresetControl())
			{
			    // set preset control visible
				m_aVideoView[m_PageControl.GetCurrentPage()%2].setChannelControlVisible(false);
				m_BottomBar.SetItemCheck(2, false);
			}
				
			// check current layout
			switch( m_iLayoutMode )
			{
    			// The page index is used as the camera index for PTZ capability, as in
    			// onMoveNextView.
    			case 1 :
    			    // set bott bar item
        			m_BottomBar.SetItemEnable(1, m_SystemInfo.aCameraInfo[m_PageControl.GetCurrentPage()].bPTZEnable);
        			m_BottomBar.SetItemEnable(2, m_SystemInfo.aCameraInfo[m_PageControl.GetCurrentPage()].bPTZEnable);
        			m_BottomBar.SetItemEnable(3, true);
            						
        		    m_aVideoView[m_PageControl.GetCurrentPage()%2].setViewLayoutMode(1, m_PageControl.GetCurrentPage(), m_PageControl.GetCurrentPage(), m_ViewFlipper.getWidth(), m_ViewFlipper.getHeight());
        			break;
    			case 2 :
    				m_BottomBar.SetItemEnable(1, false);
    				m_BottomBar.SetItemEnable(2, false);
    				m_BottomBar.SetItemEnable(3, false);

    				// Page p covers cameras 4p..4p+3, the same ranges as in onMoveNextView.
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setViewLayoutMode(2, m_PageControl.GetCurrentPage()*4, ((m_PageControl.GetCurrentPage()+1)*4)-1, m_ViewFlipper.getWidth(), m_ViewFlipper.getHeight());
    				break;
    			case 3 :
    				m_BottomBar.SetItemEnable(1, false);
    				m_BottomBar.SetItemEnable(2, false);
    				m_BottomBar.SetItemEnable(3, false);

    				// Page p covers cameras 9p..9p+8, the same ranges as in onMoveNextView.
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setViewLayoutMode(3, m_PageControl.GetCurrentPage()*9, ((m_PageControl.GetCurrentPage()+1)*9)-1, m_ViewFlipper.getWidth(), m_ViewFlipper.getHeight());
    				break;
    			// Mode 4 has a single page, so no video request is made.
    			case 4 :
    				return;
			}
			
			// request video
			int iCameraMask = 0;
			// One bit per camera from the view's start to its end.
			for(int i=m_aVideoView[m_PageControl.GetCurrentPage()%2].m_iLayoutStart; i <= m_aVideoView[m_PageControl.GetCurrentPage()%2].m_iLayoutEnd; i++)
			{
				iCameraMask |= (0x01 << i);
			}
			m_JASocket.LIVE_RequestVideo(iCameraMask, m_OptionView.GetStreamType());
		}
	}
	
	
	/**
	 * OnBtnList method resets the result and closes the socket.
	 * 
	 */
	public void OnBtnList()
	{
	    // set result
		setResult(Activity.RESULT_CANCELED);
		
		// close jasocket
        m_JASocket.Close();
	}
	
	/**
	 * OnConnect method call pass a system information.
	 * @param systemInfo VMSystemInfo
	 */
	public void OnConnect(Global.VMSystemInfo systemInfo)
	{
		// Stored first, so any handler that checks m_SystemInfo sees the connected state.
		m_SystemInfo = systemInfo;
		socketConnected(systemInfo);
	}

	/**
	 * Called once the socket has connected and the system information is available.
	 * @param systemInfo  VMSystemInfo 
	 */
	public void socketConnected(Global.VMSystemInfo systemInfo) {
	    // check system information
		if(systemInfo != null)
		{

		    // time set
			m_lFirstCurrentTime = 0;
			// Zeroed so the first received frame sets the time baselines used by OnRecvBIN_Video.
			m_lFirstImageTime = 0;
			
			// set video view
			for(int i=0; i < 2; i++)
			{
			    // set system 
				m_aVideoView[i].SetSystemInfo(systemInfo);
			}
			
			// check system information
            if(4 >= systemInfo.iCameraCount)
            {
                // The maximum mode follows the camera count: up to 4 cameras gives mode 2 (4 per
                // page), up to 9 gives mode 3, and more gives mode 4.
                m_iLayoutModeMax = 2;
            }
            else if(9 >= systemInfo.iCameraCount)
            {
                m_iLayoutModeMax = 3;
            }
            else
            {
                m_iLayoutModeMax = 4;
            }
			
			// set timezone
			Global.SetTimeZone(systemInfo.strTimezone);
			
			// set layout mode
			SetLayoutMode(m_iLayoutModeMax, 0);
			
			// set mask
			int iCameraMask = 0;
			// Requests every camera at first, for example 8 cameras give mask 0xFF. The GOP id is
			// reset to -1 so each channel waits for a frame with GOP id 0 before decoding.
			for(int i=0;i < systemInfo.iCameraCount; i++)
			{
				iCameraMask |= (0x01 << i);
				Global.m_aiGOPID[i] = -1;
			}			

			// request video frame
			m_JASocket.LIVE_RequestVideo(iCameraMask, m_OptionView.GetStreamType());
			
			// request video stream
			m_JASocket.LIVE_RequestPlay();
			
			// check message listener
			if(m_Activity_LiveEvent != null)
			{
			    // send message
				Message msg = new Message();
		    	// DF_LIVE_CONNECTED hides the progress spinner.
		    	msg.what = UserDefineMessage.DF_LIVE_CONNECTED;
		    	msg.arg1 = 0;
		    	msg.arg2 = 0;
		    	m_Activity_LiveEvent.sendMessage(msg);
			}
		}
	}
	
	/**
	 * OnDisconnect method disconnect socket.
	 * @param socket JASocket
	 */
	public void OnDisconnect(JASocket socket)
    {
    	// Cleared before closing, so touch handlers that test m_SystemInfo ignore input.
    	m_SystemInfo = null;
    	
		// live button
		OnBtnList();
    }
		
	/**
	 * OnRecvBIN_Video method receive video stream from server
	 * @param videoStreamInfo VMVideoStreamInfo
	 */
	public void OnRecvBIN_Video(Global.VMVideoStreamInfo videoStreamInfo)
	{
		// Both times are in milliseconds. The image time is sec*1000 + usec/1000, so sec 10 and
		// usec 500000 give 10500.
		long lCurrentTimeMillis = System.currentTimeMillis();		
		long lImageTimeMillis = 	videoStreamInfo.iSec * 1000 +  videoStreamInfo.iUSec/1000;
		
		// check first time
		if(0 == m_lFirstCurrentTime)
		{
			m_lFirstCurrentTime = lCurrentTimeMillis;
		}

		// check iamge time
		if(0 == m_lFirstImageTime)
		{
			m_lFirstImageTime = lImageTimeMillis;
		}
		
		// Elapsed wall time and elapsed stream time since the first frame; their difference is how
		// far display lags the stream.
		long lSystemVector = lCurrentTimeMillis - m_lFirstCurrentTime;
		long lImageVector = lImageTimeMillis - m_lFirstImageTime;
		
		// get size
		int iImageWidth = videoStreamInfo.iWidth;
		int iImageHeight = videoStreamInfo.iHeight;
		
		// A 704-pixel-wide frame with a height of 240 or 288 has its height doubled, so the draw
		// rect keeps a full-height aspect.
		if(704 == iImageWidth && (240 == iImageHeight || 288 ==  iImageHeight))
		{
			iImageHeight = iImageHeight * 2;
		}

		long lLocalTime = Global.LocalTime(videoStreamInfo.iSec);	
		
		// Frames must arrive in GOP order: a non-zero id must be the last decoded id plus 1. On a
		// gap the channel resets to -1 and drops frames until the next id-0 frame.
		if(videoStreamInfo.iGOPID != 0 && videoStreamInfo.iGOPID != (Global.m_aiGOPID[videoStreamInfo.iChannel]+1))
		{
			Global.m_aiGOPID[videoStreamInfo.iChannel] = -1;
			return;
		}
		
		// check display time
		if(2000 < (lSystemVector - lImageVector))
		{
			// While display lags by more than 2 s, a key frame restarts both time baselines and is
			// shown; other frames are dropped below and the channel is reset.
			if(0 == videoStreamInfo.iGOPID)
			{
				m_lFirstCurrentTime = lCurrentTimeMillis;
				m_lFirstImageTime = lImageTimeMillis;
			}
			
			if(videoStreamInfo.iGOPID != 0)
			{
				Global.m_aiGOPID[videoStreamInfo.iChannel] = -1;
				return;
			}
		}

		// get draw rect
		int iDrawWidth	= m_aVideoView[m_PageControl.GetCurrentPage()%2].GetDrawRect(videoStreamInfo.iChannel, iImageWidth , iImageHeight).width();
		int iDrawHeight	= m_aVideoView[m_PageControl.GetCurrentPage()%2].GetDrawRect(videoStreamInfo.iChannel, iImageWidth , iImageHeight).height();

		// check draw rect
		if(0 == iDrawWidth || 0 == iDrawHeight)
		{
			// Frames for channels not on the current page are dropped and the GOP is reset, so
			// decoding starts again at the next key frame.
			Global.m_aiGOPID[videoStreamInfo.iChannel] = -1;			
			return;			
		}
		
		// decoding video stream
		boolean bRet =Global.CodecMGRDecodeVideo(videoStreamInfo.iChannel, 
				Global.m_aiBuffer, 
				videoStreamInfo.byteData, 
				0, 
				videoStreamInfo.iWidth, videoStreamInfo.iHeight, iDrawWidth, iDrawHeight, 
				videoStreamInfo.iDataSize, 
				Global.CODEC_VIDEO_H264, 
				videoStreamInfo.iGOPID == 0, 
				false);
		
		// check result
		if(bRet)
		{
			try
			{
				// set image
            	m_aVideoView[m_PageControl.GetCurrentPage()%2].SetImage(videoStreamInfo.iChannel, Global.m_aiBuffer, iDrawWidth, iDrawHeight);
            	// The GOP id is recorded only after the image is set, so a frame that fails to
            	// display breaks the sequence.
            	Global.m_aiGOPID[videoStreamInfo.iChannel] = videoStreamInfo.iGOPID;
    			// check frame per second
        		if(m_lReceiveTimeFPS != (lCurrentTimeMillis/1000))
        		{
        			// Frames are counted per wall-clock second, and the count is printed when the
        			// second changes.
        			m_lReceiveTimeFPS = (lCurrentTimeMillis/1000);
        			System.out.print("fps = ");
        			System.out.println(m_iFramePerSec);
        			m_iFramePerSec = 0;
        		}
        		m_iFramePerSec++;
        		// The date text is updated at most once per local second of the stream.
        		if(m_uiLastSec < lLocalTime)
        		{
        			m_uiLastSec = lLocalTime;
        			
        			if(m_Activity_LiveEvent != null)
        			{
        				Message msg = new Message();
                		msg.what = UserDefineMessage.DF_SET_DATATIME;
                		// The long is narrowed to an int for arg1; onSetDateText receives it
                		// widened back.
                		msg.arg1 = (int)m_uiLastSec;
                		m_Activity_LiveEvent.sendMessage(msg);  
        			} 
        		}

			}
			catch (Exception e)
        	{
				// Any failure while showing the image resets the channel, so decoding resumes at
				// the next key frame.
				Global.m_aiGOPID[videoStreamInfo.iChannel] = -1;
        		e.printStackTrace();
        		System.out.println("SynoRio - Bitmap create fail");        		
        	}
		}
		else
		{
			// A failed decode also resets the channel, for the same reason.
			Global.m_aiGOPID[videoStreamInfo.iChannel] = -1;
			System.out.print("SynoRio - Decode fail ch = ");
			System.out.println(videoStreamInfo.iChannel);
		}

	}
	
	/**
	 * Audio frames are ignored.
	 */
	public void OnRecvBIN_Audio(Global.VMAudioStreamInfo audioStreamInfo)
	{
		
	}
	
	
	/**
	 * onSetLayoutMode method set channel mode.
	 * @param eMode int (channel mode)
	 * @param iSelectPage int (current page)
	 * 
	 */
	public void onSetLayoutMode(int eMode, int iSelectPage)
	{
	    // check system information
		if(m_SystemInfo != null)
		{
		    // check layout mode
			switch(eMode)
			{
    			// Mode 1 has one camera per page and one page per camera. The page is clamped to 0
    			// if it falls outside the range.
    			case 1 :
    				// set total page
    				m_PageControl.SetTotalPage(m_SystemInfo.iCameraCount);
    				if(iSelectPage < 0 || iSelectPage >= m_PageControl.GetTotalPage())
    				{
    					iSelectPage = 0;
    				}
    				
    			    // set video view layout
    				m_aVideoView[iSelectPage%2].setViewLayoutMode(1, iSelectPage, iSelectPage, m_ViewFlipper.getWidth(), m_ViewFlipper.getHeight());
    				break;
    			// View 0 shows cameras 0 to 3. View 1 gets a placeholder range and receives the
    			// real range when a page move lays it out. Pages are ceil(count/4), capped at 4.
    			case 2 :
    			    // set video view layout
    				m_aVideoView[0].setViewLayoutMode(2, 0, 3, m_ViewFlipper.getWidth(), m_ViewFlipper.getHeight());	
    				m_aVideoView[1].setViewLayoutMode(2, 0, 0, m_ViewFlipper.getWidth(), m_ViewFlipper.getHeight());
    				
					if(4 >= m_SystemInfo.iCameraCount)
					{
						m_PageControl.SetTotalPage(1);
					}
					else if(8 >= m_SystemInfo.iCameraCount)
					{
						m_PageControl.SetTotalPage(2);
					}
					else if(12 >= m_SystemInfo.iCameraCount)
					{
						m_PageControl.SetTotalPage(3);
					}
					else
					{
						m_PageControl.SetTotalPage(4);
					}
    				if(iSelectPage < 0 || iSelectPage >= m_PageControl.GetTotalPage())
    				{
    					iSelectPage = 0;
    				}
    				break;
    			// Mode 3 is refused for 4 or fewer cameras: the method returns without changing
    			// m_iLayoutMode or sending a request.
    			case 3 :
    				if(4 < m_SystemInfo.iCameraCount)
    				{
    				    // set video view layout
	    				m_aVideoView[0].setViewLayoutMode(3, 0, 8, m_ViewFlipper.getWidth(), m_ViewFlipper.getHeight());	
	    				m_aVideoView[1].setViewLayoutMode(3, 0, 0, m_ViewFlipper.getWidth(), m_ViewFlipper.getHeight());
						if(9 >= m_SystemInfo.iCameraCount)
						{
							m_PageControl.SetTotalPage(1);
						}
						else
						{
							m_PageControl.SetTotalPage(2);
						}
	    				if(iSelectPage < 0 || iSelectPage >= m_PageControl.GetTotalPage())
	    				{
	    					iSelectPage = 0;
	    				}
    				}
    				else
    				{
    					return;
    				}
    				break;
    			// Mode 4 is refused for 9 or fewer cameras. Otherwise it shows cameras 0 to 15 on
    			// a single page.
    			case 4 :
    				if(9 < m_SystemInfo.iCameraCount)
    				{
    				    // set video view layout
	    				m_aVideoView[0].setViewLayoutMode(4, 0, 15, m_ViewFlipper.getWidth(), m_ViewFlipper.getHeight());	
	    				m_aVideoView[1].setViewLayoutMode(4, 0, 0, m_ViewFlipper.getWidth(), m_ViewFlipper.getHeight());
	    				m_PageControl.SetTotalPage(1);
	    				iSelectPage = 0;
    				}
    				else
    				{
    					return;
    				}
    				break;
			}		
			// set current page
			m_ViewFlipper.setDisplayedChild(iSelectPage%2);
			m_PageControl.SetCurrentPage(iSelectPage);
			
			// set bottom bar item 
			if(1 == eMode)
			{
				// Mode 1 reads PTZ capability by page index, so iSelectPage must be a valid camera
				// index; it has already been clamped.
				m_BottomBar.SetItemEnable(1, m_SystemInfo.aCameraInfo[iSelectPage].bPTZEnable);
				m_BottomBar.SetItemEnable(2, m_SystemInfo.aCameraInfo[iSelectPage].bPTZEnable);
				m_BottomBar.SetItemEnable(3, true);
			}
			else
			{
				m_BottomBar.SetItemEnable(1, false);
				m_BottomBar.SetItemEnable(2, false);
				m_BottomBar.SetItemEnable(3, false);
			}

			// set mask
			int iCameraMask = 0;
			
			// The mask comes from the range just laid out; mode 1 on page 3 gives 0x08.
			for(int i=m_aVideoView[m_PageControl.GetCurrentPage()%2].m_iLayoutStart; i <= m_aVideoView[m_PageControl.GetCurrentPage()%2].m_iLayoutEnd; i++)
			{
				iCameraMask |= (0x01 << i);
			}
			
			// request video by mask
			m_JASocket.LIVE_RequestVideo(iCameraMask, m_OptionView.GetStreamType());

			// set mode
			m_iLayoutMode = eMode;
		}
	}
	
	
	/**
	 * SetLayoutMode method set channel mode.
	 * @param eMode int
	 * @param iChannel int
	 */
	public void SetLayoutMode(int eMode, int iChannel)
	{
		// Zoom, PTZ and preset are closed and unchecked before the change, because the grid they
		// belong to is being replaced.
		m_aVideoView[m_PageControl.GetCurrentPage()%2].setScaleMode(false);
		m_BottomBar.SetItemCheck(3, false);

		m_aVideoView[m_PageControl.GetCurrentPage()%2].setPTZControlVisible(false);
		m_BottomBar.SetItemCheck(1, false);
		
		m_aVideoView[m_PageControl.GetCurrentPage()%2].setChannelControlVisible(false);
		m_BottomBar.SetItemCheck(2, false);

		if(m_Activity_LiveEvent != null)
    	{
			Message msg = new Message();
			// DF_SET_LAYOUTMODE is handled by onSetLayoutMode; a refused mode only closes the
			// overlays.
			msg.what = UserDefineMessage.DF_SET_LAYOUTMODE;
			msg.arg1 = eMode;
			msg.arg2 = iChannel;
			m_Activity_LiveEvent.sendMessage(msg);
    	}
	}
	
	
	/**
	 * OnRecvNAK method receive error message from server
	 * @param socket
	 * @param byRecvData byte arrays
	 */
	public void OnRecvNAK(JASocket socket, byte[] byRecvData)
	{
		
	}
	
	
	/**
	 * OnRecvEVT method receive event message.
	 * @param socket
	 * @param byRecvData byte arrays
	 */
	public void OnRecvEVT(JASocket socket, byte[] byRecvData)
	{
		
	}
	
	/**
	 * onBottomBarTouch method when ever you touch bottom bar button.
	 * @param iItemID int
	 */
	public void onBottomBarTouch(int iItemID) 
	{
		// Item ids: 0 cycles the layout, 1 toggles PTZ, 2 toggles preset, 3 toggles zoom, 4 opens
		// options.
		switch( iItemID )
		{
    		case 0 :
    		{
    		    // check current video view information
    			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownScale())
    			{
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setScaleMode(false);
    				m_BottomBar.SetItemCheck(3, false);
    			}
    			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPTZControl())
    			{
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setPTZControlVisible(false);
    				m_BottomBar.SetItemCheck(1, false);
    			}
    			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPresetControl())
    			{
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setChannelControlVisible(false);
    				m_BottomBar.SetItemCheck(2, false);
    			}
    			
    			int iLayoutMode = m_iLayoutMode;
    			// Cycles down through the modes and wraps from 1 back to the maximum; with a
    			// maximum of 3 the order is 3, 2, 1, 3.
    			if(1 < iLayoutMode)
    			{
    				iLayoutMode--;
    			}
    			else
    			{
    				iLayoutMode = m_iLayoutModeMax;
    			}

    			// The request is only posted, so the check below runs before the mode actually
    			// changes.
    			SetLayoutMode(iLayoutMode,0);
    			
    			if(m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownScale())
    			{
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setScaleMode(false);
    			}
    			break;
    		}
    		case 1 :
    		{
    			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownScale())
    			{
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setScaleMode(false);
    				m_BottomBar.SetItemCheck(3, false);
    			}
    			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPresetControl())
    			{
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setChannelControlVisible(false);
    				m_BottomBar.SetItemCheck(2, false);
    			}
    			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPTZControl())
    			{    			
    			    // set ptz control
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setPTZControlVisible(false);
    			}
    			else
    			{
    				// Only one overlay is open at a time: zoom and preset are closed before PTZ is
    				// toggled.
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setPTZControlVisible(true);
    			}
    			break;
    		}
    		case 2 :
    		{
    			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownScale())
    			{
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setScaleMode(false);
    				m_BottomBar.SetItemCheck(3, false);
    			}
    			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPTZControl())
    			{
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setPTZControlVisible(false);
    				m_BottomBar.SetItemCheck(1, false);
    			}
    			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPresetControl())
    			{
    			    // set preset control visiblity
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setChannelControlVisible(false);
    			}
    			else
    			{
    			    // set preset control visiblity
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setChannelControlVisible(true);
    			}
    			break;
    		}
    		case 3 :
    		{   
    		    // check layout mode
    			if(m_iLayoutMode == 1)
    			{
        			if(true ==  m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPTZControl())
        			{
        				m_aVideoView[m_PageControl.GetCurrentPage()%2].setPTZControlVisible(false);
        				m_BottomBar.SetItemCheck(1, false);
        			}
        			if(true ==  m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPresetControl())
        			{
        				m_aVideoView[m_PageControl.GetCurrentPage()%2].setChannelControlVisible(false);
        				m_BottomBar.SetItemCheck(2, false);
        			}

        			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownScale())
        			{
        				m_aVideoView[m_PageControl.GetCurrentPage()%2].setScaleMode(false);
        			}
        			else
        			{
        				m_aVideoView[m_PageControl.GetCurrentPage()%2].setScaleMode(true);
        			}	
    			}
    			break;
    		}
    		case 4 :
    		{
    			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownScale())
    			{
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setScaleMode(false);
    				m_BottomBar.SetItemCheck(3, false);
    			}
    			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPTZControl())
    			{
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setPTZControlVisible(false);
    				m_BottomBar.SetItemCheck(1, false);
    			}
    			if(true == m_aVideoView[m_PageControl.GetCurrentPage()%2].isShownPresetControl())
    			{
    				m_aVideoView[m_PageControl.GetCurrentPage()%2].setChannelControlVisible(false);
    				m_BottomBar.SetItemCheck(2, false);
    			}
    			
    			// Entering options loads the current stream type into the option view, so a change
    			// can be detected when options are left.
    			if(false == m_OptionLinearLayout.isShown())
    			{
    			    // set title bar visibility
    				m_NavigateBarView.setVisibility(View.GONE);
    				
    				// set live layout visibility 
    				m_LiveLinearLayout.setVisibility(View.INVISIBLE);
    				
    				// set streamtype
    				m_OptionView.SetStreamType(m_JASocket.LIVE_GetStreamType());
    				
    				// set option view visiblity
    				m_OptionBarView.setVisibility(View.VISIBLE);
    				m_OptionLinearLayout.setVisibility(View.VISIBLE);
    				
    				// set bottombar
					m_BottomBarLinearLayout.setVisibility(View.INVISIBLE);
    			}
    			
    			break;
    		}
		}
	}
	
	public void OnChannelButton_Down(int nIndex)
	{
		
	}
	
	/**
	 * OnChannelButton_Up method called when a channel numbers  touch up.
	 * @param index
	 */
	public void OnChannelButton_Up(int index)
	{
		if(1 == m_iLayoutMode)
		{
			// A channel button sends PTZ command 16 with a 1-based index as its argument, and only
			// in single-camera mode; the page index is used as the camera.
			m_JASocket.LIVE_SendPTZControl(m_PageControl.GetCurrentPage(), 16, Global.VM_PTZSPEED_DEFAULT, index + 1);
		}
	}
	
	/**
	 * OnOptionViewControllerPop method called when option view is back press.
	 * @param bRecodingVideoTransMission boolean
	 */
	public void OnOptionViewControllerPop(boolean bRecodingVideoTransMission)
	{
		
	}
	
	
	
	/**
	 * Handles the messages posted to the live event handler.
	 * @param msg Message
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case UserDefineMessage.DF_SET_DATATIME:
			onSetDateText(msg.arg1);
			break;
		case UserDefineMessage.DF_SET_LAYOUTMODE:
			onSetLayoutMode(msg.arg1, msg.arg2);
			break;
		case UserDefineMessage.DF_MOVE_NEXTVIEW:
			onMoveNextView();
			break;
		case UserDefineMessage.DF_MOVE_PREVIOUSEVIEW:
			onMovePreviousView();
			break;
		case UserDefineMessage.DF_SCREEN_TOUCH_SINGLE:
			// Single taps toggle the bars only in landscape, and only while options are closed.
			// When shown again the bars use alpha 150 to sit over the video.
			try {
			// check orientation
    			if(false ==  Global.isPortrait())
    			{
    				if(m_BottomBarLinearLayout.isShown())
    				{
    					if(false == m_OptionLinearLayout.isShown())
    					{
    						// set transparency
    						m_NavigateBarView.SetBackgroundAlpha(255);
    						m_NavigateBarView.setVisibility(View.GONE);
    						
    						// set transparency
    						m_BottomBar.SetBackgroundAlpha(255);
    						m_BottomBarLinearLayout.setVisibility(View.INVISIBLE);
    					}
    				}
    				else
    				{
    					if(false == m_OptionLinearLayout.isShown())
    					{
    						// set transparency
    						m_NavigateBarView.SetBackgroundAlpha(150);
    						m_NavigateBarView.setVisibility(View.VISIBLE);
    						
    						// set transparency
    						m_BottomBar.SetBackgroundAlpha(150);
    						m_BottomBarLinearLayout.setVisibility(View.VISIBLE);
    					}
    				}
    			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case UserDefineMessage.DF_ACTIVE_VOD_START:
			// Background drawable remove
			m_aVideoView[0].clearBackgroundDrawable();
			m_aVideoView[1].clearBackgroundDrawable();
			
			 // send session stop
            m_JASocket.LIVE_RequestStop();
            
            MultiTypedMap params = new MultiTypedMap();
    		params.add("dvr_name", m_strDVRName);
    		params.add("dvr_userid", m_strUserID);     
    		params.add("dvr_password", m_strPassword);   
    		params.add("dvr_ipaddress", m_strIP);    
    		params.add("dvr_port", m_nPort);
    		// Passed as the playback fragment's result code, so onActivityResult can match it
    		// against DF_VOD_ACTIVITY.
    		params.add("result", DF_VOD_ACTIVITY);    	
    		
    		GenericDetailFragment fragment = new ViewtronVODFragment();
    		fragment.init(getModule(), getNavLocation(), R.layout.viewetron_live);
    		fragment.setParams(params);
    		ActionBarBuilder.getInstance().addNavigationFragment(ABApplication.getMainActivity(), new EmptyNavigationFragment(), fragment);
            
			break;
		case UserDefineMessage.DF_LIVE_CONNECTED:
			m_ProgressLinearLayout.setVisibility(View.INVISIBLE);
			break;
		}

		// Every message is reported as handled, including unknown codes.
		return true;
	}
	
	/**
	 * OnNetEventOccurred method fire when occuring socket's event.
	 * @param evt
	 */
	public void OnNetEventOccurred(JASocket.MyEvent evt)
	{
		// Events from other sockets are ignored.
		if(evt.getSource() == m_JASocket)
		{
		    // check event id
			if(1 == evt.GetEventID())
			{
			    // connect
				OnConnect(m_JASocket.GetSystemInfo());
			}
			else if(2 == evt.GetEventID())
			{
			    // check error message
				if(evt.GetErrorMessage() != 0)
				{
				    // set result
				    setResult(evt.GetErrorMessage());
				}
                
                // close jasocket
            	m_JASocket.Close();
				
            	// initialize
            	m_aVideoView[0].clearView();
    			m_aVideoView[1].clearView();
    			
    			// The views are cleared before finishing so no stale frame remains on screen.
    			finish(getParamInteger("result"), getResult());
		    }
			else if(4 == evt.GetEventID())
			{
				
			}
			else if(3  == evt.GetEventID())
			{
				// Video decoding runs on whatever thread JASocket raises events on; this code does
				// not switch threads first.
				OnRecvBIN_Video(m_JASocket.GetVideoStreamInfo());
			}
			else if(5  == evt.GetEventID())
			{
				
			}
			else if(106 == evt.GetEventID())
			{
				
			}
			else if(102 == evt.GetEventID())
			{
				
			}
			else if(103 == evt.GetEventID())
			{
				
			}
			else if(104 == evt.GetEventID())
			{
				
			}
			else if(105 == evt.GetEventID())
			{
            }
		}
	}
	
	/**
	 * Left button of a navigate bar: closes the live session or returns from the option view.
	 * @param object NavigateBarView
	 */
	public void OnNavigateBar_LButton(NavigateBarView object)
	{
		// The left button of the live bar cancels and closes the socket; it does not finish the
		// fragment.
		if(object == m_NavigateBarView)
		{
            // set result code
            setResult(Activity.RESULT_CANCELED);
	        // close jasock
			m_JASocket.Close();
		}		
		else if(object == m_OptionBarView)
		{
			if(true ==  Global.isPortrait() )
			{
				// set background transparency
				m_NavigateBarView.SetBackgroundAlpha(255);
				m_NavigateBarView.setVisibility(View.VISIBLE);
				
				// set visibility
				m_OptionBarView.setVisibility(View.GONE);
				
				// set visibility
				m_OptionLinearLayout.setVisibility(View.INVISIBLE);
				m_LiveLinearLayout.setVisibility(View.VISIBLE);
				
				// set size 
				m_LiveTopFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));    		
				m_TextView_DateTime.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));    		       		
				m_PageControl.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 20));
				// Leaving options sets the bottom filler to a fixed 80 px, while refreshViews uses
				// 90 dp.
				m_LiveBottomFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 80));
				
				// set bottom bar transparency
				m_BottomBar.SetBackgroundAlpha(255);
				m_BottomBarLinearLayout.setVisibility(View.VISIBLE);

			}
			else
			{
                // set visibility 
                m_NavigateBarView.setVisibility(View.GONE);
                m_OptionBarView.setVisibility(View.GONE);
				m_OptionLinearLayout.setVisibility(View.INVISIBLE);
				m_LiveLinearLayout.setVisibility(View.VISIBLE);
				
				m_LiveTopFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));    		        
				m_TextView_DateTime.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));    		        
				m_PageControl.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
				m_LiveBottomFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));

				m_BottomBarLinearLayout.setVisibility(View.INVISIBLE);	
			}
			
			// check option view 
			if(m_OptionView.GetStreamType() != m_JASocket.LIVE_GetStreamType())
			{
			    // requests video
				m_JASocket.LIVE_RequestVideo(m_JASocket.LIVE_GetVideoStreamMask(), m_OptionView.GetStreamType());
			}
		}
	}
	
	/**
	 * Right button of a navigate bar: switches to the playback view.
	 * @param object NavigateBarView
	 */
	public void OnNavigateBar_RButton(NavigateBarView object) 
	{
	    // if live navigate bar
	    if(object == m_NavigateBarView)
		{
	        if(m_Activity_LiveEvent != null)
	        {
    			// remove background..
    	        Message msg = new Message();
            	// DF_ACTIVE_VOD_START is handled by handleMessage, which opens the playback fragment.
            	msg.what = UserDefineMessage.DF_ACTIVE_VOD_START;
            	msg.arg1 = 0;
            	msg.arg2 = 0;
            	m_Activity_LiveEvent.sendMessage(msg);
	        }
		}		
		else if(object == m_OptionBarView)
		{

		}
	}
	
	
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
    	if( DF_VOD_ACTIVITY == requestCode ) // VOD ACTIVITY
		{
    		// Result 5 shows an error and resumes live play; result 6 closes the session; any
    		// other result resumes silently.
    		if( 5 == resultCode )
    		{
    			AlertDialog.Builder alertDlt = new AlertDialog.Builder(getActivity());
    			alertDlt.setTitle("Error");
    			alertDlt.setMessage("Unknown error.");
    			alertDlt.setNeutralButton("OK", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dlg, int which) {
    				}
    			});
    			alertDlt.show();
    			
    			m_JASocket.LIVE_RequestPlay();
    			// The layout is restored starting at the first camera of the current view.
    			SetLayoutMode(m_iLayoutMode, m_aVideoView[m_PageControl.GetCurrentPage()%2].m_iLayoutStart);
    		}
    		else if( 6 == resultCode )
    		{
    			m_JASocket.Close();
    		}
    		else
    		{
    			m_JASocket.LIVE_RequestPlay();
    			SetLayoutMode(m_iLayoutMode, m_aVideoView[m_PageControl.GetCurrentPage()%2].m_iLayoutStart);
    		}
		}
    }

	public void OnPTZ_Up_Down()
	{
		if(1 == m_iLayoutMode)
		{
			// PTZ commands go only to the camera on screen in single-camera mode. Press codes are
			// 2, 3, 0, 1, 6 and 7; release codes are 11 for vertical, 10 for horizontal and 13 for
			// zoom.
			m_JASocket.LIVE_SendPTZControl(m_PageControl.GetCurrentPage(), 2, Global.VM_PTZSPEED_DEFAULT, 0);
		}
	}
	
	public void OnPTZ_Up_Up()
	{
		if(1 == m_iLayoutMode)
		{
			m_JASocket.LIVE_SendPTZControl(m_PageControl.GetCurrentPage(), 11, Global.VM_PTZSPEED_DEFAULT, 0);
		}
	}

	
	public void OnPTZ_Down_Down()
	{
		if(1 == m_iLayoutMode)
		{
			m_JASocket.LIVE_SendPTZControl(m_PageControl.GetCurrentPage(), 3, Global.VM_PTZSPEED_DEFAULT, 0);
		}
	}
	
	public void OnPTZ_Down_Up()
	{
		if(1 == m_iLayoutMode)
		{
			m_JASocket.LIVE_SendPTZControl(m_PageControl.GetCurrentPage(), 11, Global.VM_PTZSPEED_DEFAULT, 0);
		}
	}
	
	public void OnPTZ_Left_Down()
	{
		if(1 == m_iLayoutMode)
		{
			m_JASocket.LIVE_SendPTZControl(m_PageControl.GetCurrentPage(), 0, Global.VM_PTZSPEED_DEFAULT, 0);
		}
	}
	
	public void OnPTZ_Left_Up()
	{
		if(1 == m_iLayoutMode)
		{
			m_JASocket.LIVE_SendPTZControl(m_PageControl.GetCurrentPage(), 10, Global.VM_PTZSPEED_DEFAULT, 0);
		}
	}
	
	public void OnPTZ_Right_Down()
	{
		if(1 == m_iLayoutMode)
		{
			m_JASocket.LIVE_SendPTZControl(m_PageControl.GetCurrentPage(), 1, Global.VM_PTZSPEED_DEFAULT, 0);
		}
	}
	
	public void OnPTZ_Right_Up()
	{
		if(1 == m_iLayoutMode)
		{
			m_JASocket.LIVE_SendPTZControl(m_PageControl.GetCurrentPage(), 10, Global.VM_PTZSPEED_DEFAULT, 0);
		}
		
	}
	
	public void OnPTZ_ZoomIn_Down()
	{
		if(1 == m_iLayoutMode)
		{
			m_JASocket.LIVE_SendPTZControl(m_PageControl.GetCurrentPage(), 6, Global.VM_PTZSPEED_DEFAULT, 0);
		}
	}
	
	public void OnPTZ_ZoomIn_Up()
	{
		if(1 == m_iLayoutMode)
		{
			m_JASocket.LIVE_SendPTZControl(m_PageControl.GetCurrentPage(), 13, Global.VM_PTZSPEED_DEFAULT, 0);
		}
	}
	
	public void OnPTZ_ZoomOut_Down()
	{
		if(1 == m_iLayoutMode)
		{
			m_JASocket.LIVE_SendPTZControl(m_PageControl.GetCurrentPage(), 7, Global.VM_PTZSPEED_DEFAULT, 0);
		}
	}
	
	public void OnPTZ_ZoomOut_Up()
	{
		if(1 == m_iLayoutMode)
		{
			m_JASocket.LIVE_SendPTZControl(m_PageControl.GetCurrentPage(), 13, Global.VM_PTZSPEED_DEFAULT, 0);
		}
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
