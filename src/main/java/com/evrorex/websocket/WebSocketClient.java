package com.evrorex.websocket;

import android.util.Log;

import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.service.util.ParserHelper;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.service.util.UserHelper;
import com.evrorex.ui.framework.DataHelper;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.websocket.transfer.SocketMessage;
import com.evrorex.websocket.transfer.LanrodexChannel;
import com.evrorex.websocket.weberknecht.WebSocket;
import com.evrorex.websocket.weberknecht.WebSocketEventHandler;
import com.evrorex.websocket.weberknecht.WebSocketException;
import com.evrorex.websocket.weberknecht.WebSocketMessage;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Class that issues a POST to a URL
 * and then passes the resulting ticket to a web socket client.
 */
@SuppressWarnings("unused")
public class WebSocketClient {
	/**
	 * Null until initSocket succeeds and again after closeSocket; send silently does nothing while
	 * null.
	 */
	private WebSocket websocket = null;
	private String token = "";
	private boolean establishedChannels = false;
	private String voiceInfoAction = "";
	private Modules voiceModule;
	/**
	 * Keyed by channel address, so a repeated address replaces the earlier channel; initVoice
	 * replaces the whole map.
	 */
	private CompactMap<String, LanrodexChannel> channelList = new CompactMap<String, LanrodexChannel>();

	// Number of connections
	private static final int NUMBER_CONNECTIONS = 10;

	private static final int SOCKET_TIMEOUT = 30000;

	private static final int CONNECTION_TIMEOUT = 15000;
	
	/**
	 * Eagerly created singleton; all callers share one socket, token and channel state.
	 */
	private static WebSocketClient client = new WebSocketClient();
	
	public String getToken() {
		return token;
	}

	private WebSocketClient() { }
	
	public static WebSocketClient getInstance() {
		return client;
	}
	
	public boolean isSocketEnabled() {
		boolean ret = false;
		
		try {
			// Socket support depends only on the presence of webSocketOrigin; any failure walking
			// the config counts as disabled.
			ret = Session.getInstance().getConfig().getSettings().getExtraSettings().get("webSocketOrigin") != null;
		} catch (Exception e) { }
		
		return ret;
	}
	
	/**
	 * Connect to a URL to get the ticket values out of the response.
	 * @param url The service.
	 * @param params The form values.
	 * @return True if successful.
	 */
	public boolean connect(String url, List<NameValuePair> params) {
        // Returns true only if initSocket opened the socket; a socket connect failure is logged
        // inside initSocket and leaves the socket null.
        boolean ret = false;
        try {
			// Get ticket for socket connection
        	String ticketUrl = getTicketUrl(url, params);
        	
        	// Issue post to get token back
        	if (ticketUrl != null) {
	        	String ticket = getTicket(ticketUrl);
	        	// Initialize the socket with ticket
	        	if (ticket != null) {
	        		// Initialize socket with ticket
		        	initSocket(ticket);		
		        	ret = websocket != null;
	        	}
        	}
		}
		catch (Exception ex) {
			System.out.println("Error: " + ex.getMessage());
		}

		return ret;
	}

	/**
	 * Process the response from the socket.
	 * @param message The message to process.
	 */
	private void handleMessage(String message) {
		
		System.out.println("--onmessage");
		try {
			// Get socket message
			SocketMessage sm = ParserHelper.getObjectMapper().readValue(message, new TypeReference<SocketMessage>() { });
			if (sm != null) {
				System.out.println("Service=" + sm.getService() + "; Type=" + sm.getType() + "; Online=" + sm.getOnline());
				
				// If a set of characters, then store the values in preference.
				if (sm.getCharacterIds() != null && sm.getCharacters() != null) {
					String charKey = Session.getInstance().getConfig().getSettings().getExtraSettings().get("webSocketCharIdsKey");
					UserHelper.addUserPreference(charKey, sm.getCharacterIds());
				}
				
				// A getCharactersFailed result clears the stored character ids by writing an empty
				// string under the same key.
				if ("getCharactersFailed".equalsIgnoreCase(sm.getErrorMessage()) || "getCharactersFailed".equalsIgnoreCase(sm.getError())) {
					String charKey = Session.getInstance().getConfig().getSettings().getExtraSettings().get("webSocketCharIdsKey");
					UserHelper.addUserPreference(charKey, "");					
				}
				
				// Voice messages are parsed a second time as a generic map so the configured
				// selector paths can reach nested values.
				if ("vchat".equals(sm.getService())) {
					Map<String, Object> data = ParserHelper.getObjectMapper().readValue(message, new TypeReference<CompactMap<String, Object>>() { });
					if (data.containsKey("payload")) {
						// Selector paths come from the voice module, so initVoice must have run
						// before a vchat message arrives or voiceModule is null.
						Object account = DataHelper.getObject(data, (String)voiceModule.getGenericDictionary().get("socketSelectorAccount"));
						Object channels = DataHelper.getObject(data, (String)voiceModule.getGenericDictionary().get("socketSelectorChannel"));
						voiceInfoAction = (String)voiceModule.getGenericDictionary().get("voiceInfoAction");
						// Credentials stay empty strings when the payload has no account, and the
						// channel is still stored with them.
						String serverUrl = "", userName = "", password = "";
						if(account != null){
							  serverUrl = DataHelper.getNestedValue((Map) account, (String)voiceModule.getGenericDictionary().get("socketSelectorServerUrl"));
							  userName = DataHelper.getNestedValue((Map) account, (String)voiceModule.getGenericDictionary().get("socketSelectorUsername"));
							  password = DataHelper.getNestedValue((Map) account, (String)voiceModule.getGenericDictionary().get("socketSelectorPassword"));
						}
						if(channels != null){
							String channel = DataHelper.getNestedValue((Map) channels, (String)voiceModule.getGenericDictionary().get("socketSelectorChannelAddress"));
							// Blank or whitespace-only addresses are ignored and do not mark
							// channels as established.
							if (channel != null && channel.trim().length() > 0) {
								channelList.put(channel, new LanrodexChannel(channel, ConfigHelper.localize("lanrodex_channel_title"), serverUrl, userName, password));
								establishedChannels = true;
							}
						}
						Log.d("Config", "");
					}
				}
			}
		}
		catch (JsonMappingException e) {
			Log.e("handleMessage", e.getMessage(), e);
		} 
		catch (JsonParseException e) {
			Log.e("handleMessage", e.getMessage(), e);
		} 
		catch (IOException e) {
			Log.e("handleMessage", e.getMessage(), e);
		}
	}

