/*
 * Wraps the voice SDK's request and response calls in one shared instance that connects to a
 * server, logs an account in, joins one channel session and tracks its participants, while
 * switching phone audio by the proximity sensor. Calls must go in order: setup with a Context, set
 * the server and call createConnection, then accountLogin once a successful connector response has
 * stored connectorHandle, then createSession once a logged-in event has stored accountHandle; the
 * teardown methods rely on the same handles. Each request method issues one SDK request stamped
 * with a time-based cookie and reports the immediate result through handleEvent.
 * pollForSDKResponses drains queued SDK messages, stores handles from responses and events,
 * updates the participant map, and hands each event to the delegate and the listeners.
 */
package com.evrorex.lanrodex;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.NotificationHelper;
import com.evrorex.ui.helper.LanrodexHelper;
import com.lanrodex.service.SWIGTYPE_p_sdk_string;
import com.lanrodex.service.VxClientProxy;
import com.lanrodex.service.vx_buddy_management_mode;
import com.lanrodex.service.vx_connector_mode;
import com.lanrodex.service.vx_event_type;
import com.lanrodex.service.vx_evt_account_login_state_change_t;
import com.lanrodex.service.vx_evt_participant_added_t;
import com.lanrodex.service.vx_evt_participant_removed_t;
import com.lanrodex.service.vx_evt_participant_updated_t;
import com.lanrodex.service.vx_evt_voice_service_connection_state_changed_t;
import com.lanrodex.service.vx_login_state_change_state;
import com.lanrodex.service.vx_message_base_t;
import com.lanrodex.service.vx_message_type;
import com.lanrodex.service.vx_password_hash_algorithm_t;
import com.lanrodex.service.vx_req_account_login_t;
import com.lanrodex.service.vx_req_account_logout_t;
import com.lanrodex.service.vx_req_connector_create_t;
import com.lanrodex.service.vx_req_connector_initiate_shutdown_t;
import com.lanrodex.service.vx_req_connector_mute_local_mic_t;
import com.lanrodex.service.vx_req_session_create_t;
import com.lanrodex.service.vx_req_sessiongroup_terminate_t;
import com.lanrodex.service.vx_resp_aux_diagnostic_state_dump_t;
import com.lanrodex.service.vx_resp_connector_create_t;
import com.lanrodex.service.vx_response_type;
import com.lanrodex.service.vx_session_answer_mode;
import com.lanrodex.service.vx_session_handle_type;
import com.lanrodex.service.vx_state_connector_t;
import com.lanrodex.service.vx_text_mode;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Map;

public class SLLanrodexInterface
{
   /**
    * Built eagerly when the class loads; the constructor is private and called only here, so the
    * SDK initialization and the message thread it starts happen once.
    */
   private static SLLanrodexInterface instance = new SLLanrodexInterface();
   /**
    * Sent as the client name in both the connector-create and the connector-shutdown requests.
    */
   private static final String CLIENT_NAME = "PS2 Mobile Uplink iOS";
   private SLLanrodexDelegate delegate = null;
   /**
    * Set only by pollForSDKResponses from a connector-create response with return code 0;
    * destroyConnection, accountLogin and createSession return early while it is null or blank.
    */
   private String connectorHandle;
   private String password;
   private String accountHandle;
   /**
    * Taken from the session-group-added event; destroySession needs it to build its terminate
    * request.
    */
   private String sessionGroupHandle;
   private String sessionHandle;
   private boolean speakerOn;
   private String username;
   private String server;
   private String channelTitle;
   private String channelUrl;
   private Thread responsePoller;
   private AudioManager am;
   /**
    * True while the last proximity reading was near; muteVoice reads it to keep the in-call audio
    * mode while the phone is at the ear.
    */
   private boolean proximity = false; 
   /**
    * Keyed by participant URI, so a second added event for the same URI replaces the earlier
    * entry.
    */
   private CompactMap<String, LanrodexParticipant> participants = new CompactMap<String, LanrodexParticipant>();
   private Context context;
   private OnStatusChange statusChange;
   private OnParticipantChange participantChange;
   private SensorEventListener sensorListener;
   private PowerManager pm;
   /**
    * Created and held only while the proximity sensor reports near; released and cleared on the
    * far reading or in destroyConnection.
    */
   private PowerManager.WakeLock wl;
   /**
    * Passed as the wake lock level to PowerManager.newWakeLock in the proximity listener.
    */
   public static final int PROXIMITY_SCREEN_OFF_WAKE_LOCK = 32;
   /**
    * Set in setup when the device reports a phone type; it gates both the proximity listener and
    * the audio mode switching in muteVoice.
    */
   private boolean phoneDevice= false;
   static private Thread messageProcessor;
   
