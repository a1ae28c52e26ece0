package com.evrorex.ui.builder.module;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.evrorex.R;
import com.evrorex.stubs.host.Host;
import com.evrorex.ui.ABActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page's evrorex.playandroidvideo opens the video detail, which plays the videoUri. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailBuilderTest {

	@Test
	public void thePageVideoLinkPlaysTheClip() throws Exception {
		Host host = Host.start().tap("Articles").tap("Harbour concert tonight");
		host.loadPage((WebView) host.activity().findViewById(R.id.webview));
		host.pass(1000).tapLink("Watch the clip");

		assertTrue(host.activity() instanceof ABActivity);
		VideoView video = video(host.activity().getWindow().getDecorView());
		assertNotNull(host.screen(), video);
		assertTrue(video.isShown());
		assertEquals("http://127.0.0.1:18080/actions/video/a1.mp4", shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}

	private static VideoView video(View v) {
		if (v instanceof VideoView) {
			return (VideoView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			VideoView found = video(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