	/**
	 * Initializes voice for the module and requests the account and channels over the socket.
	 *
	 * @param module The voice module.
	 */
	public void initVoice(Modules module) {
		voiceModule = module;
		
		// Reset state
		establishedChannels = false;
		channelList = new CompactMap<String, LanrodexChannel>();
		
		CompactMap<String, Object> emptyData = new CompactMap<String, Object>();
		String getAccount = (String)module.getGenericDictionary().get("socketMessageToGetAccount");
		// Templates are filled from an empty map, so only values the parser finds elsewhere can be
		// substituted.
		getAccount = TemplateParser.getInstance().parse(getAccount, emptyData);
		getInstance().send(getAccount);
		String getChannel = (String)module.getGenericDictionary().get("socketMessageToGetChannels");
		getChannel = TemplateParser.getInstance().parse(getChannel, emptyData);
		getInstance().send(getChannel);		
	}
	

	/**
	 * Initialize the socket with the ticket.
	 * @param ticket The web socket ticket.
	 */
	private void initSocket(String ticket)
	{
		try
		{
			// Token is stored before the URL is built, so it keeps the ticket even if the URI or
			// connection later fails.
			token = ticket;
			
			// The platform suffix is added to the configured origin, e.g. an origin of "app" is
			// sent as "app_ANDROID".
			String origin = Session.getInstance().getConfig().getSettings().getExtraSettings().get("webSocketOrigin") + "_ANDROID";
			// The ticket replaces the {{webSocketServiceTicket}} placeholder in the configured
			// socket URL.
			String formattedTicket = (Session.getInstance().getConfig().getSettings().getExtraSettings().get("webSocketUrl")).replace("{{webSocketServiceTicket}}", ticket);
			
			URI url = new URI(formattedTicket);
			
			CompactMap<String, String> headers = new CompactMap<String, String>();
			headers.put("Origin", origin);
			
			websocket = new WebSocket(url, null, headers);
	
			websocket.setEventHandler(new WebSocketEventHandler()
			{
				public void onOpen() {
					System.out.println("--open");					
				}
	
				public void onMessage(WebSocketMessage message)
				{
					handleMessage(message.getText());					
				}
	
				public void onClose() {
					System.out.println("--close");
				}
	
				public void onPing() {
				}
	
				public void onPong() {
				}
			});
	
			try {
				websocket.connect();
				// An empty frame is sent straight after connecting; errors from either call are
				// logged and leave the socket null.
				websocket.send("");
			} catch (Exception e) {
				websocket = null;
				Log.e("initSocket", e.getMessage(), e);
			}
	
		} catch (WebSocketException wse) {
			wse.printStackTrace();
		} catch (URISyntaxException use) {
			use.printStackTrace();
		}
	}