	public OnParticipantChange getParticipantChange() {
		return participantChange;
	}

	public void setParticipantChange(OnParticipantChange participantChange) {
		this.participantChange = participantChange;
	}
	
	/**
	 * Returns the live map itself, so callers see entries added and removed by later events and
	 * any change they make affects the tracked participants.
	 */
	public Map<String, LanrodexParticipant> getParticipants()
	{
		return participants;
		
	}

	public static SLLanrodexInterface getInstance()
	{
		return instance;
	}
	
	private SLLanrodexInterface()
	{
		// The SDK is initialized before the notification handler is registered and before the
		// message thread starts, so both run against an initialized SDK.
		VxClientProxy.vx_initialize();
		delegate = new SLLanrodexDelegateImpl();
		speakerOn = false;
		try
		{
			// this call will allow the message queue to be integrated with our SDK
			VxClientProxy.register_message_notification_handler("com/evrorex/lanrodex/SLLanrodexMessageQueue", "handle_notification");
		}
		catch (Exception ex)
		{
			// A failed registration is only logged; construction still finishes and the message
			// thread is started anyway.
			Log.e("SLLanrodexInterface", ex.getMessage(), ex);
		}

		messageProcessor = new Thread(new SLLanrodexMessageProcessor());
		messageProcessor.start();
		
	}

	private String generateRequestID()
	{
		// The cookie is the current time in milliseconds as a decimal string, for example 1500 ms
		// gives "1500"; two requests issued within the same millisecond share a cookie.
		return String.format("%d", (new Date()).getTime());
	}
	
