/*
 * Posts a URL-encoded form in the background through the shared HttpClientHelper session, then
 * delivers the response text to the launching activity's callBack under the given tag. On failure
 * it delivers an empty string.
 */
package com.evrorex.service.util;

import android.util.Log;

import com.evrorex.service.config.BaseHttpAsyncTask;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpPostAsyncTask extends BaseHttpAsyncTask {
	private String url = "";
	private List<NameValuePair> params = null;	
	private String tag = "";
    
	public HttpPostAsyncTask(BaseActivity activity,String url,List<NameValuePair> params,String tag){
		super(activity);
		this.url = url;
		this.params = params;
		this.tag = tag;
	}
	
	@Override
	public String getStatusMessage() {
		return ConfigHelper.localize("loading_message");
	}

	@Override
	protected String doInBackground(Object... args) {
		String result = "";
		try {
			result = HttpClientHelper.getInstance().getDataAsStringPost(url,params);
		} catch (ABSystemException e) {
			Log.e("AuthAsyncTask", e.getMessage());
		}	
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute();
   	    BaseActivity activity = getBaseActivity();
	    activity.callBack(tag,Session.getInstance().getCurrentModule(), result, null);
	}
}