	/**
	 * Sends a message to the socket.
	 * @param message The message to send as a string.
	 */
	public void send(final String message)
	{
		System.out.println("--send: " + message);
		if (websocket != null) {
			// Sending runs off the calling thread via InlineAsyncTask, so the method returns
			// before the frame is written and failures are only logged.
			new InlineAsyncTask() {
				@Override
				protected void onPostExecute(Object result) {
				}
				
				@Override
				protected Object doInBackground(Void... arg0) {
					try {
						websocket.send(message);
					} catch (Exception e) {
						Log.e("send", e.getMessage(), e);
					}
					return null;
				}
			}.executeOnExecutor(InlineAsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Closes the socket.
	 */
	public void closeSocket() throws WebSocketException
	{
		if (websocket != null) {
			websocket.close();
			websocket = null;
		}
	}

	/**
	 * Gets the ticket URL to process.
	 * @param url The URL of the authentication/authorization service.
	 * @param params The set of parameters for the post.
	 * @return The ticket URL from the header.
	 * @throws org.apache.http.ParseException
	 * @throws IOException
	 */
	private String getTicketUrl(String url, List<NameValuePair> params) throws org.apache.http.ParseException, IOException
	{
		String ticketUrl = null;
		HttpClient httpClient;
		HttpResponse response;

		// Execute the request
		httpClient = getClient();
		HttpPost httppost = new HttpPost(url);
		httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
		System.out.println("Connecting to: " + httppost.getURI());
		response = httpClient.execute(httppost);
		String s = EntityUtils.toString(response.getEntity(), "UTF-8");
		System.out.println(s);
		// The ticket URL comes from the Location response header; the body is read only for
		// logging.
		if (response.getFirstHeader("location") == null) {
			ticketUrl = null;
		} else {
			ticketUrl = response.getFirstHeader("location").getValue();
		}		
		return ticketUrl;
	}
	
	/**
	 * Gets the ticket to process.
	 * @param ticketUrl The ticket URL to use.
	 * @return The ticket from the response.
	 * @throws org.apache.http.ParseException
	 * @throws IOException
	 */
	private String getTicket(String ticketUrl) throws org.apache.http.ParseException, IOException
	{
		HttpClient httpClient;
		HttpResponse response;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Request the service ticket from the ticket URL
		httpClient = getClient();
		HttpPost httppost = new HttpPost(ticketUrl);
		params = new ArrayList<NameValuePair>();
		// Posts the configured service value; the response body, trimmed, is taken as the ticket.
		params.add(new BasicNameValuePair("service", Session.getInstance().getConfig().getSettings().getExtraSettings().get("webSocketServiceTicketUrl")));
		httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
		response = httpClient.execute(httppost);
		String ticket = EntityUtils.toString(response.getEntity(), "UTF-8").trim();		
		
		return ticket;
	}	
	
	/**
	 * Gets the client.
	 * @return The client to use.
	 */
	private DefaultHttpClient getClient()
	{
		DefaultHttpClient ret;
		
		// Create and initialize HTTP parameters
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		
		// Disable expect-continue and set the socket and connection timeouts in milliseconds.
		params.setBooleanParameter("http.protocol.expect-continue", false);
		// Timeouts are in milliseconds: 30 s to read the socket, 15 s to connect.
		params.setIntParameter("http.socket.timeout", SOCKET_TIMEOUT).setIntParameter("http.connection.timeout", CONNECTION_TIMEOUT);
		
		// Set the number of connections per host
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(NUMBER_CONNECTIONS);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
		// Total connections equal the per-route limit, so one host can take the whole pool of 10.
		ConnManagerParams.setMaxTotalConnections(params, NUMBER_CONNECTIONS);
		
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		
		// If the HTTPS scheme cannot be registered the error is swallowed and only http URLs will
		// work.
		try {
			// Use the platform's default SSLSocketFactory with the system trust store
			SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
			sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			registry.register(new Scheme("https", sslSocketFactory, 443));						
		} catch (Exception e) {
		}
		
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
		// A new client and connection pool are built per request; nothing is reused between
		// getTicketUrl and getTicket.
		ret = new DefaultHttpClient(manager, params);
		
		// Init cookie
		ret.setCookieStore(new BasicCookieStore());
		
		return ret;
	}	

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Runs only if the singleton is ever collected; the static reference normally keeps it
        // alive.
        closeSocket();
    }
	
	/**
	 * Gets the value of voiceModule
	 *
	 * @return the value of voiceModule
	 */
	public Modules getVoiceModule() {
		return voiceModule;
	}

	/**
	 * Gets the value of channelList
	 *
	 * @return the value of channelList
	 */
	public CompactMap<String, LanrodexChannel> getChannelList() {
		return channelList;
	}

	/**
	 * Gets the value of establishedChannels
	 *
	 * @return the value of establishedChannels
	 */
	public boolean isEstablishedChannels() {
		return establishedChannels;
	}


	/**
	 * Sets the value of establishedChannels.
	 *
	 * @param argEstablishedChannels Value to assign to this.establishedChannels
	 */
	public void setEstablishedChannels(boolean argEstablishedChannels) {
		this.establishedChannels = argEstablishedChannels;
	}


	/**
	 * Gets the value of voiceInfoAction
	 *
	 * @return the value of voiceInfoAction
	 */
	public String getVoiceInfoAction() {
		return voiceInfoAction;
	}


	/**
	 * Sets the value of voiceInfoAction.
	 *
	 * @param argVoiceInfoAction Value to assign to this.voiceInfoAction
	 */
	public void setVoiceInfoAction(String argVoiceInfoAction) {
		this.voiceInfoAction = argVoiceInfoAction;
	}
	
}
