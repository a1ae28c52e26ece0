/*
 * Keeps one shared instance that drives the SLLanrodexInterface singleton for a chat channel. join
 * copies server, credentials, channel and title from the current story's data map into the
 * interface, then calls setup and createConnection. quit, mute and unmute act only while the
 * inChat flag is true, and that flag changes only through setInChat. getParticipants returns a
 * name-sorted copy of the interface's participants.
 */
package com.evrorex.ui.helper;

import android.util.Log;

import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.lanrodex.SLLanrodexInterface;
import com.evrorex.lanrodex.LanrodexParticipant;
import com.lanrodex.service.CABundleHelper;
import com.lanrodex.web.NetworkInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LanrodexHelper {
	
	private static LanrodexHelper instance = new LanrodexHelper();
	private boolean inChat;

	private LanrodexHelper() {
		this.inChat = false;
	}

    public void setInChat(boolean inChat) {
        this.inChat = inChat;
    }

    public static LanrodexHelper getInstance() {
        // Every call refreshes NetworkInfo.context from the session before handing out the
        // instance.
        NetworkInfo.context = Session.getInstance().getApplicationContext();
        return instance;
    }
	
	public void join(BaseActivity currentActivity, Modules chatModule)
	{
		NotificationHelper.shortToast(ConfigHelper.localize("lanrodex_connecting"));
		FeedStoryModel story = Session.getInstance().getCurrentStory();
		
		try {
			try {
				// If the CA bundle fails to load, the error is only logged and the connection
				// attempt still goes ahead.
				CABundleHelper.useCABundleFromAssets(currentActivity);
			}
			catch(Exception ex) {
				Log.e("join", ex.getMessage(), ex);
			}
			
			SLLanrodexInterface im = SLLanrodexInterface.getInstance();
			Map<String, Object> data = story.getData();
			// Concatenating with "" turns a missing key into the text "null" instead of throwing.
			im.setServer(data.get("server") + "");
			im.setUsername(data.get("username") + "");
			im.setPassword(data.get("password") + "");
			im.setChannelUrl(data.get("channel") + "");			
			im.setChannelTitle(data.get("title") + "");
			
			im.setup(currentActivity.getApplicationContext());
			im.createConnection();
		}
		catch(Exception ex)
		{
			Log.e("join", ex.getMessage(), ex);
			NotificationHelper.shortToast("Error: " + ex.getMessage());
		}
	}
	
	public void quit()
	{
		// quit leaves inChat unchanged, so callers must clear it through setInChat.
		if(this.inChat)
		{
			SLLanrodexInterface im = SLLanrodexInterface.getInstance();
			im.destroyConnection();
			NotificationHelper.shortToast(ConfigHelper.localize("lanrodex_disconnected"));
		}
	}
	
	public void mute()
	{
		if(this.inChat)
		{
			SLLanrodexInterface im = SLLanrodexInterface.getInstance();
			im.muteVoice(true);		
		}
	}

	public void unmute()
	{
		// mute ignores the call when not in chat, but unmute tells the user to join first.
		if(!this.inChat) {
			NotificationHelper.shortToast(ConfigHelper.localize("lanrodex_join_chat_first"));
		}
		else {
			SLLanrodexInterface im = SLLanrodexInterface.getInstance();
			im.muteVoice(false);	
		}
	}
	
	public void registerListener(SLLanrodexInterface.OnParticipantChange participantChange)
	{
		SLLanrodexInterface im = SLLanrodexInterface.getInstance();
		im.setParticipantChange(participantChange);
	}

    public void registerStatusChange(SLLanrodexInterface.OnStatusChange statusChange)
    {
        SLLanrodexInterface im = SLLanrodexInterface.getInstance();
        im.setStatusChange(statusChange);
    }
	
	public synchronized List<LanrodexParticipant> getParticipants()
	{		    
	    List<LanrodexParticipant> returnVal;
		try
	    {
	    	// Any Throwable here, such as a null map or a null name met while sorting, yields an
	    	// empty list.
	    	Collection<LanrodexParticipant> list = SLLanrodexInterface.getInstance().getParticipants().values();
	        returnVal = new ArrayList<LanrodexParticipant>(list);
	        Collections.sort(returnVal, new Comparator<LanrodexParticipant>() {			
				@Override
				public synchronized int compare(LanrodexParticipant lhs, LanrodexParticipant rhs) {
					// String.compareTo is case-sensitive, so "Zoe" sorts before "adam" because
					// uppercase letters have lower code values.
					return lhs.getName().compareTo(rhs.getName());
				}
			});
	    }
	    catch(Throwable t)
	    {
	        returnVal = new ArrayList<LanrodexParticipant>();
	    }
	    
	    return returnVal;
	}

	public boolean isInChat() {
		return inChat;
	}
	
}
