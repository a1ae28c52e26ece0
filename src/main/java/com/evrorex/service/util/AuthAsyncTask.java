/*
 * Runs a login request off the main thread and hands the raw response to the calling activity.
 * Each configured parameter is filled in from the session's generic dictionary, and dotted names
 * are grouped into JSON objects. The request then goes out over the websocket for "CAS", as a CAS
 * post for "CASCookie", or as a plain HTTP POST or GET. While the parameters are processed, the
 * task records the user name, and onPostExecute passes it to the activity's callBack together with
 * the result.
 */
package com.evrorex.service.util;

import android.util.Log;

import com.evrorex.service.config.BaseHttpAsyncTask;
import com.evrorex.service.config.transfer.AuthActionSettings;
import com.evrorex.service.config.transfer.AuthStats;
import com.evrorex.service.exceptions.ABIOException;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.websocket.WebSocketClient;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AuthAsyncTask extends BaseHttpAsyncTask {

    /**
     * The loop in doInBackground reads this field; the varargs passed to doInBackground are never
     * read.
     */
    private List<NameValuePair> params = null;
    private String userName = "";
    private AuthActionSettings authSettings;
    private String tag = "";

    public AuthAsyncTask(BaseActivity baseActivity, AuthActionSettings authSettings, List<NameValuePair> params, String tag) {
        super(baseActivity);
        this.params = params;
        this.authSettings = authSettings;
        this.tag = tag;
    }

    @Override
    public String getStatusMessage() {
        return ConfigHelper.localize("loading_message");
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = "";
        try {
            // Templatize the post params.
            // This will allow a user to use {token} in the form.

            // look for the user name.
            CompactMap<String, CompactMap<String,String>> pairs = new CompactMap<String, CompactMap<String,String>>(); 
            List<NameValuePair> parsedParams = new ArrayList<NameValuePair>();
            for (NameValuePair param : this.params) {
            	String value = param.getValue();
            	value = TemplateParser.getInstance().parse(value, Session.getInstance().getConfig().getSettings().getGenericDictionary());
            	NameValuePair param1 = new BasicNameValuePair(param.getName(), value);
                // Matching is a case-insensitive substring test, so "username" and "displayName"
                // both match, and the last matching parameter decides the user name.
                if (param1.getName().toLowerCase().indexOf("user") > -1 || param1.getName().toLowerCase().indexOf("login") > -1 || param1.getName().toLowerCase().indexOf("name") > -1) {
                    userName = param1.getValue();
                }
                
				// For "profile.email"=x, the value is stored as pairs["profile"]["email"]=x. Only
				// the first two segments are used, so "a.b.c" is stored under "a" and "b".
				if (param1.getName().indexOf(".") != -1) {
					//Is it a JSON object?
					final String[] parts = param1.getName().split("\\.");
					if (!pairs.containsKey(parts[0])) {
						pairs.put(parts[0], new CompactMap<String,String>());
					}
					pairs.get(parts[0]).put(parts[1], param1.getValue());
				} else {
		            parsedParams.add(param1);
				}
            }

			// Each group is sent as one parameter whose value is the group's map written as a JSON
			// string. These parameters are added after all the undotted ones.
			for (final String key : pairs.keySet()) {
				final String value = ParserHelper.getObjectMapper().writeValueAsString(pairs.get(key));
				parsedParams.add(new BasicNameValuePair(key, value));
			}    

			// In CAS mode the result is a serialized AuthStats object built here, not the body of
			// a server response.
			if (authSettings.getAuthType() != null && authSettings.getAuthType().equalsIgnoreCase("CAS")) {
				final AuthStats stats = new AuthStats();
				stats.setSuccess(WebSocketClient.getInstance().connect(authSettings.getUrl(), parsedParams));
				stats.setToken(WebSocketClient.getInstance().getToken());
				
				if (stats.isSuccess()) {
					final String charKey = Session.getInstance().getConfig().getSettings().getExtraSettings().get(AuthHelper.WEBSOCKETCHARIDSKEY);
					final long ticks = System.currentTimeMillis();
					// Polls the user preferences until the character-id key appears. An
					// empty-string value fails the login with "unable_to_log_in_message". If the
					// key is still missing after 30000 ms, success is cleared, which ends the
					// loop.
					while (stats.isSuccess()) {
						final Map<String, Object> userData = UserHelper.getUserPreferences();
						if (userData.containsKey(charKey)) {
							if ("".equals(userData.get(charKey))) {
								Log.e("AuthAsyncTask", "Got an empty list back.");
								stats.setSuccess(false);
								stats.setMessage(ConfigHelper.localize("unable_to_log_in_message"));
							}
							break;
						} else if (System.currentTimeMillis() - ticks > 30000) {
							Log.e("AuthAsyncTask", "Timeout.");
							stats.setSuccess(false);
							stats.setMessage(ConfigHelper.localize("unable_to_log_in_message"));
						}
					}
				} else {
					Log.e("AuthAsyncTask", "Failed to connect.");
					stats.setMessage(ConfigHelper.localize("unable_to_log_in_message"));
				}    	
				result = ParserHelper.getObjectMapper().writeValueAsString(stats);

			} else {

				// "CASCookie" posts through the CAS variant of the HTTP helper instead of the
				// websocket.
				if (authSettings.getAuthType() != null && authSettings.getAuthType().equalsIgnoreCase("CASCookie")) {
	                result = HttpClientHelper.getInstance().getDataAsStringPostCAS(authSettings.getUrl(), parsedParams);

				} else {

					// Only a method type of "httppost", in any case, sends a POST; any other
					// value, including null, sends a GET.
					if ("httppost".equalsIgnoreCase(authSettings.getMethodType())) {
		                result = HttpClientHelper.getInstance().getDataAsStringPost(authSettings.getUrl(), parsedParams);
					} else {
		                result = HttpClientHelper.getInstance().getDataAsString(authSettings.getUrl(), parsedParams);
					}
				}
			}
		
        } catch (ABIOException abio1) {
            Log.e("AuthAsyncTask", abio1.getMessage());
            AuthStats stats = new AuthStats();
            stats.setSuccess(false);
            stats.setMessage(ConfigHelper.localize("critical_error_message"));
            result = "";
            try {
                result = ParserHelper.getObjectMapper().writeValueAsString(stats);
            } catch (JsonProcessingException ex) {
            }
        } catch (Throwable t) {
        }

        return result;
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute();
        // userName is the value captured during doInBackground and stays "" when no parameter name
        // matched.
        getBaseActivity().callBack(tag, Session.getInstance().getCurrentModule(), data, userName);
    }
}