	/**
	 * Must run before destroyConnection, which reads context, and before the audio helpers, which
	 * need am and pm.
	 */
	public void setup(Context context)
	{
		this.context = context;
		this.am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only phone-capable devices get in-call mode, speakerphone and the proximity handling;
		// other devices stay in normal mode with no sensor listener.
		if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
		{
			am.setMode(AudioManager.MODE_IN_CALL);
			am.setSpeakerphoneOn(true);
			phoneDevice= true;
		}
		else
		{
			am.setMode(AudioManager.MODE_NORMAL);

		}
		SensorManager sensorManager =  (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(
		        Sensor.TYPE_PROXIMITY);
		// The null check on sensorListener keeps a repeated setup from registering a second
		// listener; destroyConnection clears it so a later setup can register again.
		if (sensor != null && this.sensorListener == null && phoneDevice)
		{
		this.sensorListener = new SensorEventListener() 
				{

		    public void onAccuracyChanged(Sensor sensor,
		            int accuracy) {
		    }

		    public void onSensorChanged(SensorEvent event) {

		        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
		            // A reading below 0.1 counts as near; for example 0.0 takes this branch and
		            // 5.0 takes the far branch.
		            if (event.values[0] < 0.1) {
		            	// The wake lock is made only on the far-to-near transition, so repeated
		            	// near readings do not create more locks.
		            	if (!proximity)
		            	{
		        		try {
		        			// If the lock level is rejected the exception is swallowed and wl
		        			// stays null, so the audio switching below still runs without a screen
		        			// lock.
		        			wl = pm.newWakeLock(PROXIMITY_SCREEN_OFF_WAKE_LOCK, "SpeakerProximity");
		        		} catch (Throwable th) {
		        			wl = null;
		        		}
		        		if (wl != null && !wl.isHeld())
		        		{
		        			wl.acquire();
		        		}
		            	}
		        		
		                // proximity is set before openMic so that muteVoice, seeing proximity
		                // true, keeps the in-call audio mode while unmuting.
		                proximity = true;
		        		am.setSpeakerphoneOn(false);
		        		// Holding the phone to the ear unmutes the microphone and routes audio to
		        		// the earpiece; this runs on every near reading, not only on the
		        		// transition.
		        		openMic();
		                Log.d("Proximity","Phone in proximity");
		            } 
		            else
		            {
		        		am.setSpeakerphoneOn(true);
		        		// Only a near-to-far transition releases the lock and mutes the
		        		// microphone; far readings while already far just keep the speakerphone
		        		// on.
		        		if (proximity)
		        		{
		        		if (wl != null && wl.isHeld())
		        		{
		        			wl.release();
			        		wl = null;
		        		}
		        		// closeMic runs before proximity is cleared, but mute is true here so
		        		// muteVoice still picks in-call mode either way.
		        		closeMic();
		        		}
		                Log.d("Proximity","Phone not in proximity"); 
		                proximity = false;
		            }
		        }
		    }
		};
		sensorManager.registerListener(sensorListener,
		        sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void createConnection()
	{
		// With no server set nothing is sent and no event is raised.
		if (server == null || server.trim().length() == 0)
		{
			return;
		}

		// Participants from any earlier connection are dropped before the new request is sent.
		participants.clear();
		String requestID = this.generateRequestID();

		vx_req_connector_create_t connectorCreate = new vx_req_connector_create_t();
		connectorCreate.setMode(vx_connector_mode.connector_mode_normal);
		connectorCreate.setAcct_mgmt_server(server);
		connectorCreate.setMinimum_port(0);
		connectorCreate.setMaximum_port(0);
		connectorCreate.setClient_name(CLIENT_NAME);
		connectorCreate.setLog_filename_prefix("vx");
		connectorCreate.setLog_filename_suffix(".txt");
		connectorCreate.setLog_folder(".");
		connectorCreate.setLog_level(3);
		connectorCreate.getBase().setCookie(requestID);
		connectorCreate.setSession_handle_type(vx_session_handle_type.session_handle_type_legacy);
		connectorCreate.setUser_agent_id("VSA");
		connectorCreate.setApplication("LanrodexSDKSampleApp.1");

		
		// A return code above zero is reported as ConnectError, which also tells the status
		// listener the link is inactive; zero or a negative code is reported as requested.
		int returnCode = VxClientProxy.vx_issue_request(connectorCreate.getBase());
		// The request is turned into XML only for the log; the SDK string must be freed once after
		// it has been converted, and not used after the free.
		SWIGTYPE_p_sdk_string xml = VxClientProxy.request_to_xml(connectorCreate.getBase());
		String xmlString = VxClientProxy.sdk_string_to_string(xml);
		Log.i("LOG_TAG", xmlString);
		VxClientProxy.free_sdk_string(xml);
		
		if (returnCode > 0)
		{
			MessageFormat form = new MessageFormat("Error {0} when issuing connect request.");
			this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.ConnectError, form.format(new Object[] {returnCode}));
		}
		else
		{
			MessageFormat form = new MessageFormat("Request connection to {0}");
			this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.ConnectRequested,form.format(new Object[] {server}));
		}
	}

	public void destroyConnection()
	{
		if (connectorHandle == null || connectorHandle.trim().length() == 0)
		{
			return;
		}
		// Unregistering the listener and restoring normal audio happen before the shutdown request
		// and regardless of its result.
		SensorManager sensorManager =  (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(
		        Sensor.TYPE_PROXIMITY);
		if (sensor != null && this.sensorListener != null)
		{
			sensorManager.unregisterListener(sensorListener);
			sensorListener = null;
		}
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(false);
		audioManager.setMode(AudioManager.MODE_NORMAL);	
		// Releases a wake lock that is still held if the connection is dropped while the phone is
		// at the ear.
		if (wl != null && wl.isHeld())
		{
			wl.release();
    		wl = null;
		}
		String requestID = this.generateRequestID();

		vx_req_connector_initiate_shutdown_t initShutdown = new vx_req_connector_initiate_shutdown_t();

		initShutdown.setClient_name(CLIENT_NAME);
		initShutdown.getBase().setCookie(VxClientProxy.vx_strdup(requestID));
		
	    initShutdown.setConnector_handle(connectorHandle);
	    

	    int returnCode = VxClientProxy.vx_issue_request(initShutdown.getBase());
	    // As in createConnection, only a return code above zero counts as an error.
	    if (returnCode > 0)
		{
			MessageFormat form = new MessageFormat("Error {0} when issuing connect request.");
			this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.DisconnectError, form.format(new Object[] {returnCode}));
		}
		else
		{
			MessageFormat form = new MessageFormat("Request disconnect from {0}.");
			this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.DisconnectRequested,form.format(new Object[] {server}));
		}
	    // The participant map is cleared whatever the request returned; connectorHandle itself is
	    // left as it was.
	    participants.clear();
	}

