package com.evrorex.ui.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrorex.service.config.transfer.Config;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.websocket.WebSocketClient;
import com.evrorex.websocket.transfer.LanrodexChannel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.ArrayList;

/** The voice channel list read from the module's lanrodexChannelUrl through its lanrodexSelector* paths. */
@RunWith(RobolectricTestRunner.class)
public class LanrodexChannelAsyncTaskTest {

	private HttpServer http;
	private String answer;
	private Config saved;
	private final WebSocketClient client = WebSocketClient.getInstance();

	@Before
	public void setUp() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		http.start();
		saved = Session.getInstance().getConfig();
		Config config = new Config();
		config.getModules().add(new Modules());
		Session.getInstance().setConfig(config);
		client.setEstablishedChannels(false);
		client.getChannelList().clear();
	}

	@After
	public void tearDown() {
		http.stop(0);
		if (saved != null) {
			Session.getInstance().setConfig(saved);
		}
		client.setEstablishedChannels(false);
		client.getChannelList().clear();
	}

	/** Runs the task's work, as its worker thread does (the app makes no HTTP request on the main thread). */
	private void load(String json) throws Exception {
		answer = json.replace('\'', '"');
		Modules module = new Modules();
		module.setModuleType("lanrodex");
		String[][] keys = { { "lanrodexChannelUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/channels?token= {{token}}" },
				{ "lanrodexSelectorVChatList", "vchats" }, { "lanrodexSelectorAccount", "voice.account" },
				{ "lanrodexSelectorServerUrl", "server" }, { "lanrodexSelectorUsername", "login.name" },
				{ "lanrodexSelectorPassword", "login.secret" }, { "lanrodexSelectorChannelArray", "voice.channels" },
				{ "lanrodexSelectorChannelAddress", "address" } };
		for (String[] key : keys) {
			module.getGenericDictionary().put(key[0], key[1]);
		}
		LanrodexChannelAsyncTask task = new LanrodexChannelAsyncTask(RuntimeEnvironment.getApplication(),
				new RequestInfo(module, SLNavigationLocation.unknown));
		Thread worker = new Thread(() -> task.doInBackground());
		worker.start();
		worker.join();
	}

	@Test
	public void channelsAndTheirAccountsComeFromTheSelectorPaths() throws Exception {
		// a list of channels, a single channel map, and a chat without an account
		load("{'vchats':[{'voice':{'account':{'server':'http://vx','login':{'name':'ann','secret':'pw'}},"
				+ "'channels':[{'address':'sip:a@vx'},{'address':'sip:b@vx'}]}},"
				+ "{'voice':{'channels':{'address':'sip:c@vx'}}}],'other':[]}");
		assertTrue(client.isEstablishedChannels());
		assertEquals(Arrays.asList("sip:a@vx", "sip:b@vx", "sip:c@vx"), new ArrayList<>(client.getChannelList().keySet()));
		LanrodexChannel a = client.getChannelList().get("sip:a@vx");
		assertEquals(Arrays.asList("sip:a@vx", "Voice Channel", "http://vx", "ann", "pw"),
				Arrays.asList(a.getChannelUrl(), a.getTitle(), a.getServer(), a.getUserName(), a.getPassword()));
		LanrodexChannel c = client.getChannelList().get("sip:c@vx");
		assertEquals(Arrays.asList("", "", ""), Arrays.asList(c.getServer(), c.getUserName(), c.getPassword()));
	}

	@Test
	public void withoutTheChatListNoChannelIsEstablished() throws Exception {
		load("{'chats':[{'voice':{'channels':[{'address':'sip:a@vx'}]}}]}");
		assertFalse(client.isEstablishedChannels());
		assertTrue(client.getChannelList().isEmpty());
	}
}
