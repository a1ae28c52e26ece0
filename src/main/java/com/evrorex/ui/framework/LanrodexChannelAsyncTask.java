/*
 * Connects the voice channels before re-issuing a pending request. A spinner shows on the UI
 * thread while the background step either waits for the shared WebSocketClient to report
 * established channels or builds the channels itself from a JSON endpoint. The UI step then either
 * replays the stored RequestInfo through RequestProcessor or shows an unavailable alert. The steps
 * share state only through the WebSocketClient singleton's channel list and established flag,
 * which onPostExecute re-reads because the background result is null. The settings for the JSON
 * path come from the generic dictionary of the request's modules.
 */
package com.evrorex.ui.framework;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;

import com.evrorex.R;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.HttpClientHelper;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.service.util.ParserHelper;
import com.evrorex.service.util.PropMapper;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.websocket.WebSocketClient;
import com.evrorex.websocket.transfer.LanrodexChannel;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LanrodexChannelAsyncTask extends InlineAsyncTask {

    /**
     * Used to build both dialogs and to reach the application for stopping media.
     */
    private final Context context;

    /**
     * The request that is replayed once channels are established; its modules also supply the JSON
     * selectors.
     */
    private final RequestInfo requestInfo;

    /**
     * Created lazily in onPreExecute and dismissed at the end of onPostExecute, whichever branch
     * runs.
     */
    private ProgressDialog progressDialog;

    public LanrodexChannelAsyncTask(Context context, RequestInfo finalRequestInfo) {
        this.context = context;
        this.requestInfo = finalRequestInfo;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (progressDialog == null) {
                // The Holo action bar keeps the platform default dialog theme; other bars use the
                // app's ProgressDialogStyle.
                if (ActionBarBuilder.getInstance().isHolo()) {
                    progressDialog = new ProgressDialog(context);
                } else {
                    progressDialog = new ProgressDialog(context, R.style.ProgressDialogStyle);
                }
                progressDialog.setMessage(ConfigHelper.localize("lanrodex_connecting"));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The dialog cannot be cancelled, so the user waits for the whole background step,
                // which can take about a minute.
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setGravity(Gravity.CENTER);
            }
            // Any failure while building or showing the dialog is swallowed below, so the
            // background step still runs without a spinner.
            progressDialog.show();
        } catch (Throwable t) {
            //Junk Ignored
        }
    }

    @Override
    protected void onPostExecute(Object m) {
        //Kill all sound play
        WebSocketClient webSocketClient = WebSocketClient.getInstance();
        ((ABApplication) this.context.getApplicationContext()).stopMedia();
        // These are the same three conditions the wait loop in doInBackground polls for: the list
        // is non-null, it is non-empty and the established flag is set.
        if (webSocketClient.getChannelList() != null && webSocketClient.getChannelList().size() > 0 && webSocketClient.isEstablishedChannels()) {
            //Request previous URL with proper details
            RequestProcessor.getInstance().request(context, requestInfo);
        } else {
            AlertDialog ad = new AlertDialog.Builder(context).create();
            ad.setCancelable(false); // This blocks the 'BACK' button
            ad.setMessage(ConfigHelper.localize("lanrodex_unavailable"));
            ad.setButton(DialogInterface.BUTTON_POSITIVE, ConfigHelper.localize("button_ok_message"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            ad.show();
        }
        // Dismissal errors are swallowed so a dialog whose window is already gone does not stop
        // the task from finishing.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Throwable t) {
                //Junk Ignored
            }

        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        WebSocketClient webSocketClient = WebSocketClient.getInstance();
        // With the socket enabled, the channels are filled in by the client itself, so this path
        // only starts voice set-up and waits.
        if (webSocketClient.isSocketEnabled()) {
            webSocketClient.initVoice(requestInfo.getModules());
            int counter = 0;
            // Polls every 100 ms. The counter breaks out once it reaches 601, after 601 sleeps,
            // which is about 60.1 seconds. On a timeout it still returns null and leaves
            // onPostExecute to show the alert.
            while (webSocketClient.getChannelList() == null || webSocketClient.getChannelList().size() == 0 || !webSocketClient.isEstablishedChannels()) {
                try {
                    // An interrupt only cuts one sleep short, and the loop keeps polling until the
                    // channels appear or the counter runs out.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    //Junk Ignored
                }
                counter++;
                if (counter > 600) {
                    break; // Time out event
                }

            }
            return null;
        }
        //Otherwise load the channels from JSON
        String lanrodexChannelUrl = (String) requestInfo.getModules().getGenericDictionary().get("lanrodexChannelUrl");
        String lanrodexSelectorServerUrl = (String) requestInfo.getModules().getGenericDictionary().get("lanrodexSelectorServerUrl");
        String lanrodexSelectorAccount = (String) requestInfo.getModules().getGenericDictionary().get("lanrodexSelectorAccount");
        String lanrodexSelectorUsername = (String) requestInfo.getModules().getGenericDictionary().get("lanrodexSelectorUsername");
        String lanrodexSelectorPassword = (String) requestInfo.getModules().getGenericDictionary().get("lanrodexSelectorPassword");
        String lanrodexSelectorVChatList = (String) requestInfo.getModules().getGenericDictionary().get("lanrodexSelectorVChatList");
        String lanrodexSelectorChannelArray = (String) requestInfo.getModules().getGenericDictionary().get("lanrodexSelectorChannelArray");
        String lanrodexSelectorChannelAddress = (String) requestInfo.getModules().getGenericDictionary().get("lanrodexSelectorChannelAddress");

        // The URL template is filled from the session settings' generic dictionary, and every "= "
        // is then collapsed to "=", so for example "id= 7" becomes "id=7".
        lanrodexChannelUrl = TemplateParser.getInstance().parse(lanrodexChannelUrl, Session.getInstance().getConfig().getSettings().getGenericDictionary()).replace("= ", "=");
        Map<String, Object> checkResponse = null;
        try {
            String data = HttpClientHelper.getInstance().getDataAsString(lanrodexChannelUrl);
            ObjectMapper mapper = ParserHelper.getObjectMapper();
            checkResponse = mapper.readValue(data, new TypeReference<HashMap<String, Object>>() {
            });
            // If the response lacks the list key, no channels are added, but the established flag
            // below is still recomputed from whatever the list already held.
            if (checkResponse.containsKey(lanrodexSelectorVChatList)) {
                ArrayList<Object> vchats = (ArrayList<Object>) checkResponse.get(lanrodexSelectorVChatList);
                for (Object vchat : vchats) {
                    Object channelData = PropMapper.query((Map<String, Object>) vchat, lanrodexSelectorChannelArray);
                    Object account = PropMapper.query((Map<String, Object>) vchat, lanrodexSelectorAccount);
                    // Without an account object, the server address and credentials stay empty
                    // strings rather than null.
                    String serverAddress = "";
                    String username = "";
                    String password = "";
                    if (account != null) {
                        serverAddress = (String) PropMapper.query((Map<String, Object>) account, lanrodexSelectorServerUrl);
                        username = (String) PropMapper.query((Map<String, Object>) account, lanrodexSelectorUsername);
                        password = (String) PropMapper.query((Map<String, Object>) account, lanrodexSelectorPassword);
                    }
                    ArrayList<Object> channels = new ArrayList<Object>();
                    // A single channel object is wrapped in a one-element list so that both
                    // response shapes go through the same loop.
                    if (channelData instanceof ArrayList<?>) {
                        channels = (ArrayList<Object>) channelData;
                    } else {
                        channels.add(channelData);
                    }
                    for (Object channelMap : channels) {
                        String channelAddress = (String) PropMapper.query((Map<String, Object>) channelMap, lanrodexSelectorChannelAddress);
                        // Every channel of a vchat shares that vchat's server address and
                        // credentials, and all of them get the same localized title.
                        webSocketClient.getChannelList().add(channelAddress, new LanrodexChannel(channelAddress, ConfigHelper.localize("lanrodex_channel_title"), serverAddress, username, password));
                    }
                }
            }
            // onPostExecute reads this flag. It is true only when at least one channel exists
            // after loading.
            webSocketClient.setEstablishedChannels(webSocketClient.getChannelList() != null && webSocketClient.getChannelList().size() > 0);
            // The response carries account credentials, so only its keys are logged
            Log.d("response", checkResponse.keySet().toString());
        } catch (ABSystemException ex) {
            // Failures are only logged and the flag assignment above is skipped, so onPostExecute
            // decides from the client's earlier state.
            Log.e("LanrodexChannelAsyncTask", ex.getMessage(), ex);
        } catch (JsonParseException ex) {
            Log.e("LanrodexChannelAsyncTask", ex.getMessage(), ex);
        } catch (JsonMappingException ex) {
            Log.e("LanrodexChannelAsyncTask", ex.getMessage(), ex);
        } catch (IOException ex) {
            Log.e("LanrodexChannelAsyncTask", ex.getMessage(), ex);
        }
        return null;
    }

}
