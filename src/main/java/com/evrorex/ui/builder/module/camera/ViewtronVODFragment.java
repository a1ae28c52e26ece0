/*
 * Plays back recorded video from a remote recorder. populate builds all the views, then connects a
 * JASocket in the background using the credentials passed in the fragment params. Socket events
 * arrive in OnNetEventOccurred, which decodes H.264 frames into the DVRView, mirrors the play
 * status on the bottom bar and handles connect and disconnect. Most UI work goes through
 * m_Activity_VODEvent as Message codes: callbacks only post them, and handleMessage runs them in
 * queue order. Date, hour, minute and section lists, date/time pickers and first/last buttons
 * choose the playback position, and a disconnect replaces this fragment with the live view.
 */
package com.evrorex.ui.builder.module.camera;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.evrorex.viewtron.util.ListViewTimeInfo;
import com.evrorex.viewtron.util.NavigateBarView;
import com.evrorex.viewtron.util.PageControlView;
import com.evrorex.viewtron.util.UIPresetAndChannelView;
import com.evrorex.viewtron.util.UserDefineMessage;
import com.synorio.Global;

import java.util.Calendar;

/**
 * One object implements every listener interface, so the bottom bar, navigation bar, video view,
 * socket, lists, pickers and goto buttons all report back here. Every view field is created in
 * populate, so no callback may run before populate has finished.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ViewtronVODFragment extends ViewtronDetailFragment implements BottomBar.Listener, NavigateBarView.Listener, Handler.Callback, DVRView.DVRViewListener, JASocket.JASocketListener, OnClickListener, UIPresetAndChannelView.ChannelViewListener, ListViewTimeInfo.ListViewTimeInfoListener, DatePickerDialog.OnDateSetListener, OnTimeSetListener
{
	/**
	 * Holds the port with a leading colon, built in populate; for example, port 8080 becomes
	 * ":8080".
	 */
	public String m_strWebPort;
	private Global.VMSystemInfo m_SystemInfo;

	private FrameLayout m_MainFrameLayout;
	private NavigateBarView m_NavigateBarView;
	private LinearLayout m_VODTopFiller;
	private PageControlView m_PageControl;
	private LinearLayout m_VODLinearLayout;
	
	private LinearLayout m_GotoMenuBGLinearLayout;
	/**
	 * Indexed by the DF_GOTOMENU_* constants 0 to 3. onClick tells the buttons apart by reference,
	 * not by id.
	 */
	private Button[] m_btnGotoMenu = new Button[4];
	
	/**
	 * These four lists are stacked full-screen overlays in m_MainFrameLayout and are hidden at
	 * first. Picking an item in one list fills and shows the next: dates, then hours, then
	 * minutes, then sections when a minute is ambiguous.
	 */
	public ListViewTimeInfo m_ListViewDates;
	public ListViewTimeInfo m_ListViewHours;
	public ListViewTimeInfo m_ListViewMinutes;
	public ListViewTimeInfo m_ListViewSections;
	
	private LinearLayout m_VODBottomFiller;
	private LinearLayout m_BottomBarLinearLayout;
	private LinearLayout m_GotoMenuLinearLayout;
	private TextView m_TextView_DateTime;
	private LinearLayout m_ProgressLinearLayout;
	private BottomBar m_BottomBar;
	private ProgressBar m_ProgressBar;
	private DVRView m_VideoView;
	private ViewFlipper m_ViewFlipper;
	
	private JASocket m_JASocket;
	/**
	 * populate sets both the mode and the maximum to 1, which is the only mode onSetLayoutMode
	 * acts on.
	 */
	private int m_iLayoutMode;
	private int m_iLayoutModeMax;
	private Calendar m_Calendar;
	private DatePickerDialog m_DatePickerDialog;
	private TimePickerDialog m_TimePickerDialog;
	/**
	 * m_strGotoDate is shared by two paths: the date picker sets it in "%04d-%02d-%02d" form, and
	 * the date list sets it to the item text. m_strGotoHour and m_strGotoMinute hold the full item
	 * text of the hour and minute lists, not just the number.
	 */
	private String m_strGotoDate;
	private String m_strGotoTime;
	private String m_strGotoHour;
	private String m_strGotoMinute;

	private static final int DF_GOTOMENU_SELECTTIME = 0;
	private static final int DF_GOTOMENU_FIRST = 1;
	private static final int DF_GOTOMENU_LAST = 2;
	private static final int DF_GOTOMENU_CANCEL = 3;
	
	/**
	 * Created in populate with this fragment as its Callback. Each sendMessage therefore queues
	 * work for handleMessage on the looper of the thread that ran populate, and messages are
	 * handled in the order they were sent.
	 */
	public Handler m_Activity_VODEvent;

	/**
	 * The last local second shown in the date text. OnRecvBIN_Video compares against it so that it
	 * posts DF_SET_DATATIME only when the second changes.
	 */
	public long m_uiLastSec;
	
	public String m_strUserID;
	public String m_strPassword;
	public String m_strIP;
	public int m_nPort;
	
	public Resources m_Resource;

	@Override
	public void populate(Bundle savedInstanceState) throws ABSystemException {
	    // The handler must exist before anything else, because later steps in this method post
	    // messages to it.
	    m_Activity_VODEvent = new Handler(this);

		m_Resource = getResources();
		m_iLayoutModeMax = 1;
	    m_iLayoutMode = m_iLayoutModeMax;
		
		m_strUserID = getParamString("dvr_userid");
		m_strPassword = getParamString("dvr_password");
		m_strIP = getParamString("dvr_ipaddress");
		m_nPort = getParamInteger("dvr_port");
		m_strWebPort = ":" + m_nPort;
		m_MainFrameLayout = (FrameLayout) this.getView().findViewById(R.id.framelayout);

        	LinearLayout navBarHolder = (LinearLayout)this.getView().findViewById(R.id.navbar_holder);
        	
		// A vertical column holding the top filler, date text, flipper, page control and bottom
		// filler. The flipper has weight 1, so it takes whatever height the other rows leave. In
		// landscape those rows get zero height and the video fills the column.
		m_VODLinearLayout = new LinearLayout(this.getActivity());
		m_VODLinearLayout.setOrientation(LinearLayout.VERTICAL);
		m_VODLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

  	        m_VODTopFiller = new LinearLayout(this.getActivity());
            	if(true == Global.isPortrait())
          		m_VODTopFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
      		else
             		m_VODTopFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 0));
            	m_VODTopFiller.setVisibility(View.INVISIBLE);
	   	m_VODLinearLayout.addView(m_VODTopFiller);

		m_TextView_DateTime = new TextView(this.getActivity());
		m_TextView_DateTime.setBackgroundColor(Color.TRANSPARENT);
		m_TextView_DateTime.setTextColor(0xFFFFFFFF);
		m_TextView_DateTime.setGravity(Gravity.CENTER);
            	if(true == Global.isPortrait())
                		m_TextView_DateTime.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
             	else
                		m_TextView_DateTime.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 0));
            	m_VODLinearLayout.addView(m_TextView_DateTime);

		m_ViewFlipper = new ViewFlipper(this.getActivity());
		m_ViewFlipper.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 1));
		
		m_VideoView = new DVRView(this.getActivity(), 0, this, null, this, "SEARCH");
		m_VideoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		m_VideoView.setId(0);
  	       // The PTZ icon is decoded using the shared option set in Global.m_BitmapOption.
  	       m_VideoView.SetImagePTZ(BitmapFactory.decodeResource(m_Resource, R.drawable.ptzicon, Global.m_BitmapOption));

		// The flipper holds only this one video view.
		m_ViewFlipper.addView(m_VideoView);
		
		m_VODLinearLayout.addView(m_ViewFlipper);
		
            	m_PageControl = new PageControlView(this.getActivity());
            	if(true == Global.isPortrait())
                		m_PageControl.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, (int)(20 * this.getResources().getDisplayMetrics().density)));
             	else
                		m_PageControl.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 0));
            	m_PageControl.setVisibility(View.INVISIBLE);
            	m_VODLinearLayout.addView(m_PageControl);
		
	        m_VODBottomFiller = new LinearLayout(this.getActivity());
            	if(true == Global.isPortrait())
          		m_VODBottomFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 80));
      		else
             		m_VODBottomFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 0));
            	m_VODLinearLayout.addView(m_VODBottomFiller);

		// A FrameLayout draws later children on top. The order here is video column, bottom bar,
		// goto menu, the four lists, and the progress overlay last, so the spinner covers any open
		// list.
		m_MainFrameLayout.addView(m_VODLinearLayout);

		m_NavigateBarView = new NavigateBarView(this.getActivity(), "Play", "Live", "Search", this);
		m_NavigateBarView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            	// In landscape the bars are hidden and the filler rows get zero height, so the
            	// video fills the screen; DF_SCREEN_TOUCH_SINGLE toggles the bars back.
            	if(false == Global.isPortrait())
                		m_NavigateBarView.setVisibility(View.GONE);
		navBarHolder.addView(m_NavigateBarView);
		
   		m_BottomBarLinearLayout = new LinearLayout(this.getActivity());
		m_BottomBarLinearLayout.setOrientation(LinearLayout.VERTICAL);
   		m_BottomBarLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
   		m_BottomBarLinearLayout.setGravity(Gravity.BOTTOM);
		m_BottomBar = new BottomBar(this.getActivity(), this, "SEARCH");
		m_BottomBar.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 80));
		// Item 2 (Play) starts out checked. Event 47 later sets the checks to match the actual
		// play status.
		m_BottomBar.SetItemCheck(2, true);
		m_BottomBarLinearLayout.addView(m_BottomBar);
   		if(false == Global.isPortrait())
   			m_BottomBarLinearLayout.setVisibility(View.INVISIBLE);
		m_MainFrameLayout.addView(m_BottomBarLinearLayout);
		
		m_GotoMenuLinearLayout = new LinearLayout(this.getActivity());
		m_GotoMenuLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		m_GotoMenuLinearLayout.setGravity(Gravity.BOTTOM);
		m_GotoMenuLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		m_GotoMenuBGLinearLayout = new LinearLayout(this.getActivity());
		m_GotoMenuBGLinearLayout.setGravity(Gravity.BOTTOM);
		m_GotoMenuBGLinearLayout.setOrientation(LinearLayout.VERTICAL);
		m_GotoMenuBGLinearLayout.setPadding(20, 20, 20, 20);
		m_GotoMenuBGLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		m_GotoMenuBGLinearLayout.setBackgroundColor(0xB0818890);

		m_btnGotoMenu[DF_GOTOMENU_SELECTTIME] = new Button(this.getActivity());
		m_btnGotoMenu[DF_GOTOMENU_SELECTTIME].setText("Select Date/Time");
		m_btnGotoMenu[DF_GOTOMENU_FIRST] = new Button(this.getActivity());
		m_btnGotoMenu[DF_GOTOMENU_FIRST].setText("Goto First");
		m_btnGotoMenu[DF_GOTOMENU_LAST] = new Button(this.getActivity());
		m_btnGotoMenu[DF_GOTOMENU_LAST].setText("Goto Last");
		m_btnGotoMenu[DF_GOTOMENU_CANCEL] = new Button(this.getActivity());
		m_btnGotoMenu[DF_GOTOMENU_CANCEL].setText("Cancel");
		
		// The loop bound of 4 matches the array length. Every button shares this fragment as its
		// click listener.
		for (int i=0; i<4; i++)
		{
			m_btnGotoMenu[i].setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			m_btnGotoMenu[i].setOnClickListener(this);
			m_GotoMenuBGLinearLayout.addView(m_btnGotoMenu[i]);
		}
		m_GotoMenuLinearLayout.addView(m_GotoMenuBGLinearLayout);
		
		m_GotoMenuLinearLayout.setVisibility(View.INVISIBLE);
		m_MainFrameLayout.addView(m_GotoMenuLinearLayout);

		m_ListViewDates = new ListViewTimeInfo(this.getActivity(), this);
		m_ListViewDates.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		m_ListViewDates.setVisibility(View.INVISIBLE);
		m_MainFrameLayout.addView(m_ListViewDates);
		
		m_ListViewHours = new ListViewTimeInfo(this.getActivity(), this);
		m_ListViewHours.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		m_ListViewHours.setVisibility(View.INVISIBLE);
		m_MainFrameLayout.addView(m_ListViewHours);
		
		m_ListViewMinutes = new ListViewTimeInfo(this.getActivity(), this);
		m_ListViewMinutes.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		m_ListViewMinutes.setVisibility(View.INVISIBLE);
		m_MainFrameLayout.addView(m_ListViewMinutes);

		m_ListViewSections = new ListViewTimeInfo(this.getActivity(), this);
		m_ListViewSections.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		m_ListViewSections.setVisibility(View.INVISIBLE);
		m_MainFrameLayout.addView(m_ListViewSections);
		
		m_ProgressLinearLayout = new LinearLayout(this.getActivity());
		m_ProgressLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		m_ProgressLinearLayout.setGravity(Gravity.CENTER);
		
		m_ProgressBar = new ProgressBar(this.getActivity());
		m_ProgressBar.setLayoutParams(new FrameLayout.LayoutParams(100, 100));
		m_ProgressLinearLayout.addView(m_ProgressBar);
		
		m_ProgressLinearLayout.setVisibility(View.VISIBLE);
		m_MainFrameLayout.addView(m_ProgressLinearLayout);
		
		// The handler was assigned at the top, so this check passes here. The progress message is
		// handled after populate returns, even though the overlay is already visible.
		if (m_Activity_VODEvent != null)
		{
	        Message msg = new Message();
	        msg.what = UserDefineMessage.DF_PROGRESSBAR_SHOW;
	        msg.arg1 = 1;
	        m_Activity_VODEvent.sendMessage(msg);
		}
		
		m_Calendar = Calendar.getInstance();
		m_DatePickerDialog = new DatePickerDialog(this.getActivity(), this, m_Calendar.get(Calendar.YEAR), m_Calendar.get(Calendar.MONTH), m_Calendar.get(Calendar.DAY_OF_MONTH));
		// Both pickers are built once from the current time and reused. onDateSet opens the time
		// picker, and onTimeSet posts the jump.
		m_TimePickerDialog = new TimePickerDialog(this.getActivity(), this, m_Calendar.get(Calendar.HOUR), m_Calendar.get(Calendar.MINUTE), false);
		
		m_strGotoDate = "";
		m_strGotoTime = "";
		m_strGotoHour = "";
		m_strGotoMinute = "";
		
		// Resets the shared session id before the new connection is opened.
		Global.m_strSessionID = "";

		// The socket gets this fragment as its listener, so its events come back through
		// OnNetEventOccurred. The connect call runs in doInBackground below.
		m_JASocket = new JASocket(this);
		new InlineAsyncTask() {
			
				@Override
				protected void onPostExecute(Object result) {
					
					Boolean resultValue = (Boolean) result;
					
					// A null result is treated as failure, the same as false.
					if(resultValue != null && resultValue) {
						
						// On success only the layout is refreshed here. Camera setup happens in
						// OnConnect when the socket reports event 41.
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								refreshViews();
							}
						});

					}
					else {
						// On failure the socket is closed, the spinner is hidden and an alert is
						// shown, but the fragment stays open.
						m_JASocket.Close();
						Log.e("Connect", "Failed to connect.");
						m_ProgressLinearLayout.setVisibility(View.INVISIBLE);
						new AlertDialog.Builder(getActivity()).setTitle("Warning").setMessage("Failed to connect.").setNeutralButton("OK", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dlg, int whichButton){}
							}).show();
					}
				}
				
				@Override
				protected Object doInBackground(Void... params) {
					
					
					return  m_JASocket.Connect(m_strIP, m_nPort, m_strUserID, m_strPassword, "VOD");
				}
				
			}.execute();
	}

	@Override
	public void onPause() {
		
        super.onPause();
		
	}

	
	/**
	 * The socket is closed after super.onDetach, and the result is then reset to 0, which
	 * overwrites any error code stored by a disconnect event.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		m_JASocket.Close();
		setResult(0);
	}
	
	@Override
	public void onDestroy() {
		// The socket is also closed in onStop and onDetach, so Close can run more than once during
		// one lifecycle.
		m_JASocket.Close();
		
		super.onDestroy();
	}

	@Override
	public void onStop() {
		m_JASocket.Close();
		
		super.onStop();
	}

	/**
	 * Item indices are 0 channel, 1 backward, 2 play, 3 forward and 4 goto. The checks set here
	 * are provisional, because event 47 sets them again from the status the socket reports.
	 */
	@Override
	public void onBottomBarTouch(int iItemID)
	{
		switch(iItemID){
        	case 0: // Channel control
            		if(true==m_VideoView.isShownPresetControl())
                			m_VideoView.setChannelControlVisible(false);
            		else
            			m_VideoView.setChannelControlVisible(true);
            		// Item 0 is unchecked right away so that it behaves as a button, not a toggle.
            		m_BottomBar.SetItemCheck(0, false);
            		break;
			case 1: // Backward
				// Direction changes are skipped when the socket reports no recorded data, so item
				// 1 stays unchecked.
				if( true==m_JASocket.VOD_ExistData() )
				{
				// During forward playback, pausing first turns the direction before playing
				// backward.
				if( Global.PC_ForwardPlay==m_JASocket.VOD_GetPlayStatus() || Global.PC_FastForwardPlay==m_JASocket.VOD_GetPlayStatus() )
					m_JASocket.VOD_PlayPause();

				m_BottomBar.SetItemCheck(1, true);
				m_JASocket.VOD_PlayBackward();
				}
				break;
			case 2: // Play
				// Play toggles pause on the socket without checking for data first. OnRecvNAK also
				// comes through this case.
				m_JASocket.VOD_PlayPause();
				m_BottomBar.SetItemCheck(2, true);
				break;
			case 3: // Forward
				if( true==m_JASocket.VOD_ExistData() )
				{
				// During backward playback, pausing first turns the direction before playing
				// forward.
				if(m_JASocket.VOD_GetPlayStatus() == Global.PC_BackwardPlay || Global.PC_FastBackwardPlay == m_JASocket.VOD_GetPlayStatus() )
					m_JASocket.VOD_PlayPause();
				
				m_BottomBar.SetItemCheck(3, true);
				m_JASocket.VOD_PlayForward();
				}
				break;
			case 4: // Goto
			{
				// isShown is true only when the menu and all its ancestors are visible, so a
				// hidden parent makes the next touch show the menu.
				if(m_GotoMenuLinearLayout.isShown())
					m_GotoMenuLinearLayout.setVisibility(View.INVISIBLE);
				else
					m_GotoMenuLinearLayout.setVisibility(View.VISIBLE);
			}
			break;
			default:
				break;
		}
	}

	@Override
	public void OnNavigateBar_LButton(NavigateBarView object)
	{
		// The left navigation button only closes the socket. It posts nothing and does not
		// navigate.
		m_JASocket.Close();
	}
	
	/**
	 * Starts the list chain. It pauses, clears the date list and titles it with the channel number
	 * plus one, so channel 0 shows "Select Date(CH1)". It then posts the progress message before
	 * DF_VOD_GETDATES, and because the queue keeps order the spinner appears before the request
	 * starts.
	 */
	@Override
	public void OnNavigateBar_RButton(NavigateBarView object)
	{
		m_JASocket.VOD_PlayPause();

		m_ListViewDates.ClearItems();
		m_ListViewDates.SetTitle("Select Date(CH" + Integer.toString(m_JASocket.VOD_GetSelectChannel()+1) + ")");
		m_ListViewDates.setVisibility(View.VISIBLE);
		if (m_Activity_VODEvent != null)
		{
	        Message msg = new Message();
	        msg.what = UserDefineMessage.DF_PROGRESSBAR_SHOW;
	        msg.arg1 = 1;
	        m_Activity_VODEvent.sendMessage(msg);
		}
		if (m_Activity_VODEvent != null)
		{
			Message msg = new Message();
			msg.what = UserDefineMessage.DF_VOD_GETDATES;
			m_Activity_VODEvent.sendMessage(msg);
		}
	}
	
	@Override
	public void OnChannelButton_Down(int index)
	{
	}
	
	@Override
	public void OnChannelButton_Up(int index)
	{
		// Pauses and clears the view before the channel switch, which is posted as DF_SET_CHANNEL.
		m_JASocket.VOD_PlayPause();
		
		m_VideoView.setChannelControlVisible(false);
        	m_VideoView.clearView();
        	
		// The index becomes arg1 and reaches onSetSelectChannel through handleMessage.
		if (m_Activity_VODEvent != null)
		{
	        Message msg = new Message();
	        msg.what = UserDefineMessage.DF_SET_CHANNEL;
	        msg.arg1 = index;
	        m_Activity_VODEvent.sendMessage(msg);
		}
		
	}
	
	/**
	 * One slot per channel for 16 channels, indexed by the static m_nCurrentChannel, which must
	 * therefore stay between 0 and 15.
	 */
	private long[] m_nCurrentTimeSec = new long[16];
	/**
	 * Runs the socket calls off the calling thread in a fixed order: pause, select the channel,
	 * fetch the first and last positions, then go to the first one. Success depends only on
	 * VOD_GotoFirst; the results of the other calls are not checked.
	 */
	public void onSetSelectChannel(final int iChannel)
	{
		new InlineAsyncTask(){

			@Override
			protected Object doInBackground(Void... params) {
								
				Boolean resultValue;
				
				// Clearing the last second makes the first decoded frame on the new channel post a
				// date update, unless its local time is also 0.
				m_uiLastSec = 0;
				m_JASocket.VOD_PlayPause();
				m_JASocket.VOD_SetSelectChannel(iChannel);
				m_JASocket.VOD_GetFirst();
				m_JASocket.VOD_GetLast();
				
				if(false == m_JASocket.VOD_GotoFirst())
				{
					resultValue = false;
				}
				else
				{
					resultValue = true;
				}
				
				return resultValue;
				
			}
			
			@Override
			protected void onPostExecute(Object result) {
				if(result != null && (Boolean) result) {
					// View changes are sent to the UI thread: the page indicator and the video
					// view move to the chosen channel, and the spinner is hidden.
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							m_PageControl.SetCurrentPage(iChannel);
							m_VideoView.SetSelectChannel(iChannel);
							m_ProgressLinearLayout.setVisibility(View.INVISIBLE);
							m_VideoView.setVisibility(View.VISIBLE);
							m_PageControl.setVisibility(View.VISIBLE);
						}
					});
				}
				else {
					new AlertDialog.Builder(getActivity()).setTitle("Warning").setMessage("Fail to request recording info!").setNeutralButton("OK", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dlg, int whichButton){}
						}).show();					
				}
				
			}
			
		}.execute();
	}
	
	/**
	 * Moves back one hour only when the slot is non-zero. For example, 7200 becomes 3600 and then
	 * 0, after which further calls do nothing; OnNextHour is guarded the same way.
	 */
	public void OnPrevHour()
	{
		if(m_nCurrentTimeSec[m_nCurrentChannel] != 0)
		{
			m_nCurrentTimeSec[m_nCurrentChannel] -= 3600;
		}
	}
	
	public void OnNextHour()
	{
		if(m_nCurrentTimeSec[m_nCurrentChannel] != 0)
		{
			m_nCurrentTimeSec[m_nCurrentChannel] += 3600;
		}
	}
	
	/**
	 * Static, so every instance of this fragment shares the channel index used by OnPrevHour and
	 * OnNextHour.
	 */
	public static int m_nCurrentChannel = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{

		// The views are resized for the new orientation before the superclass handles the change.
		refreshViews();

		super.onConfigurationChanged(newConfig);

	}



	/**
	 * Sets bar visibility and row heights for the current orientation. In portrait the page
	 * control and bottom filler use raw pixel heights of 20 and 90, while populate uses a
	 * density-scaled 20 and 80.
	 */
	public void refreshViews() {
		
		if(true == Global.isPortrait())
		{

			m_NavigateBarView.SetBackgroundAlpha(255);
			m_NavigateBarView.setVisibility(View.VISIBLE);
			m_VODTopFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			m_TextView_DateTime.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			m_PageControl.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 20));
			m_VODBottomFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 90));
			
			m_BottomBar.SetBackgroundAlpha(255);
			m_BottomBarLinearLayout.setVisibility(View.VISIBLE);
		}
		else
		{

			// In landscape both bars are hidden at full alpha; DF_SCREEN_TOUCH_SINGLE shows them
			// again.
			m_NavigateBarView.setVisibility(View.GONE);
			
			m_VODTopFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 0));
			m_TextView_DateTime.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 0));
			m_PageControl.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 0));
			m_VODBottomFiller.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 0));
			
			m_BottomBar.SetBackgroundAlpha(255);
			m_BottomBarLinearLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDVRViewSingleTouch(DVRView object)
	{
		// The touch is only queued here; handleMessage decides whether the bars toggle.
		if (m_Activity_VODEvent != null)
		{
			Message msg = new Message();
			msg.what = UserDefineMessage.DF_SCREEN_TOUCH_SINGLE;
			msg.arg1 = 0;
			msg.arg2 = 0;
			m_Activity_VODEvent.sendMessage(msg);
		}
	}
	
	@Override
	public void onDVRViewDoubleTouch(DVRView object, int iSelectChannel)
	{
	}
	
	@Override
	public void onDVRViewFlingNext(DVRView object)
	{
	}
	
	@Override
	public void onDVRViewFlingPrev(DVRView object)
	{
	}

	@Override
	public void onDVRViewScaleMode(boolean bScale)
	{

	}
	
	public void OnSearchDateTimeDidChangeWithSection(String section, int rid, int fid, int iid)
	{

	}
	
	/**
	 * Each frame goes through these steps: adjust the height used for the draw size, check the GOP
	 * chain, get the draw rectangle, skip frames while a control is pending, decode into the
	 * shared buffer, show the image, and update the time text once per second.
	 */
	public void OnRecvBIN_Video(Global.VMVideoStreamInfo videoStreamInfo)
	{
		int iImageWidth = videoStreamInfo.iWidth;
		int iImageHeight = videoStreamInfo.iHeight;
		
		// Only the size used for the draw rectangle changes; 704x288 becomes 704x576. The decode
		// call below still receives the stream's own width and height.
		if(704==iImageWidth && (240==iImageHeight||288==iImageHeight))
			iImageHeight*=2;
		
		// The conversion uses the time zone set in OnConnect through Global.SetTimeZone.
		long lLocalTime = Global.LocalTime(videoStreamInfo.iSec);

		// A frame is accepted only if its GOP id is the previous one plus 1, or 0. For example,
		// after 5, a frame with 6 is accepted, but 8 resets the channel to -1. From then on only a
		// GOP id of 0 is accepted, since -1 plus 1 is 0.
		if(videoStreamInfo.iGOPID!=Global.m_aiGOPID[videoStreamInfo.iChannel]+1 && videoStreamInfo.iGOPID!=0)
		{
			Global.m_aiGOPID[videoStreamInfo.iChannel] = -1;
			return;
		}

		// GetDrawRect is called twice with the same arguments, once for the width and once for the
		// height.
		int iDrawWidth = m_VideoView.GetDrawRect(videoStreamInfo.iChannel, iImageWidth, iImageHeight).width();
		int iDrawHeight = m_VideoView.GetDrawRect(videoStreamInfo.iChannel, iImageWidth, iImageHeight).height();
		
		// A zero-sized draw area, for example before layout, drops the frame and restarts the
		// chain at GOP 0.
		if(iDrawWidth == 0 || iDrawHeight == 0)
		{
			Global.m_aiGOPID[videoStreamInfo.iChannel] = -1;
			return;
		}

		// While the socket waits on a pause, first or last control, incoming frames are ignored,
		// without resetting the GOP chain.
		if(true==m_JASocket.VOD_GetWaitPlayStatus(Global.PC_Pause)||true==m_JASocket.VOD_GetWaitPlayStatus(Global.PC_First)||true==m_JASocket.VOD_GetWaitPlayStatus(Global.PC_Last))
		{
			System.out.println("Wait Return");
			return;
		}
		
		System.out.print(videoStreamInfo.byteData[0]);
		System.out.print(", ");
		System.out.print(videoStreamInfo.byteData[1]);
		System.out.print(", ");
		System.out.print(videoStreamInfo.byteData[2]);
		System.out.print(", ");
		System.out.print(videoStreamInfo.byteData[3]);
		System.out.print(", ");
		System.out.println(videoStreamInfo.byteData[4]);
		System.out.print("iChannel = ");
		System.out.println(videoStreamInfo.iChannel);
		System.out.print("GopID = ");
		System.out.println(videoStreamInfo.iGOPID);
		System.out.print("iDataSize = ");
		System.out.println(videoStreamInfo.iDataSize);

		// Decodes into the shared Global.m_aiBuffer at the draw size. The flag argument is true
		// only when the GOP id is 0.
		boolean bRet = Global.CodecMGRDecodeVideo(videoStreamInfo.iChannel, Global.m_aiBuffer, videoStreamInfo.byteData, 0, videoStreamInfo.iWidth, videoStreamInfo.iHeight, iDrawWidth, iDrawHeight, videoStreamInfo.iDataSize, Global.CODEC_VIDEO_H264, videoStreamInfo.iGOPID==0, false);

		if(true == bRet)
		{
			try
			{
					m_VideoView.SetImage(videoStreamInfo.iChannel, Global.m_aiBuffer, iDrawWidth, iDrawHeight);	
					// The GOP id is recorded only after the image has been set, so a failed bitmap
					// or decode leaves -1 and forces a restart at GOP 0.
					Global.m_aiGOPID[videoStreamInfo.iChannel] = videoStreamInfo.iGOPID;
					// At 30 frames per second, all the frames within the same local second post a
					// single DF_SET_DATATIME.
					if(m_uiLastSec != lLocalTime)
					{
						m_uiLastSec = lLocalTime;
						if (m_Activity_VODEvent != null)
				    	{
				        	Message msg = new Message();
				        	msg.what = UserDefineMessage.DF_SET_DATATIME;
				        	// arg1 is an int, so the seconds are cast down here and widened back
				        	// to long when onSetDateText receives them.
				        	msg.arg1 = (int)m_uiLastSec;
				        	m_Activity_VODEvent.sendMessage(msg);
				    	}
					}			
				}
				catch (Exception e)
				{
					Global.m_aiGOPID[videoStreamInfo.iChannel] = -1;
					e.printStackTrace();
					System.out.println("SynoRio - Bitmap create fail");
				}
			}
			else
			{
				Global.m_aiGOPID[videoStreamInfo.iChannel] = -1;
				System.out.print("SynoRio - Decode fail ch = ");
				System.out.println(videoStreamInfo.iChannel);
			}

	}
	
	public void OnError(int errCode)
	{
	}
	
	public void OnRecvNAK(JASocket socket, byte[] byRecvData)
	{
		// A NAK from the socket is handled as if Play had been pressed.
		onBottomBarTouch(2);
	}
	
	/**
	 * Stores the system info, resets decoding state for each camera, sets the time zone, sizes the
	 * page control and enables all five bottom bar items. It then queues the layout change
	 * followed by selection of channel 0.
	 */
	public void OnConnect(Global.VMSystemInfo systemInfo)
	{
			m_SystemInfo = systemInfo;

			m_VideoView.SetSystemInfo(m_SystemInfo);

			for(int i=0;i<m_SystemInfo.iCameraCount;i++)
			{
				// Every camera starts at -1, so its first accepted frame must carry GOP id 0.
				Global.m_aiGOPID[i] = -1;
			}
			
			Global.SetTimeZone(m_SystemInfo.strTimezone);
			

			
			m_PageControl.SetTotalPage(m_SystemInfo.iCameraCount);
			m_PageControl.SetCurrentPage(0);
	
			m_BottomBar.SetItemEnable(0, true);
			m_BottomBar.SetItemEnable(1, true);
			m_BottomBar.SetItemEnable(2, true);
			m_BottomBar.SetItemEnable(3, true);
			m_BottomBar.SetItemEnable(4, true);
			
			// SetLayoutMode queues DF_SET_LAYOUTMODE before the DF_SET_CHANNEL message below, so
			// the layout is applied before channel 0 is selected.
			SetLayoutMode(m_iLayoutMode, 0);
			if (m_Activity_VODEvent != null)
	    	{
	        	Message msg = new Message();
	        	msg.what = UserDefineMessage.DF_SET_CHANNEL;
	        	msg.arg1 = 0;
	        	m_Activity_VODEvent.sendMessage(msg);
	    	}
	}
	
	public void OnDisconnect(JASocket socket)
	{
		
	}
	
	@Override
	public void OnNetEventOccurred(JASocket.MyEvent evt)
	{
		// Events from any other socket are ignored.
		if(evt.getSource() == m_JASocket)
		{
			if(41 == evt.GetEventID()) // connect
			{
				OnConnect(m_JASocket.GetSystemInfo());
			}
			else if(42 == evt.GetEventID()) // disconnect
			{
				// A non-zero error is stored as the result before the socket is closed. The queued
				// exit then clears the video and opens the live view through finish.
				if (0!=evt.GetErrorMessage())
					setResult(evt.GetErrorMessage());
				m_JASocket.Close();
				if (m_Activity_VODEvent != null)
		    	{
		        	Message msg = new Message();
		        	msg.what = UserDefineMessage.DF_ACTIVE_VOD_EXIT;
		        	m_Activity_VODEvent.sendMessage(msg);
		    	}
			}
			else if(43 == evt.GetEventID()) // video
			{
				OnRecvBIN_Video(m_JASocket.GetVideoStreamInfo());
			}
			else if(44 == evt.GetEventID())
			{
			}
			else if(48 == evt.GetEventID())
			{
			}
			else if(45 == evt.GetEventID())
			{
			}
			else if(46 == evt.GetEventID())
			{
			}
			else if(47 == evt.GetEventID()) // play status
			{
				// Mirrors the status groups used in onBottomBarTouch: forward, backward, anything
				// else checks Play.
				if(Global.PC_ForwardPlay==evt.GetPlayStatus() || Global.PC_FastForwardPlay==evt.GetPlayStatus())
				{
					// forward playback
					m_BottomBar.SetItemCheck(3, true);
					m_BottomBar.SetItemCheck(2, false);
					m_BottomBar.SetItemCheck(1, false);							
				}
				else if(evt.GetPlayStatus() == Global.PC_BackwardPlay || Global.PC_FastBackwardPlay == evt.GetPlayStatus())
				{
					// backward playback
					m_BottomBar.SetItemCheck(3, false);
					m_BottomBar.SetItemCheck(2, false);
					m_BottomBar.SetItemCheck(1, true);							
				}
				else
				{
					m_BottomBar.SetItemCheck(3, false);
					m_BottomBar.SetItemCheck(2, true);
					m_BottomBar.SetItemCheck(1, false);							
				}
				// The video view receives the raw status after the bar checks are set.
				m_VideoView.setVODPlayStatus(evt.GetPlayStatus());
			}
			else if(106 == evt.GetEventID())
			{
			}
		}
	}

	/**
	 * Hides the PTZ and channel overlays and turns off scaling immediately, while the layout
	 * change itself is deferred through the handler.
	 */
	public void SetLayoutMode(int eMode, int iChannel)
	{
	   	m_VideoView.setPTZControlVisible(false);
	   	m_VideoView.setChannelControlVisible(false);
		
		m_VideoView.setScaleMode(false);
		
	   	if (m_Activity_VODEvent != null)
	    {
	        Message msg = new Message();
	        msg.what = UserDefineMessage.DF_SET_LAYOUTMODE;
	        msg.arg1 = eMode;
	        msg.arg2 = iChannel;
	        m_Activity_VODEvent.sendMessage(msg);
	    }
	}

	/**
	 * Does nothing until OnConnect has stored m_SystemInfo. With 4 cameras, a page of 5 is reset
	 * to 0. The flipper child is chosen by page modulo 2, so page 3 selects child 1.
	 */
	public void onSetLayoutMode(int eMode, int iSelectPage)
	{
		if (m_SystemInfo != null)
		{
			switch(eMode)
			{
			case 1: // Full
				m_VideoView.SetChannelCount(m_SystemInfo.iCameraCount);
				m_VideoView.setViewLayoutMode(1, iSelectPage, iSelectPage, m_ViewFlipper.getWidth(), m_ViewFlipper.getHeight());
				m_PageControl.SetTotalPage(m_SystemInfo.iCameraCount);
				if (iSelectPage < 0 || m_PageControl.GetTotalPage() <= iSelectPage)
					iSelectPage = 0;
				break;
			default:
				break;
			}
			m_ViewFlipper.setDisplayedChild(iSelectPage % 2);
			m_PageControl.SetCurrentPage(iSelectPage);
			m_iLayoutMode = eMode;
		}
	}
	
	public void onSetDateText(long sec)
	{
		// The seconds go through the Global date helpers, giving text in the form "%04d-%02d-%02d
		// %02d:%02d:%02d".
		m_TextView_DateTime.setText(String.format("%04d-%02d-%02d %02d:%02d:%02d", 
				Global.GetYear(sec), Global.GetMonth(sec), Global.GetDay(sec),
				Global.GetHour(sec), Global.GetMinute(sec), Global.GetSec(sec)));
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what)
		{
		case UserDefineMessage.DF_SET_LAYOUTMODE: // set layout
			onSetLayoutMode(msg.arg1, msg.arg2);
			break;
		case UserDefineMessage.DF_SCREEN_TOUCH_SINGLE: // toggle bars
		{
   		  	try{
	   			// Only landscape toggles the bars; in portrait this message has no effect. When
	   			// shown, the bars get alpha 0x96, and they go back to 255 when hidden.
	   			if(false==ABApplication.isPortrait())
	   			{
		   			if(m_BottomBarLinearLayout.isShown())	
		   			{
		   				m_NavigateBarView.SetBackgroundAlpha(255);
		   				m_NavigateBarView.setVisibility(View.GONE);
		   				m_BottomBar.SetBackgroundAlpha(255);
		   				m_BottomBarLinearLayout.setVisibility(View.INVISIBLE);
		   			}
	   			    else
		  			{
	   			    	m_NavigateBarView.SetBackgroundAlpha(0x96);
		  			    m_NavigateBarView.setVisibility(View.VISIBLE);
		  			    m_BottomBar.SetBackgroundAlpha(0x96);
	  			    	m_BottomBarLinearLayout.setVisibility(View.VISIBLE);
		  			}
	   			}
	   		  	}catch(Exception e)
		   		{
		   			e.printStackTrace();
		   		}
		}
		break;
		
		case UserDefineMessage.DF_SET_DATATIME: // show playback date/time
			onSetDateText(msg.arg1);
			break;
		case UserDefineMessage.DF_SET_CHANNEL: // select channel
			onSetSelectChannel(msg.arg1);
			break;
		case UserDefineMessage.DF_ACTIVE_VOD_EXIT: // exit to live view
			// The video and its background are cleared before finish replaces this fragment with
			// the live view.
			m_VideoView.clearView();
    		m_VideoView.clearBackgroundDrawable();
			finish();
			break;
		case UserDefineMessage.DF_VOD_GOTO_FIRST: // go to first recording
		{
			// Runs the jump on the handler's thread and shows an alert if the socket refuses it.
			if(false == m_JASocket.VOD_GotoFirst())
			{
				new AlertDialog.Builder(getActivity()).setTitle("Warning").setMessage("Fail to request recording info!").setNeutralButton("OK", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dlg, int whichButton){}
					}).show();			
			}
			break;
		}
		
		case UserDefineMessage.DF_VOD_GOTO: // go to nearest position
		{
			
			// Uses the date and time set by the pickers. The spinner is hidden only after this
			// call returns.
			m_JASocket.VOD_GotoNearPosition(m_strGotoDate, m_strGotoTime);
			m_ProgressLinearLayout.setVisibility(View.INVISIBLE);
			break;
		}
		
		case UserDefineMessage.DF_VOD_GETDATES: // request recorded dates
		{
			// The request runs in doInBackground. onPostExecute then hides the spinner and either
			// fills the date list from the socket's results by index, or hides the list and shows
			// an alert.
			new InlineAsyncTask() {
				
				@Override
				protected void onPostExecute(Object result) {
					
					m_ProgressLinearLayout.setVisibility(View.INVISIBLE);
					
					if(result != null && (Boolean) result) {
						for(int i=0;i<m_JASocket.VOD_GetDatesInfoCount();i++)
						{
							m_ListViewDates.AddItem(m_JASocket.VOD_GetDatesInfo(i).strDate);
						}
					}
					else {
						m_ListViewDates.setVisibility(View.INVISIBLE);
						new AlertDialog.Builder(getActivity()).setTitle("Warning").setMessage("Fail to request recording info!").setNeutralButton("OK", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dlg, int whichButton){}
							}).show();
					}
				}
				
				@Override
				protected Object doInBackground(Void... params) {

					return m_JASocket.VOD_RequestDatesInfo();
				}
			}.execute();
			break;
		}
		
		case UserDefineMessage.DF_VOD_GETHOURS: // request recorded hours
		{
			new InlineAsyncTask() {
				
				@Override
				protected void onPostExecute(Object result) {
					
					m_ProgressLinearLayout.setVisibility(View.INVISIBLE);
					
					if(result != null && (Boolean) result) {
						for(int i=0;i<m_JASocket.VOD_GetHoursInfoCount();i++)
						{
							// Hour items are built as "<date> HH:00" so that the substring(11) in
							// the DF_VOD_GETMINUTES case can pull the hour back out; a date part
							// that is not exactly 10 characters would break that offset.
							m_ListViewHours.AddItem(m_strGotoDate + " " + String.format("%02d", m_JASocket.VOD_GetHoursInfo(i).iHour) + ":00");
						}
					}
					else {
						m_ListViewHours.setVisibility(View.INVISIBLE);
						new AlertDialog.Builder(getActivity()).setTitle("Warning").setMessage("Fail to request recording info!").setNeutralButton("OK", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dlg, int whichButton){}
							}).show();
					}
				}
				
				@Override
				protected Object doInBackground(Void... params) {
					
					// m_strGotoDate here is the item picked in the date list.
					return m_JASocket.VOD_RequestHoursInfo(m_strGotoDate);
				}
			}.execute();
			break;
		}
		
		case UserDefineMessage.DF_VOD_GETMINUTES: // request recorded minutes
		{
			new InlineAsyncTask() {
				
				@Override
				protected void onPostExecute(Object result) {
					
					m_ProgressLinearLayout.setVisibility(View.INVISIBLE);
					
					if(result != null && (Boolean) result) {
						for(int i=0;i<m_JASocket.VOD_GetMinutesInfoCount();i++)
						{
							m_ListViewMinutes.AddItem(m_strGotoDate + " " + String.format("%02d", m_JASocket.VOD_GetMinutesInfo(i).iHour) + ":" + String.format("%02d", m_JASocket.VOD_GetMinutesInfo(i).iMinute));
						}
					}
					else {
						m_ListViewMinutes.setVisibility(View.INVISIBLE);
						new AlertDialog.Builder(getActivity()).setTitle("Warning").setMessage("Fail to request recording info!").setNeutralButton("OK", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dlg, int whichButton){}
							}).show();
					}
				}
				
				@Override
				protected Object doInBackground(Void... params) {
					
					return m_JASocket.VOD_RequestMinutesInfo(m_strGotoDate, m_strGotoHour.substring(11)+":00");
				}
			}.execute();
			
			break;
		}
		
		case UserDefineMessage.DF_VOD_GETSECTIONS: // list sections of the selected minute
		{
			
			// Unlike the hour and minute cases, no new request is made. Sections are built from
			// the minute results already held by the socket, keeping only the entries that match
			// m_strGotoMinute.
			m_ProgressLinearLayout.setVisibility(View.INVISIBLE);
			if(m_JASocket.VOD_GetMinutesInfoCount() > 0)
			{
				for(int i=0;i<m_JASocket.VOD_GetMinutesInfoCount();i++)
				{
					if(m_strGotoMinute.compareTo(m_JASocket.VOD_GetMinutesInfo(i).strDate + " " + String.format("%02d:%02d", m_JASocket.VOD_GetMinutesInfo(i).iHour, m_JASocket.VOD_GetMinutesInfo(i).iMinute)) == 0)
					{
						// Each section item adds the section number after the time, for example
						// "<date> 14:05 2". The section-list branch of onListViewItemSelect
						// matches against this format.
						m_ListViewSections.AddItem(m_strGotoDate + " " + String.format("%02d:%02d %d", m_JASocket.VOD_GetMinutesInfo(i).iHour, m_JASocket.VOD_GetMinutesInfo(i).iMinute, m_JASocket.VOD_GetMinutesInfo(i).iSection));
					}
				}
			}
			else {
				m_ListViewSections.setVisibility(View.INVISIBLE);
				new AlertDialog.Builder(getActivity()).setTitle("Warning").setMessage("Fail to request recording info!").setNeutralButton("OK", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dlg, int whichButton){}
					}).show();
			}
			
			break;
		}
		
		case UserDefineMessage.DF_PROGRESSBAR_SHOW: // progress indicator
		{
			// Shows the overlay only when arg1 is 1; any other value hides it. The case then falls
			// into default, which only breaks.
			if(1 == msg.arg1)
				m_ProgressLinearLayout.setVisibility(View.VISIBLE);
			else
				m_ProgressLinearLayout.setVisibility(View.INVISIBLE);
		}
		default:
			break;
		}
		return false;
	}

	/**
	 * Replaces this fragment with a ViewtronLiveFragment, passing the same credentials read in
	 * populate and ViewtronListFragment.DF_LIVE_ACTIVITY as the result.
	 */
	public void finish()
	{
		MultiTypedMap params = new MultiTypedMap();
		params.add("dvr_name", "");
		params.add("dvr_userid",m_strUserID);
		params.add("dvr_password", m_strPassword);
		params.add("dvr_ipaddress", m_strIP);
		params.add("dvr_port", m_nPort);
		params.add("result", ViewtronListFragment.DF_LIVE_ACTIVITY);
		
		GenericDetailFragment fragment = new ViewtronLiveFragment();
		fragment.init(getModule(), getNavLocation(), R.layout.viewetron_live);
		fragment.setParams(params);
		ActionBarBuilder.getInstance().addNavigationFragment(ABApplication.getMainActivity(), new EmptyNavigationFragment(), fragment);
	}

    /**
     * Holds a non-zero error code from a disconnect event; onDetach sets it back to 0.
     */
    private int result;

    public int getResult() {
      return result;
  }

  public void setResult(int result) {
      this.result = result;
  }

	@Override
	public void onClick(View v) {
		// Every option except Cancel pauses first, and the menu is hidden whichever button was
		// pressed.
		if (m_btnGotoMenu[DF_GOTOMENU_SELECTTIME] == v)
		{
			m_JASocket.VOD_PlayPause();
			
			// Clearing both strings lets the next picker choice be treated as new by the change
			// checks in onDateSet and onTimeSet.
			m_strGotoDate = "";
			m_strGotoTime = "";
			m_DatePickerDialog.show();
			
		}
		else if (m_btnGotoMenu[DF_GOTOMENU_FIRST] == v)
		{
			m_JASocket.VOD_PlayPause();
			m_JASocket.VOD_GotoFirst();
		}
		else if (m_btnGotoMenu[DF_GOTOMENU_LAST] == v)
		{
			m_JASocket.VOD_PlayPause();
			m_JASocket.VOD_GotoLast();
		}
		else if (m_btnGotoMenu[DF_GOTOMENU_CANCEL] == v)
		{
			// only hides the menu
		}
		m_GotoMenuLinearLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		
		// The picker's month starts at zero, hence the plus one; year 2000, month 0, day 7 formats
		// as "2000-01-07". Picking the date already stored does not open the time picker.
		String strDate = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
		if (m_strGotoDate.compareTo(strDate) != 0)
		{
			m_strGotoDate = strDate;
			m_TimePickerDialog.show();
		}
		
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		
		// Seconds are always 00; hour 9 and minute 5 give "09:05:00". Picking the time already
		// stored posts nothing.
		String strTime = String.format("%02d:%02d:00", hourOfDay, minute);
		if (strTime.compareTo(m_strGotoTime) != 0)
		{
			m_strGotoTime = strTime;

			System.out.print("VOD Goto Date = ");
			System.out.print(m_strGotoDate);
			System.out.print(",Time = ");
			System.out.println(m_strGotoTime);

			if (m_Activity_VODEvent != null)
			{
				Message msg = new Message();
		        msg.what = UserDefineMessage.DF_PROGRESSBAR_SHOW;
		        msg.arg1 = 1;
		        m_Activity_VODEvent.sendMessage(msg);
			}
			
			if (m_Activity_VODEvent != null)
			{
				Message msg = new Message();
				msg.what = UserDefineMessage.DF_VOD_GOTO;
				m_Activity_VODEvent.sendMessage(msg);
			}
		}
		
	}

	@Override
	public void onListViewItemSelect(View view, String strItem) {
		
		if (view == m_ListViewDates)
		{
			// The item text becomes the date that DF_VOD_GETHOURS sends to the socket.
			m_strGotoDate = strItem;
			
			m_ListViewHours.ClearItems();
			m_ListViewHours.SetTitle("Select Hour(CH" + Integer.toString(m_JASocket.VOD_GetSelectChannel()+1) + ")");
			
			m_ListViewHours.setVisibility(View.VISIBLE);

			if (m_Activity_VODEvent != null)
			{
				Message msg = new Message();
		        msg.what = UserDefineMessage.DF_PROGRESSBAR_SHOW;
		        msg.arg1 = 1;
		        m_Activity_VODEvent.sendMessage(msg);
			}
			
			if (m_Activity_VODEvent != null)
			{
				Message msg = new Message();
				msg.what = UserDefineMessage.DF_VOD_GETHOURS;
				m_Activity_VODEvent.sendMessage(msg);
			}
		}
		else if (view == m_ListViewHours)
		{
			// The whole hour item, such as "<date> 14:00", is stored; DF_VOD_GETMINUTES cuts it at
			// offset 11.
			m_strGotoHour = strItem;
			
			m_ListViewMinutes.ClearItems();
			m_ListViewMinutes.SetTitle("Select Minute(CH" + Integer.toString(m_JASocket.VOD_GetSelectChannel()+1) + ")");
			
			m_ListViewMinutes.setVisibility(View.VISIBLE);

			if (m_Activity_VODEvent != null)
			{
				Message msg = new Message();
		        msg.what = UserDefineMessage.DF_PROGRESSBAR_SHOW;
		        msg.arg1 = 1;
		        m_Activity_VODEvent.sendMessage(msg);
			}
			
			if (m_Activity_VODEvent != null)
			{
				Message msg = new Message();
				msg.what = UserDefineMessage.DF_VOD_GETMINUTES;
				m_Activity_VODEvent.sendMessage(msg);
			}
		}
		else if (view == m_ListViewMinutes)
		{
			m_strGotoMinute = strItem;

			// Counts the minute entries whose date and "HH:MM" equal the chosen item, remembering
			// the last match. For example, two recordings in the same minute give a count of 2,
			// which leads to the section list.
			int iFindDataIndex = 0;
			int iFindDataCount = 0;
			for(int i=0;i<m_JASocket.VOD_GetMinutesInfoCount();i++)
			{
				if(m_strGotoMinute.compareTo(m_JASocket.VOD_GetMinutesInfo(i).strDate + " " + String.format("%02d:%02d", m_JASocket.VOD_GetMinutesInfo(i).iHour, m_JASocket.VOD_GetMinutesInfo(i).iMinute)) == 0)
				{
					iFindDataIndex = i;
					iFindDataCount++;
				}
			}
			// Exactly one match jumps there directly. Zero matches or several open the section
			// list, and with zero matches DF_VOD_GETSECTIONS adds no items.
			if(1 == iFindDataCount)
			{
				m_ListViewDates.setVisibility(View.INVISIBLE);
				m_ListViewHours.setVisibility(View.INVISIBLE);
				m_ListViewMinutes.setVisibility(View.INVISIBLE);
				LinearLayout navBar = (LinearLayout)getView().findViewById(R.id.navbar_holder);
            			navBar.setVisibility(View.VISIBLE);
            
	        	// Positions the socket at the matched minute entry, then issues VOD_GotoNext.
	        	m_JASocket.VOD_GotoPosition(m_JASocket.VOD_GetMinutesInfo(iFindDataIndex));
            			m_JASocket.VOD_GotoNext();
			}
			else
			{
			
				m_ListViewSections.ClearItems();
				m_ListViewSections.SetTitle("Select Section(CH" + Integer.toString(m_JASocket.VOD_GetSelectChannel()+1) + ")");
				
				m_ListViewSections.setVisibility(View.VISIBLE);
				
				if (m_Activity_VODEvent != null)
				{
					Message msg = new Message();
			        msg.what = UserDefineMessage.DF_PROGRESSBAR_SHOW;
			        msg.arg1 = 1;
			        m_Activity_VODEvent.sendMessage(msg);
				}
				
				if (m_Activity_VODEvent != null)
				{
					Message msg = new Message();
					msg.what = UserDefineMessage.DF_VOD_GETSECTIONS;
					m_Activity_VODEvent.sendMessage(msg);
				}
			}
		}
		else if (view == m_ListViewSections)
		{

			// Choosing a section closes all four lists before the jump.
			m_ListViewDates.setVisibility(View.INVISIBLE);
			m_ListViewHours.setVisibility(View.INVISIBLE);
			m_ListViewMinutes.setVisibility(View.INVISIBLE);
			m_ListViewSections.setVisibility(View.INVISIBLE);
			LinearLayout navBar = (LinearLayout)getView().findViewById(R.id.navbar_holder);
            		navBar.setVisibility(View.VISIBLE);

			// find the selected section
			for(int i=0;i<m_JASocket.VOD_GetMinutesInfoCount();i++)
			{
				// Rebuilds each entry's text in the section item format and stops at the first
				// match; if nothing matches, no jump is made.
				if(strItem.compareTo(m_JASocket.VOD_GetMinutesInfo(i).strDate + " " + String.format("%02d:%02d %d", m_JASocket.VOD_GetMinutesInfo(i).iHour, m_JASocket.VOD_GetMinutesInfo(i).iMinute, m_JASocket.VOD_GetMinutesInfo(i).iSection)) == 0)
				{
					m_JASocket.VOD_GotoPosition(m_JASocket.VOD_GetMinutesInfo(i));
					m_JASocket.VOD_GotoNext();
					break;
				}
			}
		}
	}

	@Override
	public void onListViewClose(View view) {
		// Only the list that was closed is hidden. Closing the minute list also makes the
		// navigation bar holder visible again.
		if (view == m_ListViewDates)
			m_ListViewDates.setVisibility(View.INVISIBLE);
		else if (view == m_ListViewHours)
			m_ListViewHours.setVisibility(View.INVISIBLE);
		else if (view == m_ListViewSections)
			m_ListViewSections.setVisibility(View.INVISIBLE);
		else if (view == m_ListViewMinutes)
		{
			m_ListViewMinutes.setVisibility(View.INVISIBLE);
			LinearLayout navBar = (LinearLayout)getView().findViewById(R.id.navbar_holder);
            			navBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStart() {
		
		super.onStart();
	}

	@Override
	public void onResume() {
		
		super.onResume();
	}

}
