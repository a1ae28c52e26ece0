package com.evrorex.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.util.AuthHelper;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.UserHelper;
import com.evrorex.stubs.host.Host;
import com.evrorex.stubs.server.SocketEndpoints;
import com.evrorex.ui.framework.LanrodexChannelAsyncTask;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.Session;
import com.evrorex.websocket.transfer.LanrodexChannel;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Character selection, the push client and the voice channels on the websocket: the app flavour of
 * res/values-mcc999 (PS2 mode), whose login is CAS over the websocket of the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc999")
public class WebSocketClientTest {

	private static final String VEX = "5428010618015189713";
	private static final String SELECT_VEX = "{\"service\":\"push\",\"action\":\"selectCharacter\",\"characterId\":\"" + VEX + "\"}";
	/** Where this test's requests start in the server's list, which the tests of this JVM share. */
	private int from;

	@After
	public void closeSocket() throws Exception {
		WebSocketClient.getInstance().closeSocket();
		// a channel task of this test that still waits for channels ends here, not in the next test's app
		CountDownLatch drained = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		drained.await(70, TimeUnit.SECONDS);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}

	private Host start() throws Exception {
		Host host = Host.start();
		from = Host.server().requests.size();
		return host;
	}

	private List<String> requests() throws Exception {
		List<String> all = Host.server().requests;
		synchronized (all) {
			return new ArrayList<>(all.subList(from, all.size()));
		}
	}

	private boolean received(String message) throws Exception {
		return requests().contains("WS " + message);
	}

	@Test
	public void casLoginKeepsTheCharactersSelectsOneAndSubscribesToItsWorld() throws Exception {
		Host host = start();
		assertTrue(Session.getInstance().isPs2App());
		host.tap("My planet").type("User name*", "trooper").type("Password*", "vanu4ever").tap("Log In");

		// the socket was opened with a service ticket from Origin <webSocketOrigin>_ANDROID, and told the characters
		assertTrue(requests().stream().anyMatch(r -> r.matches("WS open ticket=ST-\\S+ Origin: evrorex-sample_ANDROID")));
		assertEquals(VEX + ",5428010618015189714", UserHelper.getUserPreferences().get("characterIds"));
		assertNotNull(host.find("Medic Ryn"));

		host.tap("Scout Vex");
		waitFor(() -> received(SELECT_VEX));
		assertTrue(received(SELECT_VEX));
		assertTrue(AuthHelper.isLoggedIn());

		// the character's world map subscribes to the events of its server
		host.tap("Indar");
		waitFor(() -> received("{\"service\":\"event\",\"action\":\"subscribe\", \"worlds\":[\"1\"]}"));
		assertTrue(received("{\"service\":\"event\",\"action\":\"subscribe\", \"worlds\":[\"1\"]}"));
		host.save("ps2-subscribed");
	}

	@Test
	public void theSocketOpensOnlyWithAValidTicketAndBringsCharactersAndVoiceChannels() throws Exception {
		Host host = start();
		Settings settings = Session.getInstance().getConfig().getSettings();
		String url = settings.getAuthActionSettings().get("login").getUrl();
		WebSocketClient client = WebSocketClient.getInstance();
		List<NameValuePair> wrong = Arrays.<NameValuePair>asList(new BasicNameValuePair("username", "trooper"),
				new BasicNameValuePair("password", "wrong"));
		List<NameValuePair> trooper = Arrays.<NameValuePair>asList(new BasicNameValuePair("username", "trooper"),
				new BasicNameValuePair("password", "vanu4ever"));
		List<NameValuePair> recruit = Arrays.<NameValuePair>asList(new BasicNameValuePair("username", "recruit"),
				new BasicNameValuePair("password", "newbie"));

		// no ticket-granting ticket for a wrong password; a ticket for another service is refused by the socket
		assertFalse(client.connect(url, wrong));
		String service = settings.getExtraSettings().get("webSocketServiceTicketUrl");
		settings.getExtraSettings().put("webSocketServiceTicketUrl", service + "/other");
		assertFalse(client.connect(url, trooper));
		settings.getExtraSettings().put("webSocketServiceTicketUrl", service);

		// the service ticket comes as a line of text
		assertTrue(client.connect(url, trooper));
		assertTrue(client.getToken(), client.getToken().matches("ST-\\S+"));
		waitFor(() -> UserHelper.getUserPreferences().containsKey("characterIds"));

		// the voice channel comes in a vchat payload, with the account, once a character is chosen
		FeedStoryModel vex = new FeedStoryModel();
		vex.setData(new CompactMap<String, Object>());
		vex.getData().put("id", VEX);
		UserHelper.saveCharSettings(vex);
		AuthHelper.finalizeLogin();
		waitFor(() -> received(SELECT_VEX));
		// as the voice module asks for them: initVoice runs in the channel task's worker
		client.setEstablishedChannels(false);
		client.getChannelList().clear();
		new LanrodexChannelAsyncTask(host.activity(), new RequestInfo(Session.getInstance().getModuleByRouteId("voice"),
				SLNavigationLocation.unknown)).execute();
		waitFor(client::isEstablishedChannels);
		LanrodexChannel channel = client.getChannelList().get("sip:Aurora-VS@voice.127.0.0.1");
		assertEquals(Arrays.asList("Voice Channel", SocketEndpoints.VOICE_SERVER, "trooper"),
				Arrays.asList(channel.getTitle(), channel.getServer(), channel.getUserName()));
		assertTrue(channel.getPassword().length() > 0);
		assertEquals("evrorex://pushModule/about", client.getVoiceInfoAction());

		// an account without characters clears the stored character ids
		client.closeSocket();
		assertTrue(client.connect(url, recruit));
		waitFor(() -> "".equals(UserHelper.getUserPreferences().get("characterIds")));
		assertEquals("", UserHelper.getUserPreferences().get("characterIds"));
	}
}
