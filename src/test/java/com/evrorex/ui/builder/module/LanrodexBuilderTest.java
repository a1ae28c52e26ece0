package com.evrorex.ui.builder.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.evrorex.R;
import com.evrorex.lanrodex.LanrodexParticipant;
import com.evrorex.lanrodex.SLLanrodexInterface;
import com.evrorex.stubs.host.Host;
import com.evrorex.ui.helper.LanrodexHelper;
import com.evrorex.websocket.WebSocketClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The voice chat module from the app's start, on the channel list of its lanrodexChannelUrl. */
@RunWith(RobolectricTestRunner.class)
public class LanrodexBuilderTest {

	@Before
	public void noChannelsYet() {
		// a new process has none; the client is a singleton shared by the tests of this JVM
		WebSocketClient.getInstance().setEstablishedChannels(false);
		WebSocketClient.getInstance().getChannelList().clear();
	}

	/** The names in the participant list, each with " (speaking)" while its icon shows it speaking. */
	private static List<String> participants(Host host) {
		ListView list = (ListView) host.activity().findViewById(R.id.participant_list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			LanrodexParticipant p = (LanrodexParticipant) list.getAdapter().getItem(i);
			rows.add(p.getName() + (p.isSpeaking() ? " (speaking)" : ""));
		}
		return rows;
	}

	private static void touch(Host host, String text, int action) {
		View view = host.find(text);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
		host.settle();
	}

	@Test
	public void voiceChatListsTheChannelsJoinsOneAndShowsWhoIsSpeaking() throws Exception {
		Host host = Host.start();
		int from = Host.server().requests.size();
		host.tap("Voice chat");
		assertTrue(Host.server().requests.subList(from, Host.server().requests.size()).contains("GET /voice/channels?token="));
		// a row for each hosted channel
		assertEquals(2, host.screen().split("- Voice Channel\n", -1).length - 1);

		// the first channel (Lobby) is joined at once, muted; the channel's own participant is talking
		host.tap("Voice Channel");
		assertTrue(LanrodexHelper.getInstance().isInChat());
		List<String> rows = participants(host);
		assertEquals(2, rows.size());
		assertEquals("Lobby (speaking)", rows.get(0));
		String me = rows.get(1);
		assertTrue(me, me.startsWith("guest") && !me.endsWith("(speaking)"));

		// push to talk: speaking while the button is held
		touch(host, "Push to talk", MotionEvent.ACTION_DOWN);
		assertEquals(Arrays.asList("Lobby (speaking)", me + " (speaking)"), participants(host));
		touch(host, "Push to talk", MotionEvent.ACTION_UP);
		assertEquals(Arrays.asList("Lobby (speaking)", me), participants(host));
		// a press that the system cancels ends too
		touch(host, "Push to talk", MotionEvent.ACTION_DOWN);
		touch(host, "Push to talk", MotionEvent.ACTION_CANCEL);
		assertEquals(Arrays.asList("Lobby (speaking)", me), participants(host));
		host.save("voice-chat");

		// leaving empties the list
		host.tap("Join or leave the voice chat");
		assertFalse(LanrodexHelper.getInstance().isInChat());
		assertEquals(Arrays.asList(), participants(host));

		// signing the voice account out ends its login and its call
		host.tap("Join or leave the voice chat");
		assertTrue(LanrodexHelper.getInstance().isInChat());
		SLLanrodexInterface.getInstance().accountLogout();
		host.settle();
		assertNull(SLLanrodexInterface.getInstance().getAccountHandle());
		assertFalse(LanrodexHelper.getInstance().isInChat());
	}
}