	public void accountLogin()
	{
		if (connectorHandle == null || connectorHandle.trim().length() == 0)
		{
			return;
		}
		// Blank or missing credentials end the call silently, with no event for the caller.
		if (username == null || username.trim().length() == 0 || password == null
				|| password.trim().length() == 0)
		{
			return;
		}
		String requestID = this.generateRequestID();
		vx_req_account_login_t loginReq = new vx_req_account_login_t();
		loginReq.setAcct_name(VxClientProxy.vx_strdup(username));

		loginReq.setAcct_password(VxClientProxy.vx_strdup(password));
		loginReq.setAnswer_mode(vx_session_answer_mode.mode_verify_answer);

		loginReq.setParticipant_property_frequency(100);
		loginReq.getBase().setCookie(VxClientProxy.vx_strdup(requestID));
		loginReq.setConnector_handle(VxClientProxy.vx_strdup(connectorHandle));
		loginReq.setEnable_text(vx_text_mode.text_mode_enabled);
		loginReq.setBuddy_management_mode(vx_buddy_management_mode.mode_auto_accept);
		
		// A successful return only means the request was queued; accountHandle is filled later by
		// the logged-in event that pollForSDKResponses passes to handleEvent.
		int returnCode = VxClientProxy.vx_issue_request(loginReq.getBase());
		if (returnCode > 0)
		{
			MessageFormat form = new MessageFormat("Error {0} when issuing login request.");
			this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.AccountLoginError, form.format(new Object[] {returnCode}));
		}
		else
		{
			MessageFormat form = new MessageFormat("Request login for {0}.");
			this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.AccountLoginRequested,form.format(new Object[] {username}));
		}
	}

	public void accountLogout()
	{
		// Without an account handle there is nothing to log out, and no event is raised.
		if (accountHandle == null || accountHandle.trim().length() == 0)
		{
			return;
		}
		String requestID= this.generateRequestID();
		
		vx_req_account_logout_t logoutReq = new vx_req_account_logout_t();
		logoutReq.getBase().setCookie(VxClientProxy.vx_strdup(requestID));
		logoutReq.setAccount_handle(VxClientProxy.vx_strdup(accountHandle));
		
		int returnCode = VxClientProxy.vx_issue_request(logoutReq.getBase());
		if (returnCode > 0)
		{
			MessageFormat form = new MessageFormat("Error {0} when issuing logout request.");
			this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.AccountLogoutError, form.format(new Object[] {returnCode}));
		}
		else
		{
			MessageFormat form = new MessageFormat("Request logout for {0}.");
			this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.AccountLogoutRequested,form.format(new Object[] {username}));
		}
		
	}

	public void createSession()
	{
		// A missing channel URL returns silently, while missing connector or account handles raise
		// CreateSessionAborted with a reason.
		if (channelUrl == null || channelUrl.trim().length() == 0)
		{
			return;
		}
		if (connectorHandle == null || connectorHandle.trim().length() == 0)
		{
			this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.CreateSessionAborted,"No connector to to create session");
			return ;
		}
		if (accountHandle == null || accountHandle.trim().length() == 0)
		{
			this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.CreateSessionAborted,"You must be logged in to create session");
			return ;
		}
		String requestID = this.generateRequestID();

		vx_req_session_create_t sessionCreate = new vx_req_session_create_t();

		sessionCreate.setConnect_audio(1);
		sessionCreate.setConnect_text(1);
		sessionCreate.setName(VxClientProxy.vx_strdup(""));
		sessionCreate.setUri(VxClientProxy.vx_strdup(channelUrl));
		sessionCreate.getBase().setCookie(VxClientProxy.vx_strdup(requestID));
		sessionCreate.setAccount_handle(VxClientProxy.vx_strdup(accountHandle));
		sessionCreate.setSession_font_id(0);
		sessionCreate.setPassword_hash_algorithm(vx_password_hash_algorithm_t.password_hash_algorithm_cleartext);
		
		// The session and session-group handles arrive later through the added events handled in
		// pollForSDKResponses.
		int returnCode = VxClientProxy.vx_issue_request(sessionCreate.getBase());
		if (returnCode > 0)
		{
			MessageFormat form = new MessageFormat("Error {0} when issuing call request.");
			this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.CreateSessionError, form.format(new Object[] {returnCode}));
		}
		else
		{
			MessageFormat form = new MessageFormat("Calling: {0}");
			this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.CreateSessionCalling,form.format(new Object[] {channelUrl}));
		}
	}

	public void destroySession()
	{
		// sessionGroupHandle is not cleared by the shown handlers, so after a session ends it can
		// still hold the last group's handle.
		if (sessionGroupHandle == null || sessionGroupHandle.trim().length() == 0)
		{
			this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.DestroySessionAborted,"Can't log out--not logged in yet.");
			return;
		}
		String requestID = this.generateRequestID();

		vx_req_sessiongroup_terminate_t termReq = new vx_req_sessiongroup_terminate_t();
		
	    termReq.setSessiongroup_handle(VxClientProxy.vx_strdup(sessionGroupHandle));
	    termReq.getBase().setCookie(VxClientProxy.vx_strdup(requestID));
		int returnCode = VxClientProxy.vx_issue_request(termReq.getBase());
		if (returnCode > 0)
		{
			MessageFormat form = new MessageFormat("Error {0} when issuing hangup request.");
			this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.DestroySessionError, form.format(new Object[] {returnCode}));
		}
		else
		{
			this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.CreateSessionCalling,"Hanging up.");
		}
	}

	public void muteVoice(boolean mute)
	{
		try
		{
		// in-call mode while muted or held to the ear, normal mode otherwise
			if (this.phoneDevice)
			{
		// Only phone devices switch mode; a failure here is logged and the mute request below is
		// still sent.
		am.setMode(mute || proximity ? AudioManager.MODE_IN_CALL : AudioManager.MODE_NORMAL);
			}
		}
		catch(Exception ex)
		{
			Log.e("muteVoice", ex.getMessage(), ex);
		}
		vx_req_connector_mute_local_mic_t muteLocalMic = new vx_req_connector_mute_local_mic_t();
		String requestID = this.generateRequestID();

		muteLocalMic.getBase().setCookie(VxClientProxy.vx_strdup(requestID));
		// Mute level 1 mutes and 0 unmutes the local microphone; the return code of this request
		// is not checked and no event is raised for it.
		muteLocalMic.setMute_level(mute ? 1:0);
		VxClientProxy.vx_issue_request(muteLocalMic.getBase());
	}

	public void openMic()
	{
		this.muteVoice(false);
	}

	public void closeMic()
	{
		this.muteVoice(true);
	}

	public void toggleSpeakerphone()
	{
		// The flag flips first, and the system stream is muted when the new value is false; for
		// example starting from false, one call sets it true and unmutes that stream. Speakerphone
		// routing is not changed here.
		speakerOn  = !speakerOn;
		// mute and unmute system stream
		if (am != null)
		{
	   am.setStreamMute(AudioManager.STREAM_SYSTEM, !speakerOn);
		}
	}

	public SLLanrodexDelegate getDelegate()
	{
		return delegate;
	}

	public void setDelegate(SLLanrodexDelegate delegate)
	{
		this.delegate = delegate;
	}

	public String getConnectorHandle()
	{
		return connectorHandle;
	}

	public void setConnectorHandle(String connectorHandle)
	{
		this.connectorHandle = connectorHandle;
	}

	public String getAccountHandle()
	{
		return accountHandle;
	}

	public void setAccountHandle(String accountHandle)
	{
		this.accountHandle = accountHandle;
	}

	public String getSessionGroupHandle()
	{
		return sessionGroupHandle;
	}

	public void setSessionGroupHandle(String sessionGroupHandle)
	{
		this.sessionGroupHandle = sessionGroupHandle;
	}

	public String getSessionHandle()
	{
		return sessionHandle;
	}

	public void setSessionHandle(String sessionHandle)
	{
		this.sessionHandle = sessionHandle;
	}

	public Thread getResponsePoller()
	{
		return responsePoller;
	}

	public void setResponsePoller(Thread responsePoller)
	{
		this.responsePoller = responsePoller;
	}

	public boolean isSpeakerOn()
	{
		return speakerOn;
	}

	/**
	 * Sets only the flag; unlike toggleSpeakerphone it does not touch the system stream.
	 */
	public void setSpeakerOn(boolean speakerOn)
	{
		this.speakerOn = speakerOn;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getServer()
	{
		return server;
	}

	public void setServer(String server)
	{
		this.server = server;
	}

	public String getChannelTitle()
	{
		return channelTitle;
	}

	public void setChannelTitle(String channelTitle)
	{
		this.channelTitle = channelTitle;
	}

	public String getChannelUrl()
	{
		return channelUrl;
	}

	public void setChannelUrl(String channelUrl)
	{
		this.channelUrl = channelUrl;
	}
	
	private void handleEvent(SLLanrodexDelegate.SLLanrodexEvent eventId)
	{
		this.handleEvent(eventId, null, null);
	}
	private void handleEvent(SLLanrodexDelegate.SLLanrodexEvent eventId, String message)
	{
		this.handleEvent(eventId, message, null);
	}
	private void handleEvent(SLLanrodexDelegate.SLLanrodexEvent eventId, Object object)
	{
		this.handleEvent(eventId, null, object);
	}
	/**
	 * State changes in the switch happen before the delegate is called, so the delegate already
	 * sees the new handles and participants; event types with no case here only reach the
	 * delegate.
	 */
	private void handleEvent(SLLanrodexDelegate.SLLanrodexEvent eventId, String message, Object object)
	{
		Log.d("handleEvent", message);
		switch(eventId)
		{
		case ConnectError:
			if (statusChange != null)
				this.statusChange.onChange(false);
			NotificationHelper.shortToast(message);
			break;
		case LoginStateChange_LoggedIn:
			// This case expects the already converted login-state event object, while the session
			// and participant cases expect the raw message base and convert it themselves.
			vx_evt_account_login_state_change_t evt = (vx_evt_account_login_state_change_t) object;

			accountHandle = (evt.getAccount_handle());
			break;
		case LoginStateChange_LoggedOut:
			// Clearing the handle makes createSession abort and accountLogout return until the
			// next login.
			accountHandle = null;
			break;
		case SessionGroupAdded:
			sessionGroupHandle = VxClientProxy.vx_message_base_t2vx_evt_sessiongroup_added_t((vx_message_base_t) object).getSessiongroup_handle();
			break;
		case SessionAdded:
			sessionHandle = VxClientProxy.vx_message_base_t2vx_evt_session_added_t((vx_message_base_t) object).getSession_handle();
			// The status listener gets true when a session is added and false when one is removed
			// or a connect request fails.
			LanrodexHelper.getInstance().setInChat(true);
			if (statusChange != null)
				this.statusChange.onChange(true);
			break;
		case SessionRemoved:
			LanrodexHelper.getInstance().setInChat(false);
			if (statusChange != null)
				this.statusChange.onChange(false);
			break;
		case ParticipantAdded:
				LanrodexParticipant addedDude = new LanrodexParticipant();
				vx_evt_participant_added_t evtAdded =VxClientProxy.vx_message_base_t2vx_evt_participant_added_t((vx_message_base_t) object); 
				addedDude.setId(evtAdded.getParticipant_uri());
				String displayName = evtAdded.getDisplay_name();
				// The display name is replaced by the result of ConvertHelper.decodeHexString only
				// when the session's app id equals this value, ignoring case.
				if ("DCUO3064".equalsIgnoreCase(Session.getInstance().getAppId()))
				{
					displayName = ConvertHelper.decodeHexString(displayName);
				}
				addedDude.setName(displayName);
				addedDude.setSpeaking(false);
				// A new entry always starts as not speaking, so a repeated added event for the
				// same URI resets that flag.
				participants.put(addedDude.getId(), addedDude);
				if (participantChange != null)
					this.participantChange.onChange();
			break;
		case ParticipantRemoved:
			vx_evt_participant_removed_t evtRemoved =VxClientProxy.vx_message_base_t2vx_evt_participant_removed_t((vx_message_base_t) object); 
			String removedKey = evtRemoved.getParticipant_uri();
			// Removal and update events for a URI not in the map change nothing and do not notify
			// the participant listener.
			if (participants.containsKey(removedKey))
			{
				participants.remove(removedKey);
				if (participantChange != null)
					this.participantChange.onChange();
			}
			break;
		case ParticipantUpdated:
			vx_evt_participant_updated_t evtUpdated =VxClientProxy.vx_message_base_t2vx_evt_participant_updated_t((vx_message_base_t) object); 
			String updatedKey = evtUpdated.getParticipant_uri();
			if (participants.containsKey(updatedKey))
			{
				LanrodexParticipant updatedDude = participants.get(updatedKey);
				// Only an is_speaking value of exactly 1 marks the participant as speaking; any
				// other value clears it.
				updatedDude.setSpeaking(evtUpdated.getIs_speaking() == 1 ? true : false);
				if (participantChange != null)
					this.participantChange.onChange();
			}
			break;
		}
		if (delegate != null)
		{
			delegate.eventHappened(eventId, message);
		}
	}

	public void pollForSDKResponses()
	{
		while (true)
		{
	    // The loop takes messages until the queue returns null and then returns, so each call
	    // processes only what is queued at that moment.
	    vx_message_base_t msg = SLLanrodexMessageQueue.get_next_message();
	    if (msg == null)
	      break;
	    
	  	// The XML is built only for logging, and its SDK string is freed right after conversion.
	  	SWIGTYPE_p_sdk_string xml = VxClientProxy.message_to_xml(msg);
		String xmlString = VxClientProxy.sdk_string_to_string(xml);
		Log.i("LOG_TAG", xmlString);
		VxClientProxy.free_sdk_string(xml);
		
	    Log.d("pollForSDKResponses",msg.getType() + "");
	     // This cast is used only to reach getBase() for the return and status codes, and it is
	     // done for every message whatever its type.
	     vx_resp_aux_diagnostic_state_dump_t base = VxClientProxy.vx_message_base_t2vx_resp_aux_diagnostic_state_dump_t(msg);
	    if(msg.getType() == vx_message_type.msg_response)
	    {
	      vx_response_type resp = VxClientProxy.msg_resp_subtype(msg);
	      int returnCode = base.getBase().getReturn_code();
	      int statusCode = base.getBase().getStatus_code();
	      Log.d("StatusCode","RespType=" + resp + ", rc=" + returnCode + ", sc=" + statusCode); 
	      // Only a zero return code counts as success, so connectorHandle is set only from a
	      // successful connector-create response. destroyConnection and accountLogin depend on it.
	      if ((resp == vx_response_type.resp_connector_create) && (returnCode == 0))
	      {
	    	  vx_resp_connector_create_t cre = VxClientProxy.vx_message_base_t2vx_resp_connector_create_t(msg);
	    	  connectorHandle = cre.getConnector_handle();
				this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.ConnectorInitialized,"Connector initialized.");
	      }
	      // Failed responses are reported by subtype; MessageFormat formats the status code with
	      // locale grouping, so 12345 appears as "12,345" in an English locale.
	      if (returnCode > 0)
	      {
	        if (resp == vx_response_type.resp_connector_create)
	        {
				MessageFormat form = new MessageFormat("Got a {0} response from connect.");
				// ConnectorCreated is raised here on a failed connector-create response, while a
				// successful one raises ConnectorInitialized above.
				this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.ConnectorCreated,form.format(new Object[] {statusCode}));
	        }
	        else if (resp == vx_response_type.resp_account_login)
	        {
				MessageFormat form = new MessageFormat("Got a {0} response from login attempt.");
				this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.AccountLogin,form.format(new Object[] {statusCode}));
	        }
	        else if (resp == vx_response_type.resp_account_logout)
	        {
				MessageFormat form = new MessageFormat("Got a {0} response from logout attempt.");
				this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.AccountLogout,form.format(new Object[] {statusCode}));
	        }
	        else if (resp == vx_response_type.resp_account_logout)
	        {
				MessageFormat form = new MessageFormat("Got a {0} response from logout attempt.");
				this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.AccountLogout,form.format(new Object[] {statusCode}));
	        }
	      }
	      // For a diagnostic dump the connector count is logged and each listed connector is read.
	      if(VxClientProxy.msg_resp_subtype( msg ) == vx_response_type.resp_aux_diagnostic_state_dump)
	      {
	  	 vx_resp_aux_diagnostic_state_dump_t diag = VxClientProxy.vx_message_base_t2vx_resp_aux_diagnostic_state_dump_t(msg);
	  	 int numConnectors = diag.getState_connector_count();
	    	 Log.d("LOG_TAG", String.format("%d connectors to shut down",numConnectors));
	    	 
		// walks the reported connectors; no shutdown request is issued here
		for (int i = 0; i < numConnectors; i++)
		{
	     	vx_state_connector_t conn =VxClientProxy.vx_resp_aux_diagnostic_state_dump_t_get_state_connectors_item(base,i);
		 vx_req_connector_initiate_shutdown_t req = new vx_req_connector_initiate_shutdown_t();
	     String cookie = String.format("%d", (new Date()).getTime());
	      Log.d("LOG_TAG","cookie " + cookie);
	     String ctrlHandle = conn.getConnector_handle();
		}
	      }
	    }
	    else if(msg.getType() == vx_message_type.msg_event)
	    {
	      vx_event_type evt =VxClientProxy.msg_evt_subtype(msg);
	      Log.d("lanrodex_status", evt + "");
	      // Only logged-in and logged-out states are passed on; other login states are ignored.
	      if (evt == vx_event_type.evt_account_login_state_change)
	      {
	    	vx_evt_account_login_state_change_t obj = VxClientProxy.vx_message_base_t2vx_evt_account_login_state_change_t(msg);
	    	if (obj.getState() == vx_login_state_change_state.login_state_logged_in)
	    	this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.LoginStateChange_LoggedIn,"Login Success", obj);	
	    	else if (obj.getState() == vx_login_state_change_state.login_state_logged_out)
	        this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.LoginStateChange_LoggedOut,"Logout Success", obj);	
	      }
	      else if (evt == vx_event_type.evt_sessiongroup_added)
	      {
		        this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.SessionGroupAdded, "Call Session Group Added", msg);	
	      }
	      else if (evt == vx_event_type.evt_session_added)
	      {
		        this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.SessionAdded, "Call Session Added", msg);	
	      }
	      else if (evt == vx_event_type.evt_session_removed)
	      {
		        this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.SessionRemoved, "Call Session Removed", msg);	
	      }
	      else if (evt == vx_event_type.evt_participant_added)
	      {
		        this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.ParticipantAdded, "Participant Added", msg);	
	      }
	      else if (evt == vx_event_type.evt_participant_removed)
	      {
		        this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.ParticipantRemoved, "Participant Removed", msg);	
	      }
	      else if (evt == vx_event_type.evt_participant_updated)
	      {
		        this.handleEvent(SLLanrodexDelegate.SLLanrodexEvent.ParticipantUpdated, "Participant Updated", msg);	
	      }         
	      else if (evt ==vx_event_type.evt_voice_service_connection_state_changed)
	      {
	    	// Voice service connection changes are only logged and do not reach handleEvent or the
	    	// delegate.
	    	vx_evt_voice_service_connection_state_changed_t obj = VxClientProxy.vx_message_base_t2vx_evt_voice_service_connection_state_changed_t(msg);   
	    	Log.d("lanrodex_status", evt + "/" + obj.getConnected());
	      }
	    }
	   
	    // Each processed message is destroyed here, so nothing called above may keep a reference
	    // to msg or to objects converted from it.
	    VxClientProxy.destroy_message(msg);
	  }
	}
	
	/**
	 * Implemented by callers who want to know when a session becomes active or inactive.
	 */
	public interface OnStatusChange
	{
		/**
		 * Receives true when a session is added, and false when a session is removed or a connect
		 * request fails.
		 */
		public void onChange(boolean isActive);
	}
	public OnStatusChange getStatusChange()
	{
		return statusChange;
	}

	public void setStatusChange(OnStatusChange statusChange)
	{
		this.statusChange = statusChange;
	}
	
	/**
	 * Implemented by callers who redraw participant lists.
	 */
	public interface OnParticipantChange
	{
		/**
		 * Called after a participant is added, after a known participant is removed, or after a
		 * known participant's speaking state is updated.
		 */
		public void onChange();
	}
}
